/* Stand-in for the QQ SDK's UI error (a sign-in SDK, not to be had here): no sign-in is rebuilt. */
package com.tencent.tauth;

public class UiError {
}
