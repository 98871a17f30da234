package com.jaltalor.ad.config;

/** A queued ad request: the loader's name and the delay (ms) before it loads. */
public final class Item {
    public final String name;
    public final String label;
    public final long delayMs;
    public final Stats stats = new Stats();

    private Item(String name, long delayMs) {
        this.name = name;
        this.delayMs = delayMs;
        this.label = name + "+" + delayMs + "ms";
    }

    public static Item of(String name) {
        return of(name, 0);
    }

    public static Item of(String name, long delayMs) {
        return new Item(name, delayMs);
    }

    @Override
    public String toString() {
        return label;
    }
}
