// Stand-in for Play Billing's SkuDetails: a() is the sku id.
package a.c.a.a;

public class j_2 {

    private final String sku;

    public j_2(String sku) {
        this.sku = sku;
    }

    public String a() {
        return sku;
    }
}
