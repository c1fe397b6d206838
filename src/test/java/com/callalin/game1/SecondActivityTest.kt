package com.callalin.game1

import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.leinardi.android.speeddial.SpeedDialView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecondActivityTest {
    private fun start() = Robolectric.buildActivity(SecondActivity::class.java).setup().get()

    private fun SecondActivity.tap(button: Int) = findViewById<Button>(button).performClick()

    private fun SecondActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SecondActivity.countInit() = resources.getInteger(R.integer.count_init)

    private fun SecondActivity.firstOf(array: Int, count: Int) = resources.getStringArray(array).take(count)

    @Test
    fun startsOnTheGameScreen() {
        val activity = start()
        assertEquals("Verdad", activity.text(R.id.buttonVerdad))
        assertEquals("Reto", activity.text(R.id.buttonReto))
        val speedDial = activity.findViewById<SpeedDialView>(R.id.speedDial)
        assertEquals(listOf(R.id.fab_no_label, R.id.fab_custom_color), speedDial.actionItems.map { it.id })
        assertEquals(listOf("+5 retos", "+5 preguntas"), speedDial.actionItems.map { it.getLabel(activity) })
        assertEquals(0, SharedApp.prefs.countQuestion)
    }

    @Test
    fun verdadShowsOneOfTheFirstQuestionsAndClearsTheShots() {
        val activity = start()
        activity.tap(R.id.buttonReto)
        activity.tap(R.id.buttonVerdad)
        assertEquals(activity.countInit(), SharedApp.prefs.countQuestion)
        assertTrue(activity.text(R.id.text2) in activity.firstOf(R.array.listaPreguntas, activity.countInit()))
        assertEquals("", activity.text(R.id.text3))
    }

    @Test
    fun retoShowsOneOfTheFirstDaresWithOneToThreeShots() {
        val activity = start()
        activity.tap(R.id.buttonReto)
        assertEquals(activity.countInit(), SharedApp.prefs.countDare)
        assertTrue(activity.text(R.id.text2) in activity.firstOf(R.array.listaRetos, activity.countInit()))
        assertTrue(activity.text(R.id.text3).matches(Regex("Si no cumples, tomas [123] shot\\(s\\)\\.")))
    }

    @Test
    fun fiveTapsBringTheBackgroundBack() {
        val activity = start()
        val layout = activity.findViewById<LinearLayout>(R.id.linearLayout)
        for (drawable in listOf(R.drawable.second_background, R.drawable.third_background, R.drawable.fourth_background,
                R.drawable.fifth_background, R.drawable.main_header_selector)) {
            activity.tap(R.id.buttonVerdad)
            assertEquals(drawable, shadowOf(layout.background).createdFromResId)
        }
    }
}
