/*
 * Stand-in for WeChat (its app, SDK and OAuth and pay servers: a sign-in and billing service, not
 * rebuilt here). See README.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * WeChat approves every authorization with a fresh code and answers every pay request unpaid, by
 * starting the app's WXEntryActivity with the answer. Its OAuth token endpoint runs on loopback,
 * at the port that the app's wx_token_url names, and trades each code it issued once.
 */
public class IWXAPI {
    private static final int TOKEN_PORT = 18089;
    // the WeChat user of this device
    private static final String OPEN_ID = "o" + UUID.randomUUID().toString().replace("-", "");
    private static final Set<String> ourCodes = new HashSet<>();
    private static HttpServer ourServer = null;
    private final Context myContext;

    IWXAPI(Context context) {
        myContext = context;
    }

    /**
     * Always true without registering anything, where the SDK registers the app id with WeChat.
     */
    public boolean registerApp(String appId) {
        return true;
    }

    public boolean isWXAppInstalled() {
        try {
            myContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Answers at once without opening WeChat, where the SDK hands the request to the WeChat app
     * and the answer comes only after the user acts there.
     */
    public boolean sendReq(BaseReq req) {
        Intent answer = new Intent().setClassName(myContext, myContext.getPackageName() + ".wxapi.WXEntryActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (req instanceof SendAuth.Req) {
            answer.putExtra("errCode", BaseResp.ErrCode.ERR_OK).putExtra("code", issueCode());
        } else {
            answer.putExtra("errCode", BaseResp.ErrCode.ERR_COMM).putExtra("errStr", "unpaid");
        }
        myContext.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp;
        if (intent.hasExtra("code")) {
            resp = new SendAuth.Resp();
            ((SendAuth.Resp) resp).code = intent.getStringExtra("code");
        } else {
            resp = new BaseResp();
        }
        resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra("errStr");
        handler.onResp(resp);
        return true;
    }

    private static synchronized String issueCode() {
        if (ourServer == null) {
            try {
                ourServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TOKEN_PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("WeChat's token endpoint can't start", e);
            }
            ourServer.createContext("/sns/oauth2/access_token", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String code = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("code");
                    String body;
                    synchronized (IWXAPI.class) {
                        body = ourCodes.remove(code)
                                ? "{\"access_token\":\"" + UUID.randomUUID() + "\",\"openid\":\"" + OPEN_ID + "\"}"
                                : "{\"errcode\":1,\"errmsg\":\"invalid code\"}";
                    }
                    byte[] bytes = body.getBytes("UTF-8");
                    exchange.sendResponseHeaders(200, bytes.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(bytes);
                    out.close();
                }
            });
            ourServer.start();
        }
        String code = UUID.randomUUID().toString();
        ourCodes.add(code);
        return code;
    }
}
