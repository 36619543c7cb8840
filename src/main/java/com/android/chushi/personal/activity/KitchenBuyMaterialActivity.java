/*
 * Runs the screen for choosing materials to buy. A list fragment reports each add or remove
 * through the listener methods here. The activity keeps buyList, the selected Material objects
 * whose selected counts hold the quantities, and after each change it redraws the bottom bar's
 * count badge, total price and confirm button. Adding also flies a red dot to the cart icon. The
 * cart dialog and the confirm screen each get a copy of buyList that holds the same objects, so
 * count changes made in the dialog show in the main list too.
 */
package com.android.chushi.personal.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.utils.DialogUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.MaterielAdapter;
import com.android.chushi.personal.adapter.ShoppingCartPopAdapter;
import com.android.chushi.personal.fragment.MaterielBuyFragment;
import com.android.chushi.personal.http.result.data.Material;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Receives add and remove events both from the material list adapter and from the cart dialog's
 * adapter, and handles its own clicks through onClick.
 */
public class KitchenBuyMaterialActivity extends AppBarActivity implements View.OnClickListener,
        MaterielAdapter.DishChangedListener, ShoppingCartPopAdapter.ShoppingDishChangedListener {

    /**
     * Built in the constructor so it is never null, then swapped for the fragment the manager
     * restored, if there is one; its list adapter is refreshed after every count change.
     */
    private MaterielBuyFragment mMaterielBuyFragment;

    /**
     * 底部购物车显示的数目
     */
    private TextView mCartNumTextView;

    /**
     * 总价
     */
    private TextView mTotalPriceTextView;

    /**
     * 跳转到确认订单界面的按钮
     */
    private Button mConfirmButton;

    /**
     * 用于缓存 topLevelRoot 在 window 中的位置
     */
    private int[] rlContentRootLoc;
    /**
     * 所有已选中了的 Material
     */
    private ArrayList<Material> buyList;

    /**
     * 购物车的大布局
     */
    private RelativeLayout mShoppingCardRootLayout;
    //添加物品动画用
    private RelativeLayout topLevelRoot;
    /**
     * Target of the red-dot animation; its window position is measured once and cached in
     * shoppingCartLoc.
     */
    private ImageView shoppingCartImage;

    private int[] shoppingCartLoc;
    private Dialog shoppingCartDialog;
    /**
     * Copy of buyList made when the cart dialog opens or confirm is pressed; it holds the same
     * Material objects, so counts are shared but list membership is not.
     */
    private ArrayList<Material> BottomShopBuyList;
    /**
     * Created lazily in initShoppingCartDialog, so it is null until the cart dialog has first been
     * opened.
     */
    private ShoppingCartPopAdapter shoppingAdapter;

    /**
     * 能够购买的物品上限，超过就不能购买了
     */
    public static int MAX_DISH_NUM = 100000;

    public KitchenBuyMaterialActivity() {
        super();
        mMaterielBuyFragment = MaterielBuyFragment.newInstance();
        buyList = new ArrayList<Material>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_kitchen_buy_material);
        setTitle(R.string.title_activity_kitchen_buy_material);
        initData();
        // The right menu opens the buyer's order list screen.
        showRightMenu("我的订单", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(KitchenBuyMaterialOrderActivity.class);

            }
        });

    }

    private void initData() {
        // Views must be found before setViewClickListener attaches listeners to them.
        initView();
        initFragment();
        setViewClickListener();
    }

    private void initView() {
        mCartNumTextView = (TextView) findViewById(R.id.tv_shopping_cart_num);
        mTotalPriceTextView = (TextView) findViewById(R.id.total_price_text);
        topLevelRoot = (RelativeLayout) findViewById(R.id.shopping_root);
        shoppingCartImage = (ImageView) findViewById(R.id.iv_shopping_cart);
        mShoppingCardRootLayout = (RelativeLayout) findViewById(R.id.layout_shoppingCart_root);
        mConfirmButton = (Button) findViewById(R.id.confirm_button);
    }

    private void setViewClickListener() {
        mConfirmButton.setOnClickListener(this);
        mShoppingCardRootLayout.setOnClickListener(this);
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreate the manager has restored the list fragment: that one is kept, not a second.
        MaterielBuyFragment restored = (MaterielBuyFragment) fragmentManager.findFragmentById(R.id.materiel_frameLayout);
        if (restored != null) {
            mMaterielBuyFragment = restored;
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // The commit is asynchronous, so the fragment is attached to materiel_frameLayout later,
        // not during this call.
        fragmentTransaction.add(R.id.materiel_frameLayout, mMaterielBuyFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Also handles the cart dialog's close and clear controls, because initShoppingCartDialog
        // registers this activity as their listener.
        switch (v.getId()) {
        //购物车所在的布局点击事件
        case R.id.layout_shoppingCart_root:
            showShoppingCartDialog();
            break;
        //跳转到订单确认界面的按钮
        case R.id.confirm_button:
            Intent intent = new Intent(this, KitchenBuyMaterialConfirmOrderActivity.class);
            // A copy is sent, so later edits to buyList don't change the list the confirm screen
            // receives under "selectOrderList".
            BottomShopBuyList = new ArrayList<Material>(buyList);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("selectOrderList", BottomShopBuyList);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.dismissShoppingCartDialogImage:
            dismissShoppingCartDialog();
            break;
        case R.id.clearShoppingCartLinear:
            showClearShoppingCartDialog();
            break;
        default:
            break;

        }
    }

    /**
     * 接口 {@link MaterielAdapter.DishChangedListener} 的抽象方法的实现，用于增加已选列表中物品的数量
     *
     */
    @Override
    public void onDishAdded(int[] loc, Material materialData) {
        // Checks the total before this add: at 99999 one more is allowed, reaching 100000; at
        // 100000 the add is refused and nothing changes.
        int beforeAddNum = calcDishSize();
        if (beforeAddNum >= MAX_DISH_NUM) {
            PopupUtils.showToast("物料购买总数不能超过" + MAX_DISH_NUM +"份");
            return;
        }
        int selNum = materialData.getSelectedOrderNum();
        selNum += 1;
        materialData.setSelectedOrderNum(selNum);
        //通知fragment中ListView适配器中，数据发生变化
        mMaterielBuyFragment.getListAdapter().notifyDataSetChanged();
        // Only warns; the count has already been raised. With getRestStock() of 5, the fifth add
        // shows the message with 5.
        if (selNum >= materialData.getRestStock()) {
            PopupUtils.showToast("单个物料最多只能购买" + selNum + "份");
        }
        // Keeps each Material in the list at most once, however many times it is added; quantity
        // lives in its selected count.
        if (!buyList.contains(materialData)) {
            buyList.add(materialData);
        }
        startAddDishAnim(loc);
        setNumAndPrice();
    }
    
    /**
     * 接口 {@link MaterielAdapter.DishChangedListener} 的抽象方法的实现，用于减少已选列表中物品的数量
     */
    @Override
    public void onDishRemove(Material dishData) {
        // Does not lower the count itself; it only drops the item from buyList once its count
        // reads 0, then refreshes the list and the bottom bar.
        if (dishData.getSelectedOrderNum() == 0) {
            buyList.remove(dishData);
        }
        mMaterielBuyFragment.getListAdapter().notifyDataSetChanged();
        setNumAndPrice();
    }

    /**
     * 计算已选物品的总数
     */
    private int calcDishSize() {
        // Sums the selected counts of the items in buyList; an empty list gives 0.
        int num = 0;
        if (!ListUtils.isEmpty(buyList)) {
            for (Material data : buyList) {
                final int n = data.getSelectedOrderNum();
                num += n;
            }
        }
        return num;
    }

    /**
     * 计算并显示总价和总数
     */
    private void setNumAndPrice() {
        int num = 0;
        BigDecimal dishPrice = BigDecimal.ZERO;
        if (!ListUtils.isEmpty(buyList)) {
            for (Material data : buyList) {
                final int n = data.getSelectedOrderNum();
                // The price string must parse as a decimal or this throws. For example "2.5" with n
                // = 3 adds 7.5, summed exactly so no float noise shows.
                final BigDecimal p = new BigDecimal(data.getOriginalPrice()).multiply(new BigDecimal(n));
                num += n;
                dishPrice = dishPrice.add(p);
            }
        }
        // With nothing selected the badge is hidden and confirm is disabled, so an empty order
        // cannot be opened.
        if (num == 0) {
            mCartNumTextView.setVisibility(View.INVISIBLE);
            mConfirmButton.setEnabled(false);
        } else {
            mCartNumTextView.setText(String.valueOf(num));
            mCartNumTextView.setVisibility(View.VISIBLE);
            mConfirmButton.setEnabled(true);
        }
        // The exact sum is turned into a float only for display; a total of 7.5 shows as "¥ 7.5"
        // and zero as "¥ 0.0".
        mTotalPriceTextView.setText("¥ " + dishPrice.floatValue());
    }

    /**
     * 添加物品时的小红点动画
     */
    private void startAddDishAnim(int[] loc) {
        // Window coordinates are turned into margins inside topLevelRoot by subtracting the root's
        // own window position.
        final int[] rootLoc = getContentRootLoc();
        ImageView imageView = new ImageView(this);
        final int size = getResources().getDimensionPixelSize(R.dimen.chef_detail_dish_add_red_point_size);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        // Starts the dot four dot-widths right of the tapped point; with loc (300, 800), size 10
        // and root at (0, 100), the margins become (340, 700).
        lp.leftMargin = loc[0] + size*4 - rootLoc[0];
        lp.topMargin = loc[1] - rootLoc[1];
        imageView.setImageResource(R.drawable.chef_detail_red_point);
        topLevelRoot.addView(imageView, lp);
        final int[] eLoc = getShoppingCartLoc();
        final int eWidth = shoppingCartImage.getWidth();
        final int eHeight = shoppingCartImage.getHeight();
        // Distance from the dot's centre to the cart's centre. If the cart is at (50, 1500) and is
        // 40 by 40, the dot above moves by endX -275 and endY 715.
        final float endX = eLoc[0] + eWidth / 2 - (lp.leftMargin + lp.width / 2) - rootLoc[0];
        final float endY = eLoc[1] + eHeight / 2 - (lp.topMargin + lp.height / 2) - rootLoc[1];

        // Linear horizontal and accelerating vertical motion together give a falling, curved path.
        final TranslateAnimation animationX = new TranslateAnimation(0, endX, 0, 0);
        animationX.setInterpolator(new LinearInterpolator());

        final TranslateAnimation animationY = new TranslateAnimation(0, 0, 0, endY);
        animationY.setInterpolator(new AccelerateInterpolator(1.1f));

        // False means each child keeps its own interpolator instead of sharing the set's.
        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(animationX);
        animSet.addAnimation(animationY);

        // Both movements run for the same 600 ms, so they finish together at the cart.
        animSet.setDuration(600);
        animSet.setAnimationListener(new AnimListener(imageView));
        imageView.startAnimation(animSet);
    }

    /**
     * Return the location of the {@code #topLevelRoot} in window coordinates.
     */
    private int[] getContentRootLoc() {
        // Measured on the first animation and reused for every later one.
        if (rlContentRootLoc == null) {
            rlContentRootLoc = new int[2];
            topLevelRoot.getLocationInWindow(rlContentRootLoc);
        }
        return rlContentRootLoc;
    }

    /**
     * Return the location of the {@code #shoppingCartImage} in window coordinates.
     */
    private int[] getShoppingCartLoc() {
        if (shoppingCartLoc == null) {
            shoppingCartLoc = new int[2];
            shoppingCartImage.getLocationInWindow(shoppingCartLoc);
        }
        return shoppingCartLoc;
    }

    /**
     * Removes the temporary dot from topLevelRoot once its flight ends, so dots do not pile up.
     */
    private class AnimListener implements Animation.AnimationListener {
        private View target;

        public AnimListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting delays the removal until after this callback, so the parent's children are
            // not changed while the animation callback runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    topLevelRoot.removeView(target);
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
    /*
     * 来自购物车列表中
     */
    /**
     * 增加某种物品的数目
     */
    @Override
    public void onShoppingDishAdded(Material dishData) {
        // Same total cap as onDishAdded, checked before the count changes.
        if(calcDishSize() >= MAX_DISH_NUM){
            PopupUtils.showToast("最多只能购买" + MAX_DISH_NUM + "份");
            return ;
        }
        // The cart adapter handles the count change; the main list is refreshed below because it
        // shows the same Material object.
        shoppingAdapter.onDishAdded(dishData);
        if (BottomShopBuyList.contains(dishData) == false) {
            BottomShopBuyList.add(dishData);
        }
        mMaterielBuyFragment.getListAdapter().notifyDataSetChanged();
        setNumAndPrice();
    }

    /**
     * 减少某种物品的数目
     */
    @Override
    public void onShoppingDishRemove(Material dishData) {
        // When an item's count reaches 0 it leaves both lists; the dialog closes when the cart
        // becomes empty, otherwise it shrinks by one row.
        if (dishData.getSelectedOrderNum() == 0) {
            buyList.remove(dishData);
            BottomShopBuyList.remove(dishData);
            if (BottomShopBuyList.size() == 0) {
                dismissShoppingCartDialog();
            } else {
                resetShoppingCartDialogSize();
            }
        }
        setNumAndPrice();
        mMaterielBuyFragment.getListAdapter().notifyDataSetChanged();

    }
    //购物车显示dialog
    private void showShoppingCartDialog() {
        // With an empty cart, tapping the cart bar does nothing.
        if (buyList.size() != 0) {
            initShoppingCartDialog();
            resetShoppingCartDialogSize();
            shoppingCartDialog.show();
        }
    }

    //隐藏dialog
    private void dismissShoppingCartDialog() {
        if (shoppingCartDialog != null && shoppingCartDialog.isShowing()) {
            shoppingCartDialog.dismiss();
        }
    }

    private void resetShoppingCartDialogSize() {
        // Height from calcSoppingCartPopHeight, full width, bottom gravity, with the cart bar
        // height passed as the offset argument.
        final int height = calcSoppingCartPopHeight();
        DialogUtils.resetDialogScreenPosition(shoppingCartDialog, Gravity.BOTTOM, 0,
                getResources().getDimensionPixelSize(R.dimen.shopping_cart_bar_height), WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * The dialog, adapter and listeners are built once; every opening copies buyList again so the
     * dialog shows the current selection.
     */
    private void initShoppingCartDialog() {
        if (shoppingCartDialog == null) {
            shoppingCartDialog = new Dialog(this, R.style.dialog_no_title_full_screen);
            shoppingAdapter = new ShoppingCartPopAdapter(this);
            View contentView = LayoutInflater.from(this)
                    .inflate(R.layout.chef_detail_shopping_cart_pop, null);

            final ImageView dismissShoppingCartDialogImage = (ImageView) contentView
                    .findViewById(R.id.dismissShoppingCartDialogImage);
            dismissShoppingCartDialogImage.setOnClickListener(this);

            final LinearLayout clearShoppingCartLinear = (LinearLayout) contentView
                    .findViewById(R.id.clearShoppingCartLinear);
            clearShoppingCartLinear.setOnClickListener(this);

            ListView selectedDishListView = (ListView) contentView.findViewById(R.id.shoppingCartListView);
            selectedDishListView.setAdapter(shoppingAdapter);
            shoppingCartDialog.setContentView(contentView);
            shoppingCartDialog.setCanceledOnTouchOutside(true);
        }
        BottomShopBuyList = new ArrayList<Material>(buyList);
        shoppingAdapter.setData(BottomShopBuyList);
        shoppingAdapter.setCanBuy(true);
    }

    /**
     * 返回购物车列表框的高度
     */
    private int calcSoppingCartPopHeight() {
        // With title 48, row 60 and three items the height is 228; twenty items would give 1248,
        // capped at half the content height, 800 for a height of 1600.
        int halfScreen = getScreenHeight() / 2;
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.shopping_cart_title_height);
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.shopping_cart_item_height);
        int viewHeight = titleHeight + (BottomShopBuyList.size()) * itemHeight;
        if (viewHeight >= halfScreen) {
            viewHeight = halfScreen;
        }
        return viewHeight;
    }

    protected int getScreenHeight() {
        // This is the content view's height, not the device screen's, and it reads 0 before the
        // first layout.
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * 弹出清空购物车的确认框，确认后将购买的物料数量置0
     */
    private void showClearShoppingCartDialog() {
        // Only the confirm button clears; cancel just closes the prompt.
        HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
        builder.setMessage(R.string.dialog_message_clear_shopping_cart);
        //取消按钮
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        //确认按钮
        builder.setPositiveButton(R.string.confirm,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearShoppingCart();
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    private void clearShoppingCart() {
        // Counts are zeroed before the list is cleared, because the fragment's rows show counts
        // from these same objects and would keep the old numbers otherwise.
        for (Material material : buyList) {
            material.setSelectedOrderNum(0);
        }
        buyList.clear();
        dismissShoppingCartDialog();
        setNumAndPrice();
        mMaterielBuyFragment.getListAdapter().notifyDataSetChanged();

    }

}
