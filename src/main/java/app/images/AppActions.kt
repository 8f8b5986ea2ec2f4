package app.images

import android.app.Activity

/**
 * What a list row's buttons act through.
 */
interface AppActions

/**
 * Holds the activity the row actions start screens from.
 */
class AppActionsImpl(val activity: Activity) : AppActions
