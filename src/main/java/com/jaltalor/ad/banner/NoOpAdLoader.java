package com.jaltalor.ad.banner;

import com.jaltalor.ad.AdType;

/**
 * A flow without an ad: it reports itself finished at once.
 */
public class NoOpAdLoader extends BaseAd {

    public NoOpAdLoader() {
        super(AdType.SECONDARY, -1, false);
    }

    @Override
    public void start() {
        eventHub.notifyFinished(this);
    }
}
