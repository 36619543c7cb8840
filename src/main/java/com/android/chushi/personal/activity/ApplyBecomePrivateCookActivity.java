/*
 * Shows where a private-cook application stands and lets the applicant fill in personal and
 * kitchen details and send them for review. Each time the screen resumes, it asks the presenter
 * for the current application using the stored registration phone. The presenter answers through
 * updateApplyInfoView, which picks a layout by status code and refreshes the chef and store data.
 * The edit rows pass that data to their edit screens, and the submit button calls submitAudit. A
 * successful submit re-queries the status, and the right menu clears the stored phone, posts a
 * ChangePhoneMessage and closes the screen.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.utils.PhoneUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.ChangePhoneMessage;
import com.android.chushi.personal.http.result.ApplyBecomePrivateCookResult;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.data.Chef;
import com.android.chushi.personal.http.result.data.Status;
import com.android.chushi.personal.http.result.data.Store;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.ApplyBecomePrivateCookPresenter;
import com.android.chushi.personal.mvp.view.ApplyBecomePrivateCookView;
import com.android.chushi.personal.storage.Preference;

public class ApplyBecomePrivateCookActivity extends AppBarActivity implements View.OnClickListener, ApplyBecomePrivateCookView {

  private RelativeLayout mEditPersonInfoLayout;
  private RelativeLayout mEditKitchenInfoLayout;
  private LinearLayout mLayoutWelcomeJoin;
  private LinearLayout mLayoutExamineFail;
  private LinearLayout mLayoutOnExamine;
  private LinearLayout mLayoutServiceCall;
  private TextView mExamineBtn;
  private TextView mPersonStateTextView;
  private TextView mKitchenStateTextView;
  private TextView mServicePhone;
  private TextView mExamineFailReason;

  /**
   * chef and store start as empty objects, so the edit screens receive an object even before the
   * first status reply. Afterwards they hold whatever the result returns, which may be null, as
   * the null checks below allow.
   */
  private Chef chef = new Chef();
  private Store store = new Store();
  /**
   * Stays empty unless the base config supplies a customer phone; while it is empty, tapping the
   * phone row does nothing.
   */
  private String servicePhone = "";

  //已经注册，没有填写状态信息
  public static final int REGISTER_SUCCESS = 2003;
  //没有提交审核
  public static final int NOT_SUBMITTED_FOR_REVIEW = 2004;
  //资料不完善
  public static final int NO_INFO_COMPLETE = 2010;
  //审核中
  public static final int DOING_EXAMINE = 2001;
  //审核通过
  public static final int EXAMINE_SUCCESS = 2000;
  //审核失败
  public static final int APPLY_FAIL = 2005;


  /**
   * Keys under which chef and store are serialized into the extras of the edit screens.
   */
  public static final String BUNDLE_KEY_CHEF = "chef";
  public static final String BUNDLE_KEY_STORE = "store";

  private ApplyBecomePrivateCookPresenter mPresenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_apply_become_private_cook);
    setTitle(R.string.activity_title_apply_become_private_cook);
    mPresenter = new ApplyBecomePrivateCookPresenter(this,this);
    initData();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Requesting here rather than in onCreate means that coming back from an edit screen re-reads
    // the status and the completion flags.
    sendBecomePrivateRequest();
  }

  private void sendBecomePrivateRequest() {
    // With no stored registration phone, no request is sent and the layouts keep their XML
    // defaults.
    String phone = Preference.getRegisterPhone();
    if (!StringUtils.isEmpty(phone)) {
      sendApplyRequest(phone);
    }
  }

  private void initData() {
    initView();
    setViewOnClickListener();
    showRightMenu("切换手机号",changePhoneClickListener);

    // The service phone is read once at creation; if the config data is null, servicePhone stays
    // "".
    BaseConfigResult.BaseConfigData baseConfigData = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData();
    if(baseConfigData!=null){
      servicePhone = baseConfigData.getCustomerPhone();
    }
  }

  private void initView() {
    mEditPersonInfoLayout = (RelativeLayout) findViewById(R.id.layout_edit_person_info);
    mEditKitchenInfoLayout = (RelativeLayout) findViewById(R.id.layout_edit_kitchen_info);
    mPersonStateTextView = (TextView) findViewById(R.id.edit_person_state);
    mKitchenStateTextView = (TextView) findViewById(R.id.edit_kitchen_state);
    mLayoutWelcomeJoin = (LinearLayout) findViewById(R.id.layout_welcome_join);
    mLayoutExamineFail = (LinearLayout) findViewById(R.id.layout_examine_fail);
    mLayoutOnExamine = (LinearLayout) findViewById(R.id.layout_on_examine);
    mLayoutServiceCall = (LinearLayout) findViewById(R.id.layout_service_call);
    mExamineFailReason = (TextView) findViewById(R.id.examine_fail_reason);
    mServicePhone = (TextView) findViewById(R.id.service_phone);
    mExamineBtn = (TextView) findViewById(R.id.send_to_examine_btn);
  }


  private void setViewOnClickListener() {
    mEditPersonInfoLayout.setOnClickListener(this);
    mEditKitchenInfoLayout.setOnClickListener(this);
    mExamineBtn.setOnClickListener(this);
    mServicePhone.setOnClickListener(this);
  }


  @Override
  public void onClick(View v) {
    // The clicked view is matched by identity against the views found in initView.
    if (v == mEditPersonInfoLayout) {
      Intent intent = new Intent(this, KitchenPersonalInfoActivity.class);
      intent.putExtra("intent_key_edit_person_info", "0");
      Bundle bundle = new Bundle();
      bundle.putSerializable(BUNDLE_KEY_CHEF,chef);
      intent.putExtras(bundle);
      startActivity(intent);
    } else if (v == mEditKitchenInfoLayout) {
      Intent intent = new Intent(this, KitchenEditActivity.class);
      intent.putExtra("intent_key_edit_kitchen_info", "0");
      Bundle bundle = new Bundle();
      bundle.putSerializable(BUNDLE_KEY_STORE,store);
      intent.putExtras(bundle);
      startActivity(intent);
    } else if (v == mExamineBtn) {
      // This runs only while the button is enabled, which updateApplyInfoView allows only when
      // both sections report a clear flag of 0.
      sendSubmitRequest();
    } else if (v == mServicePhone) {
      if (!StringUtils.isEmpty(servicePhone)) {
        PhoneUtils.phoneCall(this, servicePhone);
      }
    }
  }

  private void sendSubmitRequest() {
    String phone = Preference.getRegisterPhone();
    if (!StringUtils.isEmpty(phone)) {
      mPresenter.submitAudit(phone);
    }
  }

  private void sendApplyRequest(String phone) {
    mPresenter.applyBecomePrivateCook(phone);
  }

  /**
   * A null status changes nothing, and so does any code not handled below, including
   * NO_INFO_COMPLETE. For example, code 2004 with chef clear 0 and store clear 1 shows the person
   * row as filled and the kitchen row as pending, with a grey, disabled submit button.
   */
  @Override public void updateApplyInfoView(ApplyBecomePrivateCookResult.ApplyBecomePrivateCookData result) {
    Status status = result.getStatus();
    if(status!=null){
      int code = status.getCode();
      // Freshly registered: submit is always disabled here, the person row text is not set, and
      // the chef field is not replaced.
      if(code==REGISTER_SUCCESS){
        mLayoutWelcomeJoin.setVisibility(View.VISIBLE);
        mLayoutExamineFail.setVisibility(View.GONE);
        mLayoutOnExamine.setVisibility(View.GONE);
        mLayoutServiceCall.setVisibility(View.INVISIBLE);
        // This local shadows the field, so the kitchen edit screen still gets the earlier store
        // object.
        Store store  = result.getStore();
        setStoreView(store);
        mExamineBtn.setVisibility(View.VISIBLE);
        mExamineBtn.setText(R.string.send_to_examine);
        mExamineBtn.setBackground(ResourceUtils.getDrawable(R.drawable.shape_radius_gray_btn_background));
        mExamineBtn.setTextColor(ResourceUtils.getColor(R.color.white));
        mExamineBtn.setEnabled(false);
        mEditPersonInfoLayout.setEnabled(true);
        mEditKitchenInfoLayout.setEnabled(true);
      }else if(code==NOT_SUBMITTED_FOR_REVIEW){
        mLayoutWelcomeJoin.setVisibility(View.VISIBLE);
        mLayoutExamineFail.setVisibility(View.GONE);
        mLayoutOnExamine.setVisibility(View.GONE);
        mLayoutServiceCall.setVisibility(View.VISIBLE);
        mServicePhone.setText(servicePhone);
        // The fields are assigned here so that later taps on the edit rows send this fresh data.
        this.chef = result.getChef();
        setPersonView(chef);
        this.store = result.getStore();
        setStoreView(store);
        mExamineBtn.setText(R.string.send_to_examine);

        // Submit is enabled only when both clear flags are 0, meaning both sections are filled.
        // Any other value, or a missing chef or store, keeps it grey and disabled.
        if(chef!=null&&store!=null&&chef.getChefClear()==0&&store.getStoreClear()==0){
          mExamineBtn.setVisibility(View.VISIBLE);
          mExamineBtn.setBackground(ResourceUtils.getDrawable(R.drawable.shape_radius_yellow_btn_background));
          mExamineBtn.setTextColor(ResourceUtils.getColor(R.color.login_yellow_text));
          mExamineBtn.setEnabled(true);
        }else{
          mExamineBtn.setVisibility(View.VISIBLE);
          mExamineBtn.setBackground(ResourceUtils.getDrawable(R.drawable.shape_radius_gray_btn_background));
          mExamineBtn.setTextColor(ResourceUtils.getColor(R.color.white));
          mExamineBtn.setEnabled(false);
        }

        mEditPersonInfoLayout.setEnabled(true);
        mEditKitchenInfoLayout.setEnabled(true);
      }else if(code==APPLY_FAIL){
        mLayoutWelcomeJoin.setVisibility(View.GONE);
        mLayoutExamineFail.setVisibility(View.VISIBLE);
        mLayoutOnExamine.setVisibility(View.GONE);
        mLayoutServiceCall.setVisibility(View.VISIBLE);
        mExamineFailReason.setText("失败原因："+result.getApplyDesc());
        mServicePhone.setText(servicePhone);
        this.chef = result.getChef();
        setPersonView(chef);
        this.store = result.getStore();
        setStoreView(store);
        mExamineBtn.setText(R.string.again_submit);

        if(chef!=null&&store!=null&&chef.getChefClear()==0&&store.getStoreClear()==0){
          mExamineBtn.setVisibility(View.VISIBLE);
          mExamineBtn.setBackground(ResourceUtils.getDrawable(R.drawable.shape_radius_yellow_btn_background));
          mExamineBtn.setTextColor(ResourceUtils.getColor(R.color.login_yellow_text));
          mExamineBtn.setEnabled(true);
        }else{
          mExamineBtn.setVisibility(View.VISIBLE);
          mExamineBtn.setBackground(ResourceUtils.getDrawable(R.drawable.shape_radius_gray_btn_background));
          mExamineBtn.setTextColor(ResourceUtils.getColor(R.color.white));
          mExamineBtn.setEnabled(false);
        }

        mEditPersonInfoLayout.setEnabled(true);
        mEditKitchenInfoLayout.setEnabled(true);
      }else if(code==EXAMINE_SUCCESS){
        // Approved: the applicant is sent to login, and this screen finishes so it does not stay
        // underneath.
        PopupUtils.showToast("您已审核通过");
        startActivity(LoginActivity.class);
        finish();
      }else if(code==DOING_EXAMINE){
        mLayoutWelcomeJoin.setVisibility(View.GONE);
        mLayoutExamineFail.setVisibility(View.GONE);
        mLayoutOnExamine.setVisibility(View.VISIBLE);
        mLayoutServiceCall.setVisibility(View.VISIBLE);
        mServicePhone.setText(servicePhone);
        // These locals shadow the fields, so during review the fields keep their old values; the
        // edit rows are disabled anyway.
        Chef chef = result.getChef();
        setPersonView(chef);
        Store store = result.getStore();
        setStoreView(store);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        mExamineBtn.setVisibility(View.INVISIBLE);
        mExamineBtn.setEnabled(false);
        mEditPersonInfoLayout.setEnabled(false);
        mEditKitchenInfoLayout.setEnabled(false);
      }
    }
  }

  @Override public void updateSubmitAuditView() {
    PopupUtils.showToast("提交成功");
    // Re-queries the status so the screen switches to the layout for the new state.
    sendBecomePrivateRequest();
  }


  /**
   * A clear flag of 0 shows "已填写"; 1, any other value, or a null store shows "待完善".
   */
  private void setStoreView(Store store){
    if(store!=null){
      int hasEdit = store.getStoreClear();
      if(hasEdit==0){
        mKitchenStateTextView.setText("已填写");
      }else if(hasEdit==1){
        mKitchenStateTextView.setText("待完善");
      }else {
        mKitchenStateTextView.setText("待完善");
      }
    }else{
      mKitchenStateTextView.setText("待完善");
    }
  }

  private void setPersonView(Chef chef){
    if(chef!=null){
      int hasEdit = chef.getChefClear();
      if(hasEdit==0){
        mPersonStateTextView.setText("已填写");
      }else if(hasEdit==1){
        mPersonStateTextView.setText("待完善");
      }else {
        mPersonStateTextView.setText("待完善");
      }

    }else{
      mPersonStateTextView.setText("待完善");
    }
  }

  /**
   * Clearing the stored phone makes the later status and submit requests skip. The posted message
   * lets other screens react before this one finishes.
   */
  private View.OnClickListener changePhoneClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      Preference.setRegisterPhone("");
      postEvent(new ChangePhoneMessage());
      finish();
    }
  };
}
