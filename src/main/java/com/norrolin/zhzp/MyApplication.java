/*
 * Defines the server base addresses and the JSON media type as static constants, and its onCreate
 * sets up process-wide state in a fixed order. It first saves the application context, then the
 * photo picker options, then the version code, then the image loader and RongIM, and only then
 * starts position updates. Screens rely on these singletons already being ready by the time they
 * run.
 */
package com.norrolin.zhzp;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import okhttp3.MediaType;

/**
 * The application: server addresses of the grid modules, the JSON content type and the set-up of
 * the libraries the screens use. Every address is built on Request_head's one server setting.
 */
public class MyApplication extends Application {
    /**
     * Both short bases pass the same default through Request_head.server; each /webService/ form
     * is its base followed by "/webService/".
     */
    public static final String mBaseUrlShort = Request_head.server("http://portal.example");
    public static final String mBaseUrl = mBaseUrlShort + "/webService/";
    public static final String mBaseUrlShortShwg = Request_head.server("http://portal.example");
    public static final String mBaseUrlShwg = mBaseUrlShortShwg + "/webService/";
    /**
     * Media type for OkHttp JSON request bodies, UTF-8 encoded.
     */
    public static final MediaType JSONMdeiaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Null until onCreate runs, so getObjectContext returns null if read before that.
     */
    private static Context objectContext;

    /** The options of the next photo pick; each screen builds its own before opening the picker. */
    public FunctionConfig functionConfig;

    public static Context getObjectContext() {
        return objectContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Saved first, so code started by the later set-up steps can already use getObjectContext.
        objectContext = getApplicationContext();
        // The default picker options allow up to six picks and offer the camera; GalleryFinal is
        // set up with them once here.
        functionConfig = new FunctionConfig.Builder().setMutiSelectMaxSize(6).setEnableCamera(true).build();
        GalleryFinal.init(new CoreConfig.Builder(this).setFunctionConfig(functionConfig).build());
        try {
            // If the package lookup fails, Config.localVersion keeps its default of 0.
            Config.localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Must come before any displayImage call, since every screen uses this shared loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        RongIM.init(this);
        // Without location permission this registers nothing; LocationUpdater.requestPermission
        // from an activity starts it later.
        LocationUpdater.start(this);
    }
}
