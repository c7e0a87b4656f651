/*
 * Shows the photos from the stored intruder records as full-screen pages that can be swiped.
 * onCreate reads the records from AppPreferences, reverses them so the last stored record comes
 * first, adds one ImageFragment per record built from its image path, and opens the page given by
 * the "position" intent extra. That index counts positions in the reversed list.
 */
package ralmelin.studio.com.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.model.Intruder;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.settings.ImageFragment;

public class ImagePreview extends AppCompatActivity {
    private ViewPager viewPager;
    ArrayList<Intruder> imgList;

    /**
     * Reverses the list in place. A null or empty list only shows a toast, and a null list later
     * makes setupViewPager skip setting an adapter.
     */
    private void getFileList() {
       imgList = new AppPreferences(this).getIntruders();
        if(imgList != null){
            if(imgList.size() > 0){
                Collections.reverse(imgList);
            }else {
                AppLockUtils.Toast(this,"No Log Found");
            }
        }else {
            AppLockUtils.Toast(this,"No Log Found");
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists, so position n in one matches position n in
     * the other; addFragment appends to both.
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    /**
     * One page per record, in the order of imgList, which getFileList has already reversed.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        if(imgList != null){
            for(int i=0; i<imgList.size(); i++){
                adapter.addFragment(new ImageFragment(imgList.get(i).getImagePath()), "Images");
            }
            viewPager.setAdapter(adapter);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        // Hides the status bar so each image fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        if (intent != null) {
            String position = intent.getStringExtra("position");
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            getFileList();
            setupViewPager(viewPager);

            // The extra must be a numeric string, for example "2", which opens the third page of
            // the reversed list.
            viewPager.setCurrentItem(Integer.parseInt(position));
        }
    }
}
