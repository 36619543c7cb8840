/*
 * One step of a multi-step pay-password dialog: entering the original, new or confirm password.
 * SetPasswordActivity pushes a fresh PasswordFragment for each step, passing which step it is, the
 * password typed in the step before, and an error code to show. When the grid fills up, the
 * listener either pushes the next step or sends the MD5 of a fixed key plus the password to the
 * server. On success it posts SetPasswordSuccessMessage and closes the activity.
 */
package com.android.chushi.personal.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.SecurityUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.BaseFragment;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.utils.InputMethodManagerUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.SetPasswordActivity;
import com.android.chushi.personal.eventmessage.SetPasswordSuccessMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.RequestParamsHelper;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.gridpasswordview.GridPasswordView;

public class PasswordFragment extends BaseFragment {
    private LinearLayout        mRootLayout;
    private TextView            mSetPromptTextView;
    private GridPasswordView    mGridPasswordView;
    /**
     * Receives addFragmentToStack calls that move the flow to the next step.
     */
    private SetPasswordActivity mActivity;
    // "0" = new password, "1" = original password, "2" = confirm password
    private String              index;
    /**
     * Password typed in the previous step, checked against the entry in the confirm step ("2").
     */
    private String              pwd;
    // "0" = passwords differ, "1" = wrong original password, "2" = no error
    private String              setError;
    /**
     * MD5 hash of the current password, compared with the hash of what is typed in step "1".
     */
    private String              mOriginalPwd;

    public static PasswordFragment newInstance(SetPasswordActivity activity, String index, String pwd,
            String setError, String originalPwd) {
        PasswordFragment fragment = new PasswordFragment(activity, index, pwd, setError, originalPwd);
        return fragment;
    }

    public PasswordFragment() {
    }

    /**
     * Copies every value into the arguments, so the fields can be restored when the system
     * recreates the fragment through the empty constructor.
     */
    public PasswordFragment(SetPasswordActivity activity, String index, String pwd, String setError, String originalPwd) {
        mActivity = activity;
        this.index = index;
        this.pwd = pwd;
        this.setError = setError;
        mOriginalPwd = originalPwd;
        Bundle args = new Bundle();
        args.putString("index", index);
        args.putString("pwd", pwd);
        args.putString("setError", setError);
        args.putString("originalPwd", originalPwd);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Recreated by the system through the empty constructor: the values come back from the arguments.
        mActivity = (SetPasswordActivity) getActivity();
        index = getArguments().getString("index");
        pwd = getArguments().getString("pwd");
        setError = getArguments().getString("setError");
        mOriginalPwd = getArguments().getString("originalPwd");
        View view = inflater.inflate(R.layout.fragment_set_password, container, false);
        mSetPromptTextView = (TextView) view.findViewById(R.id.set_password_prompt);
        mGridPasswordView = (GridPasswordView) view.findViewById(R.id.grid_pass_word);
        mGridPasswordView.performClick();
        mRootLayout = (LinearLayout) view.findViewById(R.id.layout_root_set_password);
        InputMethodManagerUtils.showKeyboard(mRootLayout);
        // index and setError must be non-null here, because setTextView calls equals on them.
        setTextView();
        setPasswordChangedListener();
        return view;
    }

    private void setTextView() {
        // Unknown index values leave the prompt text as the layout has it.
        if (index.equals("0")) {
            mSetPromptTextView.setText("请输入新密码");
        } else if (index.equals("1")) {
            mSetPromptTextView.setText("请输入原密码");
        } else if (index.equals("2")) {
            mSetPromptTextView.setText("请输入确认密码");
        }

        // Errors "0" and "1" hide the keyboard and show a dialog; "2" shows nothing.
        if (setError.equals("0")) {
            InputMethodManagerUtils.hideKeyboard(mRootLayout);
            promptDialog("两次密码输入不一致");
        } else if (setError.equals("1")) {
            InputMethodManagerUtils.hideKeyboard(mRootLayout);
            promptDialog("原始密码输入不正确");
        } else if (setError.equals("2")) {

        }
    }

    private void promptDialog(String prompt) {
        final HBaseDialog.Builder builder = new HBaseDialog.Builder(getActivity());
        builder.setMessage(prompt);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The keyboard hidden for the dialog comes back when OK is pressed.
                InputMethodManagerUtils.showKeyboard(mRootLayout);
                builder.create().dismiss();
            }
        });
        builder.show();
    }

    private void setPasswordChangedListener() {
        mGridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            public void onTextChanged(String psw) {
                // Nothing happens until the grid holds exactly PASSWORD_LENGTH characters, so
                // partial input never moves the flow on.
                if (psw.length() == GridPasswordView.PASSWORD_LENGTH) {
                    if (index.equals("0")) {
                        // Step "0" moves to confirm ("2"), carrying the new password along as pwd
                        // with no error.
                        mActivity.addFragmentToStack("2", psw, "2");
                    } else if (index.equals("1")) {
                        // The entry is hashed in the same form as mOriginalPwd (fixed key prefix
                        // plus MD5), so the two hashes can be compared directly.
                        String newPwd = RequestParamsHelper.SET_PASSWORD_KEY + psw;
                        String md5NewPwd = SecurityUtils.MD5.get32MD5String(newPwd);
                        // A match moves on to the new-password step. An empty mOriginalPwd or a
                        // different hash repeats step "1" with error "1".
                        if (!StringUtils.isEmpty(mOriginalPwd) && md5NewPwd.equals(mOriginalPwd)) {
                            mActivity.addFragmentToStack("0", "", "2");
                        } else {
                            mActivity.addFragmentToStack("1", "", "1");
                        }
                    } else if (index.equals("2")) {
                        // A mismatch with the earlier password restarts at step "0" with error
                        // "0". When pwd is empty, the entry is sent without this check.
                        if (!StringUtils.isEmpty(pwd) && !psw.equals(pwd)) {
                            mActivity.addFragmentToStack("0", "", "0");
                        } else {
                            sendPwdRequest(psw);
                        }
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }

        });
    }

    private void sendPwdRequest(String pwdStr) {
        // The server receives only the 32-character MD5 of the key prefix plus the password, never
        // the plain password.
        String publicKeyAndPwd = RequestParamsHelper.SET_PASSWORD_KEY + pwdStr;
        String md5Str = SecurityUtils.MD5.get32MD5String(publicKeyAndPwd);
        CookApi.setPayPwd(Preference.getToken(), md5Str, new RequestUiLoadingCallback<BaseResult>(getActivity(),
                R.string.loading) {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                // Only a result that CookVerifyUtils accepts counts as success; otherwise the
                // server's message is shown as a toast and the step stays open.
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    // Posts an event so other listeners can react before the activity finishes.
                    postEvent(new SetPasswordSuccessMessage());
                    PopupUtils.showToast("设置密码成功");
                    getActivity().finish();
                } else {
                    PopupUtils.showToast(result.getMessage());
                }

            }

            @Override
            public void onFailure(RequestError error) {
                // Failures go only to the base callback, which also ends the loading UI that the
                // callback started.
                super.onFailure(error);
            }
        });
    }
}
