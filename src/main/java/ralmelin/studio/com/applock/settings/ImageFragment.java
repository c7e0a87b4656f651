package ralmelin.studio.com.applock.settings;
import android.support.v4.app.Fragment;
// SKELETON
public class ImageFragment extends Fragment {
    public ImageFragment(String path) {}
}
