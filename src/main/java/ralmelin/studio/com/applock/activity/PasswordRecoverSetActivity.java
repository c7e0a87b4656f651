package ralmelin.studio.com.applock.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.List;

import ralmelin.studio.com.applock.Custom.FlatButton;
import ralmelin.studio.com.applock.Utils.AppLockUtils;
import ralmelin.studio.com.applock.preferences.AppPreferences;

public class PasswordRecoverSetActivity extends AppCompatActivity {
    FlatButton confirmButton;
    TextView title;
    Spinner questionsSpinner;
    EditText answer;
    int questionNumber = 0;
    AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_set_password);
        prefs = new AppPreferences(this);

        title = (TextView) findViewById(R.id.title);
        title.setText("Select a security question and write its answer, to recover your password");
        confirmButton = (FlatButton) findViewById(R.id.confirmButton);
        questionsSpinner = (Spinner) findViewById(R.id.questionsSpinner);
        answer = (EditText) findViewById(R.id.answer);

        List<String> questionsList = new ArrayList<String>();
        questionsList.add("Select your security question?");
        questionsList.add("What is your pet name?");
        questionsList.add("Who is your favorite teacher?");
        questionsList.add("Who is your favorite actor?");
        questionsList.add("Who is your favorite actress?");
        questionsList.add("Who is your favorite cricketer?");
        questionsList.add("Who is your favorite footballer?");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, questionsList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        questionsSpinner.setAdapter(dataAdapter);
        questionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                questionNumber = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionNumber != 0 && !answer.getText().toString().isEmpty()) {
                    prefs.setQuestionNumber(questionNumber);
                    prefs.setAnswer(answer.getText().toString());
                    AppLockUtils.Toast(PasswordRecoverSetActivity.this, "Security question saved");
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please select a question and write an answer", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
