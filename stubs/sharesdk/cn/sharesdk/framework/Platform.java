/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (a share SDK): a plain stand-in naming a
 * share target. Android's share intent reports no outcome, so the listener is never called.
 */
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
    }
}
