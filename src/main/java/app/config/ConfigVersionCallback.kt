/*
 * Compares, ignoring case, the version of the package data read from the file with the config's
 * packageVer, and on a mismatch asks the repository to download package data; the read status is
 * not checked.
 */
package app.config

import app.base.Callback
import app.images.equalsIgnoreCase
import app.packages.PackageDataRepository
import com.teldevio.similarapps.data.config.ConfigModel
import com.teldevio.similarapps.data.packageinfo.PackageDataModel

class ConfigVersionCallback(private val repo: PackageDataRepository, private val config: ConfigModel) : Callback<PackageDataModel?> {
    override fun onResult(status: Boolean, model: PackageDataModel?) {
        if (!equalsIgnoreCase(model?.version, config.packageVer)) {
            repo.downloadPackageData()
        }
    }
}
