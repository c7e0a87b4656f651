package ralmelin.studio.com.applock.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.vision.apps.studio.applock.fingerprint.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import ralmelin.studio.com.applock.model.Wallpaper;

/**
 * The built-in lock screen wallpapers. A wallpaper's id is its index here, so id 0 is the one
 * used before any choice is stored.
 */
public class WallpaperProvider {

    private static final int[] wallpapers = {R.drawable.wallpaper_0, R.drawable.wallpaper_1,
            R.drawable.wallpaper_2, R.drawable.wallpaper_3, R.drawable.wallpaper_4, R.drawable.wallpaper_5};

    Context context;

    public WallpaperProvider(Context context) {
        this.context = context;
    }

    public ArrayList<Wallpaper> getWallpapersList() {
        ArrayList<Wallpaper> list = new ArrayList<>();
        for (int i = 0; i < wallpapers.length; i++) {
            list.add(new Wallpaper(i, ContextCompat.getDrawable(context, wallpapers[i]), "Wallpaper " + (i + 1), wallpapers[i]));
        }
        return list;
    }

    public Drawable getDrawable(int id) throws FileNotFoundException {
        if (id < 0 || id >= wallpapers.length) {
            throw new FileNotFoundException("No wallpaper with id " + id);
        }
        return ContextCompat.getDrawable(context, wallpapers[id]);
    }
}
