/*
 * A shared Runnable that shows the ad at the COIN position through the AdManager singleton.
 * VideoItemView posts it 600 ms after a correct answer.
 */
package com.belranex.answer.video;

import base.app.core.util.ad.AdManager;
import base.app.core.util.ad.AdPosition;

public final class CoinRewardRunnable implements Runnable {

    public static final CoinRewardRunnable instance = new CoinRewardRunnable();

    @Override
    public final void run() {
        AdManager.Companion.getInstance().showAd(AdPosition.COIN);
    }
}
