/*
 * Loads a JSON config model from a file under the app's files directory, and downloads it from a
 * remote path when no model can be read locally. init must run first because it sets the shared
 * ConfigFileHolder.CONFIG path. requestConfig and downloadConfig each queue their callback and use
 * an atomic flag, so only the first caller starts work and later callers receive the same result.
 * After a download, a readable config's version fields drive version checks on the package and
 * phone-info data.
 */
package app.config

import android.content.Context
import app.base.Callback
import app.base.StatusCallback
import app.base.JsonHelper.fromJson
import app.images.ImageLoader.downloadFromRemote
import app.images.isEmpty
import app.images.ImageLoader.reportError
import app.packages.PackageDataRepository
import app.phoneinfo.cache.PhoneInfoLoader
import com.teldevio.similarapps.data.config.ConfigModel
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

class ConfigManager {

    /**
     * Makes init idempotent: a later call returns without touching the files directory or the
     * shared path.
     */
    private var initialized = false

    private lateinit var mFilesDir: File

    companion object {
        val instance = ConfigManager()
        val defaultInstance: ConfigManager? = null
    }

    /**
     * Callbacks waiting on requestConfig; notifyConfigCallbacks drains and empties this list.
     */
    private val configCallbackList = ArrayList<Callback<ConfigModel>>()
    private val downloadCallbackList = ArrayList<StatusCallback?>()

    /**
     * True from the first queued downloadConfig call until the download callback has drained
     * downloadCallbackList.
     */
    private val downloading = AtomicBoolean(false)
    private val configLoading = AtomicBoolean(false)

    /**
     * The callback is queued before the flag check, so a call that arrives while a load is in
     * progress is answered by the same notifyConfigCallbacks pass. A locally readable config
     * answers at once with status true. Otherwise the download status is delivered with a fresh
     * read, whose model is null when the file is still missing or empty.
     */
    @Synchronized
    fun requestConfig(callback: Callback<ConfigModel>) {
        configCallbackList.add(callback)

        if (configLoading.getAndSet(true)) {
            return
        }

        val config = readConfig()
        if (config != null) {
            notifyConfigCallbacks(true, config)
            return
        }

        downloadConfig(object : StatusCallback {
            override fun onStatus(status: Boolean) {
                notifyConfigCallbacks(status, readConfig())
            }
        })
    }

    fun init(context: Context): ConfigManager {
        if (initialized) {
            return this
        }

        initialized = true

        mFilesDir = context.filesDir

        // Only the directory is created here, one level under filesDir; config.json is not
        // created, so readConfig returns null until the file exists.
        var file = File(mFilesDir, "config")
        if (!file.exists()) {
            file.mkdir()
        }

        file = File(file, "config.json")
        ConfigFileHolder.CONFIG = file
        return this
    }

    /**
     * Runs synchronously on the caller's thread. A missing file gives null; empty content is
     * reported and gives null; otherwise the result is whatever fromJson returns.
     */
    fun readConfig(): ConfigModel? {
        val file = ConfigFileHolder.CONFIG
        if (file.exists()) {
            val content = file.readText()
            var model: ConfigModel? = null
            if (isEmpty(content)) {
                reportError("readText empty " + file.absolutePath)
            } else {
                model = fromJson(content, ConfigModel::class.java)
            }

            return model
        }

        return null
    }

    /**
     * A null callback is still queued and is skipped on notify. Calls made while a download is
     * running only queue.
     */
    @Synchronized
    fun downloadConfig(callback: StatusCallback?) {
        downloadCallbackList.add(callback)
        if (downloading.getAndSet(true)) {
            return
        }

        val file = ConfigFileHolder.CONFIG
        downloadFromRemote("Config/config.json", file, object : StatusCallback {
            override fun onStatus(status: Boolean) {
                val config = readConfig()
                if (config != null) {
                    // The package file is reread asynchronously. ConfigVersionCallback and
                    // PhoneVersionCallback start their own downloads when the stored versions
                    // differ from the config's, and they run independently of the queued callbacks
                    // below.
                    val repository = PackageDataRepository.instance
                    repository.readPackageFile(ConfigVersionCallback(repository, config))
                    PhoneInfoLoader.load(PhoneVersionCallback(PhoneInfoLoader, config))
                }

                // Drained and cleared under the lock that downloadConfig queues under, so a
                // caller arriving meanwhile waits and then starts a new download.
                synchronized(this@ConfigManager) {
                    val iterator = downloadCallbackList.iterator()
                    while (iterator.hasNext()) {
                        val callback = iterator.next()
                        callback?.onStatus(status)
                        iterator.remove()
                    }
                    downloading.set(false)
                }
            }
        })
    }

    @Synchronized
    fun notifyConfigCallbacks(status: Boolean, model: ConfigModel?) {
        val iterator = configCallbackList.iterator()
        while (iterator.hasNext()) {
            val callback = iterator.next()
            callback.onResult(status, model)
            iterator.remove()
        }

        // Cleared only after every queued callback has run, so the next requestConfig starts a new
        // read.
        configLoading.set(false)
    }
}
