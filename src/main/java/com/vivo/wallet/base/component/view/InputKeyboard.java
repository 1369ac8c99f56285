/*
 * Builds a keypad view in code and adds it, hidden, to the given container. show attaches an
 * EditText as the target, applies a mode and makes the keypad visible. Key presses edit the
 * target's Editable directly at its selection, so the field's text watchers see each change.
 * keyboardEnabled blocks typing and deleting, while a disabled target blocks typing only.
 */
package com.vivo.wallet.base.component.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.vivo.wallet.base.utils.DensityUtils;

/**
 * The wallet's own number keypad, drawn into a container of the page (card numbers, phone numbers,
 * ID numbers and amounts are typed here, not with the system keyboard). Modes: 0 digits, 1 ID card
 * (digits and X), 2 phone, 4 amount (digits and a dot).
 */
public class InputKeyboard {
    public interface KeyboardListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    public static final int MODE_NUMBER = 0;
    public static final int MODE_ID_CARD = 1;
    public static final int MODE_PHONE = 2;
    /**
     * Modes are compared one by one: 0 and 2 both leave the extra key blank, and any value not
     * listed behaves the same way.
     */
    public static final int MODE_AMOUNT = 4;

    private final Context context;
    private final ViewGroup container;
    private final LinearLayout keyboardView;
    private final Button extraKey;
    private final Button doneKey;
    private KeyboardListener listener;
    private EditText target;
    private int mode = MODE_NUMBER;
    private boolean keyboardEnabled = true;

    public InputKeyboard(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        int keyHeight = DensityUtils.dp2px(context, 52f);
        keyboardView = new LinearLayout(context);
        keyboardView.setOrientation(LinearLayout.VERTICAL);
        keyboardView.setBackgroundColor(0xFFF2F2F2);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        // The grid fills row by row, three keys per row: 1 to 9, then the extra key, 0 and the key
        // that calls delete, giving a 4 by 3 layout.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
        for (String label : labels) {
            grid.addView(newKey(label, v -> input(label)), keyParams(keyHeight));
        }
        // The extra key asks extraKeyText at press time, so a mode change takes effect without
        // replacing the listener.
        extraKey = newKey("", v -> input(extraKeyText()));
        grid.addView(extraKey, keyParams(keyHeight));
        grid.addView(newKey("0", v -> input("0")), keyParams(keyHeight));
        grid.addView(newKey("⌫", v -> delete()), keyParams(keyHeight));
        keyboardView.addView(grid);
        // The done key only hides the keypad; the target stays attached, and the listener hears
        // only its hide callback.
        doneKey = newKey("完成", v -> setVisible(false));
        keyboardView.addView(doneKey, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyHeight));
        keyboardView.setVisibility(View.GONE);
        if (container != null) {
            container.addView(keyboardView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Labels and disables the extra key for the starting digits-only mode.
        updateExtraKey();
    }

    private Button newKey(String label, View.OnClickListener click) {
        Button key = new Button(context);
        key.setText(label);
        key.setTextSize(20f);
        key.setTextColor(Color.BLACK);
        key.setGravity(Gravity.CENTER);
        key.setOnClickListener(click);
        return key;
    }

    private static GridLayout.LayoutParams keyParams(int height) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f),
                GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        lp.height = height;
        return lp;
    }

    /**
     * Only modes 1 and 4 give a character. Any other mode gives an empty string, which disables
     * the key and is ignored by input.
     */
    private String extraKeyText() {
        if (mode == MODE_ID_CARD) {
            return "X";
        }
        return mode == MODE_AMOUNT ? "." : "";
    }

    private void updateExtraKey() {
        String text = extraKeyText();
        extraKey.setText(text);
        extraKey.setEnabled(!text.isEmpty());
    }

    private void input(String text) {
        // Typing needs a target, a non-empty text, an enabled keypad and an enabled field; delete
        // checks only the target and the keypad.
        if (target == null || text.isEmpty() || !keyboardEnabled || !target.isEnabled()) {
            return;
        }
        Editable editable = target.getText();
        // Only one dot is allowed: with text 12.5, a second dot press returns without change.
        if (".".equals(text) && editable.toString().contains(".")) {
            return;
        }
        // The selection start is -1 when the field has no cursor, so it is clamped to 0. With 2 to
        // 5 selected in 12345678, a press of 9 gives 12978.
        int start = Math.max(0, target.getSelectionStart());
        int end = Math.max(start, target.getSelectionEnd());
        editable.replace(start, end, text);
    }

    private void delete() {
        if (target == null || !keyboardEnabled) {
            return;
        }
        Editable editable = target.getText();
        int start = Math.max(0, target.getSelectionStart());
        int end = Math.max(start, target.getSelectionEnd());
        // A selection is removed whole. With only a cursor, the character before it goes, and at
        // position 0 nothing happens.
        if (end > start) {
            editable.delete(start, end);
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        updateExtraKey();
    }

    /** Types into {@code editText} in the given mode and shows the keypad, its keys reaching the field again. */
    public void show(EditText editText, int mode) {
        // The target is set before focusing, and setEnabled(true) restores key input and full
        // opacity that an earlier setEnabled(false) may have changed.
        this.target = editText;
        setEnabled(true);
        setMode(mode);
        if (editText != null) {
            focusInput(context, editText);
        }
        setVisible(true);
    }

    public void showKeyboard(EditText editText, int mode) {
        show(editText, mode);
    }

    public void setVisible(boolean visible) {
        // The listener hears only real changes; hiding an already hidden keypad, or showing a
        // shown one, calls nothing.
        boolean wasVisible = keyboardView.getVisibility() == View.VISIBLE;
        keyboardView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (listener != null && wasVisible != visible) {
            if (visible) {
                listener.onKeyboardShow();
            } else {
                listener.onKeyboardHide();
            }
        }
    }

    public boolean isVisible() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    /** Whether key presses reach the field. */
    public void setKeyboardEnabled(boolean enabled) {
        keyboardEnabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        setKeyboardEnabled(enabled);
        // Unlike setKeyboardEnabled, this also dims the keypad to half opacity; the keys stay
        // clickable, but their presses are dropped.
        keyboardView.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setSubmitEnabled(boolean enabled) {
        doneKey.setEnabled(enabled);
    }

    public EditText getTarget() {
        return target;
    }

    /** Hides the system keyboard of {@code editText}. */
    public static void hide(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Focuses {@code editText} for the keypad: cursor shown, the system keyboard kept away. */
    public static void focusInput(Context context, EditText editText) {
        if (editText == null) {
            return;
        }
        // Turning off show-on-focus stops focus from opening the system keyboard, and the final
        // hide closes one already open.
        editText.setShowSoftInputOnFocus(false);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(true);
        editText.requestFocus();
        // Puts the cursor after the last character, so the next key press appends.
        editText.setSelection(editText.getText().length());
        hide(context, editText);
    }

    /**
     * forceShow and openKeyboard only focus the field for the keypad; neither shows the system
     * keyboard or the keypad itself.
     */
    public static void forceShow(Context context, EditText editText) {
        focusInput(context, editText);
    }

    public static void openKeyboard(Context context, EditText editText) {
        focusInput(context, editText);
    }
}
