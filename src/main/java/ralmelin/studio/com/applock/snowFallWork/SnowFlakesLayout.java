package ralmelin.studio.com.applock.snowFallWork;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
// SKELETON
public class SnowFlakesLayout extends RelativeLayout {
    public SnowFlakesLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public void init() {}
    public void setWholeAnimateTiming(long t) {}
    public void setAnimateDuration(long t) {}
    public void setGenerateSnowTiming(int t) {}
    public void setSnowSizeRange(int max, int min) {}
    public void setImageResourceID(int id) {}
    public void setEnableRandomCurving(boolean b) {}
    public void setEnableAlphaFade(boolean b) {}
    public void startSnowing() {}
}
