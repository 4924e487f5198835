// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): a banner view
// usable from layout XML that stays empty, since its loads fail as InterstitialAd.kt says.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var adListener: AdListener? = null

    fun setAdListener(listener: AdListener) {
        adListener = listener
    }

    fun loadAd(request: AdRequest) = failLoad { adListener }
}
