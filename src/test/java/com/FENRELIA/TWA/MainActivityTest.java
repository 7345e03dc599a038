/*
 * Checks MainActivity's platform bridges on Robolectric: the permission request at launch, AppLog
 * session and event reports, WeChat login, joining a QQ group and reading the device id. Each test
 * launches through start() and fakes installed apps with install(). It then reads results from the
 * latest toast or, via lastLog, from the lines the AppLog and UnityPlayer stubs write to the
 * Android log.
 */
package com.FENRELIA.TWA;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Application;
import android.content.*;
import android.telephony.TelephonyManager;

import com.FENRELIA.TWA.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same application that the static helpers fetch for themselves; being an instance field,
     * it can't be read from them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Launches the way a launcher would: it looks up the package's launch intent and asserts that
     * the intent names MainActivity. setup() then runs create, start, postCreate, resume and
     * visible.
     */
    static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /**
     * Fakes an installed app. It adds the activity packageName + ".A" only if absent, then gives
     * it a filter for the action with the DEFAULT category, which implicit intents need in order
     * to match, plus the scheme when it isn't null. A second call for the same package keeps the
     * one activity and adds another filter.
     */
    static void install(String packageName, String action, String scheme) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".A");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Returns the message of the newest entry logged under tag; this throws
     * IndexOutOfBoundsException if nothing was logged under it yet.
     */
    private static String lastLog(String tag) {
        var logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    /**
     * Without the permission granted first, launch toasts the missing permission and requests it
     * with code 15; a grant answer must leave the activity running.
     */
    @Test
    public void startRequestsPhoneStateAndRunsOnOnceGranted() {
        MainActivity activity = start().get();
        assertSame(activity, MainActivity.instance);
        assertEquals("缺少权限：" + READ_PHONE_STATE, getTextOfLatestToast());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(15, request.requestCode);
        activity.onRequestPermissionsResult(15, request.requestedPermissions, new int[]{0});
        assertFalse(activity.isFinishing());
    }

    /**
     * The endsWith checks skip the leading "app <id>" part, which depends on whether AppLog was
     * initialised.
     */
    @Test
    public void resumeAndPauseAreReportedToAppLog() {
        ActivityController<MainActivity> controller = start();
        assertTrue(lastLog("AppLog").endsWith(": resume " + MainActivity.class.getName()));
        controller.pause();
        assertTrue(lastLog("AppLog").endsWith(": pause " + MainActivity.class.getName()));
    }

    /**
     * Starts WXEntryActivity with the two extras the WeChat stub's handleIntent reads, and reports
     * whether the activity finished itself during create.
     */
    private static boolean wechatReplies(int errCode) {
        Intent reply = new Intent().putExtra("wx_err_code", errCode).putExtra("wx_code", "CODE42");
        return Robolectric.buildActivity(WXEntryActivity.class, reply).create().get().isFinishing();
    }

    @Test
    public void wechatLoginReachesWechatOnlyWhenItAnswersAndItsReplyReachesTheGame() throws Exception {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        MainActivity activity = start().get();
        activity.WechatInit("wx_first");
        // A second init with another id must leave AppID at the first one.
        activity.WechatInit("wx_second");
        assertEquals("wx_first", MainActivity.AppID);
        Runnable login = () -> activity.WechatLogin("wx_first", "state1", "Login", "OnWechat");

        // No com.tencent.mm package exists yet, so isWXAppInstalled is false.
        login.run();
        assertEquals("未安装微信", getTextOfLatestToast());
        // This activity answers only MAIN, so the AUTH intent resolves to nothing, the support
        // check fails and no activity is started.
        install("com.tencent.mm", Intent.ACTION_MAIN, null);
        login.run();
        assertEquals("该设备不支持微信登录", getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Adding the AUTH filter lets the request resolve; it carries the userinfo scope and the
        // state given to WechatLogin.
        install("com.tencent.mm", "com.tencent.mm.sdk.AUTH", null);
        login.run();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getPackage());
        assertEquals("snsapi_userinfo", request.getStringExtra("wx_scope"));
        assertEquals("state1", request.getStringExtra("wx_state"));

        // Each reply finishes WXEntryActivity. Code 0 forwards the auth code to Login.OnWechat,
        // while -4, -2 and -3 forward a message instead, and only the -4 reply is checked for a
        // toast.
        assertTrue(wechatReplies(0));
        assertEquals("Login.OnWechat(CODE42)", lastLog("Unity"));
        assertTrue(wechatReplies(-4));
        assertEquals("用户拒绝授权", getTextOfLatestToast());
        assertEquals("Login.OnWechat(用户拒绝授权)", lastLog("Unity"));
        assertTrue(wechatReplies(-2));
        assertEquals("Login.OnWechat(用户取消授权)", lastLog("Unity"));
        assertTrue(wechatReplies(-3));
        assertEquals("Login.OnWechat(授权失败)", lastLog("Unity"));
    }

    @Test
    public void joinQQGroupOpensTheLinkWhenAnAppTakesIt() throws Exception {
        MainActivity activity = start().get();
        // Makes startActivity throw when nothing matches, so with no QQ installed JoinQQGroup
        // returns false and toasts.
        shadowOf(app).checkActivities(true);
        assertFalse(activity.JoinQQGroup("groupKey"));
        assertEquals("未安装手机QQ或安装版本不支持", getTextOfLatestToast());

        // A QQ activity for VIEW with the mqqopensdkapi scheme takes the link; the group key
        // appears URL-encoded at the end of its data.
        install("com.tencent.mobileqq", Intent.ACTION_VIEW, "mqqopensdkapi");
        assertTrue(activity.JoinQQGroup("groupKey"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3DgroupKey"));
    }

    @Test
    public void logIMEICodeShowsTheDeviceIdOnlyWithThePermission() {
        MainActivity activity = start().get();
        // The permission wasn't granted at launch, so the id is withheld.
        activity.LogIMEICode();
        assertEquals("IMEI:没有权限", getTextOfLatestToast());

        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // The shadow TelephonyManager hands back this id once the permission is granted; note the
        // two toasts use different colon characters, and the assertions match each one exactly.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("8612345");
        activity.LogIMEICode();
        assertEquals("IMEI：8612345", getTextOfLatestToast());
    }

    @Test
    public void rangersAppLogKeepsTheConfigAndReportsEveryValue() {
        MainActivity activity = start().get();
        // The init line lists the settings InitRangersAppLog put into InitConfig, and every later
        // line carries the app id 164000 that AppLog kept.
        activity.InitRangersAppLog("164000");
        assertEquals("app 164000: init channel=your_channel uriConfig=0 enablePlay=true abEnable=true autoStart=true", lastLog("AppLog"));
        activity.RangersAppLog_Register("wechat");
        assertEquals("注册事件wechat", getTextOfLatestToast());
        assertEquals("app 164000: register type=wechat isSuccess=true", lastLog("AppLog"));
        activity.RangersAppLog_CreateRole("Hero");
        assertEquals("创角Hero", getTextOfLatestToast());
        assertEquals("app 164000: create_gamerole name=Hero", lastLog("AppLog"));
        // The toast shows only type, name, currency and amount, while the AppLog line holds all
        // eight values in argument order.
        activity.RangersAppLog_Purchase("gem", "pack", "p1", 2, "alipay", "CNY", true, 600);
        assertEquals("购买gem pack CNY 600", getTextOfLatestToast());
        assertEquals("app 164000: purchase type=gem name=pack id=p1 num=2 channel=alipay currency=CNY isSuccess=true amount=600", lastLog("AppLog"));
    }
}
