/*
 * Backs a grid of at most four slots, in which a single "add" placeholder sits last while there is
 * room. addData inserts new images before the placeholder, and once the list is full it swaps the
 * placeholder for the new image; removeData brings the placeholder back. A row shows an in-memory
 * bitmap, the placeholder drawable, or an image loaded from a URL that is saved to a file, with
 * the path recorded on the item. getSelectedImageList returns every slot except the placeholder.
 */
package com.android.chushi.personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aaron.android.codelibrary.imageloader.ImageLoaderCallback;
import com.aaron.android.codelibrary.utils.LogUtils;
import com.aaron.android.codelibrary.utils.StringUtils;
import com.aaron.android.framework.code.imageloader.HImageLoaderSingleton;
import com.aaron.android.framework.code.imageloader.HImageView;
import com.aaron.android.framework.utils.DisplayUtils;
import com.android.chushi.personal.R;
import com.android.chushi.personal.http.upload.UploadImagesUtil;

import java.util.ArrayList;
import java.util.List;

public class OnsitePublishImageAdapter extends BaseAdapter {

    /**
     * 最大显示的内容
     */
    private static final int MAX_ITEM = 4;

    private Context context;
    private List<CommentImageData> dataList;
    private LayoutInflater inflater;
    /**
     * The one placeholder instance. It is found by identity, since CommentImageData does not
     * override equals.
     */
    private CommentImageData addImageData;
    private int addResId = R.drawable.add_image_default;

    public OnsitePublishImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        addImageData = new CommentImageData(CommentImageData.ITEM_TYPE_ADD);
        addImageData.setImageResId(addResId);
        dataList = new ArrayList<CommentImageData>();
        dataList.add(addImageData);
    }

    /**
     * For example, [A, B, add] becomes [A, B, C, add]. The next add finds four slots including the
     * placeholder and gives [A, B, C, D]. Any further add, with four slots and no placeholder,
     * changes nothing but still notifies.
     */
    public void addData(CommentImageData data) {
        if (dataList.size() == MAX_ITEM) {
            if (dataList.contains(addImageData)) {
                dataList.remove(addImageData);
                dataList.add(data);
            }
        } else {
            // Inserting at size - 1 keeps the placeholder last.
            dataList.add(dataList.size() - 1, data);
        }

        notifyDataSetChanged();
    }

    /**
     * Removing B from the full [A, B, C, D] gives [A, C, D, add], so the add slot returns at the
     * end. In any other case the item is simply removed, and removing an item not in the list does
     * nothing.
     */
    public void removeData(CommentImageData data) {
        if (dataList.size() == MAX_ITEM && !dataList.contains(addImageData)) {
            dataList.remove(data);
            dataList.add(addImageData);
        } else {
            dataList.remove(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Builds a new list each call and skips the placeholder by reference, so callers get only real
     * images.
     */
    public List<CommentImageData> getSelectedImageList() {
        List<CommentImageData> list = new ArrayList<CommentImageData>();
        for (CommentImageData data : dataList) {
            if (data != addImageData) {
                list.add(data);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CommentImageData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        RemoveImageClickListener removeImageClickListener ;
        final CommentImageData imageData = dataList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            removeImageClickListener = new RemoveImageClickListener();
            convertView = inflater.inflate(R.layout.comment_image_item, parent, false);
            holder.commentImageView = (HImageView) convertView.findViewById(R.id.commentImageView);
            holder.removeImageView = (ImageView) convertView.findViewById(R.id.removeImageView);
            // The image is made square, half of the screen width less 36dp. For example, a 1080px
            // screen at density 3 gives (1080 - 108) / 2 = 486px per side. This is done only when
            // a row is inflated.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.commentImageView.getLayoutParams();
            int screenWidth = DisplayUtils.getWidthPixels();
            int blankWith = DisplayUtils.dp2px(36);
            imageWith = (screenWidth - blankWith) / 2;
            layoutParams.width = imageWith;
            layoutParams.height = imageWith;
            convertView.setTag(holder);
            // The holder uses the plain tag, so the remove listener is stored under a resource-id
            // key on the same view.
            convertView.setTag(R.id.remove_comment_image_listener, removeImageClickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            removeImageClickListener = (RemoveImageClickListener) convertView.getTag(R.id.remove_comment_image_listener);
        }

        // A reused row's listener is pointed at this position's item, so the remove button always
        // removes what the row currently shows.
        removeImageClickListener.setImageData(imageData);
        int itemType = imageData.getItemType();
        // The item type chooses the source. SHOW draws the stored bitmap with a remove button. ADD
        // draws the placeholder resource with no remove button. LOAD_IMAGE fetches from a URL with
        // a remove button.
        if (itemType == CommentImageData.ITEM_TYPE_SHOW) {
            holder.commentImageView.setImageBitmap(imageData.getBitmap());
            holder.removeImageView.setVisibility(View.VISIBLE);
        } else if (itemType == CommentImageData.ITEM_TYPE_ADD) {
            holder.commentImageView.setImageResource(imageData.getImageResId());
            holder.removeImageView.setVisibility(View.GONE);
        } else if (itemType == CommentImageData.ITEM_TYPE_LOAD_IMAGE) {
            holder.removeImageView.setVisibility(View.VISIBLE);
            String imageUrl = imageData.getLoadImageUrl();
            if(!StringUtils.isEmpty(imageUrl)){
                final ViewHolder holderRef = holder;
                LogUtils.d("aaron" , "holder : " + holder.toString());

                HImageLoaderSingleton.getInstance().requestImage(holder.commentImageView, imageUrl, null, new ImageLoaderCallback() {
                    @Override
                    public void finish(Bitmap bitmap) {
                        // The loaded bitmap is written out and the path stored on the item, even
                        // if the row has since been reused.
                        String path = UploadImagesUtil.saveBitmap(bitmap);
                        imageData.setImagePath(path);
                        // Drawn only while the row still shows this item, not once it is recycled.
                        if (holderRef.commentImageView.getTag() == imageData) {
                            holderRef.commentImageView.setImageBitmap(BitmapFactory.decodeFile(path));
                        }
                    }
                });
            }
        }

        holder.removeImageView.setOnClickListener(removeImageClickListener);
        // Set on every bind after the request starts, so the load callback's identity check fails
        // once this view is rebound to another item.
        holder.commentImageView.setTag(imageData);

        return convertView;
    }

    class ViewHolder {
        HImageView commentImageView;
        ImageView removeImageView;
    }

    private class RemoveImageClickListener implements View.OnClickListener {
        private CommentImageData imageData ;

        public void setImageData(CommentImageData imageData) {
            this.imageData = imageData;
        }

        @Override
        public void onClick(View v) {
            removeData(imageData);
        }
    }

    /**
     * One grid slot. SHOW uses mBitmap, ADD uses imageResId, and LOAD_IMAGE uses loadImageUrl,
     * with imagePath filled in after loading.
     */
    public static class CommentImageData {
        public static final int ITEM_TYPE_SHOW = 1;
        public static final int ITEM_TYPE_ADD = 2;
        public static final int ITEM_TYPE_LOAD_IMAGE = 3;
        private int itemType;
        private String imagePath;
        private String loadImageUrl;
        private int imageResId;
        private Bitmap mBitmap ;


        public CommentImageData(int itemType) {
            this.itemType = itemType;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public String getLoadImageUrl() {
            return loadImageUrl;
        }

        public void setLoadImageUrl(String loadImageUrl) {
            this.loadImageUrl = loadImageUrl;
        }

        @Override
        public String toString() {
            return "CommentImageData{" +
                    "itemType=" + itemType +
                    ", imagePath='" + imagePath + '\'' +
                    ", loadImageUrl='" + loadImageUrl + '\'' +
                    '}';
        }
    }
    /**
     * The side of each square image in pixels, recomputed whenever a new row view is inflated.
     */
    int imageWith ;
}
