/*
 * Lets the user choose one of four launcher icons, indexed 0 default, 1 calculator, 2 calendar and
 * 3 clock. onCreate shows a tick on the option stored in AppPreferences and sets a click handler
 * on each icon. Each handler calls setSelector, which builds the component name to enable and the
 * three to disable, passes them to IconChanger through setAppIcon, closes the screen and saves the
 * chosen index. A banner ad loads into its own container, which is made visible only after the ad
 * loads.
 */
package ralmelin.studio.com.applock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.List;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.Utils.IconChanger;
import ralmelin.studio.com.applock.preferences.AppPreferences;

public class IconRelaceActivity extends AppCompatActivity {

    /**
     * Clickable icon views, one per choice, in index order 0 to 3.
     */
    ImageView defaultIcon,calculatorIcon,calenderIcon,clockIcon;
    /**
     * Tick marks matching the icons above; exactly one is visible after setSelector runs.
     */
    ImageView defaultImageTick,calculatorImageTick,calenderImageTick,clockImageTick;
    /**
     * Component name handed to IconChanger as the one to enable.
     */
    String activeName;
    /**
     * Component names handed to IconChanger as the ones to disable; setSelector adds the three
     * names that are not chosen.
     */
    List<String> disableNames = new ArrayList<>();

    AppPreferences prefs;

    /**
     * Builds a standard 50-pixel-high banner with the ad unit id from resources and adds it to the
     * layout's ad container. The container is set visible only in onAdLoaded, and load errors are
     * only logged.
     */
    private void BannerAd(){
        AdView adView = new AdView(this, getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        final LinearLayout adContainer = (LinearLayout) findViewById(R.id.adViewlayout);
        adContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AppLockUtils.logCatMsg("Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_replace_icon);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Change AppLock Icon");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        prefs = new AppPreferences(this);


        defaultImageTick = (ImageView) findViewById(R.id.defaultImageTick);
        calculatorImageTick = (ImageView) findViewById(R.id.calculatorImageTick);
        calenderImageTick = (ImageView) findViewById(R.id.calenderImageTick);
        clockImageTick = (ImageView) findViewById(R.id.clockImageTick);

        defaultIcon = (ImageView) findViewById(R.id.defaultIcon);
        calculatorIcon = (ImageView) findViewById(R.id.calculatorIcon);
        calenderIcon = (ImageView) findViewById(R.id.calenderIcon);
        clockIcon = (ImageView) findViewById(R.id.clockIcon);

        defaultIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelector(0);
            }
        });

        calculatorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelector(1);
            }
        });

        calenderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelector(2);
            }
        });

        clockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setSelector(3);
            }
        });

        // Each stored index from 0 to 3 shows the tick for that icon; any other stored value
        // leaves all four ticks hidden.
        if (prefs.getLauncherIcon() == 0){
            defaultImageTick.setVisibility(View.VISIBLE);
        }

        if (prefs.getLauncherIcon() == 1){
            calculatorImageTick.setVisibility(View.VISIBLE);
        }
        if (prefs.getLauncherIcon() == 2){
            calenderImageTick.setVisibility(View.VISIBLE);
        }
        if (prefs.getLauncherIcon() == 3){
            clockImageTick.setVisibility(View.VISIBLE);
        }

        BannerAd();


    }

    private void changeApplicationIcon(int prefsValue) {

    }

    /**
     * All four ticks are hidden first, so only the chosen one is visible afterwards. Each branch
     * pairs the chosen name with the other three names, so the enable and disable sets never
     * overlap: for num 1 the calculator name is enabled and the default, calendar and clock names
     * are disabled. Any num other than 0, 1 or 2 falls into the clock branch.
     */
    private void setSelector(int num){
        defaultImageTick.setVisibility(View.GONE);
        calculatorImageTick.setVisibility(View.GONE);
        calenderImageTick.setVisibility(View.GONE);
        clockImageTick.setVisibility(View.GONE);


        if(num == 0){
            defaultImageTick.setVisibility(View.VISIBLE);
            activeName = "ralmelin.studio.com.applock.activity.IconRelaceActivity-defaultIcon";
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-calculatorIcon");
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-calenderIcon");
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-clockIcon");
            setAppIcon(activeName,disableNames);

            AppLockUtils.Toast(this, "Please wait for 10 Seconds(MAX) to refresh the launcher");
            // finish() only asks the activity to close; the method keeps running, so the
            // preference below is still written.
            finish();
        } else if(num == 1){
            calculatorImageTick.setVisibility(View.VISIBLE);
            activeName = "ralmelin.studio.com.applock.activity.IconRelaceActivity-calculatorIcon";
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-calenderIcon");
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-defaultIcon");
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-clockIcon");
            setAppIcon(activeName,disableNames);

            AppLockUtils.Toast(this, "Please wait for 10 Seconds(MAX) to refresh the launcher");
            finish();
        } else if(num == 2){
            calenderImageTick.setVisibility(View.VISIBLE);
            activeName = "ralmelin.studio.com.applock.activity.IconRelaceActivity-calenderIcon";
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-calculatorIcon");
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-defaultIcon");
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-clockIcon");
            setAppIcon(activeName,disableNames);
            AppLockUtils.Toast(this, "Please wait for 10 Seconds(MAX) to refresh the launcher");
            finish();
        } else {
            clockImageTick.setVisibility(View.VISIBLE);
            activeName = "ralmelin.studio.com.applock.activity.IconRelaceActivity-clockIcon";
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-calculatorIcon");
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-defaultIcon");
            disableNames.add("ralmelin.studio.com.applock.activity.IconRelaceActivity-calenderIcon");
            setAppIcon(activeName,disableNames);
            AppLockUtils.Toast(this, "Please wait for 10 Seconds(MAX) to refresh the launcher");
            finish();
        }

        // Saving the index is what lets onCreate tick the same option on the next visit.
        prefs.setLauncherIcon(num);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up button closes the screen directly and does not go through a back-press
            // handler.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                break;

            default:
                break;
        }
        return true;
    }



    /**
     * Builds an IconChanger for this app's package with the given enable and disable component
     * names and applies the change at once.
     */
    public void setAppIcon(String activeName,List<String> disableNames){
        IconChanger changer = new IconChanger.Builder(this)
                .activeName(activeName)
                .disableNames(disableNames)
                .packageName("com.vision.apps.studio.applock.fingerprint")
                .build();
        changer.setNow();
    }
}
