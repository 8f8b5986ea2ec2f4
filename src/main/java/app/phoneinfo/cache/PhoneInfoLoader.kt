/*
 * Loads a cached phone-info JSON file into a model, downloading the file when it is missing or
 * unreadable, and lets concurrent callers share one read and one download. load queues the
 * callback, and only the first caller starts LoadPhoneInfoTask with FallbackCallback. A parsed
 * model goes to every queued callback, while a null result starts downloadPhoneInfo, whose
 * DownloadCallback rereads the file and notifies the queue. init must run first because it sets
 * the file path both tasks read.
 */
package app.phoneinfo.cache

import android.content.Context
import android.os.AsyncTask
import android.os.Build
import app.base.Callback
import app.base.JsonHelper
import app.base.StatusCallback
import app.images.ImageLoader
import app.images.StringUtils
import com.teldevio.similarapps.data.phoneinfo.PhoneInfoModel
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

object PhoneInfoLoader {
    private lateinit var filesDir: File
    /**
     * True from the first queued load until notifyCallbacks runs; while set, load only queues.
     */
    private val loading = AtomicBoolean(false)
    private val pendingCallbacks = ArrayList<Callback<PhoneInfoModel>>()
    private val downloadCallbacks = ArrayList<StatusCallback?>()
    private val downloading = AtomicBoolean(false)
    private var initialized = false

    /**
     * Answers and removes every queued load callback, then clears the flag so the next load reads
     * the file again.
     */
    fun notifyCallbacks(status: Boolean, model: PhoneInfoModel?) {
        val iterator = pendingCallbacks.iterator()
        while (iterator.hasNext()) {
            iterator.next().onResult(status, model)
            iterator.remove()
        }
        loading.set(false)
    }

    /**
     * Null callbacks may be queued and are skipped at the end; only the call that flips
     * downloading starts a transfer, and every queued callback gets its single status.
     */
    fun downloadPhoneInfo(callback: StatusCallback? = null) {
        downloadCallbacks.add(callback)
        if (downloading.getAndSet(true)) {
            return
        }
        ImageLoader.downloadFromRemote("Phone/phone.json", PhoneInfoFile.file, object : StatusCallback {
            override fun onStatus(status: Boolean) {
                val iterator = downloadCallbacks.iterator()
                while (iterator.hasNext()) {
                    iterator.next()?.onStatus(status)
                    iterator.remove()
                }
                downloading.set(false)
            }

        })
    }

    @Synchronized
    fun load(callback: Callback<PhoneInfoModel>) {
        pendingCallbacks.add(callback)
        if (loading.getAndSet(true)) {
            return
        }
        LoadPhoneInfoTask(FallbackCallback()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    class FallbackCallback : Callback<PhoneInfoModel> {

        /**
         * After a download the file is read only once more, so a still missing or empty file
         * reports false and null to all waiters with no further retry.
         */
        override fun onResult(status: Boolean, model: PhoneInfoModel?) {
            if (model != null) {
                notifyCallbacks(true, model)
            } else {
                downloadPhoneInfo(DownloadCallback(this))
            }
        }
    }

    class LoadPhoneInfoTask(private val callback: Callback<PhoneInfoModel>?) : AsyncTask<Void, Void, PhoneInfoModel>() {
        override fun doInBackground(vararg params: Void?): PhoneInfoModel? {
            if (!PhoneInfoFile.file.exists()) {
                return null
            }
            val content = PhoneInfoFile.file.readText()
            if (StringUtils.isEmpty(content)) {
                ImageLoader.reportError("readText empty ${PhoneInfoFile.file.absolutePath}")
                return null
            }
            return JsonHelper.fromJson(content, PhoneInfoModel::class.java)
        }

        override fun onPostExecute(result: PhoneInfoModel?) {
            callback?.onResult(result != null, result)
        }
    }

    class MatchPhoneTask(private val phones: List<PhoneInfoModel.PhoneData.Phone?>,
                         private val callback: Callback<PhoneInfoModel.PhoneData.Phone>?) : AsyncTask<Void, Void, PhoneInfoModel.PhoneData.Phone>() {
        /**
         * The first phone whose manufacturer matches wins, and its brand and model are overwritten
         * in place with this device's values.
         */
        override fun doInBackground(vararg params: Void?): PhoneInfoModel.PhoneData.Phone? {
            var foundPhone: PhoneInfoModel.PhoneData.Phone? = null
            for (phone in phones) {
                if (StringUtils.isMatching(Build.MANUFACTURER, phone?.manufacturer)) {
                    foundPhone = phone
                    break
                }
            }

            foundPhone?.let {
                it.brand = Build.BRAND
                it.model = Build.MODEL
            }
            return foundPhone
        }

        override fun onPostExecute(result: PhoneInfoModel.PhoneData.Phone?) {
            callback?.onResult(result != null, result)
        }
    }

    fun init(context: Context): PhoneInfoLoader {
        // Runs once; later calls, even with another context, keep the first directory.
        if (initialized) {
            return this
        }
        initialized = true
        filesDir = context.filesDir
        val dir = File(filesDir, "phoneinfo")
        if (!dir.exists()) {
            dir.mkdir()
        }
        PhoneInfoFile.file = File(dir, "phone.json")
        return this
    }
}
