package ralmelin.studio.com.applock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.List;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.adapter.AppListAdapter;
import ralmelin.studio.com.applock.model.AppInfo;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.view.WaveSideBar;

/**
 * Every installed app, to lock or unlock. The list is MainActivity2.installedApps, shown again
 * when MainActivity2 broadcasts that it has loaded.
 */
public class LockNewAppActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private AppListAdapter adapter;
    ProgressBar progressBar;
    WaveSideBar sideBar;
    BroadcastReceiver appsLoadedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_new_app);
        // Makes MainActivity2 reload its locked list when it comes back.
        MainActivity2.isAllAppsListActivityOpen = true;
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("All Apps");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        sideBar = (WaveSideBar) findViewById(R.id.side_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            public void onSelectIndexItem(String str) {
                if (MainActivity2.installedApps == null) {
                    return;
                }
                for (int i = 0; i < MainActivity2.installedApps.size(); i++) {
                    if (MainActivity2.installedApps.get(i).getIndex().equalsIgnoreCase(str)) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });

        appsLoadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showInstalledApps();
            }
        };
        registerReceiver(appsLoadedReceiver, new IntentFilter(AppLockUtils.GPS_SPEED_BROADCAST_ACTION));
        showInstalledApps();
    }

    /**
     * Shows the progress bar while the list is still loading, otherwise the list.
     */
    private void showInstalledApps() {
        if (MainActivity2.installedApps == null || MainActivity2.installedApps.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.setVisibility(View.GONE);
        // The list was built when it loaded; an app unlocked on the main screen since then must
        // not show as locked here.
        ArrayList<String> lockedApps = new AppPreferences(this).getLockedApps();
        for (AppInfo appInfo : MainActivity2.installedApps) {
            appInfo.setLocked(lockedApps != null && lockedApps.contains(appInfo.getPackageName()));
        }
        adapter = new AppListAdapter(MainActivity2.installedApps, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // Same filter as the main screen: lower-cased names containing the query.
                if (adapter == null) {
                    return false;
                }
                text = text.toLowerCase();
                List<AppInfo> filteredList = new ArrayList<>();
                for (AppInfo appInfo : MainActivity2.installedApps) {
                    if (appInfo.getName().toLowerCase().contains(text)) {
                        filteredList.add(appInfo);
                    }
                }
                adapter.setFilter(filteredList);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(appsLoadedReceiver);
        super.onDestroy();
    }
}
