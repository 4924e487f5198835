// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): the members
// that the app calls. See InterstitialAd.kt for what a load does.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdLeftApplication() {}
    open fun onAdClosed() {}
}
