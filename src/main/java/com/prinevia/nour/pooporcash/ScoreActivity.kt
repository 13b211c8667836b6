/*
 * Shows the stored highscore. When a round has finished in this process, it first copies
 * Globals.bestScore into "finalScore"; otherwise it shows the saved value, or 0 if none was ever
 * saved.
 */
package com.prinevia.nour.pooporcash

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

class ScoreActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_score)

        val sharedPreferences = getSharedPreferences("com.prinevia.nour.pooporcash", Context.MODE_PRIVATE)

        try {

            // This throws while Globals.bestScore is null, which skips the write and sends control
            // to the catch.
            val bestScore : Int = Globals.returnScore()
            sharedPreferences.edit().putInt("finalScore",bestScore).apply()

            val txtSavScore : TextView = findViewById(R.id.txtSavedScore)
            txtSavScore.setText("Highscore : " + sharedPreferences.getInt("finalScore",0))

        } catch (e:Exception){

            val txtSavScore : TextView = findViewById(R.id.txtSavedScore)
            // Shows the same label as the try, reading whatever earlier screens stored under
            // finalScore.
            txtSavScore.setText("Highscore : " + sharedPreferences.getInt("finalScore",0))



        }


        }


    }
