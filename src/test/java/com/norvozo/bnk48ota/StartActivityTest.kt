/*
 * Checks StartActivity from the resumed state onward. The Start button stays locked until the
 * posted ad result is delivered, and storage permissions are requested. Tapping Start hides the
 * button and counts down 3, 2, 1 in one-second steps, with the quiz opening only after the count
 * ends.
 */
package com.norvozo.bnk48ota

import android.Manifest
import android.os.Looper
import android.view.View
import kotlinx.android.synthetic.main.start_activity.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    // Resumed but not yet drawn: drawing runs the main looper, which delivers the ad result.
    private val start = Robolectric.buildActivity(StartActivity::class.java).create().start().resume().get()

    @Test
    fun startUnlocksOnceTheAdReportsAndStorageIsRequested() {
        // No looper run has happened yet, so the ad result is still pending and the button is
        // locked.
        assertFalse(start.btnStart.isClickable)
        assertEquals(View.VISIBLE, start.loading.visibility)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(start.btnStart.isClickable)
        assertEquals(View.GONE, start.loading.visibility)
        assertArrayEquals(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                shadowOf(start).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun countdownOpensTheQuiz() {
        shadowOf(Looper.getMainLooper()).idle()
        // This clears anything started during setup, so the peeks below see only what the
        // countdown starts.
        shadowOf(start).clearNextStartedActivities()
        start.btnStart.performClick()
        assertEquals(View.GONE, start.btnStart.visibility)
        for (shown in listOf("3", "2", "1")) {
            assertEquals(shown, start.textCountdown.text.toString())
            // Nothing may start while a digit is still showing.
            assertEquals(null, shadowOf(start).peekNextStartedActivity())
            // Each second moves the countdown on by one digit, and the third advance opens the
            // quiz.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertEquals(QuizActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }
}
