package ralmelin.studio.com.applock.LockScreenWork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ralmelin.studio.com.applock.LockScreenWork.service.LockscreenViewService;

public class LockscreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, LockscreenViewService.class));
        finish();
    }
}
