/*
 * Stand-in for the QQ SDK (QQ sign-in is a sign-in service, not rebuilt here): login starts the QQ
 * app for a result, and the answer comes back as that activity result. See README.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
