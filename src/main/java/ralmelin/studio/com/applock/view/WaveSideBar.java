package ralmelin.studio.com.applock.view;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
// SKELETON
public class WaveSideBar extends View {
    public WaveSideBar(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setOnSelectIndexItemListener(OnSelectIndexItemListener l) {}
    public interface OnSelectIndexItemListener { void onSelectIndexItem(String index); }
}
