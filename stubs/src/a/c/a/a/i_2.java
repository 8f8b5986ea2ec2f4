// Stand-in for Play Billing's PurchasesUpdatedListener.
package a.c.a.a;

import java.util.List;

public interface i_2 {
    void a(g_2 result, List<h_2> purchases);
}
