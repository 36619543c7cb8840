/*
 * Shows the kitchen management screen: the kitchen name, the chef's head image, and whether the
 * chef's profile and story are complete. It also opens the screens that edit each part. On every
 * resume, and whenever a KitchenUpdateSuccessMessage arrives, it asks KitchenManagerPresenter for
 * the kitchen info. The presenter answers through updateKitchenInfo, which caches the loaded
 * KitchenInfo and the story text. onClick later reads these cached values, so the business-time
 * and delivery-type cards do nothing until a load has succeeded.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.KitchenUpdateSuccessMessage;
import com.android.chushi.personal.http.result.KitchenInfoResult;
import com.android.chushi.personal.http.result.data.Chef;
import com.android.chushi.personal.mvp.presenter.KitchenManagerPresenter;
import com.android.chushi.personal.mvp.view.KitchenManagerView;
import com.android.chushi.personal.storage.Preference;

import java.io.Serializable;
import java.util.ArrayList;

public class KitchenManagerActivity extends AppBarActivity implements View.OnClickListener, KitchenManagerView {
    private HImageView mKitchenIconImageView;
    private TextView mKitchenNameTextView;
    private TextView mUserInfoFinshedTextView;
    private TextView mKitchenStoryFinshedTextView;
    /**
     * The chef summary from the last load. It stays null until chef info arrives and is passed to
     * the story editor as it stands, even if null.
     */
    private String mStoryContent;
    private KitchenManagerPresenter mKitchenManagerPresenter;
    /**
     * The last kitchen info received. It is null until the first successful load and is never
     * cleared afterwards.
     */
    private KitchenInfoResult.KitchenInfoData.KitchenInfo mKitchenInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_manager);
        setTitle(R.string.activity_title_kitchen_manager);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, and not only in onCreate, refreshes the screen after the user
        // comes back from any editor it opened.
        requestKitchenInfo();
    }

    private void requestKitchenInfo() {
        // The presenter is created on first use and reused by later resumes and update events.
        if (mKitchenManagerPresenter == null) {
            mKitchenManagerPresenter = new KitchenManagerPresenter(this, this);
        }
        mKitchenManagerPresenter.getKitchenInfo();
    }

    private void initViews() {
        mKitchenIconImageView = (HImageView) findViewById(R.id.imageview_kitchen_icon);
        mKitchenNameTextView = (TextView) findViewById(R.id.textview_kitchen_name);
        mUserInfoFinshedTextView = (TextView) findViewById(R.id.textview_kitchen_user_info_finished);
        mKitchenStoryFinshedTextView = (TextView) findViewById(R.id.textview_kitchen_story_finish);
        findViewById(R.id.view_manager_card_user_info).setOnClickListener(this);
        findViewById(R.id.view_manager_card_business_time).setOnClickListener(this);
        findViewById(R.id.view_manager_card_kitchen_story).setOnClickListener(this);
        findViewById(R.id.view_edit_kitchen).setOnClickListener(this);
        findViewById(R.id.view_manager_card_distribution_type).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.view_manager_card_user_info: {
            Intent intent = new Intent(this, KitchenPersonalInfoActivity.class);
            // The edit screen receives the flag "1" and a fresh, empty Chef, not the chef loaded
            // here.
            intent.putExtra("intent_key_edit_person_info", "1");

            final Bundle bundle = new Bundle();
            bundle.putSerializable("chef", new Chef());
            intent.putExtras(bundle);

            startActivity(intent);
            break;
        }
        case R.id.view_manager_card_business_time: {
            // kitchen info not loaded yet
            if (mKitchenInfo == null) {
                break;
            }
            Intent businessTimeIntent = new Intent(this, KitchenBusinessTimeSettingActivity.class);
            // The cast throws ClassCastException at runtime if the opening-time object is not
            // Serializable.
            businessTimeIntent.putExtra("opentime", (Serializable) mKitchenInfo.getOpeningTime());
            startActivity(businessTimeIntent);
            break;
        }
        case R.id.view_manager_card_kitchen_story: {
            Intent storyIntent = new Intent(this, KitchenStoryActivity.class);
            storyIntent.putExtra("story", mStoryContent);
            startActivity(storyIntent);
            break;
        }
        case R.id.view_edit_kitchen: {
            Intent kitchenIntent = new Intent(this, KitchenEditActivity.class);
            kitchenIntent.putExtra("intent_key_edit_kitchen_info", "1");
            startActivity(kitchenIntent);
            break;
        }
        // Like the business-time card, this one needs the loaded kitchen info: its open delivery types.
        case R.id.view_manager_card_distribution_type: {
            if (mKitchenInfo == null) {
                break;
            }
            ArrayList<Integer> openTypes = new ArrayList<Integer>();
            // Each delivery-type id is converted through Number, so ids parsed as other numeric
            // types still become ints. For example, 2.0 becomes 2. Any element that is not a
            // Number throws ClassCastException.
            for (Object typeId : mKitchenInfo.getDeliveryType()) {
                openTypes.add(((Number) typeId).intValue());
            }
            Intent distributionIntent = new Intent(this, KitchenDistributionTypeActivity.class);
            distributionIntent.putIntegerArrayListExtra(KitchenDistributionTypeActivity.EXTRA_DISTRIBUTION_TYPE, openTypes);
            startActivity(distributionIntent);
            break;
        }
        }
    }

    /**
     * Each missing level (result, data, kitchen info) leaves the screen as it was; missing chef
     * info leaves the chef's part as it was.
     */
    @Override
    public void updateKitchenInfo(KitchenInfoResult result) {
        if (result != null) {
          KitchenInfoResult.KitchenInfoData kitchenInfoData = result.getKitchenInfoData();
            if (kitchenInfoData != null) {
                KitchenInfoResult.KitchenInfoData.KitchenInfo kitchenInfo = kitchenInfoData.getKitchenInfo();
                if (kitchenInfo != null) {
                    // The name is saved to Preference and shown only when it is non-empty. An
                    // empty name leaves both the stored and the displayed name unchanged.
                    final String kitchenName = kitchenInfo.getStoreName();
                    if (!StringUtils.isEmpty(kitchenName)) {
                        Preference.setKitchenName(kitchenName);
                        mKitchenNameTextView.setText(kitchenInfo.getStoreName());
                    }
                    // The kitchen info is cached before the chef check, so the cards that need it
                    // work even when chef info is missing.
                    mKitchenInfo = kitchenInfo;
                    KitchenInfoResult.KitchenInfoData.KitchenInfo.ChefInfoData chefInfoData = kitchenInfo.getChefInfo();
                    if (chefInfoData == null) {
                        return;
                    }
                    final String imageUrl = chefInfoData.getHeadImg();
                    // An empty URL skips the request, so the previously loaded image, if any,
                    // stays.
                    if (!StringUtils.isEmpty(imageUrl)) {
                        HImageLoaderSingleton.getInstance().requestImage(mKitchenIconImageView, chefInfoData.getHeadImg());
                    }
                    // An editing flag of 0 shows the first of the two fixed labels. Any other
                    // value shows the second.
                    mUserInfoFinshedTextView.setText(chefInfoData.getEditing() == 0 ? "已完成" : "待完善");
                    mStoryContent = chefInfoData.getSummary();
                    // An empty or null summary shows the pending label. The same value is kept for
                    // the story card.
                    mKitchenStoryFinshedTextView.setText(StringUtils.isEmpty(mStoryContent) ? "待完善" : "已完成");
                }
            }
        }
    }

    @Override
    public void handleNetworkFailure() {
    }

    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * Any successful kitchen update triggers a full reload through the same path as onResume.
     */
    public void onEvent(KitchenUpdateSuccessMessage message) {
        requestKitchenInfo();
    }
}
