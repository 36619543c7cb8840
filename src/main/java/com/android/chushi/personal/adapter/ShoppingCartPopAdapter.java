/*
 * Lists the materials in a shopping-cart popup, one row per item, each with its name, selected
 * count, line total and add and minus buttons. The context passed in must implement
 * ShoppingDishChangedListener. A click on a row's button changes that item's selected count,
 * reports it through the listener and refreshes the list. setCanBuy sets a flag that bindViews
 * reads to decide whether adding is enabled and which controls show.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aaron.android.framework.base.widget.listview.HBaseAdapter;
import com.aaron.android.framework.utils.PopupUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.result.data.Material;

import java.math.BigDecimal;

public class ShoppingCartPopAdapter extends HBaseAdapter<Material> {
	private ShoppingDishChangedListener dishChangedListener;
	private Context ctx;
	private boolean canMakeOrder;
	public ShoppingCartPopAdapter(Context context) {
		super(context);
		// The cast makes a context that lacks the listener fail at construction, with a message
		// naming its class, instead of at the first click.
		try {
			dishChangedListener = (ShoppingDishChangedListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.getClass().getName() + " must implements ShoppingDishChangedListener");
		}
		ctx = context;
	}
	
	/**
	 * Only warns and changes nothing: once the selected count reaches or passes the rest stock,
	 * for example 5 selected with 5 in stock, it shows a toast with that limit.
	 */
	public void onDishAdded(Material data) {
		int riceNum = data.getSelectedOrderNum();
		// 限制提示
		if(riceNum >= data.getRestStock()){
			PopupUtils.showToast("单个最多只能购买"+data.getRestStock()+"份");
		}
		
	}

	public interface ShoppingDishChangedListener {
		public void onShoppingDishAdded(Material data);

		public void onShoppingDishRemove(Material data);
	}

	@Override
	protected BaseViewHolder<Material> createViewHolder() {
		return new MaterielViewHolder();
	}

	class MaterielViewHolder extends BaseViewHolder<Material> {
		private TextView dishNameText;

		private TextView priceText;

		private TextView orderNumText;

		private ImageView mReduceImage;
		private ImageView mAddImage;

		private View contentView;

		@Override
		public View inflateItemView() {
			// Inflating against mParentView with false gives the row the parent's layout params
			// without attaching it.
			contentView = LayoutInflater.from(ctx).inflate(R.layout.shopping_cart_list_item, mParentView, false);
			dishNameText = (TextView) contentView.findViewById(R.id.dishNameText);
			priceText = (TextView) contentView.findViewById(R.id.priceText);
			orderNumText = (TextView) contentView.findViewById(R.id.orderNumText);
			mReduceImage = (ImageView) contentView.findViewById(R.id.minusImage);
			mAddImage = (ImageView) contentView.findViewById(R.id.addImage);
			return contentView;
		}

		@Override
		public void bindViews(Material object) {
			// A new listener on each bind ties both buttons to this row's current item, so a
			// reused holder acts on the item it now shows.
			ButtonClickListener btnClickListener = new ButtonClickListener();

			dishNameText.setText(object.getName());
			int num = object.getSelectedOrderNum();
			// The price string must parse as a decimal, or this throws. For example, "12.5" with 3
			// selected shows "¥ 37.5"; the product is exact, so no float noise shows.
			float tPrice = new BigDecimal(object.getOriginalPrice()).multiply(new BigDecimal(num)).floatValue();

			orderNumText.setText(num + "");
			priceText.setText("¥ " + tPrice);
			
			int remainNum = object.getRestStock();
			
			// With ordering allowed there are three cases. With 3 in stock, 0 selected hides minus
			// and the count, 3 selected disables add, and 2 selected shows all three controls.
			if(canMakeOrder){
				// Enabling add first undoes a disable left by an earlier bind of this holder.
				mAddImage.setEnabled(canMakeOrder);
				int selectedOrderNum = object.getSelectedOrderNum();
				if(selectedOrderNum == 0){
					mReduceImage.setVisibility(View.INVISIBLE);
					orderNumText.setVisibility(View.INVISIBLE);
					mAddImage.setVisibility(View.VISIBLE);
				}else if(selectedOrderNum == remainNum){
					mReduceImage.setVisibility(View.VISIBLE);
					orderNumText.setVisibility(View.VISIBLE);
					orderNumText.setText(String.valueOf(object.getSelectedOrderNum()));
					mAddImage.setEnabled(false);
				}else{
					mReduceImage.setVisibility(View.VISIBLE);
					orderNumText.setVisibility(View.VISIBLE);
					mAddImage.setVisibility(View.VISIBLE);
					orderNumText.setText(String.valueOf(object.getSelectedOrderNum()));
				}
				
			}else{
				// Without ordering, only add is disabled, and visibility is left as the last bind
				// set it.
				mAddImage.setEnabled(canMakeOrder);
			}

			btnClickListener.setData(object);
			mReduceImage.setOnClickListener(btnClickListener);
			mAddImage.setOnClickListener(btnClickListener);

		}
	}

	class ButtonClickListener implements View.OnClickListener {

		private Material data;

		public void setData(Material data) {
			this.data = data;
		}

		/**
		 * Add raises the count by one with no stock check here. Minus lowers it, but not below
		 * zero. The listener hears of each change before the list refreshes.
		 */
		@Override
		public void onClick(View v) {
			int selectedOrderNum = data.getSelectedOrderNum();

			switch (v.getId()) {
			case R.id.addImage: {
				data.setSelectedOrderNum(++selectedOrderNum);
				dishChangedListener.onShoppingDishAdded(data);
				notifyDataSetChanged();
			}
				break;

			case R.id.minusImage: 
			{
				if(--selectedOrderNum < 0){
					selectedOrderNum = 0;
				}
				data.setSelectedOrderNum(selectedOrderNum);
				dishChangedListener.onShoppingDishRemove(data);
				if(selectedOrderNum == 0){
					// At zero the item is removed from the data list by object, so its row
					// disappears on the refresh that follows.
					getDataList().remove(data);
				}
				notifyDataSetChanged();
			}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置购物车是否可以购物的状态
	 * 
	 * @param canBuy
	 */
	public void setCanBuy(boolean canBuy) {
		canMakeOrder = canBuy;
	}

}
