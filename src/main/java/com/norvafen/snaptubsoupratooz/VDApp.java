package com.norvafen.snaptubsoupratooz;

import android.app.Application;
import android.content.Intent;

import com.norvafen.snaptubsoupratooz.download_feature.DownloadManager;

public class VDApp extends Application{
    public Intent downloadIntent;
    /** static singleton access to this Application class */
    public static VDApp instance;

    /**
     * While set, it receives back presses in MainActivity. Null lets MainActivity show the exit
     * dialog.
     */
    public MainActivity.HomeNavigator backHandler;

     @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so activities can read
        // instance from their own onCreate.
        instance = this;
        // intent that targets the download manager
        downloadIntent = new Intent(getApplicationContext(), DownloadManager.class);


     }
}
