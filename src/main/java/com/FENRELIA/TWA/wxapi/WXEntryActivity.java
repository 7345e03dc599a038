/*
 * Activity that the WeChat SDK opens to deliver the result of the login request sent from
 * MainActivity. It builds an API object with MainActivity.AppID and hands its launch intent to the
 * SDK, which calls onResp. onResp forwards the outcome to the Unity object and function stored by
 * SetCallback, then closes the activity.
 */
package com.FENRELIA.TWA.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.FENRELIA.TWA.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxAPI;

    /**
     * Static so values set from MainActivity before the request survive until this separate
     * activity instance handles the reply; they persist across logins until overwritten.
     */
    private static String s_gameObjectName;
    private static String s_callbackFuncName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (wxAPI == null)
        {
            wxAPI = WXAPIFactory.createWXAPI(this, MainActivity.AppID);
            // The intent is handled only in onCreate.
            wxAPI.handleIntent(getIntent(), this);
        }
    }

    public static void SetCallback(String objName, String funcName)
    {
        s_gameObjectName = objName;
        s_callbackFuncName = funcName;
    }

    @Override
    public void onReq(BaseReq baseReq)
    {

    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        // Denial and cancel each send a fixed message string and success sends the auth code; any
        // other error code sends "授权失败" to Unity.
        switch (baseResp.errCode)
        {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            Toast.makeText(this, "用户拒绝授权", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage(s_gameObjectName, s_callbackFuncName, "用户拒绝授权");
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            Toast.makeText(this, "用户取消授权", Toast.LENGTH_SHORT).show();
            UnityPlayer.UnitySendMessage(s_gameObjectName, s_callbackFuncName, "用户取消授权");
            break;
        case BaseResp.ErrCode.ERR_OK:
            // MainActivity sends only auth requests, so an OK response is cast to SendAuth.Resp to
            // read its code.
            UnityPlayer.UnitySendMessage(s_gameObjectName, s_callbackFuncName, ((SendAuth.Resp) baseResp).code);
            break;
        default:
            UnityPlayer.UnitySendMessage(s_gameObjectName, s_callbackFuncName, "授权失败");
            break;
        }
        // Finishes in every case so this activity never stays open after a response.
        finish();
    }
}
