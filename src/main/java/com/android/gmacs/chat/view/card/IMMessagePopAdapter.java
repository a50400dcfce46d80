/*
 * Adapter for the long-press popup on a message. It shows one row per MsgLongClickAction, with its
 * label and icon, and hands the tapped action to the MessagePopClickListener. The list is held as
 * given, so changes to it need the usual adapter notify calls.
 */
package com.android.gmacs.chat.view.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

public class IMMessagePopAdapter extends RecyclerView.Adapter<TextHolder> {
    MessagePopClickListener mListener;
    Context mContext;
    ArrayList<MsgLongClickAction> mList;

    public IMMessagePopAdapter(Context context, ArrayList<MsgLongClickAction> list, MessagePopClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so any layout params declared on the item's root in XML are not
        // applied.
        View view = View.inflate(mContext, R.layout.gmacs_msg_pop_item, null);
        TextHolder textHolder = new TextHolder(view);
        return textHolder;
    }

    @Override
    public void onBindViewHolder(TextHolder textHolder, int i) {
        final MsgLongClickAction action = mList.get(i);
        textHolder.textView.setText(action.getAction());
        textHolder.image.setImageResource(action.getRes());
        // A new listener is set on each bind and captures the final action, so a recycled row
        // always reports the action it currently shows.
        textHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WmdaAgent is told of the click before the listener handles the action.
                WmdaAgent.onViewClick(v);
                mListener.onItemClick(action);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
