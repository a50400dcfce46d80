/*
 * Shows a dialog that slides up from the bottom, with one numeric input tab per InputBean item and
 * a custom number keyboard. Each tab's typed value is written back into its item's result. show
 * stores the bean, sizes the per-tab view arrays in initState, builds the dialog and calls
 * setupViews, which inflates the tabs and wires up the keyboard. The items list and every parallel
 * array are indexed by currentIndex, and currentText holds the selected tab's text. Keystrokes go
 * through onTextChanged; tab switches, Done, Cancel and background taps first pass validateInput.
 * On close, or once no empty tab follows, the same bean goes to the callback.
 */
package com.dortefen.android.hybrid.input;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.NumberKeyboardHelper;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.widget.TransitionDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

/**
 * 发布管理中自定义输入框输入
 */

public class TabInputController implements TransitionDialog.TransitionDialogCallback {
    private Context context;
    private LinearLayout tabsLayout;
    private TextView suggestView;
    /**
     * Position of the selected tab; it indexes items and every per-tab array below.
     */
    private int currentIndex;
    private int tabCount;
    private InputBean inputBean;
    private List<InputBean.InputItem> items;
    /**
     * Parallel arrays of length tabCount; entry i belongs to tab i and items.get(i).
     */
    private EditText[] inputViews;
    private TextView[] unitViews;
    private TextView[] placeholderViews;
    private RelativeLayout[] tabRoots;
    private ImageView[] tabBackgrounds;
    private View[] cursorViews;
    private TransitionDialog dialog;
    private NumberKeyboardHelper keyboardHelper;
    /**
     * Text of the selected tab as last trimmed or normalized. onTextChanged, validateInput and the
     * close handlers all read or replace it.
     */
    private String currentText;
    private View tabLine;
    /**
     * Screen width divided by the tab count with integer division, e.g. 1080 / 3 = 360; used for
     * both the tab width and the underline's offset.
     */
    private int tabWidth = 0;
    private ImageView errorIcon;
    private final TabInputCallback callback;
    private LinearLayout okButton;

    public interface TabInputCallback {
        void onInputResult(InputBean inputBean);
    }

    public TabInputController(Context context, TabInputCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Passes back the same bean instance whose items' result fields were filled in place.
     */
    protected void notifyResult(InputBean inputBean) {
        this.callback.onInputResult(inputBean);
    }

    public void show(InputBean inputBean) {
        this.inputBean = inputBean;

        // Must run before setupViews, which fills the arrays sized here; it also resets
        // currentText so a reused controller starts from empty.
        initState();

        dialog = new TransitionDialog(context, R.style.HybridTheme_Dialog_Generic);
        Animation in = AnimationUtils.loadAnimation(context, R.anim.hybrid_slide_in_bottom);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.hybrid_slide_out_bottom);
        dialog.setAnimations(in, out);
        dialog.setTransitionDialogCallback(this);
        dialog.setContentView(R.layout.hybrid_publish_tabinput_layout);

        dialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                // Closing is allowed only when the current tab is empty or passes validateInput,
                // which also normalizes and saves the text. An empty tab has its result stored as
                // "".
                if (TextUtils.isEmpty(currentText) || (!TextUtils.isEmpty(currentText) && validateInput(currentText))) {
                    dialog.dismissWithAnimation();
                    if (TextUtils.isEmpty(currentText)) {
                        TabInputController.this.inputBean.getItems().get(currentIndex).result = "";
                    }
                    notifyResult(TabInputController.this.inputBean);
                }
            }
        });

        setupViews();

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public boolean onTransitionDialogBack() {
        return false;
    }

    @Override
    public void onTransitionDialogClose() {

    }

    private void initState() {
        this.items = inputBean.getItems();
        this.currentIndex = inputBean.getSelectedIndex();

        this.tabCount = this.items.size();
        this.inputViews = new EditText[this.tabCount];
        this.unitViews = new TextView[this.tabCount];
        this.tabRoots = new RelativeLayout[this.tabCount];
        this.placeholderViews = new TextView[this.tabCount];
        this.tabBackgrounds = new ImageView[this.tabCount];
        this.cursorViews = new View[this.tabCount];
        this.currentText = "";
    }


    private void setupViews() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        tabWidth = display.getWidth() / tabCount;
        tabsLayout = (LinearLayout) dialog.findViewById(R.id.select_tabs_layout);
        suggestView = (TextView) dialog.findViewById(R.id.suggest);
        errorIcon = (ImageView) dialog.findViewById(R.id.publish_input_error);
        tabLine = dialog.findViewById(R.id.tab_item_line);
        okButton = (LinearLayout) dialog.findViewById(R.id.suggest_ok);
        // Consumes every touch on this view, so its own click handling never runs.
        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Placed before the tabs are built; it only needs tabLine and tabWidth, which were set
        // just above.
        initTabLine(currentIndex);
        KeyboardView keyboardView = (KeyboardView) dialog.findViewById(R.id.keyboard);

        keyboardHelper = new NumberKeyboardHelper(context, keyboardView);
        keyboardHelper.setListener(new NumberKeyboardHelper.OnInputActionListener() {
            @Override
            public void onTextChanged(String text) {
                TabInputController.this.onTextChanged(text);
            }

            @Override
            public void onCancel() {
                // Same close rule as a tap on the background.
                if (TextUtils.isEmpty(currentText) || (!TextUtils.isEmpty(currentText) && validateInput(currentText))) {
                    dialog.dismissWithAnimation();
                    if (TextUtils.isEmpty(currentText)) {
                        inputBean.getItems().get(currentIndex).result = "";
                    }
                    notifyResult(TabInputController.this.inputBean);
                }
            }

            @Override
            public void onDone() {
                // Stays put while the current text is invalid; validateInput has already shown the
                // error hint.
                if (!(TextUtils.isEmpty(currentText) || (!TextUtils.isEmpty(currentText) && validateInput(currentText)))) {
                    return;
                }
                // Jumps to the next empty tab to the right; when none is left, the result is
                // delivered and the dialog closes.
                int next = findNextEmptyTab();
                if (next == -1) {
                    notifyResult(TabInputController.this.inputBean);
                    dialog.dismissWithAnimation();
                } else {
                    selectTab(next);
                }
            }
        });
        // 构建Tab

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < tabCount; i++) {
            View view = inflater.inflate(R.layout.hybrid_publish_tabinput_item, tabsLayout, false);
            final InputBean.InputItem itemInfo = items.get(i);
            RelativeLayout root = (RelativeLayout) view.findViewById(R.id.tab_item_root);
            root.getLayoutParams().width = tabWidth;
            tabRoots[i] = root;
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_input_info);
            TextView tvUnit = (TextView) view.findViewById(R.id.tv_size_unit);
            TextView tvPlaceholder = (TextView) view.findViewById(R.id.input_palceholder);
            View cursor = view.findViewById(R.id.cursor);
            ImageView bg = (ImageView) view.findViewById(R.id.title_bg);
            // The unit text is set here but stays hidden until the tab has a value or is selected.
            if (!TextUtils.isEmpty(itemInfo.unit)) {
                tvUnit.setText(itemInfo.unit.toString());
            }
            EditText edtInput = (EditText) view.findViewById(R.id.et_input_value);
            // A prefilled value is shown in the highlight color on the selected tab and in the
            // normal color on the others.
            if (!TextUtils.isEmpty(items.get(i).result)) {
                edtInput.setText(items.get(i).result);

                if (currentIndex == i) {
                    edtInput.setTextColor(context.getResources().getColor(R.color.hybrid_publish_prompt_error_bg_color));
                } else {
                    edtInput.setTextColor(context.getResources().getColor(R.color.hybrid_publish_tab_content_color));
                }
                tvUnit.setVisibility(View.VISIBLE);
            }
            placeholderViews[i] = tvPlaceholder;
            inputViews[i] = edtInput;
            unitViews[i] = tvUnit;
            tabBackgrounds[i] = bg;
            cursorViews[i] = cursor;
            if (currentIndex == i) {
                bg.setVisibility(View.VISIBLE);
                tvUnit.setVisibility(View.VISIBLE);
                edtInput.requestFocus();
                // With an existing value, the blinking cursor view is hidden in favour of the
                // EditText's own cursor at the end of the text. currentText is seeded so that
                // later checks see this value.
                if (!TextUtils.isEmpty(items.get(currentIndex).result)) {
                    cursorViews[currentIndex].clearAnimation();
                    cursorViews[currentIndex].setVisibility(View.GONE);
                    currentText = items.get(currentIndex).result;
                    edtInput.setCursorVisible(true);
                    edtInput.setSelection(items.get(i).result.length());
                } else {
                    startBlink(cursorViews[currentIndex]);
                }
            } else {
                // Only empty tabs that are not selected show the placeholder.
                if (TextUtils.isEmpty(items.get(i).result)) {
                    tvPlaceholder.setVisibility(View.VISIBLE);
                }
            }

            final int index = i;
            // Forwards any touch on the input to the tab's click handler. Returning true keeps the
            // EditText's own touch handling from running, so every selection goes through the tab
            // logic.
            inputViews[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View v, MotionEvent event) {
                    tabRoots[index].performClick();
                    return true;
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    WmdaAgent.onViewClick(v);
                    // 如果当前的Tab已经选中则直接return
                    if (currentIndex == index) {
                        return;
                    }
                    // Switching is refused while the current text is non-empty and invalid. The
                    // keyboard is reattached to the current input so further keys keep editing it.
                    if (currentText.length() != 0 && !validateInput(currentText)) {
                        keyboardHelper.attachEditText(inputViews[currentIndex]);
                        return;
                    }

                    // 移动tab下面的动画指示
                    animateTabLine(currentIndex, index);

                    // 延迟显示选中Tab的背景
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentIndex == index) {
                                tabBackgrounds[index].setVisibility(View.VISIBLE);
                            }
                        }
                    }, 300);

                    // 显示选中Tab的提示文案
                    showTabSuggestion(index);
                    // 如果之前选择过值，那么文案显示为文本内容
                    // 设置光标的显示
                    if (!TextUtils.isEmpty(items.get(index).result)) {
                        cursorViews[index].setVisibility(View.GONE);
                        currentText = items.get(index).result;
                        inputViews[index].setSelection(items.get(index).result.length());
                        inputViews[index].setTextColor(context.getResources().getColor(R.color.hybrid_publish_prompt_error_bg_color));
                    } else {
                        // 没有值时隐藏占位文案并闪烁光标
                        currentText = "";
                        placeholderViews[index].setVisibility(View.GONE);
                        startBlink(cursorViews[index]);
                        unitViews[index].setVisibility(View.VISIBLE);
                    }

                    // 把原来选中的设置为非选中状态
                    tabBackgrounds[currentIndex].setVisibility(View.GONE);
                    inputViews[currentIndex].setTextColor(context.getResources().getColor(R.color.hybrid_publish_tab_content_color));
                    inputViews[currentIndex].clearFocus();
                    inputViews[currentIndex].setCursorVisible(false);
                    cursorViews[currentIndex].clearAnimation();
                    cursorViews[currentIndex].setVisibility(View.GONE);

                    // An old tab left empty hides its unit and shows its placeholder again.
                    if (inputViews[currentIndex].getText().length() == 0) {
                        unitViews[currentIndex].setVisibility(View.GONE);
                        placeholderViews[currentIndex].setVisibility(View.VISIBLE);
                    }
                    // 设置键盘显示哪种类型
                    if (items.get(index).decimalPlaces > 0) {
                        keyboardHelper.setNumberWithDot(true);
                    } else {
                        keyboardHelper.setNumberWithDot(false);
                    }
                    keyboardHelper.attachEditText(inputViews[index]);
                    inputViews[index].requestFocus();
                    inputViews[index].setCursorVisible(true);

                    // Setting this last also lets the delayed background runnable match.
                    currentIndex = index;
                }
            });

            // A non-empty info string is trimmed and shown as the tab's title.
            if (!TextUtils.isEmpty(itemInfo.info)) {
                tvTitle.setText(itemInfo.info.trim());
            }

            tabsLayout.addView(view);
        }
        // 处理键盘自动弹出和数字设置
        if (items.get(currentIndex).decimalPlaces > 0) {
            keyboardHelper.setNumberWithDot(true);
        } else {
            keyboardHelper.setNumberWithDot(false);
        }
        keyboardHelper.attachEditText(inputViews[currentIndex]);
        // 显示文本提示
        showCurrentSuggestion(currentIndex);
    }

    private void showCurrentSuggestion(int currentIndex) {
        showTabSuggestion(currentIndex);
    }

    /**
     * Resets the underline to tab width at the left edge, then slides it to the starting tab.
     */
    private void initTabLine(int currentIndex) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
        params.width = tabWidth;
        params.leftMargin = 0;
        tabLine.setLayoutParams(params);
        animateTabLine(0, currentIndex);
    }


    private void animateTabLine(int from, int to) {
        if (from == to) {
            return;
        }
        // Moves the underline by whole tab widths over 200 ms; with tabWidth 360, going from tab 0
        // to tab 2 moves it from 0 to 720.
        ObjectAnimator.ofFloat(tabLine, "translationX", from * tabWidth, to * tabWidth).setDuration(200).start();
    }

    /**
     * Checks text against the current item's limits. As a side effect it stores the normalized
     * text in currentText, the item's result and the EditText, and shows the normal or error hint.
     */
    private boolean validateInput(String text) {
        boolean isCorrect = true;
        if (text == null) {
            text = "";
        }

        int maxLength = items.get(currentIndex).maxLength;
        int minLength = items.get(currentIndex).minLength;
        int decimalPlaces = items.get(currentIndex).decimalPlaces;
        String decimalStr = "";

        // A value ending in a decimal point is invalid, but it is kept as typed.
        if (text.endsWith(".")) {
            this.currentText = text;
            isCorrect = false;
        }

        if (isCorrect) {
            // 去掉小数末尾多余的0和小数点，再拆分整数部分与小数部分
            while (text.contains(".") && (text.endsWith("0") || text.endsWith("."))) {
                text = text.substring(0, text.length() - 1);
                this.currentText = text;
            }
            // "12.5" splits into the whole part "12", checked against minLength and maxLength, and
            // the decimal part "5", checked against decimalPlaces. For example, "0.50" with
            // decimalPlaces 1 normalizes to "0.5" and passes.
            if (text.contains(".")) {
                decimalStr = text.substring(text.indexOf('.') + 1);
                text = text.substring(0, text.indexOf('.'));
            }
        }

        if (isCorrect && (text.length() > maxLength || text.length() < minLength)) {
            isCorrect = false;
        }
        if (isCorrect && decimalStr.length() > decimalPlaces) {
            isCorrect = false;
        }
        if (isCorrect) {
            showNormalHint(items.get(currentIndex).suggestion, items.get(currentIndex).suggestionColor);
        } else {
            showErrorHint(items.get(currentIndex).errorText, items.get(currentIndex).errorColor);
        }
        items.get(currentIndex).result = currentText;
        inputViews[currentIndex].setText(currentText);
        if (!TextUtils.isEmpty(currentText)) {
            inputViews[currentIndex].setSelection(currentText.length());
        }
        return isCorrect;
    }

    /**
     * Shows the item's suggestion, falling back to the argument when it is empty. A non-empty
     * color string goes through Color.parseColor, which throws on a malformed value; otherwise the
     * default suggest color is used.
     */
    private void showNormalHint(String suggestion, String suggestionColor) {
        if (!TextUtils.isEmpty(items.get(currentIndex).suggestion)) {
            suggestView.setText(items.get(currentIndex).suggestion);
        } else {
            suggestView.setText(suggestion);
        }
        errorIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(suggestionColor)) {
            suggestView.setTextColor(Color.parseColor(suggestionColor));
        } else {
            suggestView.setTextColor(context.getResources().getColor(R.color.hybrid_publish_ntab_input_suggest_bg_color));
        }
    }

    /**
     * Same as showNormalHint, but uses the error text and color and shows the error icon.
     */
    private void showErrorHint(String error, String errorColor) {
        if (!TextUtils.isEmpty(items.get(currentIndex).errorText)) {
            suggestView.setText(items.get(currentIndex).errorText);
        } else {
            suggestView.setText(error);
        }
        errorIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorColor)) {
            suggestView.setTextColor(Color.parseColor(errorColor));
        } else {
            suggestView.setTextColor(context.getResources().getColor(R.color.hybrid_publish_ntab_input_error_bg_color));
        }
    }

    /**
     * Receives the full text the keyboard produced and trims it to what the current item allows.
     * The result becomes currentText, the EditText content and the item's result.
     */
    private void onTextChanged(String text) {
        if (text == null) {
            text = "";
        }
        placeholderViews[currentIndex].setVisibility(View.GONE);
        int maxLength = items.get(currentIndex).maxLength;
        int decimalPlaces = items.get(currentIndex).decimalPlaces;
        if (decimalPlaces > 0) {
            showTabSuggestion(currentIndex);
            // A leading decimal point gets a zero in front, so ".5" becomes "0.5".
            if (text.startsWith(".")) {
                text = "0" + text;
            }
            int countOfDots = countDots(text);
            if (countOfDots == 0) {
                if (text.length() > maxLength) {
                    currentText = text.substring(0, maxLength);
                } else if (text.startsWith("0") && text.length() == 2) {
                    if (!text.endsWith(".")) {
                        currentText = text.substring(0, text.length() - 1);
                    }
                } else {
                    currentText = text;
                }
            } else if (countOfDots == 1) {
                String tail = text.substring(text.indexOf('.') + 1);
                // In this branch, "3.456" with decimalPlaces 2 becomes "3.45".
                if (tail.length() > decimalPlaces) {
                    currentText = text.substring(0, (text.indexOf('.') + 1 + decimalPlaces));
                } else {
                    currentText = text;
                }
            } else if (countOfDots > 1) {
                // Removes only the last character, the one just added that made the value invalid.
                currentText = text.substring(0, (text.length() - 1));
            }
        } else {
            // In whole-number mode a lone "0" is cleared, so the field never shows just a zero.
            if ("0".equals(text)) {
                currentText = "";
            } else if (text.length() > maxLength) {
                currentText = text.substring(0, maxLength);
            } else {
                currentText = text;
                showTabSuggestion(currentIndex);
            }
        }
        unitViews[currentIndex].setVisibility(View.VISIBLE);
        inputViews[currentIndex].setTextColor(context.getResources().getColor(R.color.hybrid_publish_prompt_error_bg_color));
        inputViews[currentIndex].setText(currentText);
        // An empty field shows the blinking cursor view, and a filled one hides it.
        if (currentText.length() == 0) {
            startBlink(cursorViews[currentIndex]);
        } else {
            cursorViews[currentIndex].clearAnimation();
            cursorViews[currentIndex].setVisibility(View.GONE);
        }
        inputViews[currentIndex].setSelection(currentText.length());

        // 保存这次输入的内容
        items.get(currentIndex).result = currentText;

    }

    /**
     * Index 0 and out-of-range values are ignored; findNextEmptyTab only returns indexes above
     * currentIndex, so 0 never comes from it. The click handler does the actual switch.
     */
    private void selectTab(int index) {
        if (index <= 0 || index >= items.size()) {
            return;
        }

        tabRoots[index].performClick();
        currentIndex = index;
    }

    /**
     * Scans only the tabs to the right of the current one, without wrapping. With results
     * ["5","","7"], current tab 0 gives 1, while current tab 2 gives -1.
     */
    private int findNextEmptyTab() {
        if (currentIndex < items.size() - 1) {
            int index = currentIndex;
            for (; ; ) {
                index++;
                if (index >= items.size()) {
                    break;
                }

                if (TextUtils.isEmpty(items.get(index).result)) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * Resets the hint to the tab's suggestion in the default color and clears any error icon.
     */
    private void showTabSuggestion(int index) {
        suggestView.setText(items.get(index).suggestion);
        suggestView.setTextColor(context.getResources().getColor(R.color.hybrid_publish_ntab_input_suggest_bg_color));
        errorIcon.setVisibility(View.GONE);
    }

    /**
     * Fades the cursor view from 0 to 1 and back every 500 ms, repeating until clearAnimation is
     * called.
     */
    private void startBlink(View cursorView) {
        cursorView.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        cursorView.setAnimation(animation);
        animation.start();
    }


    /**
     * Counts the matching characters in one pass; onTextChanged branches on whether the count is
     * 0, 1 or more.
     */
    private int countDots(String text) {
        char[] array = text.toCharArray();
        int count = 0;
        for (char ch : array) {
            if (ch == (char) 46) {
                count++;
            }
        }

        return count;
    }

}
