/*
 * Holds seven lists of ad ID strings, each starting as an empty array rather than null, and
 * supports copying, overlay merging and emptiness checks over them. Both copy and merge go through
 * ArrayUtils.copyOf for each array. merge only replaces an array when the source's array is
 * non-null and non-empty, so an empty incoming list never wipes a stored one. isEqual relies on
 * toString, which joins every array in a fixed field order, so equality depends on both the
 * element values and their order.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;
import com.alibaba.fastjson.annotation.JSONField;
import com.jaltalor.common.ArrayUtils;

/**
 * 广告ID配置
 */
public class AdIds {
    /**
     * Empty-array defaults let toString's String.join and isEmpty work on a fresh instance. A null
     * assigned to any of these makes toString throw a NullPointerException, while isEmpty and
     * merge treat null as empty.
     */
    public String[] cpIds = new String[0];
    public String[] hfIds =new String[0];
    public String[] jlIds =new String[0];
    public String[] kpIds =new String[0];
    public String[] qpIds =new String[0];
    public String[] xftbIds =new String[0];
    public String[] ysIds =new String[0];
    // 比较两个对象的字符串形式是否相等
    public boolean isEqual(AdIds entity) {
        // Throws NullPointerException when entity is null. Order counts: cpIds {"a","b"} and
        // {"b","a"} join into different text and compare unequal.
        return  this.toString().equals(entity.toString());
    }

    /**
     * 判断给定的ID数组是否为空
     *
     * @param ids 要检查的ID数组
     * @return ids 为 null 或长度为 0 时返回 true
     */
    private boolean isIdsEmpty(String[] ids) {
        return ids == null || ids.length == 0;
    }

    /**
     * 判断所有ID数组是否都为空
     *
     * @return 全部为空时返回 true
     */
    @JSONField(serialize = false)
    public boolean isEmpty() {
        // The serialize = false annotation stops fastjson from writing this getter out as an extra
        // property. The result is true only when each of the seven arrays is null or zero-length.
        return isIdsEmpty(cpIds) && isIdsEmpty(hfIds) && isIdsEmpty(jlIds) && isIdsEmpty(kpIds) && isIdsEmpty(qpIds) && isIdsEmpty(xftbIds) && isIdsEmpty(ysIds);
    }

    /**
     * 复制当前对象
     *
     * @return 新的副本
     */
    public AdIds copy() {
        AdIds result = new AdIds();
        result.cpIds = ArrayUtils.copyOf(cpIds);
        result.hfIds = ArrayUtils.copyOf(hfIds);
        result.jlIds = ArrayUtils.copyOf(jlIds);
        result.kpIds = ArrayUtils.copyOf(kpIds);
        result.qpIds = ArrayUtils.copyOf(qpIds);
        result.xftbIds = ArrayUtils.copyOf(xftbIds);
        result.ysIds = ArrayUtils.copyOf(ysIds);
        return result;
    }

    /**
     * 用给定对象中不为空的ID数组覆盖当前的值
     *
     * @param from 要合并的对象
     */
    public void merge(AdIds from) {
        // A null or empty array in from leaves the current value in place. For example, merging
        // from.cpIds = {} over cpIds = {"x"} keeps {"x"}. Throws NullPointerException when from is
        // null.
        if (checkArrayIsNotEmpty(from.cpIds)) {
            cpIds = ArrayUtils.copyOf(from.cpIds);
        }
        if (checkArrayIsNotEmpty(from.hfIds)) {
            hfIds = ArrayUtils.copyOf(from.hfIds);
        }
        if (checkArrayIsNotEmpty(from.jlIds)) {
            jlIds = ArrayUtils.copyOf(from.jlIds);
        }
        if (checkArrayIsNotEmpty(from.kpIds)) {
            kpIds = ArrayUtils.copyOf(from.kpIds);
        }
        if (checkArrayIsNotEmpty(from.qpIds)) {
            qpIds = ArrayUtils.copyOf(from.qpIds);
        }
        if (checkArrayIsNotEmpty(from.xftbIds)) {
            xftbIds = ArrayUtils.copyOf(from.xftbIds);
        }
        if (checkArrayIsNotEmpty(from.ysIds)) {
            ysIds = ArrayUtils.copyOf(from.ysIds);
        }
    }

    /**
     * 确认数组不为空
     *
     * @param ids 要检查的ID数组
     * @return 不为 null 且长度大于 0 时返回 true
     */
    private boolean checkArrayIsNotEmpty(String[] ids) {
        return ids != null && ids.length > 0;
    }

    @Override
    public String toString() {
        // Each array is joined with a decoded separator and preceded by a decoded label, in
        // declaration order; isEqual compares the resulting strings.
        return StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), cpIds) + ""
                + StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), hfIds) + ""
                + StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), jlIds) + ""
                + StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), kpIds) + ""
                + StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), qpIds) + ""
                + StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), xftbIds) + ""
                + StringDecoder.decode(new byte[]{}, "")
                + String.join(StringDecoder.decode(new byte[]{}, ""), ysIds) + "";
    }
}
