package app.phoneinfo.cache

import java.io.File

object PhoneInfoFile {
    // phone info json file in the app's files dir
    lateinit var file: File
}
