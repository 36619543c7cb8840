/*
 * Lists the user's bound bank cards and lets them add one or unbind one. The presenter loads the
 * list on creation and again after an AddBankCardMessage or an unbind callback. Each card is
 * tagged with its list index, and the tag sets an alternating row background. Adding a card goes
 * through password setup first while the password flag is "1". After a SetPasswordSuccessMessage,
 * the user info is fetched again to refresh that flag.
 */
package com.android.chushi.personal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.ResourceUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.AddBankCardMessage;
import com.android.chushi.personal.eventmessage.SetPasswordSuccessMessage;
import com.android.chushi.personal.http.result.BankCardResult;
import com.android.chushi.personal.http.result.MyInfoResult;
import com.android.chushi.personal.mvp.presenter.BankCardListPresenter;
import com.android.chushi.personal.mvp.presenter.MyInfoPresenter;
import com.android.chushi.personal.mvp.view.BankCardListView;
import com.android.chushi.personal.mvp.view.MyInfoView;

import java.util.ArrayList;
import java.util.List;

public class BindBankCardActivity
        extends AppBarActivity
        implements View.OnClickListener,BankCardListView, MyInfoView {

  private ListView mListView;
  private TextView mAddBankCardButton;

  private BankCardListPresenter mBankCardListPresenter;
  private BindBankCardAdapter mBindBankCardAdapter;
  private MyInfoPresenter mMyInfoPresenter;

  /**
   * Starts as the "password" intent extra; "1" sends the add button to password setup. It is
   * replaced by getPwd() when user info comes back.
   */
  private String hasPassword;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bind_bank_card);
    setTitle(R.string.activity_title_bind_bank_card);
    initData();
  }

  private void initData(){
    initView();
    Intent intent = getIntent();
    hasPassword = intent.getStringExtra("password");
    mBankCardListPresenter =new BankCardListPresenter(this,this);
    mBindBankCardAdapter = new BindBankCardAdapter(this);
    sendBankCardListRequest();
  }

  private void initView(){
    mListView = (ListView)findViewById(R.id.bank_card_listView);
    mAddBankCardButton =(TextView)findViewById(R.id.add_bank_card_button);
    mAddBankCardButton.setOnClickListener(this);
  }

  private void sendBankCardListRequest(){
    mBankCardListPresenter.getBankCardList();
  }

  @Override
  public void onClick(View v) {
    if(v==mAddBankCardButton){
      // "1" opens SetPasswordActivity with hasSetPwd "0" and an empty pwd; any other value goes
      // straight to AddBankCardActivity.
      if(hasPassword.equals("1")){
        Intent  intent = new Intent(this,SetPasswordActivity.class);
        intent.putExtra("hasSetPwd","0");
        intent.putExtra("pwd","");
        startActivity(intent);
      }else {
        startActivity(AddBankCardActivity.class);
      }
    }
  }

  @Override protected boolean isEventTarget() {
    return true;
  }
  /**
   * A card added on another screen triggers a reload of the list.
   */
  public void onEvent(AddBankCardMessage event) {
    sendBankCardListRequest();
  }

  public void onEvent(SetPasswordSuccessMessage event) {
    // The presenter is built on the first success message; its reply arrives in updateMyInfoView,
    // which updates hasPassword.
    mMyInfoPresenter = new MyInfoPresenter(this, this);
    mMyInfoPresenter.getMyInfo();
  }
  /**
   * Null data or a null list leaves the adapter untouched. Otherwise, each card's tag is set to
   * its index, for example 0, 1, 2 giving red, blue, red, and the adapter is set again.
   */
  @Override public void updateBankCardListView(BankCardResult.BankCardData bankCardData) {
    if(bankCardData!=null){
      List<BankCardResult.BankCardData.BankCard> bankCardList = bankCardData.getCardList();
      if(bankCardList!=null){
        if(bankCardList.size()>0){
          for(int i = 0;i<bankCardList.size();i++){
            bankCardList.get(i).setCardTag(i);
          }
        }else{
          bankCardList = new ArrayList<>();
        }
        mBindBankCardAdapter.setData(bankCardList);
        mListView.setAdapter(mBindBankCardAdapter);
      }
    }
  }

  @Override public void unBindBankCardView() {
    sendBankCardListRequest();
  }

  @Override public void updateMyInfoView(MyInfoResult.MyInfoData myInfoData) {
    if(myInfoData!=null){
      // A null reply leaves the previous flag in place.
      hasPassword = myInfoData.getPwd();
    }
  }

  class BindBankCardAdapter extends HBaseAdapter<BankCardResult.BankCardData.BankCard> {

    protected BindBankCardAdapter(Context context) {
      super(context);
    }

    @Override protected BaseViewHolder<BankCardResult.BankCardData.BankCard> createViewHolder() {
      return new CommentViewHolder();
    }

    class CommentViewHolder extends BaseViewHolder<BankCardResult.BankCardData.BankCard> {

      View mRootView;
      RelativeLayout mLayout;
      TextView mBankName;//银行名称
      TextView mBankType;//银行卡类型
      TextView mBankCardNumber;//银行卡号
      TextView mUnbundButton;//解绑

      @Override public View inflateItemView() {
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.item_bind_bank_card, null);
        mLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_bind_back_card);
        mBankName = (TextView) mRootView.findViewById(R.id.bank_name);
        mBankType = (TextView) mRootView.findViewById(R.id.bank_type);
        mBankCardNumber = (TextView) mRootView.findViewById(R.id.bank_card_number);
        mUnbundButton = (TextView) mRootView.findViewById(R.id.Unbund_button);
        return mRootView;
      }

      /**
       * The card type "0" is labelled as a savings card and "1" as a credit card. Any other value
       * leaves the text the reused row view had before.
       */
      @Override public void bindViews(BankCardResult.BankCardData.BankCard object) {
        int cardPosition = object.getCardTag();
        if (cardPosition % 2 == 0) {
          mLayout.setBackground(
              ResourceUtils.getDrawable(R.drawable.shape_radius_red_background));
        } else {
          mLayout.setBackground(
              ResourceUtils.getDrawable(R.drawable.shape_radius_blue_background));
        }
        mBankName.setText(object.getCardBank());
        String cardType = object.getCardType();
        if(cardType.equals("0")){
          mBankType.setText("储蓄卡");
        }else if(cardType.equals("1")){
          mBankType.setText("信用卡");
        }
        mBankCardNumber.setText(object.getCardNo());
        mUnbundButton.setOnClickListener(unBindOnClickListener);
        // The card is stored as the button's tag so that the one shared listener can tell which
        // card was tapped.
        mUnbundButton.setTag(object);
      }
    }
  }
  private View.OnClickListener unBindOnClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // v is the button itself, and a view's findViewById returns the view when the id matches, so
      // this yields v.
      TextView textView = (TextView)v.findViewById(R.id.Unbund_button);
      if(textView!=null){
        BankCardResult.BankCardData.BankCard bankCard = (BankCardResult.BankCardData.BankCard) textView.getTag();
        if(bankCard!=null){
          showUnBindDialog(bankCard);
        }
      }
    }
  };

  /**
   * Confirming calls the presenter with the card's id, and its callback unBindBankCardView reloads
   * the list. Cancelling sends no request.
   */
  private void showUnBindDialog(final BankCardResult.BankCardData.BankCard bankCard){
    final HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
    builder.setMessage("您确定解绑吗？");

    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        builder.create().dismiss();
      }
    });

    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        mBankCardListPresenter.UnBindBankCard(bankCard.getId());
        builder.create().dismiss();
      }
    });
    builder.show();
  }

}
