// Stand-in for Play Billing's shared results: l service disconnected, g developer error.
package a.c.a.a;

public final class v {

    public static final g_2 l = new g_2(-1, "Service connection is disconnected.");
    public static final g_2 g = new g_2(5, "Developer error.");

    private v() {
    }
}
