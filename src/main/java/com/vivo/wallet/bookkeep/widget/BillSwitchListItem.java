/*
 * A RelativeLayout row that inflates a title, a subtitle and a switch button into itself, then
 * sets the texts from the XML attributes title, subtitle and showSubtitle. Only the (Context,
 * AttributeSet) constructor does the inflating and attribute reading. The switch is handed to
 * callers through getMoveButton.
 */
package com.vivo.wallet.bookkeep.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.vivowidget.BbkMoveBoolButton;
import com.vivo.wallet.bookkeep.R;

public class BillSwitchListItem extends RelativeLayout {
    private Context context;
    private TextView titleText;
    private TextView subtitleText;
    private BbkMoveBoolButton moveButton;

    public BillSwitchListItem(Context context) {
        super(context, null);
    }

    public BillSwitchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initViews must run first, because readStyledAttributes writes into titleText and
        // subtitleText.
        initViews();
        readStyledAttributes(attrs);
    }

    public BillSwitchListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout's children to this row and returns
        // this row, so the lookups below search the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.bookkeep_layout_bill_monthly_report_switch_list_item, this);
        titleText = view.findViewById(R.id.bookkeep_switch_list_item_title);
        subtitleText = view.findViewById(R.id.bookkeep_switch_list_item_subtitle);
        moveButton = view.findViewById(R.id.bookkeep_switch_list_item_button);
    }

    public BbkMoveBoolButton getMoveButton() {
        return moveButton;
    }

    private void readStyledAttributes(AttributeSet attrs) {
        //读取自定义属性
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BillSwitchListItem, 0, 0);

        String title = ta.getString(R.styleable.BillSwitchListItem_title);
        String subTitle = ta.getString(R.styleable.BillSwitchListItem_subtitle);
        // showSubtitle defaults to true, so the subtitle is shown unless the XML sets it to false.
        // A missing subtitle string is null and shows as empty text.
        boolean isShowSubtitle = ta.getBoolean(R.styleable.BillSwitchListItem_showSubtitle, true);
        // The TypedArray is recycled as soon as all three values have been read, because it is a
        // pooled object.
        ta.recycle();
        titleText.setText(title);

        if (!isShowSubtitle) {
            subtitleText.setVisibility(GONE);
        } else {
            subtitleText.setVisibility(VISIBLE);
            subtitleText.setText(subTitle);
        }
    }

}
