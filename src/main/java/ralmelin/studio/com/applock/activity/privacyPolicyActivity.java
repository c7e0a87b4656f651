/*
 * Gates the app behind acceptance of the privacy policy. The get-started button reads the checkbox
 * when clicked. If it is ticked, acceptance is saved in AppPreferences, PatternSetActivity opens
 * and this screen finishes; if not, a toast asks the user to accept. Tapping the underlined label
 * opens the policy page through an implicit view intent. Back must be pressed twice to leave.
 */
package ralmelin.studio.com.applock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.vision.apps.studio.applock.fingerprint.R;

import ralmelin.studio.com.applock.preferences.AppPreferences;

public class privacyPolicyActivity extends AppCompatActivity {
    /**
     * Set by the first back press. Nothing in this class resets it, so every later back press
     * finishes the activity.
     */
    boolean isBackPressed = false;

    @Override
    public void onBackPressed() {
        if (!isBackPressed) {
            Toast.makeText(this, "Press Again To Exit", Toast.LENGTH_SHORT).show();
            isBackPressed = true;
        }else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        TextView privacyPolicy = (TextView)findViewById(R.id.speedometerHeader);

        findViewById(R.id.getStarted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The checkbox is looked up and read at click time, so its state when the button
                // is pressed decides the branch.
                CheckBox checkBox = (CheckBox)findViewById(R.id.checkbox);

                if(checkBox.isChecked()){
                    AppPreferences prefs = new AppPreferences(privacyPolicyActivity.this);

                    // The acceptance flag is written before PatternSetActivity starts and this
                    // activity finishes.
                    prefs.setPrivacyPolicyLink(true);
                    startActivity(new Intent(getBaseContext(),PatternSetActivity.class));
                    finish();
                }else {
                    Toast.makeText(privacyPolicyActivity.this,"Please accept our privacy policy first",Toast.LENGTH_SHORT).show();
                }

            }
        });

        TextView textView = (TextView)findViewById(R.id.linkTextView);
        String text = "<p><u>Privacy Policy Terms and Conditions</u></p>";
        // Html.fromHtml turns the markup into styled text, which is what makes the link label
        // appear underlined.
        textView.setText(Html.fromHtml(text));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = "https://privacy-policy.example/home";
                Uri webaddress = Uri.parse(url);
                // An implicit ACTION_VIEW intent lets whichever app handles web addresses open the
                // page.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, webaddress);
                startActivity(viewIntent);
            }

        });
    }
}
