package com.callalin.game1

import android.widget.TextView
import com.leinardi.android.speeddial.SpeedDialView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecondActivityTest {
    private fun start() = Robolectric.buildActivity(SecondActivity::class.java).setup().get()

    private fun SecondActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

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
}
