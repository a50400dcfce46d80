/*
 * Supplies the preview ViewPager with one zoomable PhotoView per path in the shared HouseImageImg
 * list. It reads that list live, so the caller must reset or notify the adapter after changing it.
 */
package com.dortefen.image_selector.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import uk.co.senab.photoview.PhotoView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.house.commonlib.util.ImageUtils;
import com.dortefen.image_selector.model.HouseImageImg;

/**
 * 大图预览adapter
 *
 */
public class BigImagePreviewAdapter extends PagerAdapter {

    private static final String TAG = BigImagePreviewAdapter.class.getSimpleName();

    private Context mContext;

    private HouseImageImg mImageImg;

    public BigImagePreviewAdapter(Context context, HouseImageImg imageImg) {
        mContext = context;
        mImageImg = imageImg;
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each page gets a new view; views are not reused between pages.
        PhotoView view = new PhotoView(container.getContext());
        ViewHolder _viewHolder = new ViewHolder();
        _viewHolder.initView(container, view);
        view.setTag(_viewHolder);
        // The path is fetched by position when the page is built, so position must be below
        // getCount.
        _viewHolder.setData(mImageImg.imageInfoList.get(position).imagePath);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object obj) {
        if (obj instanceof View) {
            // Only views are removed; instantiateItem always returns its PhotoView, so every page
            // object passes this check.
            container.removeView((View) obj);
        }
        LOGGER.d(TAG, "destroyItem " + position + "; size=" + container.getChildCount());
    }

    @Override
    public int getCount() {
        return mImageImg == null ? 0 : mImageImg.imageInfoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because the page key returned by instantiateItem is the view itself.
        return view == object;
    }


    public static class ViewHolder {

        public PhotoView imageView;

        public int position;

        public void initView(ViewGroup rootView, PhotoView view) {
            this.imageView = view;
        }

        public void setData(String imagePath) {
            // Hands loading of the path into the view to the shared image utility.
            ImageUtils.INSTANCE.loadImage(imageView, imagePath, 0, false);
        }
    }
}
