package ralmelin.studio.com.applock.view;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
// SKELETON
public class Lock9View extends View {
    public Lock9View(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setGestureCallback(GestureCallback c) {}
    public void setIsPatternSetMode(boolean b) {}
    public void setPathVisible(boolean b) {}
    public interface GestureCallback { void onNodeConnected(int[] numbers); void onGestureFinished(int[] numbers); }
}
