// Stand-in for Play Billing's client: answers unpaid (no purchase is owned until a test calls completePurchase).
package a.c.a.a;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class d extends c {

    private static final g_2 OK = new g_2(0, "");

    // Test hook: the latest client created.
    public static d last;

    private final i_2 purchasesUpdatedListener;
    private final List<h_2> owned = new ArrayList<>();
    private boolean ready;
    // The sku of the latest billing flow launched.
    public String launchedSku;

    public d(boolean enablePendingPurchases, Context context, i_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        last = this;
    }

    @Override
    public void a(a_2 params, b listener) {
        for (h_2 purchase : owned) {
            if (params.a.equals(purchase.c.optString("purchaseToken"))) {
                try {
                    purchase.c.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        listener.a(OK);
    }

    /**
     * Only records the first sku; no purchase screen opens, so a purchase reaches the listener
     * only through completePurchase.
     */
    @Override
    public g_2 b(Activity activity, f_2 params) {
        if (!ready) return i();
        launchedSku = params.skuDetails.get(0).a();
        return OK;
    }

    @Override
    public h_2.b c(String skuType) {
        return new h_2.b(new ArrayList<>(owned));
    }

    /**
     * Marks the client ready and reports OK before returning; the real client binds to the Play
     * service and reports setup later.
     */
    @Override
    public void d(e listener) {
        ready = true;
        listener.a(OK);
    }

    public boolean e() {
        return ready;
    }

    public Future<?> g(Callable<?> task, long timeoutMillis, Runnable onTimeout) {
        FutureTask<?> future = new FutureTask<>(task);
        future.run();
        return future;
    }

    public g_2 i() {
        return v.l;
    }

    public void endConnection() {
        ready = false;
    }

    // Test hook: the user completes a purchase of sku; the purchases-updated listener hears of it.
    public void completePurchase(String sku, boolean acknowledged) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("productId", sku);
        json.put("purchaseState", 1);
        json.put("acknowledged", acknowledged);
        json.put("purchaseToken", "token-" + sku);
        h_2 purchase = new h_2(json.toString());
        owned.add(purchase);
        purchasesUpdatedListener.a(OK, Collections.singletonList(purchase));
    }
}
