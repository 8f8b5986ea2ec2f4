/*
 * Runs one of four actions from an AdditionalActionsActivity, chosen by id: 0 buys the remove-ads
 * product, 1 shows a reward video, 2 buys the premium product, and 3 opens the app's store page
 * using its own package name. Each action first logs a select-content event under
 * "additionalActivity", then does its work. The target must be an AdditionalActionsActivity for
 * every id, because each branch casts it. Any other id reaches throw null, which raises a
 * NullPointerException.
 */
package app.additional;

import app.base.BaseActivity;
import app.billing.BillingManager;

import app.util.AppUtils;

import com.teldevio.similarapps.additional.AdditionalActionsActivity;

// Shared runnable; id selects the additional action to perform.
public final class AdditionalActionRunnable
        implements Runnable {
    public final int id;
    public final Object target;

    public AdditionalActionRunnable(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.id;
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        throw null;
                    }
                    ((AdditionalActionsActivity)this.target).logSelectContent("additionalActivity", "rate");
                    AdditionalActionsActivity activity = (AdditionalActionsActivity)this.target;
                    // The package name comes from the same activity, so the page opened is the
                    // running app's own listing.
                    AppUtils.openPlayStore(activity, AppUtils.packageName(activity));
                    return;
                }
                BaseActivity additionalActionsActivity = (AdditionalActionsActivity)this.target;
                additionalActionsActivity.logSelectContent("additionalActivity", BillingManager.INSTANCE.getPremiumSku());
                BillingManager billingManager = BillingManager.INSTANCE;
                AdditionalActionsActivity activity = (AdditionalActionsActivity)this.target;
                // The purchase result goes to the activity's own purchaseListener. The SKU is read
                // again from BillingManager, so the logged value and the purchased value come from
                // the same getter.
                billingManager.purchase(activity, BillingManager.INSTANCE.getPremiumSku(), activity.purchaseListener);
                return;
            }
            ((AdditionalActionsActivity)this.target).logSelectContent("additionalActivity", "showRewardVideo");
            AdditionalActionsActivity.showRewardVideo((AdditionalActionsActivity)this.target);
            return;
        }
        BaseActivity additionalActionsActivity = (AdditionalActionsActivity)this.target;
        additionalActionsActivity.logSelectContent("additionalActivity", BillingManager.INSTANCE.getRemoveAdsSku());
        BillingManager billingManager = BillingManager.INSTANCE;
        AdditionalActionsActivity activity = (AdditionalActionsActivity)this.target;
        // This mirrors id 2 but uses the remove-ads SKU. Both purchase paths report to the same
        // activity listener.
        billingManager.purchase(activity, BillingManager.INSTANCE.getRemoveAdsSku(), activity.purchaseListener);
    }
}
