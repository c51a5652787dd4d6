package com.jalriria;

import android.app.Application;

import com.jalriria.utils.SpUtils;

/** Hands the application context to SpUtils. */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SpUtils.init(this);
    }
}
