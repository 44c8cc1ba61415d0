/*
 * Field names match the answer's JSON keys, which fastjson fills by name.
 */
package com.jay.sdk.hm.net.bean;

/**
 * The HM server's answer to a register or bind.
 */
public class RegisterResult {
    public String access_token;
    public String refresh_token;
}
