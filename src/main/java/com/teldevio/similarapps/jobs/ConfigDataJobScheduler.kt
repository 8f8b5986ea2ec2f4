/*
 * Runs a scheduled job that initialises the app components and ConfigManager, then downloads
 * configuration asynchronously.
 */
package com.teldevio.similarapps.jobs

import android.app.job.JobParameters
import android.app.job.JobService
import app.base.StatusCallback
import app.config.ConfigManager
import com.teldevio.similarapps.base.BaseApplication

class ConfigDataJobScheduler : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        BaseApplication.initComponents(application, false)
        val configManager = ConfigManager.instance
        configManager.init(this)
        configManager.downloadConfig(object : StatusCallback {
            override fun onStatus(success: Boolean) {
                jobFinished(params, false)
            }
        })

        // Returning true keeps the job running after this method returns. The callback's
        // jobFinished call with false ends it without rescheduling, whether or not the download
        // succeeded.
        return true
    }

    /**
     * Returning false asks the system not to reschedule the job if it is stopped early.
     */
    override fun onStopJob(params: JobParameters): Boolean {
        return false
    }
}
