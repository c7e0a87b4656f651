package ralmelin.studio.com.applock.Custom;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
// SKELETON
public class FlatButton extends Button {
    public FlatButton(Context context) { super(context); }
    public FlatButton(Context context, AttributeSet attrs) { super(context, attrs); }
}
