package com.prinevia.nour.pooporcash

class Globals {
    companion object {
        var bestScore:Int?=null

        fun returnScore():Int{
            // Throws NullPointerException until a finished round has set bestScore.
            return bestScore!!
        }
    }
}
