/* Stand-in for the QQ SDK's HTTP errors (a sign-in SDK, not to be had here): no sign-in is rebuilt. */
package com.tencent.open.utils;

public class HttpUtils {
    public static class HttpStatusException extends Exception {
    }

    public static class NetworkUnavailableException extends Exception {
    }
}
