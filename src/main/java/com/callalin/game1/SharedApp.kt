/*
 * Builds one Prefs at application start and keeps it in a companion field.
 */
package com.callalin.game1

import android.app.Application

class SharedApp: Application(){
    companion object{
        lateinit var prefs:Prefs
    }

    override fun onCreate() {
        super.onCreate()
        prefs= Prefs(applicationContext)
    }
}
