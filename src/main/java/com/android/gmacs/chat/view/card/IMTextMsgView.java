package com.android.gmacs.chat.view.card;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MsgLongClickAction;
import com.android.gmacs.emoji.EmojiManager;
import com.android.gmacs.emoji.IEmojiParser;
import com.android.gmacs.logic.IGroupMemberDelegate;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.CustomTextView;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.ImQuoteContent;
import com.common.gmacs.msg.format.Format;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;

public class IMTextMsgView extends IMMessageView {
    /**
     * This label is also the switch key in longClickSubAction, so both places must stay identical.
     * The same holds for the quote label.
     */
    private static final String ACTION_COPY = "复制";

    private TextView mQuoteMsg;

    private CustomTextView mTextMessage;

    private View mQuoteLine;

    /**
     * Resolves group members through chatVV so that the static extractAtInfo can look up names.
     */
    private IGroupMemberDelegate iGroupMemberDelegate = new IGroupMemberDelegate() {

        @Override
        public GroupMember getGroupMember(String id, int source) {
            return chatVV.getGroupMember(id,source);
        }
    };

    /**
     * Replaces each @ range in ssb with "@" plus the member's display name and a space. It is a
     * no-op on empty text, a null array or a null delegate.
     */
    public static void extractAtInfo(SpannableStringBuilder ssb, Message.AtInfo[] atArray, IGroupMemberDelegate iGroupMemberDelegate) {
        if (TextUtils.isEmpty(ssb) || atArray == null || iGroupMemberDelegate == null) {
            return;
        }
        // A lone entry whose userSource is 10000 or more is shown as a mention of everyone.
        if (atArray.length == 1 && atArray[0].userSource >= 10000) {
            ssb.replace(atArray[0].startPosition, atArray[0].endPosition, "@所有人 ");
        }
        // Replace from the last range to the first so that earlier offsets stay valid.
        Message.AtInfo[] sorted = atArray.clone();
        Arrays.sort(sorted, new Comparator<Message.AtInfo>() {
            @Override
            public int compare(Message.AtInfo a, Message.AtInfo b) {
                return b.startPosition - a.startPosition;
            }
        });
        for (Message.AtInfo at : sorted) {
            GroupMember member = iGroupMemberDelegate.getGroupMember(at.userId, at.userSource);
            // Skipped here: unknown members, empty names, and ranges that are empty, reversed,
            // negative or past the end of the text.
            if (member != null && !TextUtils.isEmpty(member.getNameToShow()) && at.startPosition >= 0 && at.endPosition <= ssb.length() && at.startPosition < at.endPosition) {
                String name = "@" + member.getNameToShow() + " ";
                ssb.replace(at.startPosition, at.endPosition, name);
            }
        }
    }

    /**
     * A no-op when content is null or no emoji parser is registered. Replacement is limited to the
     * range from startIndex to endIndex.
     */
    public static void extractEmoji(Spannable content, int startIndex, int endIndex, int dimeninDip) {
        if (content == null) {
            return;
        }
        IEmojiParser parser = EmojiManager.getInstance().getEmojiParser();

        if (parser == null) {
            return;
        }

        parser.replaceEmoji(content, startIndex, endIndex, dimeninDip);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup, int maxWidth) {
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_text, viewGroup, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_text, viewGroup, false);
        }
        mQuoteLine = mContentView.findViewById(R.id.msg_quote_dash_line);
        mQuoteMsg = (TextView) mContentView.findViewById(R.id.tv_msg_quote_text);
        mTextMessage = (CustomTextView) mContentView.findViewById(R.id.text_message);

        // Quote and body are capped at 7/8 of maxWidth. For example, a maxWidth of 800 gives 700.
        mQuoteMsg.setMaxWidth((int) (maxWidth * 7.0f / 8.0f));
        mTextMessage.setMaxWidth((int) (maxWidth * 7.0f / 8.0f));

        mTextMessage.setOnLongClickListener(longClickListener);
        mTextMessage.setOnTouchListener(onTouchListener);
        mTextMessage.setMovementMethod(LinkMovementMethod.getInstance()); //这样才能让点击生效

        return mContentView;
    }

    @Override
    protected ArrayList<MsgLongClickAction> getLongClickActionArray() {
        ArrayList<MsgLongClickAction> actionArray = new ArrayList<MsgLongClickAction>();
        actionArray.add(new MsgLongClickAction(ACTION_COPY, R.drawable.wchat_icon_msg_long_click_copy));

        actionArray.addAll(getDefault(mIMMessage));

        // Quoting is offered only for messages whose send succeeded.
        if (mIMMessage != null && mIMMessage.message != null && mIMMessage.message.isMsgSendSuccess()) {
            actionArray.add(new MsgLongClickAction("引用", R.drawable.wchat_icon_msg_long_click_quote));
        }

        return actionArray;
    }

    @Override
    protected boolean longClickSubAction(String action) {
        // Actions run here only when the base class did not handle them. The method always reports
        // the action as handled.
        if (!super.longClickSubAction(action)) {

            switch (action) {
                case ACTION_COPY:
                    // Prefers the processed text, which has @names substituted, over the message's
                    // plain text.
                    copy(((IMTextMsg) mIMMessage).spannableString != null ? ((IMTextMsg) mIMMessage).spannableString.toString() : mIMMessage.getPlainText());
                    ToastUtil.showToast(R.string.copied);
                    break;
                case "引用":
                    ImQuoteContent quoteContent = new ImQuoteContent();
                    quoteContent.quotedContent = mIMMessage;
                    quoteContent.quotedShowType = "text";
                    mMessageListener.onQuoteMessage(quoteContent);
                    break;
            }
        }

        return true;
    }

    @Override
    public void setDataForView(IMMessage msg) {
        super.setDataForView(msg);
        IMTextMsg data = (IMTextMsg) mIMMessage;
        ImQuoteContent quoteContent = ((IMTextMsg) mIMMessage).imQuoteContent;

        // Processing runs once per message and the result is cached in spannableString, so later
        // binds reuse it. When mMsg is a SpannableStringBuilder it is the same object and gets
        // modified in place.
        if (data.spannableString == null) {
            if (data.mMsg instanceof SpannableStringBuilder) {
                data.spannableString = (SpannableStringBuilder) data.mMsg;
                extractRichFormat(data.spannableString);
            } else {
                data.spannableString = new SpannableStringBuilder(data.mMsg);
            }

            // Link offsets are found in mMsg and applied to spannableString. This holds only while
            // both have the same text, which is why the length-changing @ replacement runs last.
            extractUrlAndPhoneNumber(data.spannableString);
            extractEmoji(data.spannableString, 0, data.spannableString.length(), 20);
            extractAtInfo(data.spannableString, data.message.atInfoArray, iGroupMemberDelegate);
        }

        mTextMessage.setText(data.spannableString);

        if (quoteContent == null) {
            mQuoteMsg.setVisibility(View.GONE);
            mQuoteLine.setVisibility(View.GONE);
        } else {
            mQuoteMsg.setVisibility(View.VISIBLE);
            mQuoteLine.setVisibility(View.VISIBLE);

            if ("text".equals(quoteContent.quotedShowType)) {
                IMTextMsg quoteMsg = (IMTextMsg) quoteContent.quotedContent;
                // A quoted text gets rich format and emoji only, with no links or @names, and is
                // cached the same way.
                if (quoteMsg.spannableString == null) {
                    if (quoteMsg.mMsg instanceof SpannableStringBuilder) {
                        quoteMsg.spannableString = (SpannableStringBuilder) quoteMsg.mMsg;
                        extractRichFormat(quoteMsg.spannableString);
                    } else {
                        quoteMsg.spannableString = new SpannableStringBuilder(quoteMsg.mMsg);
                    }
                    extractEmoji(quoteMsg.spannableString, 0, quoteMsg.spannableString.length(), 20);
                }
                // The result reads like 「name：text」. The spannable is flattened to plain text by
                // the concatenation.
                mQuoteMsg.setText("「" + quoteContent.quotedUserShowName + "：" + quoteMsg.spannableString + "」");
            } else if ("image".equals(quoteContent.quotedShowType)) {
                IMImageMsg quoteMsg = (IMImageMsg) quoteContent.quotedContent;
                mQuoteMsg.setText("「" + quoteContent.quotedUserShowName + "：图片」");
            } else {
                mQuoteMsg.setVisibility(View.GONE);
                mQuoteLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Click span for rich-format links. It opens span.url in the in-app browser without underline,
     * and its colour comes from the ForegroundColorSpan set alongside it.
     */
    private static class RichFormatClickSpan extends ClickableSpan {

        String url;


        RichFormatClickSpan(String url) {
            this.url = url;
        }


        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", url);
            bundle.putString("extra_title", widget.getResources().getString(R.string.webview_title));
            GmacsUiUtil.startBrowserActivity(widget.getContext(), bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * URL span coloured by bubble side and underlined. A tap opens the in-app browser.
     */
    private static class URLClickSpan extends ClickableSpan {
        IMTextMsg msg;

        String url;
        boolean isSentBySelf;

        public URLClickSpan(String url, boolean isSentBySelf) {
            this(null, url, isSentBySelf);
        }

        public URLClickSpan(IMTextMsg msg, String url, boolean isSentBySelf) {
            this.msg = msg;
            this.url = url;
            this.isSentBySelf = isSentBySelf;
        }


        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_url", url);
            bundle.putString("extra_title", UIKitEnvi.appContext.getResources().getString(R.string.webview_title));
            GmacsUiUtil.startBrowserActivity(widget.getContext(), bundle);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (isSentBySelf) {
                ds.setColor(UIKitEnvi.appContext.getResources().getColor(R.color.chat_right_super_link));
            } else {
                ds.setColor(UIKitEnvi.appContext.getResources().getColor(R.color.chat_left_super_link));
            }
            ds.setUnderlineText(true);
        }
    }

    /**
     * Phone span coloured by bubble side, without underline. A tap offers a two-item dialog to
     * call or copy.
     */
    private static class PhoneNumberClickSpan extends ClickableSpan {

        IMTextMsg msg;
        String phoneNumber;
        boolean isSentBySelf;

        public PhoneNumberClickSpan(String phoneNumber, boolean isSentBySelf) {
            this(null, phoneNumber, isSentBySelf);
        }

        public PhoneNumberClickSpan(IMTextMsg msg, String phoneNumber, boolean isSentBySelf) {
            this.msg = msg;
            this.phoneNumber = phoneNumber;
            this.isSentBySelf = isSentBySelf;
        }


        @Override
        public void onClick(final View widget) {
            final GmacsDialog.Builder dialog = new GmacsDialog.Builder(widget.getContext(), 1);
            dialog.initDialog(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WmdaAgent.onItemClick(parent, view, position, id);
                    // These positions follow the order of the list texts passed to setListTexts
                    // below. Changing one means changing the other.
                    switch (position) {
                        case 0:
                            // ACTION_DIAL only opens the dialer with the number filled in and does
                            // not place the call.
                            widget.getContext().startActivity(new Intent(
                                    Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                            break;
                        case 1:
                            ClipboardManager cmb = (ClipboardManager) widget.getContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setPrimaryClip(ClipData.newPlainText("WChat",
                                    phoneNumber.trim()));
                            ToastUtil.showToast(R.string.copied);
                            break;
                    }
                    dialog.dismiss();
                }
            }).setListTexts(new String[]{"呼叫", "复制"}).create().show();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (isSentBySelf) {
                ds.setColor(UIKitEnvi.appContext.getResources().getColor(R.color.chat_right_super_link));
            } else {
                ds.setColor(UIKitEnvi.appContext.getResources().getColor(R.color.chat_left_super_link));
            }
            ds.setUnderlineText(false);
        }
    }

    /**
     * Only the first URL match gets a span. Every phone match that also fully matches the number
     * pattern gets one.
     */
    private void extractUrlAndPhoneNumber(Spannable content) {
        IMTextMsg data = (IMTextMsg) mIMMessage;

        //Url
        Matcher m = StringUtil.getUrlPattern().matcher(data.mMsg); //匹配url
        boolean result = m.find(); //使用find()方法查找第一个匹配的对象
        if (result) {
            String url = data.mMsg.toString().substring(m.start(), m.end());
            content.setSpan(new URLClickSpan(data, url, isSentBySelf), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //Phone number
        m = StringUtil.getPhonePattern().matcher(data.mMsg);
        while (m.find()) {
            String phoneNumber = m.group();
            Matcher n = StringUtil.getNumberPattern().matcher(phoneNumber);
            if (n.matches()) {
                content.setSpan(new PhoneNumberClickSpan(data, phoneNumber, isSentBySelf), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void extractRichFormat(Spannable content) {
        int endIndex = content.length();
        Format[] spans = content.getSpans(0, endIndex, Format.class);
        if (spans != null) {
            for (Format span : spans) {
                int st = content.getSpanStart(span);
                int en = content.getSpanEnd(span);

                // span.color is prefixed with '#', so it must be hex that Color.parseColor
                // accepts, such as "FF0000". Anything else gets no colour span.
                try {
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#" + span.color)), st, en, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException ignored) {
                }

                if (span.isBold) {
                    content.setSpan(new StyleSpan(Typeface.BOLD), st, en, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                content.setSpan(new RichFormatClickSpan(span.url), st, en, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) mContentView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the trimmed text. "WChat" is only the clip's label.
        ClipData clipData = ClipData.newPlainText("WChat", content.trim());
        cmb.setPrimaryClip(clipData);
    }
}
