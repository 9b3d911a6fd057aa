/*
 * Shows the protocol layout with an agree and a disagree button. Agree saves the agreement at
 * once, then opens the splash if every permission in PermissionUtil.PERMISSIONS is already
 * granted, or asks for them. The platform's answer arrives in onRequestPermissionsResult, which
 * opens the splash only when all were granted. Disagree only finishes this screen and saves
 * nothing.
 */
package com.brataza.cad.protocol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.brataza.cad.R;
import com.brataza.cad.ads.SplashActivity;
import com.brataza.cad.util.PermissionUtil;
import com.brataza.cad.util.SharedInfoService;

/**
 * The privacy protocol a launch is sent to until it is agreed and the permissions are granted.
 */
public class ProtocolActivity extends Activity {
    /**
     * Ties the permission answer to the request made by the agree button; answers with any other
     * code are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        findViewById(R.id.protocol_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the permission check, so the agreement stays stored even when the
                // permissions are then refused.
                SharedInfoService.getInstance(ProtocolActivity.this).setIsAgreeProtocol(true);
                if (PermissionUtil.verifyPermissions(ProtocolActivity.this, PermissionUtil.PERMISSIONS)) {
                    openSplash();
                } else {
                    requestPermissions(PermissionUtil.PERMISSIONS, REQUEST_PERMISSIONS);
                }
            }
        });
        findViewById(R.id.protocol_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result for another request, or an empty result array, opens nothing and leaves this
        // screen as it is.
        if (requestCode != REQUEST_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        // One refusal among several permissions is enough to keep the screen.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // refused: the protocol screen stays
                return;
            }
        }
        openSplash();
    }

    // no action on the intent, so the splash skips its protocol check
    private void openSplash() {
        // Finishing after the start keeps this screen off the back stack, so Back from the splash
        // does not return here.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
