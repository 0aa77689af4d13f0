package com.norrodor.kana;

/**
 * Links that the drawer opens: the app's Play Store page (rate) and its Telegram channel.
 */
public class StringStorage {

    public static String playStoreLink = "https://play.google.com/store/apps/details?id=com.norrodor.kana";

    public static String telegramLink = "https://t.me/kanatv";
}
