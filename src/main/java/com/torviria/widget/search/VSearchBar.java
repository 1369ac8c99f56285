/*
 * Builds its row in code: a rounded field holding the text box and a clear button, then a side
 * button. The text watcher shows the clear button only while there is text and reports every
 * change through onSearchTextChanged. A tap that ends on the field outside search mode goes to
 * onEnterRequested, which enters search mode by default. In search mode the side button shows and
 * the keyboard opens; the side button leaves search mode. The protected hooks are what subclasses
 * override.
 */
package com.torviria.widget.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.edittext.VEditText;

/**
 * The search bar both search views are made of: a rounded text field with a clear ("×") button,
 * and a text button beside it (e.g. "取消") shown while searching. Subclasses turn the events into
 * their listener calls.
 */
public class VSearchBar extends LinearLayout {
    private final EditText searchEdit;
    private final TextView clearButton;
    private final TextView searchButton;
    /**
     * The state the touch listener checks; only enterSearchMode sets it true and only
     * exitSearchMode sets it false.
     */
    private boolean searchMode;

    public VSearchBar(Context context) {
        this(context, null);
    }

    public VSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = VPixelUtils.dp2Px(12);
        // The 12dp side padding is reused for the field's left inset and the side button's gap.
        setPadding(pad, VPixelUtils.dp2Px(6), pad, VPixelUtils.dp2Px(6));

        LinearLayout field = new LinearLayout(context);
        field.setOrientation(HORIZONTAL);
        field.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x0F000000);
        bg.setCornerRadius(VPixelUtils.dp2Px(18));
        field.setBackground(bg);
        field.setPadding(pad, 0, VPixelUtils.dp2Px(4), 0);
        // Zero width with weight 1 lets the field take whatever the side button leaves; its height
        // is fixed at 36dp.
        addView(field, new LayoutParams(0, VPixelUtils.dp2Px(36), 1f));

        searchEdit = new VEditText(context);
        searchEdit.setBackground(null);
        searchEdit.setSingleLine(true);
        searchEdit.setTextSize(15);
        // Shows a search action on the keyboard; nothing here handles that action.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.addView(searchEdit, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        clearButton = new TextView(context);
        clearButton.setText("\u00D7");
        clearButton.setTextSize(18);
        clearButton.setTextColor(0xFF999999);
        clearButton.setGravity(Gravity.CENTER);
        clearButton.setVisibility(GONE);
        // The clear button's width is fixed at 32dp, and the text box fills the rest of the field.
        field.addView(clearButton, new LayoutParams(VPixelUtils.dp2Px(32), LayoutParams.MATCH_PARENT));

        searchButton = new TextView(context);
        // The side button starts labelled with the platform cancel string and hidden;
        // setSearchButtonText changes the label.
        searchButton.setText(android.R.string.cancel);
        searchButton.setTextSize(15);
        searchButton.setTextColor(0xFF2A72FF);
        searchButton.setGravity(Gravity.CENTER);
        searchButton.setPadding(pad, 0, 0, 0);
        searchButton.setVisibility(GONE);
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typing, setSearchText and clearing alike, so the clear button and
                // subclasses always see the final text; empty text hides the clear button.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                onSearchTextChanged(s.toString());
            }
        });
        clearButton.setOnClickListener(v -> onClearClick());
        searchButton.setOnClickListener(v -> onSearchButtonClick());
        searchEdit.setOnTouchListener((v, event) -> {
            // Only the finger-up of a tap outside search mode counts. Taps in search mode go to
            // the text box untouched.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && !searchMode) {
                onEnterRequested();
                // A refused entry keeps the tap from focusing the field and opening the keyboard.
                return !searchMode;
            }
            return false;
        });
    }

    public EditText getSearchEdit() {
        return searchEdit;
    }

    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    public void setSearchText(CharSequence text) {
        searchEdit.setText(text);
        // Puts the cursor after the new text; setText alone would leave it at the start.
        searchEdit.setSelection(searchEdit.length());
    }

    public void setSearchHint(CharSequence hint) {
        searchEdit.setHint(hint);
    }

    public void setSearchButtonText(int textRes) {
        searchButton.setText(textRes);
    }

    public void setSearchButtonText(CharSequence text) {
        searchButton.setText(text);
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /** Enters search mode: shows the button, focuses the field and opens the keyboard. */
    protected void enterSearchMode() {
        // Entering twice keeps the flag and button as they are but still refocuses and asks for
        // the keyboard again.
        if (!searchMode) {
            searchMode = true;
            searchButton.setVisibility(VISIBLE);
        }
        searchEdit.requestFocus();
        // The keyboard service can be null, so it is checked before use.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, 0);
        }
    }

    /** Leaves search mode: clears the text and focus, hides the button and the keyboard. */
    protected void exitSearchMode() {
        // The flag is cleared before the text, so the onSearchTextChanged("") that clearing
        // triggers already sees isSearchMode() as false.
        searchMode = false;
        searchButton.setVisibility(GONE);
        searchEdit.getText().clear();
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the field's window token, which is available only while the bar is
            // attached to a window.
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /** The field was tapped or focused outside search mode. */
    protected void onEnterRequested() {
        enterSearchMode();
    }

    protected void onSearchTextChanged(String text) {
    }

    protected void onClearClick() {
        // Clearing goes through the text watcher, so the clear button hides and
        // onSearchTextChanged gets an empty string.
        searchEdit.getText().clear();
    }

    protected void onSearchButtonClick() {
        // The side button always leaves search mode, which also wipes the typed text.
        exitSearchMode();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color == 0 ? Color.TRANSPARENT : color);
    }
}
