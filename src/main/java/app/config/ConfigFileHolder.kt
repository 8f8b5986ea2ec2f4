/*
 * Holds the config JSON file path; ConfigManager.init sets it, and reading or downloading before
 * that throws.
 */
package app.config

import java.io.File

object ConfigFileHolder {
    lateinit var CONFIG: File
}
