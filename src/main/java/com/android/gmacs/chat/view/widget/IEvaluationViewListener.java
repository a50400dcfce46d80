package com.android.gmacs.chat.view.widget;

/**
 * An evaluation card redraws itself after a choice in one of its parts.
 */
public interface IEvaluationViewListener {
    void refreshUI();
}
