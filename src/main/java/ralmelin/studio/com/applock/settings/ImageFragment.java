package ralmelin.studio.com.applock.settings;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vision.apps.studio.applock.fingerprint.R;

/**
 * One saved intruder picture, a page of ImagePreview.
 */
public class ImageFragment extends Fragment {

    // the system recreates a restored fragment through this one; the path is in the arguments
    public ImageFragment() {
    }

    public ImageFragment(String path) {
        Bundle args = new Bundle();
        args.putString("path", path);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.image_fragment, container, false);
        imageView.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("path")));
        return imageView;
    }
}
