/*
 * Edits the chef's profile form and uploads it, with any new photos, as one multipart request.
 * onCreate builds the presenter and wires the views. It then loads the province and city list from
 * a raw JSON resource, and only after that reads the intent, because register mode turns ids into
 * a hometown name through that list. The gender, hometown and photo dialogs write into fields that
 * the submit path reads: mGender, mHometown, mProvinceId, mCityId and the two image paths. Photo
 * results arrive in onActivityResult, which routes them by mChoosingPart.
 */
package com.android.chushi.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.web.HDefaultWebActivity;
import com.aaron.android.framework.code.http.RequestParams;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.OriginCityAdapter;
import com.android.chushi.personal.adapter.ProvinceAdapter;
import com.android.chushi.personal.eventmessage.KitchenUpdateSuccessMessage;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.api.UrlList;
import com.android.chushi.personal.http.result.KitchenInfoResult;
import com.android.chushi.personal.http.result.KitchenInfoResult.KitchenInfoData.KitchenInfo.ChefInfoData;
import com.android.chushi.personal.http.result.data.Chef;
import com.android.chushi.personal.http.result.data.ProvincesCitiesData;
import com.android.chushi.personal.http.upload.FormFile;
import com.android.chushi.personal.http.upload.OnUploadResourceListener;
import com.android.chushi.personal.http.upload.UploadImagesUtil;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.mvp.presenter.KitchenManagerPresenter;
import com.android.chushi.personal.mvp.view.KitchenManagerView;
import com.android.chushi.personal.storage.DiskStorageManager;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.utils.BitmapUtil;
import com.android.chushi.personal.utils.ImageUriUtils;
import com.android.chushi.personal.widget.dialog.ChefLoadingDialog;
import com.android.chushi.personal.widget.dialog.SelectCityOrAreaCustomDialog;
import com.android.chushi.personal.widget.dialog.SelectSexOrPhotoCustomDialog;
import com.android.chushi.personal.widget.wheel.OnWheelChangedListener;
import com.android.chushi.personal.widget.wheel.WheelView;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The chef's personal info: name, gender, hometown, working years, id card and health certificate
 * photos. Mode "0" (applying to become a chef) shows the Chef of the extras and saves to the
 * applicant, keyed by the register phone; mode "1" loads the chef of the logged-in kitchen and
 * saves to it. Only newly chosen photos are uploaded; the others stay as they are on the server.
 */
public class KitchenPersonalInfoActivity extends AppBarActivity implements OnClickListener, KitchenManagerView {

    /**
     * Extra key holding the edit mode. Only the value "0" selects register mode; any other value,
     * or none, loads the current kitchen.
     */
    public static final String INTENT_KEY_EDIT_PERSON_INFO = "intent_key_edit_person_info";
    public static final String INTENT_KEY_EDIT_PERSON_INFO_TYPE_REGISTER = "0";
    /**
     * Key of the serialized Chef in register mode.
     */
    public static final String BUNDLE_KEY_CHEF = "chef";

    /**
     * Literal gender strings that are stored in mGender and sent as "gender".
     */
    private static final String GENDER_MALE = "男";
    private static final String GENDER_FEMALE = "女";
    private static final String CONTENTTYPE = "image/jpeg";
    /**
     * Decode limits. onActivityResult passes their product, 600 × 400 = 240000, to
     * BitmapUtil.decodeImage.
     */
    private static final int IMAGE_MAX_WIDTH = 600;
    private static final int IMAGE_MAX_HEIGHT = 400;
    /**
     * Request codes that tell onActivityResult whether the image came from the gallery or the
     * camera.
     */
    private static final int REQUEST_CODE_CHOOSE_PICTURE = 1020;
    private static final int REQUEST_CODE_CAPTURE_PICTURE = 1021;
    /**
     * Upload part names of the two photos.
     */
    private static final String PART_ID_CARD = "idCard";
    /**
     * These names are also the values of mChoosingPart, which is how onActivityResult tells the
     * two photo slots apart.
     */
    private static final String PART_HEALTH = "health";

    private EditText mNameEditText;
    private TextView mGenderTextView;
    private TextView mHometownTextView;
    private EditText mWorkingSeniorityEditText;
    private HImageView mIdCardImageView;
    private HImageView mHealthImageView;

    private String mEditType;
    private KitchenManagerPresenter mKitchenManagerPresenter;
    private ChefLoadingDialog mChefLoadingDialog;
    /**
     * Starts empty and is replaced by the parsed regions in onCreate. The wheels and hometownName
     * both index into it.
     */
    private List<ProvincesCitiesData.Regions> mProvinceList = new ArrayList<ProvincesCitiesData.Regions>();

    /**
     * These start empty, so the request sends empty strings for anything the user never set and
     * the server never supplied.
     */
    private String mGender = "";
    private String mHometown = "";
    private String mProvinceId = "";
    private String mCityId = "";
    /**
     * Local files of newly chosen photos; null while the photo is unchanged.
     */
    private String mIdCardImagePath;
    private String mHealthImagePath;
    /**
     * The part name of the photo being chosen, and the camera's output file.
     */
    private String mChoosingPart;
    /**
     * Set by capturePicture before the camera starts, and read back when the camera returns.
     */
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_personal_info);
        setTitle(R.string.title_activity_kitchen_personal_info);
        // The presenter is passed this activity twice, as the context and as its
        // KitchenManagerView.
        mKitchenManagerPresenter = new KitchenManagerPresenter(this, this);
        initView();
        // Must run before getIntentData, because register mode builds the hometown name from
        // mProvinceList, which is empty until this call fills it.
        getProvinceData();
        getIntentData();
    }

    private void initView() {
        mNameEditText = (EditText) findViewById(R.id.edittext_person_info_name);
        mGenderTextView = (TextView) findViewById(R.id.textview_person_info_gender);
        mHometownTextView = (TextView) findViewById(R.id.textview_person_info_hometown);
        mWorkingSeniorityEditText = (EditText) findViewById(R.id.edittext_person_info_working_seniority);
        mIdCardImageView = (HImageView) findViewById(R.id.imageview_person_info_id_card);
        mHealthImageView = (HImageView) findViewById(R.id.imageview_person_info_health);
        // Both photo slots show the add-image placeholder until a server URL or a picked photo
        // replaces it.
        mIdCardImageView.setImageResource(R.drawable.add_image_default);
        mHealthImageView.setImageResource(R.drawable.add_image_default);
        mGenderTextView.setOnClickListener(this);
        mHometownTextView.setOnClickListener(this);
        mIdCardImageView.setOnClickListener(this);
        mHealthImageView.setOnClickListener(this);
        findViewById(R.id.textview_person_info_health_help).setOnClickListener(this);
        findViewById(R.id.textview_person_info_submit).setOnClickListener(this);
    }

    /**
     * The hometown wheel's provinces and cities, from a bundled JSON file.
     */
    private void getProvinceData() {
        // The charset is fixed to UTF-8 rather than the platform default.
        InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.person_info_provinces_cities),
                Charset.forName("UTF-8"));
        ProvincesCitiesData data = new Gson().fromJson(reader, ProvincesCitiesData.class);
        mProvinceList = data.getRegions();
    }

    private void getIntentData() {
        mEditType = getIntent().getStringExtra(INTENT_KEY_EDIT_PERSON_INFO);
        if (INTENT_KEY_EDIT_PERSON_INFO_TYPE_REGISTER.equals(mEditType)) {
            Bundle bundle = getIntent().getExtras();
            setChefInfo((Chef) bundle.getSerializable(BUNDLE_KEY_CHEF));
        } else {
            // Any other mode fetches the logged-in kitchen through the presenter, and
            // updateKitchenInfo then fills the form from its chef info.
            mKitchenManagerPresenter.getKitchenInfo();
        }
    }

    /**
     * Fills the form from the applicant's chef info ("0" mode). The hometown name comes from the
     * province and city ids.
     */
    private void setChefInfo(Chef chef) {
        // Register mode with no chef in the extras leaves the form at its defaults.
        if (chef == null) {
            return;
        }
        // Unlike updateKitchenInfo, which takes the server's hometown text as is, this derives the
        // hometown from the ids: a matching province and city give "province city".
        String provinceId = chef.getIProvinceId();
        String cityId = chef.getICityId();
        setInfoViews(chef.getName(), chef.getGender(), hometownName(provinceId, cityId), chef.getWorkingSeniority(),
                chef.getIdCardUrl(), chef.getHealthUrl(), provinceId, cityId);
    }

    @Override
    public void updateKitchenInfo(KitchenInfoResult result) {
        // Each level of the result is checked, so a missing kitchen or chef info leaves the form
        // unchanged.
        if (result != null && result.getKitchenInfoData() != null
                && result.getKitchenInfoData().getKitchenInfo() != null) {
            ChefInfoData chefInfo = result.getKitchenInfoData().getKitchenInfo().getChefInfo();
            if (chefInfo != null) {
                setInfoViews(chefInfo.getName(), chefInfo.getGender(), chefInfo.getHometown(), chefInfo.getWorkingSeniority(),
                        chefInfo.getIdCardUrl(), chefInfo.getHealthUrl(), chefInfo.getiProvinceId(), chefInfo.getiCityId());
            }
        }
    }

    /**
     * Left empty: a failed request leaves the form as it is.
     */
    @Override
    public void handleNetworkFailure() {
    }

    /**
     * Each argument is applied only when non-empty, so empty server values never clear earlier
     * input or the placeholders. The ids and hometown are written into the fields that the submit
     * request sends.
     */
    private void setInfoViews(String name, String gender, String hometown, String workingSeniority,
                              String idCardUrl, String healthUrl, String provinceId, String cityId) {
        if (!StringUtils.isEmpty(name)) {
            mNameEditText.setText(name);
        }
        if (!StringUtils.isEmpty(gender)) {
            mGender = gender;
            mGenderTextView.setText(gender);
        }
        if (!StringUtils.isEmpty(hometown)) {
            mHometown = hometown;
            mHometownTextView.setText(hometown);
        }
        if (!StringUtils.isEmpty(workingSeniority)) {
            mWorkingSeniorityEditText.setText(workingSeniority);
        }
        if (!StringUtils.isEmpty(idCardUrl)) {
            // A server URL is only shown, not stored as a path, so an unchanged photo is not
            // uploaded again.
            HImageLoaderSingleton.getInstance().requestImage(mIdCardImageView, idCardUrl);
        }
        if (!StringUtils.isEmpty(healthUrl)) {
            HImageLoaderSingleton.getInstance().requestImage(mHealthImageView, healthUrl);
        }
        if (!StringUtils.isEmpty(provinceId)) {
            mProvinceId = provinceId;
        }
        if (!StringUtils.isEmpty(cityId)) {
            mCityId = cityId;
        }
    }

    /**
     * "province city" for the two ids, "" when the province is unknown.
     */
    private String hometownName(String provinceId, String cityId) {
        // Walks the provinces looking for an id match. With a null or unmatched province id the
        // loop ends and "" is returned.
        for (ProvincesCitiesData.Regions province : mProvinceList) {
            if (province.getProvinceId().equals(provinceId)) {
                for (ProvincesCitiesData.Regions.City city : province.getCities()) {
                    if (city.getCityId().equals(cityId)) {
                        return province.getProvinceName() + " " + city.getCityName();
                    }
                }
                // The province matched but no city did, so only the province name is returned,
                // with no trailing space.
                return province.getProvinceName();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_person_info_gender:
                showSelectGenderDialog();
                break;
            case R.id.textview_person_info_hometown:
                showSelectHometownDialog();
                break;
            case R.id.imageview_person_info_id_card:
                showPhotoDialog(PART_ID_CARD);
                break;
            case R.id.imageview_person_info_health:
                showPhotoDialog(PART_HEALTH);
                break;
            case R.id.textview_person_info_health_help:
                // The help link comes from CookVerifyUtils.getBaseConfigResult. Nothing opens when
                // the link is empty.
                String helpUrl = CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData().getHealthCardHelpUrl();
                if (!StringUtils.isEmpty(helpUrl)) {
                    HDefaultWebActivity.launch(this, helpUrl, getString(R.string.person_info_health_help));
                }
                break;
            case R.id.textview_person_info_submit:
                sendPersonInfoRequest();
                break;
            default:
                break;
        }
    }

    private void showSelectGenderDialog() {
        // The "0" variant of the dialog is used for gender; showPhotoDialog uses "1" for the
        // picture source.
        final SelectSexOrPhotoCustomDialog customDialog = new SelectSexOrPhotoCustomDialog(this, "0");
        customDialog.setTextViewOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first option is male and the second female. A click on any other view keeps
                // the previous gender, but still rewrites the label and closes the dialog.
                if (v.getId() == R.id.dialog_text_one) {
                    mGender = GENDER_MALE;
                } else if (v.getId() == R.id.dialog_text_second) {
                    mGender = GENDER_FEMALE;
                }
                mGenderTextView.setText(mGender);
                customDialog.dismiss();
            }
        });
    }

    /**
     * Province and city wheels, like the city and district wheels of KitchenEditActivity.
     */
    private void showSelectHometownDialog() {
        final SelectCityOrAreaCustomDialog hometownDialog = new SelectCityOrAreaCustomDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_area, null);
        final WheelView provinceWheelView = (WheelView) view.findViewById(R.id.select_city_wheelview);
        final WheelView cityWheelView = (WheelView) view.findViewById(R.id.select_area_wheelview);
        hometownDialog.setContentView(view);

        // Three rows show at a time, and neither wheel wraps around at its ends.
        provinceWheelView.setVisibleItems(3);
        provinceWheelView.setCyclic(false);
        provinceWheelView.setWheelLine(R.color.line);
        provinceWheelView.setViewAdapter(new ProvinceAdapter(this, mProvinceList));
        provinceWheelView.setCurrentItem(0);

        cityWheelView.setVisibleItems(3);
        cityWheelView.setCyclic(false);
        cityWheelView.setWheelLine(R.color.line);
        // The city wheel starts with the first province's cities, matching the province wheel at
        // item 0.
        cityWheelView.setViewAdapter(new OriginCityAdapter(this, mProvinceList.get(0).getCities()));
        cityWheelView.setCurrentItem(0);

        provinceWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Changing province swaps in that province's cities and resets the city wheel to
                // the first one. This keeps the city index read on confirm inside the current
                // province's list.
                cityWheelView.setViewAdapter(new OriginCityAdapter(KitchenPersonalInfoActivity.this,
                        mProvinceList.get(newValue).getCities()));
                cityWheelView.setCurrentItem(0);
            }
        });
        // Cancel only closes the dialog, so the earlier hometown and ids stay as they were.
        hometownDialog.setNegativeClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hometownDialog.dismiss();
            }
        });
        hometownDialog.setPositiveClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm stores both ids and the "province city" text, the same shape
                // hometownName builds: province A and city B give "A B".
                ProvincesCitiesData.Regions province = mProvinceList.get(provinceWheelView.getCurrentItem());
                ProvincesCitiesData.Regions.City city = province.getCities().get(cityWheelView.getCurrentItem());
                mProvinceId = province.getProvinceId();
                mCityId = city.getCityId();
                mHometown = province.getProvinceName() + " " + city.getCityName();
                mHometownTextView.setText(mHometown);
                hometownDialog.dismiss();
            }
        });
    }

    private void showPhotoDialog(String part) {
        // Stored here because the result arrives later in onActivityResult, which uses this value
        // to choose the slot.
        mChoosingPart = part;
        final SelectSexOrPhotoCustomDialog customDialog = new SelectSexOrPhotoCustomDialog(this, "1");
        customDialog.setTextViewOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_text_one:
                        // The first option opens the camera and the second the gallery. Each
                        // closes the dialog after starting its intent.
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
    }

    private void capturePicture() {
        // The file name is the current time in milliseconds, so each capture gets its own file in
        // the image directory from DiskStorageManager.
        File imageFile = new File(DiskStorageManager.getInstance().getImagePath(), (new Date()).getTime() + ".jpg");
        captureUri = Uri.fromFile(imageFile);
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera to write to captureUri, which is why the capture branch of
        // onActivityResult does not read the result intent.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        captureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE_PICTURE);
    }

    private void choosePicture() {
        Intent chooseIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        chooseIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(chooseIntent, REQUEST_CODE_CHOOSE_PICTURE);
    }

    /**
     * The chosen photo is decoded down, saved again, and the saved copy is what gets uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or camera changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String picturePath = null;
        if (requestCode == REQUEST_CODE_CHOOSE_PICTURE && data != null) {
            // The gallery result is a content URI, and its DATA column gives the picture's file
            // path.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            cursor.moveToFirst();
            picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();
        } else if (requestCode == REQUEST_CODE_CAPTURE_PICTURE) {
            // The camera path is resolved from the URI chosen before capture.
            picturePath = ImageUriUtils.getImageAbsolutePath(this, captureUri);
        }
        // Without a path, such as a gallery result with no intent data, the slot is left
        // unchanged.
        if (picturePath == null) {
            return;
        }
        // The picture is decoded with the 240000 limit before it is shown or saved.
        Bitmap bitmap = BitmapUtil.decodeImage(picturePath, IMAGE_MAX_WIDTH * IMAGE_MAX_HEIGHT);
        // The decoded bitmap is saved to a new file. That copy, not the source picture, is what
        // sendPersonInfoRequest uploads, and the view shows the same bitmap.
        String savePath = UploadImagesUtil.saveBitmap(bitmap);
        // mChoosingPart decides which slot receives the path. If it matches neither part, the
        // photo is dropped.
        if (PART_ID_CARD.equals(mChoosingPart)) {
            mIdCardImagePath = savePath;
            mIdCardImageView.setImageBitmap(bitmap);
        } else if (PART_HEALTH.equals(mChoosingPart)) {
            mHealthImagePath = savePath;
            mHealthImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Uploads the form: to REGISTER_CHEF_INFO with the register phone in "0" mode, to CHEF_UPDATE
     * with the token otherwise.
     */
    private void sendPersonInfoRequest() {
        RequestParams params = CookApi.getCommonRequestParams();
        String url;
        // The two branches differ only in the URL and the identity parameter; every field below is
        // sent in both modes.
        if (INTENT_KEY_EDIT_PERSON_INFO_TYPE_REGISTER.equals(mEditType)) {
            url = UrlList.REGISTER_CHEF_INFO;
            params.append("phone", Preference.getRegisterPhone());
        } else {
            url = UrlList.CHEF_UPDATE;
            params.append(CookApi.KEY_TOKEN, Preference.getToken());
        }
        // Text fields are trimmed. Gender, hometown and the ids come from the dialogs or the
        // loaded data, and are "" if never set.
        params.append("name", mNameEditText.getText().toString().trim());
        params.append("gender", mGender);
        params.append("hometown", mHometown);
        params.append("workingSeniority", mWorkingSeniorityEditText.getText().toString().trim());
        params.append("iProvinceId", mProvinceId);
        params.append("iCityId", mCityId);

        // Only photos chosen in this session have a path, so only they become parts, named idCard
        // and health and each sent as image/jpeg.
        List<FormFile> formFiles = new ArrayList<FormFile>();
        if (!StringUtils.isEmpty(mIdCardImagePath)) {
            formFiles.add(new FormFile(new File(mIdCardImagePath), PART_ID_CARD, CONTENTTYPE));
        }
        if (!StringUtils.isEmpty(mHealthImagePath)) {
            formFiles.add(new FormFile(new File(mHealthImagePath), PART_HEALTH, CONTENTTYPE));
        }
        // When neither photo changed, null is passed instead of an empty array.
        FormFile[] uploadImages = formFiles.isEmpty() ? null : formFiles.toArray(new FormFile[formFiles.size()]);

        // A new loading dialog is created for each submit, and either callback closes it.
        mChefLoadingDialog = new ChefLoadingDialog(this);
        mChefLoadingDialog.show();
        // The callbacks run on the upload thread, so their UI work is posted to the main thread.
        UploadImagesUtil.uploadImages(url, uploadImages, params.getParams(), new OnUploadResourceListener() {
            @Override
            public void onResult(final String result) {
                LogUtils.i(TAG, result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is closed before parsing, so it goes away whatever the reply
                        // contains.
                        dismissLoadingDialog();
                        // The reply is parsed as a BaseResult. On success a
                        // KitchenUpdateSuccessMessage is posted before the screen closes.
                        BaseResult baseResult = new Gson().fromJson(result, BaseResult.class);
                        if (CookVerifyUtils.isValid(KitchenPersonalInfoActivity.this, baseResult)) {
                            PopupUtils.showToast(R.string.person_info_save_success);
                            postEvent(new KitchenUpdateSuccessMessage());
                            finish();
                        } else if (baseResult != null) {
                            PopupUtils.showToast(baseResult.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onCancel(final String errMsg) {
                LogUtils.i(TAG, errMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // A cancelled upload is reported as no connection whatever errMsg holds;
                        // errMsg goes only to the log.
                        PopupUtils.showToast(R.string.network_no_connection);
                    }
                });
            }
        });
    }

    private void dismissLoadingDialog() {
        // Guards against a dialog that was never created or is already dismissed.
        if (mChefLoadingDialog != null && mChefLoadingDialog.isShowing()) {
            mChefLoadingDialog.dismiss();
        }
    }
}
