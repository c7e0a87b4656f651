/*
 * Recovers the lock by security question: the user picks a question from a spinner and types an
 * answer. Confirm checks both against the values in AppPreferences and, on a match, opens
 * PatternSetActivity or PinCodeSetActivity depending on activityName. When an email is stored, the
 * popup menu switches to email recovery and passes activityName along.
 */
package ralmelin.studio.com.applock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.List;

import ralmelin.studio.com.applock.Custom.FlatButton;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;

public class PasswordRecoveryByQuestionActivity extends AppCompatActivity {
    FlatButton confirmButton;
    TextView title;
    Spinner questionsSpinner;
    EditText answer;

    ImageView menuSetting;
    /**
     * Holds the spinner position. Position 0 is the prompt, so 0 means no question is chosen. The
     * stored question number is compared with this position, so reordering questionsList would
     * change which stored answers match.
     */
    int questionNumber=0;
    AppPreferences prefs;
    Context context;
    boolean isBackPresed=false;


    /**
     * Set from the "fromActivity" extra when present. It chooses the reset screen and is forwarded
     * to email recovery.
     */
    String activityName = AppLockUtils.Activity_Pattern;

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
        // The popup menu below is built with this application context.
        context = getApplicationContext();
        this.setContentView(R.layout.activity_recover_set_password);

        if (getIntent()!=null && getIntent().getStringExtra("fromActivity") != null)
            activityName = getIntent().getStringExtra("fromActivity");

        title = (TextView) findViewById(R.id.title);
        title.setText("Select your security question and give the correct answer to recover");

        confirmButton = (FlatButton) findViewById(R.id.confirmButton);
        questionsSpinner = (Spinner) findViewById(R.id.questionsSpinner);
        answer = (EditText) findViewById(R.id.answer);
        menuSetting = (ImageView) findViewById(R.id.menuSetting);

        prefs= new AppPreferences(this);
        List<String> questionsList = new ArrayList<String>();

        // Index 0 is a prompt, not a question, and confirm rejects it.
        questionsList.add("Select your security question?");
        questionsList.add("What is your pet name?");
        questionsList.add("Who is your favorite teacher?");
        questionsList.add("Who is your favorite actor?");
        questionsList.add("Who is your favorite actress?");
        questionsList.add("Who is your favorite cricketer?");
        questionsList.add("Who is your favorite footballer?");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, questionsList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionsSpinner.setAdapter(dataAdapter);
        questionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also fires for the initial selection, which sets questionNumber to 0.
                questionNumber=position;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both a real question and a non-empty answer are required. For example, position
                // 2 with "Smith" passes this check, while position 0 is rejected whatever the
                // answer.
                if (questionNumber != 0 && !answer.getText().toString().isEmpty()) {

                    // The answer is compared ignoring case but not trimmed. So "smith" matches a
                    // stored "Smith", but "Smith " with a trailing space does not.
                    if (prefs.getQuestionNumber().intValue()==questionNumber&& (prefs.getAnswer().equalsIgnoreCase(answer.getText().toString()))) {
                        if (activityName.equalsIgnoreCase(AppLockUtils.Activity_Pattern)) {
                            Intent intent = new Intent(PasswordRecoveryByQuestionActivity.this, PatternSetActivity.class);
                            startActivity(intent);

                        } else {
                            Intent intent = new Intent(PasswordRecoveryByQuestionActivity.this, PinCodeSetActivity.class);
                            // Sends the same extra that the email flow sends to the PIN screen.
                            intent.putExtra("fromSettingActivity", true);
                            startActivity(intent);


                        }

                        // Finishing keeps this screen out of the back stack after a successful
                        // recovery.
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), "Your question and answer didn't matches", Toast.LENGTH_SHORT).show();
                    }


                } else
                    Toast.makeText(getApplicationContext(), "Please select a question and write an answer", Toast.LENGTH_SHORT).show();


            }
        });
        // The menu's single action opens email recovery, so the menu icon is made visible only
        // when an email is stored.
        if (!prefs.getEmail().equals("")) {
            menuSetting.setVisibility(View.VISIBLE);
        }
        menuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popup = new PopupMenu(context, v);


                popup.setOnMenuItemClickListener( new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the forgetPassword item has an action. Returning true marks every
                        // click as handled.
                        switch (item.getItemId()) {
                            case R.id.forgetPassword:
                                Intent intent = new Intent(PasswordRecoveryByQuestionActivity.this, PasswordRecoveryByEmailActivity.class);
                                intent.putExtra("fromActivity", activityName);
                                startActivity(intent);
                                finish();
                                break;
                        }
                        return true;
                    }
                });

                popup.inflate(R.menu.menu_main);
                // Reuses the shared menu resource and renames its item for the email route.
                popup.getMenu().findItem(R.id.forgetPassword).setTitle("Recover By Email");
                popup.show();
            }
        });
    }


}
