/*
 * Carries the options for a numeric range dialog: callback name, title, min and max limits,
 * validators, and flags for outside-tap dismissal and decimal points. The constructor is
 * package-private and takes its action name from DataRangeParser, and check() applies no
 * validation.
 */
package com.dortefen.android.hybrid.datarange;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class DataRangeBean extends ActionBean {
    public String callback;
    public String title;
    RangeLimit min;
    RangeLimit max;
    List<ValidatorItem> validators;
    boolean spaceTapDismiss = true;
    boolean dotExist = false;

    DataRangeBean() {
        super(DataRangeParser.actionName);
    }

    @Override
    public String help() {
        return null;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }
}
