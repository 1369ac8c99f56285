/*
 * Number-only, single-line field that regroups a card number into blocks of four digits separated
 * by spaces. A private text watcher rebuilds the spacing after edits, then moves the cursor, and
 * passes every text event on to an optional BankInputListener. userInputType starts as "1". A
 * paste from the context menu sets it to "3", and any deletion sets it back to "1".
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.vivo.pay.bank.listener.BankInputListener;
import com.vivo.pay.base.common.util.LogUtil;

public class BankCardEditView extends AppCompatEditText {
    private String userInputType = "1";
    private BankInputListener inputListener;

    public BankCardEditView(Context context) {
        this(context, null);
    }

    public BankCardEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BankCardEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 23 characters hold 19 digits plus the four spaces inserted after every fourth digit.
        this.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        this.setSingleLine();
        this.addTextChangedListener(textWatcher);
    }

    public void setInputListener(BankInputListener listener){
        this.inputListener = listener;
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // after < count means more characters were removed than added, so this edit is a
            // deletion.
            if (after < count) {
                userInputType = "1";
            }
            if (null != inputListener) {
                inputListener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null != inputListener) {
                inputListener.onTextChanged(s, start, before, count);
            }
            if (s == null) {
                return;
            }
            // startChanged means the edit ended before the end of the text, so later digits must
            // shift groups. Since && binds tighter than ||, addChanged means either typing at the
            // end onto a length that is a multiple of five, or inserting several characters at
            // once.
            boolean startChanged = (start + count) < s.length();
            boolean addChanged = !startChanged && isGroupBoundary(s.length()) || count > 1;
            if (startChanged || addChanged) {
                // Spacing is rebuilt from the bare digits. i + 2 + spaceNum reaches a multiple of
                // five right after each fourth digit: i = 3 gives 5, and i = 7 with one space
                // gives 10. A digit count that is a multiple of four therefore ends with a space.
                String str = s.toString().replace(" ", "");
                StringBuilder result = new StringBuilder();
                int spaceNum = 0;
                for (int i = 0; i < str.length(); i++) {
                    result.append(str.substring(i, i + 1));
                    if (isGroupBoundary(i + 2 + spaceNum)) {
                        spaceNum++;
                        result.append(" ");
                    }
                }

                // setText would call this watcher again, so the watcher is detached for the write
                // and reattached after the try block, even if the write throws.
                BankCardEditView.this.removeTextChangedListener(textWatcher);
                try {
                    BankCardEditView.this.setText(result);
                    if (!startChanged || count > 1) {
                        BankCardEditView.this.setSelection(Math.min(result.length(), 23));
                    } else {
                        if (startChanged) {
                            // 移动光标
                            if (count == 0) { // 删除
                                if (isGroupBoundary(start - before + 1)) { // 删除空格
                                    BankCardEditView.this.setSelection(Math.max(start - before, 0));
                                } else {
                                    BankCardEditView.this.setSelection(Math.min(start - before + 1, result.length()));
                                }
                            } else {
                                // If an insert lands the cursor on a group boundary, the cursor
                                // skips past the new space. For example, one digit typed at start
                                // 4 gives 4 - 0 + 1 = 5, which is a boundary, so the cursor goes
                                // to 6.
                                if (isGroupBoundary(start - before + count)) { // 增加空格
                                    BankCardEditView.this.setSelection(Math.min(start - before + 1 + count, result.length()));
                                } else {
                                    BankCardEditView.this.setSelection(start - before + count);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("TAG", "e:" + e.getMessage());
                }
                BankCardEditView.this.addTextChangedListener(textWatcher);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (null != inputListener) {
                inputListener.afterTextChanged(s);
            }
        }
    };

    private boolean isGroupBoundary(int position) {
        return position % 5 == 0;
    }

    @Override
    public void setSelection(int index) {
        // Negative positions computed by the watcher, such as start - before, are clamped to 0.
        super.setSelection(Math.max(index, 0));
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            userInputType = "3";
        }
        return super.onTextContextMenuItem(id);
    }

    public String getUserInputType() {
        return userInputType;
    }

    /**
     * Returns an empty string when there is no text.
     */
    public String getTextWithoutSpace() {
        Editable editable = super.getText();
        if (editable != null) {
            String string = editable.toString();
            if (!TextUtils.isEmpty(string)) {
                return string.replace(" ", "");
            }
        }
        return "";
    }
}
