package ralmelin.studio.com.applock.Utils;
import android.content.Context;
import android.graphics.drawable.Drawable;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import ralmelin.studio.com.applock.model.Wallpaper;
// SKELETON
public class WallpaperProvider {
    public WallpaperProvider(Context context) {}
    public ArrayList<Wallpaper> getWallpapersList() { return new ArrayList<>(); }
    public Drawable getDrawable(int id) throws FileNotFoundException { throw new FileNotFoundException(); }
}
