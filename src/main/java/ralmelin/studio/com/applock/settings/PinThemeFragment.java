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

/**
 * The pin lock screen's twin of ThemeFragment: the chosen id is stored as the pin wallpaper.
 */
public class PinThemeFragment extends Fragment {

    ArrayList <Wallpaper> themList;
    View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.them_fragment, container, false);
        final GridView gridView = (GridView) view.findViewById(R.id.gridview);
        themList = new WallpaperProvider(getActivity()).getWallpapersList();
        final ThemeGridAdapter adapter = new ThemeGridAdapter(getActivity(), themList, false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (null != themList) {

                    AppPreferences appPreferences = new AppPreferences(getActivity());
                    appPreferences.setPinWallpaper(themList.get(i).getId());
                    AppLockUtils.Toast(getActivity(),"Pin them change");
                    adapter.notifyDataSetChanged();
                }

            }
        });
        return view;
    }

}
