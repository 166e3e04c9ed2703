/*
 * Static helpers that read device and app facts. They cover storage state, UI language, whether a
 * package is installed, a root check, screen size and device identifiers, plus this app's install
 * location type, Wi-Fi MAC, version name and version code. Most lookups catch their own exceptions
 * and return a fixed fallback: false, 0, null or a literal string. isRooted relies on
 * isExecutable, which runs "ls -l" and inspects its first output line. getDeviceIdOrAndroidId
 * tries getImei first and uses getAndroidId only when the result is empty.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class PhoneUtil {
	/**
	 * Tag that isExecutable and the version lookups pass to Logger.
	 */
	private static final String logTag = "PhoneUtil";

	/**
	 * 判断SD卡是否挂载
	 */
	public static boolean isSdCardMounted() {
		// Uses equals against MEDIA_MOUNTED only, so a read-only mount returns false.
		return (Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED);
	}

	public static boolean isChineseLanguage(Context context) {
		String lan = "";
		// Prefers the locale from LocaleUtil. The default locale is consulted only when that
		// yields null or an empty language code.
		Locale locale = LocaleUtil.getLocale(context);
		if (locale != null) {
			lan = locale.getLanguage();
		}

		if (TextUtils.isEmpty(lan)) {
			locale = Locale.getDefault();
			if (locale != null) {
				lan = locale.getLanguage();
			}
		}

		// Uses endsWith rather than equals: "zh" matches and "en" does not.
		return lan.endsWith("zh");
	}

	/**
	 * 判断手机是否安装了指定包名的apk
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// A null or empty name returns false without querying the PackageManager.
		if (!TextUtils.isEmpty(packageName)) {
			PackageInfo packageInfo = null;
			try {
				// Any lookup failure, including an unknown package, is swallowed and leaves
				// packageInfo null, so the result is false.
				packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (Exception ex) {

			}

			if (packageInfo != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs "ls -l" on the path and reads only the first line of its output. Character index 3 of
	 * the permission column is the owner's execute slot: for "-rwsr-xr-x" it is 's' (setuid) and
	 * the result is true, and for "-rw-r--r--" it is '-' and the result is false.
	 */
	private static boolean isExecutable(String file) {
		Process p = null;
		try {
			String cmd = "ls -l " + file;
			p = Runtime.getRuntime().exec(cmd);
			String rsbuff = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
			Logger.logInfo(logTag, "isExecutable str = " + rsbuff);
			// Output shorter than four characters, or no output at all, counts as not executable.
			if (rsbuff != null && rsbuff.length() >= 4) {
				char flag = rsbuff.charAt(3);
				if (flag == 's' || flag == 'x')
					return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (p != null) {
				try {
					// exitValue throws IllegalThreadStateException while the process is still
					// running. That exception is swallowed; destroy below ends the process and
					// closes its streams, the reader's included.
					p.exitValue();
				} catch (IllegalThreadStateException e) {
				}
				// Runs on every path once the process was started, including when the check
				// returned early.
				p.destroy();
			}
		}
		return false;
	}

	public static int getScreenWidth(Context context) {
		// Reads the default display through the application context's WindowManager and returns
		// its width in pixels.
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public static boolean isRooted() {
		try {
			// Checks the two usual su locations. isExecutable runs only when the file exists,
			// thanks to short-circuit evaluation, and any exception from either step yields false.
			if ((new File("/system/bin/su").exists() && isExecutable("/system/bin/su")) || (new File("/system/xbin/su").exists() && isExecutable("/system/xbin/su"))) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	public static String getAndroidId(Context context) {
		// Null or empty becomes "", so this never returns null.
		String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(androidId))
			androidId = "";
		return androidId;
	}

	/**
	 * There is no fallback here: whatever getDeviceId returns is passed through, and null when
	 * READ_PHONE_STATE is not granted yet.
	 * getDeviceIdOrAndroidId falls back to the Android ID.
	 */
	public static String getImei(Context context) {
		// A null context gives "", while a refused permission gives null, so callers can see
		// either value.
		if (context == null) {
			return "";
		}
		String deviceId;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceId = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			deviceId = null;
		}
		return deviceId;
	}

	public static String getDeviceIdOrAndroidId(Context context) {
		if (context == null) {
			return "";
		}
		String deviceId;
		deviceId = getImei(context);
		// isEmpty covers both the null and the "" that getImei can return. The result can still be
		// "" when the Android ID is empty too.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getAndroidId(context);
		}

		return deviceId;
	}

	public static String getScreenResolution(Context context) {
		// Width first, for example "1080x1920".
		return getScreenWidth(context) + "x" + getScreenHeight(context);
	}

	/**
	 * System and updated-system apps return 5, 2 or 1 depending on their install path. Other apps
	 * return 3 with FLAG_EXTERNAL_STORAGE, else 4 under a vendor path and 2 elsewhere. The result is 0
	 * when the package cannot be read or no branch returns.
	 */
	public static int getAppInstallType(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
				if (pkgInfo != null) {
					if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
						// The checks are substring tests made in order. "/system/priv-app/X/X.apk"
						// gives 5, a path containing "data" gives 2, and another system path such
						// as "/system/app/X.apk" gives 1.
						if (pkgInfo.applicationInfo.sourceDir.indexOf("priv-app") != -1) {
							return 5;
						} else if (pkgInfo.applicationInfo.sourceDir.indexOf("data") != -1) {
							return 2;
						} else {
							return 1;
						}
					} else {
                        // In this branch the FLAG_SYSTEM bit is already 0, so each "<= 0" test
                        // holds. "/data/app/..." without the external-storage flag gives 2, the
                        // external-storage flag gives 3, and a path containing "vendor" without
                        // that flag gives 4.
                        if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0 && pkgInfo.applicationInfo.sourceDir.indexOf("vendor") == -1) {
                            return 2;
                        } else if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
							return 3;
                        } else if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0 && pkgInfo.applicationInfo.sourceDir.indexOf("vendor") != -1) {
                            return 4;
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	public static String getMacAddress(Context context) {
		String macAddress = null;
        try {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch(Exception e) {
        }
        // A null or empty address, including when the lookup threw, becomes the literal below, so
        // this never returns null.
        if (TextUtils.isEmpty(macAddress))
        	macAddress = "00:00:00:00:00:00";
        
        return macAddress;
	}
	
    public static String getVersionName(Context context) {
        // Stays null when the package lookup fails; the exception message is only logged.
        String version = null;
        try {
            String pkName = context.getPackageName();
            version = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
        	Logger.logInfo(logTag, e.getMessage());
        }
        
        return version;
    }
    
    public static int getVersionCode(Context context) {
        // Returns 0 when the package lookup fails.
        int versionCode = 0;
        try {
            String pkName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
        } catch (Exception e) {
        	Logger.logInfo(logTag, e.getMessage());
        }

        return versionCode;
    }
}
