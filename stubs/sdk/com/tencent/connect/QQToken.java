// Stand-in for the Tencent QQ SDK (not the real SDK): the session a Tencent instance holds,
// handed to UserInfo.
package com.tencent.connect;

public final class QQToken {

    private final String openId;
    private final String accessToken;

    public QQToken(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    String openId() {
        return openId;
    }
}
