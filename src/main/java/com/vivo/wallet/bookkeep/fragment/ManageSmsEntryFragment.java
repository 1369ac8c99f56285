/*
 * Shows one settings row with an icon and a switch that reflects the integer "scene_detail_state"
 * kept by BookkeepSwitchUtils, where any non-zero value counts as on. onCreateView inflates and
 * caches the layout once. bindViews then finds the icon, row and switch and loads the icon image,
 * and initSwitch sets the switch from the stored value and attaches the listener. On a toggle, the
 * stored value and the new one are passed to updateSmsEntrySwitch and a switch event is reported.
 * Every method first defers to PatchProxy and returns early when its result is supported.
 */
package com.vivo.wallet.bookkeep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.base.component.fragment.BaseFragment;
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.base.utils.ImageUtils;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.bookkeep.utils.BookkeepSwitchUtils;
import com.vivo.wallet.resources.component.SettingItemView;
import com.vivo.wallet.resources.utils.Utils;

import bookkeepres.BookkeepIds;
import bookkeepres.BookkeepLayouts;

/**
 * @ClassName ManageSmsEntryFragment
 * @Description 记账入口开关fragment
 */
public class ManageSmsEntryFragment extends BaseFragment {
    /**
     * Static slot passed to each PatchProxy.proxy call in this class; a supported result from that
     * call replaces the method's own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "ManageSmsEntryFragment";

    private View rootView;
    private SettingItemView settingItemView;
    private WalletMoveBoolButton smsSwitch;
    private ImageView icon;

    /**
     * 初始化数据
     * 提醒fragment 文字参数
     */
    public static ManageSmsEntryFragment newInstance(String text) {
        // When the proxy result is supported it is returned as the fragment, and no new instance
        // is created.
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[]{text},null,changeQuickRedirect, true, 10095, new Class[]{String.class}, ManageSmsEntryFragment.class);
        if(proxyResult.isSupported){
            return (ManageSmsEntryFragment)proxyResult.result;
        }
        ManageSmsEntryFragment fragment = new ManageSmsEntryFragment();
        Bundle bundle = new Bundle();
        // The text is stored in the arguments Bundle under "arg_text", which the framework keeps
        // across re-creation.
        bundle.putString("arg_text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getRequestTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect, false, 10096, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[]{inflater,container,savedInstanceState},this,changeQuickRedirect, false, 10097, new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class}, View.class);
        if(proxyResult.isSupported){
            return (View)proxyResult.result;
        }

        // Inflation happens only once per instance. A reused view is removed from its previous
        // parent first, because Android throws IllegalStateException when a view that still has a
        // parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view.
            // bindViews must run before initSwitch, which uses the smsSwitch assigned in
            // bindViews.
            rootView = inflater.inflate(BookkeepLayouts.fragmentManageSmsEntry, container, false);
            bindViews(rootView);
            initSwitch();
        }
        return rootView;
    }

    private void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view},this,changeQuickRedirect, false, 10098, new Class[]{View.class}, void.class).isSupported) {
            return;
        }

        // With a null view, icon, settingItemView and smsSwitch all stay unassigned.
        if (view == null) {
            return;
        }
        icon = view.findViewById(BookkeepIds.smsEntryIcon);
        settingItemView = view.findViewById(BookkeepIds.smsEntryItem);
        Utils.applyItemStyle(view.findViewById(BookkeepIds.smsEntryContent), getContext());
        // The switch comes from the row view rather than from its own id lookup, so the row's
        // layout decides which button is used.
        smsSwitch = settingItemView.getSwitchButton();

        // The icon is loaded as soon as the view is found, so it is set only on the first
        // inflation.
        ImageUtils.loadImage(icon, ImageUtils.SMS_ENTRY_ICON);
    }

    private void initSwitch() {
        if (PatchProxy.proxy(new Object[]{},this,changeQuickRedirect, false, 10099, new Class[]{}, void.class).isSupported) {
            return;
        }
        // The stored value is an int, so for example 0 leaves the switch off and 1 or any other
        // non-zero value turns it on. The listener is attached after setChecked, so this restore
        // does not fire onSmsEntrySwitchChanged.
        int smsEntrySwitchStatus = BookkeepSwitchUtils.getSwitchState("scene_detail_state");
        smsSwitch.setChecked(smsEntrySwitchStatus != 0);
        smsSwitch.setOnBBKCheckedChangeListener((checkButton, state) -> onSmsEntrySwitchChanged(checkButton, state));
        Utils.updateSwitchStyle(smsSwitch);
    }

    /**
     * 记账入口开关点击事件
     *
     * @param checkButton 开关组件
     * @param state       开关状态
     */
    private void onSmsEntrySwitchChanged(VMoveBoolButton checkButton, boolean state) {
        if (PatchProxy.proxy(new Object[]{checkButton, new Byte(state ? (byte) 1 : (byte) 0)},this,changeQuickRedirect, false, 10100, new Class[]{VMoveBoolButton.class,boolean.class}, void.class).isSupported) {
            return;
        }

        LogUtils.d(TAG, "mSmsEntrySwitchCb click state = " + state);
        // The switch is disabled before the update call, which receives the switch itself along
        // with the old and new values.
        smsSwitch.setEnabled(false);
        // The stored state is read again before the update, so updateSmsEntrySwitch gets the
        // previous value separately from the requested one.
        int switchState = BookkeepSwitchUtils.getSwitchState("scene_detail_state");
        // Converts the boolean to the same int form the stored state uses: true becomes 1 and
        // false becomes 0.
        int state1 = state ? 1 : 0;
        BookkeepSwitchUtils.updateSmsEntrySwitch(smsSwitch, switchState, state1);
        // The event is reported with the new boolean state and a fixed event id string.
        BookkeepSwitchUtils.reportSwitchEvent(state, "882|001|01|033");

        Utils.updateSwitchStyle(smsSwitch);
    }
}
