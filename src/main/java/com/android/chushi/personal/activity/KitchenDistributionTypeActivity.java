/*
 * Lists the delivery types from the cached base config in a ListView below a header, marking as
 * open the ids passed in the intent. The list is rebuilt on every resume. When the cache is empty
 * it asks CookVerifyUtils to load the config, and onEvent rebuilds the list once an
 * InitApiFinishedMessage reports success.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.KitchenDistributionTypeListAdapter;
import com.android.chushi.personal.eventmessage.InitApiFinishedMessage;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;

import java.util.ArrayList;
import java.util.List;

public class KitchenDistributionTypeActivity extends AppBarActivity {

    /**
     * Intent extra key for an ArrayList<Integer> of delivery type ids that are currently open.
     */
    public static final String EXTRA_DISTRIBUTION_TYPE = "distributionType";
    private KitchenDistributionTypeListAdapter mListAdapter;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_distribution_type);
        setTitle(R.string.title_activity_kitchen_distribution_type);
        mListView = (ListView) findViewById(R.id.listview_distribution_type);
        View headerView = View.inflate(this, R.layout.kitchen_distribution_header_view, null);
        // The header is added here, before setAdapter runs in initListData; older ListView
        // versions reject addHeaderView once an adapter is set.
        mListView.addHeaderView(headerView);
        mListAdapter = new KitchenDistributionTypeListAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initListData();
    }

    private void initListData(){
        // The static cache decides the path: with a config the list is built now, and without one
        // a load is started and the list waits for the event.
        if(CookVerifyUtils.sBaseConfigResult != null) {
            BaseConfigResult.BaseConfigData baseConfigData = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData();
            if (baseConfigData != null) {
                // This copies only the list. setStatus below changes the shared items, so the list
                // passed to setData below and the cached config both see the new statuses.
                List<BaseConfigResult.BaseConfigData.DeliveryTypeData> deliveryTypeDatas = new ArrayList<>(baseConfigData.getDeliveryType());
                Intent intent = getIntent();
                if(intent != null){
                    List<Integer> openDistributions = intent.getIntegerArrayListExtra(EXTRA_DISTRIBUTION_TYPE);
                    if(!ListUtils.isEmpty(openDistributions)){
                        // Open ids get status 0 and all others 1; for example, an extra of [2]
                        // with types 1, 2 and 3 gives statuses 1, 0, 1. A missing or empty extra
                        // leaves the cached statuses unchanged.
                        for(BaseConfigResult.BaseConfigData.DeliveryTypeData deliveryTypeData : deliveryTypeDatas){
                            deliveryTypeData.setStatus(1);
                            if(openDistributions.contains(deliveryTypeData.getId())){
                                deliveryTypeData.setStatus(0);
                            }
                        }
                    }
                }

                mListAdapter.setData(baseConfigData.getDeliveryType());
                mListView.setAdapter(mListAdapter);
            }
        }else {
            CookVerifyUtils.getBaseConfig(this);
        }
    }

    public void onEvent(InitApiFinishedMessage message) {
        if (message == null || message.isSuccess() == false) {
            return;
        }
        // onEvent can run before onCreate has created the adapter, so nothing is rebuilt in that
        // case.
        if(mListAdapter != null){
            initListData();
        }
    }

    @Override
    protected boolean isEventTarget() {
        // Returning true marks this activity as an event target for the base class; onEvent above
        // is where the config-loaded message is handled.
        return true;
    }

}
