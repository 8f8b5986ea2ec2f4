/*
 * Builds banner and reward ads from a JSON ad configuration held in Firebase Remote Config under
 * "ads_config". The configuration is parsed with Gson, the placement matching an AdPlacementIdEnum
 * id is looked up, and its items are filtered by ad type and by the providers listed in
 * SUPPORTED_AD_PLATFORMS. For banners, only the first matching item is used and it is dispatched
 * to the AdColony, Facebook or AdMob builder. For rewards, every matching item is loaded at once
 * and a list is returned. Each ad comes back wrapped in GenericBannerAdView or
 * GenericRewardAdView, whose methods call into the provider SDK object they capture. Failures are
 * caught, reported through reportError, and turned into null or an empty list.
 */
package com.teldevio.similarapps.ads

import app.util.AppUtils
import app.billing.BillingManager
import app.images.Logger
import app.images.anyEmpty
import app.images.findPlacement
import app.images.getChildAt
import app.images.isEmptyList
import app.images.isEmptyText
import app.images.isEqualTo
import app.images.ImageLoader.reportError
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyAdSize
import com.adcolony.sdk.AdColonyAdView
import com.adcolony.sdk.AdColonyAdViewListener
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyReward
import com.adcolony.sdk.AdColonyRewardListener
import com.adcolony.sdk.AdColonyZone
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.get
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.teldevio.similarapps.R

/**
 * Has no fields of its own. Callers share the companion instance, and all per-ad state lives in
 * the anonymous objects that the builder methods return.
 */
class AdsManager {

    /**
     * Each id string is matched against the placement ids in the remote JSON by findPlacement, so
     * renaming a value here breaks the match unless the remote config changes too.
     */
    enum class AdPlacementIdEnum(val id : String) {
        // banner
        AD_BANNER_BOTTOM_MAIN("ad_banner_bottom_main"),
        // viewall
        AD_BANNER_BOTTOM_VIEWALL("ad_banner_bottom_viewall"),
        // info details
        AD_BANNER_BOTTOM_INFO("ad_banner_bottom_info"),
        // info detail
        AD_BANNER_BOTTOM_INFO_DETAIL("ad_banner_bottom_info_detail"),
        AD_FULLSCREEN_SUPPORT("ad_fullscreen_support"),

        ;

    }

    /**
     * The provider strings are compared with equals against item.provider, so matching is exact
     * and case-sensitive. The list is the filter used by both getBannerItem and loadReward; a
     * provider added here without a branch in the when blocks below is only reported as not
     * supported.
     */
    object SUPPORTED_AD_PLATFORMS {
        const val ADCOLONY = "adcolony"
        const val FACEBOOK = "facebook"
        const val ADMOB = "admob"
        val list = listOf(ADMOB, FACEBOOK, ADCOLONY)
    }

    companion object {
        /**
         * Created eagerly when the companion object is first used, and shared by every caller.
         */
        val instance = AdsManager()
    }

    /**
     * only supports 50dp banner
     */
    fun banner(activity: Activity?, apie: AdPlacementIdEnum?, container: ViewGroup?): GenericBannerAdView? {
        // The order of checks is purchase flag, then remote placement, then first usable item,
        // then provider builder. The early returns leave the container untouched, because only
        // bannerPreCondition inside a builder clears it or changes its visibility.
        try {
            val uiStore = BillingManager
            if (uiStore.removeAds) {
                return null
            }

            val adOptions = getAdOptionsFromRemoteConfig(apie, "banner")
            if (adOptions == null || adOptions.items.isEmptyList()) {
                return null
            }

            val bannerItem = getBannerItem(adOptions!!, "banner")
            if (bannerItem == null) {
                reportError("banner foundItem null, probably no supported ad implentation found")
                return null
            }

            // bannerAdmob and bannerFacebook take a Context, and an Activity is a Context. That
            // lets all three references fit one (Activity?, String?, ViewGroup?) function type.
            val generatorF: ((Activity?, String?, ViewGroup?) -> GenericBannerAdView?)?  =
                when(bannerItem.provider) {
                    SUPPORTED_AD_PLATFORMS.ADCOLONY -> this::bannerAdColony
                    SUPPORTED_AD_PLATFORMS.FACEBOOK -> this::bannerFacebook
                    SUPPORTED_AD_PLATFORMS.ADMOB -> this::bannerAdmob
                    else -> null
                }
            if (generatorF == null) {
                reportError("banner ${bannerItem.provider} not supported yet")
                return null
            }

            // The caller must keep the returned handle and call onDestroy on it to release the SDK
            // view. A null result means no banner was built.
            return generatorF(activity, bannerItem.id, container)

        } catch (th: Throwable) {
            reportError("banner " + th.message)
            return null
        }
    }

    /**
     * addView gives the banner the default layout params of the container. Gravity is centred only
     * when the container is a FrameLayout, because otherwise the safe cast yields null and the
     * block is skipped. Reassigning layoutParams makes the change take effect.
     */
    private fun bannerAdView(container: ViewGroup?, bannerView: View?) {
        if (container == null || bannerView == null) {
            return
        }

        container?.addView(bannerView)

        (bannerView?.layoutParams as? FrameLayout.LayoutParams)?.let {
            it.gravity = Gravity.CENTER
            bannerView.layoutParams = it
        }
    }

    private fun bannerAdmob(context: Context?, id: String?, container: ViewGroup?): GenericBannerAdView? {
        try {
            if (!bannerPreCondition(id, container)) {
                return null
            }

            // Uses the AdMob standard BANNER size, a fixed 50dp height, which matches the
            // 50dp-only note on banner.
            val adView = com.google.android.gms.ads.AdView(context)
            adView.adSize = com.google.android.gms.ads.AdSize.BANNER
            adView.adUnitId = id
            // The view is attached before loadAd, so the ad appears in place as soon as the
            // request fills.
            bannerAdView(container, adView)

            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            // onDestroy releases the AdMob view, and any exception is only reported.
            return bannerPostReturn(
                Runnable {
                    adView.destroy()
                }
            )
        } catch (th: Throwable) {
            reportError(th.toString())
            return null
        }
    }

    private fun bannerFacebook(context: Context?, id: String?, container: ViewGroup?): GenericBannerAdView? {
        try {

            if (!bannerPreCondition(id, container)) {
                return null
            }

            // BANNER_HEIGHT_50 keeps the Facebook banner at the same 50dp height as the other
            // providers.
            val adView = com.facebook.ads.AdView(context, id, AdSize.BANNER_HEIGHT_50)
            bannerAdView(container, adView)
            adView.loadAd()

            return bannerPostReturn(
                Runnable {
                    adView.destroy()
                }
            )

        } catch (th: Throwable) {
            reportError(th.toString())
            return null
        }
    }

    private fun bannerAdColony(activity: Activity?, id: String?, container: ViewGroup?): GenericBannerAdView? {
        try {
            // AdColony needs a real Activity and a non-null zone id for configure, so both are
            // checked before bannerPreCondition clears the container.
            if (activity == null || id == null || !bannerPreCondition(id, container)) {
                return null
            }

            // Configures the SDK with the app id from resources and this zone id every time a
            // banner is requested.
            AdColony.configure(activity, activity.getString(R.string.adcolonyAppId), id)
            // The ad view is added only when the request fills, asynchronously. Until then, or if
            // it never fills, the container stays visible and empty after bannerPreCondition.
            AdColony.requestAdView(id, object : AdColonyAdViewListener() {
                override fun onRequestFilled(ad: AdColonyAdView) {
                    bannerAdView(container, ad)
                }

            }, AdColonyAdSize.BANNER)

            // The AdColony view is not known when this returns, so onDestroy finds it as child 0
            // of the container. That works because bannerPreCondition emptied the container before
            // the view was added.
            return bannerPostReturn(Runnable() {
                getChildAt(container, 0)?.let { bannerView ->
                    (bannerView as? AdColonyAdView)?.let { adView ->
                        adView.destroy()
                    }
                }
            })
        } catch (th: Throwable) {
            reportError(th.toString())
            return null
        }
    }

    /**
     * Adapts a cleanup Runnable to GenericBannerAdView. Errors are reported instead of thrown, so
     * callers can invoke onDestroy from lifecycle code without a try block.
     */
    private fun bannerPostReturn(runnable: Runnable): GenericBannerAdView {
        return object : GenericBannerAdView {
            override fun onDestroy() {
                try {
                    runnable.run()
                } catch (th: Throwable) {
                    reportError(th.toString())
                }
            }
        }
    }

    /**
     * Clears previous children so that repeated banner calls on the same container do not stack
     * ads. An empty id hides the container and returns false; otherwise the container is shown and
     * true is returned.
     */
    private fun bannerPreCondition(id: String?, container: ViewGroup?): Boolean {
        try {
            container?.removeAllViews()

            if (id.isEmptyText()) {
                AppUtils.setVisibility(View.GONE, container)
                return false
            }
            AppUtils.setVisibility(View.VISIBLE, container)
            return true
        } catch (th: Throwable) {
            reportError("bannerPreCondition " + th.message)
            return false
        }
    }


    /**
     * Reads and parses the whole remote JSON on every call, with a new Gson each time, then
     * returns the placement whose id equals apie.id. Missing config, a parse failure and a null
     * apie all give null.
     */
    fun getAdOptionsFromRemoteConfig(apie: AdPlacementIdEnum?, adType : String) : AdsDataRemoteConfig.AdPlacementId? {
        try {
            var adsConfig : String? = null
            try {
                val fbRemoteConfig = Firebase.remoteConfig
                adsConfig = fbRemoteConfig["ads_config"].asString()
                // The literal text "null" is treated the same as an empty value, so both mean no
                // configuration.
                if (adsConfig.isEmptyText() || adsConfig.isEqualTo("null")) {
                    adsConfig = null
                }

            } catch (th: Throwable) {
                Logger.logWarning("ads_config remote config fetch failed", th)
                adsConfig = null
            }
            // Reached both when the fetch threw and when the value was blank, because both leave
            // adsConfig null.
            if (adsConfig.isEmptyText()) {
                return null
            }

            var adsConfigRemote: AdsDataRemoteConfig? = null
            val json = Gson()
            try {
                adsConfigRemote = json.fromJson(adsConfig, AdsDataRemoteConfig::class.java)
            } catch (th: Throwable) {
                adsConfigRemote = null
                reportError("${adType} adsConfig null ${th}")
            }
            if (adsConfigRemote == null) {
                reportError("${adType} adsConfig null")
                return null
            }

            // apie is checked only after parsing, so a broken config is still reported even when
            // no placement was requested.
            if (apie == null) {
                return null
            }

            val foundItem = adsConfigRemote?.data.findPlacement(apie.id)
            return foundItem
        } catch (th: Throwable) {
            reportError("getAdOptionsFromRemoteConfig " + th.message)
            return null
        }
    }

    /**
     * Scans items in config order and returns the first one that passes the anyEmpty check on id,
     * provider and type, has a type equal to adType, and has a supported provider. So the config
     * order sets priority. Example with adType "banner": items [reward/admob, banner/unity,
     * banner/facebook] give the third item, because the first has the wrong type and unity is not
     * in the list.
     */
    fun getBannerItem(adOptions: AdsDataRemoteConfig.AdPlacementId, adType : String): AdsDataRemoteConfig.AdPlacementId.AdData? {
        try {
            var foundItem : AdsDataRemoteConfig.AdPlacementId.AdData? = null
            // Callers check isEmptyList first. If items is still null, the !! throws and the catch
            // turns it into a null result.
            for (item in adOptions.items!!) {
                if (item == null || item.id.anyEmpty(item.provider, item.type)) {
                    continue
                }

                if (item.type.isEqualTo(adType)
                    && SUPPORTED_AD_PLATFORMS.list.contains(item.provider)) {
                    foundItem = item
                    break
                }
            }

            return foundItem
        } catch (th: Throwable) {
            reportError("getBannerItem " + th.message)
            return null
        }
    }

    /**
     * Unlike banner, this does not check BillingManager.removeAds. Every usable reward item starts
     * loading at once, and all returned ads report to the same callback.
     */
    fun loadReward(activity: Activity?, apie: AdPlacementIdEnum?, callback: GenericRewardAdView.RewardResult): List<GenericRewardAdView> {
        try {
            if (activity == null) {
                reportError("activity empty")
                return emptyList()
            }

            val adOptions = getAdOptionsFromRemoteConfig(apie, "reward")
            if (adOptions == null || adOptions.items.isEmptyList()) {
                return emptyList()
            }

            // Applies the same item filter as getBannerItem but collects all matches instead of
            // stopping at the first.
            val loadableAds = ArrayList<AdsDataRemoteConfig.AdPlacementId.AdData>()
            for (item in adOptions!!.items!!) {
                if (item == null || item.id.anyEmpty(item.provider, item.type)) {
                    continue
                }

                if (item.type.isEqualTo("reward")
                    && SUPPORTED_AD_PLATFORMS.list.contains(item.provider)) {
                    loadableAds.add(item)
                    // now load all
                }
            }

            if (loadableAds.isEmptyList()) {
                reportError("banner foundItem null, probably no supported ad implentation found")
                return emptyList()
            }

            val generatedAds = ArrayList<GenericRewardAdView>(loadableAds.size)
            for (item in loadableAds) {
                // Rechecks the id so that the item.id!! calls below cannot throw.
                if (item?.id == null) {
                    continue
                }

                // generatedAds keeps config order, minus any item whose builder returned null.
                when(item.provider) {
                    SUPPORTED_AD_PLATFORMS.ADCOLONY -> {
                        val ad = rewardAdColony(activity, item.id!!, callback)
                        ad?.let { generatedAds.add(it) }
                    }
                    SUPPORTED_AD_PLATFORMS.FACEBOOK -> {
                        val ad = rewardFacebook(activity, item.id!!, callback)
                        ad?.let { generatedAds.add(it) }
                    }
                    SUPPORTED_AD_PLATFORMS.ADMOB -> {
                        val ad = rewardAdMob(activity, item.id!!, callback)
                        ad?.let { generatedAds.add(it) }
                    }
                    else -> reportError("loadReward ${item.provider} not supported yet")
                }


            }
            return generatedAds

        } catch (th: Throwable) {
            reportError("loadReward " + th.message)
            return emptyList()
        }
    }

    /**
     * Configures AdColony for this zone, installs the reward listener, and requests an
     * interstitial whose filled ad is captured for later show and destroy calls.
     */
    private fun rewardAdColony(
        activity: Activity,
        id: String,
        rewardResult: GenericRewardAdView.RewardResult?
    ): GenericRewardAdView? {
        try {
            AdColony.configure(activity, activity.getString(R.string.adcolonyAppId), id)

            // AdColony keeps a single global reward listener, so the listener set by the most
            // recent call receives rewards for every AdColony ad.
            AdColony.setRewardListener(object : AdColonyRewardListener {
                override fun onReward(reward: AdColonyReward?) {
                    rewardResult?.onShowComplete()
                }
            })


            // Set asynchronously by onRequestFilled. Until then isReady is false and show and
            // onDestroy do nothing.
            var rewardedVideoAd : AdColonyInterstitial? = null
            AdColony.requestInterstitial(id, object : AdColonyInterstitialListener() {
                override fun onRequestFilled(ad: AdColonyInterstitial?) {
                    rewardedVideoAd = ad
                }

                override fun onRequestNotFilled(zone: AdColonyZone?) {
                    reportError("rewardAdColony onRequestNotFilled ${zone?.zoneID}")
                }

                override fun onClosed(ad: AdColonyInterstitial?) {
                    rewardResult?.onClosed()
                }
            })

            return object : GenericRewardAdView {


                override fun isReady(): Boolean {
                    try {
                        // The comparison with false makes a null ad, meaning not yet filled, count
                        // as not ready, the same as an expired ad.
                        return rewardedVideoAd?.isExpired == false
                    } catch (th: Throwable) {
                        return false
                    }
                }

                override fun onDestroy() {
                    try {
                        rewardedVideoAd?.let { ad ->
                            ad.destroy()
                        }
                    } catch (th: Throwable) {
                        reportError("rewardAdColony onDestroy " + th.message)
                    }
                }

                override fun show() {
                    try {
                        rewardedVideoAd?.let { ad ->
                            ad.show()
                        }
                    } catch (th: Throwable) {
                        reportError("rewardAdColony show " + th.message)
                    }
                }
            }
        } catch (th: Throwable) {
            reportError("rewardAdColony " + th.message)
            return null
        }
    }


    /**
     * Loads with a bare RewardedAdLoadCallback, so load success and failure are not observed here.
     * Readiness is polled through isLoaded instead.
     */
    private fun rewardAdMob(
        activity: Activity,
        id: String,
        rewardResult: GenericRewardAdView.RewardResult?
    ): GenericRewardAdView? {
        try {
            val rewardedAd = RewardedAd(activity, id)
            val adRequest = AdRequest.Builder().build()
            rewardedAd.loadAd(adRequest, RewardedAdLoadCallback())

            return object : GenericRewardAdView {
                override fun isReady(): Boolean {
                    return rewardedAd.isLoaded
                }

                override fun onDestroy() {

                }

                // Callbacks are attached at show time. Closing maps to onClosed, and an earned
                // reward maps to onShowComplete.
                override fun show() {
                    try {
                        var adCallback: RewardedAdCallback = object : RewardedAdCallback() {
                            override fun onRewardedAdOpened() {
                                // Ad opened.
                            }

                            override fun onRewardedAdClosed() {
                                // Ad closed.
                                rewardResult?.onClosed()
                            }

                            override fun onUserEarnedReward(reward: RewardItem) {
                                // User earned reward.
                                rewardResult?.onShowComplete()
                            }

                            override fun onRewardedAdFailedToShow(adError: com.google.android.gms.ads.AdError) {
                                // Ad failed to display
                                reportError("rewardAdMob onRewardedAdFailedToShow() ${adError.message}")
                            }
                        }
                        rewardedAd.show(activity, adCallback)
                    } catch (th: Throwable) {
                        reportError("rewardAdMob show " + th.message)
                    }
                }
            }

        } catch (th: Throwable) {
            reportError("rewardAdMob " + th.message)
            return null
        }
    }

    /**
     * Uses a Facebook interstitial, not a rewarded format, so onShowComplete fires as soon as the
     * ad is displayed rather than after it is watched.
     */
    private fun rewardFacebook(
        activity: Activity,
        id: String,
        rewardResult: GenericRewardAdView.RewardResult?
    ) : GenericRewardAdView? {
        try {
            // Create the interstitial unit with a placement ID.
            val ad = com.facebook.ads.InterstitialAd(activity, id)

            val listener: InterstitialAdListener = object : InterstitialAdListener {
                override fun onInterstitialDisplayed(ad: Ad?) {
                    // Interstitial ad displayed callback
                    rewardResult?.onShowComplete()
                }

                override fun onInterstitialDismissed(ad: Ad?) {
                    // Interstitial dismissed callback
                    rewardResult?.onClosed()
                }

                override fun onError(ad: Ad?, adError: AdError?) {
                    // Ad error callback
                    reportError("rewardFacebook onError() ${adError?.errorMessage}")
                }

                override fun onAdLoaded(ad: Ad?) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                override fun onAdClicked(ad: Ad?) {
                    // Ad clicked callback
                }

                override fun onLoggingImpression(ad: Ad?) {
                    // Ad impression logged callback
                }
            }

            // The listener is set before loadAd, so load errors also reach onError.
            ad.setAdListener(listener)
            ad.loadAd()

            return object : GenericRewardAdView {

                override fun isReady(): Boolean {
                    try {
                        // Ready only once loaded and not invalidated. If the SDK throws here, the
                        // ad counts as not ready.
                        return ad.isAdLoaded && ad.isAdInvalidated == false
                    } catch (th: Throwable) {
                        return false
                    }
                }

                override fun onDestroy() {
                    try {
                        ad.destroy()
                    } catch (th: Throwable) {
                        reportError("rewardFacebook onDestroy " + th.message)
                    }
                }

                override fun show() {
                    try {
                        ad.show()
                    } catch (th: Throwable) {
                        reportError("rewardFacebook show " + th.message)
                    }
                }

            }
        } catch (th: Throwable) {
            reportError("rewardFacebook " + th.message)
            return null
        }
    }

}
