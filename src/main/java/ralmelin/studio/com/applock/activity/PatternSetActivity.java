/*
 * Lets the user choose an unlock pattern by drawing it twice on a Lock9View. The first drawing
 * must connect at least four nodes, and the second must repeat it exactly. The gesture callback
 * keeps the current stage in patternStage and the first drawing in firstPattern, so the two draws
 * are compared as strings. On a match the pattern is saved to AppPreferences and the screen
 * closes, opening MainActivity2 first unless the starting intent carried fromSettingActivity. A
 * mismatch starts over from the first draw.
 */
package ralmelin.studio.com.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.vision.apps.studio.applock.fingerprint.R;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.view.Lock9View;

public class PatternSetActivity extends AppCompatActivity {
    Lock9View lock9View;
    TextView patternTitle;
    AppPreferences prefs;
    /**
     * 0 while waiting for the first draw and 1 while waiting for the confirming one; a mismatch
     * sets it back to 0.
     */
    int patternStage = 0;
    String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_set);
        prefs = new AppPreferences(this);
        patternTitle = (TextView) findViewById(R.id.patternTitle);
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(int[] numbers) {
            }

            @Override
            public void onGestureFinished(int[] numbers) {
                // Node numbers are single digits from 1 to 9, each used at most once, so plain
                // concatenation keeps drawings apart: nodes 1, 5, 9, 6 become "1596".
                String str = "";
                for (int i = 0; i < numbers.length; i++) {
                    str += numbers[i];
                }
                if (patternStage == 0) {
                    // More than 3 nodes are needed, so a 3-node drawing is rejected and the stage
                    // stays at 0.
                    if (numbers.length > 3) {
                        patternStage++;
                        firstPattern = str;
                        patternTitle.setText("Draw pattern again to confirm");
                        lock9View.setIsPatternSetMode(true);
                    } else {
                        patternTitle.setText("Connect at least 4dots.Try again");
                        lock9View.setIsPatternSetMode(false);
                    }
                } else {
                    if (firstPattern.equals(str)) {
                        lock9View.setIsPatternSetMode(true);
                        patternTitle.setText("Password Matched");
                        prefs.setPassword(firstPattern);
                        prefs.setPasswordSet(true);
                        AppLockUtils.Toast(PatternSetActivity.this, "Pattern Changed Successfully");
                        if (!getIntent().getBooleanExtra("fromSettingActivity", false)) {
                            startActivity(new Intent(PatternSetActivity.this, MainActivity2.class));
                        }
                        finish();
                    } else {
                        patternStage = 0;
                        lock9View.setIsPatternSetMode(false);
                        patternTitle.setText("Try again");
                        AppLockUtils.shakeItBaby(PatternSetActivity.this);
                        AppLockUtils.Toast(PatternSetActivity.this, "Both Pattern Didn't Match");
                    }
                }
            }
        });
    }
}
