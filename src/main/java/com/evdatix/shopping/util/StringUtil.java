package com.evdatix.shopping.util;

import android.content.Context;

import com.evdatix.shopping.contant.AppConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Returns message 999 in the language chosen by PhoneUtil.isChineseLanguage.
	 */
	public static String getDefaultString(Context context) {
		if (PhoneUtil.isChineseLanguage(context)) {
			return AppConstants.MESSAGES_ZH.get(999);
		} else {
			return AppConstants.MESSAGES_EN.get(999);
		}
	}

	/**
	 * Key 0, and any key with no entry in the chosen table, falls back to message 999.
	 */
	public static String getLocalizedString(Context context, int key) {
		if (key == 0)
			return getDefaultString(context);

		String msg = "";
		if (PhoneUtil.isChineseLanguage(context)) {
			msg = AppConstants.MESSAGES_ZH.get(key);
			if (msg == null) {
				msg = getDefaultString(context);
			}
		} else {
			msg = AppConstants.MESSAGES_EN.get(key);
			if (msg == null) {
				msg = getDefaultString(context);
			}
		}

		return msg;
	}
	
	/**
     * 校验Email
     */
    public static boolean isValidEmail(String strEmail) {
        String strPattern = "^(\\w)+(\\.\\w+)*@([\\w-])+((\\.[\\w-]{2,}){1,3})$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
    
    /** 
     * 是否包含中文汉字   
     */  
    public static boolean containsChinese(String str) { 
        // Uses find(), so a single character in U+4E00–U+9FA5 anywhere is enough.
        String ChineseReg = "[\\u4e00-\\u9fa5]";  
        return Pattern.compile(ChineseReg).matcher(str).find();  
    }
    
    /**
     * Checks if a String is null, empty ("") or whitespace only.
     *
     * @param str  the String to check, may be null
     * @return <code>true</code> if the String is null, empty or whitespace only
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
