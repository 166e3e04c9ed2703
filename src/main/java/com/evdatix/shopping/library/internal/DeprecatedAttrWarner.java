/*
 * Logs an error-level warning, under the PullToRefresh tag, naming a deprecated attribute and its
 * replacement.
 */
package com.evdatix.shopping.library.internal;

import com.evdatix.shopping.util.Logger;

public class DeprecatedAttrWarner {

    public static void logDeprecatedAttr(String deprecated, String current) {
        Logger.logError("PullToRefresh", "You're using the deprecated " + deprecated
                + " attr, please switch over to " + current);
    }

}
