/*
 * Lets a cook withdraw their balance to a bound bank card. Each time the screen resumes,
 * requestDepositIndex fetches the card list into mDepositIndexList and shows the first card. If
 * there are no cards, it offers a dialog that leads to AddBankCardActivity. Tapping the card
 * number opens a picker dialog; the chosen entry goes through initBankText, which fills the two
 * card texts and mCurrentDepositIndex. Tapping save runs confirmDeposit, which checks the card and
 * the amount against the balance from the intent, then calls depositCashOut and closes the screen
 * on a valid result.
 */
package com.android.chushi.personal.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.DepositDialogListAdapter;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.DepositCashOutResult;
import com.android.chushi.personal.http.result.DepositIndexResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;

import java.util.ArrayList;
import java.util.List;

public class KitchenDepositActivity extends AppBarActivity implements View.OnClickListener {

    /**
     * Intent extra key for the withdrawable balance as a string; initData copies it into mBalance,
     * which fills the amount hint and is later parsed as the upper limit in confirmDeposit.
     */
    public static final String EXTRA_DEPOSIT_COUNT = "depositCount";

    private TextView mBankTitleTextView;
    private TextView mBankNumberTextView;
    private EditText mDepositMoneyEditView;
    private TextView mDepositErrorTextView;
    private TextView mDepositSaveTextView;
    private HBaseDialog mDepositBankListDialog;
    private String mBalance;
    private DepositDialogListAdapter mDepositDialogListAdapter;
    /**
     * Starts empty, so checkDepositBankList shows the bind-card dialog if the card number is
     * tapped before the first request returns; each successful request replaces the list.
     */
    private List<DepositIndexResult.DepositIndexData.DepositIndex> mDepositIndexList = new ArrayList();
    /**
     * The card the withdrawal goes to; only initBankText sets it, and confirmDeposit sends no
     * request while it is still null.
     */
    private DepositIndexResult.DepositIndexData.DepositIndex  mCurrentDepositIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_deposit);
        setTitle(R.string.activity_title_kitchen_deposit);
        initViews();
        initData();
    }

    private void initData() {
        mBalance = getIntent().getStringExtra(EXTRA_DEPOSIT_COUNT);
        // With no balance extra, the amount field keeps the hint from the layout.
        if(!StringUtils.isEmpty(mBalance)){
            mDepositMoneyEditView.setHint("本次最多可提现" + mBalance + "元");
        }
    }

    /**
     * A result with no data shows the bind dialog directly, while an empty list shows it through
     * checkDepositBankList. Otherwise the first card is shown, and an invalid result or a failed
     * request gives a no-connection toast.
     */
    private void requestDepositIndex(){
        CookApi.depositIndex(new RequestUiLoadingCallback<DepositIndexResult>(this, R.string.loading){

            @Override
            public void onSuccess(DepositIndexResult result) {
                super.onSuccess(result);
                if(CookVerifyUtils.isValid(KitchenDepositActivity.this, result)){
                    DepositIndexResult.DepositIndexData depositIndexData = result.getDepositIndexData();
                    if(depositIndexData == null){
                        showNoBankCardDialog();
                    }else {
                        mDepositIndexList = depositIndexData.getDepositIndexList();
                        if(checkDepositBankList()){
                            // Each refresh selects the first card again, so a card picked earlier
                            // in the dialog is replaced when the screen resumes.
                            DepositIndexResult.DepositIndexData.DepositIndex depositIndex = mDepositIndexList.get(0);
                            initBankText(depositIndex);
                        }
                    }
                }else {
                    PopupUtils.showToast(R.string.network_no_connection);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                PopupUtils.showToast(R.string.network_no_connection);
            }
        });
    }

    private void initBankText(DepositIndexResult.DepositIndexData.DepositIndex depositIndex){
        mBankTitleTextView.setText(depositIndex.getCardBank());
        mBankNumberTextView.setText(depositIndex.getCardNo());
        mCurrentDepositIndex = depositIndex;
    }

    /**
     * Returns true when at least one card is loaded; on an empty or null list it shows the bind
     * dialog itself, so callers only need to stop.
     */
    private boolean checkDepositBankList(){
        boolean check =true;
        if(ListUtils.isEmpty(mDepositIndexList)){
            showNoBankCardDialog();
            check = false;
        }
        return check;
    }

    private void showNoBankCardDialog() {
        HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
        builder.setMessage("您还未绑定银行卡");
        builder.setNegativeButton("暂不绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("现在去绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the card-binding screen; when it returns, onResume reloads the card list.
                startActivity(AddBankCardActivity.class);
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after onCreate, so cards bound in AddBankCardActivity
        // appear on return.
        requestDepositIndex();
    }

    private void initViews() {
        mBankTitleTextView = (TextView) findViewById(R.id.textview_deposit_bank_title);
        mBankNumberTextView = (TextView) findViewById(R.id.textview_deposit_bank_number);
        mBankNumberTextView.setOnClickListener(this);
        mDepositMoneyEditView = (EditText) findViewById(R.id.edittext_deposit_bank_money);
        mDepositErrorTextView = (TextView) findViewById(R.id.textview_deposit_error);
        mDepositSaveTextView = (TextView) findViewById(R.id.textview_deposit_save);
        mDepositSaveTextView.setOnClickListener(this);
    }

    /**
     * Bank name followed directly by card number, as currently shown; passed to the dialog adapter
     * along with the card list.
     */
    private String getBankIdentification(){
        return mBankTitleTextView.getText().toString() +  mBankNumberTextView.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if(v == mBankNumberTextView){
            if(checkDepositBankList()){
                // A new dialog and adapter are built on every tap, and mOnItemClickListener reads
                // from whichever adapter was created last.
                View view = getLayoutInflater().inflate(R.layout.dialog_deposit_bank_list_view, null);
                mDepositBankListDialog = new HBaseDialog.Builder(this)
                        .setTitle("选择银行卡")
                        .setCustomView(view)
                        .create();
                ListView listView = (ListView) view.findViewById(R.id.listview_deposit_dialog);
                listView.setOnItemClickListener(mOnItemClickListener);
                mDepositDialogListAdapter = new DepositDialogListAdapter(this, getBankIdentification());
                mDepositDialogListAdapter.addData(mDepositIndexList);
                listView.setAdapter(mDepositDialogListAdapter);
                view.findViewById(R.id.layout_deposit_add_new_card).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses the picker before leaving, so it is closed when this screen
                        // resumes with a refreshed list.
                        mDepositBankListDialog.dismiss();
                        startActivity(AddBankCardActivity.class);
                    }
                });
                mDepositBankListDialog.show();
            }
        }else if(v == mDepositSaveTextView){
            confirmDeposit();
        }
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(mDepositDialogListAdapter != null) {
                // No header is added to the dialog's ListView, so position indexes the adapter's
                // data list directly.
                DepositIndexResult.DepositIndexData.DepositIndex depositIndex = mDepositDialogListAdapter.getDataList().get(position);
                initBankText(depositIndex);
                if (mDepositBankListDialog != null && mDepositBankListDialog.isShowing()) {
                    mDepositBankListDialog.dismiss();
                }
            }
        }
    };

    /**
     * Checks run in order: a card must be shown, then an amount must be typed, then the amount may
     * not exceed mBalance. Only after all pass is the cash-out request sent.
     */
    private void confirmDeposit(){
        if(StringUtils.isEmpty( mBankNumberTextView.getText().toString())){
            PopupUtils.showToast("请选择提现到户银行");
        }else if(StringUtils.isEmpty(mDepositMoneyEditView.getText().toString().replace(".", ""))){
            // A lone "." (the decimal keyboard allows it) counts as no amount.
            PopupUtils.showToast("请输入提现金额");
        }else {
            // Example: with a balance of "100", typing "150" shows the error text and sends
            // nothing, while "80" hides it and sends the request.
            float depositTotal = Float.parseFloat(mDepositMoneyEditView.getText().toString());
            float total = Float.parseFloat(mBalance);
            if(depositTotal > total){
                mDepositErrorTextView.setVisibility(View.VISIBLE);
            }else {
                mDepositErrorTextView.setVisibility(View.INVISIBLE);
                if(mCurrentDepositIndex != null){
                    // The amount is sent as the typed text, not as the parsed float, together with
                    // the selected card's id.
                    CookApi.depositCashOut(mDepositMoneyEditView.getText().toString(), mCurrentDepositIndex.getId(), new RequestUiLoadingCallback<DepositCashOutResult>(this, R.string.loading) {
                        @Override
                        public void onSuccess(DepositCashOutResult result) {
                            super.onSuccess(result);
                            if(CookVerifyUtils.isValid(KitchenDepositActivity.this, result)){
                                PopupUtils.showToast(getString(R.string.deposit_success));
                                // Closes the screen only on a valid result; on failure a toast is
                                // shown and the entered amount stays for another try.
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            super.onFailure(error);
                            PopupUtils.showToast(getString(R.string.network_no_connection));
                        }
                    });
                }
            }
        }
    }
}
