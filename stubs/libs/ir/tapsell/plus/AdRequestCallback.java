/* Stand-in for the Tapsell Plus ad SDK's request callback (a stand-in: ad networks are not
   rebuilt; the stand-in SDK only ever calls error). */
package ir.tapsell.plus;

public abstract class AdRequestCallback {
    public void response() {
    }

    public void error(String message) {
    }
}
