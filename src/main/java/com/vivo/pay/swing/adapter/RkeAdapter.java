/*
 * Drives a RecyclerView of remote-key buttons and shows at most eight items from the list given to
 * updateItems. Binding picks one of two input paths per item: items with function id 1552 use a
 * raw touch listener for press-and-hold, and all others use a click that starts a loading
 * animation on the icon. Both paths ask the RkeActionListener for permission before acting, and
 * the hold path reports each release back to it. A single PopupWindow, built lazily, is shared by
 * all rows: showPopup places it above the pressed button, hideLoadingTip swaps its text and hides
 * the spinner, and scheduleDismiss closes it half a second after release.
 */
package com.vivo.pay.swing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.carkey.http.entities.CarKeyRkeItem;
import com.vivo.pay.base.common.util.LogUtils;
import com.vivo.pay.swing.view.CarkeyRkeCircleLoadingView;
import com.vivo.pay.swing.view.CarkeyRkeItemImageView;

import java.util.ArrayList;
import java.util.List;

import carkey.RkeIconUtils;

import res.ResourceIds;
import res.LayoutIds;
import res.StyleIds;
import res.ViewIds;

public class RkeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CarKeyRkeItem> items = new ArrayList<>();
    private RkeActionListener actionListener;
    /**
     * Created on the first showPopup call and reused after that, together with popupView,
     * popupText and loadingView, which is why hideLoadingTip and scheduleDismiss first check it
     * for null.
     */
    private PopupWindow popup;
    private TextView popupText;
    private CarkeyRkeCircleLoadingView loadingView;
    private View popupView;
    /**
     * Press-in-progress flags shared by every bound row rather than kept per holder; ACTION_DOWN
     * raises one of them for a given nextClickAction, and the matching ACTION_UP or ACTION_CANCEL
     * clears it.
     */
    private boolean comfortInShowing = false;
    private boolean comfortOutShowing = false;
    /**
     * Main-thread handler whose only queued work is the delayed dismiss, so clearing all its
     * callbacks cancels a pending dismiss.
     */
    private final Handler dismissHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the button container and icon view, looked up once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public CarkeyRkeItemImageView itemImage;
        public LinearLayout buttonLayout;
        public MyViewHolder(final View view) {
            super(view);
            buttonLayout = view.findViewById(ViewIds.rke_item_button);
            itemImage = view.findViewById(ViewIds.rke_item_image);
        }
    }
    public RkeAdapter(Context context) {
        this.context = context;
    }
    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list; no
     * notify call is made here, so refreshing the visible rows is up to the caller.
     */
    private void setItems(List<CarKeyRkeItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    /**
     * canClick and canStartLongPress decide whether a press has any visible effect. onLongPressEnd
     * is called on every release of a hold-type button that passes the flag checks, even when the
     * hold was not allowed to start.
     */
    public interface RkeActionListener{
        boolean canClick(CarKeyRkeItem item,int index);
        boolean canStartLongPress(CarKeyRkeItem item,int index);
        void onLongPressEnd(CarKeyRkeItem item,int index);
    }

    private void scheduleDismiss() {
        // Removes any earlier pending dismiss so that only the timer from the latest release runs.
        dismissHandler.removeCallbacksAndMessages(null);
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Visibility is checked again when the timer fires because the popup may already
                // be closed by then.
                if (popup != null && popup.isShowing()) {
                    loadingView.stopLoading();
                    popup.dismiss();
                }
            }
        }, 500);
    }

    private void showPopup(View anchorView,String text) {
        // Cancels a dismiss still pending from a previous release, so the popup about to be shown
        // is not closed during the new press.
        dismissHandler.removeCallbacksAndMessages(null);
        if (popup == null) {
            popup = new PopupWindow(context);
            popupView = LayoutInflater.from(context).inflate(LayoutIds.rke_popup, null);
            popupText = popupView.findViewById(ViewIds.rke_popup_text);
            loadingView = popupView.findViewById(ViewIds.rke_popup_loading);
            popup.setContentView(popupView);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setBackgroundDrawable(null);
            // Not touchable and not focusable, so the popup never takes the touch stream away from
            // the held button, which still needs to receive its ACTION_UP.
            popup.setTouchable(false);
            popup.setFocusable(false);
            popup.setElevation(120);
            popup.setAnimationStyle(StyleIds.rke_popup_animation);
        }
        popupText.setText(text);
        // Measuring with an unspecified size yields the wrap-content width and height needed for
        // positioning before the popup is shown.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int measuredHeight = popupView.getMeasuredHeight();
        final int measuredWidth = popupView.getMeasuredWidth();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        // Centered horizontally above the anchor view
        int x = location[0] + (anchorView.getWidth() / 2) - (measuredWidth / 2);
        // Example: an anchor at screen position (100, 500) that is 200 px wide, with a 120x80
        // popup, gives x = 100 + 100 - 60 = 140 and y = 500 - 80 - 30 = 390, leaving a 30 px gap
        // above the button.
        int y = location[1] - measuredHeight - 30;
        popup.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
    }
    public void setActionListener(RkeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void updateItems(List<CarKeyRkeItem> items) {
        setItems(items);
    }

    /**
     * Acts only while the popup is showing: it replaces the prompt with the given text and removes
     * the spinner, and the popup stays open until scheduleDismiss closes it.
     */
    public void hideLoadingTip(String text) {
        if (popup != null && popup.isShowing()) {
            popupText.setText(text);
            loadingView.stopLoading();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()){
            return 0;
        }
        final int actualItemsSize = items.size();
        // Caps the row count at eight; with ten items, only positions 0 to 7 are ever bound.
        return actualItemsSize > 8 ? 8 : actualItemsSize;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list is a partial update that only runs the icon's update animation,
        // without rebinding listeners or content. An empty list falls through to the full bind.
        if (payloads != null && !payloads.isEmpty()) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.itemImage.animateUpdate();
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.rke_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are recycled, so each branch sets the touch listener again and replaces the one
        // left by the item previously bound to this holder.
        if (holder instanceof MyViewHolder) {
            if (items == null){
                return;
            }
            final CarKeyRkeItem item = items.get(position);
            // Function 1552 (comfort entry/exit) is triggered by a long press instead of a click
            if (item.fuctionId == 1552) {
                ((MyViewHolder)holder).buttonLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        LogUtils.i("RkeAdapter","MotionEvent.ACTION is :" + event.getAction() +
                                ",isComfortInShowing : " + comfortInShowing +
                                ",isComfortOutShowing : " + comfortOutShowing);
                        // On press, the other action's flag is checked first: with nextClickAction
                        // 0 the press is swallowed while comfortInShowing is set, and otherwise
                        // while comfortOutShowing is set.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (item.nextClickAction == 0) {
                                if (comfortInShowing)
                                    return true;
                            } else {
                                if (comfortOutShowing)
                                    return true;
                            }
                            // The hold starts only if the listener allows it: the icon enters its
                            // pressed state, the flag for this action is raised, and the prompt
                            // popup appears above the button.
                            if(null != actionListener && actionListener.canStartLongPress(item,position)) {
                                ((MyViewHolder) holder).itemImage.onPressStart();
                                String popTotal;
                                if(item.nextClickAction == 0) {
                                    comfortOutShowing = true;
                                    popTotal = "长按执行舒适离车";
                                }else{
                                    comfortInShowing = true;
                                    popTotal = "长按执行舒适上车";
                                }
                                showPopup(((MyViewHolder)holder).buttonLayout,popTotal);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (item.nextClickAction == 0) {
                                if (comfortInShowing)
                                    return true;
                            } else {
                                if (comfortOutShowing)
                                    return true;
                            }
                            if(null != actionListener) {
                                actionListener.onLongPressEnd(item,position);
                            }
                            ((MyViewHolder) holder).itemImage.onPressEnd();
                            RkeAdapter.this.scheduleDismiss();
                            if(item.nextClickAction == 0) {
                                comfortOutShowing = false;
                            }else{
                                comfortInShowing = false;
                            }
                        }
                        // Consuming every event keeps ACTION_UP and ACTION_CANCEL coming to this
                        // listener and keeps the view's own click handling from running.
                        return true;
                    }
                });
            } else {
                ((MyViewHolder)holder).buttonLayout.setOnTouchListener(null);
                ((MyViewHolder)holder).buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while this icon's loading animation runs, so canClick
                        // is not asked again until loading stops.
                        if (((MyViewHolder)holder).itemImage.isLoading) {
                            LogUtils.i("RkeAdapter", "is loading return");
                            return;
                        }
                        if (null != actionListener && actionListener.canClick(item,position)) {
                            ((MyViewHolder)holder).itemImage.startLoading(ResourceIds.rke_loading);
                        }
                    }
                });
            }
            final MyViewHolder myHolder = (MyViewHolder) holder;
            // Both icon arguments come from the same getIcons lookup, keyed on function id, status
            // and next action; elements 0 and 1 are passed first, followed by the function name.
            myHolder.itemImage.setContent(RkeIconUtils.getIcons(item.fuctionId, item.status,
                    item.nextClickAction,"1")[0],
                    RkeIconUtils.getIcons(item.fuctionId, item.status,
                    item.nextClickAction,"1")[1],
                    item.fuctionName);
        }
    }
}
