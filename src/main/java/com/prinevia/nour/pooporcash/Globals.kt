package com.prinevia.nour.pooporcash

class Globals {
    companion object chosen{
        var test:Int?=null

        fun returnScore():Int{
            // Throws NullPointerException until a finished round has set test.
            return test!!
        }
    }
}
