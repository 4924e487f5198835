// Stand-in for Google Mobile Ads (not served here, and an ad service is not rebuilt): the members
// that the app calls.
package com.google.android.gms.ads

class AdRequest private constructor() {
    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }

    class Builder {
        fun build() = AdRequest()
    }
}
