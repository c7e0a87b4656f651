/*
 * Collects the email address that is saved for password recovery. On creation it shows the stored
 * address, or, when none is stored, pre-fills the field from a device account whose name matches
 * the email pattern, asking for the accounts permission first if it is missing. When that
 * permission is granted later, onRequestPermissionsResult runs the same account lookup. The
 * confirm button checks the field's text and, if it is valid, stores it and marks the email as set
 * in AppPreferences, then closes the screen.
 */
package ralmelin.studio.com.applock.activity;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.regex.Pattern;

import ralmelin.studio.com.applock.Custom.FlatButton;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;

public class EmailGetActivity extends AppCompatActivity {


    FlatButton EmailconfirmButton;

    AppPreferences prefs;
    Editable mysaveemail;
    EditText editemail;
    boolean isbackPressed;
    final int RequestPermissionCode = 1;


    private boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }


    }

    public void GetAccountsName() {

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                editemail.setText(account.name);
            }
        }

    }


    /**
     * Two-step exit: the first press only sets the flag and shows a hint. The flag is never
     * cleared afterwards, so every later press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isbackPressed) {
            finish();
        } else {
            isbackPressed = true;
            AppLockUtils.Toast(this, "Press again to exit");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_get);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Email Security");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        prefs = new AppPreferences(this);

        EmailconfirmButton = (FlatButton) findViewById(R.id.confirmemail);
        editemail = (EditText) findViewById(R.id.etemail);

        // An empty stored email means nothing has been saved yet, so the account lookup is tried
        // instead of restoring a saved value.
        if(prefs.getEmail().equals("")){
            if(AppLockUtils.havePermission(this,Manifest.permission.GET_ACCOUNTS)){
                GetAccountsName();
            }else {
                if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.GET_ACCOUNTS)){
                    AppLockUtils.Toast(this,"Get account permission allows us to get your email");
                }
                // The result arrives in onRequestPermissionsResult under RequestPermissionCode.
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.GET_ACCOUNTS},RequestPermissionCode);
            }
        }else {
            editemail.setText(prefs.getEmail());
        }
        // This Editable is replaced when GetAccountsName() sets the text after the permission is
        // granted, so confirm saves the field's current text instead.
        mysaveemail = editemail.getText();


        EmailconfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The null and empty checks come before isValidEmail; an empty string would fail
                // the pattern anyway.
                if (editemail != null && !editemail.getText().toString().isEmpty() && isValidEmail(editemail.getText().toString())) {

                    // The flag and the address are stored together, so the email is marked as set
                    // only when a valid address is saved.
                    prefs.setEmailSet(true);
                    prefs.setEmail(editemail.getText().toString());
                    AppLockUtils.Toast(EmailGetActivity.this,"Email save for password recovery");
                    finish();

                } else {
                    Toast.makeText(getApplicationContext(), "Enter a valid email", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                break;

            default:
                break;
        }
        // Returns true for every item, so the activity consumes all menu selections, including
        // ones it does not handle.
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestPermissionCode:
                // An empty result array, as happens when the request is cancelled, does nothing.
                // Only index 0 is read because only one permission was requested.
                if (grantResults.length > 0) {
                    boolean accountsPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (accountsPermission) {
                            GetAccountsName();

                    }
                }
                break;
        }
    }
}
