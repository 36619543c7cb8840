/*
 * Lists materials as rows with an image, name, description, price and plus/minus controls for
 * choosing how many to order. The Context given to the constructor must implement
 * DishChangedListener, and every add or reduce click goes to it through an
 * OrderButtonClickListener made for that bind. canMakeOrder decides whether rows get working
 * controls, and it is read each time a row binds. An add click reports the price view's window
 * position together with the item. A reduce click first lowers the item's selected count itself,
 * then reports the item.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.data.Material;

public class MaterielAdapter extends HBaseAdapter<Material> {

	private Context context;

	/**
	 * Taken from the constructor's Context by a cast, and shared by all rows as the receiver of
	 * their add and remove events.
	 */
	private DishChangedListener dishChangedListener;
	/**
	 * Defaults to false, which disables the add button. Changing it does not refresh the list, so
	 * only rows bound afterwards pick up the new value.
	 */
	private boolean canMakeOrder;

	public MaterielAdapter(Context context) {
		super(context);
		// The cast fails at construction: a Context that does not implement DishChangedListener
		// throws a ClassCastException whose message names the context's class.
		try {
			dishChangedListener = (DishChangedListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.getClass().getName()
					+ " must implements DishChangedListener");
		}
		this.context = context;
	}

	public void setCanMakeOrder(boolean canMakeOrder) {
		this.canMakeOrder = canMakeOrder;
	}

	@Override
	protected BaseViewHolder<Material> createViewHolder() {
		return new MaterielViewHolder();
	}

	class MaterielViewHolder extends BaseViewHolder<Material> {
		HImageView mMaterielHImageView;
		TextView mMaterielName;
		TextView mMaterielExplain;
		TextView mMaterielMoney;
		ImageView mAddImage;
		ImageView mReduceImage;
		TextView mNumberTextView;
		View mRootView;

		@Override
		public View inflateItemView() {

			mRootView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_materiel_list, null);

			mMaterielHImageView = (HImageView) mRootView
					.findViewById(R.id.materiel_image);
			mMaterielName = (TextView) mRootView
					.findViewById(R.id.materiel_list_name);
			mMaterielExplain = (TextView) mRootView
					.findViewById(R.id.materiel_list_explain);
			mMaterielMoney = (TextView) mRootView
					.findViewById(R.id.materiel_money);
			mAddImage = (ImageView) mRootView.findViewById(R.id.add_image);
			mReduceImage = (ImageView) mRootView.findViewById(R.id.reduce_image);
			mNumberTextView = (TextView) mRootView
					.findViewById(R.id.materiel_buy_number);
			return mRootView;
		}

		@Override
		public void bindViews(Material object) {
			// A new listener is made on every bind. It is attached only when ordering is allowed,
			// and its position, item and anchor are filled in at the end of this method. This is
			// early enough, because it reads them only on click.
			OrderButtonClickListener btnClickListener = new OrderButtonClickListener();
			String imageUrl = object.getImg();
			// A null or empty URL makes no image request.
			if (!StringUtils.isEmpty(imageUrl)) {
				HImageLoaderSingleton.getInstance().requestImage(
						mMaterielHImageView, imageUrl);
			}
			mMaterielName.setText(object.getName());
			mMaterielExplain.setText(object.getDescription());
			mMaterielMoney.setText(object.getOriginalPrice());

			mAddImage.setTag(object);
			mReduceImage.setTag(object);
			
			// Remaining stock caps the selection: when the selected count equals it, the add
			// button stays visible but is disabled.
			int remainNum = object.getRestStock();
			
			// There are three display states when ordering is allowed. Zero selected shows only
			// the add button. A count equal to the stock shows the minus button and the number,
			// with add disabled. Any other count shows all three. For example, with stock 3,
			// selecting 3 disables add, while selecting 2 keeps it enabled.
			if (canMakeOrder) {
				mAddImage.setEnabled(canMakeOrder);

				// Add is re-enabled here first, so a recycled row that was disabled at full stock
				// recovers when its count drops.
				int selectedOrderNum = object.getSelectedOrderNum();
				if(selectedOrderNum == 0){
					mReduceImage.setVisibility(View.INVISIBLE);
					mNumberTextView.setVisibility(View.INVISIBLE);
					mAddImage.setVisibility(View.VISIBLE);
				}else if (selectedOrderNum == remainNum) {
					mReduceImage.setVisibility(View.VISIBLE);
					mNumberTextView.setVisibility(View.VISIBLE);
					mNumberTextView.setText(String.valueOf(object.getSelectedOrderNum()));
					mAddImage.setEnabled(false);
				} else {
					mReduceImage.setVisibility(View.VISIBLE);
					mNumberTextView.setVisibility(View.VISIBLE);
					mAddImage.setVisibility(View.VISIBLE);
					mNumberTextView.setText(String.valueOf(object.getSelectedOrderNum()));
				}
				mReduceImage.setOnClickListener(btnClickListener);
				mAddImage.setOnClickListener(btnClickListener);
			} else {
				mAddImage.setEnabled(canMakeOrder);
			}

			btnClickListener.setPosition(mPosition);
			btnClickListener.setData(object);
			// The price view is the anchor whose window position onDishAdded receives.
			btnClickListener.setItemViewRoot(mMaterielMoney);
		}

	}

	/**
	 * Holds one row's position, item and anchor view, and dispatches by the clicked view's id.
	 */
	class OrderButtonClickListener implements android.view.View.OnClickListener {
		private int position;

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		Material data;

		public void setData(Material data) {
			this.data = data;
		}

		View itemViewRoot;

		public void setItemViewRoot(View view) {
			this.itemViewRoot = view;
		}

		/**
		 * 获取父元素view的位置
		 */
		private int[] getItemViewRootLocation() {
			int[] loc = new int[2];
			itemViewRoot.getLocationInWindow(loc);
			loc[0] = loc[0] + itemViewRoot.getWidth();
			return loc;
		}

		@Override
		public void onClick(View v) {
			// The count is read before the switch, and only the reduce branch changes it. An add
			// leaves the count for the listener to update.
			int selNum = data.getSelectedOrderNum();
			switch (v.getId()) {
			case R.id.add_image:
				dishChangedListener.onDishAdded(getItemViewRootLocation(), data);
				break;
			case R.id.reduce_image:
				// The count never goes below zero. At zero, a reduce click does nothing and the
				// listener is not called.
				if (selNum > 0) {
					data.setSelectedOrderNum(--selNum);
					dishChangedListener.onDishRemove(data);
				}
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Must be implemented by the adapter's Context. onDishAdded gets the anchor's window location
	 * and the item. onDishRemove gets the item after its selected count has already been lowered.
	 */
	public interface DishChangedListener {

		void onDishAdded(int[] location, Material data);

		void onDishRemove(Material data);

	}

}
