/*
 * Process-wide static state: an untyped shared map plus the int splashPid, starting at 0.
 */
package com.evdatix.shopping.contant;

import java.util.HashMap;
import java.util.Map;

public class AppCache {
    public static Map<Object, Object> cache = new HashMap<>();     //应用全局缓存
    public static int splashPid = 0;
}
