/*
 * Lets a cook edit an existing dish passed in by intent: it fills a form from the dish data,
 * checks the edits and uploads them with a cover image as a multipart request, and can also delete
 * the dish through a status update. onCreate reads the intent, finds the views and fills them. The
 * save button runs checkInput, which stores the trimmed text in fields that requestUpdateDish then
 * sends. The cover image path comes either from a photo the user took or picked, handled in
 * onActivityResult, or from a copy of the image pipeline's disk-cached download. A successful save
 * and a successful delete both post a DishChangeMessage and close the screen.
 */
package com.android.chushi.personal.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.code.http.RequestParams;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.DialogUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.eventmessage.DishChangeMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.UrlList;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.DishManageDishListResult;
import com.android.chushi.personal.http.upload.FormFile;
import com.android.chushi.personal.http.upload.OnUploadResourceListener;
import com.android.chushi.personal.http.upload.UploadImagesUtil;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.storage.DiskStorageManager;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.BitmapUtil;
import com.android.chushi.personal.utils.DialogTool;
import com.android.chushi.personal.utils.ImageUriUtils;
import com.android.chushi.personal.widget.dialog.SelectSexOrPhotoCustomDialog;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ModifyDishActivity extends AppBarActivity implements View.OnClickListener {

    /**
     * Intent extra holding the Parcelable dish being edited; initData reads it and setViewsData
     * dereferences it, so it must be present.
     */
    public static final String INTENT_KEY_DISH_DATA = "dishData";

    /**
     * Intent extra with the dish's category code as a string; code "2" turns on the cover-picture
     * row and is remapped when saving.
     */
    public static final String INTENT_KEY_CUISINE_CATEGORY = "cuisineCategory";

    /**
     * MIME type given to the uploaded cover file, whether it came from the camera, the gallery or
     * the cache copy.
     */
    private static final String CONTENT_TYPE = "image/jpeg";

    /**
     * Distinct request codes let onActivityResult tell a gallery pick from a camera capture.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1010;

    private static final int REQUEST_CODE_CAPTURE_PICTURE = 1011;

    /**
     * Width and height are multiplied into one value, 600 * 400 = 240000, which is passed to
     * BitmapUtil.decodeImage for both image sources.
     */
    private static final int IMAGE_MAX_WIDTH = 600;

    private static final int IMAGE_MAX_HEIGHT = 400;

    /**
     * Limits used by inputFilter: at most three digits before a dot is typed, and at most two
     * after it.
     */
    private static final int INTEGER_DIGITS = 3;

    private static final int DECIMAL_DIGITS = 2;

    private TextView typeTextView;

    private TextView saveButton;

    private ToggleButton coverToggleButton;

    private RelativeLayout dishTypeRelative;
    private RelativeLayout setCoverRelative;

    private EditText nameEditText;

    private EditText describeEditText;

    private EditText priceEditText;

    private EditText numEditText;

    private HImageView pictureImageView;

    /**
     * Category code from the intent, replaced when the user picks a type in the dialog;
     * requestUpdateDish maps it to the cuisineCategory and cuisineType parameters.
     */
    private String cuisineCategory;

    /**
     * Trimmed form values written by checkInput and read by requestUpdateDish, so they match the
     * form only right after a successful check.
     */
    private String cuisineName;
    private String summary;
    private String defaultPrice;
    private String defaultStock;
    /**
     * Local file uploaded as coverImg: set by onActivityResult for a picked or captured photo,
     * otherwise by checkInput from the cached download.
     */
    private String imagePath;

    private DishManageDishListResult.DataEntity.DishListData dishData;

    /**
     * File URI handed to the camera; kept in a field because onActivityResult needs it to locate
     * the captured photo.
     */
    private Uri captureUri;

    /**
     * Set once in initData from the initial category; it controls the cover row's visibility and
     * whether the toggle is loaded from coverPic.
     */
    private boolean dishTypeIsSpecial = false;

    /**
     * Once true, checkInput keeps the chosen photo's path instead of copying the cached cover
     * image.
     */
    private boolean selectedImageFromLocal = false;

    /**
     * Type-selection dialog, kept in a field so DishItemClickListener can dismiss it after a row
     * tap.
     */
    private Dialog dialog;

    /**
     * Price filter that looks at the whole current text, not the cursor position. With an empty
     * field, typing a dot becomes "0."; with "123" and no dot, any further non-dot input is
     * rejected; after a dot, the inserted text is shortened by the excess over two decimals, so
     * "12.3" accepts "4" (diff 0) but "12.34" cuts a one-character "5" to nothing (diff 1).
     */
    private InputFilter inputFilter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // Empty source means a deletion; returning null accepts it unchanged.
            if ("".equals(source.toString())) {
                return null;
            }
            String dValue = dest.toString();
            if (TextUtils.isEmpty(dest) && source.equals(".")) {
                source = "0.";
            }
            else if (!dValue.contains(".") && (dValue.length() >= INTEGER_DIGITS)
                        && !source.equals(".")) {
                return "";
            }
            else {
                // Splits on a literal dot; a single part means there is no dot yet, so the source
                // passes through untouched.
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = (dotValue.length() + 1) - DECIMAL_DIGITS;
                    if (diff > 0) {
                        source = source.subSequence(start, end - diff);
                    }
                }
            }
            return source;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dish_modify_layout);
        initTitle();
        initData();
        initViews();
        setViewsData();
    }

    private void initTitle() {
        setTitle("编辑菜品");
        // The right-hand menu item opens the delete confirmation.
        showRightMenu("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        dishData = intent.getParcelableExtra(INTENT_KEY_DISH_DATA);
        cuisineCategory = intent.getStringExtra(INTENT_KEY_CUISINE_CATEGORY);

        // The category extra is required, since equals is called on it directly; only code "2"
        // marks the dish special.
        if (cuisineCategory.equals("2")) {
            dishTypeIsSpecial = true;
        }
    }

    private void initViews() {
        dishTypeRelative = (RelativeLayout) findViewById(R.id.dishTypeRelative);
        typeTextView = (TextView) findViewById(R.id.typeTextView);
        saveButton = (TextView) findViewById(R.id.saveButton);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        describeEditText = (EditText) findViewById(R.id.describeEditText);
        priceEditText = (EditText) findViewById(R.id.priceEditText);
        numEditText = (EditText) findViewById(R.id.numEditText);
        coverToggleButton = (ToggleButton) findViewById(R.id.coverToggleButton);
        pictureImageView = (HImageView) findViewById(R.id.pictureImageView);
        setCoverRelative = (RelativeLayout) findViewById(R.id.setCoverRelative);
        setCoverRelative.setVisibility((dishTypeIsSpecial) ? View.VISIBLE : View.GONE);

        dishTypeRelative.setOnClickListener(this);
        pictureImageView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Only the price field is filtered; the stock field gets no digit limits here.
        priceEditText.setFilters(new InputFilter[] {
            inputFilter
        });
    }

    private void setViewsData() {
        // The type label is looked up from the code, while the text fields come straight from
        // dishData.
        String typeName = DishesManagerActivity.DishType.getNameByType(cuisineCategory);
        typeTextView.setText(typeName);
        nameEditText.setText(dishData.getCuisineName());
        describeEditText.setText(dishData.getSummary());
        priceEditText.setText(dishData.getDefaultPrice());
        numEditText.setText(dishData.getDefaultStock());

        if (dishTypeIsSpecial) {
            // The toggle is checked when coverPic is "0", matching requestUpdateDish, which sends
            // "0" for a checked toggle.
            coverToggleButton.setChecked("0".equals(dishData.getCoverPic()));
        }

        // The loader fetches the cover from its URL; getImagePathFromCache later depends on this
        // download having reached the disk cache.
        HImageLoaderSingleton.getInstance()
                .requestImage(pictureImageView, dishData.getCoverImg());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveButton:
                requestUpdateDish();
                break;
            case R.id.dishTypeRelative:
                showDishTypeSelectDialog();
                break;
            case R.id.pictureImageView:
                showPhotoDialog();
                break;
        }
    }

    private void requestUpdateDish() {
        // Nothing is sent unless checkInput passes, since it fills the fields and imagePath used
        // below.
        if (checkInput()) {
            RequestParams params = CookApi.getCommonRequestParams();
            // The category code maps to two flags: "2" sends category 0 with type 1, "1" sends
            // category 1 with type 0, and any other code sends 0 and 0.
            if (cuisineCategory.equals("2")) {
                params.append("cuisineCategory", "0");
                params.append("cuisineType", "1");
            }
            else if (cuisineCategory.equals("1")) {
                params.append("cuisineCategory", "1");
                params.append("cuisineType", "0");
            }
            else{
                params.append("cuisineCategory", "0");
                params.append("cuisineType", "0");   
            }
            params.append("id", dishData.getId());
            params.append("cuisineName", cuisineName);
            params.append("summary", summary);
            params.append("defaultPrice", defaultPrice);
            params.append("defaultStock", defaultStock);
            params.append("token", Preference.getToken());
            params.append("coverPic", (coverToggleButton.isChecked() ? "0" : "1"));
            // A single form file carries the cover image under the field name coverImg, read from
            // the imagePath set by checkInput or onActivityResult.
            FormFile[] formFiles = new FormFile[]{new FormFile(new File(imagePath),
                    "coverImg", CONTENT_TYPE)};
            // Form fields are locked before the upload starts; they are unlocked only on the
            // cancel path, because success finishes the activity.
            onUpdateDishInfo(true);
            DialogTool.showLoadingDialog(this, "", false);
            UploadImagesUtil.uploadImages(UrlList.UPDATE_DISH,
                    formFiles, params.getParams(), new OnUploadResourceListener() {
                        @Override
                        public void onResult(String result) {
                            LogUtils.i("Dust", result);
                            DialogTool.dismissLoadingDialog();
                            // The raw response is parsed as BaseResult; a failure message is
                            // passed to onCancel, so both failure paths end the same way.
                            BaseResult baseResult = new Gson().fromJson(result,
                                    BaseResult.class);
                            if (baseResult.isSuccess()) {
                                postEvent(new DishChangeMessage());
                                finish();
                            }
                            else {
                                onCancel(baseResult.getMessage());
                            }
                        }

                        @Override
                        public void onCancel(final String errorMsg) {
                            LogUtils.i("Dust", errorMsg);
                            // UI work in onCancel is wrapped in runOnUiThread, so the toast, the
                            // dialog dismissal and the re-enabling run on the main thread
                            // whichever thread calls it.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    DialogTool.dismissLoadingDialog();
                                    PopupUtils.showToast(errorMsg);
                                    onUpdateDishInfo(false);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Checks name, description, price and stock in that order, showing a toast for the first empty
     * one and returning false. Each value is stored trimmed, so input of only spaces counts as
     * empty.
     */
    private boolean checkInput() {
        boolean result = false;
        cuisineName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(cuisineName)) {
            PopupUtils.showToast("请输入菜品名称");
            return result;
        }

        summary = describeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(summary)) {
            PopupUtils.showToast("请输入菜品描述");
            return result;
        }

        defaultPrice = priceEditText.getText().toString().trim();
        if (TextUtils.isEmpty(defaultPrice)) {
            PopupUtils.showToast("请输入售卖价格");
            return result;
        }

        defaultStock = numEditText.getText().toString().trim();
        if (TextUtils.isEmpty(defaultStock)) {
            PopupUtils.showToast("请输入每日售卖份数");
            return result;
        }

        // Without a locally chosen photo, the current cover is copied out of the disk cache on
        // every save; if it is not cached yet, the save is refused.
        if (!selectedImageFromLocal) {
            imagePath = getImagePathFromCache();
            if (TextUtils.isEmpty(imagePath)) {
                PopupUtils.showToast("请等待菜品图片下载完成");
                return result;
            }
        }
        result = true;
        return result;
    }

    /**
     * Looks up the cover URL in Fresco's main disk cache with a SimpleCacheKey built from the URL
     * string. It copies the entry into the app's image directory, replacing a .cnt suffix with
     * .jpeg, so abc.cnt becomes abc.jpeg. It returns the copy's absolute path, or null when
     * nothing is cached, the file is gone or copying throws.
     */
    private String getImagePathFromCache() {
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory()
                .getMainFileCache()
                .getResource(new SimpleCacheKey(Uri.parse(dishData.getCoverImg()).toString()));

        if (resource != null) {
            File file = resource.getFile();
            if (null != file && file.exists()) {

                String dir = DiskStorageManager.getInstance()
                        .getImagePath();

                String newFileName = file.getName()
                        .replace(".cnt", ".jpeg");
                File newFile = new File(dir, newFileName);
                try {
                    FileInputStream fis = new FileInputStream(file);
                    FileOutputStream fos = new FileOutputStream(newFile);
                    // Copies in 8 KB chunks; the finally block closes both streams even when a
                    // read or write throws.
                    byte[] buf = new byte[8192];
                    int len;
                    try {
                        while ((len = fis.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                    } finally {
                        fis.close();
                        fos.close();
                    }
                    return newFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Enables or disables the editable inputs together; the save button and the type row are not
     * included.
     */
    private void onUpdateDishInfo(Boolean isUpdate) {
        nameEditText.setEnabled(!isUpdate);
        describeEditText.setEnabled(!isUpdate);
        priceEditText.setEnabled(!isUpdate);
        numEditText.setEnabled(!isUpdate);
        coverToggleButton.setEnabled(!isUpdate);
        pictureImageView.setEnabled(!isUpdate);
    }

    private void showPhotoDialog() {
        // The dialog is built with the argument "1". Its first option captures a photo, its second
        // picks one from the gallery, and its negative button only closes it.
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
                    default:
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
        // The photo goes in the external storage root under a millisecond timestamp name, so each
        // capture gets its own file.
        File dir = Environment.getExternalStorageDirectory();
        String fileName = new Date().getTime() + ".jpg";
        File imageFile = new File(dir, fileName);
        captureUri = Uri.fromFile(imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes to captureUri, so the result handling reads that URI
        // rather than the returned intent's data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_PICTURE);
    }

    private void choosePicture() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for images that can be opened as streams;
        // createChooser wraps the request in a system app chooser.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"),
                REQUEST_CODE_CHOOSE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored, leaving the earlier image and imagePath in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE_PICTURE) {
                Uri selectedImage = data.getData();
                String picturePath = ImageUriUtils.getImageAbsolutePath(this, selectedImage);
                // Both branches resolve a file path, decode with the 240000 value, save the bitmap
                // to a file for upload and mark the image as local.
                Bitmap bitmap = BitmapUtil.decodeImage(picturePath, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);
                imagePath = BitmapUtil.saveBitmap(bitmap);
                showSelectedImage(bitmap);
                selectedImageFromLocal = true;
            }
            else if (requestCode == REQUEST_CODE_CAPTURE_PICTURE) {
                String img_path = ImageUriUtils.getImageAbsolutePath(this, captureUri);
                Bitmap bitmap = BitmapUtil.decodeImage(img_path, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);
                imagePath = BitmapUtil.saveBitmap(bitmap);
                showSelectedImage(bitmap);
                selectedImageFromLocal = true;
            }
        }
    }

    private void showSelectedImage(Bitmap bitmap) {
        // A null bitmap leaves the current picture on screen.
        if (null != bitmap) {
            pictureImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Deletion is sent as a status update to "2" on the dish id; the confirm handler dismisses the
     * dialog before sending.
     */
    private void showDeleteDialog() {
        HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
        builder.setMessage("是否确认删除？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CookApi.dishUpdateStatus(dishData.getId(), "2",
                        new RequestUiLoadingCallback<BaseResult>(ModifyDishActivity.this, "",
                                false) {

                            @Override
                            public void onSuccess(BaseResult result) {
                                super.onSuccess(result);
                                // A result that fails CookVerifyUtils is turned into a
                                // RequestError and passed to onFailure, so its message is shown as
                                // a toast, just like a request failure.
                                if (CookVerifyUtils.isValid(ModifyDishActivity.this, result)) {
                                    ModifyDishActivity.this.postEvent(new DishChangeMessage());
                                    ModifyDishActivity.this.finish();
                                }
                                else {
                                    RequestError error = new RequestError();
                                    error.setMessage(result.getMessage());
                                    onFailure(error);
                                }
                            }

                            @Override
                            public void onFailure(RequestError error) {
                                super.onFailure(error);
                                PopupUtils.showToast(error.getMessage());
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Builds a bottom-anchored dialog that lists every DishType. Its height is one item height
     * more than the number of types, so with three types it would be four item heights.
     */
    private void showDishTypeSelectDialog() {
        HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.dish_type_select_dialog_layout, null);
        builder.setCustomView(contentView);
        dialog = builder.create();
        ListView dishTypeListView = (ListView) contentView.findViewById(R.id.dishTypeListView);
        DishTypeAdapter adapter = new DishTypeAdapter();
        dishTypeListView.setAdapter(adapter);
        dishTypeListView.setOnItemClickListener(new DishItemClickListener(adapter));
        Button cancelButton = (Button) contentView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        int itemHeight = getResources().getDimensionPixelSize(R.dimen.dish_type_item_height);
        int dialogHeight = itemHeight * (adapter.getCount() + 1);
        DialogUtils.resetDialogScreenPosition(dialog, Gravity.BOTTOM, 0, 0,
                ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        dialog.show();
    }

    /**
     * Applies the tapped type: shows its label and replaces cuisineCategory, which the next save
     * sends. dishTypeIsSpecial and the cover row are not recomputed.
     */
    private class DishItemClickListener implements AdapterView.OnItemClickListener {

        private DishTypeAdapter adapter;

        public DishItemClickListener(DishTypeAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            typeTextView.setText(adapter.getItem(position)
                    .toString());
            cuisineCategory = adapter.getItem(position)
                    .getTypeCode();
            dialog.dismiss();
        }
    }

    /**
     * Lists all DishType values in enum order as centered text rows; getView casts the row to
     * TextView, so the dish_type_item layout must inflate a TextView.
     */
    private class DishTypeAdapter extends BaseAdapter {

        private DishesManagerActivity.DishType[] dishTypes = DishesManagerActivity.DishType.values();

        public DishTypeAdapter() {
        }

        @Override
        public int getCount() {
            return dishTypes.length;
        }

        @Override
        public DishesManagerActivity.DishType getItem(int position) {
            return dishTypes[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(ModifyDishActivity.this)
                        .inflate(R.layout.dish_type_item, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            textView.setText(dishTypes[position].toString());
            return convertView;
        }

    }

}
