/*
 * Holds an array of unit IDs and hands them out round-robin from a start index taken from the
 * clock, building one item per ID through the subclass's create.
 */
package com.jaltalor.ad.cache;

import android.text.TextUtils;

import com.StringDecoder;
import com.jaltalor.ad.floaticon.AdBase;
import com.jaltalor.common.ArrayUtils;
import com.jaltalor.common.LogUtils;

/**
 * 单位 ID 轮询基类。 维护单位 ID 列表，提供轮询指针，并按轮询到的 ID 创建实例。
 */
public abstract class IdRotator<T extends AdBase> {

    /**
     * Starts empty, so nextId and createNext return null until setIds supplies IDs.
     */
    private String[] unitIds = new String[0];

    private int cursor = 0;

    public final String tag;

    protected IdRotator(String tag) {
        this.tag = tag;
    }

    /**
     * Stores the given array itself and picks a new start index; a null array fails with a
     * NullPointerException once its length is read.
     */
    protected void setIds(String[] ids) {
        LogUtils.info(tag + StringDecoder.decode(new byte[]{}, "") + ArrayUtils.format(ids));
        unitIds = ids;
        resetCursor();
    }

    // 以当前时间取模，随机选取起始位置
    private void resetCursor() {
        if (unitIds.length != 0) {
            // Three IDs and a clock ending in 1001 ms give cursor 2; an empty array leaves cursor
            // unchanged, and nextIndex then ignores it.
            cursor = (int) (System.currentTimeMillis() % unitIds.length);
        }
    }

    public int getIdCount() {
        return unitIds.length;
    }

    protected boolean isEmpty() {
        return unitIds.length == 0;
    }

    protected int nextIndex() {
        if (unitIds.length == 0) {
            return 0;
        }
        var result = cursor;
        // With three IDs, cursor 2 returns 2 and moves to 0.
        cursor = (cursor + 1) % unitIds.length;
        return result;
    }

    private String idAt(int i) {
        return unitIds[i];
    }

    protected String nextId() {
        return unitIds.length == 0 ? null : idAt(nextIndex());
    }

    public T createNext() {
        var id = nextId();
        // Returns null when no IDs are set and also for a null or empty ID entry.
        return TextUtils.isEmpty(id) ? null : create(id);
    }

    protected abstract T create(String id);
}
