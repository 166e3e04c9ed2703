// Stand-in for the Tencent QQ SDK (not the real SDK): an error given to IUiListener.onError.
// The stand-in never reports one.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
