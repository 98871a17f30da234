package com.jaltalor.ad.config;

/** Times (ms) of a queue item: when it was made, last loaded, and last finished. */
public final class Stats {
    public long created = System.currentTimeMillis();
    public long lastUsed;
    public long lastFinished;

    @Override
    public String toString() {
        return created + "/" + lastUsed + "/" + lastFinished;
    }
}
