// Stand-in for Play Billing's sku-details timeout: answers the listener with a timeout result.
package a.c.a.a;

public class b0 implements Runnable {

    private final k_2 listener;

    public b0(k_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(new g_2(-3, "Timeout communicating with service."), null);
    }
}
