package ralmelin.studio.com.applock.Custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.vision.apps.studio.applock.fingerprint.R;

/**
 * A flat button: white text on the emerald colour, a darker shade while pressed.
 */
public class FlatButton extends Button {

    public FlatButton(Context context) {
        super(context);
        init();
    }

    public FlatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        int color = getResources().getColor(R.color.fbutton_color_emerald);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = hsv[2] * 0.8f;
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.HSVToColor(hsv)));
        background.addState(new int[]{}, new ColorDrawable(color));
        setBackground(background);
        setTextColor(Color.WHITE);
    }
}
