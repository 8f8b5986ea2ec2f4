// Stand-in for Play Billing's BillingFlowParams, with its builder a_2 (sku details in field b).
package a.c.a.a;

import java.util.ArrayList;

public class f_2 {

    final ArrayList<j_2> skuDetails;

    f_2(ArrayList<j_2> skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static class a_2 {

        public ArrayList<j_2> b;

        public a_2(Object unused) {
        }

        public f_2 a() {
            return new f_2(b);
        }
    }
}
