/*
 * Renders an evaluation card message either as a row of star images, when the message carries five
 * options, or as two or three labelled option buttons, when it carries two or three, and records
 * the user's pending choice on the message. notifyData is the entry point: it binds the child
 * views, resets them, then draws either the stars or the buttons from the message status and any
 * stored choice. While the status is 0, clicks write the chosen index into the message's temporary
 * object, clear its temporary labels when the choice changes, and ask the listener to refresh. Any
 * other status makes clicks do nothing and shows the submitted result instead. The star and button
 * paths share one temporary option field: it holds a star position for stars and an option mIndex
 * for buttons.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMEvaluationCard1Msg;
import com.common.gmacs.parse.evaluation.EvaluationCard1Temporary;
import com.common.gmacs.parse.evaluation.EvaluationOption;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SatisfyLayout extends LinearLayout {

    private LinearLayout oneLayout;
    private LinearLayout twoLayout;
    private LinearLayout threeLayout;
    private ImageView btnOne, btnTwo, btnThree;
    private TextView textOne, textTwo, textThree;
    /**
     * Star images in left-to-right order; a star's position in this list is the value stored as
     * the temporary option, so the order of the add calls in initView matters.
     */
    private ArrayList<ImageView> starArray = new ArrayList<>();
    private LinearLayout starContainer;
    /**
     * Maps each option button to the option it currently shows; filled by the layout methods only
     * while the status is 0, and read by handleSatisfyClick to turn a clicked button into an
     * option.
     */
    private HashMap<ImageView, EvaluationOption> mImageViewptionHashMap = new HashMap<>();
    /**
     * Button and star clicks are both passed to WmdaAgent.onViewClick before the selection is
     * handled.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            handleSatisfyClick(v);
        }
    };
    private View.OnClickListener mSatisfyStarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            handleSatisfyStarClick(v);
        }
    };
    private View prevClickView;
    private IMEvaluationCard1Msg imEvaluationCard1Msg;
    private IEvaluationViewListener mListener;

    public SatisfyLayout(Context context) {
        this(context, null);
    }

    public SatisfyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SatisfyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Looks up the child views by id and wires the click handlers, so the layout's children must
     * already be inflated; notifyData calls it on every bind.
     */
    void initView() {
        oneLayout = findViewById(R.id.oneLayout);
        twoLayout = findViewById(R.id.twoLayout);
        threeLayout = findViewById(R.id.threeLayout);
        btnOne = findViewById(R.id.btnOne);
        btnOne.setTag(0);
        btnTwo = findViewById(R.id.btnTwo);
        btnTwo.setTag(1);
        btnThree = findViewById(R.id.btnThree);
        btnThree.setTag(2);
        textOne = findViewById(R.id.textOne);
        textTwo = findViewById(R.id.textTwo);
        textThree = findViewById(R.id.textThree);
        starContainer = findViewById(R.id.starContainer);
        starArray.add((ImageView) findViewById(R.id.starOne));
        starArray.add((ImageView) findViewById(R.id.starTwo));
        starArray.add((ImageView) findViewById(R.id.starThree));
        starArray.add((ImageView) findViewById(R.id.starFour));
        starArray.add((ImageView) findViewById(R.id.starFive));

        btnOne.setOnClickListener(mOnClickListener);
        btnTwo.setOnClickListener(mOnClickListener);
        btnThree.setOnClickListener(mOnClickListener);

        for (int i = 0; i < starArray.size(); i++) {
            starArray.get(i).setOnClickListener(mSatisfyStarClick);
        }
    }

    /**
     * Turns a star tap into a pending rating of starIndex, where mTemporaryOption is the index of
     * the rightmost lit star and -1 means none; only stars whose state changes are redrawn before
     * the listener is asked to refresh.
     */
    private void handleSatisfyStarClick(View view) {
        // Only a card with status 0 accepts a new rating.
        if (mIMMessage.mStatus != 0) {
            return;
        }
        EvaluationCard1Temporary temporary = mIMMessage.mTemporary;
        // The first tap creates the temporary holder with -1, meaning no star chosen yet.
        if (temporary == null) {
            temporary = new EvaluationCard1Temporary();
            mIMMessage.mTemporary = temporary;
            mIMMessage.mTemporary.mTemporaryOption = -1;
        }
        int starIndex = starArray.indexOf(view);
        // Tapping a star left of the current rating dims every star after it: with a rating of 3,
        // tapping star 1 dims stars 2 and 3.
        if (starIndex + 1 <= temporary.mTemporaryOption) {
            for (int i = starIndex + 1; i <= temporary.mTemporaryOption; i++) {
                starArray.get(i).setImageResource(R.drawable.gmacs_star_unselect);
            }
        } else if (starIndex > temporary.mTemporaryOption) {
            // Tapping to the right lights stars from the current rating up to the tapped one; from
            // a rating of 1, tapping star 3 relights star 1 and lights stars 2 and 3.
            for (int i = temporary.mTemporaryOption; i <= starIndex; i++) {
                // With no prior rating the loop starts at -1, so it is restarted at 0 and the
                // rating is stored at once, which stops this branch from running on later passes;
                // from -1, tapping star 2 lights stars 0, 1 and 2.
                if (temporary.mTemporaryOption == -1) {
                    i = 0;
                    if (temporary.mTemporaryOption != starIndex) {
                        temporary.mTemporaryOption = starIndex;
                        if (temporary.mTemporaryLabels != null) {
                            temporary.mTemporaryLabels.clear();
                        }
                    }
                }
                starArray.get(i).setImageResource(R.drawable.gmacs_star_select);
            }
        }
        // Tapping the star already rated changes no image and keeps the rating, but the listener
        // is still refreshed; a changed rating discards the temporary labels picked for the old
        // one.
        if (temporary.mTemporaryOption != starIndex) {
            temporary.mTemporaryOption = starIndex;
            if (temporary.mTemporaryLabels != null) {
                temporary.mTemporaryLabels.clear();
            }
        }
        temporary.mTemporaryOption = starIndex;
        if (mListener != null) {
            mListener.refreshUI();
        }
    }

    /**
     * Hides the three option slots, blanks their texts, resets their text colours and dims every
     * star, leaving the caller to show what the message needs; the button images are not touched
     * here.
     */
    public void resetViewStatus() {
        oneLayout.setVisibility(GONE);
        twoLayout.setVisibility(GONE);
        threeLayout.setVisibility(GONE);
        textOne.setText("");
        textTwo.setText("");
        textThree.setText("");
        textOne.setTextColor(getResources().getColor(R.color.evaluation_satisfy_unSelect));
        textTwo.setTextColor(getResources().getColor(R.color.evaluation_satisfy_unSelect));
        textThree.setTextColor(getResources().getColor(R.color.evaluation_satisfy_unSelect));
        for (int i = 0; i < starArray.size(); i++) {
            starArray.get(i).setImageResource(R.drawable.gmacs_star_unselect);
        }
    }

    /**
     * Holds the same reference as imEvaluationCard1Msg once notifyData has run; the star handler
     * reads this field and the button handler reads the other.
     */
    IMEvaluationCard1Msg mIMMessage;

    /**
     * Rebinds the card to a message, which must be an IMEvaluationCard1Msg or the cast throws
     * ClassCastException. Five options choose the star row, two or three choose the option slots,
     * and any other count, null options included, leaves everything hidden after the reset.
     */
    public void notifyData(IMMessage msg) {
        initView();
        this.mIMMessage = (IMEvaluationCard1Msg) msg;
        resetViewStatus();
        imEvaluationCard1Msg = mIMMessage;
        int size = imEvaluationCard1Msg.mEvaluationOptions != null ? imEvaluationCard1Msg.mEvaluationOptions.size() : 0;
        if (size == 5) {
            starContainer.setVisibility(VISIBLE);
            // A submitted card lights stars 0 through the chosen option's mLevel inclusive, so a
            // level of 2 lights three stars; the bound check stops a level past the last star from
            // indexing out of the list.
            if (imEvaluationCard1Msg.mStatus == 1 && imEvaluationCard1Msg.mEvaluationResult != null) {
                int starSize = imEvaluationCard1Msg.mEvaluationResult.mSelectOption.mLevel;
                for (int i = 0; i <= starSize; i++) {
                    if (i < starArray.size()) {
                        starArray.get(i).setImageResource(R.drawable.gmacs_star_select);
                    }
                }
            } else if (imEvaluationCard1Msg.mStatus == 0 && imEvaluationCard1Msg.mTemporary != null && imEvaluationCard1Msg.mTemporary.mTemporaryOption != -1) {
                // A pending card with a rating lights one star more than the stored index, so an
                // index of 2 lights stars 0, 1 and 2.
                int starSize = imEvaluationCard1Msg.mTemporary.mTemporaryOption + 1;
                for (int i = 0; i < starSize; i++) {
                    starArray.get(i).setImageResource(R.drawable.gmacs_star_select);
                }
            }
            return;
        } else {
            starContainer.setVisibility(GONE);
        }
        // Counts other than 2 and 3 stop here, with the option slots still hidden by
        // resetViewStatus.
        if (size != 3 && size != 2) {
            return;
        }
        oneLayout.setVisibility(VISIBLE);
        twoLayout.setVisibility(VISIBLE);
        threeLayout.setVisibility(VISIBLE);
        if (size == 2) {
            layoutSatisfy2();
        }
        if (size == 3) {
            layoutSatisfy3();
        }
    }

    /**
     * Lays out two options with the lower mLevel in slot one, using the satisfied images, and the
     * higher mLevel in slot three, using the unsatisfied images; slot two stays hidden.
     */
    private void layoutSatisfy2() {
        twoLayout.setVisibility(GONE);
        oneLayout.setVisibility(VISIBLE);
        threeLayout.setVisibility(VISIBLE);
        EvaluationOption evaluationOption1 = imEvaluationCard1Msg.mEvaluationOptions.get(0);
        EvaluationOption evaluationOption2 = imEvaluationCard1Msg.mEvaluationOptions.get(1);
        EvaluationOption temp;
        // The swap puts the two options in ascending mLevel order; equal levels keep their list
        // order.
        if (evaluationOption1.mLevel > evaluationOption2.mLevel) {
            temp = evaluationOption2;
            evaluationOption2 = evaluationOption1;
            evaluationOption1 = temp;
        }
        textOne.setText(evaluationOption1.mTitle);
        textThree.setText(evaluationOption2.mTitle);
        // While pending, both buttons start unselected and are registered for clicks; the stored
        // choice is matched against mIndex, and any stored index other than slot one's highlights
        // slot three.
        if (imEvaluationCard1Msg.mStatus == 0) {
            btnOne.setImageResource(R.drawable.gmac_evaluation_satisfy_unselect);
            mImageViewptionHashMap.put(btnOne, evaluationOption1);
            btnThree.setImageResource(R.drawable.gmac_evaluation_unsatisfy_unselect);
            mImageViewptionHashMap.put(btnThree, evaluationOption2);

            if (imEvaluationCard1Msg.mTemporary != null && imEvaluationCard1Msg.mTemporary.mTemporaryOption != -1) {
                if (imEvaluationCard1Msg.mTemporary.mTemporaryOption == evaluationOption1.mIndex) {
                    btnOne.setImageResource(R.drawable.gmac_evaluation_satisfy_select);
                    textOne.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                } else {
                    btnThree.setImageResource(R.drawable.gmac_evaluation_unsatisfy_select);
                    textThree.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                }
            }
        } else if (imEvaluationCard1Msg.mEvaluationResult != null) {
            // A submitted card shows only the chosen option and hides the other slot; a result not
            // matching slot one's mIndex is shown in slot three.
            if (imEvaluationCard1Msg.mEvaluationResult.mSelectOption.mIndex == evaluationOption1.mIndex) {
                btnOne.setImageResource(R.drawable.gmac_evaluation_satisfy_select);
                textOne.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                threeLayout.setVisibility(GONE);
            } else {
                btnThree.setImageResource(R.drawable.gmac_evaluation_unsatisfy_select);
                textThree.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                oneLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Works like layoutSatisfy2 for three options, with the middle mLevel placed in slot two using
     * the neutral images.
     */
    private void layoutSatisfy3() {

        twoLayout.setVisibility(VISIBLE);
        oneLayout.setVisibility(VISIBLE);
        threeLayout.setVisibility(VISIBLE);
        EvaluationOption evaluationOption1 = imEvaluationCard1Msg.mEvaluationOptions.get(0);
        EvaluationOption evaluationOption2 = imEvaluationCard1Msg.mEvaluationOptions.get(1);
        EvaluationOption evaluationOption3 = imEvaluationCard1Msg.mEvaluationOptions.get(2);

        EvaluationOption temp;
        // Three compare-and-swap steps sort by ascending mLevel: levels 3, 1, 2 become 1, 3, 2
        // after the first swap, stay so after the second, and become 1, 2, 3 after the third.
        if (evaluationOption1.mLevel > evaluationOption2.mLevel) {
            temp = evaluationOption2;
            evaluationOption2 = evaluationOption1;
            evaluationOption1 = temp;
        }

        if (evaluationOption1.mLevel > evaluationOption3.mLevel) {
            temp = evaluationOption3;
            evaluationOption3 = evaluationOption1;
            evaluationOption1 = temp;
        }

        if (evaluationOption2.mLevel > evaluationOption3.mLevel) {
            temp = evaluationOption3;
            evaluationOption3 = evaluationOption2;
            evaluationOption2 = temp;
        }

        textOne.setText(evaluationOption1.mTitle);
        textTwo.setText(evaluationOption2.mTitle);
        textThree.setText(evaluationOption3.mTitle);
        if (imEvaluationCard1Msg.mStatus == 0) {
            btnOne.setImageResource(R.drawable.gmac_evaluation_satisfy_unselect);
            mImageViewptionHashMap.put(btnOne, evaluationOption1);

            btnTwo.setImageResource(R.drawable.gmac_evaluation_commonly_unselect);
            mImageViewptionHashMap.put(btnTwo, evaluationOption2);

            btnThree.setImageResource(R.drawable.gmac_evaluation_unsatisfy_unselect);
            mImageViewptionHashMap.put(btnThree, evaluationOption3);

            // The stored index is matched against slot one, then slot two; anything else
            // highlights slot three.
            if (imEvaluationCard1Msg.mTemporary != null && imEvaluationCard1Msg.mTemporary.mTemporaryOption != -1) {
                int Index = imEvaluationCard1Msg.mTemporary.mTemporaryOption;
                if (Index == evaluationOption1.mIndex) {
                    btnOne.setImageResource(R.drawable.gmac_evaluation_satisfy_select);
                    textOne.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                } else if (Index == evaluationOption2.mIndex) {
                    btnTwo.setImageResource(R.drawable.gmac_evaluation_commonly_select);
                    textTwo.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                } else {
                    btnThree.setImageResource(R.drawable.gmac_evaluation_unsatisfy_select);
                    textThree.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                }
            }
        } else if (imEvaluationCard1Msg.mEvaluationResult != null) {
            // A submitted card keeps visible only the slot holding the chosen option.
            if (imEvaluationCard1Msg.mEvaluationResult.mSelectOption.mIndex == evaluationOption1.mIndex) {
                btnOne.setImageResource(R.drawable.gmac_evaluation_satisfy_select);
                textOne.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                twoLayout.setVisibility(GONE);
                threeLayout.setVisibility(GONE);
            } else if (imEvaluationCard1Msg.mEvaluationResult.mSelectOption.mIndex == evaluationOption2.mIndex) {
                btnTwo.setImageResource(R.drawable.gmac_evaluation_commonly_select);
                textTwo.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                oneLayout.setVisibility(GONE);
                threeLayout.setVisibility(GONE);
            } else {
                btnThree.setImageResource(R.drawable.gmac_evaluation_unsatisfy_select);
                textThree.setTextColor(getResources().getColor(R.color.evaluation_satisfy_select));
                oneLayout.setVisibility(GONE);
                twoLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Handles a tap on an option button while the card is pending. A new choice is stored by its
     * mIndex, the temporary labels are cleared and the listener refreshed, while tapping the
     * current choice only redraws the card through notifyData and keeps it selected. A button with
     * no mapped option does nothing beyond creating the temporary holder.
     */
    private void handleSatisfyClick(View view) {
        if (imEvaluationCard1Msg.mStatus != 0) {
            return;
        }
        ImageView imageView = (ImageView) view;
        EvaluationOption evaluationOption = mImageViewptionHashMap.get(imageView);
        if (imEvaluationCard1Msg.mTemporary == null) {
            imEvaluationCard1Msg.mTemporary = new EvaluationCard1Temporary();
            imEvaluationCard1Msg.mTemporary.mTemporaryOption = -1;
        }
        if (evaluationOption != null) {
            if (evaluationOption.mIndex != imEvaluationCard1Msg.mTemporary.mTemporaryOption) {
                imEvaluationCard1Msg.mTemporary.mTemporaryOption = evaluationOption.mIndex;
                if (imEvaluationCard1Msg.mTemporary.mTemporaryLabels != null) {
                    imEvaluationCard1Msg.mTemporary.mTemporaryLabels.clear();
                }
                if (mListener != null) {
                    mListener.refreshUI();
                }
            } else {
                notifyData(imEvaluationCard1Msg);
            }
        }
    }

    /**
     * The listener is optional; with none set, choices are still stored but nothing is asked to
     * refresh.
     */
    public void setListener(IEvaluationViewListener listener) {
        this.mListener = listener;
    }
}
