/*
 * Shows a screen of extra actions (remove ads, support, suggest apps, premium, feedback, rate),
 * each drawn as a row inside the llHost layout. The rows are rebuilt on every resume, and they
 * follow a JSON order from remote config or a fixed default order. The ads row is left out when
 * the remove-ads preference is set, and the premium row is left out for premium users. Reward ads
 * are loaded in onCreate and reloaded after each close. The first ready reward ad is shown on
 * request, and all of them are destroyed with the activity. A purchase callback shows a result
 * toast and schedules a delayed refresh.
 */
package com.teldevio.similarapps.additional

import app.util.AppUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.additional.AdditionalActionRunnable
import app.additional.FeedbackEmailRunnable
import app.additional.RefreshRunnable
import app.additional.RunClickListener
import app.additional.StringListToken
import app.base.BaseActivity
import app.base.Callback
import app.billing.BillingManager
import app.images.ImageLoader
import app.images.Logger
import app.images.Prefs
import app.images.StringUtils
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.teldevio.similarapps.R
import com.teldevio.similarapps.ads.AdsManager
import com.teldevio.similarapps.ads.GenericRewardAdView
import com.teldevio.similarapps.views.textview.TextViewBold
import com.teldevio.similarapps.views.textview.TextViewMedium
import java.util.concurrent.TimeUnit

class AdditionalActionsActivity : BaseActivity() {
    /**
     * Reward ad views in the order showRewardVideo tries them; null until the first load returns.
     */
    private var rewardAd: List<GenericRewardAdView>? = null
    /**
     * Created lazily by getCachedView. A null lookup is stored but still reads as a miss, so a
     * missing view is searched for again on each call.
     */
    private var viewCache: HashMap<Int, View>? = null
    @JvmField
    val purchaseListener: Refresher = object : Refresher() {
        override fun onResult(success: Boolean, item: String?) {
            // Nothing happens once the activity is destroyed, so no toast or delayed task targets
            // a dead activity.
            if (!AppUtils.isActivityDestroyed(this@AdditionalActionsActivity)) {
                // The refresh is scheduled two seconds later whether or not the purchase
                // succeeded.
                handler.postDelayed(
                    RefreshRunnable(this),
                    TimeUnit.SECONDS.toMillis(2)
                )
                if (success) {
                    logSelectContent(
                        "additionalActivity", "Purchase success " + item
                    )
                    // The premium SKU gets the premium message, and any other successful item gets
                    // the ads-removed message.
                    if (StringUtils.isEqual(item, BillingManager.premiumSku)) {
                        try {
                            Toast.makeText(
                                this@AdditionalActionsActivity,
                                getString(R.string.premium_success),
                                Toast.LENGTH_LONG
                            ).show()
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                    } else {
                        try {
                            Toast.makeText(
                                this@AdditionalActionsActivity,
                                getString(R.string.ads_remove_success),
                                Toast.LENGTH_LONG
                            ).show()
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * The purchase listener; its outer activity is the one refreshed after a purchase.
     */
    abstract inner class Refresher : Callback<String> {
        fun getOuter(): AdditionalActionsActivity = this@AdditionalActionsActivity
    }

    /**
     * Holds resource ids for the row's title, description and icon, plus the runnable its click
     * listener wraps.
     */
    class ActionItem(val titleRes: Int, val descriptionRes: Int, val iconRes: Int, val onClick: Runnable)

    companion object {
        @JvmStatic
        fun refreshActions(context: AdditionalActionsActivity) {
            context.buildActionList()
        }

        @JvmStatic
        fun showRewardVideo(context: AdditionalActionsActivity) {
            try {
                // Ads are checked in list order, and only the first ready one is shown. For
                // example, with three ads where only the second is ready, the second is shown and
                // the third is never checked.
                if (!StringUtils.isEmpty(context.rewardAd)) {
                    var isCompleted = false
                    val adArr = context.rewardAd!!
                    val length = adArr.size
                    var i = 0
                    while (true) {
                        if (i >= length) {
                            break
                        }
                        val currentRewardAd = adArr[i]
                        if (currentRewardAd.isReady()) {
                            isCompleted = true
                            currentRewardAd.show()
                            break
                        }
                        i++
                    }
                    // The wait toast appears when no ad in the list is ready.
                    if (!isCompleted) {
                        Logger.toast(context, R.string.please_wait_ad)
                    }
                    // Returning here keeps the empty-list toast below from showing a second time.
                    return
                }
                Logger.toast(context, R.string.please_wait_ad)
            } catch (th: Throwable) {
                ImageLoader.reportError("AdditionalActivity showRewardVideo " + th.message)
            }
        }

        @JvmStatic
        fun reloadRewardAd(context: AdditionalActionsActivity) {
            context.createAndLoadRewardedAd()
        }
    }

    private fun createAndLoadRewardedAd() {
        try {
            // loadReward returns a list; showRewardVideo tries its entries in order. The list it
            // replaces is released first.
            rewardAd?.forEach { it.onDestroy() }
            rewardAd = AdsManager.instance.loadReward(
                this, AdsManager.AdPlacementIdEnum.AD_FULLSCREEN_SUPPORT,
                object : GenericRewardAdView.RewardResult {
                    override fun onShowComplete() {
                        Logger.toast(this@AdditionalActionsActivity, R.string.thank_you_for_your_support)
                    }

                    // A closed ad cannot be shown again, so a fresh list is loaded, and the old
                    // list is destroyed first.
                    override fun onClosed() {
                        reloadRewardAd(this@AdditionalActionsActivity)
                    }
                })
        } catch (th: Throwable) {
            ImageLoader.reportError("AdditionalActivity createAndLoadRewardedAd " + th.message)
        }
    }

    private fun buildActionList() {
        // The billing connection is started on every rebuild, with no callback.
        BillingManager.startConnection(this@AdditionalActionsActivity, null)
        // Keys here must match the entries of the order list, because only matching keys are
        // drawn.
        val itemList: MutableMap<String, ActionItem> = HashMap()
        // One feedback runnable is shared by the suggest row and the feedback row.
        val feedbackRun = FeedbackEmailRunnable(this)
        val isRemoveAds = Prefs.getInstance().getBoolean(
            BillingManager.removeAdsSku
        )
        // The ads row is added only while the stored remove-ads flag is false.
        if (!isRemoveAds) {
            itemList["ads"] = ActionItem(
                R.string.remove_ads,
                R.string.buy_the_full_version,
                R.drawable.no_ads,
                AdditionalActionRunnable(0, this)
            )
        }
        itemList["support"] = ActionItem(
            R.string.support_the_developer, R.string.support_dev_desc,
            R.drawable.play_round, AdditionalActionRunnable(1, this)
        )
        itemList["suggest"] = ActionItem(
            R.string.suggest_new_apps,
            R.string.suggest_new_apps_desc,
            R.drawable.plus_round,
            feedbackRun
        )
        // The premium row is added only for users who are not premium.
        if (!BillingManager.isPremium()) {
            itemList["premium"] = ActionItem(
                R.string.like_our_app_a_lot, R.string.like_our_app_alot_desc,
                R.drawable.money_round, AdditionalActionRunnable(2, this)
            )
        }
        itemList["feedback"] = ActionItem(R.string.feedback, R.string.feedback_desc, R.drawable.feedback_round, feedbackRun)
        itemList["rate"] = ActionItem(R.string.rate_us, R.string.rate_us_desc, R.drawable.start_round, AdditionalActionRunnable(3, this))
        // The display order may be overridden by a JSON list in remote config
        val order = try {
            FirebaseRemoteConfig.getInstance().getValue("additional_order")
        } catch (th: Throwable) {
            Logger.error("additional_order remote config fetch failed", th)
            null
        }
        var data = try {
            order?.asString()
        } catch (th: Throwable) {
            Logger.error("additional_order remote config fetch failed", th)
            null
        }
        // An empty value, or the literal text "null", is treated as no override.
        if (StringUtils.isNullOrEmpty(data) || StringUtils.isEqual(
                data,
                "null"
            )
        ) {
            data = null
        }
        var actionList: List<String>? = null
        if (!StringUtils.isNullOrEmpty(data)) {
            try {
                // The value is parsed as a list of strings. Malformed JSON is logged and leaves
                // actionList null, so the default order is used.
                actionList = Gson().fromJson(data, StringListToken().type)
            } catch (t: Throwable) {
                Logger.error("AdditionalActionsActivity parsing failed", t)
            }
        }
        // The default order is used when there is no remote value or it fails to parse.
        if (actionList == null) {
            val defaultList = mutableListOf<String>(
                "ads", "support", "suggest",
                "premium", "feedback", "rate"
            )
            actionList = ArrayList(defaultList)
        }
        // Views are touched only while the activity is alive.
        if (!AppUtils.isActivityDestroyed(this)) {
            val layout = getCachedView(R.id.llHost) as LinearLayoutCompat?
            layout?.removeAllViews()
            // The order list decides which rows appear and in what order. A key with no item is
            // skipped, and a repeated key adds its row twice. For example, ["rate","ads","x"] with
            // ads removed gives only the rate row.
            for (key in actionList) {
                val action = StringUtils.getValue(
                    itemList,
                    key
                )
                if (action != null) {
                    // The host is passed so the row gets its layout params, but the row is not
                    // attached here; addView below attaches it.
                    val view = LayoutInflater.from(this@AdditionalActionsActivity)
                        .inflate(
                            R.layout.additional_actions_list_item,
                            getCachedView(R.id.llHost) as LinearLayoutCompat?, false
                        )
                    view.findViewById<TextViewBold>(R.id.tvTitle).setText(
                        action.titleRes
                    )
                    view.findViewById<TextViewMedium>(R.id.tvDesc).setText(
                        action.descriptionRes
                    )
                    view.findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(
                        action.iconRes
                    )
                    // Tapping the row hands the action item to RunClickListener.
                    view.setOnClickListener(
                        RunClickListener(action)
                    )
                    val host = getCachedView(R.id.llHost) as LinearLayoutCompat?
                    host?.addView(view)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_actions)
        // Reward ads load once per creation, while the rows are built in onResume, which runs
        // after onCreate.
        createAndLoadRewardedAd()
    }

    override fun getAdPlacement(): AdsManager.AdPlacementIdEnum? {
        return null
    }

    /**
     * Each reward ad is released first. Errors are only reported, so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            val ads = rewardAd
            if (ads != null) {
                for (next in ads) {
                    next.onDestroy()
                }
            }
        } catch (th: Throwable) {
            ImageLoader.reportError("AdditionalActivity onDestroy " + th.message)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding on each resume lets purchase or preference changes show when the user
        // returns.
        buildActionList()
    }

    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        // The first lookup for an id falls through to findViewById and stores the result. Later
        // calls for a found view skip the search.
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }
}
