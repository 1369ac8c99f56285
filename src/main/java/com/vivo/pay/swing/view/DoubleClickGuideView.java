/*
 * Lays out one to four guide entries from a list of swipe-entry items, picks a layout for each
 * count, and opens an entry's link when it is tapped. setDoubleClickSize rebuilds the child views
 * and binds each item's title, subtitle and click handling. The bound item is stored as a view
 * tag, which onClick reads back to decide how to navigate. itemCount is shared state: it decides
 * whether a rebuild happens and which top margin getTopMargin returns, so the margin should be
 * read after the items are set.
 */
package com.vivo.pay.swing.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vivo.pay.base.SourceProvider;
import com.vivo.pay.base.bank.utils.ClickUtils;
import com.vivo.pay.base.bean.SwipeEntryItemData;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.swing.R2;
import com.vivo.pay.swing.tracker.GuideTracker;
import com.vivo.pay.swing.utils.LinkOpener;

import java.util.List;

public class DoubleClickGuideView extends LinearLayout implements View.OnClickListener {

    /**
     * Number of items last laid out. It starts at 0, so an empty first list returns early and
     * builds nothing.
     */
    private int itemCount=0;

    public DoubleClickGuideView(Context context) {
        this(context,null);
    }

    public DoubleClickGuideView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DoubleClickGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DoubleClickGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context,attrs,defStyleAttr,defStyleRes);
    }

    /**
     * 根据双击项数量，切换布局
     * @param itemList
     */
    public void setDoubleClickSize(List<SwipeEntryItemData>itemList) {
        int count=itemList.size();
        // Only the count is compared, so a new list of the same size keeps the views and the items
        // bound earlier.
        if(itemCount==count){
            return;
        }

        removeAllViews();

        // Counts outside 1 to 4 still clear the views and update itemCount, which leaves the
        // layout empty and getTopMargin on its default.
        itemCount=count;

        GradientDrawable g = createBackground();
        Resources resources = getResources();

        if (itemCount == 4) {
            LayoutInflater.from(getContext()).inflate(R2.layout.doubleClickGuideFour,this);

            int vPadding = resources.getDimensionPixelSize(R2.dimen.bottomPadding);
            setPadding(0,vPadding,0,vPadding);
            this.setBackground(g);

            // The four- and three-item layouts put one rounded background on the container, while
            // the two-item layout puts it on each item view.
            bindItemViews(itemList);
        } else if (itemCount == 3) {
            LayoutInflater.from(getContext()).inflate(R2.layout.doubleClickGuideThree,this);

            int vPadding = resources.getDimensionPixelSize(R2.dimen.threeItemPadding);
            setPadding(0,vPadding,0,vPadding);
            this.setBackground(g);

            bindItemViews(itemList);
        } else if (itemCount == 2) {
            LayoutInflater.from(getContext()).inflate(R2.layout.doubleClickGuideTwo,this);
            int vPadding = resources.getDimensionPixelSize(R2.dimen.itemMargin);

            // The two-item layout uses fixed view ids rather than the numbered lookup in
            // bindItemViews.
            DoubleClickGuideItemView v = (DoubleClickGuideItemView) findViewById(R2.id.firstItemView);
            v.setPadding(0,vPadding,0,vPadding);
            v.setBackground(g);

            // 绑定数据
            bindItem(v,itemList.get(0));

            v = (DoubleClickGuideItemView) findViewById(R2.id.secondItemView);
            v.setPadding(0,vPadding,0,vPadding);
            v.setBackground(g);

            bindItem(v,itemList.get(1));

        }else if (itemCount == 1) {
            // With one item no layout is inflated: a single item view is created in code and
            // stretched to the full width.
            DoubleClickGuideItemView view = new DoubleClickGuideItemView(getContext());
            int vPadding = resources.getDimensionPixelSize(R2.dimen.oneItemPadding);
            view.setPadding(0,vPadding,0,vPadding);
            view.setBackground(g);

            this.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            bindItem(view,itemList.get(0));
        }
    }

    /**
     * 绑定项数据
     * @param itemList
     */
    private void bindItemViews(List<SwipeEntryItemData> itemList) {
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            SwipeEntryItemData item = itemList.get(i);
            // Views are found by resource name, so the inflated layout must name them item_view0,
            // item_view1 and so on. With three items the names tried are item_view0 to item_view2,
            // and a name with no resource gives 0, so that item is skipped.
            int id = getResources().getIdentifier("item_view" + i, "id", getContext().getPackageName());
            if (id > 0) {
                View splitCardView = findViewById(id);
                bindItem((DoubleClickGuideItemView) splitCardView, item);
            }
        }
    }

    /**
     * 设置项数据
     * @param view
     * @param item
     */
    private void bindItem(DoubleClickGuideItemView view,SwipeEntryItemData item) {

        // findViewById returns null when an id exists but is not in the current layout; such items
        // are skipped.
        if(item==null||view==null){
            return;
        }

        view.setContentText(item.title);
        view.setHintText(item.subTitle);

        view.setOnClickListener(this);
        // The item is stored on the view so onClick can get it back without keeping a separate
        // index.
        view.setTag(R2.id.tagKey,item);
    }

    /**
     * Follows itemCount, so the value reflects the last call to setDoubleClickSize; any other
     * count, including 0, gets the default margin.
     */
    public int getTopMargin(){
        int topMargin ;

        if (itemCount == 4) {
            topMargin =getResources().getDimensionPixelSize(R2.dimen.fourItemTopMargin);
        } else if (itemCount == 3) {
            topMargin = getResources().getDimensionPixelSize(R2.dimen.threeItemTopMargin);
        } else if (itemCount == 2) {
            topMargin = getResources().getDimensionPixelSize(R2.dimen.twoItemTopMargin);
        }else if(itemCount==1){
            topMargin=getResources().getDimensionPixelSize(R2.dimen.oneItemTopMargin);
        }else{
            topMargin=getResources().getDimensionPixelSize(R2.dimen.defaultTopMargin);
        }

        return topMargin;
    }

    private GradientDrawable createBackground() {
        GradientDrawable bgDrawable = new GradientDrawable();
        float radius=getResources().getDimension(R2.dimen.cornerRadius);
        // The eight values are an x and y radius for each of the four corners, so every corner
        // gets the same rounding.
        float[]radii=new float[]{radius,radius,radius,radius,radius,radius,radius,radius};
        bgDrawable.setCornerRadii(radii);
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        int color = getResources().getColor(R2.color.backgroundColor);
        bgDrawable.setColor(color);
        return bgDrawable;
    }

    @Override
    public void onClick(@NonNull View v) {

        if(ClickUtils.isFastClick(v)){
            return;
        }

        Object tag = v.getTag(R2.id.tagKey);
        // Views with no bound item are ignored.
        if (tag instanceof SwipeEntryItemData) {
            Context context = v.getContext();

            SwipeEntryItemData item=(SwipeEntryItemData) tag;

            GuideTracker.track(item.title);

            // Type 1 opens the link through the common web page route, and type 2 goes to
            // LinkOpener. Any other type only records the tap.
            int linkType = item.linkType;
            if (linkType == 1) {
                try{
                    ARouter.getInstance().build("/common/base_web_activity")
                            .withString("web_url",item.link)
                            .navigation(context);
                }catch(Exception  e){
                    // A failed route navigation is logged and not rethrown, so the tap does
                    // nothing more.
                    Logger.e("DoubleGuideView","start h5 failed " + e.getMessage());
                }
            } else if (linkType == 2) {
                //自己处理跳转

                if(TextUtils.equals("\u6dfb\u52a0vivo Card",item.title)){
                    // One fixed item title uses the card link opener together with the current
                    // source; every other title opens its link directly.
                    LinkOpener.openCardLink(context,item.link, SourceProvider.getSource());
                }else{
                    LinkOpener.openLink(context,item.link);
                }
            }
        }
    }
}
