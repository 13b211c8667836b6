// Stand-in for the ad SDK (com.google.android.gms.ads), which no registry here serves: it fetches
// and shows no ads, and holds only the members that the app calls.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    /**
     * Does nothing here, whereas the real SDK initializes its ad services.
     */
    fun initialize(context: Context, applicationCode: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

/** A banner that shows no ad; it keeps the last request it was asked to load. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var request: AdRequest? = null

    fun loadAd(request: AdRequest) {
        this.request = request
    }
}

/** Loaded once loadAd is called; show() shows nothing, uses up the ad and closes at once. */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var request: AdRequest? = null
    val isLoaded get() = request != null

    fun loadAd(request: AdRequest) {
        this.request = request
    }

    fun show() {
        request = null
        adListener?.onAdClosed()
    }
}
