package com.norvozo.bnk48ota

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import kotlinx.android.synthetic.main.score_activity.*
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

    private fun score(score: Int) = Robolectric.buildActivity(ScoreActivity::class.java, Intent().putExtra("score", score))

    @Test
    fun showsScoreAndPercentAndLocksShareUntilTheAdReports() {
        // Resumed but not yet drawn: drawing runs the main looper, which delivers the ad result.
        val screen = score(24).create().start().resume().get()
        assertEquals("24/30", screen.textScore.text.toString())
        assertEquals("80%", screen.textPercent.text.toString())
        assertEquals(View.INVISIBLE, screen.layout_logo.visibility)
        assertFalse(screen.layout_share.isClickable)
        assertEquals(View.VISIBLE, screen.loading_share.visibility)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.layout_share.isClickable)
        assertEquals(View.GONE, screen.loading_share.visibility)
    }

    @Test
    fun eachBandShowsItsImageAtItsEdges() {
        val bands = mapOf(0 to R.drawable.percent_tryagain, 6 to R.drawable.percent_tryagain,
                7 to R.drawable.percent_good, 12 to R.drawable.percent_good,
                13 to R.drawable.percent_nice, 18 to R.drawable.percent_nice,
                19 to R.drawable.percent_awesome, 24 to R.drawable.percent_awesome,
                25 to R.drawable.percent_perfect, 30 to R.drawable.percent_perfect)
        for ((points, image) in bands) {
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
        assertEquals(View.VISIBLE, screen.layout_logo.visibility)
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/jpeg", share.type)
        assertTrue(share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) != null)
        assertEquals("https://play.google.com/store/apps/details?id=com.norvozo.bnk48ota", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
