package com.callalin.game1

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context){
    val PREFS_NAME = "com.kotlin.sharedpreferences"
    val SHARED_NAME="count_Dare"
    val SHARED_NAME2="count_Question"

    val prefs:SharedPreferences=context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)

    var countDare :Int
        get() = prefs.getInt(SHARED_NAME,0)

        set(value) {
            // 0 doubles as the unset value via getInt's default; apply() writes asynchronously.
            prefs.edit().putInt(SHARED_NAME,value).apply()
        }

    var countQuestion :Int
        get() = prefs.getInt(SHARED_NAME2,0)

        set(value) {
            prefs.edit().putInt(SHARED_NAME2,value).apply()
        }

}
