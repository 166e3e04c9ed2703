// Stand-in for the Tencent QQ SDK (not the real SDK): holds the request exception types that
// IRequestListener names. The stand-in makes no requests, so it never throws them.
package com.tencent.open.utils;

public final class HttpUtils {

    private HttpUtils() {
    }

    public static class HttpStatusException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    public static class NetworkUnavailableException extends Exception {
        private static final long serialVersionUID = 1L;
    }
}
