/*
 * Exercises the three data sources, ConfigManager, PackageDataRepository and PhoneInfoLoader,
 * against files that TestData.bucket provides. Each request goes through Answers, which records
 * every (success, result) reply; busy records the BooleanWrapper values the app posts on EventBus;
 * and running counts AsyncTasks still on the thread pool. settle waits for both to go quiet, so
 * each test asks, settles, then checks replies, cache files and busy flags.
 */
package com.teldevio.similarapps

import android.app.job.JobParameters
import android.os.AsyncTask
import android.os.Bundle
import android.os.Looper
import android.os.PersistableBundle
import app.base.BooleanWrapper
import app.base.Callback
import app.config.ConfigManager
import app.packages.PackageDataRepository
import app.phoneinfo.cache.PhoneInfoLoader
import com.teldevio.similarapps.data.config.ConfigModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel
import com.teldevio.similarapps.data.phoneinfo.PhoneInfoModel
import com.teldevio.similarapps.jobs.ConfigDataJobScheduler
import com.teldevio.similarapps.support.AppTestRunner
import com.teldevio.similarapps.support.TestData
import com.teldevio.similarapps.support.TestData.app
import com.teldevio.similarapps.support.TestData.phone
import com.teldevio.similarapps.support.awaitMain
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

@RunWith(AppTestRunner::class)
class DataSourcesTest {
    /**
     * Start and end marks arrive as true/false pairs, so equal counts mean every started job
     * ended.
     */
    private val busy = mutableListOf<Boolean>()
    private val running = AtomicInteger()
    private val packages = TestData.packages(listOf(app("com.example.chat")), listOf("com.example.chat"))
    private val phones = TestData.phones(phone("Acme"))
    private val files = RuntimeEnvironment.getApplication().filesDir
    private val configFile = File(files, "config/config.json")
    private val packageFile = File(files, "packageinfo/package.json")
    private val phoneFile = File(files, "phoneinfo/phone.json")

    @Before fun setUp() {
        EventBus.getDefault().register(this)
        // the app's AsyncTasks still run on the thread pool, counted so that settle() knows when all are over
        ShadowPausedAsyncTask.overrideExecutor { task ->
            running.incrementAndGet()
            // Decrementing in finally keeps the count right when a task throws, so settle still
            // returns.
            AsyncTask.THREAD_POOL_EXECUTOR.execute { try { task.run() } finally { running.decrementAndGet() } }
        }
    }

    @Subscribe fun onBusy(event: BooleanWrapper) { busy += event.value }

    /**
     * Both checks are needed: a finished task may still have a result posted to the main looper.
     */
    private fun settle() = awaitMain { running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle }

    class Answers : Callback<Any?> {
        val got = mutableListOf<Pair<Boolean, Any?>>()
        override fun onResult(success: Boolean, result: Any?) { got += success to result }
        /**
         * Fails the test on any unsuccessful reply before reading the models.
         */
        fun <T> models(read: (Any?) -> T) = got.map { (ok, model) -> assertTrue(ok); read(model) }
    }

    /** Asks config, packages and phones [times] times each at once and waits until all work is over. */
    private fun askAll(times: Int = 2): List<Answers> {
        // Index 0 collects config replies, 1 packages and 2 phones.
        val answers = List(3) { Answers() }
        // All requests go in before settle, so later ones arrive while the first downloads are
        // still running.
        repeat(times) {
            ConfigManager.instance.requestConfig(answers[0])
            PackageDataRepository.instance.fetchPackageData(answers[1])
            PhoneInfoLoader.load(answers[2])
        }
        settle()
        return answers
    }

    @Test
    fun sourcesDownloadWhatIsNotCachedAndAnswerEveryCallerOnce() {
        val bucket = TestData.bucket(config = TestData.config("imagePrefix" to "p/"), packages = packages, phones = phones)
        val (configs, packageLists, phoneLists) = askAll()

        // Two replies each, one per request, even though the second came while a download ran.
        assertEquals(listOf("p/", "p/"), configs.models { (it as ConfigModel).imagePrefix })
        assertEquals(List(2) { "com.example.chat" }, packageLists.models { (it as PackageDataModel).data!!.packages!!.keys.single() })
        assertEquals(List(2) { "Acme" }, phoneLists.models { (it as PhoneInfoModel).phoneData!!.phones!!.single().manufacturer })
        // Each cache file must match the bucket file it was downloaded from.
        for ((file, path) in listOf(configFile to "Config/config.json", packageFile to "Package/package.json", phoneFile to "Phone/phone.json"))
            assertEquals(File(bucket, path).readText(), file.readText())
        assertTrue(busy.count { it } >= 3 && busy.count { it } == busy.count { !it } && !busy.last())

        // now all three answer from their cached files, without downloading
        busy.clear()
        // The bucket now holds no files, so any reply can only come from the cache.
        TestData.bucket(config = null)
        askAll(1).forEach { assertTrue(it.models { model -> model != null }.single()) }
        // No busy marks means nothing was downloaded.
        assertEquals(emptyList<Boolean>(), busy)
    }

    @Test
    fun emptyOrUnparsableCacheCountsAsMissing() {
        // An empty file and a cut-off JSON object must both be treated as no cache.
        for (bad in listOf("", "{")) {
            TestData.bucket(packages = packages, phones = phones)
            for (file in listOf(packageFile, phoneFile, configFile)) file.apply { parentFile!!.mkdirs() }.writeText(bad)
            val answers = List(3) { Answers() }
            // packages and phones first: a config download would start their downloads as well
            PackageDataRepository.instance.fetchPackageData(answers[0])
            PhoneInfoLoader.load(answers[1])
            settle()
            ConfigManager.instance.requestConfig(answers[2])
            settle()
            // Each source gives exactly one successful reply with data despite the bad file.
            answers.forEach { assertTrue(it.models { model -> model != null }.single()) }
        }
    }

    @Test
    fun fileMissingFromTheBucketAnswersEveryWaitingCallerWithoutData() {
        TestData.bucket(config = null)
        val (configs, packageLists, phoneLists) = askAll()
        // Both waiting callers of each source get (false, null).
        assertEquals(listOf(false to null, false to null), configs.got)
        assertEquals(listOf(false to null, false to null), packageLists.got)
        assertEquals(listOf(false to null, false to null), phoneLists.got)
        // Three starts and three ends for six requests: the two callers of each source share one
        // download.
        assertEquals(3 to 3, busy.count { it } to busy.count { !it })

        // the queues are free again: the next callers get the files once the bucket has them
        TestData.bucket(packages = packages, phones = phones)
        // After the failure each source takes new requests and now downloads the files.
        askAll(1).forEach { assertTrue(it.got.single().second != null) }
    }

    @Test
    fun configDownloadStartsOnlyTheDownloadsWhoseVersionDiffers() {
        val noApps = TestData.packages(emptyList(), emptyList(), version = "2")
        // The config asks for package version V1 and phone version 2, while the cache below holds
        // packages v1 and phones 1.
        val bucket = TestData.bucket(config = TestData.config("packageVer" to "V1", "phoneVer" to "2"), packages = noApps,
            phones = TestData.phones(version = "2"))
        packageFile.writeText(TestData.packages(emptyList(), emptyList(), version = "v1"))
        phoneFile.writeText(TestData.phones(version = "1"))
        val cachedPackages = packageFile.readText()

        ConfigManager.instance.downloadConfig(null)
        settle()
        assertEquals(cachedPackages, packageFile.readText()) // versions compare ignoring case
        // Phones cached as 1 differ from 2, so the bucket's phone file replaces them.
        assertEquals(File(bucket, "Phone/phone.json").readText(), phoneFile.readText())
        // One start/end pair for the config download and one for the phone download.
        assertEquals(listOf(true, false, true, false), busy)

        busy.clear()
        // Now packages v1 differ from 2 and are downloaded, while phones cached as 2 match and
        // stay, even though the bucket offers 3.
        TestData.bucket(config = TestData.config("packageVer" to "2", "phoneVer" to "2"), packages = noApps,
            phones = TestData.phones(version = "3"))
        ConfigManager.instance.downloadConfig(null)
        settle()
        assertEquals(noApps, packageFile.readText())
        assertTrue(phoneFile.readText().startsWith("{\"version\":\"2\""))
        // Again two pairs: the config and, this time, the packages.
        assertEquals(listOf(true, false, true, false), busy)
    }

    @Test
    fun configJobDownloadsTheConfigAndFinishes() {
        val bucket = TestData.bucket(config = TestData.config("imagePrefix" to "job/"), packages = packages, phones = phones)
        val job = Robolectric.buildService(ConfigDataJobScheduler::class.java).create().get()
        // Parameters carrying job id 10, the id AppStartTest finds scheduled; the other arguments
        // are left empty.
        val params = JobParameters(null, null, 10, PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null)

        // True from onStartJob means the work goes on in the background and the job reports its
        // end later.
        assertTrue(job.onStartJob(params))
        awaitMain { shadowOf(job).getIsJobFinished() }
        assertEquals(File(bucket, "Config/config.json").readText(), configFile.readText())
        // The job finished without asking to be rescheduled.
        assertTrue(!shadowOf(job).getIsRescheduleNeeded())
    }
}
