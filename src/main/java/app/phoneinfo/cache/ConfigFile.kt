package app.phoneinfo.cache

import java.io.File

object ConfigFile {
    // phone info json file in the app's files dir
    lateinit var config: File
}
