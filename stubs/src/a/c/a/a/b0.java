// Stand-in for Play Billing's sku-details timeout task: the stand-in client answers at once, so it never runs.
package a.c.a.a;

public class b0 implements Runnable {

    public b0(k_2 listener) {
    }

    @Override
    public void run() {
    }
}
