package app.packages

import app.base.Callback
import app.base.StatusCallback
import com.teldevio.similarapps.data.packageinfo.PackageDataModel

class DownloadDoneCallback(private val repoCallback: RepoFallbackCallback) : StatusCallback {
    override fun onStatus(status: Boolean) {
        // The download status is shadowed and ignored. The reread reports whether a model parses.
        repoCallback.repo.readPackageFile(object : Callback<PackageDataModel?> {
            override fun onResult(status: Boolean, model: PackageDataModel?) {
                PackageDataRepository.notifyPackageCallbacks(repoCallback.repo, status, model)
            }
        })
    }
}
