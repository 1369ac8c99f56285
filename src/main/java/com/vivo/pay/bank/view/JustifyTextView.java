/*
 * Text view that draws its own lines in onDraw instead of calling the default drawing. Wrapped
 * lines are stretched to the full view width by spreading extra space between characters. The last
 * line and lines ending in a newline are drawn left-aligned. Line positions come from the layout
 * built by TextView.
 */
package com.vivo.pay.bank.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class JustifyTextView extends AppCompatTextView {

    private int lineY = 0;
    private int viewWidth;
    private TextPaint textPaint;

    public JustifyTextView(Context context) {
        super(context);
        initPaint();
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        textPaint = this.getPaint();
        textPaint.setColor(this.getCurrentTextColor());
        textPaint.drawableState = this.getDrawableState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first baseline is set to the text size, and each following line moves down by
        // getLineHeight.
        lineY = 0;
        viewWidth = this.getMeasuredWidth();
        int textHeight = (int) this.getTextSize();
        lineY += textHeight;
        String text = this.getText().toString();
        Layout layout = this.getLayout();
        if (layout == null) {
            return;
        }
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            boolean last = (i == lineCount - 1);
            String line = text.substring(start, end);
            if (endsWithoutNewline(line)) {
                if (last) {
                    canvas.drawText(line, 0, lineY, textPaint);
                } else {
                    // The passed width is the natural width of the whole line, including any
                    // leading indent.
                    drawJustifiedLine(canvas, line, StaticLayout.getDesiredWidth(text, start, end, textPaint));
                }
            } else {
                canvas.drawText(line, 0, lineY, textPaint);
            }
            lineY += getLineHeight();
        }
    }

    private void drawJustifiedLine(Canvas canvas, String line, float width) {
        float charSpace;
        float x = 0;
        // A leading two-space indent is drawn as-is and taken out of the characters to be spread.
        if (startsWithIndent(line)) {
            canvas.drawText("  ", 0, lineY, textPaint);
            x += StaticLayout.getDesiredWidth("  ", textPaint);
            line = line.substring(2);
        }
        // The leftover width is split across the gaps between characters. For example, a 300 px
        // view with a 280 px line of 11 characters gives 20 / 10 = 2 px of extra space after each
        // character.
        charSpace = (viewWidth - width) / (line.length() - 1);
        for (int i = 0; i < line.length(); i++) {
            String word = String.valueOf(line.charAt(i));
            float desiredWidth = StaticLayout.getDesiredWidth(word, textPaint);
            canvas.drawText(word, x, lineY, textPaint);
            x += desiredWidth + charSpace;
        }
    }

    private boolean startsWithIndent(String s) {
        // Needs more than three characters, so short lines are never treated as indented.
        return s.length() > 3 && s.charAt(0) == ' ' && s.charAt(1) == ' ';
    }

    /**
     * 判断字符串是否为空 或者 最后一个字符是不是'\n'
     */
    private boolean endsWithoutNewline(String s) {
        if (s.length() == 0) {
            return false;
        } else {
            return s.charAt(s.length() - 1) != '\n';
        }
    }
}
