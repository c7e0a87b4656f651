/*
 * Shows the wallpapers from WallpaperProvider in a grid. A tap stores the tapped wallpaper's id as
 * the pattern or pin wallpaper, chosen by isPattern, then asks the adapter to redraw. The adapter
 * gets the same list and flag, so grid positions line up with list indices.
 */
package ralmelin.studio.com.applock.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.Utils.WallpaperProvider;
import ralmelin.studio.com.applock.adapter.ThemeGridAdapter;
import ralmelin.studio.com.applock.model.Wallpaper;
import ralmelin.studio.com.applock.preferences.AppPreferences;

public class ThemeFragment extends Fragment {

    /**
     * Reloaded in each onCreateView. The click handler indexes it by grid position.
     */
    ArrayList <Wallpaper> themList;
    View view;
    // false in PinThemeFragment: the grid then shows and stores the pin lock screen's wallpaper
    boolean isPattern = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.them_fragment, container, false);
        final GridView gridView = (GridView) view.findViewById(R.id.gridview);
        themList = new WallpaperProvider(getActivity()).getWallpapersList();
        // The adapter receives this same list and flag, so cell positions match themList indices.
        final ThemeGridAdapter adapter = new ThemeGridAdapter(getActivity(), themList, isPattern);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // themList is assigned before the listener is attached, so this check matters only
                // if the provider returns null.
                if (null != themList) {

                    AppPreferences appPreferences = new AppPreferences(getActivity());
                    if (isPattern) {
                        // The grid position equals the list index. For example, tapping the third
                        // cell stores themList.get(2).getId().
                        appPreferences.setWallpaper(themList.get(i).getId());
                        AppLockUtils.Toast(getActivity(),"Pattern them change");
                    } else {
                        appPreferences.setPinWallpaper(themList.get(i).getId());
                        AppLockUtils.Toast(getActivity(),"Pin them change");
                    }
                    // Redraws every cell once the stored choice has changed.
                    adapter.notifyDataSetChanged();
                }

            }
        });
        return view;
    }

}
