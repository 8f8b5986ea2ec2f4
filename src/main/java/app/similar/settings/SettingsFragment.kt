/*
 * Drives the settings screen. Every row's click handler is wired once in onViewCreated, while
 * onResume refreshes the remote config and restarts the decorative icon and emoji. Rows that share
 * text, send email or open a URL read the config cached by the latest successful request; sharing
 * falls back to a Play Store link and the others fall back to a toast. A language panel overlays
 * the list, and picking a tagged row saves the tag, applies the locale and schedules a process
 * restart. For premium users the settings icon cycles through random hat drawables every five
 * seconds via a runnable posted on the image view.
 */
package app.similar.settings

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import androidx.core.view.children
import app.ResourceIds
import app.base.BaseActivity
import app.base.BaseFragment
import app.base.Callback
import app.billing.BillingManager
import app.config.ConfigManager
import app.images.StringUtils
import app.images.IndiaDetector
import app.images.PackageUtil
import app.images.Logger
import app.images.Prefs
import app.images.report
import app.locale.LocaleManager
import app.startup.ProcessRestartRunnable
import app.util.AppUtils
import com.teldevio.similarapps.R
import com.teldevio.similarapps.additional.AdditionalActionsActivity
import com.teldevio.similarapps.data.config.ConfigModel
import com.teldevio.similarapps.settings.FontSettingsActivity
import com.teldevio.similarapps.views.textview.TextViewMedium
import com.teldevio.similarapps.views.textview.TextViewSemiBold
import java.util.Random
import java.util.concurrent.TimeUnit

class SettingsFragment : BaseFragment() {

    /**
     * Stays null until ConfigManager answers with success; a failed or null response keeps the
     * previous value, so every click handler checks it for null.
     */
    private var config: ConfigModel? = null

    /**
     * These three are created lazily by restartAppIcon, and only for premium users;
     * setRandomAppIcon expects them to be set before it runs.
     */
    private var appIconResIds: List<Int>? = null
    private var iconRandom: Random? = null
    private var iconRunnable: Runnable? = null

    private val emojiRandom: Random = Random()
    /**
     * Filled on the first call to getNextEmoji and reused afterwards.
     */
    private var emojis: List<String>? = null

    /**
     * Set on the language panel root so taps on the panel's background are consumed instead of
     * reaching the settings rows beneath the overlay.
     */
    class EmptyClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // do nothing, just prevent clicks from getting to underlying content
        }

        companion object {
            val NULL_INSTANCE: EmptyClickListener = EmptyClickListener()
        }
    }

    /**
     * Back closes an open language panel and reports the press as handled; otherwise it returns
     * false so the host handles it.
     */
    override fun handleBackPress(): Boolean {
        val llLanguageRoot = view?.findViewById<LinearLayoutCompat>(ResourceIds.llLanguageRoot)
        if (llLanguageRoot?.visibility == View.VISIBLE) {
            hideLanguagePanel()
            return true
        }
        return false
    }

    override fun setupScroll() {
        scrollToTop(requireView().findViewById<ScrollView>(ResourceIds.svSettings))
    }

    private fun getNextEmoji(): String {
        return try {
            // Any exception while picking falls back to the word Love, so the label still gets
            // text.
            val emojis = this.emojis ?: listOf("❤", "💛", "💙", "💜", "💓", "💗", "💖", "💘", "💝", "💟", "♥", "💕", "😍", "🥰", "😻", "💞").also { this.emojis = it }
            val size = emojis.size
            // The size check keeps nextInt from receiving 0, which it rejects as a bound.
            emojis[if (size > 0) emojiRandom.nextInt(size) else 0]
        } catch (t: Throwable) {
            Logger.logError("getNextEmoji failed", t)
            "Love"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    private fun setRandomEmoji() {
        try {
            // Rebuilt through the HTML helper with a fresh emoji on each resume and on each tap of
            // the label.
            view?.findViewById<TextViewSemiBold>(ResourceIds.tvMadeInIndia)?.text =
                AppUtils.fromHtml("Made in \uD83C\uDDEE\uD83C\uDDF3 with ${getNextEmoji()}")
        } catch (t: Throwable) {
            Logger.logError("setRandomEmoji failed", t)
        }
    }

    private fun hideLanguagePanel() {
        // The panel and its fade backdrop are shown together in the Language row handler and
        // hidden together here.
        view?.findViewById<LinearLayoutCompat>(ResourceIds.llLanguageRoot)?.visibility = View.GONE
        view?.findViewById<View>(ResourceIds.vLanguageFade)?.visibility = View.GONE
    }

    private fun setRandomAppIcon() {
        view?.findViewById<AppCompatImageView>(ResourceIds.ivAppIconInSettings)?.also { iv ->
            val iconRunnable = this.iconRunnable
            // Removing before posting leaves at most one pending callback; since the runnable
            // calls back into this method, the icon changes every five seconds until onPause
            // removes it.
            if (iconRunnable != null) {
                iv.removeCallbacks(iconRunnable)
                iv.postDelayed(iconRunnable, TimeUnit.SECONDS.toMillis(5))
            }
            val icons = appIconResIds
            // With the four hats, nextInt(4) gives an index from 0 to 3; without a Random the
            // first hat is used.
            iv.setImageResource(icons!![if (icons.size > 0 && iconRandom != null) iconRandom!!.nextInt(icons.size) else 0])
        }
    }

    override fun onPause() {
        super.onPause()
        if (iconRunnable != null) {
            // Stops the five-second cycle while paused; onResume restarts it through
            // restartAppIcon.
            view?.findViewById<AppCompatImageView>(ResourceIds.ivAppIconInSettings)?.removeCallbacks(iconRunnable!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextViewMedium>(ResourceIds.tvVersion).text = "Version: ${PackageUtil.versionName(requireContext())}"
        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llRate).setOnClickListener {
            logSettingsClick("Rate")
            AppUtils.openPlayStore(requireContext(), AppUtils.packageName(requireContext()))
        }
        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llShare).setOnClickListener {
            logSettingsClick("Share")
            // Share prefers the configured URL; if config has not arrived or its URL is empty, it
            // shares the Play Store page built from this app's package name.
            if (config != null && !StringUtils.isEmpty(config!!.shareUrl)) {
                AppUtils.shareText(requireContext(), config!!.shareUrl)
            } else {
                AppUtils.shareText(
                    requireContext(),
                    "https://play.google.com/store/apps/details?id=${AppUtils.packageName(
                        requireContext()
                    )}"
                )
            }
        }
        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llEmail).setOnClickListener {
            logSettingsClick("Email")
            // Email, privacy, terms and social rows have no fallback: without config data they
            // only show a toast.
            if (config != null && !StringUtils.isEmpty(config!!.feedbackEmail)) {
                AppUtils.sendEmail(requireContext(), config!!.feedbackEmail)
            } else {
                Logger.toast(requireContext(), R.string.config_data_not_found).report()
            }
        }
        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llPrivacy).setOnClickListener {
            logSettingsClick("Privacy")
            if (config != null && !StringUtils.isEmpty(config!!.privacyUrl)) {
                AppUtils.openUrl(requireContext(), config!!.privacyUrl)
            } else {
                Logger.toast(requireContext(), R.string.config_data_not_found).report()
            }
        }

        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llTerms).setOnClickListener {
            logSettingsClick("Terms")
            if (config != null && !StringUtils.isEmpty(config!!.termsUrl)) {
                AppUtils.openUrl(requireContext(), config!!.termsUrl)
            } else {
                Logger.toast(requireContext(), R.string.config_data_not_found).report()
            }
        }

        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llSocial).setOnClickListener {
            logSettingsClick("Social")
            if (config != null && !StringUtils.isEmpty(config!!.socialMainUrl)) {
                AppUtils.openUrl(requireContext(), config!!.socialMainUrl)
            } else {
                Logger.toast(requireContext(), R.string.config_data_not_found).report()
            }
        }

        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llLanguage).setOnClickListener {
            logSettingsClick("Language")
            requireView().findViewById<LinearLayoutCompat>(ResourceIds.llLanguageRoot).visibility = View.VISIBLE
            requireView().findViewById<View>(ResourceIds.vLanguageFade).visibility = View.VISIBLE
        }

        requireView().findViewById<View>(ResourceIds.vLanguageFade).setOnClickListener {
            logSettingsClick("vLanguageFade")
            hideLanguagePanel()
        }

        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llLanguageRoot).setOnClickListener(EmptyClickListener.NULL_INSTANCE)

        val onClickListener = View.OnClickListener { v ->

            val languageTag = v.tag as? String

            // The tag is the tapped row's view tag, which names the language to apply.
            if (languageTag != null) {

                logLanguageSelected(languageTag)

                // Comparing against the saved tag means reselecting the current language only
                // closes the panel.
                val oldTag = Prefs.getInstance().sharedPreferences?.getString(Prefs.Key.LANGUAGE_KEY, "")
                if (!StringUtils.isEqual(oldTag, languageTag)) {
                    try {
                        Logger.toast(v.context, R.string.please_wait_changing_language)

                        LocaleManager.getInstance().setLocale(v.context, languageTag)
                        // commit writes synchronously, so the new tag is stored before the restart
                        // scheduled below.
                        Prefs.getInstance().sharedPreferences?.edit()?.putString(Prefs.Key.LANGUAGE_KEY, languageTag)?.commit()
                        // Schedules ProcessRestartRunnable 5000 ms later on the calling thread's
                        // looper, here the main thread.
                        Handler().postDelayed(ProcessRestartRunnable(v.context), 5000)

                    } catch (t: Throwable) {
                        Logger.logError("setLanguage failed", t)
                    }
                }

            } else {
                logLanguageFailure()

                val msg = getString(R.string.unable_to_change_language, getString(R.string.please_report_to_dev))
                Logger.toastText(v.context, msg)
                Logger.log(msg)
            }

            // The panel closes after every tap, whether the language changed, was unchanged or
            // failed.
            hideLanguagePanel()
        }

        // Only children whose tag is a String get the listener, so other children of the panel
        // stay without a click handler.
        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llLanguageRoot)
            .children
            .filter { it.tag is String }
            .forEach { it.setOnClickListener(onClickListener) }

        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llRemoveAds).setOnClickListener {
            logSettingsClick("RemoveAdsSettings")
            val intent = Intent(requireContext(), AdditionalActionsActivity::class.java)
            startActivity(intent)
        }

        requireView().findViewById<AppCompatImageView>(ResourceIds.ivAppIconInSettings).setOnClickListener {
            // The log is for premium users only; restartAppIcon returns early for everyone else,
            // so their taps change nothing.
            if (BillingManager.isPremium()) {
                logSettingsClick("logo clicked premium")

            }
            restartAppIcon()
        }

        // The label is shown and tappable only when IndiaDetector.isIndia is true; otherwise it is
        // set to GONE and takes no space.
        if (IndiaDetector.isIndia(requireContext())) {
            requireView().findViewById<TextViewSemiBold>(ResourceIds.tvMadeInIndia)?.visibility = View.VISIBLE
            requireView().findViewById<TextViewSemiBold>(ResourceIds.tvMadeInIndia)?.setOnClickListener {
                setRandomEmoji()
            }
        } else {
            requireView().findViewById<TextViewSemiBold>(ResourceIds.tvMadeInIndia)?.visibility = View.GONE
        }


        requireView().findViewById<LinearLayoutCompat>(ResourceIds.llFont).setOnClickListener {
            logSettingsClick("Font")
            val intent = Intent(requireContext(), FontSettingsActivity::class.java)
            startActivity(intent)
        }
    }

    private fun logSettingsClick(item :String) {
        (activity as? BaseActivity)?.logSelectContent("settings", item)
    }

    private fun logLanguageSelected(languageTag: String?) {
        // Logged as select_content with content_type languageSelection and the chosen tag as
        // item_id.
        val bundle = bundleOf(Pair("content_type", "languageSelection"), Pair("item_id", languageTag))
        logFragmentEvent("select_content", bundle)
    }

    private fun logLanguageFailure() {
        val bundle = Bundle()
        bundle.putString("errorMessage", "languageSelection failed, tag null")

        logFragmentEvent("GeneralError", bundle)
    }

    override fun onResume() {
        super.onResume()

        // The config is requested again on every resume; the callback stores it only on success
        // with a non-null model.
        ConfigManager.instance.requestConfig(object : Callback<ConfigModel?> {
            override fun onResult(status: Boolean, configModel: ConfigModel?) {
                if (status && configModel != null) {
                    config = configModel
                }
            }
        })

        restartAppIcon()
        setRandomEmoji()
    }

    private fun restartAppIcon() {
        // Non-premium users never get the Random, hat list or runnable, so the icon is never
        // cycled for them.
        if (!BillingManager.isPremium()) {
            return
        }
        if (iconRandom == null) {
            iconRandom = Random()
        }
        if (appIconResIds == null) {
            appIconResIds = listOf(R.drawable.hat_1, R.drawable.hat_2, R.drawable.hat_3, R.drawable.hat_4)
        }
        if (iconRunnable == null) {
            // Created once and reused, so removeCallbacks in setRandomAppIcon and onPause target
            // the same instance that was posted.
            iconRunnable = Runnable { setRandomAppIcon() }
        }
        setRandomAppIcon()
    }
}
