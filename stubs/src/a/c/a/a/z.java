// Stand-in for Play Billing's sku-details query task: answers OK with one SkuDetails per requested sku.
package a.c.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class z implements Callable<Void> {

    private final List<String> skus;
    private final k_2 listener;

    public z(d client, String skuType, List<String> skus, Object unused, k_2 listener) {
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() {
        List<j_2> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new j_2(sku));
        }
        listener.a(new g_2(0, ""), details);
        return null;
    }
}
