/*
 * Serves a fixed list of collection categories (image, file, audio, chat history, link, video) as
 * a RecyclerView of text rows, each showing its category's description. A row click is reported to
 * the single registered listener as an adapter position. The caller turns that position back into
 * a category with getClarifyOption, so both sides depend on the same array order.
 */
package com.android.gmacs.adapter.collection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.common.gmacs.core.Gmacs;
import com.dortefen.wmda.autobury.WmdaAgent;

public class GmacsClarifyCollectionAdapter extends RecyclerView.Adapter<GmacsClarifyCollectionAdapter.TextHolder> {

    private OnItemClickListener onItemClickListener;

    // 需要展示的列表(根据需要进行筛选)，可根据Gmacs.CollectionType增减分类
    private Gmacs.CollectionType[] mClarifyOptionList = {
            Gmacs.CollectionType.COLLECTION_TYPE_IMAGE, // 图片
            Gmacs.CollectionType.COLLECTION_TYPE_FILE, // 文件
            Gmacs.CollectionType.COLLECTION_TYPE_AUDIO, // 音频
            Gmacs.CollectionType.COLLECTION_TYPE_CHAT, // 消息记录
            Gmacs.CollectionType.COLLECTION_TYPE_LINK, // 链接
            Gmacs.CollectionType.COLLECTION_TYPE_VIDEO,  // 视频
    };

    @Override
    public TextHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gmacs_adapter_collection_clarify_item_layout, viewGroup, false);
        return new TextHolder(view);
    }

    @Override
    public void onBindViewHolder(final GmacsClarifyCollectionAdapter.TextHolder viewHolder, int i) {
        // The bound index i only picks the label; the listener below reads the position when the
        // click happens, so a click reports where the row sits at that moment.
        viewHolder.textView.setText(mClarifyOptionList[i].getTypeDesc());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click goes to the tracking agent before the listener check, so it is
                // recorded even when no listener is set.
                WmdaAgent.onViewClick(view);

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mClarifyOptionList.length;
    }

    protected static class TextHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private View itemView;

        public TextHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            textView = ((TextView) itemView.findViewById(R.id.tv_clarify_class));
        }
    }

    /**
     * 获取 分类项
     */
    public Gmacs.CollectionType getClarifyOption(int position) {
        // Valid positions are 0 to 5 for the six entries; any other value, including
        // RecyclerView's NO_POSITION of -1, throws ArrayIndexOutOfBoundsException.
        return mClarifyOptionList[position];
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
