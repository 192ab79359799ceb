/*
 * Serializable holder for one app entry: its name, icon server link, store link, local icon path
 * and version number, read and set through plain getters and setters.
 */
package com.cyletia.ChristmasVideoMaker.exit;

import java.io.Serializable;

public class AdsData implements Serializable {
    /**
     * Uses only the argument, not this instance, and copies its five fields into a new AdsData;
     * the strings are shared references, which is harmless because they are immutable.
     */
    public AdsData clone(AdsData data) {
        AdsData copy = new AdsData();
        copy.setAppName(data.appName);
        copy.setAppIconServerLink(data.appIconServerLink);
        copy.setAppPlayStoreLink(data.appPlayStoreLink);
        copy.setPhonePathForAppIcon(data.phonePathForAppIcon);
        copy.setVersionNumber(data.versionNumber);
        return copy;
    }


    public String getAppIconServerLink() {
        return appIconServerLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }


    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    private String appIconServerLink;
    private String appName;
    private String appPlayStoreLink;
    private String phonePathForAppIcon;
    /**
     * Stays 0 until setVersionNumber is called.
     */
    private int versionNumber;

}
