/*
 * The ways a logged event can end, each with the lowercase text written to its record.
 */
package com.jaltalor.analysis;

/** How a logged event ended. */
public enum AnalysisResult {
    SUCCESS("success"), FAILURE("failure"), CANCEL("cancel"), LOADED("loaded"), SHOWN("shown"), CLOSED("closed");

    public final String result;

    AnalysisResult(String result) {
        this.result = result;
    }
}
