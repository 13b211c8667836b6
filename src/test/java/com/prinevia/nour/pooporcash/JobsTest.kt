/*
 * Drives the game's screens under Robolectric, from the launcher menu through a timed round to the
 * score screen, and checks what each screen shows and stores. Each helper starts an activity from
 * the intent the previous screen fired, so the tests follow the app's own navigation. round() taps
 * fixed coin and poop views, then advances the main looper past the end of the round. Results are
 * read both from the preferences file and from Globals.bestScore, which the @Before step clears so
 * that one test's published best cannot leak into the next.
 */
package com.prinevia.nour.pooporcash

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** What the game does, one test each, then the rules it rests on. */
@RunWith(RobolectricTestRunner::class)
class JobsTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * The keys scoreSave and finalScore are read from this file, and a missing key reads as 0
     * throughout.
     */
    private val prefs get() = app.getSharedPreferences("com.prinevia.nour.pooporcash", Context.MODE_PRIVATE)
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun noRoundFinished() {
        Globals.bestScore = null
    }

    /** Starts the activity that the intent names, as Android would. */
    private fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private fun <T : Activity> start(activity: Class<T>): T = start(Intent(app, activity))

    /**
     * getLaunchIntentForPackage gives null when no launcher activity is declared, and the !! then
     * fails the test.
     */
    private fun launch(): MainActivity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /**
     * nextStartedActivity removes the intent it returns, so each call yields the following start.
     */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun loaded(activity: Activity) = listOf(R.id.adView, R.id.adView2).all { activity.findViewById<AdView>(it).request != null }

    private fun click(activity: Activity, word: String) =
        ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()

    private fun interstitial(menu: MainActivity) =
        MainActivity::class.java.getDeclaredField("mInterstitialAd").run { isAccessible = true; get(menu) as InterstitialAd }

    private fun shown(game: GameActivity) = game.imgArray.filter { it.visibility == View.VISIBLE }

    /** Plays a whole round with so many taps on a coin and on a poop. */
    private fun round(coins: Int, poops: Int = 0): GameActivity {
        val game = start(GameActivity::class.java)
        repeat(coins) { game.findViewById<View>(R.id.imgCoin5).performClick() }
        repeat(poops) { game.findViewById<View>(R.id.imgPoop5).performClick() }
        // 31 seconds carries the clock past the whole round, so the end-of-round work has already
        // run when this returns.
        looper.idleFor(Duration.ofSeconds(31))
        return game
    }

    private fun assertBest(best: Int) {
        assertEquals(best, prefs.getInt("scoreSave", 0))
        assertEquals(best, Globals.bestScore)
    }

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        looper.idle()
    }

    @Test
    fun launcherOpensMenu() {
        val menu = launch()
        assertTrue(loaded(menu))
        assertTrue(interstitial(menu).isLoaded)
        assertFalse(prefs.contains("finalScore"))
    }

    @Test
    fun playOpensGame() {
        val menu = launch()
        click(menu, "Play")
        assertEquals(GameActivity::class.java.name, next(menu).component!!.className)
    }

    @Test
    fun roundCountsDownShowingOneRandomImageAtATime() {
        val game = start(GameActivity::class.java)
        val seen = HashSet<View>()
        repeat(26) {
            looper.idleFor(Duration.ofMillis(400))
            // single() fails if a sample catches no image or two images visible at once.
            seen += shown(game).single()
        }
        assertTrue(seen.size > 1)
        // 26 steps of 400 ms advance 10.4 seconds, and the label then reads 19.
        assertEquals("Time : 19", text(game, R.id.txtTime))
        assertFalse(loaded(game))
    }

    @Test
    fun coinsAddAndPoopsTakeAway() {
        val game = start(GameActivity::class.java)
        game.findViewById<View>(R.id.imgCoin9).performClick()
        assertEquals("Coins : 1", text(game, R.id.txtScore))
        repeat(2) { game.findViewById<View>(R.id.imgPoop1).performClick() }
        assertEquals("Coins : -1", text(game, R.id.txtScore))
    }

    @Test
    fun roundEndStopsAndAsksToPlayAgain() {
        // A round destroyed before its end must never raise the end dialog, even once its full
        // time has passed.
        Robolectric.buildActivity(GameActivity::class.java).setup().destroy()
        looper.idleFor(Duration.ofSeconds(31))
        assertNull(ShadowDialog.getLatestDialog())
        val game = round(coins = 1)
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals("Time's Up!", text(game, R.id.txtTime))
        assertEquals(emptyList<View>(), shown(game))
        assertTrue(loaded(game))
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Time's Up!", dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle).text)
        assertEquals("Do You Want To Play Again?", dialog.findViewById<TextView>(android.R.id.message).text)
        // A dialog that cannot be cancelled leaves Back unable to dismiss it.
        assertFalse(shadowOf(dialog).isCancelable)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(GameActivity::class.java.name, next(game).component!!.className)
    }

    @Test
    fun higherScoreIsStoredAndPublished() {
        // commit() writes synchronously, so the round sees the old best of 1.
        prefs.edit().putInt("scoreSave", 1).commit()
        round(coins = 2)
        assertBest(2)
    }

    @Test
    fun scoreShowsLoadedInterstitialThenPublishedBest() {
        val menu = launch()
        val ad = interstitial(menu)
        val firstRequest = ad.request
        click(menu, "Score")
        // Clicking Score uses up the loaded ad and requests a new one.
        assertNotSame(firstRequest, ad.request)
        assertTrue(ad.isLoaded)
        // The value is set before ScoreActivity is created, because that screen reads it at
        // creation.
        Globals.bestScore = 5
        assertEquals("Highscore : 5", text(start<ScoreActivity>(next(menu)), R.id.txtSavedScore))
    }

    @Test
    fun lowerOrNegativeScoreKeepsStoredBestAndPublishesIt() {
        // One poop gives a score of -1, so the stored best stays at 0.
        round(coins = 0, poops = 1)
        assertBest(0)
        prefs.edit().putInt("scoreSave", 3).commit()
        // A round that scores 1 is below the stored 3, which therefore stays the best.
        round(coins = 1)
        assertBest(3)
    }

    @Test
    fun noReturnsToMenuWhichStoresPublishedBest() {
        val game = round(coins = 2)
        answer(DialogInterface.BUTTON_NEGATIVE)
        // The menu stores finalScore only when it is started from the intent that No fired.
        start<MainActivity>(next(game))
        assertEquals(2, prefs.getInt("finalScore", 0))
    }

    @Test
    fun scoreScreenWithoutPublishedBestShowsStoredFinalScoreElseZero() {
        // Globals.bestScore is null here, so the screen falls back to finalScore and shows 0 when
        // that key is absent.
        assertEquals("Highscore : 0", text(start(ScoreActivity::class.java), R.id.txtSavedScore))
        prefs.edit().putInt("finalScore", 4).commit()
        assertEquals("Highscore : 4", text(start(ScoreActivity::class.java), R.id.txtSavedScore))
    }
}
