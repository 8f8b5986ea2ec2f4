// Stand-in for Play Billing's AcknowledgePurchaseResponseListener.
package a.c.a.a;

public interface b {
    void a(g_2 result);
}
