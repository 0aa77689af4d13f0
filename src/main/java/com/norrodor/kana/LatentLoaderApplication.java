package com.norrodor.kana;

import android.app.Application;
import android.content.Context;

/**
 * The application. Keeps its context so that code without an activity at hand, such as the list
 * screens' loading dialog, can reach it.
 */
public class LatentLoaderApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
