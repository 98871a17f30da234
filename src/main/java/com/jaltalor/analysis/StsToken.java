package com.jaltalor.analysis;

/** Credentials of the log service; expiration in server seconds. */
public class StsToken {
    public String accessKeyId = "";
    public String accessKeySecret = "";
    public String securityToken = "";
    public long expiration;
}
