/*
 * Hosts MaterielOrderFragment, which does the listing, in this activity's frame layout under the
 * material order title.
 */
package com.android.chushi.personal.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;
import com.android.chushi.personal.fragment.MaterielOrderFragment;

/**
 * 我的订单: the material purchase orders, listed by MaterielOrderFragment.
 */
public class KitchenBuyMaterialOrderActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_buy_material_order);
        setTitle(R.string.title_activity_kitchen_buy_material_order);
        // The fragment goes into materiel_order_frameLayout, so the layout set just above must
        // contain that container before the commit.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.materiel_order_frameLayout, MaterielOrderFragment.newInstance());
        fragmentTransaction.commit();
    }
}
