/*
 * Runs MainActivity through one scripted session on Robolectric and asserts nothing beyond the
 * launcher check inside MainActivityTest.start. It reuses that test's launch and fake-install
 * helpers to grant the phone-state permission, fake a device id and fake a WeChat app that answers
 * the AUTH action. It then calls each game entry point in turn and prints the latest toast after
 * each call. Log lines from the AppLog and UnityPlayer stubs appear in between.
 */
package com.FENRELIA.TWA;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.FENRELIA.TWA.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The game on Robolectric's phone, printing its toasts and log lines. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /**
     * ShadowToast keeps only the newest toast text, so a call that shows no toast reprints the
     * previous text.
     */
    private static void printToast() {
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void play() throws Exception {
        // Set before start() so that the resume line AppLog writes during setup is printed too.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = MainActivityTest.start();
        MainActivity game = controller.get();
        printToast();
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE);
        // Request code 15 and grant result 0 (PERMISSION_GRANTED) match the request the activity
        // makes at launch, as MainActivityTest checks.
        game.onRequestPermissionsResult(15, new String[]{READ_PHONE_STATE}, new int[]{0});
        // Makes startActivity throw when no activity matches. No QQ is installed here, so
        // JoinQQGroup takes its failure path and toasts.
        shadowOf(game.getApplication()).checkActivities(true);
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("8612345");
        // Gives the fake WeChat app a filter for the AUTH action, so WechatLogin passes both the
        // installed and the supported checks and sends its request.
        MainActivityTest.install("com.tencent.mm", "com.tencent.mm.sdk.AUTH", null);

        game.InitRangersAppLog("164000");
        game.WechatInit("wx_app");
        game.WechatLogin("wx_app", "login", "Login", "OnWechat");
        // Acts as WeChat's reply: error code 0 with code CODE42, which reaches Login.OnWechat
        // through the Unity stub's log.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_err_code", 0).putExtra("wx_code", "CODE42")).create();
        game.JoinQQGroup("groupKey");
        printToast();
        game.LogIMEICode();
        printToast();
        game.RangersAppLog_Register("wechat");
        printToast();
        game.RangersAppLog_CreateRole("Hero");
        printToast();
        game.RangersAppLog_Purchase("gem", "pack", "p1", 2, "alipay", "CNY", true, 600);
        printToast();
        // Pausing makes AppLog write its pause line, the last line printed.
        controller.pause();
    }
}
