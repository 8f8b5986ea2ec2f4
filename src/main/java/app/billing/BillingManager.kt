/*
 * Tracks ownership of two in-app products, remove-ads and premium, as boolean preferences keyed by
 * product id, using one shared billing client. startConnection creates the client, and once it is
 * ready queryPurchases loads product details and the current purchases. purchase makes sure
 * details exist, then startPurchaseFlow opens the flow and parks one pending callback. Purchases
 * from the update listener and from the query all pass through handlePurchase, which acknowledges
 * them when needed and then calls grantEntitlement to set the preference and answer that callback.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.base.Callback
import app.base.StatusCallback
import app.images.Logger
import app.images.Prefs
import app.images.StringUtils
import a.c.a.a.b0
import a.c.a.a.c
import a.c.a.a.d
import a.c.a.a.e
import a.c.a.a.f_2
import a.c.a.a.g_2
import a.c.a.a.h_2
import a.c.a.a.i_2
import a.c.a.a.j_2
import a.c.a.a.k_2
import a.c.a.a.v
import a.c.a.a.z
import com.teldevio.similarapps.R

// in-app purchases for removing ads and premium
object BillingManager {
    /**
     * Each product id is also the preference key that grantEntitlement writes and isPremium or
     * removeAds read, so changing an id changes which stored flag is read.
     */
    val removeAdsSku = "sa_remove_ads_1"
    val premiumSku = "sa_premium_1"
    /**
     * Cached by queryPurchases and needed by purchase; stays null until a details query succeeds
     * for that id.
     */
    private var removeAdsDetails: j_2? = null
    private var premiumDetails: j_2? = null
    private var billingClient: c? = null
    /**
     * Set by the connection listener and cleared when the connection is reported lost; while
     * false, startConnection and queryPurchases build a new connection instead of querying.
     */
    private var connected = false
    /**
     * Single slot for the purchase in progress: startPurchaseFlow fills it and grantEntitlement
     * empties it, so a second purchase started first replaces the earlier callback.
     */
    private var pendingSku: String? = null
    private var pendingCallback: Callback<String>? = null

    private val purchaseListener = object : i_2 {
        // Code 0 with a list sends each purchase through handlePurchase; any other code except 1
        // is logged, and code 1 is dropped without logging.
        override fun a(purchaseResult: g_2, purchases: List<h_2>?) {
            try {
                if (purchaseResult.a == 0 && purchases != null) {
                    for (purchase: h_2 in purchases) {
                        handlePurchase(purchase)
                    }
                } else if (purchaseResult.a != 1) {
                    Logger.log("purchasesUpdatedListener failed ${purchaseResult.a} ${purchaseResult.b}")
                }
            } catch (e: Throwable) {
                Logger.logError("purchasesUpdatedListener failed", e)
            }
        }
    }

    private fun handlePurchase(purchase: h_2) {
        try {
            val PURCHASE_STATE_PURCHASED = 1
            // raw state 4 maps to 2, any other raw state counts as purchased
            val purchaseState = if (purchase.c.optInt("purchaseState", 1) != 4) PURCHASE_STATE_PURCHASED else 2
            // A purchase without the acknowledged field counts as already acknowledged and is
            // granted at once; purchases in state 2 grant nothing.
            val finished = purchase.c.optBoolean("acknowledged", true)
            if (purchaseState == PURCHASE_STATE_PURCHASED) {
                if (!finished) {
                    val token = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
                    if (token == null) {
                        throw IllegalArgumentException("Purchase token must be set");
                    }
                    val params = a.c.a.a.a_2(null)
                    params.a = token
                    // The entitlement is granted only inside this callback on a 0 result, so an
                    // unacknowledged purchase is stored later, and not at all if the client is
                    // null or the result is non-zero.
                    billingClient?.a(params) { billingResult ->
                        if (billingResult.a == 0) {
                            grantEntitlement(purchase)
                        }
                    }
                } else {
                    grantEntitlement(purchase)
                }
            }
        } catch (e: Throwable) {
            Logger.logError("handlePurchase failed", e)
        }
    }

    //  to handle this check on screen resume
    fun startConnection(context: Context, statusCallback: StatusCallback?) {
        try {
            if (connected) {
                queryPurchases(context, statusCallback)
                return
            }
            val listener = purchaseListener
            if (listener == null) {
                throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
            }
            billingClient = d(true, context, listener)
            billingClient?.d(object : e {
                override fun a(responseCode: g_2) {
                    // Marked connected for any response code, so a later call goes straight to
                    // queryPurchases instead of reconnecting.
                    connected = true
                    if (responseCode.a == 0) {
                        queryPurchases(context, statusCallback)
                    } else {
                        statusCallback?.onStatus(false)
                    }
                }

                override fun b() {
                    // Try to restart the connection on the next request to
                    // Google Play by calling the startConnection()
                    connected = false
                }
            })
        } catch (e: Throwable) {
            Logger.logError("IaP onResume failed", e)
        }
    }

    fun isPremium(): Boolean {
        return Prefs.getInstance().getBoolean(premiumSku)
    }

    /**
     * The remove-ads SKU is owned.
     */
    val removeAds: Boolean
        get() = Prefs.getInstance().getBoolean(removeAdsSku)

    /**
     * Requests both products' details and reads owned purchases from inside the details callback,
     * so purchases are still checked when the details query fails.
     */
    private fun queryPurchases(context: Context, statusCallback: StatusCallback?) {
        try {
            if (!connected) {
                // Reconnects with no status callback, so the caller passed here gets no answer
                // from this path; the reconnect runs its own query once ready.
                startConnection(context, null)
                return
            }
            val skuList = ArrayList<String>()
            skuList.add(removeAdsSku)
            skuList.add(premiumSku)
            val params = ArrayList(skuList)
            billingClient?.let {
                val skuDetailsListener = object : k_2 {
                    override fun a(billingResult: g_2, skuDetailsList: MutableList<j_2>?) {
                        if (billingResult.a == 0 && skuDetailsList != null) {
                            for (skuDetails: j_2 in skuDetailsList) {
                                if (StringUtils.isEqual(skuDetails.a(), removeAdsSku)) {
                                    removeAdsDetails = skuDetails
                                }
                                if (StringUtils.isEqual(skuDetails.a(), premiumSku)) {
                                    premiumDetails = skuDetails
                                }
                            }
                        }
                        try {
                            if (!connected) {
                                startConnection(context, null)
                            } else {
                                var purchases: List<h_2>? = null
                                val result = billingClient?.c("inapp");
                                if (result != null) {
                                    purchases = result.a
                                }
                                if (purchases != null) {
                                    // Both flags are cleared before replaying owned purchases, so
                                    // a product missing from the list ends up unowned; an
                                    // unacknowledged one is set again only after its
                                    // acknowledgement returns.
                                    Prefs.getInstance().putBoolean(removeAdsSku, false)
                                    Prefs.getInstance().putBoolean(premiumSku, false)
                                    for (purchase: h_2 in purchases) {
                                        handlePurchase(purchase)
                                    }
                                }
                                // Reported true even when the details query failed, so the cached
                                // details may still be null.
                                statusCallback?.onStatus(true)
                            }
                        } catch (e: Throwable) {
                            Logger.logError("queryPurchases failed", e)
                        }
                    }
                }
                val client = it as d
                // When e() returns false or g(...) returns null, the listener is called directly
                // with a result and a null list, so the purchase check still runs.
                if (!client.e()) {
                    skuDetailsListener.a(v.l, null)
                } else if (TextUtils.isEmpty("inapp")) {
                    a.f.b.c.h.k.b.h("BillingClient", "Please fix the input params. SKU type can't be empty.")
                    skuDetailsListener.a(v.g, null)
                } else {
                    if (client.g(z(client, "inapp", params, null, skuDetailsListener), 30000L, b0(skuDetailsListener)) == null) {
                        skuDetailsListener.a(client.i(), null)
                    }
                }
            }
        } catch (e: Throwable) {
            Logger.logError("querySkuDetails failed", e)
        }
    }

    /**
     * Sets the flag for whatever productId the purchase carries, and answers the pending callback
     * only when the ids match, clearing it so it fires once.
     */
    private fun grantEntitlement(purchase: h_2) {
        val sku = purchase.c.optString("productId")
        Prefs.getInstance().putBoolean(sku, true)
        if (StringUtils.isEqual(pendingSku, sku)) {
            pendingCallback?.onResult(true, sku)
            pendingCallback = null
            pendingSku = null
        }
    }

    fun purchase(activity: Activity, sku: String?, callback: Callback<String>) {
        try {
            // Any sku other than premiumSku, null included, selects the remove-ads details.
            val details = if (sku == premiumSku) premiumDetails else removeAdsDetails
            if (!connected || details == null) {
                // The status is ignored: after connecting, details are reread, and a null value
                // makes startPurchaseFlow show the retry toast.
                startConnection(activity, object : StatusCallback {
                    override fun onStatus(status: Boolean) {
                        // details are loaded while connecting
                        val loadedDetails = if (sku == premiumSku) premiumDetails else removeAdsDetails
                        startPurchaseFlow(activity, loadedDetails, callback)
                    }
                })
            } else {
                startPurchaseFlow(activity, details, callback)
            }
        } catch (e: Throwable) {
            Logger.logError("startPurchase failed", e)
        }
    }

    private fun startPurchaseFlow(activity: Activity, skuDetails: j_2?, callback: Callback<String>?) {
        if (skuDetails == null) {
            Logger.toast(activity, "Failed to initiate purchase, Please retry")
            Logger.log("startPurchaseFlow failed, skuDetails null")
            return
        }
        try {
            val responseCode: Int?
            val flowParamsBuilder = f_2.a_2(null)
            flowParamsBuilder.b = ArrayList<j_2>().apply { add(skuDetails) }
            val flowParams = flowParamsBuilder.a()
            val result = billingClient?.b(activity, flowParams);
            responseCode = if (result == null) null else result.a
            // Only a 0 result parks the callback for grantEntitlement; failures only toast and
            // log, so the callback never hears of them. A null client gives a null code and takes
            // the failure branch.
            if (responseCode == 0) {
                pendingCallback = callback
                pendingSku = skuDetails.a()
            } else {
                Logger.toastRes(activity, R.string.failed_purchase)
                Logger.log("startPurchaseFlow failed, $responseCode")
            }
        } catch (e: Throwable) {
            Logger.toastRes(activity, R.string.failed_purchase)
            Logger.logError("startPurchaseFlow failed", e)
        }
    }
}
