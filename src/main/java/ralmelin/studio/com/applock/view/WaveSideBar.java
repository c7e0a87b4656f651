/*
 * Draws the 26 letters A to Z in equal vertical slots and turns touches into letter selections.
 * onTouchEvent maps the finger's y position to a slot, stores it in currentIndex, tells the
 * listener and redraws; onDraw reads currentIndex to mark that letter, and lifting or cancelling
 * the touch clears it.
 */
package ralmelin.studio.com.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index bar beside the app lists. Touching or sliding over a letter reports it.
 */
public class WaveSideBar extends View {
    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint;
    /**
     * -1 means no letter is touched, so onDraw highlights none.
     */
    private int currentIndex = -1;
    private OnSelectIndexItemListener onSelectIndexItemListener;

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / INDEX_ITEMS.length;
        // Half of descent plus ascent; subtracting it centres each letter on the middle of its
        // slot.
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            // The touched letter stands out in the accent colour.
            paint.setColor(i == currentIndex ? Color.parseColor("#FF4081") : Color.GRAY);
            paint.setFakeBoldText(i == currentIndex);
            canvas.drawText(INDEX_ITEMS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot is y / height × 26, truncated: with height 520 and y 230 this gives 11.5, so index
        // 11, the letter L.
        int index = (int) (event.getY() / getHeight() * INDEX_ITEMS.length);
        // Clamping keeps a finger slid above or below the bar on A or Z instead of indexing
        // outside the array.
        index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Sliding reports each letter once, when the finger reaches it.
                if (index != currentIndex) {
                    currentIndex = index;
                    if (onSelectIndexItemListener != null) {
                        onSelectIndexItemListener.onSelectIndexItem(INDEX_ITEMS[index]);
                    }
                    invalidate();
                }
                // Returning true for ACTION_DOWN keeps the following MOVE and UP events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the index lets the next touch report the same letter again.
                currentIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.onSelectIndexItemListener = listener;
    }

    /**
     * The listener receives the selected letter as a one-character string.
     */
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }
}
