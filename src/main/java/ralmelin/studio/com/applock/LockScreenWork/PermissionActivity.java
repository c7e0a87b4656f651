package ralmelin.studio.com.applock.LockScreenWork;
import android.support.v7.app.AppCompatActivity;
// SKELETON
public class PermissionActivity extends AppCompatActivity {
}
