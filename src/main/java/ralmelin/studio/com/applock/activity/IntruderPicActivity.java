package ralmelin.studio.com.applock.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vision.apps.studio.applock.fingerprint.R;

import java.util.ArrayList;
import java.util.Collections;

import ralmelin.studio.com.applock.model.Intruder;
import ralmelin.studio.com.applock.preferences.AppPreferences;

/**
 * The intruder log, newest first: the same order ImagePreview pages through, so a row's position
 * is its page there.
 */
public class IntruderPicActivity extends AppCompatActivity {
    ListView listView;
    ArrayList<Intruder> intruders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_pic);
        AppPreferences prefs = new AppPreferences(this);
        // the drawer badge counts pictures not seen yet
        prefs.setIntruderNotification(0);

        intruders = prefs.getIntruders();
        if (intruders == null) {
            intruders = new ArrayList<Intruder>();
        }
        Collections.reverse(intruders);

        listView = (ListView) findViewById(R.id.intruderList);
        listView.setEmptyView(findViewById(R.id.noLogText));
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return intruders.size();
            }

            @Override
            public Object getItem(int position) {
                return intruders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.intruder_row, parent, false);
                }
                Intruder intruder = intruders.get(position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 8;
                ((ImageView) convertView.findViewById(R.id.intruderImage)).setImageBitmap(BitmapFactory.decodeFile(intruder.getImagePath(), options));
                ((TextView) convertView.findViewById(R.id.intruderApp)).setText(intruder.getTargetApp());
                ((TextView) convertView.findViewById(R.id.intruderTime)).setText(intruder.getEndTime());
                ((TextView) convertView.findViewById(R.id.intruderFailures)).setText("Failed attempts: " + intruder.getFailureCounter());
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(IntruderPicActivity.this, ImagePreview.class);
                intent.putExtra("position", String.valueOf(i));
                startActivity(intent);
            }
        });
    }
}
