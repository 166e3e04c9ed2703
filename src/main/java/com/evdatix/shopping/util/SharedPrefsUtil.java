/*
 * Stores Java-serialized objects as uppercase hex strings in two private SharedPreferences files,
 * STAR_USER under key star_user and STAR_AD under key star_ad. A save runs ObjectOutputStream,
 * then bytesToHex, then commit. A read first checks that the XML file exists under
 * dataDir/shared_prefs, then runs hexToBytes and ObjectInputStream. saveAdObject also stamps the
 * current day into the map before serializing it. The delete methods remove the XML file from disk
 * directly.
 */
package com.evdatix.shopping.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SharedPrefsUtil {
	/**
	 * Formats dates as a four-digit year, month and day joined by hyphens; saveAdObject uses it.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * read object from SharedPreferences
	 */
	public static Object readUserObject(Context context) {
		Object obj = null;
		try {
			// If the XML file does not exist, the method returns null without opening the
			// preferences.
			File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs", "STAR_USER.xml");
			if (file.exists()) {
				SharedPreferences read = context.getSharedPreferences("STAR_USER", Context.MODE_PRIVATE);
				if (read.contains("star_user")) {
					String objHex = read.getString("star_user", "");
					// An empty string is never deserialized, which matches bytesToHex producing ""
					// for an empty array.
					if (!TextUtils.isEmpty(objHex)) {
						byte[] bytes = hexToBytes(objHex);
						ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
						ObjectInputStream ois = new ObjectInputStream(bais);
						// Returns whatever type was written by saveUserObject, and the caller must
						// cast it. IO and ClassNotFound failures are printed and leave the result
						// null.
						obj = ois.readObject();
					}
				}
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * Converts a byte array to a hexadecimal string
	 *
	 * @param aBuff
	 *            The byte array
	 * @return Hexadecimal string representation of <code>aBuff</code>
	 */
	private static String bytesToHex(byte aBuff[]) {
		// Null input gives null and an empty array gives "".
		if (aBuff == null)
			return (null);

		int iLen = aBuff.length;
		if (iLen == 0)
			return ("");

		StringBuffer aDest = new StringBuffer(iLen);

		for (int i = 0; i < iLen; i++) {
			// The mask turns a signed byte into 0–255: -1 becomes 0xff, printed as "FF", and 10
			// becomes "a", padded below to "0A".
			String sHex = java.lang.Integer.toHexString(aBuff[i] & 0xff);

			// Pads single-digit values so each byte always takes exactly two characters, which
			// hexToBytes needs in order to split the string into pairs.
			if (sHex.length() < 2) {
				aDest.append(0);
			}

			aDest.append(sHex.toUpperCase());
		}

		return aDest.toString();
	}
	
	/**
	 * Save object into SharedPreferences
	 */
	public static void saveUserObject(Context context, Object obj) {
		try {
			SharedPreferences save = context.getSharedPreferences("STAR_USER", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = save.edit();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// obj must be Serializable; otherwise writeObject throws an IOException, which is
			// caught below, and nothing is stored.
			oos.writeObject(obj);
			String objHex = bytesToHex(baos.toByteArray());

			editor.putString("star_user", objHex);
			// commit writes synchronously, so the value is stored when this method returns.
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logInfo("SharedPreferencesUtil", "保存obj失败");
		}
	}
	
	/**
	 * Save object into SharedPreferences
	 */
	public static void saveAdObject(Context context, Map<Object, Object> obj) {
		try {
			SharedPreferences save = context.getSharedPreferences("STAR_AD", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = save.edit();
			
			// Add current date info to ad object
			Date nowDate = new Date();
			// Mutates the caller's map by adding or overwriting the star_ad_day entry before
			// serializing it, so the map must be non-null and modifiable.
			obj.put("star_ad_day", dateFormat.format(nowDate));
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			String objHex = bytesToHex(baos.toByteArray());

			editor.putString("star_ad", objHex);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logInfo("SharedPreferencesUtil", "保存obj失败");
		}
	}

	/** 
     * Converts a hexadecimal string to a byte array 
     *  
     * @param sHex  
     *            Hexadecimal string  
     * @return A byte array  
     */  
    private static byte[] hexToBytes(String sHex) {  
  
        // Uppercasing lets lowercase hex be read as well, and trimming drops surrounding
        // whitespace.
        sHex = sHex.toUpperCase().trim();  
  
        // An odd length cannot form whole bytes, so the result is null.
        if (sHex.length() % 2 != 0)  
            return null;  
  
        int iLen = sHex.length() / 2;  
  
        byte[] aRet = new byte[iLen];  
  
        for (int i = 0, j = 0; j < sHex.length(); i++) {  
            int i1 = (int)sHex.charAt(j++);  
  
            // These are ASCII ranges: '0'–'9' subtract 0x30, and 'A'–'F' subtract 0x37 so that 'A'
            // maps to 10. Any other character returns null.
            if (i1 >= 0x30 && i1 <= 0x39) {  
                i1 -= 0x30;  
                i1 *= 16;  
            } else if (i1 >= 0x41 && i1 <= 0x46) {  
                i1 -= 0x37;  
                i1 *= 16;  
            } else {  
                return null;  
            }  
  
            int i2 = (int)sHex.charAt(j++);  
  
            if (i2 >= 0x30 && i2 <= 0x39)  
                i2 -= 0x30;  
            else if (i2 >= 0x41 && i2 <= 0x46)  
                i2 -= 0x37;  
            else {  
                return null;  
            }  
  
            // "1F" gives 1*16 + 15 = 31; values above 127 wrap to negative bytes on the cast.
            aRet[i] = (byte)(i1 + i2);  
        }  
  
        return aRet;  
    }  
	
	/**
	 * read object from SharedPreferences
	 */
	public static Object readAdObject(Context context) {
		Object obj = null;
		try {
			// Same flow as readUserObject, for the STAR_AD file and the star_ad key.
			File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs", "STAR_AD.xml");
			if (file.exists()) {
				SharedPreferences read = context.getSharedPreferences("STAR_AD", Context.MODE_PRIVATE);
				if (read.contains("star_ad")) {
					String objHex = read.getString("star_ad", "");
					if (!TextUtils.isEmpty(objHex)) {
						byte[] bytes = hexToBytes(objHex);
						ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
						ObjectInputStream ois = new ObjectInputStream(bais);
						obj = ois.readObject();
					}
				}
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * delete STAR_USER sharedpreferences
	 */
	public static void deleteUserFile(Context context) {
		// Deletes the XML file directly; the boolean from delete is ignored, and only a missing
		// file is logged.
		File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs", "STAR_USER.xml");
		if (file.exists()) {
			file.delete();
		} else {
			Logger.logMessage("SharedPreferences file not found, file name is STAR_USER");
		}
	}
	
	/**
	 * delete STAR_AD sharedpreferences
	 */
	public static void deleteAdFile(Context context) {
		File file = new File(context.getApplicationInfo().dataDir + "/shared_prefs", "STAR_AD.xml");
		if (file.exists()) {
			file.delete();
		} else {
			Logger.logMessage("SharedPreferences file not found, file name is STAR_AD");
		}
	}
}
