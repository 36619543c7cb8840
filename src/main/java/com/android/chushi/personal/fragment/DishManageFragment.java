/*
 * Shows the management page for one dish category: an add button labelled with the category name,
 * above a child list fragment for the same category. The category comes from the arguments in
 * onCreate, and onCreateView then adds or reuses the child list. The add button asks that child
 * for its dish count. The count -1 means still loading, and category code "2" is capped at three
 * dishes. Otherwise the button opens AddDishActivity with the current dishes and the category
 * code.
 */
package com.android.chushi.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aaron.android.framework.base.BaseFragment;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.activity.AddDishActivity;
import com.android.chushi.personal.activity.DishesManagerActivity;
import com.android.chushi.personal.http.result.DishManageDishListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:菜品管理列表
 */

public class DishManageFragment extends BaseFragment implements View.OnClickListener{

    /**
     * The same key is used for this fragment's arguments and for the arguments passed to the child
     * list.
     */
    public static final String INTENT_KEY_DISH_CATEGORY = "dishCategory";
    /**
     * The count the child list reports while its data is still loading; the add button shows a
     * wait message instead of opening the add screen.
     */
    public static final int DISH_COUNT_STATUS_LOADING = -1;// loading中
    /**
     * This limit applies only to the category whose type code is "2".
     */
    private static final int SPECIAL_DISH_MAX_NUM = 3;
    /**
     * Lets addFragment find a child list that already exists instead of adding a duplicate.
     */
    private static final String FRAGMENT_TAG = "fragmentTag";

    private DishesManagerActivity.DishType cuisineCategory;

    private TextView addDishButton;

    private DishManageListViewFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must hold a DishType under INTENT_KEY_DISH_CATEGORY; onCreateView
        // dereferences it to build the button label.
        cuisineCategory = (DishesManagerActivity.DishType) bundle.getSerializable(INTENT_KEY_DISH_CATEGORY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dish_manage_layout,container,false);

        addDishButton =(TextView) view.findViewById(R.id.addDishButton);
        // The label is the add-dish string followed directly by the category's type name.
        addDishButton.setText(getString(R.string.dish_manage_add) + cuisineCategory.getTypeName());
        addDishButton.setOnClickListener(this);

        addFragment();

        return view;
    }

    private void addFragment() {
        // A list the child manager kept or restored is reused, not added a second time.
        fragment = (DishManageListViewFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null) {
            return;
        }
        fragment = new DishManageListViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(INTENT_KEY_DISH_CATEGORY, cuisineCategory);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.dishListFragmentContainer, fragment, FRAGMENT_TAG);
        transaction.commit();

    }
    /**
     * The fragment field is set only in addFragment, so this must not be called before
     * onCreateView has run.
     */
    public int getDishCount(){
        return fragment.getDishCount();
    }

    @Override
    public void onClick(View v) {
        if(v == addDishButton){
            int count = fragment.getDishCount();
            if(count ==DISH_COUNT_STATUS_LOADING){
                PopupUtils.showToast(R.string.dish_manage_loading);
            }else{
                // With type code "2", a count of 3 triggers the limit toast (3 >= 3), while a
                // count of 2 continues to the add screen.
                if(cuisineCategory.getTypeCode().equals("2")&&count>=SPECIAL_DISH_MAX_NUM){
                    PopupUtils.showToast(R.string.dish_manage_special_dish_max_alert);
                }else{
                    List<DishManageDishListResult.DataEntity.DishListData> list =fragment.getDishListDataList();
                    Intent adddishIntent = new Intent(getActivity(), AddDishActivity.class);
                    // The list is copied into an ArrayList because the extra requires that type,
                    // and its entries are sent as Parcelables under "dishListData".
                    adddishIntent.putParcelableArrayListExtra("dishListData",new ArrayList<>(list));
                    adddishIntent.putExtra("cuisineCategory",cuisineCategory.getTypeCode());
                    startActivity(adddishIntent);
                }
            }
        }
    }

}
