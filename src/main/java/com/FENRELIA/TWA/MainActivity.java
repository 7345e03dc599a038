/*
 * Android activity that hosts the Unity player and exposes public methods for WeChat login,
 * joining a QQ group and Rangers AppLog event reporting. On creation it stores itself in the
 * static instance and requests the phone-state permission, and it exits the process if any
 * requested permission is refused. WechatInit must run before IsWechatInstalled,
 * IsWechatAppSupport or WechatLogin, because those use wxAPI, and it also publishes AppID for
 * WXEntryActivity. WechatLogin registers the Unity callback target on WXEntryActivity before
 * sending the auth request, so the response handled there reaches the right object and function.
 */
package com.FENRELIA.TWA;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.FENRELIA.TWA.wxapi.WXEntryActivity;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Stays null until WechatInit runs; later WechatInit calls are ignored, so the first appid
     * wins.
     */
    private IWXAPI wxAPI = null;
    
    public static String AppID;
    /**
     * Static handle to the most recently created activity, set in onCreate.
     */
    public static MainActivity instance;
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        instance = this;
        // Request code 15 is not checked in onRequestPermissionsResult, which looks only at the
        // grant results.
        if (!CheckPermission()){
            // 没有权限
            ActivityCompat.requestPermissions(this,PERMISSIONS,15);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        AppLog.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();

        AppLog.onPause(this);
    }

    /**
     * Shows a toast naming the first missing permission and stops there; returns true when every
     * entry is granted or when the array is null.
     */
    private boolean CheckPermission(){
        if (PERMISSIONS != null){
            for (int i = 0; i < PERMISSIONS.length; i++){
                if (ContextCompat.checkSelfPermission(this,PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED){
                    Toast.makeText(this,"缺少权限：" + PERMISSIONS[i],Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        boolean isAccess = true;
        // A null or empty result array leaves isAccess true, so the app keeps running.
        if (grantResults != null){
            for (int i = 0; i < grantResults.length; i++){
                if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                    isAccess = false;
                    break;
                }
            }
        }
        if (!isAccess){
            // A single denial ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    public void WechatInit(String appid)
    {
        if (wxAPI == null)
        {
            // WXEntryActivity reads this static value when it builds its own API object.
            AppID = appid;
            wxAPI = WXAPIFactory.createWXAPI(this, appid);
            wxAPI.registerApp(appid);
        }
    }

    public boolean IsWechatInstalled()
    {
        return wxAPI.isWXAppInstalled();
    }

    public boolean IsWechatAppSupport()
    {
        return wxAPI.isWXAppSupportAPI();
    }

    public void WechatLogin(String appid, String state, String objName, String funcName)
    {
        if (!IsWechatInstalled())
        {
            Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!IsWechatAppSupport())
        {
            Toast.makeText(this, "该设备不支持微信登录", Toast.LENGTH_SHORT).show();
            return;
        }

        final SendAuth.Req req = new SendAuth.Req();
        // Set before sendReq so the callback target is in place before any response can arrive.
        WXEntryActivity.SetCallback(objName, funcName);
        req.scope = "snsapi_userinfo";
        req.state = state;
        wxAPI.sendReq(req);
    }

    public boolean JoinQQGroup(String key)
    {
        Intent intent = new Intent();
        // The key is appended without escaping as the last parameter inside the already encoded
        // url value.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // startActivity throws when no app handles the scheme; that case shows a toast and returns
        // false.
        try
        {
            startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
            // 未安装手Q或安装的版本不支持
            Toast.makeText(this, "未安装手机QQ或安装版本不支持", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void InitRangersAppLog(String appid)
    {
        InitConfig config = new InitConfig(appid, "your_channel");
        config.setUriConfig(0);
        config.setEnablePlay(true);
        config.setAbEnable(true);
        config.setAutoStart(true);

        AppLog.init(this, config);
    }

    public void LogIMEICode()
    {
        // Checked again on every call because the grant is not cached anywhere in this class.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            Toast.makeText(this, "IMEI：" + tm.getDeviceId(), Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(this, "IMEI:没有权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void RangersAppLog_Register(String type)
    {
        Toast.makeText(this, "注册事件" + type, Toast.LENGTH_SHORT).show();
        GameReportHelper.onEventRegister(type, true);
    }

    public void RangersAppLog_CreateRole(String name)
    {
        Toast.makeText(this, "创角" + name, Toast.LENGTH_SHORT).show();
        GameReportHelper.onEventCreateGameRole(name);
    }

    /**
     * Like the other reporters, shows a toast echoing its arguments before forwarding them
     * unchanged to GameReportHelper.
     */
    public void RangersAppLog_Purchase(String type,String name,String id,int num,String channel,String currency,boolean isSuccess,int amount)
    {
        Toast.makeText(this, "购买" + type + " " + name + " " + currency + " " + amount, Toast.LENGTH_SHORT).show();
        GameReportHelper.onEventPurchase(type, name, id, num, channel, currency, isSuccess, amount);
    }
}
