/*
 * Initialises Cloudinary's MediaManager in Application.onCreate, which runs once per process
 * before any activity is created.
 */
package com.elronia.ng.oyostatecrimealertsystem;

import android.app.Application;

import com.cloudinary.android.MediaManager;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        MediaManager.init(this);
    }
}
