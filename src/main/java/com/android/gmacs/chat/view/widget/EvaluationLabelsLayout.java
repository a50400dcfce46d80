/*
 * Shows the labels of the selected option of an IMEvaluationCard1Msg as toggleable chips: one
 * centred label when the option has a single label, otherwise rows of two inflated from a layout.
 * notifyData resets every view built so far, then picks the option either from the submitted
 * result (mStatus 1) or from the pending choice in mTemporary (mStatus 0) and marks labels already
 * in the pending list. In status 0 a click toggles a label and adds or removes its text in
 * mTemporary.mTemporaryLabels; in status 1 labels are drawn checked and clicks change nothing.
 * Rows, label views and centerLabel are created once and reused, with labelsStatus holding each
 * tracked label's 0/1 checked state.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.record.util.ScreenUtil;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.parse.evaluation.BaseEvaluationOption;
import com.common.gmacs.parse.evaluation.EvaluationCard1Temporary;
import com.common.gmacs.parse.evaluation.EvaluationOption;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class EvaluationLabelsLayout extends LinearLayout {
    LayoutInflater mLayoutInflater;
    /**
     * Left and right labels are appended in pairs as each row is inflated, so the size is always
     * even and row i owns labels 2i and 2i+1.
     */
    private ArrayList<TextView> labelsArray = new ArrayList<>();
    /**
     * Checked state per label, 0 or 1; only labels in this map react to clicks. Row labels enter
     * it only when bound in status 0, while centerLabel enters it when created.
     */
    private HashMap<TextView, Integer> labelsStatus = new HashMap<>();
    private IMEvaluationCard1Msg imEvaluationCard1Msg;
    private ArrayList<LinearLayout> labelsLayout = new ArrayList<>();
    /**
     * Single label used when the option has exactly one label; created lazily and added directly
     * to this layout, not inside a row.
     */
    private TextView centerLabel;
    public EvaluationLabelsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EvaluationLabelsLayout(Context context) {
        this(context, null, 0);
    }

    public EvaluationLabelsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns every view built so far to hidden, white and unselected, and resets tracked states
     * to 0, so the following bind starts from a blank layout.
     */
    private void resetViewStatus() {
        for (int i = 0; i < labelsArray.size(); i++) {
            TextView textView = labelsArray.get(i);
            textView.setText("");
            textView.setVisibility(View.GONE);
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setTextColor(this.getResources().getColor(R.color.evaluation_label_unSelect));
            if (labelsStatus.containsKey(textView)) {
                labelsStatus.put(textView, 0);
            }
        }

        for (int i = 0; i < labelsLayout.size(); i++) {
            LinearLayout linearLayout = labelsLayout.get(i);
            linearLayout.setVisibility(View.GONE);
        }

        if(centerLabel != null) {
            centerLabel.setText("");
            centerLabel.setVisibility(View.GONE);
            centerLabel.setBackgroundColor(Color.parseColor("#ffffff"));
            centerLabel.setTextColor(this.getResources().getColor(R.color.evaluation_label_unSelect));
        }
    }

    public void notifyData(IMEvaluationCard1Msg msg) {
        resetViewStatus();
        mLayoutInflater = LayoutInflater.from(getContext());
        imEvaluationCard1Msg = msg;
        BaseEvaluationOption selectOption = null;
        ArrayList<String> temporaryLabels = null;
        // Status 1 reads the submitted choice; status 0 reads the pending option index and the
        // labels already picked from mTemporary. Any other status, or status 1 without a result,
        // leaves selectOption null and the layout blank.
        if (imEvaluationCard1Msg.mStatus == 1 && imEvaluationCard1Msg.mEvaluationResult != null) {
            selectOption = imEvaluationCard1Msg.mEvaluationResult.mSelectOption;
        } else if (imEvaluationCard1Msg.mStatus == 0) {
            // With no pending option there is nothing to show; returning here leaves everything
            // hidden by the reset.
            if (imEvaluationCard1Msg.mTemporary == null || imEvaluationCard1Msg.mTemporary.mTemporaryOption == -1) {
                return;
            }
            // Options are matched by mIndex, not by list position; if none matches, selectOption
            // stays null and nothing is drawn.
            for (EvaluationOption option : imEvaluationCard1Msg.mEvaluationOptions) {
                if (option.mIndex == imEvaluationCard1Msg.mTemporary.mTemporaryOption) {
                    selectOption = option;
                    break;
                }
            }
            temporaryLabels = imEvaluationCard1Msg.mTemporary.mTemporaryLabels;
        }
        if (selectOption != null && selectOption.mLabels != null && selectOption.mLabels.size() != 0) {
            if (selectOption.mLabels.size() == 1) {
                if (centerLabel == null) {
                    centerLabel = new TextView(getContext());
                    LayoutParams layoutParams = new LayoutParams(ScreenUtil.dip2px(getContext(), 110), LayoutParams.WRAP_CONTENT);
                    centerLabel.setBackgroundResource(R.drawable.gmacs_evaluation_label_unchecked);
                    centerLabel.setLayoutParams(layoutParams);
                    centerLabel.setTextSize(13);
                    centerLabel.setPadding(0, ScreenUtil.dip2px(getContext(), 3), 0, ScreenUtil.dip2px(getContext(), 3));
                    centerLabel.setGravity(Gravity.CENTER);
                    labelsStatus.put(centerLabel, 0);
                    centerLabel.setOnClickListener(mOnClickListener);
                    addView(centerLabel);
                } else {
                    centerLabel.setVisibility(View.VISIBLE);
                }
                final String centerLabelStr = selectOption.mLabels.get(0);
                centerLabel.setText(centerLabelStr);

                // In status 0 the state is set back to 0 and the listener re-attached on every
                // bind, then switched to checked when the label text is in the pending list.
                if (imEvaluationCard1Msg.mStatus == 0) {
                    labelsStatus.put(centerLabel, 0);
                    centerLabel.setOnClickListener(mOnClickListener);
                    centerLabel.setBackgroundResource(R.drawable.gmacs_evaluation_label_unchecked);
                    if (temporaryLabels != null && temporaryLabels.contains(centerLabelStr)) {
                        centerLabel.setBackgroundResource(R.drawable.gmacs_evaluation_label_checked);
                        centerLabel.setTextColor(getResources().getColor(R.color.evaluation_label_select));
                        labelsStatus.put(centerLabel, 1);
                    }
                } else if (imEvaluationCard1Msg.mStatus == 1) {
                    centerLabel.setBackgroundResource(R.drawable.gmacs_evaluation_label_checked);
                    centerLabel.setTextColor(getResources().getColor(R.color.evaluation_label_select));
                    // In status 1 the label is drawn checked; its listener from creation still
                    // fires, but handleLabelClick ignores clicks while mStatus is 1.
                    centerLabel.setFocusable(false);
                }
            } else {
                if (centerLabel != null) {
                    centerLabel.setVisibility(View.GONE);
                }
                // Rounds up to whole rows of two: 5 labels give 5 % 2 + 5 / 2 = 1 + 2 = 3 rows,
                // and 4 labels give 2.
                int num = selectOption.mLabels.size() % 2 + selectOption.mLabels.size() / 2;
                // Starts from the rows already inflated (two label views per row), so with 4 label
                // views built and 5 labels only the third row is inflated; surplus rows stay GONE
                // from the reset.
                for (int i = labelsArray.size() % 2 + labelsArray.size() / 2; i < num; i++) {
                    LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.gmacs_evalution_label_item, this, false);
                    addView(linearLayout);
                    labelsLayout.add(linearLayout);
                    TextView textViewLeft = (TextView)linearLayout.findViewById(R.id.left_label);
                    TextView textViewRight = (TextView)linearLayout.findViewById(R.id.right_label);
                    labelsArray.add(textViewLeft);
                    labelsArray.add(textViewRight);
                }

                for (int i = 0; i < num; i++) {
                    LinearLayout linearLayout = labelsLayout.get(i);
                    linearLayout.setVisibility(View.VISIBLE);
                    TextView label1 = labelsArray.get(i * 2);
                    TextView label2 = labelsArray.get((i * 2) + 1);

                    label1.setVisibility(View.VISIBLE);
                    label2.setVisibility(View.VISIBLE);

                    label1.setBackgroundResource(R.drawable.gmacs_evaluation_label_unchecked);
                    label2.setBackgroundResource(R.drawable.gmacs_evaluation_label_unchecked);

                    String label1str = selectOption.mLabels.get(i * 2);
                    label1.setText(label1str);

                    // The last row of an odd count has no right label: with 5 labels, row 2 gets
                    // index 4 on the left, and 2 * 2 + 1 = 5 fails the size check.
                    String label2Str = null;
                    boolean twoLabels = false;
                    if (i * 2 + 1 < selectOption.mLabels.size()) {
                        twoLabels = true;
                        label2Str = selectOption.mLabels.get((i * 2) + 1);
                        label2.setText(label2Str);
                    }

                    if (imEvaluationCard1Msg.mStatus == 0) {
                        label1.setOnClickListener(mOnClickListener);
                        label2.setOnClickListener(mOnClickListener);

                        // Both labels are registered even when the right one is unused; that one
                        // is made INVISIBLE below, which keeps its space so the lone left label
                        // stays in the left column.
                        labelsStatus.put(label1, 0);
                        labelsStatus.put(label2, 0);

                        if (temporaryLabels != null && temporaryLabels.contains(label1str)) {
                            label1.setBackgroundResource(R.drawable.gmacs_evaluation_label_checked);
                            label1.setTextColor(getResources().getColor(R.color.evaluation_label_select));
                            labelsStatus.put(label1, 1);
                        }

                        if (twoLabels) {
                            if (temporaryLabels != null && temporaryLabels.contains(label2Str)) {
                                label2.setBackgroundResource(R.drawable.gmacs_evaluation_label_checked);
                                label2.setTextColor(getResources().getColor(R.color.evaluation_label_select));
                                labelsStatus.put(label2, 1);
                            }
                        } else {
                            label2.setVisibility(View.INVISIBLE);
                            label2.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                    } else if (imEvaluationCard1Msg.mStatus == 1) {
                        label1.setBackgroundResource(R.drawable.gmacs_evaluation_label_checked);
                        label1.setTextColor(getResources().getColor(R.color.evaluation_label_select));
                        if (twoLabels) {
                            label2.setBackgroundResource(R.drawable.gmacs_evaluation_label_checked);
                            label2.setTextColor(getResources().getColor(R.color.evaluation_label_select));
                        } else {
                            label2.setVisibility(View.INVISIBLE);
                            label2.setBackgroundColor(Color.parseColor("#ffffff"));
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the label by its labelsStatus entry and mirrors the change in
     * mTemporary.mTemporaryLabels, creating the temporary object or its list on the first check.
     * Labels are stored by text, so two labels with equal text share one entry: contains keeps it
     * from being added twice, and unchecking either removes it.
     */
    private void handleLabelClick(View view) {
        final TextView label = (TextView) view;
        if (labelsStatus.containsKey(label)) {
            // Submitted cards (status 1) stay read-only.
            if (imEvaluationCard1Msg.mStatus != 1) {
                String labelStr = label.getText().toString();
                if (labelsStatus.get(label) == 0) {
                    label.setBackgroundResource(R.drawable.gmacs_evaluation_label_checked);
                    label.setTextColor(getResources().getColor(R.color.evaluation_label_select));
                    labelsStatus.put(label, 1);
                    if (imEvaluationCard1Msg.mTemporary != null) {
                        if(imEvaluationCard1Msg.mTemporary.mTemporaryLabels == null) {
                            imEvaluationCard1Msg.mTemporary.mTemporaryLabels = new ArrayList<>();
                        }
                    } else {
                        imEvaluationCard1Msg.mTemporary =  new EvaluationCard1Temporary();
                        imEvaluationCard1Msg.mTemporary.mTemporaryLabels = new ArrayList<>();
                    }
                    if (!imEvaluationCard1Msg.mTemporary.mTemporaryLabels.contains(labelStr)) {
                        imEvaluationCard1Msg.mTemporary.mTemporaryLabels.add(labelStr);
                    }
                } else {
                    label.setBackgroundResource(R.drawable.gmacs_evaluation_label_unchecked);
                    label.setTextColor(getResources().getColor(R.color.evaluation_label_unSelect));
                    labelsStatus.put(label, 0);
                    if (imEvaluationCard1Msg.mTemporary != null && imEvaluationCard1Msg.mTemporary.mTemporaryLabels != null && imEvaluationCard1Msg.mTemporary.mTemporaryLabels.contains(labelStr)) {
                        imEvaluationCard1Msg.mTemporary.mTemporaryLabels.remove(labelStr);
                    }
                }
            }
        }
    }

    /**
     * Passes each click to WmdaAgent.onViewClick before toggling the label.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            handleLabelClick(v);
        }
    };
}
