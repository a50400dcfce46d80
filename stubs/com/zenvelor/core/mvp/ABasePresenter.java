// Plain stand-in for the video SDK's presenter base (com.zenvelor.core.mvp, not served): holds the attached view.
package com.zenvelor.core.mvp;

import android.os.Bundle;

public abstract class ABasePresenter<VIEW> {

    protected VIEW mView;

    public void attach(VIEW view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
