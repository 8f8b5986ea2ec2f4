// Stand-in for Play Billing's Purchase: its JSON (productId, purchaseState, acknowledged, purchaseToken) in field c.
package a.c.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class h_2 {

    public final JSONObject c;

    public h_2(String json) throws JSONException {
        c = new JSONObject(json);
    }

    // Stand-in for Play Billing's PurchasesResult: the purchases in field a.
    public static class b {

        public final List<h_2> a;

        public b(List<h_2> a) {
            this.a = a;
        }
    }
}
