// Stand-in for ShareSDK (not the real SDK): names the VKontakte platform for ShareSDK.getPlatform.
package cn.sharesdk.vkontakte;

public final class VKontakte {

    public static final String NAME = "VKontakte";

    private VKontakte() {
    }
}
