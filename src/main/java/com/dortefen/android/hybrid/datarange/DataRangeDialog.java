/*
 * Builds a dialog from a DataRangeBean, using bind to prepare each input from its RangeLimit. On
 * OK, it checks the minimum's rule, then the maximum's rule, then their order, and shows only the
 * first warning that applies. If every check passes, both raw strings go to
 * Callback.onRangeSelected and the dialog closes. The cancel button, back, and (when the bean
 * allows it) an outside tap all pass through the cancel listener to Callback.onCancel.
 */
package com.dortefen.android.hybrid.datarange;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Asks for a minimum and a maximum. Each value must match its limit's rule (a regular expression)
 * when it has one; with validators, the minimum must not exceed the maximum. A failed check shows
 * its warning and keeps the dialog open.
 */
public class DataRangeDialog {
    private final Context context;
    private final Callback callback;

    public DataRangeDialog(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show(final DataRangeBean bean) {
        final Dialog dialog = new Dialog(context, R.style.HybridTheme_Dialog_Generic);
        dialog.setContentView(R.layout.hybrid_data_range_dialog);
        dialog.setCanceledOnTouchOutside(bean.spaceTapDismiss);
        ((TextView) dialog.findViewById(R.id.hybrid_range_title)).setText(bean.title);
        final EditText minInput = bind(dialog, R.id.hybrid_range_min, R.id.hybrid_range_min_unit, bean.min, bean.dotExist);
        final EditText maxInput = bind(dialog, R.id.hybrid_range_max, R.id.hybrid_range_max_unit, bean.max, bean.dotExist);
        final TextView warning = dialog.findViewById(R.id.hybrid_range_warning);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                callback.onCancel();
            }
        });
        dialog.findViewById(R.id.hybrid_range_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // This calls cancel() rather than dismiss() so the OnCancelListener above fires
                // and reports onCancel, the same path as back or an outside tap.
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.hybrid_range_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                String min = minInput.getText().toString();
                String max = maxInput.getText().toString();
                String error = check(min, bean.min);
                if (error == null) {
                    error = check(max, bean.max);
                }
                // Order is compared only when both texts are plain decimals. Min "10" with max "5"
                // shows the first validator's warning, while min "" or "-1" skips the comparison
                // and passes.
                if (error == null && bean.validators != null && !bean.validators.isEmpty() && isNumber(min) && isNumber(max)
                        && Double.parseDouble(min) > Double.parseDouble(max)) {
                    error = bean.validators.get(0).warning;
                }
                if (error != null) {
                    warning.setText(error);
                    warning.setVisibility(View.VISIBLE);
                    return;
                }
                // Either string may be empty, because an empty field passes check.
                callback.onRangeSelected(min, max);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private EditText bind(Dialog dialog, int inputId, int unitId, RangeLimit limit, boolean dotExist) {
        EditText input = dialog.findViewById(inputId);
        // The decimal flag is added only when bean.dotExist is set; without it the field takes
        // whole numbers.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | (dotExist ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0));
        // With a null limit, the field keeps the hint, text and unit from the layout.
        if (limit != null) {
            input.setHint(limit.placeholder);
            input.setText(limit.defaultValue);
            ((TextView) dialog.findViewById(unitId)).setText(limit.unit);
        }
        return input;
    }

    private static String check(String value, RangeLimit limit) {
        // A null limit, a blank rule or an empty value passes. matches() must cover the whole
        // text, so the rule "\\d{1,3}" rejects "1234".
        if (limit == null || TextUtils.isEmpty(limit.rule) || TextUtils.isEmpty(value) || value.matches(limit.rule)) {
            return null;
        }
        return limit.warning;
    }

    private static boolean isNumber(String value) {
        // "3" and "3.50" pass; "-3", ".5" and "3." fail.
        return value.matches("\\d+(\\.\\d+)?");
    }

    public interface Callback {
        void onRangeSelected(String min, String max);

        void onCancel();
    }
}
