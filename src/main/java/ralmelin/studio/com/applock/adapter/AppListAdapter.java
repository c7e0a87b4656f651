/*
 * Binds AppInfo items to app_list_item rows that show the name, the icon and a locked or unlocked
 * image. A click toggles the lock both in AppPreferences, keyed by package name, and on the
 * AppInfo itself, then redraws only that row. setFilter swaps in a copy of a given list, so a
 * subset can be shown without touching the caller's list.
 */
package ralmelin.studio.com.applock.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.List;

import ralmelin.studio.com.applock.model.AppInfo;
import ralmelin.studio.com.applock.preferences.AppPreferences;

/**
 * One row per app; tapping a row locks or unlocks that app.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    /**
     * Starts as the list given to the constructor, used as is; setFilter replaces it with a copy.
     */
    List<AppInfo> appInfoList;
    Context context;
    AppPreferences prefs;

    public AppListAdapter(List<AppInfo> appInfoList, Context context) {
        this.appInfoList = appInfoList;
        this.context = context;
        prefs = new AppPreferences(context);
    }

    /**
     * Shows the given apps. A new list is kept, so the caller's full list is never emptied.
     */
    public void setFilter(List<AppInfo> list) {
        appInfoList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener captures this item, so a click acts on the app the row shows now; a rebind
        // for another item installs a new listener.
        final AppInfo appInfo = appInfoList.get(position);
        holder.appName.setText(appInfo.getName());
        holder.appIcon.setImageDrawable(appInfo.getIcon());
        holder.lockImage.setImageResource(appInfo.isLocked() ? R.drawable.app_locked : R.drawable.app_unlocked);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stays in the list either way; the locked list drops an unlocked app on
                // its next load.
                if (appInfo.isLocked()) {
                    prefs.removeLockedApp(appInfo.getPackageName());
                    appInfo.setLocked(false);
                } else {
                    prefs.addLockedApp(appInfo.getPackageName());
                    appInfo.setLocked(true);
                }
                // The position is read at click time because the one passed to onBindViewHolder
                // can be stale after the list changes. Only this row is rebound, and the rebind
                // picks up the new lock image.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return appInfoList.size();
    }

    /**
     * Keeps the three child views, found once per inflated row, so binding does no lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;
        ImageView lockImage;

        ViewHolder(View view) {
            super(view);
            appIcon = (ImageView) view.findViewById(R.id.appIcon);
            appName = (TextView) view.findViewById(R.id.appName);
            lockImage = (ImageView) view.findViewById(R.id.lockImage);
        }
    }
}
