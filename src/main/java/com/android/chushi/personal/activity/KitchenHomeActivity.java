/*
 * Runs the kitchen home screen: three header counters (dishes to do, today's orders, tomorrow's
 * orders), a two-page income pager and a grid of manager buttons. onCreate builds the views once,
 * and every onResume asks the presenter for fresh home data and the to-do dish list. The presenter
 * answers through the KitchenMainView callbacks, which fill those views and cache the data. The
 * open or closed state lives in mKitchenStatus: a click on the toggle shows a progress dialog and
 * sends the opposite request, and the result callbacks dismiss the dialog and flip the state. A
 * Bluetooth connection event redraws the printer button.
 */
package com.android.chushi.personal.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.ListUtils;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.actionbar.AppBarActivity;
import com.aaron.android.framework.base.adapter.BasePagerAdapter;
import com.aaron.android.framework.base.widget.dialog.HBaseDialog;
import com.aaron.android.framework.utils.DisplayUtils;
import com.aaron.android.framework.utils.PopupUtils;
import com.aaron.android.framework.utils.ResourceUtils;
import com.aaron.android.framework.utils.ViewUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.adapter.TodoCuisineListAdapter;
import com.android.chushi.personal.eventmessage.BluetoothContactSuccessMessage;
import com.android.chushi.personal.eventmessage.MainOrderSelectMessage;
import com.android.chushi.personal.http.result.KitchenMainResult.KitchenMainData;
import com.android.chushi.personal.http.result.KitchenMainResult.KitchenMainData.NotifyData;
import com.android.chushi.personal.http.result.OpenKitchenResult;
import com.android.chushi.personal.http.result.OpenKitchenResult.OpenData;
import com.android.chushi.personal.http.result.ToDoDishesResult;
import com.android.chushi.personal.http.result.ToDoDishesResult.TodoCuisineData;
import com.android.chushi.personal.http.result.ToDoDishesResult.TodoCuisineData.CuisineData;
import com.android.chushi.personal.mvp.presenter.KitchenMainPresenter;
import com.android.chushi.personal.mvp.view.KitchenMainView;
import com.android.chushi.personal.storage.Preference;
import com.android.chushi.personal.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 厨房首页
 * 
 */
public class KitchenHomeActivity extends AppBarActivity implements View.OnClickListener,
		KitchenMainView {

	// 待做按钮、今日订单按钮、明日订单按钮
	private View mToDoButton, mTodayButton, mTomorrowButton;
	// 通知内容
	private TextView mNoticeTextView;
	// 待做数量、今天订单数量、明天订单数量
	private TextView mTodoCountTextView, mTodayCountTextView, mTomorrowCountTextView;
	// 操作按钮的宽高
	private int mKitchenManagerButtonWidth;
	// 今天收入，明天收入
	private TextView mTodayIncomeTextView, mTomorrowIncomeTextView;
	// viewpager
	private ViewPager mViewPager;
	// 打开厨房状态
	private TextView mOpenCloseKitchenTextView;
	// 打开关闭厨房icon
	private View mOpenCloseKitchenIconView;
	// 当前厨房状态
	private int mKitchenStatus = OPEN_KITCHEN;

	/**
	 * Created lazily by whichever request method runs first; every request method checks for null,
	 * so all of them share one presenter.
	 */
	private KitchenMainPresenter mKitchenMainPresenter;

	// 待做的菜
	private List<CuisineData> mTodoCuisineDatas = new ArrayList<CuisineData>();

	// 待做菜的dialog
	private HBaseDialog mTodoCuisineListDialog;

	/**
	 * Last home data delivered by the server, or null until the first non-null callback; the
	 * notice click reads its notify data.
	 */
	private KitchenMainData mKitchenMainData;

	// 更新厨房状态dialog
	private ProgressDialog mToggleKitchenStatusDialog;
	// 点状icon
	private CirclePageIndicator mCirclePageIndicator;

	/**
	 * Same codes as the server's open status; initKitchenStatus and the toggle callbacks compare
	 * against them.
	 */
	public static final int OPEN_KITCHEN = 0;
	public static final int CLOSE_KITCHEN = 1;

	// 打印
	private TextView mPrintTextView;
	private View mPrintIconView;
	/**
	 * Kept as a field because setBluetoothView redraws this button on every resume and on each
	 * Bluetooth event.
	 */
	private View printerConnectView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initAppBar and initViews must finish before onResume, because the presenter callbacks
		// write straight into the views found here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kitchen_home);
		initAppBar();
		initViews();
	}

	private void initViews() {
		mNoticeTextView = (TextView) findViewById(R.id.textview_kitchen_home_notice);

		mNoticeTextView.setOnClickListener(this);

		HBaseDialog.Builder builder = new HBaseDialog.Builder(this);
		builder.setTitle("今日待烧的菜");
		builder.setMessage("暂无");
		mTodoCuisineListDialog = builder.create();

		// initKitchenManagerButtons must run after the header and pager setup is independent of
		// it, but it must find the open/close label before initKitchenStatus writes to it, which
		// it does internally.
		initHeaderButtons();

		initViewPager();

		initKitchenManagerButtons();

	}

	/**
	 * 展示今日待做菜品
	 */
	private void showTodoCuisineListDialog() {
		// Builds a new dialog on every click so it always shows the latest mTodoCuisineDatas; an
		// empty list gets only a message and no button.
		HBaseDialog.Builder builder = new HBaseDialog.Builder(
				this);
		builder.setTitle(getString(R.string.dialog_title_todo_cuisine));
		if (ListUtils.isEmpty(mTodoCuisineDatas)) {
			builder.setMessage(getString(R.string.has_no_todo_cuisine));
			builder.show();

		}else {
			builder.setPositiveButton(
					getString(R.string.dialog_know),new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					} );


			// The non-empty case shows the dishes in a ListView inside a custom view, with a
			// button that just dismisses the dialog.
			View customView = View.inflate(this,R.layout.todo_cuisine_dialog_listview,null);
			ListView listView = (ListView)customView.findViewById(R.id.dialog_cuisine_listView);
			TodoCuisineListAdapter adapter = new TodoCuisineListAdapter(this);
			adapter.setData(mTodoCuisineDatas);
			listView.setAdapter(adapter);
			builder.setCustomView(customView);
			builder.show();
		}
	}

	/**
	 * 展示更新厨房dialog
	 */
	private void showUpdateKitchenStatusDialog() {
		// The progress dialog is created once and reused; the isShowing check stops repeated taps
		// from showing it twice.
		if (mToggleKitchenStatusDialog == null) {
			mToggleKitchenStatusDialog = new ProgressDialog(this);
		}
		if (!mToggleKitchenStatusDialog.isShowing()) {
			mToggleKitchenStatusDialog.show();
		}
	}

	/**
	 * 取消更新厨房dialog
	 */
	private void dismissUpdateKitchenStatusDialog() {
		// The null check matters because a network failure can arrive before any toggle has
		// created the dialog.
		if (mToggleKitchenStatusDialog != null && mToggleKitchenStatusDialog.isShowing()) {
			mToggleKitchenStatusDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so changes made elsewhere (kitchen name, printer
		// connection) appear without a restart.
		requestKitchenHomeData();
		requestTodoCuisineList();
		setBluetoothView();
		setTitle(Preference.getKitchenName());
	}

	/**
	 * 初始化操作按钮
	 */
	private void initKitchenManagerButtons() {
		View kitchenManagerView = findViewById(R.id.kitchen_manager);
		View orderStatisticsView = findViewById(R.id.order_statistics);
		View kitchenNoticeView = findViewById(R.id.kitchen_notice);
		View dishManagerView = findViewById(R.id.dish_manager);
		View incomeStatisticsView = findViewById(R.id.income_statistics);
		View openKitchenView = findViewById(R.id.open_close_kitchen);
		printerConnectView = findViewById(R.id.printer_connect);
		View buyMaterialView = findViewById(R.id.buy_material);

		kitchenManagerView.setOnClickListener(this);
		orderStatisticsView.setOnClickListener(this);
		kitchenNoticeView.setOnClickListener(this);
		dishManagerView.setOnClickListener(this);
		incomeStatisticsView.setOnClickListener(this);
		openKitchenView.setOnClickListener(this);
		printerConnectView.setOnClickListener(this);
		buyMaterialView.setOnClickListener(this);

		// Cell size is one third of the screen width minus a split line, e.g. 1080 px wide with a
		// 2 px line gives 360.0 - 2 = 358. It must be set before any initKitchenManagerButton
		// call, because that method copies it into the button height.
		mKitchenManagerButtonWidth = (int) (DisplayUtils.getWidthPixels() / 3.0F
				- ResourceUtils.getDimen(R.dimen.split_line_width_height));

		initKitchenManagerButton(kitchenManagerView, R.drawable.kitchen_button_kitchen,
				getString(R.string.kitchen_button_kitchen));
		initKitchenManagerButton(orderStatisticsView, R.drawable.kitchen_button_order_statistics,
				getString(R.string.kitchen_button_order_statistics));
		initKitchenManagerButton(kitchenNoticeView, R.drawable.kitchen_button_notice,
				getString(R.string.kitchen_button_notice));
		initKitchenManagerButton(dishManagerView, R.drawable.kitchen_button_dish_manager,
				getString(R.string.kitchen_button_dish_manager));
		initKitchenManagerButton(incomeStatisticsView,
				R.drawable.kitchen_button_income_statistics,
				getString(R.string.kitchen_button_income_statistics));
		initKitchenManagerButton(openKitchenView,
				R.drawable.kitchen_button_kitchen_open_kitchen,
				getString(R.string.kitchen_button_kitchen_open_kitchen));
		// Found after the generic setup so initKitchenStatus can later replace the label with the
		// open or close wording.
		mOpenCloseKitchenTextView = (TextView) openKitchenView
				.findViewById(R.id.textview_kitchen_manager_name);
		mOpenCloseKitchenIconView = openKitchenView.findViewById(R.id.image_kitchen_manager_icon);

		mPrintTextView = (TextView) printerConnectView
				.findViewById(R.id.textview_kitchen_manager_name);
		mPrintIconView = printerConnectView.findViewById(R.id.image_kitchen_manager_icon);

		initKitchenManagerButton(buyMaterialView,
				R.drawable.kitchen_button_kitchen_buy_material,
				getString(R.string.kitchen_button_kitchen_buy_material));

		// The screen assumes the kitchen is open until updateKitchenMainViews supplies the
		// server's status.
		initKitchenStatus(OPEN_KITCHEN);

	}


	/**
	 * Picks the icon and label from the stored connection flag and reuses
	 * initKitchenManagerButton, which also resets the button height.
	 */
	private void setBluetoothView(){
         boolean  isConnect = Preference.getBlueBoothConnect();
		 if (isConnect){
		 	initKitchenManagerButton(printerConnectView,
					R.drawable.kitchen_button_bluetooth_has_connect,
					getString(R.string.kitchen_button_kitchen_printer_contact));
		 }else {
		 	initKitchenManagerButton(printerConnectView,
					R.drawable.kitchen_button_bluetooth_no_connect,
					getString(R.string.kitchen_button_kitchen_printer));
		 }
	}

	/**
	 * 获取厨房信息
	 */
	private void requestKitchenHomeData() {
		if (mKitchenMainPresenter == null) {
			mKitchenMainPresenter = new KitchenMainPresenter(this, this);
		}
		mKitchenMainPresenter.kitchenMain();
	}

	/**
	 * 获取待做菜品列表
	 */
	private void requestTodoCuisineList() {
		if (mKitchenMainPresenter == null) {
			mKitchenMainPresenter = new KitchenMainPresenter(this, this);
		}
		mKitchenMainPresenter.todoCuisine();
	}

	/**
	 * 更新厨房是否打开button
	 */
	private void toggleKitchenStatus() {
		// CLOSE_KITCHEN becomes OPEN_KITCHEN; any other value, open or unknown, becomes
		// CLOSE_KITCHEN.
		initKitchenStatus(mKitchenStatus == CLOSE_KITCHEN ? OPEN_KITCHEN : CLOSE_KITCHEN);
	}

	/**
	 * The label names the action on offer: a closed kitchen shows the open text and vice versa. A
	 * value other than the two codes leaves the label unchanged but is still stored.
	 */
	private void initKitchenStatus(int status) {
		if (status == CLOSE_KITCHEN) {
			mOpenCloseKitchenTextView.setText(R.string.open_kitchen);
		} else if (status == OPEN_KITCHEN) {
			mOpenCloseKitchenTextView.setText(R.string.close_kitchen);
		}
		mKitchenStatus = status;
		LogUtils.d(TAG,
				"kitchen status : " + mOpenCloseKitchenTextView.getText().toString());
	}

	/**
	 * 初始化操作按钮
	 * 
	 * @param view
	 * @param iconResId
	 *            icon
	 * @param text
	 *            按钮内容
	 */
	private void initKitchenManagerButton(View view, int iconResId, String text) {
		View iconView = view.findViewById(R.id.image_kitchen_manager_icon);
		TextView titleView = (TextView) view.findViewById(R.id.textview_kitchen_manager_name);
		ViewUtils.setBackground(iconView, ResourceUtils.getDrawable(iconResId));
		titleView.setText(text);
		// The cast needs the button's parent to be a LinearLayout; the height is changed in place
		// on the existing params object.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		layoutParams.height = mKitchenManagerButtonWidth;
	}

	private void initHeaderButtons() {
		mToDoButton = findViewById(R.id.view_kitchen_home_to_do);
		mTodayButton = findViewById(R.id.view_kitchen_home_today);
		mTomorrowButton = findViewById(R.id.view_kitchen_home_tomorrow);

		mToDoButton.setOnClickListener(this);
		mTodayButton.setOnClickListener(this);
		mTomorrowButton.setOnClickListener(this);

		initHeaderButton(mToDoButton, getString(R.string.kitchen_home_to_do));
		initHeaderButton(mTodayButton, getString(R.string.kitchen_home_today));
		initHeaderButton(mTomorrowButton, getString(R.string.kitchen_home_tomorrow));

		mTodoCountTextView = (TextView) mToDoButton.findViewById(R.id.textview_button_count);
		mTodayCountTextView = (TextView) mTodayButton.findViewById(R.id.textview_button_count);
		mTomorrowCountTextView = (TextView) mTomorrowButton.findViewById(R.id.textview_button_count);
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		// Page order is today's income then tomorrow's; the indicator is bound after the adapter
		// is set so it can read the page count.
		mViewPager = (ViewPager) findViewById(R.id.viewpager_kitchen_home);
		List<View> views = new ArrayList<View>();

		View todayIncomeView = buildPagerItemView(
				getString(R.string.kitchen_home_today_income));
		View tomorrowIncomeView = buildPagerItemView(
				getString(R.string.kitchen_home_tomorrow_income));

		mTodayIncomeTextView = (TextView) todayIncomeView.findViewById(R.id.textview_income);
		mTomorrowIncomeTextView = (TextView) tomorrowIncomeView.findViewById(R.id.textview_income);

		views.add(todayIncomeView);
		views.add(tomorrowIncomeView);

		BasePagerAdapter pagerAdapter = new BasePagerAdapter(views);
		mViewPager.setAdapter(pagerAdapter);
		mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
		mCirclePageIndicator.setViewPager(mViewPager);
	}

	private void initHeaderButton(View view, String title) {
		TextView titleTextView = (TextView) view.findViewById(R.id.textview_button_title);
		titleTextView.setText(title);
	}

	private View buildPagerItemView(String title) {
		View view = View.inflate(this, R.layout.layout_kitchen_header_pager_item, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.textview_income_title);
		titleTextView.setText(title);
		return view;
	}

	private void initAppBar() {
		setTitle(Preference.getKitchenName());
		setLeftIcon(0);
		showRightMenu(getString(R.string.kitchen_main_menu_message), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				KitchenHomeActivity.this.startActivity(SystemMessageActivity.class);
			}
		});
	}

	/**
	 * 关闭或打开厨房
	 */
	private void requestToggleKitchenOpenStatus() {
		// The request follows the current state, so a closed kitchen sends open and an open
		// kitchen sends close; the dialog is dismissed by updateKitchenOpen,
		// updateKitchenOpenStatus or handleNetworkFailure.
		if (mKitchenMainPresenter == null) {
			mKitchenMainPresenter = new KitchenMainPresenter(this, this);
		}
		showUpdateKitchenStatusDialog();
		if (mKitchenStatus == CLOSE_KITCHEN) {
			mKitchenMainPresenter.openKitchen();
		} else if (mKitchenStatus == OPEN_KITCHEN) {
			mKitchenMainPresenter.closeKitchen();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textview_kitchen_home_notice:
			// The notice screen opens only when data has arrived and the notice content is
			// non-empty; a missing creation time is passed as an empty string.
			if (mKitchenMainData != null) {
				NotifyData notifyData = mKitchenMainData.getNotify();
				if (notifyData != null) {
					String notifyTitle = notifyData.getTitle();
					String notifyContent = notifyData.getContent();
					if(!StringUtils.isEmpty(notifyContent)) {
						Intent intent = new Intent(this, SystemNoticeActivity.class);
						intent.putExtra("title", notifyTitle);
						intent.putExtra("content", notifyContent);
						intent.putExtra("time",
								StringUtils.isEmpty(notifyData.getCreateTime()) ? "" : notifyData.getCreateTime());
						startActivity(intent);
					}
				}
			}
			break;
		case R.id.view_kitchen_home_to_do:
			showTodoCuisineListDialog();
			break;
		case R.id.view_kitchen_home_today:
			// Today and tomorrow buttons post an event carrying a tab key instead of starting a
			// screen.
			postEvent(new MainOrderSelectMessage("todayOrder"));
			break;
		case R.id.view_kitchen_home_tomorrow:
			postEvent(new MainOrderSelectMessage("tomorrowOrder"));
			break;
		case R.id.kitchen_manager:
			startActivity(KitchenManagerActivity.class);
			break;
		case R.id.order_statistics:
			startActivity(KitchenOrderStatisticsActivity.class);
			break;
		case R.id.kitchen_notice:
			startActivity(KitchenNoticeActivity.class);
			break;
		case R.id.dish_manager:
			startActivity(DishesManagerActivity.class);
			break;
		case R.id.income_statistics:
			startActivity(KitchenIncomeActivity.class);
			break;
		case R.id.open_close_kitchen:
			requestToggleKitchenOpenStatus();
			break;
		case R.id.printer_connect:
			startActivity(BlueBoothActivity.class);
			break;
		case R.id.buy_material:
			startActivity(KitchenBuyMaterialActivity.class);
			break;
		}
	}

	@Override
	public void updateKitchenMainViews(KitchenMainData kitchenMainData) {

		if(kitchenMainData != null) {
			mKitchenMainData = kitchenMainData;
			// Data is cached before the views are filled so a later notice click sees the same
			// data.
			mTodoCountTextView.setText(kitchenMainData.getAllPrepareToday());
			mTodayCountTextView.setText(kitchenMainData.getAllOrderToday());
			mTomorrowCountTextView.setText(kitchenMainData.getAllOrderTomorrow());
			// Income values are converted with String.valueOf before display.
			mTodayIncomeTextView.setText(String.valueOf(kitchenMainData.getIncomeToday()));
			mTomorrowIncomeTextView.setText(String.valueOf(kitchenMainData.getIncomeTomorrow()));
			NotifyData notifyData = kitchenMainData.getNotify();
			// With no notify data the notice text keeps whatever it showed before; empty content
			// shows the no-notice string.
			if(notifyData != null) {
				String noticeMessage = notifyData.getContent();
				mNoticeTextView.setText(StringUtils.isEmpty(noticeMessage) ? getString(R.string.no_notice) : noticeMessage);
			}
			// The server's status overrides the local one, including the initial OPEN_KITCHEN
			// default.
			initKitchenStatus(kitchenMainData.getOpenStatus());
		}
	}

	@Override
	public void updateKitchenOpenStatus(int openStatus) {
		// The local state flips whatever openStatus says; a success toast appears only when the
		// reported status is CLOSE_KITCHEN.
		dismissUpdateKitchenStatusDialog();
		if (openStatus == CLOSE_KITCHEN) {
			PopupUtils.showToast(getString(R.string.kitchen_close_success));
		}
		toggleKitchenStatus();
	}

	@Override
	public void updateKitchenOpen(OpenKitchenResult result) {
		dismissUpdateKitchenStatusDialog();
		if (result != null) {
			OpenData openData = result.getData();
			// A null data block or errType 0 counts as success and flips the state. errType 1
			// opens personal info editing with flag "1", errType 2 opens dish management, and any
			// non-zero errType shows the failure toast and leaves the state unchanged.
			if (openData == null || openData.getErrType() == 0) {
				PopupUtils.showToast(getString(R.string.kitchen_open_success));
				toggleKitchenStatus();
			} else {
				int errType = openData.getErrType();
				if(errType == 1) {
					Intent intent = new Intent(this, KitchenPersonalInfoActivity.class);
					intent.putExtra("intent_key_edit_person_info", "1");
					startActivity(intent);
				} else if (errType ==2) {
					startActivity(DishesManagerActivity.class);
				}
				PopupUtils.showToast(getString(R.string.kitchen_open_fail));
			}
		}
	}

	@Override
	public void updateTodoCuisineData(ToDoDishesResult result) {
		// A null result or data block leaves the previous list in place.
		if (result != null) {
			TodoCuisineData todoCuisineData = result.getTodoCuisineData();
			if (todoCuisineData != null) {
				if (ListUtils.isEmpty(todoCuisineData.getCuisine())) {
					// The list is replaced rather than cleared, with an empty list in place of a
					// null or empty server list, so showTodoCuisineListDialog never sees null.
					mTodoCuisineDatas = new ArrayList<CuisineData>();
				} else {
					// Copying into a new ArrayList detaches the cached list from the result
					// object.
					mTodoCuisineDatas = new ArrayList<CuisineData>(todoCuisineData.getCuisine());
				}
			}
		}
	}

	@Override
	public void handleNetworkFailure() {
		// Also dismisses the toggle dialog so a failed open or close does not leave it spinning;
		// mKitchenStatus is not changed.
		PopupUtils.showToast(R.string.network_no_connection);

		dismissUpdateKitchenStatusDialog();
	}

	@Override
	protected boolean isEventTarget() {
		// Returns true so the base activity treats this screen as an event receiver, which onEvent
		// below relies on.
		return true;
	}

	/**
	 * Redraws the printer button from the stored connection flag after a successful Bluetooth
	 * connection.
	 */
	public void onEvent(BluetoothContactSuccessMessage message) {
		setBluetoothView();
	}
}
