/*
 * Lets the user choose a PIN of the length stored in AppPreferences by typing it twice in a
 * PinEntryEditText. A TextWatcher acts only once the field holds that many characters. The first
 * full entry is kept in firstPin and the field is cleared; the second is compared with it. On a
 * match the PIN is saved and the screen closes, opening MainActivity2 first unless the intent
 * carried fromSettingActivity. A mismatch clears firstPin and starts over.
 */
package ralmelin.studio.com.applock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.TextView;

import com.vision.apps.studio.applock.fingerprint.R;

import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;
import ralmelin.studio.com.applock.view.PinEntryEditText;

public class PinCodeSetActivity extends AppCompatActivity {
    PinEntryEditText pinEntry;
    TextView pinTitle;
    AppPreferences prefs;
    String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code_set);
        prefs = new AppPreferences(this);
        pinTitle = (TextView) findViewById(R.id.pinTitle);
        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        // The length filter stops typing past the PIN length, so the check below sees exactly that
        // many characters at most.
        pinEntry.setFilters(new InputFilter[]{new InputFilter.LengthFilter(prefs.getPinLength())});
        pinEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also returns for the empty text that setText("") below produces, since
                // clearing the field calls this method again.
                if (s.length() != prefs.getPinLength())
                    return;
                String pin = s.toString();
                // null means the first entry is still awaited.
                if (firstPin == null) {
                    firstPin = pin;
                    pinTitle.setText("Enter PIN again to confirm");
                    pinEntry.setText("");
                } else if (firstPin.equals(pin)) {
                    prefs.setPinPassword(pin);
                    prefs.setLockTypeEnabled(false);
                    AppLockUtils.Toast(PinCodeSetActivity.this, "Pin Changed Successfully");
                    if (!getIntent().getBooleanExtra("fromSettingActivity", false)) {
                        startActivity(new Intent(PinCodeSetActivity.this, MainActivity2.class));
                    }
                    finish();
                } else {
                    firstPin = null;
                    pinTitle.setText("Try again");
                    pinEntry.setText("");
                    AppLockUtils.shakeItBaby(PinCodeSetActivity.this);
                    AppLockUtils.Toast(PinCodeSetActivity.this, "Both Pin Didn't Match");
                }
            }
        });
    }
}
