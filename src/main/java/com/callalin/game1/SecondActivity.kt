/*
 * Shows a random question or a random dare taken from string arrays, and changes the background on
 * every draw. Counters in the shared Prefs limit how far into each array a draw can reach. A
 * speed-dial menu offers two rewarded videos. If the user watches one until the reward, the dare
 * or question counter grows by 5, up to a fixed cap. One RewardedAd is kept in a field and
 * replaced by a freshly loaded one after each close. errorAnuncio records a failed load, so the
 * next tap without a ready ad starts a new load. A banner ad reloads with every draw.
 */
package com.callalin.game1

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.snackbar.Snackbar
import com.leinardi.android.speeddial.SpeedDialActionItem
import com.leinardi.android.speeddial.SpeedDialView
import com.callalin.game1.SharedApp.Companion.prefs
import kotlin.random.Random

class SecondActivity : AppCompatActivity() {
    lateinit var mAdView : AdView
    /**
     * A counter equal to this is treated as never saved, because Prefs returns 0 for a missing
     * key.
     */
    private var EMPTY_VALUE=0
    /**
     * Assigned in onCreate before any tap can reach the speed dial. It is later replaced by a new
     * instance after each shown ad closes, and by reloadRewardedAdIfFailed.
     */
    private lateinit var rewardedAd:RewardedAd
    /**
     * Set true when a rewarded load fails. reloadRewardedAdIfFailed clears it before retrying, and
     * the load started in onCreate clears it on success.
     */
    var errorAnuncio:Boolean=false
    /**
     * Position in the five-step background cycle of calculateDrawable. It starts at 0, so the
     * first draw shows the second background.
     */
    var countDrawable=0
    /**
     * Set false just before an ad is shown and set true when the user earns its reward. The close
     * handler grants counts only when it is true.
     */
    var premio:Boolean=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        val activity:Activity=this

        val connectivityManager: ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The network state is read once here. Each tap without a ready ad reads it again, since
        // the connection may have changed since the screen was created.
        var activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

        val layout=findViewById<LinearLayout>(R.id.linearLayout)
        val speedDialView = findViewById<SpeedDialView>(R.id.speedDial)
        // Both actions offer a rewarded video, and selection is routed by id below: fab_no_label
        // adds dares and fab_custom_color adds questions.
        speedDialView.addActionItem(
                SpeedDialActionItem.Builder(R.id.fab_no_label, R.drawable.ic_videocam_white_24dp)
                        .setLabel(getString(R.string.plus_5R))
                        .create()
        )

        speedDialView.addActionItem(
                SpeedDialActionItem.Builder(R.id.fab_custom_color, R.drawable.ic_videocam_white_24dp)
                        .setLabel(getString(R.string.plus_5P))
                        .create()
        )

        speedDialView.setOnActionSelectedListener(object : SpeedDialView.OnActionSelectedListener{
            override fun onActionSelected(actionItem: SpeedDialActionItem): Boolean {
                when (actionItem.id) {
                    R.id.fab_no_label ->{
                        speedDialView.close() // To close the Speed Dial with animation
                        // An ad is shown only once it has fully loaded. Otherwise the user gets a
                        // message and a reload is tried.
                        if(rewardedAd.isLoaded){
                            val adCallback = object:RewardedAdCallback(){
                                override fun onRewardedAdClosed() {
                                    if(premio){
                                        if(isSavedCountDare()){
                                            // The cap check needs an exact match. At 80 the count
                                            // stays the same and the limit message shows.
                                            // Otherwise 5 is added, so 75 becomes 80 and the next
                                            // reward hits the cap.
                                            if(prefs.countDare==80){
                                                printSnackBarLimit(prefs.countDare,"retos")
                                            }else{
                                                prefs.countDare=prefs.countDare+5
                                                printSnackBarGift(prefs.countDare,"retos")
                                            }
                                        }else{
                                            // Nothing is stored yet, so the reward is added to the
                                            // initial count resource rather than to 0.
                                            prefs.countDare=resources.getInteger(R.integer.count_init)+5
                                            printSnackBarGift(prefs.countDare,"retos")
                                        }
                                    }
                                    // A fresh RewardedAd is created and loaded after every close
                                    // so the next tap has an ad. A failed load sets errorAnuncio,
                                    // so that tap asks again.
                                    rewardedAd = RewardedAd(activity,resources.getString(R.string.video_ad_unit_id_production))
                                    val adLoadCallback:RewardedAdLoadCallback=object :RewardedAdLoadCallback(){
                                        override fun onRewardedAdLoaded() {

                                        }
                                        override fun onRewardedAdFailedToLoad(errorCode: Int) {
                                            errorAnuncio=true
                                            // Only error code 2, a network error, shows a
                                            // message; other load failures are silent.
                                            if(2==errorCode){
                                                Toast.makeText(applicationContext,"Necesitas conexion a internet",Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                    rewardedAd.loadAd(AdRequest.Builder().build(),adLoadCallback)
                                }

                                override fun onUserEarnedReward(reward: RewardItem) {
                                    premio=true
                                }

                                override fun onRewardedAdOpened() {

                                }
                                override fun onRewardedAdFailedToShow(errorCode: Int) {
                                    Toast.makeText(applicationContext,"Hi there! This is a Toast.",Toast.LENGTH_SHORT).show()
                                }
                            }
                            // This reset must happen before show, so that a reward from an earlier
                            // ad does not carry over into this ad's close handler.
                            premio=false
                            rewardedAd.show(activity,adCallback)
                        }else{
                            // A null active network means there is no connection, and the message
                            // says so. With a network present, the video has simply not finished
                            // loading yet.
                            activeNetwork = connectivityManager.activeNetworkInfo
                            if(activeNetwork!=null){
                                Toast.makeText(applicationContext,"El video aun no cargo.",Toast.LENGTH_SHORT).show()

                            }else{
                                Toast.makeText(applicationContext,resources.getString(R.string.not_conection_internet),Toast.LENGTH_SHORT).show()
                            }
                            reloadRewardedAdIfFailed()
                        }

                        return true
                    }
                    R.id.fab_custom_color ->{
                        speedDialView.close() // To close the Speed Dial with animation
                        if(rewardedAd.isLoaded){
                            val adCallback = object:RewardedAdCallback(){
                                override fun onRewardedAdClosed() {
                                    if(premio){
                                        if(isSavedCountQuestion()){
                                            // Same flow as the dare action, but the question
                                            // counter's cap is an exact match on 100.
                                            if(prefs.countQuestion==100){
                                                printSnackBarLimit(prefs.countQuestion,"preguntas")
                                            }else{
                                                prefs.countQuestion=prefs.countQuestion+5
                                                printSnackBarGift(prefs.countQuestion,"preguntas")
                                            }
                                        }else{
                                            prefs.countQuestion=resources.getInteger(R.integer.count_init)+5
                                            printSnackBarGift(prefs.countQuestion,"preguntas")
                                        }
                                    }
                                    // Replaced as in the dare action. Its load callback only sets
                                    // errorAnuncio on failure and does nothing on success.
                                    rewardedAd = RewardedAd(activity,resources.getString(R.string.video_ad_unit_id_production))
                                    val adLoadCallback:RewardedAdLoadCallback=object :RewardedAdLoadCallback(){
                                        override fun onRewardedAdLoaded() {

                                        }
                                        override fun onRewardedAdFailedToLoad(errorCode: Int) {
                                            errorAnuncio=true
                                            if(2==errorCode){
                                                Toast.makeText(applicationContext,"Necesitas conexion a internet",Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    }
                                    rewardedAd.loadAd(AdRequest.Builder().build(),adLoadCallback)
                                }

                                override fun onUserEarnedReward(reward: RewardItem) {
                                    premio=true
                                }

                                override fun onRewardedAdOpened() {

                                }
                                override fun onRewardedAdFailedToShow(errorCode: Int) {
                                    Toast.makeText(applicationContext,"Hi there! This is a Toast.",Toast.LENGTH_SHORT).show()
                                }
                            }
                            premio=false
                            rewardedAd.show(activity,adCallback)
                        }else{
                            activeNetwork = connectivityManager.activeNetworkInfo
                            if(activeNetwork!=null){
                                Toast.makeText(applicationContext,"El video aun no cargo.",Toast.LENGTH_SHORT).show()

                            }else{
                                Toast.makeText(applicationContext,resources.getString(R.string.not_conection_internet),Toast.LENGTH_SHORT).show()
                            }
                            reloadRewardedAdIfFailed()
                        }
                        return false
                    }
                }
                return false
            }

        })


        //anuncios
        MobileAds.initialize(this,object:OnInitializationCompleteListener{
            override fun onInitializationComplete(status: InitializationStatus?) {

            }
        })
        // The banner request is sent right after initialization starts. The completion listener is
        // empty, so loading does not wait for it.
        mAdView=findViewById(R.id.adView)
        var adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)


        //anaunccio a recompensar
        rewardedAd=RewardedAd(this,resources.getString(R.string.video_ad_unit_id_production))
        // This is the only load callback that clears errorAnuncio when a load succeeds.
        val adLoadCallback:RewardedAdLoadCallback= object:RewardedAdLoadCallback(){
            override fun onRewardedAdLoaded() {
                errorAnuncio=false
            }

            override fun onRewardedAdFailedToLoad(errorCode: Int) {
                errorAnuncio=true
                if(2==errorCode){
                    Toast.makeText(applicationContext,"Necesitas conexion a internet",Toast.LENGTH_SHORT).show()
                }
            }
        }
        rewardedAd.loadAd(AdRequest.Builder().build(),adLoadCallback)

        val buttonVerdad = findViewById<Button>(R.id.buttonVerdad)
        buttonVerdad.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                var countQuestion=0
                // On first use the question counter falls back to count_init and saves it, so
                // later taps read it from Prefs.
                if(isSavedCountQuestion()){
                    countQuestion=prefs.countQuestion
                }else{
                    prefs.countQuestion=resources.getInteger(R.integer.count_init)
                    countQuestion=prefs.countQuestion
                }
                // The upper bound of nextInt is exclusive. With a counter of 20 the index runs
                // from 0 to 19, so only the first 20 questions can appear. Rewards that raise the
                // counter widen this pool.
                val randomNum: Int = Random.nextInt(0, countQuestion)
                val preguntas = resources.getStringArray(R.array.listaPreguntas)
                findViewById<TextView>(R.id.text2).text=preguntas[randomNum]
                adRequest = AdRequest.Builder().build()
                // A new banner request goes out with every draw.
                mAdView.loadAd(adRequest)
                // Questions carry no penalty line, so any shot text left from a dare is cleared.
                findViewById<TextView>(R.id.text3).text=""
                // Moves to the next background in the cycle on each draw.
                layout.setBackgroundResource(calculateDrawable())

            }

        })

        val buttonReto = findViewById<Button>(R.id.buttonReto)
        buttonReto.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                var countDare=0
                if(isSavedCountDare()){
                    // Same first-use fallback to count_init as for questions, here for the dare
                    // counter.
                    countDare=prefs.countDare
                }else{
                    prefs.countDare=resources.getInteger(R.integer.count_init)
                    countDare=prefs.countDare
                }
                // Same bounded pick as for questions, from the dare array. The penalty is 1 to 3
                // shots, both ends included.
                val randomNum: Int = Random.nextInt(0, countDare)
                val randomShot:Int=(1..3).random()
                val retos = resources.getStringArray(R.array.listaRetos)
                findViewById<TextView>(R.id.text2).text=retos[randomNum]
                adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
                findViewById<TextView>(R.id.text3).text="Si no cumples, tomas "+randomShot + " shot(s)."
                layout.setBackgroundResource(calculateDrawable())

            }

        })

    }

    /**
     * Focus comes back after dialogs, ads, or a swipe that reveals the system bars. Reapplying the
     * flags then hides the bars again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if(hasFocus){
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        val decorView = window.decorView
        // The layout flags let content draw behind the bars, so it does not jump when they hide.
        // IMMERSIVE keeps the bars hidden while the user interacts, until they swipe in from an
        // edge.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    private fun showSystemUI() {
        val decorView = window.decorView
        // Keeps the stable full-screen layout but drops the hide flags, so the bars show over the
        // content.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * A stored 0 cannot be told apart from a missing value, so both count as unsaved.
     */
    fun isSavedCountDare():Boolean{
        return prefs.countDare!=EMPTY_VALUE
    }

    fun isSavedCountQuestion():Boolean{
        return prefs.countQuestion!=EMPTY_VALUE
    }

    /**
     * Advances the index modulo 5 and maps it to a background. Successive calls give second,
     * third, fourth, fifth, then main_header_selector, and the cycle repeats.
     */
    fun calculateDrawable():Int{
        countDrawable=(countDrawable+1)%5
        if(countDrawable==0){
            return R.drawable.main_header_selector
        }else if(countDrawable==1){
            return R.drawable.second_background
        }else if(countDrawable==2){
            return R.drawable.third_background
        }else if(countDrawable==3){
            return R.drawable.fourth_background
        }
        // Reached only when the index is 4.
        return R.drawable.fifth_background
    }

    internal fun printSnackBarGift(value:Int,word:String){
        // Anchored to the root linear layout. The message reports the new total, for example 25
        // retos.
        val layout = findViewById<LinearLayout>(R.id.linearLayout)
        Snackbar.make(layout,"Genial. Ahora tienes " + value +" "+ word+ ".",Snackbar.LENGTH_LONG).show()
    }

    internal fun printSnackBarLimit(value:Int,word: String){
        val layout = findViewById<LinearLayout>(R.id.linearLayout)
        Snackbar.make(layout,"Lo sentimos. El límite máximo es de " + value +" "+ word+ ".",Snackbar.LENGTH_LONG).show()
    }

    /**
     * Asks again for a rewarded video when the last load failed, so a later tap can show one.
     */
    private fun reloadRewardedAdIfFailed(){
        // The flag is cleared before the retry, so repeated taps while this load runs do not start
        // more loads. A new failure sets it again.
        if(errorAnuncio){
            errorAnuncio=false
            rewardedAd=RewardedAd(this,resources.getString(R.string.video_ad_unit_id_production))
            rewardedAd.loadAd(AdRequest.Builder().build(),object:RewardedAdLoadCallback(){
                override fun onRewardedAdFailedToLoad(errorCode: Int) {
                    errorAnuncio=true
                }
            })
        }
    }
}
