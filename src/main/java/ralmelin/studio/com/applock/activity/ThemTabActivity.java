/*
 * Hosts a two-tab theme picker and starts loading an interstitial ad. onCreate adds two tabs,
 * hands the tab count to a ThemePagerAdapter, and links the tabs and the ViewPager so each follows
 * the other. It then calls InterstitialAd(). Leaving goes through onBackPressed, which finishes
 * with a slide animation. The ad listener calls onBackPressed too when the ad is dismissed.
 */
package ralmelin.studio.com.applock.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.vision.apps.studio.applock.fingerprint.R;

import ralmelin.studio.com.applock.adapter.ThemePagerAdapter;

public class ThemTabActivity extends AppCompatActivity {
    /**
     * Assigned only by InterstitialAd(), which onCreate calls last, so it stays null until the
     * views are set up.
     */
    InterstitialAd mInterstitialAd;

    private void InterstitialAd() {
        // The ad placement id is read from a string resource, not hard-coded here.
        mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_intertital_id));
        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // Dismissing the ad goes through this activity's own onBackPressed, so the screen
                // closes with the same slide animation as a back press.
                ThemTabActivity.this.onBackPressed();

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // loadAd only starts the fetch. Results arrive on the listener above, where only dismissal
        // has an effect.
        mInterstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        finish();
        // Must come right after finish() so that the closing transition uses these slide
        // animations instead of the default ones.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_them_tab_layout);
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Pattern Themes"));
        tabLayout.addTab(tabLayout.newTab().setText("Pin Themes"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter gets the tab count (2 here) so the pager has one page per tab. Adding a tab
        // above also changes this count.
        final ThemePagerAdapter adapter = new ThemePagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping the pager moves the tab indicator. The tab listener below handles the other
        // direction, moving the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        InterstitialAd();
    }
}
