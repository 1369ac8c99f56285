/*
 * A monthly-report list row that takes one "#"-separated string of percent, count and category
 * name, fills three text views from it, and drives a HorizontalBarView to a target percent and
 * color. onFinishInflate must run before setContent or setHorizontalBarView2, because it looks up
 * every child view those methods write to. A clickable flag, set through setItemClickable, decides
 * whether touches go to the normal RelativeLayout handling or are swallowed. The row always
 * reports itself as unchecked.
 */
package com.vivo.wallet.bookkeep.bill;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.utils.DensityUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bookkeep.R;
import com.vivo.wallet.bookkeep.utils.BillingSettings;
import com.vivo.wallet.bookkeep.utils.BookKeepLog;
import com.vivo.wallet.bookkeep.widget.HorizontalBarView;
import com.vivo.wallet.bookkeep.widget.NoteBaseItem;

@Deprecated
public class MonthlyReportListItem extends NoteBaseItem {
    private Context context;
    /**
     * Starts true, so a freshly inflated row handles touches normally until
     * setItemClickable(false) is called.
     */
    private boolean clickable = true;
    private TextView percentText;
    private TextView labelText;
    private TextView countText;
    private View contentView;
    private View divider;
    private HorizontalBarView barView;

    public MonthlyReportListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.bookkeep_bill_monthly_report_list_item_content);
        divider = findViewById(R.id.bookkeep_bill_monthly_report_list_item_divider);
        BillingSettings.setViewVisibility(divider, View.VISIBLE);
        percentText = findViewById(R.id.bookkeep_bill_monthly_report_list_item_percent);
        labelText = findViewById(R.id.bookkeep_bill_monthly_report_list_item_label);
        countText = findViewById(R.id.bookkeep_bill_monthly_report_list_item_count);
        barView = findViewById(R.id.bookkeep_bill_monthly_report_list_item_bar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, returning true consumes every touch, so no click fires and the event
        // does not travel on to the parent.
        if (clickable) {
            return super.onTouchEvent(event);
        } else {
            //屏蔽掉item的点击事件
            return true;
        }
    }

    @Override
    public boolean getIsChecked() {
        return false;
    }

    /**
     * 构造进度条闪入的view的ui最终显示样式
     * @param formatAllBuilder 格式化显示文字, 以#分隔: 百分比#次数#分类名
     * @param classTypeIcon 图标, 暂未使用
     */
    public void setContent(StringBuilder formatAllBuilder, Drawable classTypeIcon) {
        // Example: "35#4#Food" splits into ["35", "4", "Food"]. Fewer than three parts leaves
        // every view unchanged, and parts after the third are ignored.
        String[] textArray = formatAllBuilder.toString().split("#");
        if (textArray.length < 3) {
            return;
        }
        //百分比
        String percentStr = "\u202d" + textArray[0] + "%\u202c";
        // The percent sits between U+202D (left-to-right override) and U+202C (pop directional
        // formatting), so "35%" keeps its order in right-to-left layouts.
        percentText.setText(percentStr);
        //次数
        try {
            // A count that is not an integer, such as "4.5", makes Integer.valueOf throw. The
            // catch then shows the raw count text instead of the formatted string.
            countText.setText(context.getApplicationContext().getResources().getString(R.string.bookkeep_bill_monthly_report_count_format, Integer.valueOf(textArray[1])));
        } catch (Exception e) {
            BookKeepLog.e("MonthlyReportListItem", "setContent : IllegalFormatConversionException");
            countText.setText(textArray[1]);
        }
        //分类名
        int maxWidth = DensityUtils.getScreenWidth(BaseLib.getContext()) / 3;
        // The label is capped at a third of the screen width, for example 360 px on a 1080 px wide
        // screen.
        labelText.setMaxWidth(maxWidth);
        labelText.setText(textArray[2]);
    }

    public View getContentView() {
        return contentView;
    }

    public void setClassTypeIcon(String pathOfImg) {
    }

    public void setItemClickable(boolean clickable) {
        this.clickable = clickable;
        // The view's enabled state is kept in step with the flag, so a non-clickable row also
        // looks disabled.
        this.setEnabled(clickable);
    }

    /**
     * setMaxX scales by the bar's getWidth(), so the work is posted to run later on the UI thread,
     * when the bar has normally been laid out and its width is no longer 0.
     */
    public void setHorizontalBarView2(final float maxX, final int color) {
        BookKeepLog.d("MonthlyReportListItem", "setHorizontalBarView() : colorStr=" + color);
        if (barView != null) {
            //必须post执行
            barView.post(new Runnable() {
                @Override
                public void run() {
                    // maxX is a percent from 0 to 100 that setMaxX turns into pixels.
                    barView.setMaxX(maxX);
                    try {
                        // A color of 0 (which is also Color.TRANSPARENT) falls back to a fixed
                        // default color. Any other int is used as given.
                        if (color==0) {
                            barView.setColor(Color.parseColor("#FD3300"));
                        } else {
                            barView.setColor(color);
                        }

                    } catch (Exception e) {
                        LogUtils.e("MonthlyReportListItem", "setHorizontalBarView run error");
                    }
                    barView.startAnimation();
                }
            });
        }
    }
}
