/*
 * Makes a falling-snow effect. After init and the setters, startSnowing posts a runnable that adds
 * one ImageView flake every generateSnowTiming ms until wholeAnimateTiming ms have passed. Each
 * flake falls from above the top to the bottom over animateDuration ms, can sway and fade, and
 * removes itself when done. Detaching the layout stops new flakes.
 */
package ralmelin.studio.com.applock.snowFallWork;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

public class SnowFlakesLayout extends RelativeLayout {

    private Handler handler;
    private Random random;
    private long wholeAnimateTiming;
    private long animateDuration;
    private int generateSnowTiming;
    private int snowMaxSize;
    private int snowMinSize;
    private int imageResourceID;
    private boolean enableRandomCurving;
    private boolean enableAlphaFade;
    private long startTime;

    public SnowFlakesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before startSnowing, which posts to the handler made here.
     */
    public void init() {
        handler = new Handler();
        random = new Random();
    }

    public void setWholeAnimateTiming(long wholeAnimateTiming) {
        this.wholeAnimateTiming = wholeAnimateTiming;
    }

    public void setAnimateDuration(long animateDuration) {
        this.animateDuration = animateDuration;
    }

    public void setGenerateSnowTiming(int generateSnowTiming) {
        this.generateSnowTiming = generateSnowTiming;
    }

    /**
     * Sizes are in dp and the maximum comes first. max must be at least min, or random.nextInt in
     * addSnowFlake gets a bound below 1 and throws.
     */
    public void setSnowSizeRange(int max, int min) {
        snowMaxSize = max;
        snowMinSize = min;
    }

    public void setImageResourceID(int imageResourceID) {
        this.imageResourceID = imageResourceID;
    }

    public void setEnableRandomCurving(boolean enableRandomCurving) {
        this.enableRandomCurving = enableRandomCurving;
    }

    public void setEnableAlphaFade(boolean enableAlphaFade) {
        this.enableAlphaFade = enableAlphaFade;
    }

    public void startSnowing() {
        startTime = SystemClock.uptimeMillis();
        handler.post(snowGenerator);
    }

    private Runnable snowGenerator = new Runnable() {
        @Override
        public void run() {
            if (SystemClock.uptimeMillis() - startTime < wholeAnimateTiming) {
                addSnowFlake();
                handler.postDelayed(this, generateSnowTiming);
            }
        }
    };

    private void addSnowFlake() {
        float density = getResources().getDisplayMetrics().density;
        // An inclusive dp range scaled to pixels: min 10 and max 20 at density 2 give 20 to 40 px.
        int size = (int) ((snowMinSize + random.nextInt(snowMaxSize - snowMinSize + 1)) * density);
        final ImageView flake = new ImageView(getContext());
        flake.setImageResource(imageResourceID);
        LayoutParams params = new LayoutParams(size, size);
        // Keeps the flake fully inside the width. Math.max holds the bound at 1 or more when the
        // layout is narrower than the flake or not yet laid out, which gives a margin of 0.
        params.leftMargin = random.nextInt(Math.max(getWidth() - size, 1));
        addView(flake, params);

        // false lets the sway keep its own CycleInterpolator instead of sharing one interpolator.
        AnimationSet set = new AnimationSet(false);
        // fall from just above the top to the bottom of this layout
        set.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -size, Animation.RELATIVE_TO_PARENT, 1f));
        if (enableRandomCurving) {
            // The sway amplitude is a whole number of flake sizes from -4 to 4; the interpolator
            // swings 1 to 3 full cycles and ends back at 0.
            TranslateAnimation curve = new TranslateAnimation(0, (random.nextInt(9) - 4) * size, 0, 0);
            curve.setInterpolator(new CycleInterpolator(1 + random.nextInt(3)));
            set.addAnimation(curve);
        }
        if (enableAlphaFade) {
            set.addAnimation(new AlphaAnimation(1f, 0f));
        }
        set.setDuration(animateDuration);
        // Keeps the last frame until the flake is removed, so it doesn't flash back at its start
        // position.
        set.setFillAfter(true);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal happens in a later message instead of inside the animation callback,
                // which is called while the parent is drawing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(flake);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flake.startAnimation(set);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // handler is null if init never ran.
        if (handler != null) {
            handler.removeCallbacks(snowGenerator);
        }
    }
}
