/*
 * Shows a pull-up paged list of materials that the cook can order. Each page is requested with the
 * stored token, and only results that pass CookVerifyUtils are used. Before being shown, every
 * material on the page has its selected order count reset to zero and its remaining stock set to
 * the configured material maximum, or 5 when no configuration is available. The adapter is created
 * with ordering enabled, and the no-data view's refresh label reloads from the first page.
 */
package com.android.chushi.personal.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.framework.view.refresh.BasePagerLoaderViewFragment;
import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.MaterielAdapter;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.MaterialListResult;
import com.android.chushi.personal.http.result.data.Material;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.StateViewUtils;

import java.util.List;

public class MaterielBuyFragment extends NetworkPagerLoaderListViewFragment {

    private List<Material> materialList;
    private MaterielAdapter mMaterielAdapter;

    /**
     * Never changed in this class. It is given to the adapter once, when the views are built.
     */
    private boolean canMakeOrder = true;

    public MaterielBuyFragment() {
        // Required empty public constructor
    }

    public static MaterielBuyFragment newInstance() {
        MaterielBuyFragment fragment = new MaterielBuyFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        // A null divider removes the ListView's default separators between material rows.
        mListView.getRefreshableView().setDivider(null);
        // Only pull-up is enabled, which loads the next page.
        setPullType(PullMode.PULL_UP);

        getStateView().setNoLoginView(StateViewUtils.buildStateNoLoginSubView(getActivity()));

        // Inflated without a parent because the state view places it when there is no data.
        View noMaterielBuy = LayoutInflater.from(getActivity()).inflate(R.layout.view_common_no_data, null, false);
        ImageView imageView = (ImageView) noMaterielBuy.findViewById(R.id.imageview_no_data);
        TextView textView = (TextView) noMaterielBuy.findViewById(R.id.textview_no_data);
        TextView mRefresh = (TextView) noMaterielBuy.findViewById(R.id.textview_refresh);
        imageView.setImageResource(R.drawable.no_materiel_data);
        textView.setText(R.string.no_materiel_buy);
        mRefresh.setText(R.string.refresh_btn_text);
        mRefresh.setOnClickListener(refreshOnClickListener);
        getStateView().setNodataView(noMaterielBuy);



        mMaterielAdapter = new MaterielAdapter(getActivity());
        mMaterielAdapter.setCanMakeOrder(canMakeOrder);
        setListAdapter(mMaterielAdapter);
    }

    private View.OnClickListener refreshOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadHomePage();
        }
    };

    @Override
    protected void requestData(int page) {
        sendMaterielBuyRequest(page);
    }

    private void sendMaterielBuyRequest(int page) {
        CookApi.getMaterialList(Preference.getToken(), page, new BasePagerLoaderViewFragment.PagerRequestCallback<MaterialListResult>(this) {
            @Override
            public void onSuccess(MaterialListResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(getActivity(), result)) {
                    MaterialListResult.MaterialData materialData = result.getMaterialData();
                    if (materialData != null) {
                        // The field holds only the latest page's materials, not all pages loaded
                        // so far.
                        materialList = materialData.getMaterialList();

                        // The fallback "5" applies when no base configuration, or no config data,
                        // is available.
                        String restStockMax = "5";
                        BaseConfigResult sBaseConfigResult = CookVerifyUtils.getBaseConfigResult(getActivity());
                        if (sBaseConfigResult != null) {
                            BaseConfigResult.BaseConfigData baseConfigData = sBaseConfigResult.getBaseConfigData();
                            if (baseConfigData != null) {
                                // The configured maximum is a string that is parsed below for
                                // every item, so it must be a decimal integer or Integer.parseInt
                                // throws NumberFormatException.
                                restStockMax = baseConfigData.getMaterialMax();
                            }
                        }
                        // Every item on this page is reset. For example, with a configured maximum
                        // of "8", each material starts with 0 selected and a remaining stock of 8.
                        for (int i = 0; i < materialList.size(); i++) {
                            materialList.get(i).setSelectedOrderNum(0);
                            materialList.get(i).setRestStock(Integer.parseInt(restStockMax));
                        }

                        // The page is handed over only after every item is reset, so rows never
                        // show counts taken straight from the server.
                        updateListView(materialList);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

}
