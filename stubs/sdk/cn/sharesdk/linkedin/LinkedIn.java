// Stand-in for ShareSDK (not the real SDK): names the LinkedIn platform for ShareSDK.getPlatform.
package cn.sharesdk.linkedin;

public final class LinkedIn {

    public static final String NAME = "LinkedIn";

    private LinkedIn() {
    }
}
