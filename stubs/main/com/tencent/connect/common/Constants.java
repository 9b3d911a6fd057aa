/*
 * Stand-in for the QQ SDK (QQ sign-in is a sign-in service, not rebuilt here): login starts the QQ
 * app for a result, and the answer comes back as that activity result. See README.
 */
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 5101;
    public static final int REQUEST_APPBAR = 5102;
}
