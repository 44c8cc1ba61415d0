package com.tencent.tauth;

/**
 * Stand-in for the QQ sign-in SDK's error (see Tencent).
 */
public class UiError {
    public int errorCode;
    public String errorMessage;
}
