package ralmelin.studio.com.applock.LockScreenWork;
import android.content.Context;
import io.reactivex.Observable;
// SKELETON
public class LockScreenManager {
    public static LockScreenManager getInstance(Context context) { return new LockScreenManager(); }
    public boolean isKeyguardSecure() { return false; }
    public int getStatusBarHeight() { return 0; }
    public Observable<Boolean> getPermissionState() { return Observable.empty(); }
}
