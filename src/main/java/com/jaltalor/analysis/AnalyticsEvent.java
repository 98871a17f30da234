/*
 * Ad states, each with the text sent as its event type; several come in two forms, such as LOAD
 * and LOADED.
 */
package com.jaltalor.analysis;

/** The ad states that the wrappers report. */
public enum AnalyticsEvent {
    LOAD("load"), LOADED("loaded"), READY("ready"), FAIL("fail"), FAILED("failed"), SHOW("show"), SHOWN("shown"),
    CLICK("click"), CLICKED("clicked"), SKIP("skip"), CLOSE("close"), CLOSED("closed");

    public final String eventType;

    AnalyticsEvent(String eventType) {
        this.eventType = eventType;
    }
}
