/*
 * Keeps the package-data JSON file under the files directory, reads it on a background executor
 * and downloads it from a remote path. fetchPackageData queues callers behind packageLoading and
 * hands the read to RepoFallbackCallback. That callback either answers from the local file or
 * downloads and rereads. notifyPackageCallbacks then drains the queue and clears the flag.
 * downloadPackageData coalesces overlapping downloads behind its own flag in the same way.
 * TopAppListTask turns a model's top-app names into AppInfo entries.
 */
package app.packages

import android.content.Context
import android.os.AsyncTask
import app.base.Callback
import app.base.DualCallback
import app.base.StatusCallback
import app.base.JsonHelper.fromJson
import app.images.ImageLoader.downloadFromRemote
import app.images.getValue
import app.images.info
import app.images.isEmpty
import app.images.ImageLoader.reportError
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class PackageDataRepository {

    private var initialized = false

    private lateinit var mFilesDir: File

    companion object {
        val instance = PackageDataRepository()
        val defaultInstance: PackageDataRepository? = null

        /**
         * Lives in the companion and takes the repository as a parameter; RepoFallbackCallback and
         * DownloadDoneCallback call it. Every queued callback gets the same status and model and
         * is removed. The flag reset afterwards lets the next fetchPackageData start a new read.
         */
        fun notifyPackageCallbacks(instance: PackageDataRepository, status: Boolean, model: PackageDataModel?) {
            val iterator = instance.packageCallbackList.iterator()
            while (iterator.hasNext()) {
                val callback = iterator.next()
                callback.onResult(status, model)
                iterator.remove()
            }

            instance.packageLoading.set(false)
        }
    }

    /**
     * The callbacks queued by fetchPackageData.
     */
    private val packageCallbackList = ArrayList<Callback<PackageDataModel>>()
    /**
     * Status callbacks waiting on the current download; null entries are allowed and are skipped
     * when the download finishes.
     */
    private val downloadCallbackList = ArrayList<StatusCallback?>()

    /**
     * Set by the first downloadPackageData call and cleared after the download callback drains
     * downloadCallbackList.
     */
    private val downloading = AtomicBoolean(false)
    private val packageLoading = AtomicBoolean(false)

    /**
     * The default null callback lets callers such as ConfigVersionCallback start a download
     * without waiting for the result. Calls that arrive while a download runs only add their
     * callback.
     */
    fun downloadPackageData(callback: StatusCallback? = null) {
        downloadCallbackList.add(callback)
        if (downloading.getAndSet(true)) {
            return
        }

        val file: File = PackageStorage.PACKAGE_FILE
        downloadFromRemote("Package/package.json", file, object : StatusCallback {
            override fun onStatus(status: Boolean) {
                val iterator = downloadCallbackList.iterator()
                while (iterator.hasNext()) {
                    val callback = iterator.next()
                    callback?.onStatus(status)
                    iterator.remove()
                }
                downloading.set(false)
            }
        })
    }

    /**
     * The callback is queued before the flag check, so overlapping calls share one
     * read-and-download cycle.
     */
    @Synchronized
    fun fetchPackageData(callback: Callback<PackageDataModel>) {
        packageCallbackList.add(callback)
        if (packageLoading.getAndSet(true)) {
            return
        }

        readPackageFile(RepoFallbackCallback(this))
    }

    /**
     * Must run before any read or download, because they use the lateinit
     * PackageStorage.PACKAGE_FILE.
     */
    fun init(context: Context): PackageDataRepository {
        if (initialized) {
            return this
        }

        initialized = true

        mFilesDir = context.filesDir

        // Only the directory is created, one level deep; package.json is not created here, so a
        // read finds no file until it exists.
        var dir = File(mFilesDir, "packageinfo")
        if (!dir.exists()) {
            dir.mkdir()
        }

        val file = File(dir, "package.json")
        PackageStorage.PACKAGE_FILE = file
        return this
    }

    /**
     * Returns immediately. The callback runs later on the main thread through onPostExecute.
     */
    fun readPackageFile(callback: Callback<PackageDataModel?>?) {
        PackageFileReader(callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * A missing file and empty content both yield null, and empty content is also reported.
     */
    class PackageFileReader(private val callback: Callback<PackageDataModel?>?) : AsyncTask<Void, Void, PackageDataModel?>() {
        override fun doInBackground(vararg args: Void?): PackageDataModel? {
            val file = PackageStorage.PACKAGE_FILE
            if (file.exists()) {
                val content = file.readText()
                if (isEmpty(content)) {
                    reportError("readText empty " + file.absolutePath)
                    return null
                }

                val model = fromJson(content, PackageDataModel::class.java)
                return model
            }

            return null
        }

        override fun onPostExecute(result: PackageDataModel?) {
            // Reports false with a null result: the file was missing, empty or not parsed.
            callback?.onResult(result != null, result)
        }
    }
    
    /**
     * Walks topApps.appList in order. It skips empty names and names for which getValue finds no
     * AppInfo in packages, logging the latter. For example, appList ["a", "", "b"] with an entry
     * only for "b" gives [b's AppInfo]. A null model gives an empty list, and the status passed on
     * is always true.
     */
    class TopAppListTask(private val model: PackageDataModel?, private val resultCallback: DualCallback<List<PackageDataModel.AppInfo>, PackageDataModel?>?) : AsyncTask<Void, Void, List<PackageDataModel.AppInfo>>() {
        override fun doInBackground(vararg args: Void?): List<PackageDataModel.AppInfo> {
            val appList = mutableListOf<PackageDataModel.AppInfo>()

            model?.data?.topApps?.appList?.forEach { pkg ->
                if (isEmpty(pkg)) {
                    return@forEach
                }

                val appInfo = getValue(model.data?.packages, pkg)
                if (appInfo == null) {
                    info("TopAppListTask appInfo null $pkg")
                    return@forEach
                }
                appList.add(appInfo)
            }

            return appList
        }
    
        override fun onPostExecute(result: List<PackageDataModel.AppInfo>) {
            resultCallback?.onResultPair(true, result, model)
        }
    }
}
