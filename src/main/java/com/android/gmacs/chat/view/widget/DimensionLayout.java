/*
 * Shows one row per evaluation dimension of an IMEvaluationCard2Msg, each with a title and five
 * star images, and lets the user pick a rating while the message's mStatus is 0. notifyData hides
 * every row and unlights every star, grows the row pool only as far as needed, then lights stars
 * from the pending map in mTemporary (status 0) or from each result dimension's mScore (any other
 * status). A star click goes through mOnClickListener to handleArrayStatus, which repaints the
 * row, records the chosen star in mTemporary and calls the listener's refreshUI. notifyData must
 * run before any click, because the click path reads the message it stores.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.data.IMEvaluationCard2Msg;
import com.common.gmacs.parse.evaluation.BaseEvaluationDimension;
import com.common.gmacs.parse.evaluation.EvaluationCard2Temporary;
import com.common.gmacs.parse.evaluation.EvaluationDimensionResult;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class DimensionLayout extends LinearLayout {
    LayoutInflater mLayoutInflater;
    /**
     * Inflated rows, kept and reused across notifyData calls; nothing here removes them.
     * dimensionImageViewArray and dimensionTextArray are appended in the same loop, so index i in
     * all three lists addresses the same row, its five stars and its title.
     */
    private ArrayList<LinearLayout> dimensionsArray = new ArrayList<>();
    private ArrayList<ArrayList<ImageView>> dimensionImageViewArray = new ArrayList<>();
    private IMEvaluationCard2Msg imEvaluationCard2Msg;
    private IEvaluationViewListener mListener;
    private ArrayList<TextView> dimensionTextArray = new ArrayList<>();
    public DimensionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DimensionLayout(Context context) {
        this(context, null);
    }

    public DimensionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void notifyData(IMEvaluationCard2Msg mIMMessage) {
        resetViewStatus();
        imEvaluationCard2Msg = mIMMessage;
        mLayoutInflater = LayoutInflater.from(getContext());
        ArrayList<BaseEvaluationDimension> mDimensions = null;
        // Status 0 renders the card's own dimension list as still editable; any other status reads
        // the submitted result, whose dimensions are later cast to EvaluationDimensionResult for
        // their scores.
        if (imEvaluationCard2Msg.mStatus == 0) {
            mDimensions = imEvaluationCard2Msg.mDimensions;
        } else {
            mDimensions = imEvaluationCard2Msg.mEvaluationResult.mDimensions;
        }
        if (mDimensions != null && mDimensions.size() != 0) {
            int num = mDimensions.size();
            // Starts at the number of rows already built, so a call with 3 dimensions after one
            // with 5 inflates nothing, and one with 7 inflates only rows 5 and 6; rows past the
            // current count stay GONE from the reset.
            for (int i = dimensionsArray.size(); i < num; i++) {
                LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(R.layout.gmacs_star_item, this, false);
                addView(linearLayout);
                dimensionsArray.add(linearLayout);
                ArrayList<ImageView> imageViewArrayList = new ArrayList<>();
                final ImageView imageView1 = (ImageView) linearLayout.findViewById(R.id.starOne);
                // Every star carries its row index as tag; the click handler uses it to find the
                // row, and the star's position in that row's list as the rating.
                imageView1.setTag(Integer.valueOf(i));
                imageViewArrayList.add(imageView1);
                final ImageView imageView2 = (ImageView) linearLayout.findViewById(R.id.starTwo);
                imageView2.setTag(Integer.valueOf(i));
                imageViewArrayList.add(imageView2);
                final ImageView imageView3 = (ImageView) linearLayout.findViewById(R.id.starThree);
                imageView3.setTag(Integer.valueOf(i));
                imageViewArrayList.add(imageView3);
                final ImageView imageView4 = (ImageView) linearLayout.findViewById(R.id.starFour);
                imageView4.setTag(Integer.valueOf(i));
                imageViewArrayList.add(imageView4);
                final ImageView imageView5 = (ImageView) linearLayout.findViewById(R.id.starFive);
                imageView5.setTag(Integer.valueOf(i));
                imageViewArrayList.add(imageView5);
                final TextView textView = (TextView) linearLayout.findViewById(R.id.dimension);
                dimensionTextArray.add(textView);
                dimensionImageViewArray.add(imageViewArrayList);
            }

            for (int i = 0; i < dimensionsArray.size() && i < mDimensions.size(); i++) {
                dimensionsArray.get(i).setVisibility(View.VISIBLE);
                final BaseEvaluationDimension dimension = mDimensions.get(i);
                dimensionTextArray.get(i).setText(dimension.mTitle);
                //设置选中状态
                for (int j = 0; j < dimensionImageViewArray.get(i).size(); j++) {
                    ImageView imageView = dimensionImageViewArray.get(i).get(j);
                    if (imEvaluationCard2Msg.mStatus == 0) {
                        // The pending map holds the zero-based index of the last chosen star per
                        // row, so a stored 2 lights stars 0, 1 and 2; a missing key or -1 leaves
                        // the row unlit.
                        if (imEvaluationCard2Msg.mTemporary != null && imEvaluationCard2Msg.mTemporary.mTemporaryHashMap != null && imEvaluationCard2Msg.mTemporary.mTemporaryHashMap.containsKey(i)) {
                            int result = imEvaluationCard2Msg.mTemporary.mTemporaryHashMap.get(i);
                            if (result != -1) {
                                if (j <= result) {
                                    imageView.setImageResource(R.drawable.gmacs_star_select);
                                }
                            }
                        }
                        // Listeners are attached only here, but a reused star keeps one from an
                        // earlier editable card; handleArrayStatus ignores clicks unless mStatus
                        // is 0.
                        imageView.setOnClickListener(mOnClickListener);
                    } else {
                        // mScore is a count rather than an index, hence j + 1: a score of 3 lights
                        // stars 0, 1 and 2, while 0 or -1 lights none.
                        int result = ((EvaluationDimensionResult)dimension).mScore;
                        if (result != -1) {
                            if (j + 1 <= result) {
                                imageView.setImageResource(R.drawable.gmacs_star_select);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs first in notifyData so rows and lit stars from a previously bound message do not carry
     * over into the new one.
     */
    private void resetViewStatus() {
        for (int i = 0; dimensionsArray != null && i < dimensionsArray.size(); i++) {
            dimensionsArray.get(i).setVisibility(View.GONE);
        }

        for (int i = 0; i < dimensionImageViewArray.size(); i++) {
            ArrayList<ImageView> arrayList = dimensionImageViewArray.get(i);
            for (int j = 0; arrayList != null && j < arrayList.size(); j++) {
                ImageView imageView = arrayList.get(j);
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.gmacs_star_unselect);
                }
            }
        }
    }

    /**
     * Passes the view to WmdaAgent.onViewClick, then resolves the row from the tag and the rating
     * from indexOf on that row's star list.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            Object tag = v.getTag();
            if (tag != null && tag instanceof Integer) {
                int index = (Integer) tag;
                ArrayList<ImageView> arrayList = dimensionImageViewArray.get(index);
                if (arrayList != null) {
                    int clickIndex = arrayList.indexOf(v);
                    handleArrayStatus(index, clickIndex);
                }
            }
        }
    };

    /**
     * Repaints only the stars whose state changes relative to the stored index (-1 when none).
     * With a stored 3, clicking star 1 unlights stars 2 and 3; with a stored 1, clicking star 3
     * lights stars 1 to 3; with nothing stored, clicking star 2 lights 0 to 2; clicking the stored
     * star changes nothing. The click index is stored in every case.
     */
    private void handleArrayStatus(int index, int clickIndex) {
        if (imEvaluationCard2Msg.mStatus == 0) {
            EvaluationCard2Temporary temporary = imEvaluationCard2Msg.mTemporary;
            ArrayList<ImageView> arrayList = dimensionImageViewArray.get(index);
            if (imEvaluationCard2Msg.mTemporary == null) {
                temporary = new EvaluationCard2Temporary();
                imEvaluationCard2Msg.mTemporary = temporary;
                imEvaluationCard2Msg.mTemporary.mTemporaryHashMap = new HashMap<>();
            }
            int result = temporary.mTemporaryHashMap.containsKey(index) ? temporary.mTemporaryHashMap.get(index) : -1;
            if (clickIndex + 1 <= result) {
                for (int i = clickIndex + 1; i <= result; i++) {
                    arrayList.get(i).setImageResource(R.drawable.gmacs_star_unselect);
                }
            } else if (clickIndex > result) {
                for (int i = result == -1 ? 0 : result; i <= clickIndex; i++) {
                    arrayList.get(i).setImageResource(R.drawable.gmacs_star_select);
                }
            }
            // Written before refreshUI so the message already holds the new rating when the
            // listener runs.
            temporary.mTemporaryHashMap.put(index, clickIndex);
            if (mListener != null) {
                mListener.refreshUI();
            }
        }
    }

    public void setListener(IEvaluationViewListener listener) {
        mListener = listener;
    }


}
