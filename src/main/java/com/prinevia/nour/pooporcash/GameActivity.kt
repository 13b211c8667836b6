/*
 * Runs one 30-second round in which a Handler shows one of eighteen images at a time, changing
 * every 400 ms, while a CountDownTimer shows the seconds left. Taps change the score through
 * IncreaseScore and DecreaseScore. When the timer finishes, it stops the Handler loop, hides all
 * images, opens a play-again dialog, loads the two banners and records the best score in shared
 * preferences and Globals. onDestroy cancels both the timer and the loop, so neither runs after
 * the screen closes.
 */
package com.prinevia.nour.pooporcash

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.util.Random

class GameActivity : AppCompatActivity() {

    /**
     * The round's running total starts at 0 in each new instance, and Restart relies on that by
     * opening a fresh activity.
     */
    var score: Int = 0
    /**
     * onCreate fills this with the nine coins at indexes 0 to 8 and the nine poops at 9 to 17, so
     * each random pick lands on a coin with a chance of 9 in 18.
     */
    var imgArray = ArrayList<ImageView>()
    var handler = Handler()
    /**
     * Starts as an empty Runnable so removeCallbacks always has a target; HideImages replaces it
     * before the first post.
     */
    var runnable: Runnable = Runnable { }
    lateinit var mAdView : AdView
    lateinit var mAdView2 : AdView
    /**
     * ScoreSave sets this to the stored best, which equals the round score only when that score
     * beats the record.
     */
    var scoreFinal: Int ? = null
    lateinit var timer : CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        mAdView = findViewById(R.id.adView)
        mAdView2 = findViewById(R.id.adView2)

        val adRequest = AdRequest.Builder().build()
        val adRequest2 = AdRequest.Builder().build()

        val imgCoin1 : ImageView = findViewById(R.id.imgCoin1)
        val imgCoin2 : ImageView = findViewById(R.id.imgCoin2)
        val imgCoin3 : ImageView = findViewById(R.id.imgCoin3)
        val imgCoin4 : ImageView = findViewById(R.id.imgCoin4)
        val imgCoin5 : ImageView = findViewById(R.id.imgCoin5)
        val imgCoin6 : ImageView = findViewById(R.id.imgCoin6)
        val imgCoin7 : ImageView = findViewById(R.id.imgCoin7)
        val imgCoin8 : ImageView = findViewById(R.id.imgCoin8)
        val imgCoin9 : ImageView = findViewById(R.id.imgCoin9)

        val imgPoop1 : ImageView = findViewById(R.id.imgPoop1)
        val imgPoop2 : ImageView = findViewById(R.id.imgPoop2)
        val imgPoop3 : ImageView = findViewById(R.id.imgPoop3)
        val imgPoop4 : ImageView = findViewById(R.id.imgPoop4)
        val imgPoop5 : ImageView = findViewById(R.id.imgPoop5)
        val imgPoop6 : ImageView = findViewById(R.id.imgPoop6)
        val imgPoop7 : ImageView = findViewById(R.id.imgPoop7)
        val imgPoop8 : ImageView = findViewById(R.id.imgPoop8)
        val imgPoop9 : ImageView = findViewById(R.id.imgPoop9)


        imgArray = arrayListOf(imgCoin1,imgCoin2,imgCoin3,imgCoin4,imgCoin5,imgCoin6,imgCoin7,imgCoin8,imgCoin9,imgPoop1,imgPoop2,imgPoop3,imgPoop4,imgPoop5,imgPoop6,imgPoop7,imgPoop8,imgPoop9)

        HideImages()
        intent.putExtra("storedScore", score)

        // The timer runs 30000 ms with a tick every 1000 ms; onTick shows whole seconds by integer
        // division, so 29400 ms left reads "Time : 29".
        timer = object: CountDownTimer(30000,1000){
            override fun onFinish() {
                val txtTime : TextView = findViewById(R.id.txtTime)
                txtTime.setText("Time's Up!")
                // Stopping the loop first keeps a pending run from showing an image again after
                // the loop below hides them all.
                handler.removeCallbacks(runnable)
                for (img in imgArray){
                    img.visibility = View.INVISIBLE
                }

                // show() returns at once, so the lines below run while the dialog is still open.
                Alerts()
                mAdView.loadAd(adRequest)
                mAdView2.loadAd(adRequest2)

                // Runs after the dialog is shown, so Globals.bestScore is set when the player
                // leaves for either screen.
                ScoreSave()
            }

            override fun onTick(millisUntilFinished: Long) {
                val txtTime : TextView = findViewById(R.id.txtTime)
                txtTime.setText("Time : " + millisUntilFinished / 1000)
            }
        }.start()

    }

    override fun onDestroy() {
        super.onDestroy()
        // A round left early ends with its screen, so no dialog opens on a closed screen.
        timer.cancel()
        handler.removeCallbacks(runnable)
    }

    fun HideImages(){

        // Shows one random image every 400 ms until the callbacks are removed
        runnable = object : Runnable {
            override fun run() {
                for (img in imgArray){
                    img.visibility = View.INVISIBLE
                }

                val random = Random()
                // nextInt(size) gives 0 to 17, and picks may repeat, so the same image can stay
                // visible for two turns in a row.
                val chosenObj = random.nextInt(imgArray.size)
                val imgPop = imgArray[chosenObj]
                imgPop.visibility = View.VISIBLE

                // Each run schedules the next, so the loop goes on until removeCallbacks is
                // called.
                handler.postDelayed(runnable,400)
            }

        }
        // The first run happens as soon as the main thread is free, not after 400 ms.
        handler.post(runnable)
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is not used.
     */
    fun IncreaseScore(view: View){
        score += 1
        val txtScore : TextView = findViewById(R.id.txtScore)
        txtScore.setText("Coins : " + score)

    }

    fun DecreaseScore(view: View){
        // There is no floor, so one poop tap at score 0 gives -1 and the label reads "Coins : -1".
        score -= 1
        val txtScore : TextView = findViewById(R.id.txtScore)
        txtScore.setText("Coins : " + score)
    }

    fun Alerts(){

            val dialog = AlertDialog.Builder(this)
            dialog.setTitle("Time's Up!")
            dialog.setMessage("Do You Want To Play Again?")
            dialog.setPositiveButton("Yes",DialogInterface.OnClickListener { dialogInterface, i ->
                Restart()

            })

            dialog.setNegativeButton("No", DialogInterface.OnClickListener { dialogInterface, i ->
                Menu()


            })

            // Back presses and outside taps do not close the dialog, so the player must pick Yes
            // or No.
            dialog.setCancelable(false)
            dialog.show()


    }

    fun Restart(){
        // Starting a new instance and finishing this one resets the score and the timer, since
        // both live only in this activity.
        val intent = Intent(applicationContext,GameActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun Menu(){
        val intent = Intent(applicationContext,MainActivity::class.java)
        // Closes this game and any screen above the menu, which opens afresh.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    fun ScoreSave(){
        val sharedPreferences = getSharedPreferences("com.prinevia.nour.pooporcash", Context.MODE_PRIVATE)

            // Example: with 5 stored, a score of 7 stores 7, and a score of 3 leaves 5; both paths
            // end with bestScore holding the stored best. A score of 0 or less never beats the
            // default 0.
            if (score > sharedPreferences.getInt("scoreSave",0)){
                sharedPreferences.edit().putInt("scoreSave",score).apply()
                // apply() updates the in-memory preferences at once, so this read already sees the
                // value just written.
                scoreFinal = sharedPreferences.getInt("scoreSave",0)
                Globals.bestScore = scoreFinal

            } else {
                scoreFinal = sharedPreferences.getInt("scoreSave",0)
                Globals.bestScore = scoreFinal
            }



    }

}
