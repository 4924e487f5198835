/*
 * Shows the start screen, asks for storage permission and launches QuizActivity after a
 * three-second countdown. The start button stays locked behind a spinner until the interstitial ad
 * loads or fails to load. After the countdown the ad is shown if ready and the quiz starts when it
 * closes; otherwise the quiz starts at once. This activity is not finished when the quiz starts.
 * Returning to it goes through onResume, which resets the screen, locks the button and requests a
 * new ad.
 */
package com.norvozo.bnk48ota

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import kotlinx.android.synthetic.main.start_activity.*

class StartActivity : AppCompatActivity() {

    // Set up in onCreate; onResume and the countdown's last step both use it.
    private lateinit var mInterstitialAd: InterstitialAd

    val TAG = "StartActivity"

    // Request code sent with the permission request and checked again in
    // onRequestPermissionsResult.
    val PERMISSIONS_MULTIPLE_REQUEST = 123

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_activity)

        // Asked on each creation; the rest of the setup runs without waiting for the answer.
        checkMyPermission()

        rootView.setBackgroundResource(R.drawable.background_start)
        btnStart.isClickable = false
        btnStart.visibility = View.VISIBLE
        textCountdown.visibility = View.GONE
        // One intent serves both the ad-close path and the no-ad path, so both open the same quiz
        // screen.
        val intent = Intent(this@StartActivity, QuizActivity::class.java)
        loading.visibility = View.VISIBLE

        // AdMob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder()
                .build())
        // Load and failure both unlock the start button, so the quiz can start without an ad.
        // Closing a shown ad starts the quiz.
        mInterstitialAd.adListener = object : AdListener() {

            override fun onAdLoaded() {
                println("onAdLoaded")
                loading.visibility = View.GONE
                btnStart.isClickable = true
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                println("onAdFailedToLoad : " + errorCode)
                loading.visibility = View.GONE
                btnStart.isClickable = true
            }

            override fun onAdOpened() {
                println("onAdOpened")
            }

            override fun onAdLeftApplication() {
                println("onAdLeftApplication")
            }

            override fun onAdClosed() {
                println("onAdClosed")
                startActivity(intent)
            }
        }

        // Each step waits 1000 ms on a Handler for the click's thread: "3" shows at the tap, "2"
        // after 1 s, "1" after 2 s, and the ad or quiz comes after 3 s. The button is hidden on
        // tap so it cannot start a second countdown.
        btnStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                rootView.setBackgroundResource(R.drawable.background_countdown)
                btnStart.visibility = View.GONE
                textCountdown.visibility = View.VISIBLE

                textCountdown.text = "3"
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        textCountdown.text = "2"
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                textCountdown.text = "1"
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        if (mInterstitialAd.isLoaded) {
                                            Log.d(TAG, "mInterstitialAd : Load Ad Success")
                                            mInterstitialAd.show()
                                        } else {
                                            Log.d(TAG, "mInterstitialAd : The interstitial wasn't loaded yet.")
                                            startActivity(intent)
                                            // Passing 0 for both the enter and exit animations
                                            // makes the switch to the quiz immediate.
                                            overridePendingTransition(0, 0)
                                        }
                                    }
                                }, 1000)
                            }
                        }, 1000)
                    }
                }, 1000)
            }

        })
    }

    // Undoes the countdown state from an earlier run. It also locks the button again until the new
    // ad request reports a load or a failure.
    override fun onResume() {
        super.onResume()

        // AdMob
        mInterstitialAd.loadAd(AdRequest.Builder()
                .build())

        rootView.setBackgroundResource(R.drawable.background_start)
        btnStart.isClickable = false
        btnStart.visibility = View.VISIBLE
        textCountdown.visibility = View.GONE
    }

    // The sum is 0 only when both permissions are granted, since granted is 0 and a denial is -1.
    // A request goes out only when neither permission needs a rationale, so after an earlier
    // denial nothing is asked.
    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkMyPermission() {
        if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Ask only when no rationale has to be shown
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Then, just ask the permissions
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSIONS_MULTIPLE_REQUEST)

            }
        }
    }

    // Only the request code and an empty result array are tested, and that branch is empty, so the
    // user's answer has no effect here.
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_MULTIPLE_REQUEST && grantResults.isEmpty()) {
        }
    }
}
