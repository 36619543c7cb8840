/*
 * Form for creating a dish. The user enters name, description, price and daily stock and picks a
 * photo by camera or gallery; the form is then posted as a multipart upload to UrlList.ADD_DISH
 * with the photo as coverImg. The launching intent supplies the existing dish list, used to reject
 * duplicate names, and a category string that decides whether the cover toggle is shown and which
 * category/type pair is sent. A picked image is decoded and re-saved by BitmapUtil, and the upload
 * sends that saved path. The inputs are disabled while the upload runs; success posts
 * DishChangeMessage and closes, and failure shows the message and re-enables the form.
 */
package com.android.chushi.personal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.code.http.RequestParams;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.DishChangeMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.UrlList;
import com.android.chushi.personal.http.result.DishManageDishListResult.DataEntity.DishListData;
import com.android.chushi.personal.http.upload.FormFile;
import com.android.chushi.personal.http.upload.OnUploadResourceListener;
import com.android.chushi.personal.http.upload.UploadImagesUtil;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.BitmapUtil;
import com.android.chushi.personal.utils.DialogTool;
import com.android.chushi.personal.utils.ImageUriUtils;
import com.android.chushi.personal.widget.dialog.SelectSexOrPhotoCustomDialog;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class AddDishActivity extends AppBarActivity implements View.OnClickListener {

    private static final int IMAGE_MAX_WIDTH = 600;
    private static final int IMAGE_MAX_HEIGHT = 400;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1010;
    private static final int REQUEST_CODE_CAPTURE_PICTURE = 1011;

    /**
     * Intent extras read in initData: a parcelable list of the dishes already present, and the
     * category string.
     */
    public static final String INTENT_KEY_DISH_LIST_DATA = "dishListData";
    public static final String INTENT_KEY_CUISINE_CATEGORY = "cuisineCategory";

    private static final int INTEGER_DIGITS = 3;                  // 小数点前整数只能输入位数
    private static final int DECIMAL_DIGITS = 2;                  // 小数点后小数位数

    private String cuisineCategory;
    /**
     * These four fields are filled by checkInput from the trimmed inputs and read back by
     * requestAddDish.
     */
    private String cuisineName;
    private String summary;
    private String defaultPrice;
    private String defaultStock;
    /**
     * Path of the re-saved image from onActivityResult. It stays empty until a photo is picked,
     * and while empty it blocks submission.
     */
    private String imagePath;

    private TextView saveButton;
    private EditText nameEditText;
    private EditText describeEditText;
    private EditText priceEditText;
    private EditText numEditText;
    private ToggleButton coverToggleButton;
    private HImageView pictureImageView;
    private RelativeLayout setCoverRelative;
    /**
     * File URI handed to the camera as EXTRA_OUTPUT and kept so onActivityResult can read the
     * captured photo back.
     */
    private Uri captureUri;
    private ArrayList<DishListData> dishListData;

    /**
     * True only when the category extra equals "2"; it shows the cover row and selects the special
     * category/type pair.
     */
    private boolean dishTypeIsSpecial = false;

    private static final String CONTENT_TYPE = "image/jpeg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dish_layout);
        setTitle("添加菜品");
        initData();
        // initData must run before initViews, since the cover row's visibility depends on
        // dishTypeIsSpecial.
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        dishListData = intent.getParcelableArrayListExtra(INTENT_KEY_DISH_LIST_DATA);
        cuisineCategory = intent.getStringExtra(INTENT_KEY_CUISINE_CATEGORY);
        if (cuisineCategory.equals("2")) {
            dishTypeIsSpecial = true;
        }
    }

    private void initViews() {
        saveButton = (TextView) findViewById(R.id.saveButton);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        describeEditText = (EditText) findViewById(R.id.describeEditText);
        priceEditText = (EditText) findViewById(R.id.priceEditText);
        numEditText = (EditText) findViewById(R.id.numEditText);
        coverToggleButton = (ToggleButton) findViewById(R.id.coverToggleButton);
        pictureImageView = (HImageView) findViewById(R.id.pictureImageView);
        setCoverRelative = (RelativeLayout) findViewById(R.id.setCoverRelative);

        setCoverRelative.setVisibility(dishTypeIsSpecial ? View.VISIBLE : View.GONE);

        saveButton.setOnClickListener(this);
        pictureImageView.setOnClickListener(this);

        // Only the price field gets inputFilter.
        priceEditText.setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                requestAddDish();
                break;
            case R.id.pictureImageView:
                showPhotoDialog();
                break;
        }
    }

    private void requestAddDish() {
        if (checkInput()) {
            RequestParams params = CookApi.getCommonRequestParams();
            // Maps the intent category to request values: "2" sends category 0 with type 1, "1"
            // sends category 1 with type 0, and anything else sends 0 and 0.
            if (dishTypeIsSpecial) {
                params.append("cuisineCategory", "0");
                params.append("cuisineType", "1");
            } else {
                if (cuisineCategory.equals("1")) {
                    params.append("cuisineCategory", "1");
                    params.append("cuisineType", "0");
                } else {
                    params.append("cuisineCategory", "0");
                    params.append("cuisineType", "0");
                }
            }
            params.append("cuisineName", cuisineName);
            params.append("summary", summary);
            params.append("defaultPrice", defaultPrice);
            params.append("defaultStock", defaultStock);
            params.append("token", Preference.getToken());
            // A checked cover toggle sends coverPic "0" and an unchecked one sends "1"; the
            // toggle's current state is sent even when its row is hidden.
            params.append("coverPic", coverToggleButton.isChecked() ? "0" : "1");

            // One file part named coverImg, with content type image/jpeg, built from the path
            // checkInput already confirmed non-empty.
            FormFile[] formFiles = new FormFile[1];
            final File file = new File(imagePath);
            formFiles[0] = new FormFile(file, "coverImg", CONTENT_TYPE);

            // The inputs are locked and a loading dialog is shown before the upload starts;
            // onCancel undoes both.
            onUpdateDishInfo(true);
            DialogTool.showLoadingDialog(this, "", false);
            UploadImagesUtil.uploadImages(UrlList.ADD_DISH, formFiles,
                    params.getParams(),
                    new OnUploadResourceListener() {
                        @Override
                        public void onResult(String result) {
                            LogUtils.i("Kestrel", result);
                            DialogTool.dismissLoadingDialog();
                            // The raw response is parsed as a BaseResult. A result that is not a
                            // success is routed through onCancel, so its message is shown the same
                            // way as an upload error.
                            BaseResult baseResult = new Gson().fromJson(result, BaseResult.class);
                            if (baseResult.isSuccess()) {
                                postEvent(new DishChangeMessage());
                                finish();
                            } else {
                                onCancel(baseResult.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(final String errMsg) {
                            LogUtils.i("Kestrel", errMsg);
                            // The dialog dismissal, toast and re-enabling of inputs are posted to
                            // the UI thread, so onCancel may be called from any thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogTool.dismissLoadingDialog();
                                    PopupUtils.showToast(errMsg);
                                    onUpdateDishInfo(false);
                                }
                            });
                        }
                    });
        }
    }

    private boolean checkDishNameExist(String dishName) {
        // Exact, case-sensitive match against the cuisine names in the intent's dish list; the
        // first match returns true.
        for (DishListData data : dishListData) {
            if (dishName.equals(data.getCuisineName())) {
                return true;
            }
        }
        return false;
    }

    private boolean checkInput() {
        // Checks run in this order: name (empty, then duplicate), description, price, stock,
        // image. The first failure shows a toast and returns false, so later fields are not read.
        cuisineName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(cuisineName)) {
            PopupUtils.showToast("请输入菜品名称");
            return false;
        } else if (checkDishNameExist(cuisineName)) {
            PopupUtils.showToast("菜品名字已存在");
            return false;
        }
        summary = describeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(summary)) {
            PopupUtils.showToast("请输入菜品描述");
            return false;
        }
        defaultPrice = priceEditText.getText().toString().trim();
        if (TextUtils.isEmpty(defaultPrice)) {
            PopupUtils.showToast("请输入售卖价格");
            return false;
        }
        defaultStock = numEditText.getText().toString().trim();
        if (TextUtils.isEmpty(defaultStock)) {
            PopupUtils.showToast("请输入每日售卖份数");
            return false;
        }
        if (TextUtils.isEmpty(imagePath)) {
            PopupUtils.showToast("请选择一张菜品图片");
            return false;
        }
        return true;
    }

    private void showPhotoDialog() {
        final SelectSexOrPhotoCustomDialog customDialog = new SelectSexOrPhotoCustomDialog(this, "1");
        customDialog.setTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The first dialog entry opens the camera and the second opens the gallery;
                    // the dialog closes either way.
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

    private void capturePicture() {
        File dir = Environment.getExternalStorageDirectory();
        // The photo file is named after the current time in milliseconds plus .jpg, in the
        // external storage root.
        String fileName = new Date().getTime() + ".jpg";
        File imageFile = new File(dir, fileName);
        captureUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_PICTURE);
    }

    private void choosePicture() {
        // 使用Intent.ACTION_GET_CONTENT这个Action
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // 设置文件类型
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"),
                REQUEST_CODE_CHOOSE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or capture leaves imagePath and the preview unchanged.
        if (resultCode == RESULT_OK) {
            // Both branches resolve a file path, decode it with 600 × 400 = 240000 as the second
            // argument, save the bitmap again, and use that saved path as imagePath. The upload
            // therefore sends the decoded copy.
            if (requestCode == REQUEST_CODE_CHOOSE_PICTURE) {
                Uri selectedImage = data.getData();
                String picturePath = ImageUriUtils.getImageAbsolutePath(this, selectedImage);
                Bitmap bitmap = BitmapUtil.decodeImage(picturePath, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);
                imagePath = BitmapUtil.saveBitmap(bitmap);
                showSelectedImage(bitmap);
            } else if (requestCode == REQUEST_CODE_CAPTURE_PICTURE) {
                // For a capture, the path comes from the stored captureUri rather than from the
                // result intent.
                String img_path = ImageUriUtils.getImageAbsolutePath(this, captureUri);
                Bitmap bitmap = BitmapUtil.decodeImage(img_path, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);
                imagePath = BitmapUtil.saveBitmap(bitmap);
                showSelectedImage(bitmap);
            }
        }
    }

    private void showSelectedImage(Bitmap bitmap) {
        // A null bitmap leaves the previous preview in place.
        if (bitmap != null) {
            pictureImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * true disables every input including the photo view, and false enables them. It is called
     * with true before the upload and with false on failure.
     */
    private void onUpdateDishInfo(Boolean isUpdate) {
        nameEditText.setEnabled(!isUpdate);
        describeEditText.setEnabled(!isUpdate);
        priceEditText.setEnabled(!isUpdate);
        numEditText.setEnabled(!isUpdate);
        coverToggleButton.setEnabled(!isUpdate);
        pictureImageView.setEnabled(!isUpdate);
    }

    /**
     * 限制输入两位小数
     */
    private InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // An empty source means a deletion; returning null keeps that change as it is.
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            String[] splitArray = dValue.split("\\.");
            // A leading "." becomes "0.". Without a dot, once three integer digits exist any
            // further digit is dropped: "123" + "4" gives nothing, while "123" + "." is kept.
            if (TextUtils.isEmpty(dest) && source.equals(".")) {
                source = "0.";
            } else if (!dValue.contains(".") && dValue.length() >= INTEGER_DIGITS && !source.equals(".")) {
                source = "";
            } else if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                if (diff > 0) {
                    source = source.subSequence(start, end - diff);
                }
            }
            return source;
        }
    };
}
