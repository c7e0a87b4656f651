/*
 * Holds the data of one app as plain fields set one by one through setters; it does no checks or
 * derivations of its own.
 */
package ralmelin.studio.com.applock.model;

import android.graphics.drawable.Drawable;

/**
 * One app of the installed or locked list.
 */
public class AppInfo {
    String name;
    String packageName;
    String versionName;
    int versionCode;
    /**
     * AppListAdapter hands this Drawable as is to an ImageView.
     */
    Drawable icon;
    // The letter the side bar jumps to.
    String index;
    /**
     * AppListAdapter flips this together with the stored locked list, so the row image and the
     * stored state change on the same click.
     */
    boolean locked;
    boolean systemApp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }
}
