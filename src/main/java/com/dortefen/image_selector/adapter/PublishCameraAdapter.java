/*
 * Adapter for a gallery of camera pictures. Each row inflates house_pub_camera_item, shows the
 * item's file path as an image and sends delete clicks to one shared listener. The adapter keeps a
 * single rotation angle. getView applies it to every row it binds, and setDegree updates it and
 * animates the rows already on screen, so new and visible rows match. The list is the caller's own
 * reference, so the caller edits it and then refreshes the adapter.
 */
package com.dortefen.image_selector.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.image_selector.R;
import com.dortefen.image_selector.camera.PublishCameraActivity;
import com.dortefen.image_selector.view.FixedGallery;
import com.dortefen.image_selector.view.RotateImageView;

import java.io.File;
import java.util.List;

public class PublishCameraAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Held by reference from the constructor, not copied; may be null, in which case getCount
     * reports zero.
     */
    private List<PublishCameraActivity.CameraPicItem> mPicItems;

    /**
     * Last angle given to setDegree; starts at 0 and is reapplied to each row that getView binds.
     */
    private int mCurrentDegree = 0;

    private final View.OnClickListener mDeleteListener;

    public PublishCameraAdapter(Context context, List<PublishCameraActivity.CameraPicItem> items, View.OnClickListener deleteListener) {
        mPicItems = items;
        mInflater = LayoutInflater.from(context);
        mDeleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return mPicItems == null ? 0 : mPicItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mPicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.house_pub_camera_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position tag lets the shared delete listener tell which row was clicked. It is reset
        // on every bind because recycled views still carry an older position.
        holder.deleteView.setTag(position);
        holder.deleteView.setOnClickListener(mDeleteListener);
        holder.bindView(mPicItems.get(position).path);
        holder.imageView.setDegreeAnimation(mCurrentDegree);
        holder.deleteView.setDegreeAnimation(mCurrentDegree);
        return convertView;
    }

    public void setDegree(FixedGallery blankGallery, int degree) {
        // Acts only on a gallery attached to this adapter, so another gallery's children are left
        // alone.
        if (blankGallery == null || blankGallery.getAdapter() != this) {
            return;
        }
        // Stored first so rows bound later match. Each child below must hold both image_view and
        // delete_view, as rows from getView do.
        mCurrentDegree = degree;
        List<View> allChildren = blankGallery.getAllChildren();
        for (View child : allChildren) {
            RotateImageView imageView = child.findViewById(R.id.image_view);
            RotateImageView deleteView = child.findViewById(R.id.delete_view);
            imageView.setDegreeAnimation(degree);
            deleteView.setDegreeAnimation(degree);
        }
    }

    public static class ViewHolder {

        View itemView;

        RotateImageView imageView;
        RotateImageView deleteView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.image_view);
            deleteView = itemView.findViewById(R.id.delete_view);
        }

        public void bindView(String path) {
            // An empty or null path becomes a Uri for an empty file name instead of a null
            // argument.
            imageView.setImageURI(Uri.fromFile(new File(TextUtils.isEmpty(path) ? "" : path)));
        }

    }

}
