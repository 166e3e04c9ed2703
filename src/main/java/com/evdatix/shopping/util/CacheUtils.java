/*
 * Reports and clears the app's cache. Sizes are summed recursively over the internal cache
 * directory, and over the external one only while external storage is mounted, then turned into a
 * readable string; clearing deletes both trees the same way.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
	
	private static  String formatSize(double len) {
		// Each step divides by 1024 and stops at the first unit below 1. For example, 1536 bytes
		// gives 1.5 KB, formatted as "1.50KB", while anything under 1024 bytes returns "0K".
		double kiloByte = len / 1024;
		if (kiloByte < 1) // 不足1K，直接返回0K
			return "0K";
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) // 计算K的大小
			return BigDecimal.valueOf(kiloByte).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "KB";
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) // 计算M的大小
			return BigDecimal.valueOf(megaByte).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "MB";
		double teraByte = gigaByte / 1024;
		if (teraByte < 1) // 计算G的大小
			return BigDecimal.valueOf(gigaByte).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "GB";
		else
			// 计算T的大小
			return new BigDecimal(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	public static String getTotalCacheSize(Context ctx) {
		long cacheSize = getFolderSize(ctx.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(ctx.getExternalCacheDir());
		}
		return formatSize(cacheSize);
	}

	/**
	 * Deletes depth-first, because a directory can be deleted only once it is empty. The walk
	 * stops and returns false at the first child that can't be deleted, so later siblings are left
	 * in place. A null directory counts as success.
	 */
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			if (children != null) {
				for (String child : children) {
					boolean success = deleteDir(new File(dir, child));
					if (!success) {
						return false;
					}
				}
			}
		}
		return dir == null ? true : dir.delete();
	}

	private static long getFolderSize(File file) {
		long size = 0;
		try {
			// A null directory makes listFiles throw inside the try, so it counts as 0 bytes. Any
			// failure part-way keeps the bytes already summed.
			File[] fileList = file.listFiles();
			if (fileList != null) {
				for (int i = 0; i < fileList.length; i++) {
					// 如果下面还有文件
					if (fileList[i].isDirectory()) {
						size = size + getFolderSize(fileList[i]);
					} else {
						size = size + fileList[i].length();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static void clearCache(Context ctx) {
		deleteDir(ctx.getCacheDir());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteDir(ctx.getExternalCacheDir());
		}
	}
}
