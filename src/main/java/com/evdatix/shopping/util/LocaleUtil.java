/*
 * setLanguage commits the chosen locale's language tag to the STAR_LOCALE preferences, then
 * applies it through updateLocale. updateLocale sets the JVM default and writes a copied resource
 * configuration. getLocale turns the saved tag back into a Locale.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the user picked in the settings, kept in preferences and applied to the resources.
 */
public class LocaleUtil {

	private static final String PREFS_NAME = "STAR_LOCALE";
	private static final String KEY_LANGUAGE = "language";

	/**
	 * The saved locale, or null when the user never picked one.
	 */
	public static Locale getLocale(Context context) {
		String tag = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
		// The tag round-trips: a saved zh-CN comes back as Locale zh_CN.
		return tag == null ? null : Locale.forLanguageTag(tag);
	}

	/**
	 * Applies the locale to the context's resources and as the default; null leaves both as they are.
	 */
	public static void updateLocale(Context context, Locale locale) {
		if (locale == null) {
			return;
		}
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		// Works on a copy, so the live Configuration changes only through updateConfiguration.
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static boolean isLanguageSupported(Context context, Locale locale) {
		for (Locale available : Locale.getAvailableLocales()) {
			// Uses exact equality, so Locale en does not match en_US.
			if (available.equals(locale)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Saves the locale and applies it to the context and to the application.
	 */
	public static void setLanguage(Context context, Locale locale) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// commit writes at once, so the choice is saved before the resources change.
		editor.putString(KEY_LANGUAGE, locale.toLanguageTag()).commit();
		updateLocale(context.getApplicationContext(), locale);
		updateLocale(context, locale);
	}
}
