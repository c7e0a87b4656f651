package ralmelin.studio.com.applock.activity;
import android.support.v7.app.AppCompatActivity;
// SKELETON
public class IntruderPicActivity extends AppCompatActivity {
}
