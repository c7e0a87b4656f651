package ralmelin.studio.com.applock.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Switches the launcher icon by enabling one activity-alias and disabling the others.
 */
public class IconChanger {

    Context context;
    String activeName;
    List<String> disableNames;
    String packageName;

    private IconChanger(Builder builder) {
        this.context = builder.context;
        this.activeName = builder.activeName;
        this.disableNames = builder.disableNames;
        this.packageName = builder.packageName;
    }

    /**
     * The others are disabled first, so the active alias stays enabled even when its name is
     * also in the disable list.
     */
    public void setNow() {
        PackageManager packageManager = context.getPackageManager();
        for (String name : disableNames) {
            packageManager.setComponentEnabledSetting(new ComponentName(packageName, name),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        packageManager.setComponentEnabledSetting(new ComponentName(packageName, activeName),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static class Builder {

        Context context;
        String activeName;
        List<String> disableNames;
        String packageName;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder activeName(String activeName) {
            this.activeName = activeName;
            return this;
        }

        public Builder disableNames(List<String> disableNames) {
            this.disableNames = disableNames;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public IconChanger build() {
            return new IconChanger(this);
        }
    }
}
