package ralmelin.studio.com.applock.adapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
// SKELETON
public class ThemePagerAdapter extends FragmentStatePagerAdapter {
    public ThemePagerAdapter(FragmentManager fm, int n) { super(fm); }
    @Override public Fragment getItem(int position) { return new Fragment(); }
    @Override public int getCount() { return 0; }
}
