/*
 * Runs as a started service that, while the screen-locker preference is on, covers the screen with
 * a full-screen overlay window holding a swipeable front panel, a pattern pad and a
 * security-question recovery form. onStartCommand tears down any earlier overlay, then
 * initWindowParams, inflateLockView and showLockView must run in that order, because each needs
 * fields the previous one set. On M and later, showLockView waits for overlay permission before
 * addLockView attaches the view and bindViews wires every listener. Drawing the stored pattern
 * calls removeLockView, which detaches the overlay and stops the service. The recovery form sets
 * isChangingPattern, so the next two strokes on the pad record and confirm a new pattern.
 */
package ralmelin.studio.com.applock.LockScreenWork.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.vision.apps.studio.applock.fingerprint.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import ralmelin.studio.com.applock.Custom.FlatButton;
import ralmelin.studio.com.applock.LockScreenWork.LockScreenManager;
import ralmelin.studio.com.applock.LockScreenWork.PermissionActivity;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.Utils.WallpaperProvider;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.snowFallWork.SnowFlakesLayout;
import ralmelin.studio.com.applock.view.Lock9View;

public class LockscreenViewService extends Service {

    /**
     * A touch counts as a drag only if it lands within 50 px of the front panel's left edge, since
     * downX is taken relative to that view; touches further right are not consumed on move.
     */
    private final int dragThreshold = 50; //--max distance from edge that allows swipe
    private WindowManager windowManager;
    /**
     * Set to the service itself in onCreate; every method below depends on onCreate having run
     * first.
     */
    private Context context = null;
    private LayoutInflater layoutInflater = null;
    private WindowManager.LayoutParams layoutParams = null;
    private View lockView = null;
    private RelativeLayout foregroundLayout = null;
    private ShimmerTextView shimmerText = null;
    /**
     * Read from LockScreenManager in initWindowParams; together with permissionReady it selects
     * the window flags on Lollipop and later.
     */
    private boolean keyguardSecure = false;
    private boolean permissionReady = false;
    /**
     * Computed in bindViews from display metrics: on a 1080 px wide screen halfWidth is 540, the
     * release point that separates snapping back from revealing the pattern pad.
     */
    private int screenWidth = 0;
    private int halfWidth = 0;
    /**
     * Holds the panel position from the previous move event, copied from lastX before lastX is
     * updated.
     */
    private float lastOffset = 0;
    /**
     * Latest start id, passed to stopSelf(int) so the service stops only if no newer start request
     * has arrived since.
     */
    private int startId = 0;
    private ServiceHandler serviceHandler = null;
    private Shimmer shimmer = null;

    /**
     * Builds full-screen translucent overlay params; TYPE_APPLICATION_OVERLAY is the overlay type
     * required from O on, TYPE_PHONE is used below that.
     */
    private void initWindowParams() {
        keyguardSecure = LockScreenManager.getInstance(context).isKeyguardSecure();
        int layoutType = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                layoutType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // These assignments replace the whole flags field, including the FLAG_NOT_FOCUSABLE passed
        // to the constructor above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (keyguardSecure && permissionReady) {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            } else {
                layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            }
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Fetched only when null, because onStartCommand and removeLockView both null it out after
        // removing a view.
        if (windowManager == null)
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The release position picks the outcome: with halfWidth 540, a release at 300 sets X down to
     * the loop's last value 0, snapping the panel back; a release at 700 plays a 300 ms slide,
     * then hides the panel and shows the pattern pad.
     */
    private void animateBack(float position) {
        if (position < halfWidth) {
            for (int i = halfWidth; i >= 0; i--) {
                foregroundLayout.setX(i);
            }
        } else {
            TranslateAnimation anim = new TranslateAnimation(0, halfWidth, 0, 0);
            anim.setDuration(300);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    foregroundLayout.setX(halfWidth);
                    foregroundLayout.setY(0);
                    foregroundLayout.setVisibility(View.GONE);
                    // patternLayout and menuButton are bound in bindViews, which always runs
                    // before this listener can be reached, since the touch listener is attached
                    // there.
                    patternLayout.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                }
            });

            foregroundLayout.startAnimation(anim);
        }
    }

    /**
     * False means a finished gesture is checked against the stored password; true means gestures
     * record a new pattern. Set by the recovery confirm button and cleared after a confirmed new
     * pattern.
     */
    boolean isChangingPattern = false;
    /**
     * Attached to the front panel; its own fields carry state from one event of a gesture to the
     * next and are reset on ACTION_UP.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private float downX = 0;
        private float viewStartX = 0;
        private float lastX = 0;
        private boolean dragging = true;
        private int deltaX = 0;
        private int pointerId = 0;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            final int action = motionEvent.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // downX is view-local and viewStartX the panel's current X, so the move math
                    // below measures from where the gesture began.
                    downX = motionEvent.getX();
                    viewStartX = foregroundLayout.getX();
                    dragging = downX <= dragThreshold;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        //--we're dragging, move the view
                        deltaX = (int) (motionEvent.getRawX() - downX);
                        //--don't move past left edge
                        if (foregroundLayout.getX() >= 0) {
                            //--offset so the drag point stays next to finger
                            foregroundLayout.setX((int) (viewStartX + deltaX));
                            // Each move also sends message 0 to serviceHandler.
                            lastOffset = lastX;
                            serviceHandler.sendEmptyMessage(0);
                            // The outer check stops moves once X is negative, and this clamp pulls
                            // any overshoot back to 0, so the panel never stays left of the screen
                            // edge.
                            if (foregroundLayout.getX() < 0)
                                foregroundLayout.setX(0);
                            // Remembered so ACTION_UP can restore the final position and pass it
                            // to animateBack.
                            lastX = foregroundLayout.getX();
                        }
                    } else {
                        // Returning false leaves moves that did not start near the edge
                        // unconsumed.
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        // Re-applies the last dragged position before animateBack decides whether
                        // to snap back or reveal.
                        foregroundLayout.setX(lastX);
                        foregroundLayout.setY(0);
                        animateBack(lastX);
                    }
                    //--reset stuff
                    downX = 0;
                    viewStartX = 0;
                    deltaX = 0;
                    lastX = 0;
                // ACTION_UP has no break and falls through to default, which only breaks.
                default:
                    // do nothing
                    break;
            }
            // Returning true from ACTION_DOWN is what keeps move and up events coming to this
            // listener for the rest of the gesture.
            return true;
        }

    };

    /**
     * Posting to the main looper lets callers show a toast regardless of which thread they run on.
     */
    private void showToast(final String message) {
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reuses the inflater and view when they are non-null; onStartCommand nulls both first, so
     * each start inflates a fresh view. A null root means the window params, not a parent, size
     * the view.
     */
    private void inflateLockView() {
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (lockView == null)
            lockView = layoutInflater.inflate(R.layout.view_locokscreendddd,null);
    }

    private boolean isLockEnabled() {
        return new AppPreferences(context).isScreenLocker();
    }

    /**
     * Without overlay permission on M and later, PermissionActivity is launched in a new task,
     * which is needed when starting an activity from a service, and addLockView runs on the main
     * thread for each true value from LockScreenManager's permission stream.
     */
    private void showLockView() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    Intent intent = new Intent(context, PermissionActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // add the view once the overlay permission result arrives
                    LockScreenManager.getInstance(context)
                            .getPermissionState()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) {
                                    if (aBoolean)
                                        addLockView();
                                }
                            });
                } else {
                    addLockView();

                }
            } else {
                addLockView();
            }

    }

    private void addLockView() {
        // The parent check keeps a view already in a window from being added or bound twice, for
        // example when the permission stream emits true more than once.
        if (windowManager != null && lockView != null && layoutParams != null && lockView.getParent() == null) {
            lockView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }
            });
            windowManager.addView(lockView, layoutParams);
            // Binding after addView means findViewById and the listeners act on the view that is
            // now on screen.
            bindViews();
        }
    }

    /**
     * Returns true only when the view was attached and has now been removed. It nulls lockView and
     * windowManager so the next start rebuilds both, and it needs bindViews to have run, since
     * shimmer is created there.
     */
    private boolean removeLockView() {
        boolean done = false;
        if (windowManager != null && lockView != null && isViewAttached()) {
            windowManager.removeView(lockView);
            shimmer.cancel();
            lockView = null;
            windowManager = null;
            stopSelf(startId);
            done = true;
        }
        return done;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isViewAttached() {
        return lockView.isAttachedToWindow();
    }

    /**
     * Bound from lockView in bindViews each time a fresh view is attached.
     */
    Lock9View patternView;
    LinearLayout patternLayout;
    RelativeLayout securityQuestionLayout;
    TextView cancelButton;
    TextView cancelRecoverButton;
    TextView patternTitle;
    ImageView backgroundView;
    AppPreferences lockPrefs;
    ImageView menuButton;
    /**
     * Spinner position of the chosen question; 0 is the placeholder prompt and means no question
     * has been chosen.
     */
    int questionIndex = 0;

    /**
     * Looks up the child views, applies the saved wallpaper, starts the shimmer, measures the
     * screen and installs the listeners for swipe, pattern, cancel, menu and snowfall.
     */
    private void bindViews() {
        patternView = lockView.findViewById(R.id.lock_9_view);
        patternLayout = lockView.findViewById(R.id.patternLayout);
        securityQuestionLayout = lockView.findViewById(R.id.recvoerbySecurityQuestionLayout);
        cancelButton = lockView.findViewById(R.id.cancel);
        cancelRecoverButton = lockView.findViewById(R.id.cancel1);
        patternTitle = lockView.findViewById(R.id.patternTitle);
        backgroundView = lockView.findViewById(R.id.backgroundLayout);
        menuButton = lockView.findViewById(R.id.menuSetting);
        try {
            backgroundView.setBackground(new WallpaperProvider(context).getDrawable(lockPrefs.getWallpaper()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        foregroundLayout = lockView.findViewById(R.id.lockscreen_forground_layout);
        shimmerText = lockView.findViewById(R.id.shimmer_tv);
        shimmer = new Shimmer();
        shimmer.start(shimmerText);
        foregroundLayout.setOnTouchListener(touchListener);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        halfWidth = screenWidth / 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LockScreenManager.getInstance(context).getStatusBarHeight();
            AlphaAnimation anim = new AlphaAnimation(0.5f, 0.5f);
            anim.setDuration(0);
            anim.setFillAfter(true);
        }
        // pattern set when needed
        patternView.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(int[] nodes) {
            }

            @Override
            public void onGestureFinished(int[] nodes) {
                // Concatenates node values into one string, e.g. nodes 1, 5, 9, 6 give "1596";
                // this string is what gets stored as the password and compared at login.
                String str = "";
                for (int i = 0; i < nodes.length; i++) {
                    str += nodes[i];
                }
                if (isChangingPattern) {
                    // setting a new pattern
                    if (patternStage == 0) {
                        // Stage 0 needs more than 3 nodes, i.e. at least 4; the first stroke is
                        // kept in firstPattern and the stage moves to 1.
                        if (nodes.length > 3) {
                            patternStage++;
                            firstPattern = str;
                            patternTitle.setText("Draw pattern again to confirm");
                            patternView.setIsPatternSetMode(true);
                        } else {
                            patternTitle.setText("Connect at least 4dots.Try again");
                        }
                    } else {
                        // Stage 1: a match saves the password, marks it set, leaves change mode
                        // and removes the overlay; a mismatch returns to stage 0 so the user must
                        // draw a new first stroke.
                        if (firstPattern.equals(str)) {
                            patternView.setIsPatternSetMode(true);
                            patternTitle.setText("Password Matched");
                            lockPrefs.setPassword(firstPattern);
                            lockPrefs.setPasswordSet(true);
                            showToast("Pattern Changed Successfully");
                            isChangingPattern = false;
                            removeLockView();
                        } else {
                            patternStage = 0;
                            patternView.setIsPatternSetMode(false);
                            patternTitle.setText("Try again");
                            AppLockUtils.shakeItBaby(context);
                            showToast("Both Pattern Didn't Match");
                        }
                    }

                } else {
                    // login
                    if (str.equals(lockPrefs.getPassword())) {
                        removeLockView();
                    } else {
                        AppLockUtils.shakeItBaby(context);
                        showToast("Wrong Pattern Try Again");
                    }
                }


            }
        });


        // Undoes the reveal from animateBack: shows the front panel again at X 0, the loop's last
        // value, and hides the pattern pad and menu.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                foregroundLayout.setVisibility(View.VISIBLE);
                for (int i = halfWidth; i >= 0; i--) {
                    foregroundLayout.setX(i);
                }
                patternLayout.setVisibility(View.GONE);
                menuButton.setVisibility(View.GONE);
            }

        });
        // Returns from the recovery form to the pattern pad without changing any saved value.
        cancelRecoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                patternLayout.setVisibility(View.VISIBLE);
                securityQuestionLayout.setVisibility(View.GONE);
            }
        });

        // Only the forgetPassword item is handled; it swaps the pattern pad for the recovery form.
        // Any item click returns true.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(context, view);
                //Setting the menu onCLick Listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.forgetPassword:
                                patternLayout.setVisibility(View.GONE);
                                securityQuestionLayout.setVisibility(View.VISIBLE);
                                showRecoverView();
                                break;
                        }
                        return true;
                    }
                });
                //Inflating the Popup using xml file
                popup.inflate(R.menu.menu_main);
                popup.show();
            }
        });


        // Configures and starts the falling-snow layer behind the lock view.
        SnowFlakesLayout snowFlakesLayout = lockView.findViewById(R.id.snowflakelayout);
        snowFlakesLayout.init();
        snowFlakesLayout.setWholeAnimateTiming(3000000);
        snowFlakesLayout.setAnimateDuration(25000);
        snowFlakesLayout.setGenerateSnowTiming(800);
        snowFlakesLayout.setSnowSizeRange(40, 1);
        snowFlakesLayout.setImageResourceID(R.drawable.snowflake);
        snowFlakesLayout.setEnableRandomCurving(true);
        snowFlakesLayout.setEnableAlphaFade(true);
        snowFlakesLayout.startSnowing();
    }

    /**
     * Each call resets questionIndex, rebuilds the spinner adapter and replaces the confirm
     * listener, so opening the form again starts from the placeholder.
     */
    private void showRecoverView() {
        questionIndex = 0;
        TextView title = lockView.findViewById(R.id.title);
        title.setText("Select your security question and give the correct answer to recover");
        FlatButton confirmButton = lockView.findViewById(R.id.confirmButton);
        Spinner spinner = lockView.findViewById(R.id.questionsSpinner);
        EditText answerEdit = lockView.findViewById(R.id.answer);
        menuButton = lockView.findViewById(R.id.menuSetting);
        LinearLayout ll = lockView.findViewById(R.id.recover_set_background);
        try {
            ll.setBackground(new WallpaperProvider(context).getDrawable(lockPrefs.getWallpaper()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        List<String> adapterList = new ArrayList<>();
        adapterList.add("Select your security question?");
        adapterList.add("What is your pet name?");
        adapterList.add("Who is your favorite teacher?");
        adapterList.add("Who is your favorite actor?");
        adapterList.add("Who is your favorite actress?");
        adapterList.add("Who is your favorite cricketer?");
        adapterList.add("Who is your favorite footballer?");
        // List order is the key: the spinner position is compared with the stored question number,
        // so "Who is your favorite actor?" at index 3 matches only when getQuestionNumber() is 3.
        // Inserting or reordering entries would shift every saved answer's index.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, adapterList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                questionIndex = position;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects the placeholder at index 0 and an empty answer before any comparison is
                // made.
                if (questionIndex != 0 && !answerEdit.getText().toString().isEmpty()) {
                    // The question must match exactly and the answer ignoring case; on success the
                    // pad switches to change mode to record a new pattern.
                    if (lockPrefs.getQuestionNumber() == questionIndex && lockPrefs.getAnswer().equalsIgnoreCase(answerEdit.getText().toString())) {
                        securityQuestionLayout.setVisibility(View.GONE);
                        isChangingPattern = true;
                        patternLayout.setVisibility(View.VISIBLE);
                        // start pattern setup mode
                        patternTitle.setText("Draw Your New Pattern");
                    } else {
                        showToast("Your question and answer didn't matches");
                    }
                } else {
                    showToast("Please select a question and write an answer");
                }
            }
        });

    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Runs before any onStartCommand, so context and lockPrefs are set for every later call.
        lockPrefs = new AppPreferences(context);
    }

    /**
     * 0 means waiting for the first stroke of a new pattern, 1 means waiting for the confirming
     * stroke; firstPattern holds that first stroke.
     */
    int patternStage = 0;
    String firstPattern;

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is driven only by start requests.
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes the overlay if it is still attached.
        removeLockView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.serviceHandler = new ServiceHandler();
        this.startId = startId;
        if (isLockEnabled()) {
            // Removing and clearing any earlier overlay first keeps repeated starts from stacking
            // a second window on the first.
            if (windowManager != null) {
                if (lockView != null && lockView.getParent() != null)
                    windowManager.removeView(lockView);
                windowManager = null;
                layoutParams = null;
                layoutInflater = null;
                lockView = null;
            }
            // create and show view
            initWindowParams();
            inflateLockView();
            showLockView();
        }
        return START_NOT_STICKY;
    }

    /**
     * Created in onStartCommand, which runs on the main thread, so it uses the main looper;
     * handleMessage only defers to the base Handler, whose default does nothing with the messages
     * the touch listener sends.
     */
    private class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
