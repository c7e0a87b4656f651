/*
 * Draws a PIN field as a row of equal outlined boxes, one per allowed character, with each entered
 * character centred in its own box. onDraw never calls the EditText drawing, so the boxes and
 * characters are all that shows, and the box at the current text length gets a thicker stroke in a
 * highlight colour while the field has focus.
 */
package ralmelin.studio.com.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * An EditText drawn as one box per digit. The number of boxes is its maximum length
 * (android:maxLength, 4 when none is given).
 */
public class PinEntryEditText extends AppCompatEditText {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clearing the background and hiding the cursor leaves nothing drawn under or between the
        // boxes.
        setBackgroundResource(0);
        setCursorVisible(false);
    }

    private int boxes() {
        for (InputFilter filter : getFilters()) {
            // The first LengthFilter found sets the box count, so android:maxLength decides it.
            if (filter instanceof InputFilter.LengthFilter)
                return ((InputFilter.LengthFilter) filter).getMax();
        }
        return 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int boxes = boxes();
        // Each gap is one fifth of width divided by the box count: width 500 with 4 boxes gives
        // space 25 and box (500 - 75) / 4 = 106.25, so the last box starts at 3 × 131.25 = 393.75
        // and ends at 500.
        float space = getWidth() / (boxes * 5f);
        float box = (getWidth() - space * (boxes - 1)) / boxes;
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        CharSequence text = getText();
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < boxes; i++) {
            float left = i * (box + space);
            paint.setStyle(Paint.Style.STROKE);
            // Only the next empty box gets the thick stroke; once the text fills every box no
            // index equals its length and none is highlighted.
            paint.setStrokeWidth(i == text.length() && isFocused() ? 4 : 2);
            paint.setColor(i == text.length() && isFocused() ? Color.rgb(52, 152, 219) : getCurrentTextColor());
            // Insetting by 1 keeps the stroke inside the box bounds.
            canvas.drawRect(left + 1, top + 1, left + box - 1, bottom - 1, paint);
            if (i < text.length()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(getCurrentTextColor());
                // Subtracting half of descent plus ascent (ascent is negative) moves the baseline
                // so the glyph sits vertically centred between top and bottom.
                canvas.drawText(text, i, i + 1, left + box / 2, (top + bottom) / 2 - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }
}
