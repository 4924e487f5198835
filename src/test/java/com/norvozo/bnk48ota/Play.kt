/*
 * Plays one whole round of the app under Robolectric, printing what each screen shows and saving
 * PNG snapshots, with nothing asserted. Control moves from the start screen through a 30-question
 * quiz to the score screen, ending with a tap on share. Each activity is built from the intent
 * that the previous one started, so the steps must run in this order. Every delay is driven by
 * hand through the one paused main looper, which delivers the posted ad results and runs the timed
 * screen changes.
 */
package com.norvozo.bnk48ota

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import kotlinx.android.synthetic.main.quiz_activity.*
import kotlinx.android.synthetic.main.score_activity.*
import kotlinx.android.synthetic.main.start_activity.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The start: one round played as a user plays it, under Robolectric, the app's host here. Run by
 * the README's start command, not by `mvn test`. It prints what each screen shows and writes PNGs
 * of the start, a question, a verdict and the score to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Play {

    /**
     * Posted work on the main looper runs only when idle or idleFor is called, so every timed step
     * below is advanced explicitly.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    private fun save(view: View, name: String) {
        // The bitmap takes the view's current size, so the view must already be laid out;
        // Bitmap.createBitmap throws if the width or height is 0.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // With GraphicsMode.NATIVE set on the class, drawing produces real pixels rather than a
        // blank bitmap.
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        // PNG is lossless, so the quality of 100 has no effect, and use closes the file stream
        // even if compress throws.
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (saved target/screens/$name.png)")
    }

    @Test
    fun round() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // setup() has already run create, start and resume, so the permission request is recorded
        // before the looper is idled.
        println("Start screen: storage asked: ${shadowOf(start).lastRequestedPermission.requestedPermissions.joinToString()}")
        // Delivers the ad load's failure, which is posted to the main looper, and that result is
        // what unlocks the Start button printed next.
        looper.idle()
        println("  loading gone: ${start.loading.visibility == View.GONE}, Start clickable: ${start.btnStart.isClickable}")
        save(start.window.decorView, "start")
        start.btnStart.performClick()
        // The text is read before each one-second advance, so three passes print the countdown as
        // it goes from 3 to 2 to 1, and the last advance starts the quiz.
        repeat(3) {
            println("Countdown: ${start.textCountdown.text}")
            looper.idleFor(Duration.ofSeconds(1))
        }

        // nextStartedActivity removes the intent from the shadow's queue, and building from it
        // gives the quiz the same extras the start screen sent.
        val quiz = Robolectric.buildActivity(QuizActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        repeat(30) { n ->
            val choices = listOf(quiz.textAnswer1, quiz.textAnswer2, quiz.textAnswer3)
            println("Question ${quiz.textCount.text}: ${quiz.textQuiz.text}  [${choices.joinToString(" | ") { it.text }}]")
            if (n == 0) save(quiz.window.decorView, "question")
            // Choices are picked at random, so the printed answers and the final score differ from
            // run to run.
            val tapped = choices.random()
            tapped.performClick()
            val dialog: Dialog = ShadowDialog.getLatestDialog()
            // Lets the verdict dialog finish showing before its text is read and its window drawn.
            looper.idle()
            println("  tapped ${tapped.text}: ${dialog.findViewById<TextView>(R.id.textAnswer).text}")
            if (n == 0) save(dialog.window!!.decorView, "verdict")
            // A delay of 1200 ms moves the quiz to its next question, and after the 30th answer it
            // starts the score screen.
            looper.idleFor(Duration.ofMillis(1200))
        }

        val score = Robolectric.buildActivity(ScoreActivity::class.java, shadowOf(quiz).nextStartedActivity).setup().get()
        // Delivers the score screen's posted ad failure, which unlocks the share button before it
        // is tapped.
        looper.idle()
        println("Score screen: ${score.textScore.text}, ${score.textPercent.text}")
        save(score.window.decorView, "score")
        score.layout_share.performClick()
        val chooser = shadowOf(score).nextStartedActivity
        // The chooser wraps the real send intent in EXTRA_INTENT, and the !! makes the run stop
        // here if it is missing.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        println("Chooser \"${chooser.getStringExtra(Intent.EXTRA_TITLE)}\": ${share.action} ${share.type}")
        println("  stream: ${share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)}, text: ${share.getStringExtra(Intent.EXTRA_TEXT)}")
    }
}
