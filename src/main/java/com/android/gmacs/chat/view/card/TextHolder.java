/*
 * Holds a RecyclerView row's text view and image view, found once by id in the constructor so that
 * binding code can reuse them.
 */
package com.android.gmacs.chat.view.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;

class TextHolder extends RecyclerView.ViewHolder {
    TextView textView;
    ImageView image;

    public TextHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.item_tv);
        image = (ImageView) itemView.findViewById(R.id.item_img);
    }
}
