/*
 * Gathers static helpers for screens: whether an activity or fragment is still usable, locale and
 * HTML handling, a flag label for a location, keyboard and view tweaks, and starting outside apps.
 * The intent helpers all go through start, which adds the new-task flag for non-activity contexts
 * and drops intents no app handles.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.images.Logger
import java.util.Locale

/**
 * The app's screen, intent and view helpers.
 */
object AppUtils {
    /**
     * The fragment of the selected tab; nothing reads it yet.
     */
    private var activeFragment: Fragment? = null

    fun setActiveFragment(fragment: Fragment?) {
        activeFragment = fragment
    }

    /**
     * Null counts as destroyed, as does a finishing activity, so callers can stop before touching
     * its views.
     */
    fun isActivityDestroyed(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed

    /**
     * A fragment also counts as gone when its host activity is finishing or destroyed, even while
     * still added.
     */
    fun isFragmentGone(fragment: Fragment?): Boolean =
        fragment == null || !fragment.isAdded || fragment.isDetached || isActivityDestroyed(fragment.activity)

    /**
     * True when there is no package name to act on, so the caller stops.
     */
    fun isPackageNameEmpty(context: Context?, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) {
            // A null context logs its class name as "null".
            Logger.log("package name empty in ${context?.javaClass?.simpleName}")
            return true
        }
        return false
    }

    @JvmStatic
    fun packageName(context: Context): String = context.packageName

    /**
     * From Android N the configuration holds a locale list whose first entry is the one in use.
     */
    fun primaryLocale(configuration: Configuration): Locale =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) configuration.locales.get(0) else configuration.locale

    /**
     * "name + flag", the flag built from the two-letter country code.
     */
    fun formatLocation(name: String?, countryCode: String?): String {
        val code = countryCode?.trim()?.toUpperCase(Locale.ROOT)
        // Only exactly two ASCII letters make a flag; "IND" or "1A" return just the name, or ""
        // when it is null.
        if (code == null || code.length != 2 || !code.all { it in 'A'..'Z' }) {
            return name ?: ""
        }
        val flag = String(Character.toChars(0x1F1E6 + (code[0] - 'A'))) + String(Character.toChars(0x1F1E6 + (code[1] - 'A')))
        // Trim drops the leading space when the name is null, leaving only the flag.
        return "${name ?: ""} $flag".trim()
    }

    /**
     * Legacy mode parses like the one-argument call used before Android N.
     */
    fun fromHtml(text: String): Spanned =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(text)

    fun decorateList(recyclerView: RecyclerView?) {
        recyclerView?.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun setVisibility(visibility: Int, view: View?) {
        view?.visibility = visibility
    }

    @JvmStatic
    fun dismissDialog(dialog: DialogInterface?) {
        dialog?.dismiss()
    }

    private fun start(context: Context, intent: Intent) {
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added there.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            // When no installed app handles the intent, nothing happens.
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    @JvmStatic
    fun openPlayStore(context: Context, packageName: String?) {
        start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }

    fun sendEmail(context: Context, email: String?) {
        start(context, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:${email ?: ""}")))
    }

    fun shareText(context: Context, text: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        start(context, Intent.createChooser(intent, null))
    }
}
