/*
 * Robolectric tests that drive SecondActivity through real view clicks and then check its texts,
 * layout background, Snackbars, toasts and the counts saved in SharedApp.prefs. start builds a
 * fully set-up activity, and the extension helpers look views up by id on it. tapAction goes
 * through the speed dial the way a player does, then runs the main looper so the Snackbar exists
 * before it is read. The reward tests rely on RewardedAd, which loads only while an active network
 * exists and grants the reward as soon as show() is called. That is why one test clears and then
 * restores the active network.
 */
package com.callalin.game1

import android.net.ConnectivityManager
import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.leinardi.android.speeddial.FabWithLabelView
import com.leinardi.android.speeddial.SpeedDialView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SecondActivityTest {
    /**
     * setup() takes the activity through create, start and resume, so its views and listeners are
     * ready before any tap.
     */
    private fun start() = Robolectric.buildActivity(SecondActivity::class.java).setup().get()

    private fun SecondActivity.tap(button: Int) = findViewById<Button>(button).performClick()

    private fun SecondActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SecondActivity.countInit() = resources.getInteger(R.integer.count_init)

    private fun SecondActivity.firstOf(array: Int, count: Int) = resources.getStringArray(array).take(count)

    /** Taps a speed dial action as a player does, and returns the text of the Snackbar shown. */
    private fun SecondActivity.tapAction(id: Int): String? {
        findViewById<SpeedDialView>(R.id.speedDial).open()
        findViewById<FabWithLabelView>(id).fab.performClick()
        // Advances the main looper by one second so posted work, such as showing the Snackbar,
        // runs before the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The safe calls return null when no Snackbar is shown, as when a toast appears instead.
        return findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }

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
        // Tapping Reto first fills text3, so the empty check below shows that Verdad clears it.
        activity.tap(R.id.buttonVerdad)
        assertEquals(activity.countInit(), SharedApp.prefs.countQuestion)
        // The question must come from the first count_init entries, the pool that countQuestion
        // now allows.
        assertTrue(activity.text(R.id.text2) in activity.firstOf(R.array.listaPreguntas, activity.countInit()))
        assertEquals("", activity.text(R.id.text3))
    }

    @Test
    fun retoShowsOneOfTheFirstDaresWithOneToThreeShots() {
        val activity = start()
        activity.tap(R.id.buttonReto)
        assertEquals(activity.countInit(), SharedApp.prefs.countDare)
        assertTrue(activity.text(R.id.text2) in activity.firstOf(R.array.listaRetos, activity.countInit()))
        // The parentheses and the period are escaped; the shot count may only be 1, 2 or 3.
        assertTrue(activity.text(R.id.text3).matches(Regex("Si no cumples, tomas [123] shot\\(s\\)\\.")))
    }

    @Test
    fun fiveTapsBringTheBackgroundBack() {
        val activity = start()
        val layout = activity.findViewById<LinearLayout>(R.id.linearLayout)
        // The first four taps step through four backgrounds, and the fifth returns to
        // main_header_selector.
        for (drawable in listOf(R.drawable.second_background, R.drawable.third_background, R.drawable.fourth_background,
                R.drawable.fifth_background, R.drawable.main_header_selector)) {
            activity.tap(R.id.buttonVerdad)
            assertEquals(drawable, shadowOf(layout.background).createdFromResId)
        }
    }

    /** One reward from no saved count, then the last step to the limit, then one at it. */
    private fun rewardsAddFiveUpTo(action: Int, word: String, limit: Int, setCount: (Int) -> Unit) {
        val activity = start()
        // With no saved count, the first reward gives count_init plus five.
        assertEquals("Genial. Ahora tienes ${activity.countInit() + 5} $word.", activity.tapAction(action))
        // Sets the count five below the limit so the next reward lands on it exactly, for example
        // 75 to 80 for dares.
        setCount(limit - 5)
        assertEquals("Genial. Ahora tienes $limit $word.", activity.tapAction(action))
        // At the limit the reward is refused and the count stays where it is.
        assertEquals("Lo sentimos. El límite máximo es de $limit $word.", activity.tapAction(action))
    }

    @Test
    fun dareRewardAddsFiveUpToEighty() {
        rewardsAddFiveUpTo(R.id.fab_no_label, "retos", 80) { SharedApp.prefs.countDare = it }
        assertEquals(80, SharedApp.prefs.countDare)
    }

    @Test
    fun questionRewardAddsFiveUpToAHundred() {
        rewardsAddFiveUpTo(R.id.fab_custom_color, "preguntas", 100) { SharedApp.prefs.countQuestion = it }
        assertEquals(100, SharedApp.prefs.countQuestion)
    }

    @Test
    fun withNoVideoLoadedATapTellsWhyAndAsksForAnother() {
        val connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivityManager.activeNetworkInfo
        val connectivity = shadowOf(connectivityManager)
        // With no active network the ad load fails, so start already shows the no-connection
        // toast.
        connectivity.setActiveNetworkInfo(null)
        val activity = start()
        assertEquals("Necesitas conexion a internet", ShadowToast.getTextOfLatestToast())
        activity.tapAction(R.id.fab_no_label)
        assertEquals(activity.getString(R.string.not_conection_internet), ShadowToast.getTextOfLatestToast())
        // Even after the network is restored, the first tap still finds no loaded video, and only
        // the next tap earns the reward.
        connectivity.setActiveNetworkInfo(network)
        activity.tapAction(R.id.fab_custom_color)
        assertEquals("El video aun no cargo.", ShadowToast.getTextOfLatestToast())
        assertEquals("Genial. Ahora tienes ${activity.countInit() + 5} preguntas.", activity.tapAction(R.id.fab_custom_color))
    }

    @Test
    fun aRewardedCountIsKeptAcrossARestart() {
        val controller = Robolectric.buildActivity(SecondActivity::class.java).setup()
        controller.get().tapAction(R.id.fab_no_label)
        // The first instance is destroyed before the second start, so the count must come from
        // storage.
        controller.pause().stop().destroy()
        val activity = start()
        activity.tap(R.id.buttonReto)
        // A fresh Prefs reads the saved count rather than a value held in memory.
        assertEquals(activity.countInit() + 5, Prefs(activity).countDare)
        // The rewarded count widens the dare pool to count_init plus five entries.
        assertTrue(activity.text(R.id.text2) in activity.firstOf(R.array.listaRetos, activity.countInit() + 5))
    }
}
