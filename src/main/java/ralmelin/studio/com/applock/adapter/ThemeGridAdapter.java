package ralmelin.studio.com.applock.adapter;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import java.util.ArrayList;
import ralmelin.studio.com.applock.model.Wallpaper;
// SKELETON
public class ThemeGridAdapter extends BaseAdapter {
    public ThemeGridAdapter(Context context, ArrayList<Wallpaper> list, boolean isPattern) {}
    @Override public int getCount() { return 0; }
    @Override public Object getItem(int i) { return null; }
    @Override public long getItemId(int i) { return i; }
    @Override public View getView(int i, View v, ViewGroup g) { return v; }
}
