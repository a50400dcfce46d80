/*
 * RecyclerView adapter that lists media directories, each row showing a cover image, a name and an
 * item count. A check mark appears on the one row whose index equals selectedPos. Row clicks
 * report their position to the OnItemClickListener, and the caller stores the new selection
 * through setSelectedPos.
 */
package com.android.gmacs.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.widget.NetworkImageView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.Holder>{

    private Context mContext;
    private ArrayList<GmacsMediaProvider.MediaDirectory> mDataList;
    private OnItemClickListener listener;
    /**
     * Index of the checked row; it starts at 0, so the first directory is checked until changed.
     */
    private int selectedPos = 0;

    AlbumListAdapter(Context context, ArrayList<GmacsMediaProvider.MediaDirectory> dataList){
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout root's own layout params are not applied here.
        View convertView = View.inflate(mContext, R.layout.gmacs_activity_album_directory_item, null);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        if(position > mDataList.size() || position < 0){
            return;
        }

        // A leading '#' is stripped before the path is loaded as the cover, e.g. "#/x/y" loads
        // "/x/y".
        if(mDataList.get(position).coverPath.startsWith("#")){
            holder.avatar.setImageUrl(mDataList.get(position).coverPath.substring(1));
        } else {
            holder.avatar.setImageUrl(mDataList.get(position).coverPath);
        }
        holder.albumName.setText(mDataList.get(position).directoryName);
        // The count is the directory's media list size in parentheses, e.g. "(12)".
        holder.albumCounter.setText("(" + mDataList.get(position).mediaList.size() + ")");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if(listener != null){
                    // Reports the position captured when this row was bound.
                    listener.onClick(position);
                }
            }
        });
        if(position == selectedPos){
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Only stores the index; the check marks move once rows are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPos(int position){
        selectedPos = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public static class Holder extends RecyclerView.ViewHolder{

        NetworkImageView avatar;
        TextView albumName;
        TextView albumCounter;
        ImageView check;

        public Holder(View itemView) {
            super(itemView);

            avatar = (NetworkImageView) itemView.findViewById(R.id.album_preview);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            albumCounter = (TextView) itemView.findViewById(R.id.album_counter);
            check = (ImageView) itemView.findViewById(R.id.album_list_check);
        }
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }
}
