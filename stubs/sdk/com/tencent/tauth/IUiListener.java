// Stand-in for the Tencent QQ SDK (not the real SDK): receives login and user-info answers.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
