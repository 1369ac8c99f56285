package com.vivo.pay.bank.network;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vivo.pay.bank.R;

/**
 * Soft keyboard and focus helpers of the bank forms. Card data (PIN, CVN, card number) is typed on
 * the app's own secure keyboard, so the system keyboard is kept away from those fields.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the system keyboard from each field and clears its focus. */
    public static void hideKeyboard(EditText... edits) {
        if (edits == null) {
            return;
        }
        for (EditText edit : edits) {
            if (edit == null) {
                continue;
            }
            InputMethodManager imm = imm(edit.getContext());
            if (imm != null) {
                imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
            }
        }
    }

    public static void hideSoftInput(EditText edit) {
        hideKeyboard(edit);
    }

    public static void hideSoftInput(Context context, EditText edit) {
        hideKeyboard(edit);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The field keeps its cursor but never opens the system keyboard (a secure keyboard is used). */
    public static void disableSoftInput(EditText edit) {
        if (edit == null) {
            return;
        }
        edit.setShowSoftInputOnFocus(false);
    }

    /** Focuses the field and opens the system keyboard for it. */
    public static void showKeyboard(EditText edit) {
        if (edit == null) {
            return;
        }
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        InputMethodManager imm = imm(edit.getContext());
        if (imm != null) {
            imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(EditText edit) {
        showKeyboard(edit);
    }

    public static void focusInput(EditText edit) {
        showKeyboard(edit);
    }

    public static void requestFocusAndShow(EditText edit) {
        showKeyboard(edit);
    }

    /** Focuses the field (cursor at the end) without opening a keyboard. */
    public static void requestFocus(EditText edit) {
        if (edit == null) {
            return;
        }
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        if (edit.getText() != null) {
            edit.setSelection(edit.getText().length());
        }
    }

    public static void clearFocus(EditText... edits) {
        if (edits == null) {
            return;
        }
        for (EditText edit : edits) {
            if (edit != null) {
                edit.clearFocus();
            }
        }
    }

    /** Height of the navigation bar in pixels, 0 when the device has none. */
    public static int getNavBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** 0 when the navigation bar shows buttons, 1 when gestures are used instead. */
    public static int getNavBarState(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2 ? 1 : 0;
    }

    /** Side margin of the page content; wider in multi-window mode. */
    public static int getMargin(Activity activity) {
        boolean multiWindow = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
        return activity.getResources().getDimensionPixelSize(multiWindow
                ? R.dimen.multi_window_margin : R.dimen.default_margin);
    }

    /** The padding plus the start (left) system-bar or cut-out inset of the activity's window. */
    public static int calculateInset(Activity activity, int padding) {
        View decor = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        if (decor == null || decor.getRootWindowInsets() == null) {
            return padding;
        }
        WindowInsets insets = decor.getRootWindowInsets();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            return padding + bars.left;
        }
        return padding + insets.getSystemWindowInsetLeft();
    }
}
