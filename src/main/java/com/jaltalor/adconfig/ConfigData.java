/*
 * Carries a response code, a set of numeric and string settings, and ad ID lists, with a
 * field-by-field copy and a text-based comparison of the settings. copy duplicates every
 * ConfigFields value and calls AdIds.copy for the ID lists, while isDataEqual compares two field
 * sets by the text that dataToString builds. A field added to ConfigFields must also be added to
 * both copy and dataToString, or copies drop it and comparisons ignore it.
 */
package com.jaltalor.adconfig;

import com.StringDecoder;

public class ConfigData {
    public int code;
    public ConfigFields data = new ConfigFields();
    public AdIds adData = new AdIds();

    public ConfigData copy() {
        ConfigData o = new ConfigData();
        o.code = this.code;
        o.data.c00 = this.data.c00;
        o.data.c01 = this.data.c01;
        o.data.c02 = this.data.c02;
        o.data.c03 = this.data.c03;
        o.data.c04 = this.data.c04;
        o.data.c05 = this.data.c05;
        o.data.c06 = this.data.c06;
        o.data.c07 = this.data.c07;
        o.data.c08 = this.data.c08;
        o.data.c09 = this.data.c09;
        o.data.c10 = this.data.c10;
        o.data.c11 = this.data.c11;
        o.data.ds = this.data.ds;
        o.data.b01 = this.data.b01;
        o.adData = this.adData.copy();
        return o;
    }

    public static String dataToString(ConfigFields value){
        // int fields render as decimal text and a null ds renders as "null", so a null ds matches
        // another null ds in isDataEqual.
        return StringDecoder.decode(new byte[]{}, "") + value.c00
                + StringDecoder.decode(new byte[]{}, "") + value.c01
                + StringDecoder.decode(new byte[]{}, "") + value.c02
                + StringDecoder.decode(new byte[]{}, "") + value.c03
                + StringDecoder.decode(new byte[]{}, "") + value.c04
                + StringDecoder.decode(new byte[]{}, "") + value.c05
                + StringDecoder.decode(new byte[]{}, "") + value.c06
                + StringDecoder.decode(new byte[]{}, "") + value.c07
                + StringDecoder.decode(new byte[]{}, "") + value.c08
                + StringDecoder.decode(new byte[]{}, "") + value.c09
                + StringDecoder.decode(new byte[]{}, "") + value.c10
                + StringDecoder.decode(new byte[]{}, "") + value.c11
                + StringDecoder.decode(new byte[]{}, "") + value.ds
                + StringDecoder.decode(new byte[]{}, "") + value.b01 + "";
    }
    public boolean isDataEqual(ConfigFields config) {
        // A null argument returns false instead of throwing, but this.data is still dereferenced,
        // so a null data field throws.
        if(config!=null){
            return dataToString(this.data).equals(dataToString(config));
        } else {
            return false;
        }
    }

    /**
     * Defaults: c04 and c10 start at 1, c07 at 20, c08 at 10, c06 as empty, ds as null and all
     * others at 0. ConfigUpdater.update copies these into its static holders.
     */
    public static class ConfigFields {
        public int c00 =0;
        public int c01 =0;
        public int c02 =0;
        public int c03 =0;
        public int c04 =1;
        public int c05 =0;
        public String c06 ="";
        public int c07 =20;
        public int c08 =10;
        public int c09 =0;
        public int c10 =1;
        public int c11 =0;
        public String ds;
        public int b01 = 0;
    }
}
