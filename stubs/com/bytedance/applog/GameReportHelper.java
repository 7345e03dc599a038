/*
 * Replacement for the Rangers AppLog SDK: the game events, recorded by AppLog with every value.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String type, boolean isSuccess) {
        AppLog.onEvent("register", "type", type, "isSuccess", isSuccess);
    }

    public static void onEventCreateGameRole(String name) {
        AppLog.onEvent("create_gamerole", "name", name);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        AppLog.onEvent("purchase", "type", type, "name", name, "id", id, "num", num, "channel", channel,
                "currency", currency, "isSuccess", isSuccess, "amount", amount);
    }
}
