/*
 * Shows the about screen with its title and a version label built from VersionUtils.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;
import com.android.chushi.personal.app.VersionUtils;

/**
 * 关于我们: shows the app version.
 */
public class AboutActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(R.string.about_us);
        TextView versionTextView = (TextView) findViewById(R.id.textview_about_version);
        // The label is "V " followed by the current version, so a version string 1.2.0 reads "V
        // 1.2.0".
        versionTextView.setText("V " + VersionUtils.getCurrentVersion());
    }
}
