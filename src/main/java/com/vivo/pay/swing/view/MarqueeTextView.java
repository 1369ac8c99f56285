/*
 * Scrolls one line of text sideways in an endless loop. A hidden TextView built from the same
 * attributes is measured at its full one-line width. Each time it is laid out, its drawing is
 * copied into a bitmap and scrolling restarts from zero. A main-thread runnable moves the offset
 * left by speed pixels every 15 ms. onDraw paints the bitmap at that offset plus a trailing copy,
 * never the base TextView's own text, while setText and setTextSize keep the hidden copy in step.
 */
package com.vivo.pay.swing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import res.Styleables;

/**
 * 跑马灯
 */
public class MarqueeTextView extends AppCompatTextView {

    private final Handler handler=new Handler(Looper.getMainLooper());

    private final Runnable scrollRunnable=new Runnable() {
        @Override
        public void run() {
            // Redraws with the current offset, then moves it for the next frame and reposts
            // itself, so the loop runs until its callbacks are removed.
            invalidate();
            //滚动的偏移量
            scrollOffset-=speed;
            handler.postDelayed(this,15);
        }
    };
    private TextView textView;
    private Bitmap cacheBitmap;
    /**
     * Pixel offset of the first copy, zero or negative; onDraw folds it back by one period once it
     * passes the wrap point.
     */
    private int scrollOffset=0;
    /**
     * Minimum pixel space between the end of one copy and the start of the next, read from
     * marqueeGap.
     */
    private int gap=100;
    //控制滚动速度，每15ms滚动的像素数
    private int speed=1;


    public MarqueeTextView(@NonNull Context context) {
        super(context);
        initAttributes(null);
    }

    public MarqueeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if(attrs!=null){
            TypedArray typedArray=getContext().obtainStyledAttributes(attrs, Styleables.MarqueeTextView);
            gap=typedArray.getDimensionPixelSize(Styleables.marqueeGap,100);
            speed=typedArray.getInteger(Styleables.marqueeSpeed,1);
            typedArray.recycle();
        }
        // Given the same attrs so it picks up the XML text styling; its layout listener re-renders
        // the bitmap and restarts the scroll.
        textView=new TextView(getContext(),attrs);
        //宽高都自适应
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setMaxLines(1);
        setMaxLines(1);
        textView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                renderTextToBitmap();
                reset();
            }
        });
    }

    private void renderTextToBitmap() {
        // createBitmap rejects a zero width or height, so with no size there is nothing to draw.
        if(textView.getMeasuredWidth()<=0||getMeasuredHeight()<=0){
            cacheBitmap=null;
            return;
        }
        cacheBitmap=Bitmap.createBitmap(textView.getMeasuredWidth(),getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(cacheBitmap);
        textView.draw(canvas);
    }

    public void reset(){
        stopScroll();
        startScroll();
    }

    /**
     * 开始滚动文本
     */
    public void startScroll(){
        handler.post(scrollRunnable);
    }

    /**
     * 暂停滚动文本
     */
    public void stopScroll(){
        scrollOffset=0;
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(cacheBitmap==null) return;
        //文本宽度不超过控件宽度
        if(textView.getMeasuredWidth()<=getWidth()){
            // Short text: the period is the view width plus whatever part of gap the blank space
            // does not already cover. Width 300, text 200 and gap 150 give extra 50, so the copies
            // start 350 px apart and the offset wraps below -350.
            int extra=gap-(getWidth()-textView.getMeasuredWidth());
            if(extra<0){
                extra=0;
            }

            if(scrollOffset<-getWidth()-extra){
                //归零
                scrollOffset+=getWidth()+extra;
            }
            canvas.drawBitmap(cacheBitmap,scrollOffset,0,getPaint());
            if (scrollOffset<0){
                canvas.drawBitmap(cacheBitmap,getWidth()+scrollOffset+extra,0,getPaint());
            }

        }else {
            // Long text: the period is text width plus gap. Text 500, view 300 and gap 100 wrap
            // below -600, and the second copy is drawn from offset -200 on, once the first copy's
            // end enters the view.
            if (scrollOffset< -textView.getMeasuredWidth()-gap){
                //归零
                scrollOffset+=textView.getMeasuredWidth()+gap;
            }
            canvas.drawBitmap(cacheBitmap,scrollOffset,0,getPaint());
            if(scrollOffset+(textView.getMeasuredWidth()-getWidth())<0) {
                canvas.drawBitmap(cacheBitmap, textView.getMeasuredWidth() + scrollOffset+gap, 0, getPaint());
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left,top,left+textView.getMeasuredWidth(),bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // An unspecified width lets the hidden TextView report the full one-line text width, which
        // may exceed this view.
        textView.measure(MeasureSpec.UNSPECIFIED,heightMeasureSpec);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // setText can run from the superclass constructor before textView is assigned, hence the
        // null check.
        if (textView!=null){
            textView.setText(text);
            requestLayout();
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (textView!=null){
            textView.setTextSize(unit, size);
            requestLayout();
        }
    }
}
