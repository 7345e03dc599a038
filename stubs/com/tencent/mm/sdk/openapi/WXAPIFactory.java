/*
 * Stand-in for the WeChat SDK (a sign-in service, not rebuilt): an API that talks to the WeChat
 * app (package com.tencent.mm) through intents, whose action and extras the README names.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {

            private String registeredId = appId;

            @Override
            public boolean registerApp(String appId) {
                registeredId = appId;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return context.getPackageManager().getInstalledPackages(0).stream().anyMatch(p -> p.packageName.equals("com.tencent.mm"));
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return context.getPackageManager().resolveActivity(request(new SendAuth.Req()), 0) != null;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // This stub casts every request to SendAuth.Req, so any other request type throws
                // ClassCastException, unlike the WeChat SDK, whose sendReq also takes other
                // request types.
                context.startActivity(request((SendAuth.Req) req));
                return true;
            }

            private Intent request(SendAuth.Req req) {
                return new Intent("com.tencent.mm.sdk.AUTH").setPackage("com.tencent.mm").putExtra("wx_app_id", registeredId)
                        .putExtra("wx_scope", req.scope).putExtra("wx_state", req.state);
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("wx_err_code")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_err_code", 0);
                resp.code = intent.getStringExtra("wx_code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
