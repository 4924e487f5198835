// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): the members
// that the app calls.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
