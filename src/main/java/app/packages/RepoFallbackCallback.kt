/*
 * Answers fetchPackageData's queue with true when the local read gave a model. Otherwise it
 * downloads, and DownloadDoneCallback rereads the file and notifies the queue with that read's
 * outcome.
 */
package app.packages

import app.base.Callback
import com.teldevio.similarapps.data.packageinfo.PackageDataModel

class RepoFallbackCallback(val repo: PackageDataRepository) : Callback<PackageDataModel?> {
    override fun onResult(status: Boolean, model: PackageDataModel?) {
        if (model != null) {
            PackageDataRepository.notifyPackageCallbacks(repo, true, model)
            return
        }

        repo.downloadPackageData(DownloadDoneCallback(this))
    }
}
