package ralmelin.studio.com.applock.model;
import android.graphics.drawable.Drawable;
// SKELETON
public class AppInfo {
    String name, packageName, versionName, index; int versionCode; Drawable icon; boolean locked, systemApp;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String p) { packageName = p; }
    public void setVersionName(String v) { versionName = v; }
    public void setVersionCode(int v) { versionCode = v; }
    public void setIcon(Drawable d) { icon = d; }
    public Drawable getIcon() { return icon; }
    public String getIndex() { return index; }
    public void setIndex(String i) { index = i; }
    public boolean isLocked() { return locked; }
    public void setLocked(boolean l) { locked = l; }
    public void setSystemApp(boolean s) { systemApp = s; }
}
