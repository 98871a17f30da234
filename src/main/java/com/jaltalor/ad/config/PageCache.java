package com.jaltalor.ad.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A group of queue items handed to the queue together, after the group's delay. */
public final class PageCache {
    private final int delayMs;
    private final List<Item> entries;

    public PageCache(int delayMs, Item... entries) {
        this.delayMs = delayMs;
        this.entries = new ArrayList<>(Arrays.asList(entries));
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** The delay (ms) before the group is handed to the queue. */
    public int getDelayMs() {
        return delayMs;
    }

    public List<Item> getEntries() {
        return entries;
    }
}
