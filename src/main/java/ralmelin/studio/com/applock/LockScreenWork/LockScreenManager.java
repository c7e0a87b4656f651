package ralmelin.studio.com.applock.LockScreenWork;

import android.app.KeyguardManager;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class LockScreenManager {

    private static LockScreenManager instance;
    private Context context;
    // PermissionActivity feeds this with the overlay permission result
    private PublishSubject<Boolean> permissionState = PublishSubject.create();

    private LockScreenManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LockScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new LockScreenManager(context);
        }
        return instance;
    }

    public boolean isKeyguardSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public Observable<Boolean> getPermissionState() {
        return permissionState;
    }

    public void setPermissionState(boolean granted) {
        permissionState.onNext(granted);
    }
}
