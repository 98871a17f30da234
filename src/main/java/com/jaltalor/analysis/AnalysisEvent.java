package com.jaltalor.analysis;

/** What a log record is about. */
public enum AnalysisEvent {
    AD_LOAD("ad_load"), AD_SHOW("ad_show");

    public final String data;

    AnalysisEvent(String data) {
        this.data = data;
    }
}
