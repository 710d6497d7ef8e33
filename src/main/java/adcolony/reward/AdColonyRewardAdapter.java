/*
 * Keeps the c object passed to the constructor in a public final field of an AdColony reward
 * listener.
 */
package adcolony.reward;

import com.adcolony.sdk.AdColonyRewardListener;

import ir.tapsell.plus.y.c.c;

public final class AdColonyRewardAdapter implements AdColonyRewardListener {

    public final c adapter;

    public AdColonyRewardAdapter(c adapter) {
        this.adapter = adapter;
    }
}
