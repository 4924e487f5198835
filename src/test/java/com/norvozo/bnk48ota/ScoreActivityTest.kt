/*
 * Checks ScoreActivity when it is started with a "score" extra. The tests cover the score and
 * percent text, the share button staying locked until the posted ad result arrives, the image
 * chosen for each band of scores, replay, and the share chooser. A last case replaces the media
 * store's provider with one that refuses inserts, and checks that sharing then asks for storage
 * permissions instead of opening a chooser.
 */
package com.norvozo.bnk48ota

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import kotlinx.android.synthetic.main.score_activity.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScoreActivityTest {

    /**
     * This returns the controller unstarted, so each test either calls setup() or steps through
     * the lifecycle itself.
     */
    private fun score(score: Int) = Robolectric.buildActivity(ScoreActivity::class.java, Intent().putExtra("score", score))

    @Test
    fun showsScoreAndPercentAndLocksShareUntilTheAdReports() {
        // Resumed but not yet drawn: drawing runs the main looper, which delivers the ad result.
        val screen = score(24).create().start().resume().get()
        assertEquals("24/30", screen.textScore.text.toString())
        // 24 out of 30 is 0.8, which the screen shows as 80%.
        assertEquals("80%", screen.textPercent.text.toString())
        // The logo stays hidden until share is tapped, as the share test below confirms.
        assertEquals(View.INVISIBLE, screen.layout_logo.visibility)
        assertFalse(screen.layout_share.isClickable)
        assertEquals(View.VISIBLE, screen.loading_share.visibility)
        // Running the looper delivers the posted ad failure, which unlocks share and hides its
        // spinner.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.layout_share.isClickable)
        assertEquals(View.GONE, screen.loading_share.visibility)
    }

    @Test
    fun eachBandShowsItsImageAtItsEdges() {
        // Each band is tested at both of its edges (0–6, 7–12, 13–18, 19–24, 25–30), so moving any
        // boundary by one point breaks the test.
        val bands = mapOf(0 to R.drawable.percent_tryagain, 6 to R.drawable.percent_tryagain,
                7 to R.drawable.percent_good, 12 to R.drawable.percent_good,
                13 to R.drawable.percent_nice, 18 to R.drawable.percent_nice,
                19 to R.drawable.percent_awesome, 24 to R.drawable.percent_awesome,
                25 to R.drawable.percent_perfect, 30 to R.drawable.percent_perfect)
        for ((points, image) in bands) {
            // A fresh activity is built for each score, and the message names the score that
            // failed.
            assertEquals("score $points", image, shadowOf(score(points).setup().get().imagePercent.drawable).createdFromResId)
        }
    }

    @Test
    fun replayOpensTheStartScreen() {
        val screen = score(10).setup().get()
        screen.layout_replay.performClick()
        assertEquals(StartActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun shareOffersTheScreenAsAJpeg() {
        val screen = score(10).setup().get()
        screen.layout_share.performClick()
        // The logo is made visible at the moment share is tapped.
        assertEquals(View.VISIBLE, screen.layout_logo.visibility)
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/jpeg", share.type)
        // Only the presence of a stream URI is checked, not what it points to.
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)
        assertEquals("https://play.google.com/store/apps/details?id=com.norvozo.bnk48ota", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    // The device's media store refuses a write from an app that holds no storage permission.
    class MediaStoreWithoutPermission : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every insert fails with a SecurityException, while the other members answer with null or
         * 0.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = throw SecurityException("WRITE_EXTERNAL_STORAGE not granted")
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun shareWithoutStoragePermissionAsksForItInsteadOfCrashing() {
        // Registers this provider under MediaStore.AUTHORITY for this test, so any insert made
        // under that authority throws.
        Robolectric.buildContentProvider(MediaStoreWithoutPermission::class.java).create(MediaStore.AUTHORITY)
        val screen = score(10).setup().get()
        screen.layout_share.performClick()
        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                shadowOf(screen).lastRequestedPermission.requestedPermissions)
        // generateSequence keeps taking started intents until none remain, and the test fails if
        // any of them is a chooser.
        assertFalse(Intent.ACTION_CHOOSER in generateSequence { shadowOf(screen).nextStartedActivity }.map { it.action }.toList())
    }
}
