/* Stand-in for the QQ SDK's UI callback (a sign-in SDK, not to be had here): no sign-in is rebuilt. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onCancel();

    void onError(UiError error);
}
