/*
 * Adapts a list of Wallpaper items for a grid of theme_grid_item cells, reusing recycled cells.
 * Positions double as item ids. Each cell's tick depends only on whether its wallpaper id equals
 * the id stored in AppPreferences.
 */
package ralmelin.studio.com.applock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;

import ralmelin.studio.com.applock.model.Wallpaper;
import ralmelin.studio.com.applock.preferences.AppPreferences;

/**
 * Wallpaper thumbnails with a tick on the chosen one: the pattern wallpaper when isPattern is
 * true, the pin wallpaper otherwise. The choice is read again on every redraw.
 */
public class ThemeGridAdapter extends BaseAdapter {

    Context context;
    ArrayList<Wallpaper> themList;
    boolean isPattern;
    AppPreferences prefs;

    public ThemeGridAdapter(Context context, ArrayList<Wallpaper> themList, boolean isPattern) {
        this.context = context;
        this.themList = themList;
        this.isPattern = isPattern;
        prefs = new AppPreferences(context);
    }

    @Override
    public int getCount() {
        return themList.size();
    }

    @Override
    public Object getItem(int i) {
        return themList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell is reused, so both the image and the tick visibility are set below on
        // every call, clearing whatever the previous item left.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.theme_grid_item, viewGroup, false);
        }
        ImageView themeImage = (ImageView) view.findViewById(R.id.themeImage);
        ImageView themeTick = (ImageView) view.findViewById(R.id.themeTick);

        Wallpaper wallpaper = themList.get(i);
        themeImage.setImageDrawable(wallpaper.getImage());
        int chosen = isPattern ? prefs.getWallpaper() : prefs.getPinWallpaper();
        // Ids are compared, not positions: with ids 3, 7, 9 and a stored 7, only the second cell
        // shows the tick.
        if (wallpaper.getId() == chosen) {
            themeTick.setVisibility(View.VISIBLE);
        } else {
            themeTick.setVisibility(View.GONE);
        }
        return view;
    }
}
