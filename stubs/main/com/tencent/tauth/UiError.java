/*
 * Stand-in for the QQ SDK (QQ sign-in is a sign-in service, not rebuilt here): login starts the QQ
 * app for a result, and the answer comes back as that activity result. See README.
 */
package com.tencent.tauth;

public class UiError {
    private final int myErrorCode;
    private final String myErrorMessage;

    public UiError(int errorCode, String errorMessage) {
        myErrorCode = errorCode;
        myErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "UiError{errorCode=" + myErrorCode + ", errorMessage=" + myErrorMessage + "}";
    }
}
