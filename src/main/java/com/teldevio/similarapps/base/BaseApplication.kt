/*
 * Starts the app by preparing shared components and then the ad SDKs. onCreate calls
 * initComponents with refresh scheduling on, then initializes Google Mobile Ads and, if needed,
 * Audience Network inside its own try, so an ad failure is logged without touching the components
 * already set up. initComponents runs its steps in a fixed order: preferences first, then the
 * one-time remote config fetch, the data sources, the periodic job, locale, updates and billing.
 * All of these share one catch, so an exception in any step skips every step after it and is only
 * logged.
 */
package com.teldevio.similarapps.base

import android.annotation.SuppressLint
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import app.base.EmptyAdListener
import app.billing.BillingManager
import app.config.ConfigManager
import app.packages.PackageDataRepository
import app.phoneinfo.cache.PhoneInfoLoader
import app.images.Logger
import app.images.Prefs
import app.remoteconfig.RemoteConfigFailureListener
import app.remoteconfig.RemoteConfigHolder
import app.startup.LocaleSetup
import app.update.UpdateManager
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.teldevio.similarapps.jobs.ConfigDataJobScheduler
import java.util.concurrent.TimeUnit

class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // scheduleRefresh is true here, so every app start also schedules the periodic config job.
        initComponents(this, true)

        try {
            MobileAds.initialize(this, EmptyAdListener)

            // The isInitialized guard keeps the Audience Network SDK from being initialized a
            // second time in the same process.
            if (!AudienceNetworkAds.isInitialized(this)) {
                AudienceNetworkAds.initialize(this)
            }
        } catch (e: Throwable) {
            Logger.logError("initAds failed", e)
        }
    }

    companion object {

        fun initComponents(context: Application?, scheduleRefresh: Boolean) {
            try {
                if (context == null) {
                    Logger.log("initComponents received null context")
                    return
                }

                //shared preferences
                Prefs.getInstance().sharedPreferences =
                    context.applicationContext.getSharedPreferences("SimilarAppsSp", Context.MODE_PRIVATE)

                //remote config, set up only once
                // The flag is set before setup runs, so a failed setup is not retried by later
                // calls in this process.
                if (!RemoteConfigHolder.fetched) {
                    RemoteConfigHolder.fetched = true
                    try {
                        Firebase.remoteConfig.fetchAndActivate()
                            .addOnFailureListener(RemoteConfigFailureListener)
                    } catch (e: Throwable) {
                        Logger.logError("remote config setup failed", e)
                    }
                }


                //setup data sources
                ConfigManager.instance.init(context)

                PhoneInfoLoader.init(context)

                PackageDataRepository.instance.init(context)

                // readConfig runs only after ConfigManager.init above; the period is refreshFreq
                // hours, falling back to 24 when the config or its value is null, so 6 gives
                // 21,600,000 ms.
                if (scheduleRefresh) {
                    //schedule periodic config refresh
                    val refreshMillis = TimeUnit.HOURS.toMillis(ConfigManager.instance.readConfig()?.refreshFreq ?: 24L)

                    // Job id 10 names this job; scheduling again with the same id replaces the
                    // earlier job, so repeated starts keep one periodic job, and setPersisted
                    // keeps it across reboots.
                    @SuppressLint("WrongConstant")
                    val jobInfo = JobInfo.Builder(
                        10,
                        ComponentName(context, ConfigDataJobScheduler::class.java)
                    )
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setPersisted(true)
                        .setPeriodic(refreshMillis)
                        .build()
                    (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?)?.schedule(jobInfo)
                }

                //setup locale
                LocaleSetup.setupLocale(context)

                //updateManager
                UpdateManager.instance.init(context)

                //billing
                BillingManager.startConnection(context, null)
            } catch (e: Throwable) {
                // A failure in any step lands here and is only logged, so the application keeps
                // starting.
                Logger.logError("initComponents failed", e)
            }
        }
    }
}
