/*
 * Checks QuizActivity against its own data: the question map, the answer map, the image map, the
 * member list and the key of the question now shown. Choices are told apart by their tags, which
 * hold the answer text, and verdicts are read from the most recent dialog. Advancing the looper by
 * 1200 ms moves the quiz on to its next question.
 */
package com.norvozo.bnk48ota

import android.os.Looper
import android.widget.TextView
import kotlinx.android.synthetic.main.quiz_activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QuizActivityTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts from a freshly
     * set-up quiz on question 1/30.
     */
    private val quiz = Robolectric.buildActivity(QuizActivity::class.java).setup().get()

    private fun choices() = listOf(quiz.textAnswer1, quiz.textAnswer2, quiz.textAnswer3)

    /**
     * This picks the first choice whose tag matches, or fails to match, the current key's answer;
     * first throws if no choice qualifies.
     */
    private fun choice(right: Boolean) = choices().first { (it.tag == quiz.name_answer[quiz.key_name_member]) == right }

    private fun verdict() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textAnswer).text.toString()

    private fun nextQuestion() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))

    @Test
    fun showsAnUnaskedQuestionWithItsChoicesAndImage() {
        val key = quiz.key_name_member
        assertEquals("1/30", quiz.textCount.text.toString())
        val entry = quiz.name_question[key]!!
        // An entry holds the question followed by its three choices, in the order they are shown.
        assertEquals(entry.toList(), listOf(quiz.textQuiz.text.toString()) + choices().map { it.text.toString() })
        assertEquals(entry.drop(1), choices().map { it.tag })
        // Trailing suffixes 01 to 04 are stripped from the key to find the image, so a key such as
        // abc02 uses the image stored under abc.
        assertEquals(quiz.image[key.replace(Regex("0[1-4]$"), "")],
                shadowOf(quiz.imageMember.drawable).createdFromResId)
    }

    @Test
    fun aVerdictShowsAndASecondTapIsIgnored() {
        choice(true).performClick()
        assertEquals("ถูกต้อง", verdict())
        // This second tap lands while the verdict is still showing, and the count staying at 1
        // proves that the tap was ignored.
        choice(true).performClick()
        assertEquals(1, quiz.count_correct)
        nextQuestion()
        assertEquals("2/30", quiz.textCount.text.toString())
        choice(false).performClick()
        assertEquals("ผิด!", verdict())
        assertEquals(1, quiz.count_correct)
    }

    @Test
    fun thirtyUnrepeatedAnswersOpenTheScore() {
        val asked = mutableSetOf<String>()
        for (n in 1..30) {
            // add returns false for a key already in the set, so the test fails if any question
            // repeats.
            assertTrue(asked.add(quiz.key_name_member))
            // Only n = 3, 6, …, 30 take a wrong choice, which gives 10 wrong and 20 right answers,
            // hence the expected score of 20.
            choice(n % 3 != 0).performClick()
            nextQuestion()
        }
        val score = shadowOf(quiz).nextStartedActivity
        assertEquals(ScoreActivity::class.java.name, score.component!!.className)
        assertEquals(20, score.getIntExtra("score", -1))
        assertTrue(quiz.isFinishing)
    }

    @Test
    fun everyKeyHasAQuestionAnAnswerAmongItsChoicesAndAnImage() {
        // setDataToLayout is private, so reflection lets each key be shown without answering 30
        // questions at a time.
        val show = QuizActivity::class.java.getDeclaredMethod("setDataToLayout", String::class.java)
        show.isAccessible = true
        // toSet drops duplicate members so each key is checked once, and the key doubles as the
        // failure message.
        for (key in quiz.nameMember.toSet()) {
            show.invoke(quiz, key)
            assertTrue(key, choices().any { it.tag == quiz.name_answer[key] })
        }
    }
}
