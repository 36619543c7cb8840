/*
 * Lets a cook fill in or change a kitchen's name, city and district, address and up to four
 * photos, then send them as one multipart upload. A string intent extra picks the mode. In mode
 * "0" the form is filled from a serialized Store in the extras and submitted to the register
 * endpoint. In mode "1" city and address are locked, the presenter is asked for the kitchen info,
 * and the form is submitted to the update endpoint. Photos live in a network list and a local list
 * that are merged into four slots, which the cell views point at through their tags. On submit, an
 * AsyncTask downloads the network photos to files and then sends every slot that has a file path.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.code.http.RequestParams;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.CityAdapter;
import com.android.chushi.personal.adapter.DistrictAdapter;
import com.android.chushi.personal.adapter.OnsitePublishImageAdapter.CommentImageData;
import com.android.chushi.personal.eventmessage.KitchenUpdateSuccessMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.UrlList;
import com.android.chushi.personal.http.result.BaseConfigResult;
import com.android.chushi.personal.http.result.BaseConfigResult.BaseConfigData;
import com.android.chushi.personal.http.result.BaseConfigResult.BaseConfigData.CityData.DistrictData;
import com.android.chushi.personal.http.result.KitchenInfoResult;
import com.android.chushi.personal.http.result.data.Store;
import com.android.chushi.personal.http.upload.FormFile;
import com.android.chushi.personal.http.upload.OnUploadResourceListener;
import com.android.chushi.personal.http.upload.UploadImagesUtil;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.KitchenManagerPresenter;
import com.android.chushi.personal.mvp.view.KitchenManagerView;
import com.android.chushi.personal.storage.DiskStorageManager;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.BitmapUtil;
import com.android.chushi.personal.utils.DownloadUtils;
import com.android.chushi.personal.utils.ImageUriUtils;
import com.android.chushi.personal.widget.dialog.ChefLoadingDialog;
import com.android.chushi.personal.widget.dialog.SelectCityOrAreaCustomDialog;
import com.android.chushi.personal.widget.dialog.SelectSexOrPhotoCustomDialog;
import com.android.chushi.personal.widget.wheel.OnWheelChangedListener;
import com.android.chushi.personal.widget.wheel.WheelView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks for the area text and the submit button itself, and implements
 * KitchenManagerView, whose updateKitchenInfo fills the form from a KitchenInfoResult.
 */
public class KitchenEditActivity extends AppBarActivity implements OnClickListener, KitchenManagerView {
    private EditText mKitchenNameEditText;
    private TextView mSelectOrAreaTextView;
    private EditText mKitchenAddressEditText;
    private TextView mSubmitButton;
    private View mFirstCellView;
    private View mSecondCellView;
    private View mThirdCellView;
    private View mFourthCellView;

    /**
     * -1 means nothing has been picked yet, and the register request refuses to send while either
     * id is still -1. The ids are set from the passed Store, from the fetched kitchen info, or
     * from the picker's confirm button.
     */
    private int cityId = -1;
    private int districtId = -1;
    /**
     * Only updateKitchenInfo sets this, so it is filled only in mode "1", where it goes out as the
     * update request's storeId.
     */
    private String storeId;
    /**
     * Each DownloadImageAsyncTask creates a new one in onPreExecute. The request methods and their
     * upload callbacks dismiss it.
     */
    private ChefLoadingDialog mChefLoadingDialog;

    /**
     * The camera is told to write to this URI. It is kept in a field because the capture branch of
     * onActivityResult reads the photo back from here, not from the result intent.
     */
    private Uri captureUri;

    /**
     * Starts empty and stays empty when no base config is cached. Both the picker and the
     * id-to-name lookup read it.
     */
    private List<BaseConfigData.CityData> cityDataList = new ArrayList<BaseConfigData.CityData>();

    /**
     * Their product, 600 × 400 = 240000, is passed as the single size argument to
     * BitmapUtil.decodeImage for both picked and captured photos.
     */
    private static final int IMAGE_MAX_WIDTH = 600;
    private static final int IMAGE_MAX_HEIGHT = 400;
    private static final String CONTENTTYPE = "image/jpeg";

    /**
     * Slot indices of the four image cells. POSITION_FOURTH also bounds the loop in initImageList,
     * which gives four slots.
     */
    private static final int POSITION_FIRST = 0;
    private static final int POSITION_SECOND = 1;
    private static final int POSITION_THIRD = 2;
    private static final int POSITION_FOURTH = 3;

    /**
     * Let onActivityResult tell a gallery pick apart from a camera capture.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1010;
    private static final int REQUEST_CODE_CAPTURE_PICTURE = 1011;

    /**
     * The string value under this key selects the mode. getIntentData calls equals on it with no
     * null check, so the extra must be present.
     */
    public static final String INTENT_KEY_EDIT_KITCHEN_INFO = "intent_key_edit_kitchen_info";
    public static final String INTENT_KEY_EDIT_KITCHEN_INFO_TYPE_CHECK = "1";
    public static final String INTENT_KEY_EDIT_KITCHEN_INFO_TYPE_EDIT = "0";

    /**
     * Read once from the intent. onClick compares it again to choose the submit path.
     */
    private String kitchenType;
    private KitchenManagerPresenter mKitchenManagerPresenter;

    /**
     * The placeholder slot whose add image was last tapped. It is set just before the photo dialog
     * opens.
     */
    private CommentImageData mClickCommentImageData;
    /**
     * Server images held as URL entries. After a DownloadImageAsyncTask run, each entry also
     * carries a local file path.
     */
    private List<CommentImageData> mNetworkImageList = new ArrayList<CommentImageData>();
    /**
     * Photos picked or taken on this screen. Each holds the path returned by
     * UploadImagesUtil.saveBitmap.
     */
    private List<CommentImageData> mLocalImageList = new ArrayList<CommentImageData>();
    /**
     * Always four slots once built: network entries first, then local ones, then add placeholders.
     * The request methods read their file paths from here.
     */
    private List<CommentImageData> mImageDataList = new ArrayList<CommentImageData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is created before initData because getIntentData may ask it for the
        // kitchen info, and setKitchenInfo uses it to look up city and district names.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_edit);
        mKitchenManagerPresenter = new KitchenManagerPresenter(this, this);
        initData();
    }

    /**
     * Order matters here. Views must be found before getIntentData writes into them, and the city
     * list must be loaded before getIntentData, whose id-to-name lookup reads it.
     */
    private void initData() {
        initView();
        getCityData();
        getIntentData();
        setViewOnClickListener();
    }

    /**
     * 获得城市列表数据
     */
    private void getCityData() {
        // Reads the base config cached by CookVerifyUtils. On null, cityDataList keeps its empty
        // initial value.
        BaseConfigResult cityResult = CookVerifyUtils.getBaseConfigResult(this);
        if (cityResult != null) {
            cityDataList = cityResult.getBaseConfigData().getCity();
            Log.e("list", "" + cityDataList.size());
        }
    }

    private void getIntentData() {
        kitchenType = getIntent().getStringExtra(INTENT_KEY_EDIT_KITCHEN_INFO);
        // The extras bundle must be present or the next line throws. The Store inside it may be
        // null, which setKitchenInfo simply skips.
        Bundle bundle = getIntent().getExtras();
        Store kitchenInfo = (Store) bundle.getSerializable("store");
        // Mode "0" fills the form from the passed Store and leaves city and address editable. Any
        // other value disables and greys those two fields and fetches the kitchen from the server
        // instead.
        if (kitchenType.equals(INTENT_KEY_EDIT_KITCHEN_INFO_TYPE_EDIT)) {
            setTitle(R.string.title_activity_kitchen_edit);
            mSelectOrAreaTextView.setEnabled(true);
            mKitchenAddressEditText.setEnabled(true);
            mSelectOrAreaTextView.setTextColor(ResourceUtils.getColor(R.color.bg_gray_text));
            mKitchenAddressEditText.setTextColor(ResourceUtils.getColor(R.color.bg_gray_text));
            setKitchenInfo(kitchenInfo);
        } else {
            setTitle(R.string.activity_title_kitchen_info);
            mSelectOrAreaTextView.setEnabled(false);
            mKitchenAddressEditText.setEnabled(false);
            mSelectOrAreaTextView.setTextColor(ResourceUtils.getColor(R.color.bg_hint_gray));
            mKitchenAddressEditText.setTextColor(ResourceUtils.getColor(R.color.bg_hint_gray));
            requestKitchenInfo();
        }
    }

    /**
     * 请求厨房数据
     */
    private void requestKitchenInfo() {
        mKitchenManagerPresenter.getKitchenInfo();
    }

    private void initView() {
        mKitchenNameEditText = (EditText) this.findViewById(R.id.edit_kitchen_name);
        mSelectOrAreaTextView = (TextView) this.findViewById(R.id.select_city_area);
        mKitchenAddressEditText = (EditText) this.findViewById(R.id.edit_kitchen_address);
        mSubmitButton = (TextView) this.findViewById(R.id.submit_button);
        mFirstCellView = this.findViewById(R.id.cell_view_first);
        mSecondCellView = this.findViewById(R.id.cell_view_second);
        mThirdCellView = this.findViewById(R.id.cell_view_third);
        mFourthCellView = this.findViewById(R.id.cell_view_fourth);

        // Placeholders are built before tagging so every cell has a slot object before any image
        // arrives.
        initImageList();

        mFirstCellView.setTag(mImageDataList.get(POSITION_FIRST));
        mSecondCellView.setTag(mImageDataList.get(POSITION_SECOND));
        mThirdCellView.setTag(mImageDataList.get(POSITION_THIRD));
        mFourthCellView.setTag(mImageDataList.get(POSITION_FOURTH));
    }

    private void initImageList() {
        // Clearing first makes the method safe to call again. buildImageList relies on this to
        // reset all four slots to placeholders before refilling them.
        mImageDataList.clear();
        // The <= bound runs i from 0 to 3, so exactly four slots are created.
        for (int i = 0; i <= POSITION_FOURTH; i++) {
            // 类型 2：添加图片的占位项
            CommentImageData imageData = new CommentImageData(CommentImageData.ITEM_TYPE_ADD);
            mImageDataList.add(i, imageData);
        }
    }

    /**
     * Only these two views go through this activity's onClick. The image cells get their own
     * listeners in updateCellView.
     */
    private void setViewOnClickListener() {
        mSelectOrAreaTextView.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
    }

    /**
     * 厨房信息渲染
     *
     * @param store 厨房的信息bean
     */
    private void setKitchenInfo(Store store) {
        // A null Store leaves the form blank. The id strings go through Integer.parseInt, so a
        // non-numeric id throws NumberFormatException, while an empty one leaves that id at -1.
        if (store != null) {
            String storeName = store.getStoreName();
            if (!StringUtils.isEmpty(storeName)) {
                mKitchenNameEditText.setText(storeName);
            }

            String address = store.getAddress();
            if (!StringUtils.isEmpty(address)) {
                mKitchenAddressEditText.setText(address);
            }

            String updateCityId = store.getCityId();
            if (!StringUtils.isEmpty(updateCityId)) {
                this.cityId = Integer.parseInt(updateCityId);
            }

            String updateDistrictId = store.getDistrictId();
            if (!StringUtils.isEmpty(updateDistrictId)) {
                this.districtId = Integer.parseInt(updateDistrictId);
            }
            // Looks up the name with the current ids, including -1 when either was missing.
            String cityDistrictName = mKitchenManagerPresenter.cityAndDistrictName(cityDataList, cityId, districtId);
            mSelectOrAreaTextView.setText(cityDistrictName);

            List<String> storeUrl = store.getStoreUrl();
            // Turns each URL into a network slot entry and redraws all four cells.
            initNetworkImageViews(storeUrl);
        }
    }

    private void buildImageList() {
        // Network entries take slots from 0 and local ones follow. For example, two network images
        // and one local image fill slots 0, 1 and 2 and leave slot 3 as the add placeholder.
        // List.set throws for index 4 or above, so the two lists together must hold at most four
        // entries.
        initImageList();

        int networkImageSize = mNetworkImageList.size();
        int localImageSize = mLocalImageList.size();

        for (int i = 0; i < networkImageSize; i++) {
            mImageDataList.set(i, mNetworkImageList.get(i));
        }

        for (int i = networkImageSize; i < (networkImageSize + localImageSize); i++) {
            mImageDataList.set(i, mLocalImageList.get(i - networkImageSize));
        }

        for (CommentImageData imageListItem : mImageDataList) {
            LogUtils.i(TAG, "imageListItem: " + imageListItem.toString());
        }

        // The tags are set again because the slot objects were replaced. updateCellView reads
        // nothing but the tag.
        mFirstCellView.setTag(mImageDataList.get(POSITION_FIRST));
        mSecondCellView.setTag(mImageDataList.get(POSITION_SECOND));
        mThirdCellView.setTag(mImageDataList.get(POSITION_THIRD));
        mFourthCellView.setTag(mImageDataList.get(POSITION_FOURTH));
    }

    /**
     * Returns the slot count, which is four once initImageList has run.
     */
    private int getImageListSize() {
        return mImageDataList.size();
    }

    /**
     * 更新图片控件布局
     */
    private void updateImageViewGroup() {
        // The slots are rebuilt from the two source lists before redrawing. Every load, pick and
        // delete goes through here, which keeps the cells in step with the lists.
        buildImageList();
        updateCellView(POSITION_FIRST, mFirstCellView);
        updateCellView(POSITION_SECOND, mSecondCellView);
        updateCellView(POSITION_THIRD, mThirdCellView);
        updateCellView(POSITION_FOURTH, mFourthCellView);
    }

    /**
     * 类型 2 为添加图片占位，3 为网络图片，1 为本地图片
     */
    private void updateCellView(final int position, View cellView) {
        // Draws one cell from its tagged slot. A placeholder shows the default add image, hides
        // delete and opens the photo dialog on tap. A network slot with a URL loads through the
        // image loader, and a local slot with a path is decoded from its file. In both filled
        // cases the tap listener is removed, so tapping does nothing.
        final CommentImageData commentImageData = (CommentImageData) cellView.getTag();
        HImageView imageView = (HImageView) cellView.findViewById(R.id.imageview_kitchen_edit_content);
        final ImageView deleteImageView = (ImageView) cellView.findViewById(R.id.imageview_kitchen_edit_delete);
        if (commentImageData.getItemType() == CommentImageData.ITEM_TYPE_ADD) {
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_image_default));
            deleteImageView.setVisibility(View.GONE);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the dialog opens. onActivityResult reads it once the photo
                    // comes back.
                    mClickCommentImageData = commentImageData;
                    showPhotoDialog();
                }
            });
        } else if(commentImageData.getItemType() == CommentImageData.ITEM_TYPE_LOAD_IMAGE && !StringUtils.isEmpty(commentImageData.getLoadImageUrl())) {
            HImageLoaderSingleton.getInstance().requestImage(imageView, commentImageData.getLoadImageUrl());
            deleteImageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(null);
        }  else if(commentImageData.getItemType() == CommentImageData.ITEM_TYPE_SHOW && !StringUtils.isEmpty(commentImageData.getImagePath())) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(commentImageData.getImagePath()));
            deleteImageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(null);
        }


        // Set on every cell but visible only on filled ones. The entry is removed from its source
        // list and the slots are rebuilt, so later images shift down. For example, deleting slot 0
        // of three images moves the other two to slots 0 and 1.
        deleteImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentImageData.getItemType() == CommentImageData.ITEM_TYPE_LOAD_IMAGE) {
                    mNetworkImageList.remove(commentImageData);
                } else if (commentImageData.getItemType() == CommentImageData.ITEM_TYPE_SHOW) {
                    mLocalImageList.remove(commentImageData);
                }
                updateImageViewGroup();
            }
        });
    }

    private void initNetworkImageViews(List<String> urls) {
        // A null list adds nothing, but the cells are still redrawn. add(i, …) inserts at index i,
        // so entries from an earlier call end up after the new ones.
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                CommentImageData imageData = new CommentImageData(CommentImageData.ITEM_TYPE_LOAD_IMAGE);
                imageData.setLoadImageUrl(urls.get(i));
                mNetworkImageList.add(i, imageData);
            }
        }
        updateImageViewGroup();
    }

    private void showPhotoDialog() {
        final SelectSexOrPhotoCustomDialog customDialog = new SelectSexOrPhotoCustomDialog(KitchenEditActivity.this, "1");
        // The first option opens the camera and the second opens the gallery. Each one dismisses
        // the dialog after starting its activity.
        customDialog.setTextViewOnClickListener(new OnClickListener() {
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
                    default:
                        break;
                }
            }
        });
        customDialog.setNegativeClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Submit runs the task with SAVE_TYPE_REGISTER in mode "0" and with SAVE_TYPE_EDIT in mode
        // "1". In both cases network images are downloaded first and the request is sent from
        // onPostExecute.
        if (v == mSelectOrAreaTextView) {
            showSelectOriginDialog();
        } else if (v == mSubmitButton) {
            if (kitchenType.equals(INTENT_KEY_EDIT_KITCHEN_INFO_TYPE_EDIT)) {
                DownloadImageAsyncTask downloadImageAsyncTask = new DownloadImageAsyncTask(DownloadImageAsyncTask.SAVE_TYPE_REGISTER);
                downloadImageAsyncTask.execute();
            } else if (kitchenType.equals(INTENT_KEY_EDIT_KITCHEN_INFO_TYPE_CHECK)) {
                DownloadImageAsyncTask downloadImageAsyncTask = new DownloadImageAsyncTask(DownloadImageAsyncTask.SAVE_TYPE_EDIT);
                downloadImageAsyncTask.execute();
            }
        }
    }

    /**
     * 发送注册厨房的请求图片数据
     */
    private void sendRegisterKitchenInfoRequest() {
        // Runs on the main thread from onPostExecute, after onPreExecute showed the loading
        // dialog. That is why mChefLoadingDialog is non-null in the failure branches that dismiss
        // it without a check.
        String kitchenName = mKitchenNameEditText.getText().toString().trim();
        String kitchenAddress = mKitchenAddressEditText.getText().toString().trim();
        // Both ids must be set. Otherwise the dialog closes and a toast asks for a city and
        // district.
        if (!(cityId == -1 || districtId == -1)) {
            // An empty name passes. A trimmed name longer than 10 characters, for example 11,
            // falls through to the length toast.
            if (StringUtils.isEmpty(kitchenName) || kitchenName.length() <= 10) {

                RequestParams params = CookApi.getCommonRequestParams();
                // Register identifies the cook by the saved phone number. The update request uses
                // the token and storeId instead.
                params.append("phone", Preference.getRegisterPhone());
                params.append("storeName", kitchenName);
                params.append("cityId", cityId);
                params.append("address", kitchenAddress);
                params.append("districtId", districtId);

                FormFile[] uploadImages = null;
                List<String> saveUploadImageFiles = new ArrayList<String>();

                // Collects every slot that has a file path, keeping slot order. Network entries
                // got their path from the download and local entries from saveBitmap. Entries
                // without a path are skipped.
                for (CommentImageData commentImageData : mImageDataList) {
                    if (commentImageData != null && !StringUtils.isEmpty(commentImageData.getImagePath())) {
                        saveUploadImageFiles.add(commentImageData.getImagePath());
                    }
                }


                // With no paths, uploadImages stays null and is passed as it is.
                if (!ListUtils.isEmpty(saveUploadImageFiles)) {
                    uploadImages = new FormFile[saveUploadImageFiles.size()];
                    int index = 0;
                    for (String filePath : saveUploadImageFiles) {
                        File file = new File(filePath);
                        // Each part is named by its 1-based position, so three files go out as
                        // "1", "2" and "3", all typed image/jpeg.
                        FormFile formfile = new FormFile(file, "" + (index + 1), CONTENTTYPE);
                        uploadImages[index] = formfile;
                        index++;
                    }
                }

                UploadImagesUtil.uploadImages(UrlList.REGISTER_KITCHEN_INFO, uploadImages, params.getParams(), new OnUploadResourceListener() {
                    @Override
                    public void onResult(String result) {
                    	// Every outcome closes the loading dialog first.
                    	if (mChefLoadingDialog != null && mChefLoadingDialog.isShowing()) {
                            mChefLoadingDialog.dismiss();
                        }
                        LogUtils.d("Dust", result);
                        // Success closes the screen. Otherwise the server message goes through
                        // onCancel, which shows it as a toast.
                        BaseResult baseResult = new Gson().fromJson(result, BaseResult.class);
                        if (baseResult.isSuccess()) {
                            finish();
                        } else {
                            onCancel(baseResult.getMessage());
                        }
                    }

                    @Override
                    public void onCancel(String errMsg) {
                    	if (mChefLoadingDialog != null && mChefLoadingDialog.isShowing()) {
                            mChefLoadingDialog.dismiss();
                        }
                        LogUtils.d("Dust", errMsg);
                        PopupUtils.showToast(errMsg);
                    }
                });


            } else {
                mChefLoadingDialog.dismiss();
                PopupUtils.showToast("厨房名称长度不能超过10个字");
            }
        } else {
            mChefLoadingDialog.dismiss();
            PopupUtils.showToast("请选择城市区域");
        }
    }

    /**
     * 发送编辑厨房的请求图片数据
     */
    private void sendUpdateKitchenInfoRequest() {
        String kitchenName = mKitchenNameEditText.getText().toString().trim();
        String kitchenAddress = mKitchenAddressEditText.getText().toString().trim();

        // Unlike register, nothing checks the city and district here, so -1 ids can be sent. Only
        // the name length is checked, with the same 10-character rule.
        if (StringUtils.isEmpty(kitchenName) || kitchenName.length() <= 10) {

            RequestParams params = CookApi.getCommonRequestParams();
            params.append("token", Preference.getToken());
            // storeId is whatever updateKitchenInfo stored, and null if it never ran.
            params.append("storeId", storeId);
            params.append("name", kitchenName);
            params.append("cityId", cityId);
            params.append("address", kitchenAddress);
            params.append("districtId", districtId);

            FormFile[] uploadImages = null;
            List<String> saveUploadImageFiles = new ArrayList<String>();

            for (CommentImageData commentImageData : mImageDataList) {
                if (commentImageData != null && !StringUtils.isEmpty(commentImageData.getImagePath())) {
                    saveUploadImageFiles.add(commentImageData.getImagePath());
                }
            }

            if (!ListUtils.isEmpty(saveUploadImageFiles)) {
                uploadImages = new FormFile[saveUploadImageFiles.size()];
                int index = 0;
                for (String filePath : saveUploadImageFiles) {
                    File file = new File(filePath);
                    FormFile formfile = new FormFile(file, "" + (index + 1), CONTENTTYPE);
                    uploadImages[index] = formfile;
                    index++;
                }
            }

            UploadImagesUtil.uploadImages(UrlList.KITCHEN_UPDATE_INFO, uploadImages, params.getParams(), new OnUploadResourceListener() {
                @Override
                public void onResult(String result) {
                	if (mChefLoadingDialog != null && mChefLoadingDialog.isShowing()) {
                        mChefLoadingDialog.dismiss();
                    }
                    LogUtils.i("Dust", result);
                    // CookVerifyUtils.isValid decides whether the parsed result counts as success.
                    // On success a KitchenUpdateSuccessMessage is posted through postEvent before
                    // the screen finishes.
                    if (CookVerifyUtils.isValid(KitchenEditActivity.this, new Gson().fromJson(result, BaseResult.class))) {
                        postEvent(new KitchenUpdateSuccessMessage());
                        finish();
                    }
                }

                @Override
                public void onCancel(String errMsg) {
                	// A failure only closes the dialog and logs. Unlike register, no toast is
                	// shown.
                	if (mChefLoadingDialog != null && mChefLoadingDialog.isShowing()) {
                        mChefLoadingDialog.dismiss();
                    }
                    LogUtils.i("Dust", errMsg);
                }
            });


        } else {
            mChefLoadingDialog.dismiss();
            PopupUtils.showToast("厨房名称长度不能超过10个字");
        }
    }

    /**
     * 选择城市区域
     */
    private void showSelectOriginDialog() {

        // Each call builds a new dialog and new wheels, so the wheels start at the middle entries,
        // not at the last choice.
        final SelectCityOrAreaCustomDialog areaCustomDialog = new SelectCityOrAreaCustomDialog(KitchenEditActivity.this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_area, null);
        final WheelView mCityWheelView = (WheelView) view.findViewById(R.id.select_city_wheelview);
        final WheelView mAreaWheelView = (WheelView) view.findViewById(R.id.select_area_wheelview);
        areaCustomDialog.setContentView(view);

        mCityWheelView.setVisibleItems(3);
        // Starts at the middle city. With 5 cities, 5 / 2 = 2, which is the third one.
        mCityWheelView.setCurrentItem(cityDataList.size() / 2);
        mCityWheelView.setCyclic(false);
        mCityWheelView.setWheelLine(R.color.line);

        mAreaWheelView.setCyclic(false);
        mAreaWheelView.setVisibleItems(3);
        mAreaWheelView.setWheelLine(R.color.line);

        mCityWheelView.setViewAdapter(new CityAdapter(KitchenEditActivity.this, cityDataList));
        // The districts of the city the wheel starts at; requires at least one city.
        List<DistrictData> startDistricts = cityDataList.get(mCityWheelView.getCurrentItem()).getDistrict();
        mAreaWheelView.setViewAdapter(new DistrictAdapter(KitchenEditActivity.this, startDistricts));
        // The same rule applies to districts: with 4 districts the wheel starts at index 2.
        mAreaWheelView.setCurrentItem(startDistricts.size() / 2);

        mCityWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changing the city swaps in that city's district adapter and recentres it. This
                // keeps the district wheel indexing the current city's list, which the confirm
                // handler relies on.
                List<DistrictData> districtList = cityDataList.get(newValue).getDistrict();
                mAreaWheelView.setViewAdapter(new DistrictAdapter(KitchenEditActivity.this, districtList));
                mAreaWheelView.setCurrentItem(districtList.size() / 2);
            }
        });

        areaCustomDialog.setNegativeClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                areaCustomDialog.dismiss();
            }
        });
        areaCustomDialog.setPositiveClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads both wheels' current items, stores both ids and shows the two names joined
                // with no separator.
                BaseConfigData.CityData cityData = cityDataList.get(mCityWheelView.getCurrentItem());
                String cityStr = cityData.getCityName();
                cityId = cityData.getCityId();
                DistrictData districtData = cityData.getDistrict().get(mAreaWheelView.getCurrentItem());
                String districtStr = districtData.getDistrictName();
                districtId = districtData.getDistrictId();
                mSelectOrAreaTextView.setText(cityStr + districtStr);
                areaCustomDialog.dismiss();
            }
        });
    }

    /**
     * 处理照片选取，拍照逻辑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled. A cancelled pick or capture leaves the slots as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PICTURE) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column. The cursor is assumed to hold at least one row.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String localPicturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Bitmap bitmap = BitmapUtil.decodeImage(localPicturePath, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);

                    // The decoded bitmap is saved again, and that saved path, not the original
                    // file, becomes the upload file.
                    String imagePath = UploadImagesUtil.saveBitmap(bitmap);

                    CommentImageData info = new CommentImageData(CommentImageData.ITEM_TYPE_SHOW);

                    info.setImagePath(imagePath);
                    info.setBitmap(bitmap);

                    // Removing the clicked entry only has an effect if it is in the local list.
                    // The new image is then appended, and the rebuild places it after all network
                    // images, not necessarily in the cell that was tapped.
                    if (mClickCommentImageData != null) {
                        mLocalImageList.remove(mClickCommentImageData);
                    }

                    mLocalImageList.add(info);

                    updateImageViewGroup();
                }
            } else if (requestCode == REQUEST_CODE_CAPTURE_PICTURE) {
                // The camera wrote to captureUri, so the result intent is not read in this branch.
                String imagePath = ImageUriUtils.getImageAbsolutePath(this, captureUri);
                Bitmap bitmap = BitmapUtil.decodeImage(imagePath, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);

                String savePath = UploadImagesUtil.saveBitmap(bitmap);

                CommentImageData info = new CommentImageData(CommentImageData.ITEM_TYPE_SHOW);

                info.setImagePath(savePath);
                info.setBitmap(bitmap);

                if (mClickCommentImageData != null) {
                    mLocalImageList.remove(mClickCommentImageData);
                }
                mLocalImageList.add(info);

                updateImageViewGroup();

            }
        }

    }

    /**
     * 显示后台返回的厨房信息
     */
    @Override
    public void updateKitchenInfo(KitchenInfoResult result) {
        // Each missing level of the result leaves the form untouched. Unlike setKitchenInfo, the
        // ids are assigned without string parsing, the area text is always set, and storeId is
        // filled here.
        if (result != null) {
            KitchenInfoResult.KitchenInfoData kitchenInfoData = result.getKitchenInfoData();
            if (kitchenInfoData != null) {
                KitchenInfoResult.KitchenInfoData.KitchenInfo kitchenInfo = kitchenInfoData.getKitchenInfo();
                if (kitchenInfo != null) {
                    String kitchenName = kitchenInfo.getStoreName();
                    storeId = kitchenInfo.getStoreId();
                    cityId = kitchenInfo.getCityId();
                    districtId = kitchenInfo.getDistrictId();
                    String address = kitchenInfo.getAddress();
                    List<String> storeUrl = kitchenInfo.getStoreUrl();

                    if (!StringUtils.isEmpty(kitchenName)) {
                        mKitchenNameEditText.setText(kitchenName);
                    }
                    String cityDistrictName = mKitchenManagerPresenter.cityAndDistrictName(cityDataList, cityId, districtId);
                    mSelectOrAreaTextView.setText(cityDistrictName);
                    if (!StringUtils.isEmpty(address)) {
                        mKitchenAddressEditText.setText(address);
                    }
                    // Adds network entries for the URLs and redraws. Entries from an earlier call
                    // stay in the list.
                    initNetworkImageViews(storeUrl);
                }
            }
        }
    }

    /**
     * 开启系统相机应用
     */
    private void capturePicture() {
        // The target file is named by the current time in milliseconds plus .jpg, inside the
        // directory DiskStorageManager reports.
        String imagePath = DiskStorageManager.getInstance().getImagePath();
        String fileName = (new Date()).getTime() + ".jpg";
        File imageFile = new File(imagePath, fileName);
        captureUri = Uri.fromFile(imageFile);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to captureUri, which the capture
        // branch of onActivityResult reads.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE_PICTURE);
    }

    /**
     * 开启系统相册
     */
    private void choosePicture() {
        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooseIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(chooseIntent, REQUEST_CODE_CHOOSE_PICTURE);
    }

    @Override
    public void handleNetworkFailure() {

    }

    /**
     * Shows the loading dialog, fetches every network image to a local file on a worker thread,
     * then sends the request chosen by the save type from the main thread.
     */
    class DownloadImageAsyncTask extends AsyncTask<Void, Void, Void> {

        private static final int SAVE_TYPE_REGISTER = 0;
        private static final int SAVE_TYPE_EDIT = 1;

        /**
         * Stays -1 until the constructor runs. A value other than the two constants makes
         * onPostExecute send nothing, and the loading dialog stays shown.
         */
        private int mSaveType = -1;

        public DownloadImageAsyncTask(int saveType) {
            mSaveType = saveType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here; dismissed by the upload callbacks and by the register request's checks.
            mChefLoadingDialog = new ChefLoadingDialog(KitchenEditActivity.this);
            mChefLoadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Replaces each network entry's path with the downloaded file's path. These are the
            // same objects held in the slots, so the request sees the new paths. Every submit
            // downloads them again.
            for (CommentImageData commentImageData : mNetworkImageList) {
                commentImageData.setImagePath(DownloadUtils.downloadFile(commentImageData.getLoadImageUrl()));
                LogUtils.i(TAG, "DownloadImageAsyncTask: " + commentImageData.getImagePath());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, where the request methods read the views.
            super.onPostExecute(result);

            if (mSaveType == SAVE_TYPE_REGISTER) {
                sendRegisterKitchenInfoRequest();
            } else if (mSaveType == SAVE_TYPE_EDIT) {
                sendUpdateKitchenInfoRequest();
            }
        }
    }
}
