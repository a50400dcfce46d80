/*
 * Adds a text content label to the base collected-message row, found by its id after the base
 * lookups.
 */
package com.android.gmacs.adapter.collection.viewholder;

import android.view.View;
import android.widget.TextView;

import com.android.gmacs.R;

public class CollectionTextViewHolder extends CollectionBaseViewHolder {

    public TextView mCollectedMsgContent;

    public CollectionTextViewHolder(View itemView) {
        super(itemView);
        mCollectedMsgContent = (TextView) itemView.findViewById(R.id.collection_text_content);
    }
}
