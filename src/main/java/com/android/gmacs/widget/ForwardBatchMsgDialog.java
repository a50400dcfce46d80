/*
 * A dialog that confirms forwarding a batch of messages to one user, showing the target's name, a
 * portrait view and participants text, plus an optional note whose length is capped by limit. The
 * cancel and OK buttons report to the listener, OK also passing the note text, and then dismiss
 * the dialog. The views are looked up in onCreate, so getReceiverImageView and
 * setChatParticipantsText only work after the dialog has been created. The listener and limit are
 * read when a click or edit happens, so they can be set at any time before that.
 */
package com.android.gmacs.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.utils.ToastUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ForwardBatchMsgDialog extends Dialog {

    private Context context;
    private String targetUserName;
    private TextView chatParticipantsTextView;
    private NetworkImageView receiverImageView;

    public ForwardBatchMsgDialog(Context context, String targetUserName) {
        super(context);
        this.context = context;
        this.targetUserName = targetUserName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.wchat_custom_dialog_layout_for_batch_forward_msg, null);
        ((TextView)customView.findViewById(R.id.target_name)).setText(targetUserName);
        receiverImageView = (NetworkImageView) customView.findViewById(R.id.target_portrait);
        chatParticipantsTextView = (TextView) customView.findViewById(R.id.forward_msg_participants);
        final EditText leaveMsgEditText = (EditText)customView.findViewById(R.id.leave_msg_for_receiver);
        // Undoes any edit that would push the note past limit, across the three callbacks. For
        // example, with limit 500, 499 characters typed and 3 pasted at offset 10, beforeSeq is
        // the empty replaced range and afterStart/afterCount become 10/3. afterTextChanged then
        // swaps those 3 characters back to empty, giving 499 again.
        leaveMsgEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence beforeSeq;
            private int afterStart;
            private int afterCount;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Predicts the post-edit length and saves the original text of the replaced range
                // so it can be restored.
                if((s.length() + (after - count)) > limit){
                    beforeSeq =  s.subSequence(start, count + start);
                    ToastUtil.showToast("留言不能超过" + limit +"字！");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Records the inserted range only for growing edits that actually exceed limit.
                if(count > before){
                    if(s.length() > limit) {
                        afterStart = start;
                        afterCount = count;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() > limit) {
                    try {
                        // The replace fires this watcher again, but the restored length no longer
                        // exceeds limit, so there is no loop; an out-of-range index is only
                        // logged.
                        s.replace(afterStart,afterStart + afterCount, beforeSeq);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        customView.findViewById(R.id.tv_neg_btn).setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    WmdaAgent.onViewClick(v);
                    if(dialogButtonClickListener != null){
                        dialogButtonClickListener.onCancelClick();
                    }
                    dismiss();
                }
            }
        );

        customView.findViewById(R.id.tv_pos_btn).setOnClickListener(
            new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    WmdaAgent.onViewClick(v);
                    if(dialogButtonClickListener != null){
                        // Passes the note text as it stands when OK is clicked, which may be
                        // empty.
                        dialogButtonClickListener.onOKClick(leaveMsgEditText.getText().toString());
                    }
                    dismiss();
                }
            }
        );

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(customView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Gives the dialog the screen width minus the margin dimension on both sides, e.g. 1080 −
        // 2 × 60 = 960 px.
        params.width = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()
                - (int)context.getResources().getDimension(R.dimen.distance_to_window_of_forward_dialog) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void setChatParticipantsText(String text){
        this.chatParticipantsTextView.setText(text);
    }

    public interface DialogButtonClickListener{
        void onCancelClick();
        void onOKClick(String text);
    }

    public NetworkImageView getReceiverImageView() {
        return receiverImageView;
    }

    public void setDialogButtonClickListener(DialogButtonClickListener dialogButtonClickListener) {
        this.dialogButtonClickListener = dialogButtonClickListener;
    }

    /**
     * Optional; when null, the buttons only dismiss the dialog.
     */
    private DialogButtonClickListener dialogButtonClickListener;
    /** 留言字数限制，默认限制：500*/
    private int limit = 500;

    /**
     * Takes effect on the next edit and does not trim text that is already entered.
     */
    public void setLimit(int limit){
        this.limit = limit;
    }
}
