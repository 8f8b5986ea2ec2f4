// Stand-in for Play Billing's BillingResult: response code a (0 OK, 1 user cancelled, -1 disconnected, 5 developer error, 6 error), debug message b.
package a.c.a.a;

public class g_2 {

    public int a;
    public String b;

    public g_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
