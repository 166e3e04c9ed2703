// Stand-in for ShareSDK (not the real SDK): names the Instagram platform for ShareSDK.getPlatform.
package cn.sharesdk.instagram;

public final class Instagram {

    public static final String NAME = "Instagram";

    private Instagram() {
    }
}
