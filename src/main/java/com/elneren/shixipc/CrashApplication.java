package com.elneren.shixipc;

import android.app.Application;
import android.content.Context;

/** The application: keeps the app-wide context for code that has none at hand. */
public class CrashApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
