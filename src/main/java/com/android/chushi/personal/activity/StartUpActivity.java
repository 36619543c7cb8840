/*
 * Splash screen: shows the current version and plays an entrance animation on the root layout.
 * When the animation ends it waits SPLASH_TIME_OUT, then opens MainActivity if Preference reports
 * a login or LoginActivity otherwise, finishing itself either way. The wait runs on a Handler
 * owned by the activity, and onDestroy clears it so navigation cannot fire after the activity is
 * gone. onResume calls CookVerifyUtils.initApi on every resume.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.base.BaseActivity;
import com.android.chushi.personal.R;
import com.android.chushi.personal.app.VersionUtils;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;

public class StartUpActivity extends BaseActivity{
    /**
     * Milliseconds waited after the animation ends, so the splash lasts the animation's length
     * plus 2000 ms.
     */
    private static final int SPLASH_TIME_OUT = 2000;
    private RelativeLayout mStartLayout;
    private TextView mEditionNumberTextView;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);
        // Translucent status and navigation flags let the splash layout draw behind the system
        // bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mStartLayout = (RelativeLayout)findViewById(R.id.layout_start);
        mEditionNumberTextView= (TextView)findViewById(R.id.edition_number);
        mEditionNumberTextView.setText("V " + VersionUtils.getCurrentVersion());
        final Animation animationIn = AnimationUtils.loadAnimation(StartUpActivity.this, R.anim.fab_in);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setFillAfter(true);
                animation.setFillBefore(true);
                showGetOnlineInfoSplash();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // setAnimation, unlike startAnimation, lets the animation begin when the layout is next
        // drawn; its end callback is the only trigger for navigation.
        mStartLayout.setAnimation(animationIn);

    }

    @Override
    protected void onResume() {
        super.onResume();
        CookVerifyUtils.initApi(this);
        LogUtils.i("inivhjh","sdhgirtiogsai");
    }

    private void showGetOnlineInfoSplash() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (Preference.isLogin()) {
                    Intent intent = new Intent(StartUpActivity.this, MainActivity.class);
                    // Finishing after each launch keeps the splash out of the back stack, so Back
                    // from the next screen does not return here.
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(StartUpActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable and message on this handler, including the
        // delayed navigation.
        mHandler.removeCallbacksAndMessages(null);
    }
}
