// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): the members
// that the app calls. There is no network, so a load never fills: it reports the network-error
// code 2, posted on the main looper to the listener set by then, and isLoaded stays false.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

internal fun failLoad(listener: () -> AdListener?) {
    Handler(Looper.getMainLooper()).post { listener()?.onAdFailedToLoad(2) }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoaded = false

    fun loadAd(request: AdRequest) = failLoad { adListener }

    fun show() {}
}
