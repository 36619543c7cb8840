/*
 * Displays a single notice passed in by Intent. The title, time and content string extras are
 * copied into three text views under an app bar titled as a system message. A missing extra leaves
 * its view empty, because getStringExtra then gives null.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;

/**
 * Shows one notice or system message: the "title", "content" and "time" extras.
 */
public class SystemNoticeActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);
        setTitle(R.string.title_activity_system_message);
        ((TextView) findViewById(R.id.textview_system_notice_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.textview_system_notice_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.textview_system_notice_content)).setText(getIntent().getStringExtra("content"));
    }
}
