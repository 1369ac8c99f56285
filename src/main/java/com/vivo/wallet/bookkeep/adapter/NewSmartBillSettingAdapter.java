/*
 * Feeds a RecyclerView with a settings list of two section headers and switch rows for auto
 * recording, reminders, recognition and bill reminders. buildItems reads each switch's stored
 * state and the notification status, bindData copies those values into the switches and greys rows
 * out while the master auto-account flag is off, and onItemCheckedChanged writes user changes back
 * through saveSwitchState or first routes them through permission and notification dialogs. The
 * fields billSwitchOn, permissionRequested and revertPending are shared between dialog callbacks
 * and the next bind of a row. After returning from system settings, reloadData must run so the
 * next bind can apply the result.
 */
package com.vivo.wallet.bookkeep.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.dialog.VMessageDialogBuilder;
import com.torviria.widget.dialog.VMessageDialog;
import com.vivo.ic.BaseLib;
import com.vivo.wallet.base.toast.ActivityStateUtils;
import com.vivo.wallet.base.toast.FontUtils;
import com.vivo.wallet.base.toast.ToastUtils;
import com.vivo.wallet.base.toast.WalletLogger;
import com.vivo.wallet.base.toast.SpUtils;
import com.vivo.wallet.base.component.dialog.DialogUtils;
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.bookkeep.BookkeepResources;
import com.vivo.wallet.bookkeep.activity.AutoAccountSettingActivity;
import com.vivo.wallet.bookkeep.bean.BillItem;
import com.vivo.wallet.bookkeep.utils.AutoAccountUtils;
import com.vivo.wallet.bookkeep.utils.BillConfigHelper;
import com.vivo.wallet.bookkeep.utils.BookkeepReporter;
import com.vivo.wallet.resources.utils.AppUtils;
import com.vivo.wallet.resources.utils.PermissionUtils;
import com.vivo.wallet.walletresources.event.StateChangeEvent;
import com.vivo.wallet.walletresources.notification.NotificationSettingsHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewSmartBillSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewSmartBillSettingAdap";

    private Context context;
    private List<BillItem> items = new ArrayList<>();
    /**
     * Snapshot of the master auto-account flag, read only in the constructor and in reloadData; it
     * gates which switch rows are enabled and whether the bill reminder row starts checked.
     */
    private boolean billSwitchOn;
    /**
     * Set by the permission dialog callback and consumed once, on the next bind of the source 0
     * row, which then syncs that row to the permission result.
     */
    private boolean permissionRequested = false;
    /**
     * Bound to the main looper so work posted from dialog callbacks, such as the toast, runs on
     * the UI thread.
     */
    private Handler mainHandler;
    /**
     * When true at the next bind of the source 0 row while permission is still required, that row
     * is forced off; each bind of that row clears it.
     */
    private boolean revertPending = false;

    public NewSmartBillSettingAdapter(Context context) {
        this.context = context;
        this.billSwitchOn = AutoAccountUtils.isAutoAccountEnabled();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Rebuilds the list without re-reading billSwitchOn and without notifying, so the caller must
     * trigger a redraw itself.
     */
    public void refreshItems() {
        items.clear();
        items.addAll(buildItems());
    }

    /**
     * billSwitchOn is refreshed before buildItems because the bill reminder row's checked state is
     * computed from it; the whole list is then redrawn.
     */
    public void reloadData() {
        items.clear();
        billSwitchOn = AutoAccountUtils.isAutoAccountEnabled();
        items.addAll(buildItems());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types 0 and 1 share the switch row layout, type 2 gets the automatic-manage header, and
        // every other value, including the -1 from getItemViewType, falls to the smart-manage
        // header.
        switch (viewType) {
            case 0:
            case 1:
                view = LayoutInflater.from(context).inflate(
                        BookkeepResources.layout.item_multi_text_switch, null, false);
                return new MultiTextItemViewHolder(view);
            case 2:
                view = LayoutInflater.from(context).inflate(
                        BookkeepResources.layout.item_automatic_manage_title, null, false);
                SimpleItemViewHolder holder = new SimpleItemViewHolder(view);
                return holder;
            default:
                view = LayoutInflater.from(context).inflate(
                        BookkeepResources.layout.item_smart_manage_title, null, false);
                return new SimpleItemViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list or a null entry yields -1, which onCreateViewHolder maps to the default
        // header layout.
        if (items != null && !items.isEmpty()) {
            BillItem item = items.get(position);
            if (item == null) {
                return -1;
            } else {
                return item.getViewType();
            }
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders need no binding because their text comes from the inflated layout.
        if (holder instanceof MultiTextItemViewHolder) {
            BillItem item = items.get(position);
            if (item != null) {
                ((MultiTextItemViewHolder) holder).bindData(item);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Header row holder; the header_title view is cast to TextView to apply the font, so each
     * header layout must contain a TextView with that id.
     */
    private class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        public SimpleItemViewHolder(View view) {
            super(view);
            contentView = view.findViewById(BookkeepResources.id.header_title);
            FontUtils.applyFont((TextView) contentView, FontUtils.DEFAULT_FONT);
        }
    }

    public class MultiTextItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView summaryView;
        private final WalletMoveBoolButton switchButton;

        public MultiTextItemViewHolder(View view) {
            super(view);
            titleView = view.findViewById(BookkeepResources.id.item_title);
            summaryView = view.findViewById(BookkeepResources.id.item_summary);
            switchButton = (WalletMoveBoolButton) view.findViewById(BookkeepResources.id.item_switch);
        }

        /**
         * Fills the texts, then sets checked and enabled state per sourceId, and finally attaches
         * the listener that handles user toggles.
         */
        private void bindData(BillItem item) {
            titleView.setText(item.getTitle());
            if (summaryView != null) {
                String summary = item.getSummary();
                // An empty or null summary hides the summary view entirely, so rows without one
                // take less height.
                if (TextUtils.isEmpty(summary)) {
                    summaryView.setVisibility(View.GONE);
                } else {
                    summaryView.setText(summary);
                    summaryView.setVisibility(View.VISIBLE);
                }
            }

            int sourceId = item.getSourceId();
            switch (sourceId) {
                case 0:
                    switchButton.setEnabled(billSwitchOn);
                    // True here means the permission check still reports that permission is
                    // required.
                    boolean notificationsEnabled = PermissionUtils.isPermissionRequired(context);
                    // Example: if a revert is pending and permission is still required, the row is
                    // saved off and greyed. Otherwise, after a dialog request, a user who granted
                    // permission gets required false, so the row becomes checked and is saved on;
                    // if permission is still required, the row is saved off and the denial handler
                    // runs.
                    if (revertPending && notificationsEnabled) {
                        switchButton.setChecked(false);
                        item.setChecked(false);
                        saveSwitchState(sourceId, false);
                        titleView.setTextColor(ContextCompat.getColor(context, BookkeepResources.color.title_disabled));
                        revertPending = false;
                    } else {
                        revertPending = false;
                        if (permissionRequested) {
                            item.setChecked(!notificationsEnabled);
                            saveSwitchState(sourceId, !notificationsEnabled);
                            if (!notificationsEnabled) {
                                NotificationSettingsHelper.getInstance().handlePermissionDenied();
                            }
                            // Cleared so the permission result is applied only on the first bind
                            // after the request.
                            permissionRequested = false;
                        }
                        switchButton.setChecked(item.isChecked());
                        applyEnabledState(billSwitchOn);
                    }
                    break;
                // These rows simply mirror the stored state and follow the master flag for enabled
                // state and colours.
                case 1:
                case 4:
                case 5:
                    switchButton.setChecked(item.isChecked());
                    applyEnabledState(billSwitchOn);
                    break;
                // A source 2 row is always shown off and disabled, whatever its stored value.
                case 2:
                    switchButton.setChecked(false);
                    switchButton.setEnabled(false);
                    titleView.setTextColor(ContextCompat.getColor(context, BookkeepResources.color.title_disabled));
                    break;
                default:
                    break;
            }

            // A new listener replaces the previous one on each bind, so a recycled holder acts on
            // its current item and sourceId.
            switchButton.setOnBBKCheckedChangeListener(
                    (button, isChecked) -> MultiTextItemViewHolder.this
                            .onItemCheckedChanged(item, sourceId, button, isChecked));
        }

        private void onItemCheckedChanged(BillItem item, int sourceId, VMoveBoolButton button, boolean isChecked) {
            WalletLogger.info(TAG, "setData onCheckedChanged sourceId:" + item.getSourceId() + ", isOpen:" + isChecked);
            // On API levels below 25, turning any switch on is refused with a message and the
            // switch is reset; turning a switch off is always let through.
            boolean showMsg = (isChecked && Build.VERSION.SDK_INT < 25);
            if (showMsg) {
                showMessageDialog(context, BookkeepResources.string.system_version_unsupported);
                switchButton.setChecked(false);
                return;
            }
            switch (sourceId) {
                case 0:
                    // While permission is required, the state is not saved here: the first
                    // callback flags the request, the second turns the switch back off, and the
                    // third, which receives the dialog, posts a StateChangeEvent. The next bind
                    // then saves the result.
                    if (isChecked && PermissionUtils.isPermissionRequired(context)) {
                        NotificationSettingsHelper.getInstance().showPermissionDialog(context,
                                BaseLib.getContext().getString(BookkeepResources.string.notification_permission_title),
                                BaseLib.getContext().getString(BookkeepResources.string.notification_permission_message),
                                BaseLib.getContext().getString(BookkeepResources.string.notification_permission_button),
                                "2",
                                () -> MultiTextItemViewHolder.this.flagPermissionRequest(),
                                () -> MultiTextItemViewHolder.this.revertSwitch(),
                                dialogInterface -> postBillEvent());
                    } else {
                        saveSwitchState(sourceId, isChecked);
                    }
                    // Reported on every toggle of this row, whether or not the permission dialog
                    // was shown.
                    BookkeepReporter.reportSwitchClick(isChecked, context.getString(BookkeepResources.string.auto_record_title));
                    break;
                case 1:
                    saveSwitchState(sourceId, isChecked);
                    // The stored state is written before applyReminderSwitch runs, so a false
                    // result only resets the visible switch.
                    if (!AutoAccountUtils.applyReminderSwitch(context, isChecked)) {
                        switchButton.setChecked(false);
                    }
                    BookkeepReporter.reportSwitchClick(isChecked, context.getString(BookkeepResources.string.reminder_title));
                    break;
                case 4:
                    saveSwitchState(sourceId, isChecked);
                    BookkeepReporter.reportSwitchClick(isChecked, context.getString(BookkeepResources.string.ai_recognition_event_name));
                    break;
                case 5:
                    // Source 5 needs an Activity to host its dialogs; with any other context the
                    // toggle does nothing and is not reported.
                    if (context instanceof Activity) {
                        setAutoBillRemindChecked((Activity) context, switchButton, isChecked);
                        BookkeepReporter.reportSwitchClick(isChecked, context.getString(BookkeepResources.string.auto_bill_remind_title));
                    }
                default:
                    break;
            }
        }

        private void revertSwitch() {
            switchButton.setChecked(false);
        }

        private void flagPermissionRequest() {
            permissionRequested = true;
        }

        private void postBillEvent() {
            EventBus.getDefault().post(new StateChangeEvent("2"));
        }

        /**
         * Sets the switch's enabled state and switches the title and summary between the enabled
         * and disabled colour resources.
         */
        private void applyEnabledState(boolean on) {
            switchButton.setEnabled(on);
            if (on) {
                titleView.setTextColor(ContextCompat.getColor(context, BookkeepResources.color.title_enabled));
                summaryView.setTextColor(ContextCompat.getColor(context, BookkeepResources.color.summary_enabled));
            } else {
                titleView.setTextColor(ContextCompat.getColor(context, BookkeepResources.color.title_disabled));
                summaryView.setTextColor(ContextCompat.getColor(context, BookkeepResources.color.summary_disabled));
            }
        }
    }

    /**
     * The dialog is always built but shown only while the activity is alive; its confirm button
     * only dismisses it.
     */
    private void showMessageDialog(Context context, int messageResId) {
        if (context == null) {
            return;
        }
        VMessageDialog dialog = new VMessageDialogBuilder(context, -1)
                .setTitle(BookkeepResources.string.tips_title)
                .setMessage(messageResId)
                .setPositiveButton(BookkeepResources.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        if (ActivityStateUtils.isActivityAlive(context)) {
            dialog.show();
            DialogUtils.applyDialogStyle(dialog);
        }
    }

    /**
     * The store exposes only a toggle, so the current value is compared first. Example: stored
     * false, wanted true toggles once; stored true, wanted true returns without toggling, which
     * would otherwise invert it.
     */
    private void saveSwitchState(int sourceId, boolean isChecked) {
        if (AutoAccountUtils.isSwitchOpen(sourceId) == isChecked) {
            return;
        }
        AutoAccountUtils.toggleSwitch(sourceId);
    }

    /**
     * List order sets screen order: smart-manage header, auto record (0), reminder (1),
     * recognition (4), automatic-manage header, bill reminder (5), six entries in all.
     */
    private List<BillItem> buildItems() {
        List<BillItem> itemList = new ArrayList<>();
        BillItem smartBillManageTitle = new BillItem(3);
        itemList.add(smartBillManageTitle);

        BillItem autoRecord = new BillItem(context.getResources().getString(BookkeepResources.string.auto_record_title), context.getResources().getString(BookkeepResources.string.auto_record_summary),
                AutoAccountUtils.isSwitchOpen(0), 0, 0);
        itemList.add(autoRecord);

        // 处理提醒事项
        addReminderItems(itemList);

        BillItem ai_recognition = new BillItem(context.getResources().getString(BookkeepResources.string.ai_recognition_title), "",
                AutoAccountUtils.isSwitchOpen(4), 4, 0);
        itemList.add(ai_recognition);

        BillItem automaticManageTitle = new BillItem(2);
        itemList.add(automaticManageTitle);

        String isNotificationOpen = AutoAccountUtils.getRemindOpenFlag();
        boolean systemIsNotificationOpen = AppUtils.getInstance().isNotificationsEnabledForPackage("com.vivo.wallet");

        // Bill reminder starts checked only when all four hold: master flag on, remind flag "1",
        // system notifications enabled for the app's package, and in-app message push not closed.
        BillItem billReminder = new BillItem(context.getResources().getString(BookkeepResources.string.auto_bill_remind_title), context.getResources().getString(BookkeepResources.string.auto_bill_remind_summary),
                (billSwitchOn && "1".equals(isNotificationOpen) && systemIsNotificationOpen && !isMessagePushClosed()), 5, 0);
        itemList.add(billReminder);

        return itemList;
    }

    /**
     * The reminder-open flag is reset to false first, so it ends up true only when reminders are
     * available and switch 1 is stored on; when unavailable, the row is shown off regardless of
     * the stored value.
     */
    private void addReminderItems(List<BillItem> itemList) {
        AutoAccountUtils.setReminderOpen(false);
        boolean geReminderOpen = AutoAccountUtils.isReminderAvailable(context);
        boolean billReminderOpen = AutoAccountUtils.isSwitchOpen(1);
        if (!geReminderOpen) {
            BillItem remainder = new BillItem(context.getResources().getString(BookkeepResources.string.reminder_title), context.getResources().getString(BookkeepResources.string.reminder_summary),
                    false, 1, 0);
            AutoAccountUtils.setReminderOpen(false);
            itemList.add(remainder);
        } else {
            BillItem remainder = new BillItem(context.getResources().getString(BookkeepResources.string.reminder_title), context.getResources().getString(BookkeepResources.string.reminder_summary),
                    billReminderOpen, 1, 0);
            AutoAccountUtils.setReminderOpen(billReminderOpen);
            itemList.add(remainder);
        }
    }

    /**
     * When turning on, system notifications are checked first, then the in-app push setting;
     * either failure shows its dialog and resets the switch. Turning off goes straight to the
     * update.
     */
    public void setAutoBillRemindChecked(Activity activity, WalletMoveBoolButton moveBoolButton, boolean isSwitch) {
        if (isSwitch) {
            if (!AppUtils.getInstance().isNotificationsEnabledForPackage("com.vivo.wallet")) {
                WalletLogger.warn(TAG, "setAutoBillRemindChecked setting notification is close!");
                // Passed on to the settings activity so it can recognise the return from the
                // notification settings screen.
                int requestCode = 51;
                String tip = activity.getString(BookkeepResources.string.notification_closed_tip);
                showPermissionDialog(activity, tip, requestCode);
                if (moveBoolButton != null) {
                    moveBoolButton.setChecked(false);
                }
                return;
            }
            if (isMessagePushClosed()) {
                String tip = BaseLib.getContext().getString(BookkeepResources.string.notification_closed_tip);
                showOpenWalletNotificationDialog(activity, tip, moveBoolButton);

                // The return sits inside the null check, so with a null button the remind update
                // below still runs after the dialog.
                if (moveBoolButton != null) {
                    moveBoolButton.setChecked(false);
                    return;
                }
            }
        }
        // The button is disabled before the remind update and handed to the helper along with the
        // new value "1" or "0".
        if (moveBoolButton != null) {
            moveBoolButton.setEnabled(false);
        }
        BillConfigHelper.updateRemindSwitch(TAG, isSwitch ? "1" : "0", moveBoolButton, false);
    }

    private boolean isMessagePushClosed() {
        // The preference defaults to true, so a missing key counts as push open and this returns
        // false.
        return !SpUtils.getBoolean("com.vivo.wallet.spkey.MESSAGE_PUSH_OPEN_KEY", true, true);
    }

    /**
     * Asks the user to enable system notifications; the confirm button opens the system settings
     * and, when the adapter's own context is the settings activity, records the request code
     * there.
     */
    public void showPermissionDialog(Activity activity, String tip, int requestCode) {
        if (activity == null) {
            return;
        }
        VMessageDialog dialog = new VMessageDialogBuilder(activity, -2)
                .setTitle(BookkeepResources.string.notification_dialog_title)
                .setMessage(tip)
                .setPositiveButton(BookkeepResources.string.go_to_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.openNotificationSettings(activity);
                        if (context instanceof AutoAccountSettingActivity) {
                            ((AutoAccountSettingActivity) context).setSettingsRequestState(requestCode);
                        }
                    }
                })

                .setNegativeButton(BookkeepResources.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        if (ActivityStateUtils.isActivityAlive(activity)) {
            dialog.show();
        }
    }

    /**
     * Asks the user to turn in-app message push back on; the caller has already reset the switch,
     * so cancelling leaves the reminder off.
     */
    public void showOpenWalletNotificationDialog(Activity activity, String tip, WalletMoveBoolButton moveBoolButton) {
        if (activity == null || moveBoolButton == null) {
            return;
        }

        VMessageDialog dialog = new VMessageDialogBuilder(activity, -2)
                .setTitle(BookkeepResources.string.notification_dialog_title)
                .setMessage(tip)
                .setPositiveButton(BookkeepResources.string.go_to_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming turns the remind setting on through the helper, shows a toast
                        // on the main thread and stores the push flag as open, so later
                        // isMessagePushClosed checks pass.
                        moveBoolButton.setEnabled(false);
                        BillConfigHelper.updateRemindSwitch(TAG, "1", moveBoolButton, false);
                        mainHandler.post(() -> {
                            ToastUtils.showToast(BookkeepResources.string.message_push_opened);
                        });
                        SpUtils.putBoolean("com.vivo.wallet.spkey.MESSAGE_PUSH_OPEN_KEY", true, true);
                    }
                })

                .setNegativeButton(BookkeepResources.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                WalletLogger.info(TAG, "showOpenWalletNotificationDialog onDismiss");
            }
        });
        if (ActivityStateUtils.isActivityAlive(activity)) {
            dialog.show();
            DialogUtils.applyDialogStyle(dialog);
        }
    }
}
