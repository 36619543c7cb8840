/*
 * Base class for list fragments that edit stock: setStockEditText shows a stock number in red when
 * it is below the order count (for example, stock 3 with 5 orders) and dark grey otherwise, and
 * subclasses supply getDishesStoveJson and saveStock.
 */
package com.android.chushi.personal.fragment;

import android.graphics.Color;
import android.widget.TextView;

import com.aaron.android.framework.view.refresh.NetworkPagerLoaderListViewFragment;

public abstract class DishStockFragment extends NetworkPagerLoaderListViewFragment {

    private int stockTextColorNormal = Color.parseColor("#3b3b3b"); //正常颜色
    private int stockTextColorError = Color.RED; //错误颜色

    public void setStockEditText(TextView stockEdit, int stockNum, int orderNum) {
        if (stockNum < orderNum) {
            stockEdit.setTextColor(stockTextColorError);
        } else {
            stockEdit.setTextColor(stockTextColorNormal);
        }
        stockEdit.setText("" + stockNum);
    }

    public abstract String getDishesStoveJson();

    public abstract void saveStock();
}
