/*
 * Collects a cardholder name, card number and a bank chosen from a two-wheel dialog, and hands
 * them to AddBankCardPresenter to bind the card. The bank choices come from the base config held
 * by CookVerifyUtils, and each bank gets a single card-type entry before display. The next button
 * validates the three inputs, passes them to the presenter, and stays disabled until the presenter
 * reports back through the AddBankCardView callbacks. On success an AddBankCardMessage is posted
 * and the screen closes. The header phone icon dials the customer phone from the same config.
 */
package com.android.chushi.personal.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.BaseActivity;
import com.aaron.android.framework.utils.InputMethodManagerUtils;
import com.aaron.android.framework.utils.PhoneUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.AddBankCardMessage;
import com.android.chushi.personal.http.result.BaseConfigResult.BaseConfigData;
import com.android.chushi.personal.http.result.BaseConfigResult.BaseConfigData.BankData;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.AddBankCardPresenter;
import com.android.chushi.personal.mvp.view.AddBankCardView;
import com.android.chushi.personal.widget.dialog.SelectCityOrAreaCustomDialog;
import com.android.chushi.personal.widget.wheel.OnWheelChangedListener;
import com.android.chushi.personal.widget.wheel.WheelView;
import com.android.chushi.personal.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * function:添加银行卡界面
 */

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener, AddBankCardView {
    private TextView mNextButton, mSelectBankCardTextView;
    private EditText mUserCardNameEditText, mUserCardNumberEditText;
    /**
     * Card type sent with the bind request; the dialog's confirm handler resets it to 0, so every
     * request carries 0.
     */
    private int cardType = 0;
    private TextView mTitleTextView;
    /**
     * Empty until the bank dialog is confirmed; sendBindCardRequest refuses to submit while it is
     * empty.
     */
    private String bankName = "";
    private ImageView mLeftButton, mRightButton;
    private AddBankCardPresenter mAddBankCardPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initData();
    }

    /**
     * initView runs first because the views must be looked up before listeners are attached. The
     * presenter gets this activity both as its context and as the view it reports to.
     */
    private void initData() {
        initView();
        setViewOnClickListener();
        mAddBankCardPresenter = new AddBankCardPresenter(this, this);
    }

    private void initView() {
        mUserCardNameEditText = (EditText) findViewById(R.id.edit_user_card_name);//姓名
        mUserCardNumberEditText = (EditText) findViewById(R.id.edit_user_card_number);//卡号
        mSelectBankCardTextView = (TextView) findViewById(R.id.select_bank_card);// 选择银行卡
        mNextButton = (TextView) findViewById(R.id.add_bank_card_next_btn);//下一步按钮
        mLeftButton = (ImageView) findViewById(R.id.bandCard_left_btn);//头部左边返回
        mRightButton = (ImageView) findViewById(R.id.icon_band_card_phone);//打电话
        mTitleTextView = (TextView) findViewById(R.id.tv_bandCard_title);//头部title
        mTitleTextView.setText(R.string.activity_title_add_bank_card);
    }

    private void setViewOnClickListener() {
        mNextButton.setOnClickListener(this);
        mSelectBankCardTextView.setOnClickListener(this);
        // Disabled once a request is handed to the presenter, and turned back on by
        // updateAddBankCardView or handleNetworkFailure.
        mNextButton.setEnabled(true);
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four registered views are told apart by identity comparison against the stored
        // fields.
        if (v == mNextButton) {// 下一步按钮
            sendBindCardRequest();
        } else if (v == mSelectBankCardTextView) {// 选择银行卡
            showBankCardDialog();
        } else if (v == mLeftButton) {
            finish();
        } else if (v == mRightButton) {
            // Reads the customer phone from the base config; null config data or an empty phone
            // makes the tap do nothing.
            BaseConfigData baseConfigData = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData();
            if (baseConfigData != null) {
                String phone = baseConfigData.getCustomerPhone();
                if (!StringUtils.isEmpty(phone)) {
                    PhoneUtils.phoneCall(AddBankCardActivity.this, phone);
                }
            }
        }
    }

    private void sendBindCardRequest() {
        // Both inputs are trimmed, so a field holding only spaces counts as empty. The checks run
        // name, card number, then bank, and only the first failing one shows a toast.
        String userName = mUserCardNameEditText.getText().toString().trim();
        String cardNumber = mUserCardNumberEditText.getText().toString().trim();
        if (StringUtils.isEmpty(userName)) {
            PopupUtils.showToast("请填写姓名");
        } else if (StringUtils.isEmpty(cardNumber)) {
            PopupUtils.showToast("请填写卡号");
        } else if (StringUtils.isEmpty(bankName)) {
            PopupUtils.showToast("请选择银行卡");
        } else {
            mAddBankCardPresenter.addBankCard(userName, cardNumber, bankName, cardType);
            // Disabling the button after the hand-off keeps a second tap from sending a duplicate
            // request while the first is pending.
            mNextButton.setEnabled(false);
        }
    }

    @Override
    public void updateAddBankCardView() {
        // On success the button is re-enabled and AddBankCardMessage is posted for other
        // subscribers before the screen closes.
        mNextButton.setEnabled(true);
        postEvent(new AddBankCardMessage());
        finish();
    }

    @Override
    public void handleNetworkFailure() {
        // A refused or failed bind leaves the form open for another try.
        mNextButton.setEnabled(true);
    }

    //选择银行卡类型
    private void showBankCardDialog() {
        // Hides the soft keyboard through the card number field before the dialog is built.
        InputMethodManagerUtils.hideKeyboard(mUserCardNumberEditText);
        final SelectCityOrAreaCustomDialog addBankCardCustomDialog = new SelectCityOrAreaCustomDialog(AddBankCardActivity.this);
        // The dialog reuses the dialog_select_area layout: its first wheel lists banks and its
        // second lists the card types of the selected bank.
        final View localView = LayoutInflater.from(this).inflate(R.layout.dialog_select_area, null);
        final WheelView mBankWheelView = (WheelView) localView.findViewById(R.id.select_city_wheelview);
        final WheelView mBankCardTypeWheelView = (WheelView) localView.findViewById(R.id.select_area_wheelview);
        addBankCardCustomDialog.setContentView(localView);

        // With no bank to offer the dialog closes again; list.get(0) below reads the first entry.
        final List<BankData> list = getBankList();
        if (list == null || list.isEmpty()) {
            addBankCardCustomDialog.dismiss();
            return;
        }

        mBankWheelView.setVisibleItems(3);
        // The wheel starts on the middle bank: with 5 banks, 5 / 2 = 2 selects the third.
        mBankWheelView.setCurrentItem(list.size() / 2);
        mBankWheelView.setCyclic(false);
        mBankWheelView.setWheelLine(R.color.line);

        mBankCardTypeWheelView.setCyclic(false);
        mBankCardTypeWheelView.setVisibleItems(3);
        mBankCardTypeWheelView.setWheelLine(R.color.line);

        mBankWheelView.setViewAdapter(new BankAdapter(AddBankCardActivity.this, list));
        mBankCardTypeWheelView.setViewAdapter(new BankCardAdapter(AddBankCardActivity.this, list.get(0).getBankTypeList()));
        Log.e("distrri", list.get(0).getBankTypeList().size() / 2 + "");

        // The type wheel is centred the same way; with the single type set by getBankList, 1 / 2 =
        // 0.
        mBankCardTypeWheelView.setCurrentItem(list.get(0).getBankTypeList().size() / 2);

        // Each time the bank wheel moves, the type wheel gets a fresh adapter for the new bank and
        // is re-centred, so the two wheels stay in step.
        mBankWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                List<BankData.BankType> bankTypeList = list.get(newValue).getBankTypeList();
                mBankCardTypeWheelView.setViewAdapter(new BankCardAdapter(AddBankCardActivity.this, bankTypeList));
                mBankCardTypeWheelView.setCurrentItem(bankTypeList.size() / 2);
            }
        });
        addBankCardCustomDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBankCardCustomDialog.dismiss();
            }
        });
        addBankCardCustomDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定
                BankData bank = list.get(mBankWheelView.getCurrentItem());
                // Confirm reads the current index of both wheels and stores the bank name that
                // gates submission. The choice is shown as "bank-type" in the selector text.
                bankName = bank.getName();
                BankData.BankType bankType = bank.getBankTypeList().get(mBankCardTypeWheelView.getCurrentItem());
                String bankCardTypeName = bankType.getBankCardTypeName();
                mSelectBankCardTextView.setText(bankName + "-" + bankCardTypeName);
                cardType = 0;
                addBankCardCustomDialog.dismiss();
            }
        });
    }

    /**
     * Wheel adapter that shows each BankData by its name. Indexes outside the list give null text,
     * and the item count follows the list size.
     */
    public class BankAdapter extends AbstractWheelTextAdapter {
        private List<BankData> bankList;

        public BankAdapter(Context context, List<BankData> mList) {
            super(context);
            this.bankList = mList;
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (index >= 0 && index < bankList.size()) {
                BankData bank = bankList.get(index);
                return bank.getName();
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return bankList.size();
        }

    }

    /**
     * Same pattern as BankAdapter, showing each BankType by its card type name.
     */
    public class BankCardAdapter extends AbstractWheelTextAdapter {
        private List<BankData.BankType> bankCardList;

        public BankCardAdapter(Context context, List<BankData.BankType> mList) {
            super(context);
            this.bankCardList = mList;
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (index >= 0 && index < bankCardList.size()) {
                BankData.BankType bankCard = bankCardList.get(index);
                return bankCard.getBankCardTypeName();
            }
            return null;
        }

        @Override
        public int getItemsCount() {
            return bankCardList.size();
        }

    }

    private List<BankData> getBankList() {
        // Every bank's type list is replaced with a new one-element list holding a single 储蓄卡
        // entry, set on the BankData objects from the config, so the type wheel always offers
        // exactly that one choice. A null list is returned unchanged, and showBankCardDialog
        // closes on it.
        List<BankData> bankList = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData().getBank();
        if (bankList != null) {
            for (int i = 0; i < bankList.size(); i++) {
                List<BankData.BankType> typeList = new ArrayList<BankData.BankType>();
                BankData.BankType bankType = new BankData.BankType();
                bankType.setBankCardTypeName("储蓄卡");
                typeList.add(bankType);
                bankList.get(i).setBankTypeList(typeList);
            }
        }
        return bankList;
    }
}
