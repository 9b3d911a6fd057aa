/*
 * Base for the per-provider sign-in helpers that AuthManager creates and hands its Activity
 * through onCreate. It supplies a toast helper that is safe to call from any thread, and requires
 * subclasses to provide login, link and unlink. onCreate must run first, because showToast uses
 * the stored Activity.
 */
package com.brataza.cad.auth;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.AGConnectUserExtra;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

public abstract class BaseAuth {
    protected Activity myActivity = null;
    public  void onCreate(Activity parentActivity) {
        myActivity = parentActivity;
    }

    /**
     * Both listeners are empty, so the only visible effect is the toast when no user is signed in.
     */
    private void getUserExtra() {
        AGConnectUser user = AGConnectAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.getUserExtra()
                .addOnSuccessListener(new OnSuccessListener<AGConnectUserExtra>() {
                    @Override
                    public void onSuccess(AGConnectUserExtra extra) {

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {

                    }
                });
        } else {
            showToast("user is null");
        }
    }
    /**
     * When called on the main thread the toast shows at once; from any other thread it is posted
     * through runOnUiThread, since toasts must be made on the UI thread.
     */
    public void showToast(final String msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            Toast.makeText(myActivity, msg, Toast.LENGTH_SHORT).show();
        } else {
            myActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(myActivity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public abstract void login();

    public abstract void link();

    public abstract void unlink();
}
