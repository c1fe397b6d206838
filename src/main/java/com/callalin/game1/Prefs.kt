/*
 * Keeps two integer counters, for dares and for questions, in one private SharedPreferences file.
 * Each getter reads with a default of 0, and each setter saves the new value.
 */
package com.callalin.game1

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context){
    val PREFS_NAME = "com.kotlin.sharedpreferences"
    val SHARED_COUNT_DARE="count_Dare"
    val SHARED_COUNT_QUESTION="count_Question"

    val prefs:SharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)

    var countDare :Int
        get() = prefs.getInt(SHARED_COUNT_DARE,0)

        set(value) {
            // apply() writes to disk in the background, and the getter sees the new value at once.
            prefs.edit().putInt(SHARED_COUNT_DARE,value).apply()
        }

    var countQuestion :Int
        get() = prefs.getInt(SHARED_COUNT_QUESTION,0)

        set(value) {
            prefs.edit().putInt(SHARED_COUNT_QUESTION,value).apply()
        }

}
