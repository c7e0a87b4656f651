package ralmelin.studio.com.applock.Utils;
import android.content.Context;
import java.util.List;
// SKELETON
public class IconChanger {
    public void setNow() {}
    public static class Builder {
        public Builder(Context context) {}
        public Builder activeName(String name) { return this; }
        public Builder disableNames(List<String> names) { return this; }
        public Builder packageName(String name) { return this; }
        public IconChanger build() { return new IconChanger(); }
    }
}
