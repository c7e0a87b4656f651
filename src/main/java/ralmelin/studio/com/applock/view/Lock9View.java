/*
 * Draws nine nodes centred in a square of cells and turns touches into an ordered list of node
 * numbers in path. Touch handling adds nodes through hit, reports each addition and the finished
 * path through GestureCallback, and redraws. The caller then calls setIsPatternSetMode to colour
 * the result. Hit testing and drawing share the layout maths in cell, nodeX and nodeY.
 */
package ralmelin.studio.com.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad. Nodes are numbered 1..9, row by row. A drag connects every node it passes,
 * each once; the finished path stays shown (accepted or rejected) until the next touch.
 */
public class Lock9View extends View {

    private static final int STATE_DRAWING = 0, STATE_ACCEPTED = 1, STATE_REJECTED = 2;

    private List<Integer> path = new ArrayList<Integer>();
    private GestureCallback callback;
    private boolean pathVisible = true;
    private boolean drawing = false;
    private int state = STATE_DRAWING;
    /**
     * Position of the previous touch event: the start of the segment walked in ACTION_MOVE and the
     * end of the line drawn to the finger.
     */
    private float lastX, lastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureCallback(GestureCallback callback) {
        this.callback = callback;
    }

    /** true: the last drawing was accepted, false: it was rejected. Shown until the next touch. */
    public void setIsPatternSetMode(boolean accepted) {
        state = accepted ? STATE_ACCEPTED : STATE_REJECTED;
        invalidate();
    }

    public void setPathVisible(boolean visible) {
        pathVisible = visible;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        if (MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(w, h);
        } else {
            // Unless both sizes are exact, the view is square: the smaller side, or the width when
            // the height is unbounded.
            int size = MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED ? w : Math.min(w, h);
            setMeasuredDimension(size, size);
        }
    }

    private float cell() {
        // One third of the shorter side, so the 3x3 grid is square and centred along the longer
        // side: a 300x450 view has cells of 100 with a 75 px margin above and below.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float nodeX(int node) {
        // The column comes from (node - 1) % 3: node 6 is column 2, centred at the margin plus 2.5
        // cells.
        return (getWidth() - cell() * 3) / 2 + cell() * ((node - 1) % 3 + 0.5f);
    }

    private float nodeY(int node) {
        return (getHeight() - cell() * 3) / 2 + cell() * ((node - 1) / 3 + 0.5f);
    }

    private void hit(float x, float y) {
        for (int node = 1; node <= 9; node++) {
            float dx = x - nodeX(node), dy = y - nodeY(node);
            // A hit is within 0.3 cells of the centre, since 0.09 is 0.3 squared; with cells of
            // 100 that is 30 px. Nodes already in the path are skipped, so each is connected once.
            if (!path.contains(node) && dx * dx + dy * dy < cell() * cell() * 0.09f) {
                path.add(node);
                if (callback != null)
                    callback.onNodeConnected(numbers());
            }
        }
    }

    private int[] numbers() {
        int[] numbers = new int[path.size()];
        for (int i = 0; i < numbers.length; i++)
            numbers[i] = path.get(i);
        return numbers;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                state = STATE_DRAWING;
                drawing = true;
                hit(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing)
                    return true;
                // walk the segment since the last event, so nodes crossed between events count
                float step = cell() / 10;
                // One sample per tenth of a cell, plus one: a 45 px move with cells of 100 gives 5
                // samples. step is 0 before layout, so a single sample is used then.
                int steps = step > 0 ? (int) (Math.hypot(x - lastX, y - lastY) / step) + 1 : 1;
                for (int i = 1; i <= steps; i++)
                    hit(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // A tap that hits no node reports nothing.
                    if (!path.isEmpty() && callback != null)
                        callback.onGestureFinished(numbers());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops the drawing without calling onGestureFinished.
                drawing = false;
                path.clear();
                break;
        }
        // Kept for every event, so the first ACTION_MOVE walks from the ACTION_DOWN point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = state == STATE_ACCEPTED ? Color.rgb(46, 204, 113)
                : state == STATE_REJECTED ? Color.rgb(231, 76, 60) : Color.rgb(52, 152, 219);
        float cell = cell();
        paint.setStrokeWidth(cell / 12);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (pathVisible) {
            paint.setColor(color);
            for (int i = 1; i < path.size(); i++)
                canvas.drawLine(nodeX(path.get(i - 1)), nodeY(path.get(i - 1)), nodeX(path.get(i)), nodeY(path.get(i)), paint);
            // A rubber band runs from the last node to the finger while the drag is on.
            if (drawing && !path.isEmpty())
                canvas.drawLine(nodeX(path.get(path.size() - 1)), nodeY(path.get(path.size() - 1)), lastX, lastY, paint);
        }
        for (int node = 1; node <= 9; node++) {
            boolean lit = path.contains(node);
            paint.setColor(lit ? color : Color.LTGRAY);
            // Connected nodes are drawn larger, cell / 6 against cell / 10, in the state colour.
            canvas.drawCircle(nodeX(node), nodeY(node), lit ? cell / 6 : cell / 10, paint);
        }
    }

    public interface GestureCallback {
        void onNodeConnected(int[] numbers);

        void onGestureFinished(int[] numbers);
    }
}
