package ralmelin.studio.com.applock.view;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
// SKELETON
public class PinEntryEditText extends EditText {
    public PinEntryEditText(Context context, AttributeSet attrs) { super(context, attrs); }
}
