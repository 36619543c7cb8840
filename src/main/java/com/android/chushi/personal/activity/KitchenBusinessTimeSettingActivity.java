/*
 * Lets a cook edit the kitchen's weekly opening hours. The caller passes a list of per-weekday
 * opening entries in the intent under EXTRA_OPEN_TIME. Two curved wheel pickers choose one start
 * time and one end time that are shared by every day, and tapping a weekday label toggles that
 * day's status. onCreate copies the list, spaces the weekday row to fit the screen, then sets the
 * wheels from the first entry and marks each day from its entry's status. Saving checks that start
 * is before end, ignores taps while a wheel is moving, offers to close the kitchen when no day is
 * open, and posts the whole list as JSON through CookApi.
 */
package com.android.chushi.personal.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.aaron.android.codelibrary.http.RequestCallback;
import com.aaron.android.codelibrary.http.RequestError;
import com.aaron.android.codelibrary.http.result.BaseResult;
import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.utils.DisplayUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.api.CookApi;
import com.android.chushi.personal.http.callback.RequestUiLoadingCallback;
import com.android.chushi.personal.http.result.KitchenInfoResult;
import com.android.chushi.personal.http.verify.CookVerifyUtils;
import com.android.chushi.personal.widget.wheelpicker.core.AbstractWheelPicker;
import com.android.chushi.personal.widget.wheelpicker.view.WheelCurvedPicker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置营业时间Activity
 */
public class KitchenBusinessTimeSettingActivity extends AppBarActivity {
    /**
     * Intent key for a serializable List of OpeningTimeData; it is read once in initData.
     */
    public static final String EXTRA_OPEN_TIME = "opentime";

    /***
     * 星期=日
     ***/
    private static final int INDEX_SUNDAY = 0;
    /***
     * 星期=一
     ***/
    private static final int INDEX_MONDAY = 1;
    /***
     * 星期=二
     ***/
    private static final int INDEX_TUESDAY = 2;
    /***
     * 星期=三
     ***/
    private static final int INDEX_WEDNESDAY = 3;
    /***
     * 星期=四
     ***/
    private static final int INDEX_THURSDAY = 4;
    /***
     * 星期=五
     ***/
    private static final int INDEX_FRIDAY = 5;
    /***
     * 星期=六
     ***/
    private static final int INDEX_SATURDAY = 6;

    /***
     * 营业时间天数,7天
     ***/
    private static final int BUSINESS_TIME_COUNT = 7;

    /***
     * 可用状态
     ***/
    private static final int STATUS_VALID = 0;
    /***
     * 不可用状态
     ***/
    private static final int STATUS_INVALID = 1;

    /**
     * Its selected item text becomes mSelectStartTime, and renderStartWheelView moves it to the
     * saved start time.
     */
    private WheelCurvedPicker mStartBusinessTimeWheelView;
    /**
     * Its selected item text becomes mSelectEndTime, and renderEndWheelView moves it to the saved
     * end time.
     */
    private WheelCurvedPicker mEndBusinessTimeWheelView;

    /***
     * 开始设置的开始时间
     ***/
    private String mSelectStartTime;

    /***
     * 开始设置的结束时间
     ***/
    private String mSelectEndTime;

    /***
     * 是否正在滚动
     ***/
    private boolean mIsScrolling = false;


    /***
     * 营业时间列表
     ***/
    private List<KitchenInfoResult.KitchenInfoData.KitchenInfo.OpeningTimeData> mBusinessTimeDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_business_time_setting);
        setTitle(R.string.title_activity_kitchen_business_time_setting);

        // initData must run before initViews, because the rendering steps read
        // mBusinessTimeDataList. setContentView comes first so that findViewById can find the
        // wheels and the weekday labels.
        initData();
        initViews();
    }

    /***
     * 初始化数据
     */
    private void initData() {
        List<KitchenInfoResult.KitchenInfoData.KitchenInfo.OpeningTimeData> openingTimeDataList = (List<KitchenInfoResult.KitchenInfoData.KitchenInfo.OpeningTimeData>) getIntent().getSerializableExtra(EXTRA_OPEN_TIME);
        // Both branches leave mBusinessTimeDataList non-null, so later loops need no null check on
        // the list itself.
        if (ListUtils.isEmpty(openingTimeDataList)) {
            mBusinessTimeDataList = new ArrayList<>();
        } else {
            // The ArrayList copy constructor gives the activity its own list object, but the
            // entries in it are the same objects as in the intent's list.
            mBusinessTimeDataList = new ArrayList<>(openingTimeDataList);
        }
    }

    /***
     * 初始化滚轮控件
     */
    private void initWheelViews() {
        mStartBusinessTimeWheelView = (WheelCurvedPicker) findViewById(R.id.wheelview_business_start_time);
        mEndBusinessTimeWheelView = (WheelCurvedPicker) findViewById(R.id.wheelview_business_end_time);

        // Both listeners write one shared mIsScrolling flag, so the wheel that last reported its
        // state decides whether save is blocked. State 0 counts as idle and any other value counts
        // as moving.
        mStartBusinessTimeWheelView.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
            }

            @Override
            public void onWheelSelected(int position, String data) {
                // The item text is stored as it is. isValidBusinessSelectTime later reads
                // characters 0-1 as the hour and 3-4 as the minute, so it depends on items shaped
                // like HH:MM. This listener is the only place mSelectStartTime is assigned.
                mSelectStartTime = data;
            }

            @Override
            public void onWheelScrollStateChanged(int i) {
                mIsScrolling = (i != 0);
            }
        });

        mEndBusinessTimeWheelView.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
            }

            @Override
            public void onWheelSelected(int position, String data) {
                // This listener is the only place mSelectEndTime is assigned, and the value is
                // parsed the same way as the start time.
                mSelectEndTime = data;
            }

            @Override
            public void onWheelScrollStateChanged(int i) {
                mIsScrolling = (i != 0);
            }
        });
    }

    /***
     * 渲染UI
     */
    private void initViews() {
        fitWeekDayLayout();

        initWheelViews();

        // With an empty list, the wheels and labels keep their layout defaults and no label gets a
        // weekday tag.
        if (!ListUtils.isEmpty(mBusinessTimeDataList)) {
            renderStartWheelView();
            renderEndWheelView();

            renderWeekDaySelectStatus();
        }
    }

    /***
     * 渲染星期选择状态
     */
    private void renderWeekDaySelectStatus() {
        // The seven labels are looked up once, outside the loop over entries.
        View sundayView = findViewById(R.id.textview_business_time_sunday);
        View mondayView = findViewById(R.id.textview_business_time_monday);
        View tuesdayView = findViewById(R.id.textview_business_time_tuesday);
        View wednesdayView = findViewById(R.id.textview_business_time_wednesday);
        View thursdayView = findViewById(R.id.textview_business_time_thursday);
        View fridayView = findViewById(R.id.textview_business_time_friday);
        View saturdayView = findViewById(R.id.textview_business_time_saturday);

        View dayView;
        for (KitchenInfoResult.KitchenInfoData.KitchenInfo.OpeningTimeData openingTimeData : mBusinessTimeDataList) {
            int weekDay = openingTimeData.getWeekday();

            dayView = null;
            // Weekday 0 is Sunday through 6, Saturday. Any other value leaves dayView null and the
            // entry is skipped, so for example weekday 7 marks no label.
            switch (weekDay) {
                case INDEX_SUNDAY:
                    dayView = sundayView;
                    break;
                case INDEX_MONDAY:
                    dayView = mondayView;
                    break;
                case INDEX_TUESDAY:
                    dayView = tuesdayView;
                    break;
                case INDEX_WEDNESDAY:
                    dayView = wednesdayView;
                    break;
                case INDEX_THURSDAY:
                    dayView = thursdayView;
                    break;
                case INDEX_FRIDAY:
                    dayView = fridayView;
                    break;
                case INDEX_SATURDAY:
                    dayView = saturdayView;
                    break;
            }

            // The tag is set on every matched day whatever its status, so onBusinessTimeClick can
            // map a label back to its weekday. Here a label is only ever set to selected; invalid
            // days keep their default state.
            if (dayView != null) {
                int status = openingTimeData.getStatus();
                if (status == STATUS_VALID) {
                    dayView.setSelected(true);
                }
                dayView.setTag(weekDay);
            }
        }
    }

    /***
     * 渲染开始时间滚轮
     */
    private void renderStartWheelView() {
        // Only the first entry's start is used, because save applies one start and end to every
        // day. The first wheel item found inside the saved string wins: for example, a saved
        // "09:00:00" matches an item "09:00". If nothing matches, the wheel stays where it was.
        String defaultStartTime = mBusinessTimeDataList.get(0).getStart();
        List<String> startWheelTimes = mStartBusinessTimeWheelView.getData();
        for (int i = 0; i < startWheelTimes.size(); i++) {
            if (defaultStartTime.contains(startWheelTimes.get(i))) {
                mStartBusinessTimeWheelView.setItemIndex(i);
                break;
            }
        }
    }

    /***
     * 渲染结束时间滚轮
     */
    private void renderEndWheelView() {
        // The end wheel uses the same contains match as the start wheel, against the first entry's
        // end time.
        String defaultEndTime = mBusinessTimeDataList.get(0).getEnd();
        List<String> endWheelTimes = mEndBusinessTimeWheelView.getData();
        for (int i = 0; i < endWheelTimes.size(); i++) {
            if (defaultEndTime.contains(endWheelTimes.get(i))) {
                mEndBusinessTimeWheelView.setItemIndex(i);
                break;
            }
        }
    }

    /***
     * 自适应星期布局
     */
    private void fitWeekDayLayout() {
        LinearLayout businessTimeLayout = (LinearLayout) findViewById(R.id.layout_business_time_day);
        int dayTextCount = businessTimeLayout.getChildCount();
        // Spreads the spare width across the gaps between labels. For example, a 1080 px screen
        // with 7 labels of 60 px and 30 px padding on each side gives (1080 - 420 - 60) / 6 = 100
        // px per gap. Integer division drops any remainder.
        int marginRight = (DisplayUtils.getWidthPixels() - ResourceUtils.getDimen(R.dimen.business_day_text_size) * dayTextCount - ResourceUtils.getDimen(R.dimen.business_time_day_layout_padding) * 2) / (dayTextCount - 1);

        LogUtils.d(TAG, "marginRight: " + marginRight);

        View view;
        LinearLayout.LayoutParams layoutParams;
        // The last child is skipped, so there is no margin after it. This runs from onCreate
        // before the first layout pass, so changing the params in place takes effect without a
        // requestLayout call.
        for (int i = 0; i < dayTextCount - 1; i++) {
            view = businessTimeLayout.getChildAt(i);
            layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.rightMargin = marginRight;
        }
    }

    /***
     * 营业时间
     */
    public void onBusinessTimeClick(View v) {
        // The label is toggled first so its new state sets the status: selected means STATUS_VALID
        // (0) and deselected means STATUS_INVALID (1).
        v.setSelected(!v.isSelected());

        for (KitchenInfoResult.KitchenInfoData.KitchenInfo.OpeningTimeData openingTimeData : mBusinessTimeDataList) {
            if (openingTimeData == null) {
                continue;
            }

            // The label's tag holds the weekday set in renderWeekDaySelectStatus. Every entry with
            // that weekday is updated, so duplicate entries stay in step.
            if (openingTimeData.getWeekday() == (int) v.getTag()) {
                openingTimeData.setStatus(v.isSelected() ? STATUS_VALID : STATUS_INVALID);
            }
        }
    }

    /***
     * 保存营业时间
     */
    public void onSaveBusinessTimeClick(View v) {
        // The checks run in this order: the time check comes first, so its toast shows even while
        // a wheel is moving. Next, taps during scrolling are dropped without notice. Last comes
        // the open-day check.
        if (!isValidBusinessSelectTime()) {
            PopupUtils.showToast("开始时间不能超过结束时间");
        } else if (mIsScrolling) {
            return;
        } else {
            if (!checkBusinessTime()) {
                // With no open day, "Yes" both saves the times, with every day invalid, and sends
                // closeKitchen. The two requests are sent one after the other, and neither waits
                // for the other's result. "No" only dismisses the dialog.
                new HBaseDialog.Builder(this)
                        .setMessage("没有选择服务日,是否需要关店?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestSaveOpenTime();

                                CookApi.closeKitchen(new RequestCallback<BaseResult>() {
                                    @Override
                                    public void onSuccess(BaseResult result) {
                                        // Only a failed check is reported; a valid result shows
                                        // nothing here.
                                        if (!CookVerifyUtils.isValid(KitchenBusinessTimeSettingActivity.this, result)) {
                                            PopupUtils.showToast(R.string.network_no_connection);
                                        }
                                    }

                                    @Override
                                    public void onFailure(RequestError error) {
                                        PopupUtils.showToast(R.string.network_no_connection);
                                    }
                                });
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                requestSaveOpenTime();
            }
        }
    }

    /**
     * 保存营业时间
     */
    private void requestSaveOpenTime() {
        // Every entry gets the same start and end whatever its status. The values come only from
        // the wheel selection callbacks.
        for (int i = 0; i < mBusinessTimeDataList.size(); i++) {
            mBusinessTimeDataList.get(i).setStart(mSelectStartTime);
            mBusinessTimeDataList.get(i).setEnd(mSelectEndTime);
        }

        Gson gson = new Gson();
        // The whole list is serialized with Gson, including each entry's weekday and status.
        String openTime = gson.toJson(mBusinessTimeDataList);
        LogUtils.d(TAG, "openTime: " + openTime);

        // On a verified success the activity finishes. On a rejected result or a network failure
        // it stays open so the user can try again. Each override calls super first, so the base
        // callback's own handling runs before the toast.
        CookApi.saveOpenTime(openTime, new RequestUiLoadingCallback<BaseResult>(this, "正在保存营业时间") {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                if (CookVerifyUtils.isValid(KitchenBusinessTimeSettingActivity.this, result)) {
                    PopupUtils.showToast("营业时间修改成功");
                    finish();
                } else {
                    PopupUtils.showToast("营业时间修改失败");
                }
            }

            @Override
            public void onFailure(RequestError error) {
                super.onFailure(error);
                PopupUtils.showToast("营业时间修改失败");
            }
        });
    }

    /***
     * 检查是否至少有一天营业
     */
    private boolean checkBusinessTime() {
        // Returns true at the first STATUS_VALID entry. An empty list returns false, which leads
        // save to the close-kitchen prompt.
        boolean hasOpenDay = false;
        for (KitchenInfoResult.KitchenInfoData.KitchenInfo.OpeningTimeData businessTime : mBusinessTimeDataList) {
            if (businessTime.getStatus() == STATUS_VALID) {
                hasOpenDay = true;
                break;
            }
        }

        return hasOpenDay;
    }

    /***
     * 获取选择的营业时间是否有效
     */
    private boolean isValidBusinessSelectTime() {
        boolean isValid = true;

        // Reads fixed positions: "09:30" gives hour "09" and minute "30", and the separator at
        // index 2 is never read.
        String startHourStr = mSelectStartTime.substring(0, 2);
        String startMinuteStr = mSelectStartTime.substring(3, 5);

        String endHourStr = mSelectEndTime.substring(0, 2);
        String endMinuteStr = mSelectEndTime.substring(3, 5);

        int startHour = Integer.parseInt(startHourStr);
        int startMinute = Integer.parseInt(startMinuteStr);

        int endHour = Integer.parseInt(endHourStr);
        int endMinute = Integer.parseInt(endMinuteStr);

        // For example, 09:30 to 10:00 passes on the hour alone and 09:30 to 09:45 passes on the
        // minutes. 09:30 to 09:30 fails because equal times are rejected, and 10:00 to 09:59 fails
        // on the hour. isValid is only returned when the hours are equal and the end minute is
        // later.
        if (endHour > startHour) {
            return true;
        } else if (endHour == startHour) {
            if (startMinute >= endMinute) {
                return false;
            }
        } else {
            return false;
        }

        return isValid;

    }
}
