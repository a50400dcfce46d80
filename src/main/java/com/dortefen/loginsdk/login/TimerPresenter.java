/*
 * Counts down in whole seconds on a CountDownTimer and passes each value to the countdown actions.
 * Starting again replaces any running timer. detach stops it.
 */
package com.dortefen.loginsdk.login;

import android.os.CountDownTimer;

import rx.functions.Action1;

/**
 * A countdown by seconds: the action gets the seconds left once a second and 0 at the end.
 */
public class TimerPresenter extends LoginRxBasePresenter {
    private static final String ACTION_KEY_COUNT_DOWN = "action_key_count_down";
    private CountDownTimer timer;

    public void addTimerCountDownAction(Action1<Integer> action) {
        addActionWith(ACTION_KEY_COUNT_DOWN, action);
    }

    public void startCounting(long millis) {
        // Cancelling the old timer stops two countdowns from firing into the same actions.
        if (timer != null) timer.cancel();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long left) {
                // The value rounds up. For example, 59,400 ms left gives (59400+999)/1000 = 60,
                // and 1 ms gives 1, so 0 comes only from onFinish.
                callActionWith(ACTION_KEY_COUNT_DOWN, (int) ((left + 999) / 1000));
            }

            @Override
            public void onFinish() {
                callActionWith(ACTION_KEY_COUNT_DOWN, 0);
            }
        }.start();
    }

    @Override
    public void detach() {
        super.detach();
        // Actions are already cleared by super.detach; the cancel also stops further ticks.
        if (timer != null) timer.cancel();
    }
}
