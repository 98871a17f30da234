package com.jaltalor.analysis;

/** The answer of the STS token request; serverTime in seconds. */
public class TokenResponse {
    public int code;
    public long serverTime;
    public StsToken token = new StsToken();
}
