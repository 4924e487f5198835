/*
 * Shows the quiz result from the "score" extra as a count out of 30, a rounded percentage and a
 * matching image, and offers replay or share. Sharing stays locked until the interstitial ad loads
 * or fails to load. A share tap asks for storage permission and then either shows the ad or shares
 * at once. Without an ad, the share starts right away; with one, it starts when the ad closes. The
 * share renders the score view into a JPEG in the media store and hands it to a chooser.
 */
package com.norvozo.bnk48ota

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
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

import java.io.FileNotFoundException
import java.io.IOException

import kotlinx.android.synthetic.main.score_activity.*

class ScoreActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var mInterstitialAd: InterstitialAd

    val TAG = "ScoreActivity"

    val PERMISSIONS_MULTIPLE_REQUEST = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.score_activity)

        // A missing extra gives 0, which shows 0/30 and 0%. For example, 13 gives 13 / 30.0 * 100
        // = 43.33, rounded to 43.
        val score = intent.getIntExtra("score", 0)
        showScore(Math.round(score / 30.0 * 100), score)

        layout_logo.visibility = View.INVISIBLE
        layout_replay.setOnClickListener(this)
        layout_share.setOnClickListener(this)
        loading_share.visibility = View.VISIBLE
        // The spinner covers the share button until the ad listener below reports a load or a
        // failure.
        layout_share.isClickable = false

        // AdMob
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder()
                .build())
        // Both load outcomes unlock sharing the same way, so a failed ad never blocks it. Closing
        // a shown ad is what continues the share started in onClick.
        mInterstitialAd.adListener = object : AdListener() {

            override fun onAdLoaded() {
                println("onAdLoaded")
                loading_share.visibility = View.GONE
                layout_share.isClickable = true
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                println("onAdFailedToLoad : " + errorCode)
                loading_share.visibility = View.GONE
                layout_share.isClickable = true
            }

            override fun onAdOpened() {
                println("onAdOpened")
            }

            override fun onAdLeftApplication() {
                println("onAdLeftApplication")
            }

            override fun onAdClosed() {
                println("onAdClosed")
                shareImage()
            }
        }

    }

    // Picks the image by 20-point bands of the rounded percent; for example, 43 falls in 41..60
    // and shows percent_nice. A percent outside 0..100, as a score above 30 or below 0 gives,
    // leaves the image as the layout set it.
    private fun showScore(percent: Long, score: Int) {
        textScore.text = score.toString() + "/30"
        textPercent.text = percent.toString() + "%"
        if (0 <= percent && 20 >= percent) {
            imagePercent.setImageResource(R.drawable.percent_tryagain)
        } else if (21 <= percent && 40 >= percent) {
            imagePercent.setImageResource(R.drawable.percent_good)
        } else if (41 <= percent && 60 >= percent) {
            imagePercent.setImageResource(R.drawable.percent_nice)
        } else if (61 <= percent && 80 >= percent) {
            imagePercent.setImageResource(R.drawable.percent_awesome)
        } else if (81 <= percent && 100 >= percent) {
            imagePercent.setImageResource(R.drawable.percent_perfect)
        }
    }

    // Needed because checkMyPermission calls requestPermissions, which the platform Activity has
    // only from API 23.
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onClick(view: View?) {
        if (view == layout_replay) {
            val intent = Intent(this@ScoreActivity, StartActivity::class.java)
            startActivity(intent)
            finish()
        } else if (view == layout_share) {
            // Set visible before shareImage draws the score view, and not hidden again in this
            // class.
            layout_logo.visibility = View.VISIBLE
            // The request does not wait for the user's answer; the ad or shareImage below runs at
            // once.
            checkMyPermission()
            if (mInterstitialAd.isLoaded) {
                Log.d(TAG, "mInterstitialAd : Load Ad Success")
                mInterstitialAd.show()
            } else {
                Log.d(TAG, "mInterstitialAd : The interstitial wasn't loaded yet.")
                shareImage()
            }
        }
    }

    // Draws rootView_score at its laid-out size into an ARGB_8888 bitmap and saves it as a new
    // media store image at JPEG quality 100. It then sends that image's uri with the store link
    // text through a chooser. A caught exception is only printed, so the user sees no chooser.
    // createBitmap needs a width and height above zero, so this works only after layout.
    private fun shareImage() {
        // render the score view into a bitmap
        val bitmap = Bitmap.createBitmap(rootView_score.width, rootView_score.height,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        rootView_score.draw(canvas)
        // share to other apps
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, "BNK48Sort")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // A null uri or stream makes the !! below throw NullPointerException. Only
            // FileNotFoundException, IOException and SecurityException are caught; the media
            // store throws the last when storage permission is not granted yet.
            val uri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            val outputStream = contentResolver.openOutputStream(
                    uri!!)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            assert(outputStream != null)
            outputStream!!.close()
            val share = Intent(Intent.ACTION_SEND)
            share.type = "image/jpeg"
            share.putExtra(Intent.EXTRA_STREAM, uri)
            share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.norvozo.bnk48ota")
            startActivity(Intent.createChooser(share, "Share BNK48 OTA!"))
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkMyPermission() {
        // PERMISSION_GRANTED is 0 and a denial is -1, so the sum is 0 only when both are granted.
        // One denial gives -1 and two give -2. The rationale check is true after an earlier
        // denial, so after the user declines once, no further request is made from here.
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

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        // Requests a fresh ad on every return, including after the chooser or the ad closes.
        // AdMob
        mInterstitialAd.loadAd(AdRequest.Builder()
                .build())
    }

}
