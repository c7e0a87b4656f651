/*
 * Lets a user who has forgotten their lock prove who they are with a five-digit code sent to their
 * stored email, and then opens the screen to set a new pattern or PIN. When an email is stored and
 * the device is online, tapping the button creates a code, makes it the only accepted entry and
 * starts SendCodeTask. That task posts the email through performPostCall on a background thread
 * and updates the title if the post succeeds. The PIN field's watcher checks each edit against
 * numberList, and three full-length misses empty that list. The popup menu switches to
 * question-based recovery and passes activityName along.
 */
package ralmelin.studio.com.applock.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vision.apps.studio.applock.fingerprint.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ralmelin.studio.com.applock.Custom.FlatButton;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.Utils.NetworkUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.view.PinEntryEditText;

public class PasswordRecoveryByEmailActivity extends AppCompatActivity {
    FlatButton authenticationBtn;
    TextView title;
    EditText answer;
    ImageView menuSetting;
    AppPreferences prefs;
    /**
     * The first back press only sets this flag and shows a toast, so the next back press finishes
     * the activity.
     */
    boolean isBackPresed=false;
    /**
     * Defaults to the pattern screen unless the "fromActivity" extra overrides it. It decides
     * whether a correct code opens PatternSetActivity or PinCodeSetActivity, and it is passed on
     * when switching to question recovery.
     */
    String activityName = AppLockUtils.Activity_Pattern;
    /**
     * Holds the codes the PIN watcher accepts. It has at most one entry because it is cleared
     * before each add. It is empty before the first send and after three wrong pins, so no entry
     * can match then.
     */
    ArrayList<String> numberList = new ArrayList<>();
    String authenticationCode;
    /**
     * Counts five-character entries that did not match since the last code was generated.
     */
    int wrongPins = 0;
    @Override
    public void onBackPressed() {
        if (isBackPresed)
            finish();
        else {
            isBackPresed = true;
            AppLockUtils.Toast(this, "Press again to exit");


        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recover_by_email);
        if (getIntent() != null && getIntent().getStringExtra("fromActivity") != null)
            activityName = getIntent().getStringExtra("fromActivity");

        title = (TextView) findViewById(R.id.title);
        authenticationBtn = (FlatButton) findViewById(R.id.authenticationBtn);
        answer = (EditText) findViewById(R.id.answer);
        menuSetting = (ImageView) findViewById(R.id.menuSetting);


        prefs = new AppPreferences(this);
        // An empty string means no email was saved, so the field is left blank.
        if (!prefs.getEmail().equals("")) {
            answer.setText(prefs.getEmail());
        }

        authenticationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored email is checked again at click time because the send needs an
                // address to mail to.
                if (prefs.getEmail().equals("")) {
                    AppLockUtils.Toast(PasswordRecoveryByEmailActivity.this, "No Email Found");
                } else {
                    if (NetworkUtils.isInternetConnected(PasswordRecoveryByEmailActivity.this)) {
                        // The code must be stored before the task starts, because doInBackground
                        // reads authenticationCode to build the mail body. Clearing the list and
                        // then adding the code means only the newest code is accepted, and
                        // resetting wrongPins gives three fresh tries.
                        int code = genrateRandomNumber();
                        authenticationCode = code + "";
                        numberList.clear();
                        numberList.add(code + "");
                        wrongPins = 0;
                        SendCodeTask sendCodeTask = new SendCodeTask();
                        sendCodeTask.execute();


                    } else {

                        AppLockUtils.Toast(PasswordRecoveryByEmailActivity.this, "No Internet Connection");
                    }
                }
            }
        });
        menuSetting.setVisibility(View.VISIBLE);
        menuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(PasswordRecoveryByEmailActivity.this, v);


                // Only the forgetPassword item has an action. Returning true marks every click as
                // handled.
                popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.forgetPassword:
                                Intent intent = new Intent(PasswordRecoveryByEmailActivity.this, PasswordRecoveryByQuestionActivity.class);
                                intent.putExtra("fromActivity", activityName);
                                startActivity(intent);
                                finish();
                                break;

                        }

                        return true;
                    }
                });

                popup.inflate(R.menu.menu_main);
                // Reuses the shared menu resource and renames its single item for this screen.
                popup.getMenu().findItem(R.id.forgetPassword).setTitle("Recover By Security Question");
                popup.show();
            }
        });
        PinEntryEditText mPinEntryEditText = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        mPinEntryEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and compares the trimmed text with the accepted code. For
                // example, with code 48213, typing "4821" neither matches nor reaches five
                // characters, so nothing happens, while "48213" matches and leaves the screen.
                if (numberList.contains(s.toString().trim())) {
                    AppLockUtils.Toast(PasswordRecoveryByEmailActivity.this, "Successful");
                    // You can now change the Masterpassword.

                    if (activityName.equalsIgnoreCase(AppLockUtils.Activity_Pattern)) {
                        // The pattern screen is chosen only when activityName equals the pattern
                        // constant, ignoring case; any other value leads to the PIN screen.
                        Intent intent = new Intent(PasswordRecoveryByEmailActivity.this, PatternSetActivity.class);
                        startActivity(intent);


                    } else {
                        Intent intent = new Intent(PasswordRecoveryByEmailActivity.this, PinCodeSetActivity.class);
                        intent.putExtra("fromSettingActivity", true);
                        startActivity(intent);


                    }
                    // Finishing here means the back button cannot return to this recovery screen
                    // after a successful match.
                    finish();

                } else if (s.length() == 5) {
                    // the third wrong pin voids the code, so a new one must be sent
                    if (++wrongPins == 3)
                        numberList.clear();
                    // This toast appears for every five-character miss, including after the list
                    // has been emptied, when no entry can match until a new code is sent.
                    AppLockUtils.Toast(PasswordRecoveryByEmailActivity.this, "Wrong Pin");
                }

            }
        });
    }


    /**
     * Returns 10000 plus nextInt(90000), so the result is from 10000 to 99999 and always has five
     * digits, which is the length the watcher treats as a complete entry. For example, a draw of 0
     * gives 10000 and a draw of 89999 gives 99999.
     */
    private int genrateRandomNumber() {
        SecureRandom r = new SecureRandom();
        int i = 10000 + r.nextInt(90000);
        return i;
    }

    /**
     * Builds a form-encoded body of key=value pairs joined by "&", with each part UTF-8
     * URL-encoded. The first flag stops a leading "&" from being added. For example, Subject "A B"
     * becomes "Subject=A+B". Pairs follow HashMap iteration order, and an empty map gives "".
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;

            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Blocks on network I/O, so it must run off the main thread; here it is called from
     * doInBackground. On HTTP 200 it returns the response lines joined without line breaks. It
     * returns null for any other status or any exception.
     */
    public String performPostCall(String requestURL,
                                  HashMap<String, String> postDataParams) {

        URL url;
        String response = "";
        try {
            url = new URL(requestURL);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));

            writer.flush();
            // The writer is closed before getResponseCode, so the whole body has been written when
            // the request completes and the status is read.
            writer.close();
            os.close();
            int responseCode=conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((line=br.readLine()) != null) {
                    response+=line;
                }
                br.close();
            }
            else {
                response=null;

            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }
        // Logs "null" when the call failed.
        AppLockUtils.logCatMsg("response1 "+response);
        return response;
    }
    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the POST, and
     * onPostExecute dismisses the dialog and reports the outcome. Any non-null result, meaning any
     * HTTP 200 body, counts as a successful send, and the body's content is not checked.
     */
    class SendCodeTask extends AsyncTask<Void,Void,String>
    {
        /**
         * A new task, and so a new dialog, is created for each button click.
         */
        private ProgressDialog dialog = new ProgressDialog(PasswordRecoveryByEmailActivity.this);

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            try {
                // An anonymous HashMap subclass fills the parameters in its instance initializer.
                // The email and authenticationCode are read when doInBackground runs.
                result = performPostCall("https://mailer.example/api/sender/SendEmail", new HashMap<String, String>(){
                    {
                        put("FromEmail", "noreply@mailer.example");
                        put("Email", prefs.getEmail());
                        put("Subject", "App Lock Authentication");
                        put("Body", "Your App Lock:FingerPrint Authentication Code is [ "+authenticationCode+" ]");

                    }
                });

            } catch (Exception e) {
                result = null;
                AppLockUtils.logCatMsg("ERROR"+e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // The isShowing check avoids dismissing a dialog that is no longer on screen.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            String msg = "";
            if (s == null) {
                msg = "There was an Error.Please try again";

            } else {
                AppLockUtils.logCatMsg("Responce " + s);
                // On success the title turns green and tells the user to check their email.
                title.setBackgroundColor(getResources().getColor(R.color.fbutton_color_emerald));
                title.setText("Check your email we sent an authentication code");
                msg = "Check your email";


            }
            AppLockUtils.Toast(PasswordRecoveryByEmailActivity.this, msg);
        }

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Please Wait");
            dialog.setMessage("We are sending an authentication code to "+prefs.getEmail());
            dialog.show();
        }
    }
}
