// Stand-in for Play Billing's BillingClient: a acknowledge, b launch flow, c query purchases, d start connection.
package a.c.a.a;

import android.app.Activity;

public abstract class c {

    public abstract void a(a_2 params, b listener);

    public abstract g_2 b(Activity activity, f_2 params);

    public abstract h_2.b c(String skuType);

    public abstract void d(e listener);
}
