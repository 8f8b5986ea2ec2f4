/*
 * Holds the package JSON file path, which PackageDataRepository.init sets and its reader and
 * downloader use.
 */
package app.packages

import java.io.File

object PackageStorage {
    lateinit var PACKAGE_FILE: File
}
