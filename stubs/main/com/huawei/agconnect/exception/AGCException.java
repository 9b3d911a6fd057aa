/*
 * Stand-in for AGConnect Auth (a sign-in service, not rebuilt here): accounts in memory. See README.
 */
package com.huawei.agconnect.exception;

public class AGCException extends Exception {
    private final int myCode;

    public AGCException(String message, int code) {
        super(message);
        myCode = code;
    }

    public int getCode() {
        return myCode;
    }
}
