/*
 * Input bar of the chat. onFinishInflate finds its child views by id and wires the send button,
 * the more button and a text watcher. Typed text swaps the send button in for the more button. A
 * send passes the text and the current quote to the Callback, then clears both.
 * setSendMoreItemResources fills the more panel, and each item reports its index back through the
 * same Callback.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.data.ImQuoteContent;

import java.util.ArrayList;

/**
 * The chat's input bar: a text box with a send button, a quoted message above it, and a "more"
 * button that opens the panel of extra items (album, camera, calls...).
 */
public class SendMsgLayout extends LinearLayout {
    /**
     * Receives the user's actions: send passes the text and the quote attached when it was sent,
     * which may be null.
     */
    public interface Callback {
        void onSendText(String text, ImQuoteContent quote);

        void onMoreItemClick(int position);
    }

    private EditText mInput;
    private TextView mSend, mQuote;
    private View mMore;
    private LinearLayout mMorePanel;
    private Callback mCallback;
    private ImQuoteContent mQuoteContent;

    public SendMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mInput = findViewById(R.id.send_msg_edit_text);
        mSend = findViewById(R.id.send_text);
        mMore = findViewById(R.id.send_more_button);
        mMorePanel = findViewById(R.id.send_more_layout);
        mQuote = findViewById(R.id.send_msg_quote);
        mSend.setOnClickListener(v -> {
            String text = mInput.getText().toString();
            // Blank or whitespace-only text is ignored, but the text is sent untrimmed: "  hi "
            // goes out with its spaces.
            if (TextUtils.isEmpty(text.trim()) || mCallback == null) return;
            mCallback.onSendText(text, mQuoteContent);
            // Clearing the input fires the watcher below, which hides send and shows more again.
            mInput.setText("");
            setQuote(null);
        });
        // Toggles the panel; hideMorePanel closes it from outside.
        mMore.setOnClickListener(v -> mMorePanel.setVisibility(mMorePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows send and hides more; empty text does the reverse.
                mSend.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                mMore.setVisibility(s.length() > 0 ? GONE : VISIBLE);
            }
        });
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public EditText getInput() {
        return mInput;
    }

    public void hideMorePanel() {
        mMorePanel.setVisibility(GONE);
    }

    /** The message the next text quotes, shown above the input; null clears it. */
    public void setQuote(ImQuoteContent quote) {
        mQuoteContent = quote;
        mQuote.setVisibility(quote == null ? GONE : VISIBLE);
        // Shows the quoted user's name, a full-width colon and the quoted message's plain text.
        if (quote != null) mQuote.setText(quote.quotedUserShowName + "：" + quote.quotedContent.getPlainText());
    }

    /** One panel item per icon and text, in order; a tap reports its position. */
    public void setSendMoreItemResources(ArrayList<Integer> icons, ArrayList<String> texts) {
        // Old items are removed, so each call replaces the panel's contents.
        mMorePanel.removeAllViews();
        // Stops at the shorter list: 5 icons and 4 texts give 4 items.
        for (int i = 0; i < icons.size() && i < texts.size(); i++) {
            View item = LayoutInflater.from(getContext()).inflate(R.layout.gmacs_send_more_item, mMorePanel, false);
            ((ImageView) item.findViewById(R.id.send_more_item_icon)).setImageResource(icons.get(i));
            ((TextView) item.findViewById(R.id.send_more_item_text)).setText(texts.get(i));
            // A final copy for the lambda; the reported position is the index into both lists.
            final int position = i;
            item.setOnClickListener(v -> {
                if (mCallback != null) mCallback.onMoreItemClick(position);
            });
            mMorePanel.addView(item);
        }
    }
}
