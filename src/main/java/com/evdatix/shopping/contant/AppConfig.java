/*
 * Static app settings: version fields, directory paths under external storage and the Retrofit log
 * level. The paths are built once, when the class loads, from the external storage root, with
 * apkDir and videoDir nested under appDir.
 */
package com.evdatix.shopping.contant;

import android.os.Environment;

import retrofit.RestAdapter;

public class AppConfig {
    public static boolean checkUpdateOnResume = false;
    public static int versionCode = 1;                                  //版本号
    public static String versionName = "1.0.0";             //版本名称

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String appDir = externalStorageDir + "/BHope";
    public static final String apkDir = appDir + "/apk";
    public static final String videoDir = appDir + "/video";

    public static RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
}
