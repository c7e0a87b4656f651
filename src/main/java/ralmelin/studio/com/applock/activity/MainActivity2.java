/*
 * Runs the main screen of an app locker. It lists the apps whose package names are stored as
 * locked in AppPreferences, lets the user search that list and jump through it by letter, and
 * hosts a navigation drawer with links, settings, a lock type choice and a home screen lock
 * switch. On creation it builds the drawer and toolbar, loads a banner ad and two interstitial
 * ads, maybe shows a rate prompt, and starts LockedAppsLoader, whose result then starts
 * InstalledAppsLoader for the full package list. Both loaders fill static lists that the search
 * filter, the side bar and other screens read. Turning locking on or off writes AppPreferences and
 * starts or stops AppCheckServices and LockscreenViewService, and the paths that open
 * LockNewAppActivity first confirm the draw-over-apps permission.
 */
package ralmelin.studio.com.applock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;
import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import ralmelin.studio.com.applock.Custom.FlatButton;
import ralmelin.studio.com.applock.LockScreenWork.LockscreenActivity;
import ralmelin.studio.com.applock.LockScreenWork.service.LockscreenViewService;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.Utils.NetworkUtils;
import ralmelin.studio.com.applock.adapter.AppListAdapter;
import ralmelin.studio.com.applock.model.AppInfo;
import ralmelin.studio.com.applock.model.PromotionalApp;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.services.AppCheckServices;
import ralmelin.studio.com.applock.view.WaveSideBar;

/**
 * Holds UI references filled in onCreate and onCreateOptionsMenu. searchView and appLockerSwitch
 * exist only after the options menu has been built, so onBackPressed and AppLockerDisableDialog
 * depend on that menu.
 */
public class MainActivity2 extends AppCompatActivity {
    NavigationView mNavigationView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AppListAdapter adapter;
    boolean isBackPressed = false;
    AppPreferences prefs;
    InterstitialAd mInterstitialAd;
    InterstitialAd mInterstitialAd2;
    ImageView navhaderImageView;
    /**
     * onResume clears this flag after it forces a reload of the locked list. Nothing in this class
     * sets it to true.
     */
    public static Boolean isAllAppsListActivityOpen = false;
    SwitchCompat switcher;
    /**
     * Holds the full package list from getListOfInstalledApp and is shared statically. Callers put
     * an empty list here before starting InstalledAppsLoader, so the null checks start at most one
     * load. It can go back to null when the package manager returns no packages.
     */
    public static List<AppInfo> installedApps;
    Context context;
    /**
     * Holds the locked apps as AppInfo, filled by LockedAppsLoader. Null means either not loaded
     * yet or no package names stored. The search filter and the side bar read it directly.
     */
    public static List<AppInfo> lockedAppsList = null;
    public WaveSideBar sideBar;
    /**
     * InstalledAppsLoader broadcasts this after it replaces installedApps, signalling that the
     * full list is ready.
     */
    Intent boardCastIntent;
    SearchView searchView;
    SwitchCompat appLockerSwitch;
    ProgressBar progressBar;
    DrawerLayout mDrawerLayout;
    ArrayList<PromotionalApp> promotionalAppsList;
    boolean isWindowFocused = false;
    /**
     * Position in promotionalAppsList of the image shown in the drawer header.
     * UpdateNavigationDrawerPromotionImage advances it and wraps it back to 0.
     */
    int promotionalImageNumber=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The application context, not the activity, is kept here. It is used for starting the
        // service in onResume and for launching LockscreenActivity, which is why that launch adds
        // FLAG_ACTIVITY_NEW_TASK.
        context = getApplicationContext();
        prefs=new AppPreferences(this);
        boardCastIntent=new Intent(AppLockUtils.GPS_SPEED_BROADCAST_ACTION);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) findViewById(R.id.shitstuff);
        navhaderImageView=(ImageView)mNavigationView.getHeaderView(0).findViewById(R.id.navhaderImageView);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toggle ties the toolbar's navigation button to the drawer. syncState below draws the
        // button icon to match the drawer's current open state.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name);
        mToolbar.setTitle("Locked Apps");
        setSupportActionBar(mToolbar);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();



        // A second listener whose callbacks are all empty, so the drawer's behaviour comes from
        // the toggle alone.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        sideBar = (WaveSideBar) findViewById(R.id.side_bar);
        // Fixed size lets the list skip re-measuring itself when its contents change; the adapter
        // is replaced on each load anyway.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each branch closes the drawer, then opens a link, a dialog or another screen. Returning
        // false at the end means the tapped item is not shown as selected in the drawer.
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                int id = menuItem.getItemId();

                if(id==R.id.nav_rate_us){

                    mDrawerLayout.closeDrawers();
                    // Tries the store app's market scheme first. If no app handles it,
                    // ActivityNotFoundException falls back to the store's web page in a browser.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +getApplicationContext().getPackageName())));
                    }
                    catch (ActivityNotFoundException ex){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" +getApplicationContext().getPackageName())));
                    }
                }
                else  if(id==R.id.nav_more){

                    mDrawerLayout.closeDrawers();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" +"Sample+Developer")));
                    }catch (ActivityNotFoundException ex) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
                    }

                }
                else  if(id==R.id.nav_share){
                    mDrawerLayout.closeDrawers();
                    // The share text is only the store web link for this package, and it is logged
                    // before the chooser opens.
                    String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                    AppLockUtils.logCatMsg(url);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(sendIntent, "Share via"));

                }
                else if (id == R.id.nav_privacy){
                    mDrawerLayout.closeDrawers();
                    Uri webpage = Uri.parse("https://sites.google.com/view/sampledeveloper/home");
                    Intent i = new Intent(Intent.ACTION_VIEW,webpage);
                    startActivity(i);
                }



                else if (id == R.id.all_apps) {
                    mDrawerLayout.closeDrawers();
                    // The null check plus the immediate empty list means a second tap during
                    // loading won't start another loader. LockNewAppActivity may open while the
                    // list is still empty.
                    if (installedApps == null) {
                        installedApps = new ArrayList<>();
                        new InstalledAppsLoader(MainActivity2.this).execute();
                    }

                    // Without draw-over-apps permission the dialog offers the settings screen, and
                    // onActivityResult then opens LockNewAppActivity once the grant is confirmed.
                    if (!AppLockUtils.checkDrawOverlayPermission(MainActivity2.this)) {
                        DrawOverAppPremissionDialog();
                    }
                    else {
                        startActivity(new Intent(MainActivity2.this, LockNewAppActivity.class));
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }
                } else if (id == R.id.locked_apps) {
                    mDrawerLayout.closeDrawers();



                }else if (id == R.id.intrunderPic) {

                        // The activity starts 5 ms later from a Timer thread, while closeDrawers()
                        // below runs at once. The timer ends its thread after the one task.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                timer.cancel();
                                startActivity(new Intent(MainActivity2.this, IntruderPicActivity.class));
                                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        }
                        }, 5);

                        mDrawerLayout.closeDrawers();

                }
                else if (id == R.id.choosLockedType) {
                    mDrawerLayout.closeDrawers();
                    SelectLockTypeDialog();

                }
                else if (id == R.id.them) {

                        // Same deferred launch as the intruder item, on a one-shot Timer thread.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                timer.cancel();
                                startActivity(new Intent(MainActivity2.this, ThemTabActivity.class));
                                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                        }
                        }, 5);
                        mDrawerLayout.closeDrawers();

                }
                else if (id == R.id.setting) {
                    mDrawerLayout.closeDrawers();
                    startActivity(new Intent(MainActivity2.this, SettingActivity.class));
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);


                }
                return false;
            }
        });

        // The home screen lock switch lives in the action view of a drawer menu item, so it is
        // found through the menu and not through the layout.
        switcher = (SwitchCompat) MenuItemCompat.getActionView(mNavigationView.getMenu().findItem(R.id.switch_item_homeScreenLock))
                .findViewById(R.id.drawer_switch);
        // Only the checked state is restored; the switch's unchecked default covers a false
        // preference.
        if (prefs.isScreenLocker()) {
            switcher.setChecked(true);
        }

        // A click listener, not a checked-change listener, so isChecked() below already reflects
        // the user's new state. setChecked calls made elsewhere in code don't run this handler.
        switcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (!AppLockUtils.checkDrawOverlayPermission(MainActivity2.this)) {
                    DrawOverAppPremissionDialog();
                    // Reverts the toggle the user just made, because the lock can't draw over
                    // other apps without the permission.
                    switcher.setChecked(false);
                } else {
                    if (switcher.isChecked()) {
                        prefs.setScreenLocker(true);
                        // The service is started in both branches right after the preference is
                        // written. Enabling also opens LockscreenActivity in a new task.
                        startService(new Intent(MainActivity2.this, AppCheckServices.class));
                        Intent intent = new Intent(context, LockscreenActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } else {
                        prefs.setScreenLocker(false);
                        startService(new Intent(MainActivity2.this, AppCheckServices.class));
                        AppLockUtils.Toast(MainActivity2.this, "Home Screen Lock is Disable Now");
                    }

                }
            }
        });

        BannerAd();
        // Loads the full list if it has never been started, checks the permission, then shows the
        // second interstitial if it is ready. That ad's dismiss callback opens LockNewAppActivity,
        // so the screen opens whether or not an ad is shown.
        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (installedApps == null) {
                    installedApps = new ArrayList<>();
                    new InstalledAppsLoader(MainActivity2.this).execute();
                }

                if (!AppLockUtils.checkDrawOverlayPermission(MainActivity2.this)) {
                    DrawOverAppPremissionDialog();
                }
                else {
                    if (mInterstitialAd2.isAdLoaded()) {
                        mInterstitialAd2.show();
                    }
                    else {
                        startActivity(new Intent(MainActivity2.this, LockNewAppActivity.class));
                        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    }

                }

            }
        });
        // The rate prompt is considered once per creation. The interstitials begin loading here so
        // they may be ready by the time the back button or the add button is used.
        RateUsDialog();
        InterstitialAd();
        InterstitialAd2();
        // First load of the locked list; its result decides between the list and the empty-state
        // layout.
        new LockedAppsLoader(MainActivity2.this).execute();


        navhaderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 comes back from the overlay permission settings screen
        if (requestCode == 1) {
            // Settings.canDrawOverlays exists from API 23. Below that level the result is ignored
            // and nothing opens.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    startActivity(new Intent(MainActivity2.this, LockNewAppActivity.class));
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back always hides the keyboard first. Each press then does only one of these steps: it
        // collapses an open search and clears its query; otherwise it closes an open drawer;
        // otherwise it shows the back interstitial if loaded; otherwise it finishes.
        hideSoftKeyboard();
        if (!searchView.isIconified()) {

            searchView.onActionViewCollapsed();
            searchView.setQuery("", false);
            searchView.clearFocus();
        } else {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();

            } else {
                // Showing the ad does not finish the activity, since that ad's dismiss callback
                // does nothing.
                if (mInterstitialAd.isAdLoaded()) {
                    mInterstitialAd.show();

                } else {
                    finish();
                }
            }
        }
    }

    /**
     * The dialog is non-cancelable, so only its cancel image or its allow button closes it. Allow
     * opens the system overlay permission screen for this package with request code 1, which
     * onActivityResult reads back.
     */
    private void DrawOverAppPremissionDialog() {
        View customView = LayoutInflater.from(MainActivity2.this).inflate(R.layout.draw_over_app_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
        builder.setView(customView);
        builder.setCancelable(false);
        FlatButton allowBtn = (FlatButton) customView.findViewById(R.id.allowBtn);
        ImageView cancelBtn = (ImageView) customView.findViewById(R.id.cancelBtn);

        final AlertDialog dialog = builder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        allowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 1);
                dialog.dismiss();
            }
        });

    }


    /**
     * Builds the full app list for the lock picker. Each installed package becomes an AppInfo with
     * its label, version, icon, upper-cased first letter as index, a system flag, and a locked
     * flag taken from the stored names. This app's own package is left out, and the settings,
     * store and system UI packages get index "1" and go to the top. Returns null when the package
     * manager gives no packages.
     */
    public List<AppInfo> getListOfInstalledApp(Context context) {
        List<AppInfo> appList = new ArrayList<>();
        List<AppInfo> systemApppList = new ArrayList<>();
        boolean isLocked;
        AppInfo appInfo;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packList = pm.getInstalledPackages(0);
        if (packList == null || packList.isEmpty()) {

            return null;
        }
        // A local list that shadows the static field. Each matched name is removed from it as soon
        // as it is found, so each stored name marks at most one entry.
        ArrayList<String> lockedAppsList = prefs.getLockedApps();

        for (int i = 0; i < packList.size(); i++) {
            PackageInfo pInfo = packList.get(i);
            try {
                ApplicationInfo app = pm.getApplicationInfo(pInfo.packageName, 0);
                appInfo = new AppInfo();

                // Either flag counts as system: a preinstalled app or an update of one. For
                // example, flags with only FLAG_UPDATED_SYSTEM_APP set still give a nonzero AND,
                // so setSystemApp(true) runs.
                if ((app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {

                    appInfo.setSystemApp(true);
                } else {

                    appInfo.setSystemApp(false);
                }


                // Label and icon come from the PackageInfo's own ApplicationInfo, which describes
                // the same package as the lookup above.
                appInfo.setName(pInfo.applicationInfo.loadLabel(pm).toString());
                appInfo.setPackageName(pInfo.packageName);
                appInfo.setVersionName(pInfo.versionName);
                appInfo.setVersionCode(pInfo.versionCode);
                appInfo.setIcon(pInfo.applicationInfo.loadIcon(pm));
                // The index is the label's first character upper-cased, so "camera" gives "C". The
                // side bar matches tapped letters against this index.
                String charAt = "" + appInfo.getName().charAt(0);
                appInfo.setIndex(charAt.toUpperCase());
                // With no stored names, every app is marked unlocked.
                if (lockedAppsList != null) {
                    isLocked = false;
                    if (lockedAppsList.contains(appInfo.getPackageName())) {
                        isLocked = true;
                        lockedAppsList.remove(appInfo.getPackageName());
                    }
                    appInfo.setLocked(isLocked);
                } else {
                    appInfo.setLocked(false);
                }

                // Leaves this app's own package out of the returned list.
                if (!getApplicationContext().getPackageName().equals(appInfo.getPackageName())) {
                    if (appInfo.getPackageName().equals("com.android.settings") || appInfo.getPackageName().equals("com.android.vending") || appInfo.getPackageName().equals("com.android.systemui")) {
                        appInfo.setIndex("1");

                        systemApppList.add(appInfo);

                    } else {
                        appList.add(appInfo);
                    }

                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that can't be found between listing and lookup throws
                // NameNotFoundException. It is logged and skipped.
                AppLockUtils.logCatMsg("Error " + e.getMessage());
                e.printStackTrace();

            }
        }

        // Only the regular apps are sorted. The loop then inserts each special package at index 0,
        // which reverses their found order: if settings is seen before the store, the result
        // starts with the store, then settings, then the sorted apps.
        Collections.sort(appList, new AppNameComparator());
        for (int i = 0; i < systemApppList.size(); i++) {
            appList.add(0, systemApppList.get(i));
        }
        return appList;
    }

    /**
     * Runs getListOfInstalledApp off the main thread and writes the static installedApps, then
     * broadcasts from onPostExecute on the main thread. It uses the outer activity's prefs and
     * package name, so onCreate must have run first.
     */
    class InstalledAppsLoader extends AsyncTask<Void, Void, Void> {
        Context context;

        InstalledAppsLoader(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            installedApps = getListOfInstalledApp(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            sendBroadcast(boardCastIntent);


        }
    }

    /**
     * Rebuilds AppInfo entries for the stored locked package names, all marked locked and sorted
     * by label ignoring case. Returns null when nothing is stored. Names that no longer resolve
     * are skipped, so if every stored package is gone the result is an empty list, not null.
     */
    public List<AppInfo> getLockedApps(Context context) {
        List<AppInfo> appList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        ArrayList<String> lockedAppsList = prefs.getLockedApps();
        if (lockedAppsList == null || lockedAppsList.isEmpty()) {
            appList = null;
            return appList;
        }
        for (int i = 0; i < lockedAppsList.size(); i++) {
            String str = lockedAppsList.get(i);
            try {
                // Several lookups for one package: label and icon come from here, versions from
                // PackageInfo, and flags from a second ApplicationInfo lookup. If any of them
                // can't find the package, the catch below skips it.
                ApplicationInfo ai = pm.getApplicationInfo(str, PackageManager.GET_META_DATA);

                String appName = (String) pm.getApplicationLabel(ai);
                Drawable icon = context.getPackageManager().getApplicationIcon(str);
                PackageInfo pInfo = getPackageManager().getPackageInfo(str, 0);

                ApplicationInfo app = pm.getApplicationInfo(str, 0);
                AppInfo appInfo = new AppInfo();
                if ((app.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) > 0) {
                    appInfo.setSystemApp(true);
                } else {
                    appInfo.setSystemApp(false);
                }
                appInfo.setName(appName);
                appInfo.setPackageName(str);
                appInfo.setVersionName(pInfo.versionName);
                appInfo.setVersionCode(pInfo.versionCode);
                appInfo.setIcon(icon);
                String charAt = "" + appInfo.getName().charAt(0);
                appInfo.setIndex(charAt.toUpperCase());
                appInfo.setLocked(true);
                appList.add(appInfo);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(appList, new AppNameComparator());
        return appList;
    }


    /**
     * Orders apps by label ignoring case, so "alpha" sorts before "Beta"; plain compareTo would
     * put the upper-case "Beta" first.
     */
    public class AppNameComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo app1, AppInfo app2) {
            return app1.getName().compareToIgnoreCase(app2.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        MenuItem switchItem = menu.findItem(R.id.switch_item);
        switchItem.setVisible(true);
        appLockerSwitch = (SwitchCompat) MenuItemCompat.getActionView(switchItem);
        // Setting the state before attaching the listener keeps this initial setChecked from
        // firing it.
        appLockerSwitch.setChecked(prefs.isAppLockEnabled());
        appLockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch off only opens a confirmation, and the preference stays
                // enabled until the dialog's allow button. Turning it on is saved at once.
                if (!b) {

                    AppLockerDisableDialog();

                } else {
                    prefs.setAppLockEnabled(b);

                }

            }
        });

        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            // Filters the locked list case-insensitively on every keystroke. For example, the
            // query "Ma" becomes "ma" and keeps both "Mail" and "Drama". An empty query matches
            // every name, which restores the full list. If the list isn't loaded yet, a loader
            // starts instead and this text is not applied.
            @Override
            public boolean onQueryTextChange(String text) {
                text=text.toLowerCase();
                ArrayList<AppInfo> filteredList = new ArrayList<>();
                if (lockedAppsList==null){
                    new LockedAppsLoader(MainActivity2.this).execute();
                }
                else {
                    for (AppInfo appInfo : lockedAppsList) {
                        if (appInfo.getName().toLowerCase().contains(text)) {
                            filteredList.add(appInfo);

                        }

                    }
                    if (adapter != null)
                        adapter.setFilter(filteredList);
                }
                return false;
            }
        });
        return true;
    }



    /**
     * Confirms turning app lock off. Cancel puts the toolbar switch back on, which fires its
     * listener and saves enabled again. Allow stops both services if they are running, clears the
     * app lock and screen lock preferences, and unchecks the drawer switch. That switch uses a
     * click listener, so unchecking it in code starts nothing.
     */
    private void AppLockerDisableDialog() {
        View customView = LayoutInflater.from(MainActivity2.this).inflate(R.layout.disable_applock_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
        builder.setView(customView);
        builder.setCancelable(false);
        FlatButton allowBtn = (FlatButton) customView.findViewById(R.id.allowBtn);
        ImageView cancelBtn = (ImageView) customView.findViewById(R.id.cancelBtn);

        final AlertDialog dialog = builder.create();
        dialog.show();
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                appLockerSwitch.setChecked(true);
            }
        });
        allowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLockUtils.Toast(MainActivity2.this, "AppLock is disabled")
                ;
                if (AppLockUtils.isMyServiceRunning(MainActivity2.this, AppCheckServices.class))
                    stopService(new Intent(MainActivity2.this, AppCheckServices.class));
                prefs.setAppLockEnabled(false);
                prefs.setScreenLocker(false);
                if (AppLockUtils.isMyServiceRunning(MainActivity2.this, LockscreenViewService.class)) {
                    stopService(new Intent(MainActivity2.this, LockscreenViewService.class));
                }
                switcher.setChecked(false);
                dialog.dismiss();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button opens the drawer; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.START);
                return true;
        }

        return super.onOptionsItemSelected(item);

    }



    /**
     * Adds a banner ad view to its container and requests an ad. The container is set visible only
     * when an ad loads, and load errors are only logged.
     */
    private void BannerAd() {
        AdView adView = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        // Find the Ad Container
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adViewlayout);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                AppLockUtils.logCatMsg("Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ad loaded callback
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    /**
     * First interstitial, used by the back button. It is loaded once here and its callbacks do
     * nothing.
     */
    private void InterstitialAd() {
        mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_intertital_id));
        mInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
            }
        });
        mInterstitialAd.loadAd();


    }
    /**
     * Second interstitial, with the same placement id, used by the add button. Its dismiss
     * callback opens LockNewAppActivity, the screen the tap was meant to reach, and loads a new ad
     * for the next tap.
     */
    private void InterstitialAd2() {
        mInterstitialAd2 = new InterstitialAd(this, getResources().getString(R.string.facebook_intertital_id));
        mInterstitialAd2.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startActivity(new Intent(MainActivity2.this, LockNewAppActivity.class));
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                mInterstitialAd2.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged callback
            }
        });
        mInterstitialAd2.loadAd();


    }

    /**
     * Shows the rating prompt on every third online launch while the rate count is under 5.
     * Offline, it returns early and leaves the counter unchanged. For example, count 0 shows the
     * prompt and stores 1, counts 1 and 2 only increment, and count 3 shows it again. Each Rate
     * Now tap adds one to the rate count, so after five taps the prompt stops.
     */
    private void RateUsDialog() {
        // A local AppPreferences shadows the field, and the click listeners below capture this
        // one.
        final  AppPreferences prefs = new AppPreferences(MainActivity2.this);
        if (!NetworkUtils.isInternetConnected(MainActivity2.this)) {
            return;
        }
        if (prefs.getRateCount() < 5)
            if (prefs.getCount() % 3 == 0) {
                View customView = getLayoutInflater().inflate(R.layout.rate_us_dialog_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                builder.setView(customView);
                TextView title = (TextView) customView.findViewById(R.id.title);
                TextView description = (TextView) customView.findViewById(R.id.description);
                RatingBar ratingBar = (RatingBar) customView.findViewById(R.id.ratingBar);
                FlatButton rateNow = (FlatButton) customView.findViewById(R.id.RateNow);
                final FlatButton liketBtn = (FlatButton) customView.findViewById(R.id.likeus);

                ImageView cancelBtn = (ImageView) customView.findViewById(R.id.cancelBtn);


                final AlertDialog alertDialog = builder.create();
                rateNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prefs.setRateCount(prefs.getRateCount() + 1);

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }


                        alertDialog.dismiss();
                    }
                });
                liketBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent facebookIntent;
                        try {
                            // getPackageInfo throws when that package isn't installed, so the
                            // catch picks the web page instead of the app page link.
                            getPackageManager().getPackageInfo("com.facebook.katana", 0);
                            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                        } catch (Exception e) {
                            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleDeveloperPage/"));
                        }
                        startActivity(facebookIntent);
                        alertDialog.dismiss();
                    }
                });

                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {


                        // Choosing five stars opens the store like Rate Now but does not raise the
                        // rate count. Lower ratings leave the dialog open.
                        if (ratingBar.getRating() == 5) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }


                            alertDialog.dismiss();
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
                // The counter rises after showing as well, so the next two launches skip the
                // prompt.
                prefs.setCount(prefs.getCount() + 1);

            } else {
                prefs.setCount(prefs.getCount() + 1);
            }
    }
    @Override
protected void onResume() {
// AppCheckServices starts here only when usage access and overlay permission are both granted, the
// service is not already running, and isAppLockEnabled() returns true.
if(AppLockUtils.isAccessGranted(context)&&AppLockUtils.checkDrawOverlayPermission(context)) {
        if (!AppLockUtils.isMyServiceRunning(context, AppCheckServices.class)) {
            if (prefs.isAppLockEnabled()) {

                context.startService(new Intent(context, AppCheckServices.class));


            }
        }
        }

        // A raised flag forces a fresh load so that changes made elsewhere appear. Otherwise the
        // list loads only while it is still null.
        if (isAllAppsListActivityOpen) {
        new LockedAppsLoader(MainActivity2.this).execute();
        isAllAppsListActivityOpen=false;

        }
        else if (lockedAppsList == null) {
        new LockedAppsLoader(MainActivity2.this).execute();

        }


        // Refreshes the intruder badge from the stored count on each resume.
        setMenuCounter(prefs.getIntruderNotification());


        super.onResume();
        }
    /**
     * Lets the user pick pattern or pin; isLockTypeEnabled true means pattern. Choosing pattern
     * saves at once. Choosing pin saves only when a pin is already stored; otherwise it sends the
     * user to PinCodeSetActivity and finishes this screen with the type unchanged. Exceptions
     * inside are caught and printed.
     */
    public void SelectLockTypeDialog() {
        try {

            final Dialog dialog = new Dialog(MainActivity2.this);
            dialog.setContentView(R.layout.locktype);


            dialog.setCancelable(true);
            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radiolocktype);
            FlatButton cancelBtn = (FlatButton) dialog.findViewById(R.id.cancelBtn);
            RadioButton button_1 = (RadioButton) dialog.findViewById(R.id.radiopattern);
            RadioButton button_2 = (RadioButton) dialog.findViewById(R.id.radiopin);
            // Checking a button before attaching the listener keeps that initial check from saving
            // anything or dismissing the dialog.
            if (prefs.isLockTypeEnabled()) {
                button_1.setChecked(true);
            } else {
                button_2.setChecked(true);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.radiopattern:
                            prefs.setLockTypeEnabled(true);
                            AppLockUtils.Toast(MainActivity2.this, "Lock type changed to pattern")
                            ;
                            dialog.dismiss();

                            break;

                        case R.id.radiopin:
                            prefs.isPasswordSet();

                            dialog.dismiss();

                            // Without a stored pin, the user has to set one first
                            if (prefs.getPinPassword().equals("")) {
                                startActivity(new Intent(MainActivity2.this, PinCodeSetActivity.class));
                                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                                finish();

                            } else {
                                prefs.setLockTypeEnabled(false);

                                AppLockUtils.Toast(MainActivity2.this, "Lock type changed to pin")
                                ;
                            }
                            break;

                    }
                }
            });


            dialog.show();
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Hides the keyboard only when some view has focus, since otherwise there is no window token
     * to pass.
     */
    private void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Moves to the next promotional image and wraps to the start, so with 3 images the number goes
     * 0, 1, 2, 0. Picasso shows the default header image while loading and on error.
     */
    private void UpdateNavigationDrawerPromotionImage() {
        if(promotionalImageNumber<(promotionalAppsList.size()-1)) {

            promotionalImageNumber++;
        }
        else {
            promotionalImageNumber=0;
        }
        Picasso.with(MainActivity2.this).load(promotionalAppsList.get(promotionalImageNumber).getImagUrl()).placeholder(R.drawable.nav_header).error(R.drawable.nav_header).into(navhaderImageView);
    }

    /**
     * The badge is a TextView inside the intruder item's action view. A count of 0 hides it; any
     * other count, such as 3, shows "3".
     */
    private void setMenuCounter(int count) {
        LinearLayout pageMenu = (LinearLayout) mNavigationView.getMenu().findItem(R.id.intrunderPic).getActionView();
        TextView tv = (TextView) pageMenu.findViewById(R.id.textview);
        tv.setText(String.valueOf(count));

        if (count == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the locked apps off the main thread while the progress bar shows, then switches
     * between the list layout and the add-more-apps layout.
     */
    class LockedAppsLoader extends AsyncTask<Void, Void, Void> {
        Context context;

        LockedAppsLoader(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            lockedAppsList = getLockedApps(context);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.GONE);
            // A non-null list shows the list layout even when it is empty, which happens when
            // every stored package is gone.
            if (lockedAppsList != null) {
                findViewById(R.id.installedApplayout).setVisibility(View.VISIBLE);
                findViewById(R.id.addMoreAppLayout).setVisibility(View.GONE);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity2.this));
                // A new adapter is built on each load, so the search filter always works on an
                // adapter that wraps the latest static list.
                adapter = new AppListAdapter(lockedAppsList, MainActivity2.this);
                mRecyclerView.setAdapter(adapter);
                // Scrolls to the first entry whose index matches the tapped letter, ignoring case,
                // and puts it at the top; a letter with no entry leaves the list where it is. The
                // list is sorted by name, so the first match starts that letter's block.
                sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
                    @Override
                    public void onSelectIndexItem(String str) {
                        int i = 0;
                        while (i < lockedAppsList.size()) {
                            if (lockedAppsList.get(i).getIndex().equalsIgnoreCase(str)) {
                                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                                return;
                            }
                            i++;
                        }
                    }
                });
            } else {
                findViewById(R.id.installedApplayout).setVisibility(View.GONE);
                findViewById(R.id.addMoreAppLayout).setVisibility(View.VISIBLE);
            }
            // After the locked list is shown, the full package list loads once in the background
            // if no earlier call has started it.
            if (installedApps == null) {
                installedApps = new ArrayList<>();
                new InstalledAppsLoader(MainActivity2.this).execute();
            }
            super.onPostExecute(aVoid);
        }
    }

}
