/*
 * Shows the cook's profile screen and routes its rows to other screens. Each onResume redraws the
 * login-dependent header from Preference, asks MyInfoPresenter for fresh data, and reads the
 * stored Bluetooth flag. The presenter answers through updateMyInfoView, which fills the card
 * count, chef type, rating and avatar, and keeps the flag that later picks which password screen
 * opens. Tapping an avatar builds a dialog whose entries start the camera or the gallery.
 * onActivityResult then scales the picked image, saves it and uploads it, and a fresh info request
 * afterwards brings the new avatar URL back. Logging out clears the stored session values only
 * after the server accepts it.
 */
package com.android.chushi.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.actionbar.ToolBarController;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.code.http.RequestParams;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.PhoneUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.BluetoothContactSuccessMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.UrlList;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.MyInfoResult;
import com.android.chushi.personal.http.upload.FormFile;
import com.android.chushi.personal.http.upload.OnUploadResourceListener;
import com.android.chushi.personal.http.upload.UploadImagesUtil;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.MyInfoPresenter;
import com.android.chushi.personal.mvp.view.MyInfoView;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.BitmapUtil;
import com.android.chushi.personal.utils.ImageUriUtils;
import com.android.chushi.personal.widget.dialog.ChefLoadingDialog;
import com.android.chushi.personal.widget.dialog.SelectSexOrPhotoCustomDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.Date;

/**
 * 我的 页面
 */
public class MyActivity extends AppBarActivity implements View.OnClickListener, MyInfoView {

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot, so the two
     * must differ from each other.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1012;
    private static final int REQUEST_CODE_CAPTURE_PICTURE = 1013;
    /**
     * MIME type declared for the single avatar part of the upload form.
     */
    private static final String CONTENTTYPE = "image/jpeg";
    /**
     * The bounds are never used separately: their product, 400 × 400 = 160000, is the one number
     * handed to BitmapUtil.decodeImage for both image sources.
     */
    private static final int IMAGE_MAX_WIDTH = 400;
    private static final int IMAGE_MAX_HEIGHT = 400;
    private RelativeLayout mSetPasswordLayout, mFeedbackLayout, mContactServiceLayout, mAboutUsLayout
            , mLayoutBindingBankCard,
            mBluetoothLayout;
    private TextView mChefNameTextView, mBankCardNumberTextView, mBluetoothState, mChefType;
    /**
     * Two avatar views share the header. mHeadImageView is shown when there is no URL to load, and
     * mHeadHImageView loads the URL. Every branch that sets one to VISIBLE sets the other to GONE.
     */
    private HImageView mHeadImageView;
    private HImageView mHeadHImageView;
    /**
     * Holds the value of getPwd from the info response. It starts empty until that response
     * arrives. A value of "1" routes the password row to SetPasswordActivity. Any other value,
     * including the initial empty one, routes to ResetPassWordActivity and is also forwarded as an
     * extra.
     */
    private String password = ""; // 密码
    private SwitchButton mOrderRemindSwitchButton;
    private RatingBar mRatingBar;
    private MyInfoPresenter mMyInfoPresenter;
    /**
     * Extra key under which the password flag above is passed to BindBankCardActivity and
     * ResetPassWordActivity.
     */
    public static final String INTENT_KEY_PASSWORD = "password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // The presenter gets this activity both as the context and as the MyInfoView it calls back
        // through updateMyInfoView.
        mMyInfoPresenter = new MyInfoPresenter(this, this);
        setLeftIcon(0);
        // Views are looked up here once, and onResume relies on them already being set when it
        // first runs.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. This makes a login finished in LoginActivity, or
        // data changed on the bank card or password screens, show up without recreating this
        // activity.
        setLoginStateView();
        sendMyInfoRequest();
        setBluetoothView();
    }

    /**
     * Reflects only the flag kept in Preference; no Bluetooth state is queried here.
     */
    private void setBluetoothView() {
        boolean isConnect = Preference.getBlueBoothConnect();
        if (isConnect) {
            mBluetoothState.setText(R.string.has_contact);
        } else {
            mBluetoothState.setText(R.string.no_contact);
        }
    }

    /**
     * Answers true so that this screen is treated as an event receiver, which the onEvent method
     * below depends on.
     */
    @Override
    protected boolean isEventTarget() {
        return true;
    }

    /**
     * The message's content is not read. The label is redrawn from Preference, so it shows
     * whatever flag was stored when the event arrives.
     */
    public void onEvent(BluetoothContactSuccessMessage message) {
        setBluetoothView();
    }

    private void sendMyInfoRequest() {
        mMyInfoPresenter.getMyInfo();
    }


    /**
     * initView must run first, because setViewOnClickListener dereferences the fields it fills.
     */
    private void initData() {
        initView();
        setViewOnClickListener();
    }

    private void initView() {
        mBluetoothLayout = (RelativeLayout) findViewById(R.id.layout_bluetooth);
        mSetPasswordLayout = (RelativeLayout) findViewById(R.id.layout_set_password);
        mFeedbackLayout = (RelativeLayout) findViewById(R.id.layout_feedback);
        mContactServiceLayout = (RelativeLayout) findViewById(R.id.layout_contact_service);
        mAboutUsLayout = (RelativeLayout) findViewById(R.id.layout_about_us);
        mLayoutBindingBankCard = (RelativeLayout) findViewById(R.id.layout_binding_bank_card);

        mChefNameTextView = (TextView) findViewById(R.id.chef_name);
        mOrderRemindSwitchButton = (SwitchButton) findViewById(R.id.switchbutton_new_order_remind);
        mBankCardNumberTextView = (TextView) findViewById(R.id.bank_card_number);
        mBluetoothState = (TextView) findViewById(R.id.bluetooth_state);
        mHeadImageView = (HImageView) findViewById(R.id.my_head_image);
        mHeadHImageView = (HImageView) findViewById(R.id.my_head_image_load);
        mChefType = (TextView) findViewById(R.id.chef_type);
        mRatingBar = (RatingBar) findViewById(R.id.my_rating);
        // Labels the static rows through setView, which needs the row layouts found just above.
        setLayout();
    }

    private void setViewOnClickListener() {
        mContactServiceLayout.setOnClickListener(this);
        mLayoutBindingBankCard.setOnClickListener(this);
        mSetPasswordLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mAboutUsLayout.setOnClickListener(this);
        mBluetoothLayout.setOnClickListener(this);
        mHeadImageView.setOnClickListener(this);
        mHeadHImageView.setOnClickListener(this);
        // 必须先设置值，再设置click，防止lister时，设置值就出发事件
        mOrderRemindSwitchButton.setChecked(Preference.getNewOrderVoiceRemind());
        mOrderRemindSwitchButton.setOnCheckedChangeListener(remindClickListener);
    }

    /**
     * Redraws the header for the current login state. A logged-in user gets the nickname, the
     * kitchen name as title when one is stored, and the stored avatar. A logged-out user gets an
     * empty name, the default title and the placeholder avatar.
     */
    private void setLoginStateView() {
        if (Preference.isLogin()) {
            // Only the menu text changes here; what a tap does is decided at click time in
            // setLoginClickListener.
            showRightMenu("退出");
            mChefNameTextView.setText(Preference.getNickName());
            String headUrl = Preference.getUserIconUrl();
            String kitchenName = Preference.getKitchenName();
            // An empty kitchen name leaves whatever title is already showing.
            if (!StringUtils.isEmpty(kitchenName)) {
                setTitle(kitchenName);
            }
            if (!StringUtils.isEmpty(headUrl)) {
                mHeadImageView.setVisibility(View.GONE);
                mHeadHImageView.setVisibility(View.VISIBLE);
                HImageLoaderSingleton.getInstance().requestImage(mHeadHImageView, headUrl);
            } else {
                mHeadImageView.setVisibility(View.VISIBLE);
                mHeadHImageView.setVisibility(View.GONE);
            }
        } else {
            showRightMenu("登录");
            mChefNameTextView.setText("");
            setTitle(R.string.title_activity_kitchen);
            mHeadImageView.setVisibility(View.VISIBLE);
            mHeadHImageView.setVisibility(View.GONE);
        }
        // The listener is set again on every redraw and checks Preference.isLogin only when
        // tapped, so it stays correct after login or logout.
        setLoginClickListener();
    }


    /**
     * Sends the stored token and push registration id to the server. Only a result that
     * CookVerifyUtils.isValid accepts clears the local token, icon URL, phone and nickname;
     * otherwise the server message is toasted and nothing is cleared.
     */
    private void doLoginOut() {
        String token = Preference.getToken();
        String jPushRegistrationId = Preference.getJPushRegistrationId();

        CookApi.doLoginOut(token, jPushRegistrationId, new RequestUiLoadingCallback<BaseResult>(this,
                R.string.loading) {

            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(MyActivity.this, result)) {
                    Preference.setToken("");
                    Preference.setUserIconUrl("");
                    Preference.setPhone("");
                    Preference.setNickName("");

                    // The values are cleared before setLoginStateView runs, so the redraw reads
                    // the emptied values. getParent() is the hosting activity, which is finished
                    // here.
                    startActivity(LoginActivity.class);
                    getParent().finish();
                    setLoginStateView();
                    PopupUtils.showToast("退出成功");
                } else {
                    PopupUtils.showToast(result.getMessage());
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
            }
        });
    }

    private void setLoginClickListener() {
        setMenuOnClickListener(new ToolBarController.OnMenuItemClickListener() {
            @Override
            public void onMenuClick(final int menuId) {
                // Only menu id 2 is handled; taps on any other menu id do nothing.
                if (menuId == 2) {
                    if (Preference.isLogin()) {
                        showExitDialog();
                    } else {
                        startActivity(LoginActivity.class);
                    }
                }
            }
        });
    }

    /**
     * Logout runs only from the positive button; cancel just closes the dialog.
     */
    private void showExitDialog() {
        HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
        builder.setMessage("您确定要退出吗？");
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doLoginOut();
                dialog.dismiss();
            }
        });

        builder.show();
    }


    // 设置我的 布局
    private void setLayout() {
        setView(mSetPasswordLayout, R.drawable.bg_right_arrow, R.string.set_password);
        setView(mFeedbackLayout, R.drawable.bg_right_arrow, R.string.feedback);
        setView(mAboutUsLayout, R.drawable.bg_right_arrow, R.string.about_us);
    }

    /**
     * The view passed in must contain both my_item_icon and my_item_left_title. updateMyInfoView
     * reuses this method to relabel the password row.
     */
    private void setView(View view, int drawableResId, int text) {
        ImageView icon = (ImageView) view.findViewById(R.id.my_item_icon);
        TextView textView = (TextView) view.findViewById(R.id.my_item_left_title);
        icon.setImageDrawable(this.getResources().getDrawable(drawableResId));
        textView.setText(text);
    }

    /**
     * Dispatches by comparing view identity against the fields set in initView.
     */
    @Override
    public void onClick(View v) {
        if (v == mLayoutBindingBankCard) {
            Intent intent = new Intent(this, BindBankCardActivity.class);
            intent.putExtra(INTENT_KEY_PASSWORD, password);
            startActivity(intent);
        } else if (v == mBluetoothLayout) {
            startActivity(BlueBoothActivity.class);
        } else if (v == mSetPasswordLayout) {
            // Flag "1" opens SetPasswordActivity with hasSetPwd "0" and an empty pwd. Every other
            // flag opens ResetPassWordActivity with the flag attached.
            if ("1".equals(password)) {
                Intent intent = new Intent(this, SetPasswordActivity.class);
                intent.putExtra("hasSetPwd", "0");
                intent.putExtra("pwd", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ResetPassWordActivity.class);
                intent.putExtra(INTENT_KEY_PASSWORD, password);
                startActivity(intent);
            }
        } else if (v == mFeedbackLayout) {
            startActivity(FeedBackActivity.class);
        } else if (v == mAboutUsLayout) {
            startActivity(AboutActivity.class);
        } else if (v == mContactServiceLayout) {
            // Dials only when base config data exists and has a non-empty customer phone.
            // Otherwise the tap does nothing.
            BaseConfigResult.BaseConfigData baseConfigData = CookVerifyUtils.getBaseConfigResult(this)
                    .getBaseConfigData();
            if (baseConfigData != null) {
                String servicePhone = baseConfigData.getCustomerPhone();
                if (!StringUtils.isEmpty(servicePhone)) {
                    PhoneUtils.phoneCall(this, servicePhone);
                }
            }
        } else if (v == mHeadImageView || v == mHeadHImageView) {
            showPhotoDialog();
        }
    }

    // 照片对话框
    private void showPhotoDialog() {
        // dialog_text_one starts the camera and dialog_text_second the gallery. In both cases the
        // dialog is dismissed right after the activity is launched.
        final SelectSexOrPhotoCustomDialog customDialog = new SelectSexOrPhotoCustomDialog(this, "1");
        customDialog.setTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_text_one:
                        capturePicture();
                        customDialog.dismiss();
                        break;
                    case R.id.dialog_text_second:
                        choosePicture();
                        customDialog.dismiss();
                        break;
                }
            }
        });

        customDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
    }

    /**
     * A null response leaves every view as it was. For the card count, "0" or empty shows blank,
     * while "3" shows "3张".
     */
    @Override
    public void updateMyInfoView(MyInfoResult.MyInfoData myInfoData) {
        if (myInfoData != null) {
            String cardNum = myInfoData.getCardCount();
            if (!StringUtils.isEmpty(cardNum)) {
                if ("0".equals(cardNum)) {
                    mBankCardNumberTextView.setText("");
                } else {
                    mBankCardNumberTextView.setText(cardNum + "张");
                }
            } else {
                mBankCardNumberTextView.setText("");
            }
            // The flag is overwritten on every response, but the row label is changed only when
            // the new value is non-empty.
            password = myInfoData.getPwd();
            if (!StringUtils.isEmpty(password)) {
                if ("1".equals(password)) {
                    setView(mSetPasswordLayout, R.drawable.bg_right_arrow, R.string.set_password);
                } else {
                    setView(mSetPasswordLayout, R.drawable.bg_right_arrow, R.string.reset_set_password);
                }
            }
            // "0" shows 专厨 and "1" shows 私厨. Any other non-empty value leaves the previous text.
            String isOwn = myInfoData.getIsOwn();
            if (!StringUtils.isEmpty(isOwn)) {
                if (isOwn.equals("0")) {
                    mChefType.setText("专厨");
                } else if (isOwn.equals("1")) {
                    mChefType.setText("私厨");
                }
            }
            // The score string is parsed directly, so "4.5" becomes a rating of 4.5.
            String score = myInfoData.getScore();
            if (!StringUtils.isEmpty(score)) {
                mRatingBar.setRating(Float.parseFloat(score));
            }
            String headUrl = myInfoData.getSubHeadImg();
            if (!StringUtils.isEmpty(headUrl)) {
                mHeadImageView.setVisibility(View.GONE);
                mHeadHImageView.setVisibility(View.VISIBLE);
                // Storing the URL lets the next onResume's setLoginStateView show this avatar
                // before the info response returns.
                Preference.setUserIconUrl(headUrl);
                HImageLoaderSingleton.getInstance().requestImage(mHeadHImageView, headUrl);
            } else {
                mHeadImageView.setVisibility(View.VISIBLE);
                mHeadHImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The camera result branch reads the output location from this field, not from the returned
     * intent, so it must be set before the capture intent starts.
     */
    private Uri captureUri;

    // 拍照
    private void capturePicture() {
        // The name is the current time in milliseconds plus ".jpg", giving each capture its own
        // file in the external storage root.
        File dir = Environment.getExternalStorageDirectory();
        Date nowDate = new Date();
        long time = nowDate.getTime();
        String fileName = time + ".jpg";      //给文件命名
        File imageFile = new File(dir, fileName);
        captureUri = Uri.fromFile(imageFile);
        // EXTRA_OUTPUT tells the camera app to write the full image to captureUri.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_PICTURE);
    }

    // 挑选照片
    private void choosePicture() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_CHOOSE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, ends here with no upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE) {
            // Resolves the content Uri to a file path by reading the MediaStore DATA column of the
            // first row.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // Both branches follow the same steps: decode within the 160000 budget, save the
            // bitmap to a file, then upload that file.
            Bitmap bitmap = BitmapUtil.decodeImage(picturePath, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);
            String imagePath = UploadImagesUtil.saveBitmap(bitmap);
            setImage(imagePath, bitmap);
        } else if (requestCode == REQUEST_CODE_CAPTURE_PICTURE) {
            // The camera image is found again through captureUri, which was set in capturePicture.
            String imageAbsolutePath = ImageUriUtils.getImageAbsolutePath(this, captureUri);
            Bitmap bitmap = BitmapUtil.decodeImage(imageAbsolutePath, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);
            String imagePath = UploadImagesUtil.saveBitmap(bitmap);
            setImage(imagePath, bitmap);
        }
    }

    /**
     * Starts the upload; the header avatar changes only when the info request made after a
     * successful upload returns.
     */
    private void setImage(String imagePath, Bitmap bitmap) {
        // 上传照片到服务器
        sendHeadRequest(imagePath);
    }

    // 上传头像到服务器
    private void sendHeadRequest(String imagePath) {
        // An empty path uploads nothing and shows no dialog.
        if (!StringUtils.isEmpty(imagePath)) {
            // The form carries the common parameters plus the token, and the single file goes
            // under the field name "avatar".
            RequestParams params = CookApi.getCommonRequestParams();
            params.append("token", Preference.getToken());
            FormFile[] formFiles = new FormFile[1];
            if (!StringUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                FormFile formfile = new FormFile(file, "avatar", CONTENTTYPE);
                formFiles[0] = formfile;
            }
            // The loading dialog stays up until either upload callback dismisses it.
            final ChefLoadingDialog dialog = new ChefLoadingDialog(this);
            dialog.setMessage(getString(R.string.upload));
            dialog.show();
            UploadImagesUtil.uploadImages(UrlList.UPDATE_HEAD_IMAGE, formFiles, params.getParams(), new
                    OnUploadResourceListener() {
                        // Any result text leads to a new info request, whose updateMyInfoView
                        // stores and shows the new avatar URL.
                        @Override
                        public void onResult(String result) {
                            dialog.dismiss();
                            LogUtils.i("Dust", result);

                            // 取得用户信息
                            sendMyInfoRequest();
                        }

                        @Override
                        public void onCancel(String errMsg) {
                            dialog.dismiss();
                            LogUtils.i("Dust", errMsg);
                        }
                    });
        }
    }

    /**
     * The stored choice is set before this listener is attached, so opening the screen shows it
     * without writing the preference. Only user toggles are stored.
     */
    private CompoundButton.OnCheckedChangeListener remindClickListener = new CompoundButton
            .OnCheckedChangeListener()

    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Each user toggle writes the new state straight to Preference.
            if (isChecked) {
                // 为true表示提醒
                Preference.setNewOrderVoiceRemind(true);
            } else {
                Preference.setNewOrderVoiceRemind(false);
            }
        }
    };
}
