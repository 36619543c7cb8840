/*
 * Hosts PasswordFragment steps for setting or changing a password. The extras from
 * ResetPassWordActivity choose the first fragment: "0" for a first-time set, "1" for a change.
 * addFragmentToStack swaps in later steps with a slide animation on the back stack, each carrying
 * the original password. The Back key finishes the whole activity instead of popping steps.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.PasswordFragment;

public class SetPasswordActivity extends AppBarActivity {
    private String hasSetPwd;
    private String mOriginalPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        hasSetPwd = getIntent().getStringExtra(ResetPassWordActivity.INTENT_KEY_HAS_PWD);
        mOriginalPwd = getIntent().getStringExtra(ResetPassWordActivity.INTENT_KEY_PWD);
        if (savedInstanceState == null) {// 重建时已恢复原来的步骤
            initData();
        }
    }

    private void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any flag other than "0" or "1" adds nothing, and an empty transaction is committed.
        if (hasSetPwd.equals("0")) {//如果是第一次设置密码，那么添加设置密码的界面
            fragmentTransaction.add(R.id.set_pwd_frameLayout, PasswordFragment.newInstance(this,"0","","2",mOriginalPwd));
        } else if (hasSetPwd.equals("1")) {
            fragmentTransaction.add(R.id.set_pwd_frameLayout, PasswordFragment.newInstance(this,"1","","2",mOriginalPwd));
        }
        fragmentTransaction.commit();
    }

    /**
     * Replaces the current step and records it on the back stack; the three arguments go to
     * newInstance unchanged, with mOriginalPwd appended.
     */
    public void addFragmentToStack(String setPwd, String changePwd, String setError) {
        PasswordFragment reSetPasswordFragment = PasswordFragment.newInstance(this,setPwd, changePwd, setError, mOriginalPwd);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.replace(R.id.set_pwd_frameLayout, reSetPasswordFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = false;
        // Finishes on the first Back press only (repeat count 0), skipping the fragment back
        // stack; held-down repeats and other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            handle = true;
        }
        return handle;
    }

}
