/*
 * Shows the double-click swipe window as a RecyclerView list of SwipeCard items. Any
 * HeaderCardData becomes a header page, and every other card becomes a plain page with its name
 * and a close button. setData replaces the list and rebinds everything. bindHeader turns the
 * header's card type and show state into a title, state text, one action button, an optional pay
 * code and the shortcut icons from getIcons(3). Taps go out through Callback; for types 117 and
 * 118, launchApp starts the matching app itself and then reports back.
 */
package com.vivo.pay.swing.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.swing.R;

import java.util.ArrayList;
import java.util.List;

import cardinfo.SwipeCard;
import reach.AppReachChecker;
import swipedata.HeaderCardData;
import swipeicon.SwipeIcon;

/**
 * The pages of the double-click swipe window: the pay header (page 0: the chosen pay card, its
 * state's action, the pay code and the shortcut icons) and one page per car key. What a tap
 * means is the callback's (the swipe manager's) business.
 */
public class DoubleClickSwipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view type comes from the item's class, not its position, so a header placed anywhere in
     * the list still gets the header layout.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CARD = 1;

    /** The window's answers to the taps on its pages. */
    public interface Callback {
        void onSwitchCardClick(HeaderCardData headerCard, int cardType);

        void onVerifyClick(HeaderCardData data);

        void onRefreshClick(HeaderCardData data);

        void onAppLaunchStart(HeaderCardData data);

        void showThirdPayTips(ImageView enlargeView, int cardType);

        void showChangeTips(ImageView imageView);

        void onUnlockClick();

        void dismissWithAnimation();

        void jumpTo(Integer targetAction, String targetUrl);

        void postponeFinish(long delay);

        void refreshBackground(boolean showBackground, RectF viewRect, float radius);

        void finishWindow(long delay);
    }

    private final Activity activity;
    private final Callback callback;
    /**
     * The adapter's own list, refilled by setData, so later structural changes to the caller's
     * list do not reach the adapter until setData is called again.
     */
    private final List<SwipeCard> data = new ArrayList<>();

    public DoubleClickSwipeAdapter(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public List<SwipeCard> getData() {
        return data;
    }

    /**
     * A null list empties the window, and notifyDataSetChanged rebinds every page because no finer
     * change is computed.
     */
    public void setData(List<SwipeCard> cards) {
        data.clear();
        if (cards != null) {
            data.addAll(cards);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position) instanceof HeaderCardData ? TYPE_HEADER : TYPE_CARD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.swing_item_swipe_header, parent, false));
        }
        return new CardHolder(inflater.inflate(R.layout.swing_item_swipe_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast in bindHeader relies on getItemViewType: a HeaderHolder is only created for
        // positions that hold a HeaderCardData.
        SwipeCard card = data.get(position);
        if (holder instanceof HeaderHolder) {
            bindHeader((HeaderHolder) holder, (HeaderCardData) card);
        } else {
            CardHolder cardHolder = (CardHolder) holder;
            cardHolder.name.setText(card.getCardName());
            // Non-header pages only offer closing, and show the card's own name.
            cardHolder.close.setOnClickListener(v -> callback.dismissWithAnimation());
        }
    }

    private void bindHeader(HeaderHolder holder, HeaderCardData header) {
        int type = header.getCardType();
        // Types 117 and 118 take their title from the app-name strings instead of the card name,
        // and their actions open the app rather than refresh a code.
        boolean thirdParty = type == 117 || type == 118;
        String title = type == 117 ? activity.getString(R.string.wechat_pay_name)
                : type == 118 ? activity.getString(R.string.alipay_name) : header.getCardName();
        holder.title.setText(title);
        int state = header.getShowState();
        // Each bind resets the code to hidden and the action to visible, because holders are
        // reused and an earlier state may have changed them; only state 8 shows the code and only
        // the default branch hides the action.
        holder.code.setVisibility(View.GONE);
        holder.action.setVisibility(View.VISIBLE);
        View.OnClickListener action;
        int stateText;
        int actionText;
        // Each show state picks a state text, an action label and a tap handler; for example,
        // state 6 shows the no-code text with a refresh action that calls onRefreshClick, while
        // states 3 and 4 both call onVerifyClick and differ only in their text.
        switch (state) {
            case 1:
                stateText = R.string.swing_swipe_state_locked;
                actionText = R.string.swing_swipe_action_unlock;
                action = v -> callback.onUnlockClick();
                break;
            case 3:
                stateText = R.string.swing_swipe_state_password;
                actionText = R.string.swing_swipe_action_verify;
                action = v -> callback.onVerifyClick(header);
                break;
            case 4:
                stateText = R.string.swing_swipe_state_fingerprint;
                actionText = R.string.swing_swipe_action_verify;
                action = v -> callback.onVerifyClick(header);
                break;
            case 6:
                stateText = R.string.swing_swipe_state_no_code;
                actionText = R.string.swing_swipe_action_refresh;
                action = v -> callback.onRefreshClick(header);
                break;
            case 7:
                stateText = R.string.swing_swipe_state_app_timeout;
                actionText = R.string.swing_swipe_action_open_app;
                action = v -> launchApp(header, holder.enlarge);
                break;
            case 8:
                stateText = R.string.swing_swipe_state_ready;
                // In the ready state a bank card shows its pay code, if not empty, and refreshes
                // on tap; a third-party card shows no code and opens its app.
                actionText = thirdParty ? R.string.swing_swipe_action_open_app : R.string.swing_swipe_action_refresh;
                action = thirdParty ? v -> launchApp(header, holder.enlarge) : v -> callback.onRefreshClick(header);
                if (!thirdParty && !TextUtils.isEmpty(header.getPayCode())) {
                    holder.code.setText(header.getPayCode());
                    holder.code.setVisibility(View.VISIBLE);
                }
                break;
            // For state 5 and any unknown state, a bank card shows the loading text with the
            // action hidden, and a third-party card shows the open-app text with an open-app
            // button.
            case 5:
            default:
                stateText = thirdParty ? R.string.swing_swipe_state_open_app : R.string.swing_swipe_state_loading;
                actionText = R.string.swing_swipe_action_open_app;
                action = v -> launchApp(header, holder.enlarge);
                holder.action.setVisibility(thirdParty ? View.VISIBLE : View.GONE);
                break;
        }
        holder.state.setText(stateText);
        holder.action.setText(actionText);
        holder.action.setOnClickListener(action);
        holder.switchCard.setOnClickListener(v -> callback.onSwitchCardClick(header, header.getCardType()));
        holder.close.setOnClickListener(v -> callback.dismissWithAnimation());
        // Icons are rebuilt on every bind, so the previous holder's icons are removed first.
        holder.icons.removeAllViews();
        for (SwipeIcon icon : header.getIcons(3)) {
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.swing_item_swipe_icon, holder.icons, false);
            item.setText(icon.title);
            item.setCompoundDrawablesWithIntrinsicBounds(0, icon.iconRes, 0, 0);
            // Each icon's jump type and link are captured by its listener and handed to jumpTo
            // unchanged.
            item.setOnClickListener(v -> callback.jumpTo(icon.jumpType, icon.picLink));
            holder.icons.addView(item);
        }
        // A third-party header in state 5 asks for its tips, anchored on the enlarge view, each
        // time it is bound.
        if (thirdParty && state == 5) {
            callback.showThirdPayTips(holder.enlarge, type);
        }
    }

    /** Opens WeChat/Alipay (its own launch screen) and lets the window wait for it. */
    private void launchApp(HeaderCardData header, ImageView anchor) {
        // If the type has no package, or the package has no launch intent (not installed or no
        // launcher activity), the tips are shown instead of a launch.
        String pkg = AppReachChecker.getPackageName(header.getCardType());
        Intent intent = pkg == null ? null : activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            callback.showThirdPayTips(anchor, header.getCardType());
            return;
        }
        // NEW_TASK starts the app in its own task, separate from the window's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        // onAppLaunchStart is only reached after startActivity has returned, so the callback hears
        // of the launch only when one was attempted.
        callback.onAppLaunchStart(header);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the header layout's views once per holder, so binding only sets their content.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView state;
        final TextView code;
        final Button action;
        final TextView switchCard;
        final TextView close;
        final ImageView enlarge;
        final LinearLayout icons;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.swing_header_title);
            state = itemView.findViewById(R.id.swing_header_state);
            code = itemView.findViewById(R.id.swing_header_code);
            action = itemView.findViewById(R.id.swing_header_action);
            switchCard = itemView.findViewById(R.id.swing_header_switch);
            close = itemView.findViewById(R.id.swing_header_close);
            enlarge = itemView.findViewById(R.id.swing_header_enlarge);
            icons = itemView.findViewById(R.id.swing_header_icons);
        }
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView close;

        CardHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.swing_card_name);
            close = itemView.findViewById(R.id.swing_card_close);
        }
    }
}
