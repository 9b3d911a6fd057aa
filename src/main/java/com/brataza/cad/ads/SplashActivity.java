/*
 * Shows a full-screen splash ad on launch and then moves on to MainActivity. Every exit runs
 * through jump(), which fires when the ad fails or closes, or when a 5-second timeout expires
 * while the splash has window focus. A launch whose intent has an action first checks permissions
 * and protocol agreement, and goes to ProtocolActivity instead if either is missing. The hasPaused
 * flag keeps MainActivity from starting twice: jump sets it, and onStop sets it and also drops any
 * pending timeout. onRestart clears the flag and calls jump at once.
 */
package com.brataza.cad.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.kuaiyou.open.AdManager;
import com.kuaiyou.open.SpreadManager;
import com.kuaiyou.open.interfaces.AdViewSpreadListener;
import com.brataza.cad.MainActivity;
import com.brataza.cad.R;
import com.brataza.cad.protocol.ProtocolActivity;
import com.brataza.cad.util.PermissionUtil;
import com.brataza.cad.util.SharedInfoService;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    private SpreadManager spreadManager = null;

    private final static int MSG_AD_TIMEOUT = 1001;
    /**
     * Delay in milliseconds before the timeout message fires: 5 * 1000 = 5000 ms.
     */
    private final static int AD_TIMEOUT = 5*1000;

    private String myAdId = null;
    private String myAppId = null;
    /**
     * True once jump has started MainActivity or the activity has stopped; while it is true, jump
     * does nothing.
     */
    private boolean hasPaused = false;

    // on timeout, leave the splash only while it still has window focus
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        // Returning false lets the Handler's own handleMessage run too, and that does nothing
        // here.
        public boolean handleMessage(Message msg) {
            if (SplashActivity.this.hasWindowFocus()) {
                jump();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // Both ids come from string resources and are passed unchanged to the ad SDK in loadAd.
        myAppId = res.getString(R.string.ad_app_id);
        myAdId = res.getString(R.string.ad_splash_portrait_id);

        // requestWindowFeature must run before setContentView, which is called later in loadAd.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the device has at launch for the
        // whole splash.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        loadAd();
    }

    public void loadAd() {
        final SharedInfoService service = SharedInfoService.getInstance(this);
        // The check runs only when the intent carries an action, as a launcher start does; an
        // intent without one goes straight to the ad.
        if (getIntent().getAction() != null) {
            // 未同意隐私权限或者未获得必要权限，不启动主Activity重新获取
            if (!PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS) || !service.getIsAgreeProtocol()) {
                startActivity(new Intent(this, ProtocolActivity.class));
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_splash);

        RelativeLayout splashAdView = this.findViewById(R.id.splash_ad_view);

        // Failure, user close, SDK close and prepare-closed all call jump. The other callbacks do
        // nothing, so a displayed ad leaves the splash only through a close callback or the
        // timeout.
        AdViewSpreadListener spreadListener = new AdViewSpreadListener() {

            public void onAdFailedReceived(String reason) {
                jump();
            }

            public void onAdReceived() {
            }

            public void onAdDisplayed() {
            }

            public void onAdClicked() {
            }

            public void onAdClosedByUser() {
                jump();
            }

            public void onAdClosed() {
                jump();
            }

            public void onAdSpreadPrepareClosed() {
                jump();
            }

            public void onRenderSuccess(){
            }

        };

        // spreadManager stays null when loadAd returned early to ProtocolActivity; onDestroy
        // checks for that.
        spreadManager = AdManager.createSpreadAd();
        spreadManager.loadSpreadAd(this, myAppId, myAdId, splashAdView);
        spreadManager.setSpreadNotifyType(1);
        spreadManager.setSpreadListener(spreadListener);

        // 设置闪屏的超时时间
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // Removing first ensures only one timeout is pending if loadAd is called again.
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }


    /**
     * Starts MainActivity at most once while hasPaused is false; several callbacks and the timeout
     * may all call it.
     */
    private void jump() {
        Log.i(TAG, "jump hasPaused: " + hasPaused);
        if (!hasPaused) {
            hasPaused = true;

            Log.i(TAG, "jump into application");

            startActivity(new Intent(this,MainActivity.class));

            // finish the splash after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.this.finish();
                }
            }, 1000);
        }
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "SplashActivity onStop.");

        /**
         * MSG_AD_TIMEOUT forbid SplashActivity enter MainActivity twice
         */
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        // Setting hasPaused here makes any ad callback that arrives after the stop a no-op in
        // jump.
        hasPaused = true;

        super.onStop();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "SplashActivity onRestart.");
        super.onRestart();
        // Clearing the flag before jump means coming back to a stopped splash goes straight on to
        // MainActivity instead of waiting for the ad.
        hasPaused = false;

        jump();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spreadManager != null) {
            spreadManager.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // block back and home keys while the splash is shown
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so super never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
