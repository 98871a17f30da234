package com.jaltalor.ad.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A group of queue items handed to the queue together. */
public final class PageCache {
    private final List<Item> entries;

    public PageCache(Item... entries) {
        this.entries = new ArrayList<>(Arrays.asList(entries));
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public int getCount() {
        return entries.size();
    }

    public List<Item> getEntries() {
        return entries;
    }
}
