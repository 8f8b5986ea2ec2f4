// Stand-in for Play Billing's BillingClientStateListener: a setup finished, b disconnected.
package a.c.a.a;

public interface e {
    void a(g_2 result);

    void b();
}
