// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): the members
// that the app calls. There is no ad service to set up.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    fun initialize(context: Context, appId: String) {}
}
