/*
 * Shows the start menu: it loads two banner ads and an interstitial, and each time it is created
 * it copies the best score from Globals into the "finalScore" preference if a round has finished.
 * Play opens a new round, and Score shows the interstitial when one is ready and then opens the
 * score screen. The interstitial listener requests a fresh ad after each close, so the next Score
 * tap can show one.
 */
package com.prinevia.nour.pooporcash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

class MainActivity : AppCompatActivity() {

    lateinit var mAdView : AdView
    lateinit var mAdView2 : AdView
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        mAdView = findViewById(R.id.adView)
        mAdView2 = findViewById(R.id.adView2)

        val adRequest = AdRequest.Builder().build()
        val adRequest2 = AdRequest.Builder().build()

        mAdView.loadAd(adRequest)
        mAdView2.loadAd(adRequest2)

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        // An interstitial can be shown only once per load, so a new request follows each close.
        mInterstitialAd.adListener = object: AdListener() {
            override fun onAdClosed() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }

        // GameActivity and ScoreActivity use the same preferences file, which is how the three
        // screens share scores.
        val sharedPreferences = getSharedPreferences("com.prinevia.nour.pooporcash", Context.MODE_PRIVATE)

        try {

            // Throws while Globals.bestScore is null. The catch then leaves any earlier
            // finalScore untouched.
            val bestScore : Int = Globals.returnScore()
            // Menu in GameActivity opens this screen afresh, so this copy runs after each round
            // ended with No; finalScore then mirrors the scoreSave best.
            sharedPreferences.edit().putInt("finalScore",bestScore).apply()


        } catch (e:Exception){
            // No game has been finished yet, so there is no score to store
        }

    }


    /**
     * Each tap starts a new GameActivity, which begins its round in onCreate.
     */
    fun Play(view: View){

        val intent = Intent(applicationContext,GameActivity::class.java)
        startActivity(intent)
    }

    fun Score(view: View){
        val intent = Intent(applicationContext,ScoreActivity::class.java)

        // When no ad has loaded yet, the score screen opens without one.
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        }


        startActivity(intent)


    }

}
