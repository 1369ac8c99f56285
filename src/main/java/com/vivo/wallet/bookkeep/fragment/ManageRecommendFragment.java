/*
 * Shows one settings row whose switch mirrors a stored boolean preference and passes user toggles
 * to BookkeepSwitchUtils.updateRecommendSwitch. onCreateView inflates and caches the layout.
 * bindViews then finds the row and its switch, and initSwitch loads the saved state and attaches
 * the listener. Later onCreateView calls reuse the cached view. Every method first calls
 * PatchProxy and, when the result is supported, returns that result instead of running its own
 * body.
 */
package com.vivo.wallet.bookkeep.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.robust.ChangeQuickRedirect;
import com.vivo.robust.PatchProxy;
import com.vivo.robust.PatchProxyResult;
import com.vivo.wallet.base.component.fragment.BaseFragment;
import com.vivo.wallet.base.component.view.vivo.WalletMoveBoolButton;
import com.vivo.wallet.base.utils.LogUtils;
import com.vivo.wallet.base.utils.SpUtils;
import com.vivo.wallet.bookkeep.utils.BookkeepSwitchUtils;
import com.vivo.wallet.resources.component.SettingItemView;
import com.vivo.wallet.resources.utils.Utils;

import bookkeepres.BookkeepIds;
import bookkeepres.BookkeepLayouts;

/**
 * @ClassName ManageRecommendFragment
 * @Description 推荐开关管理fragment
 */
public class ManageRecommendFragment extends BaseFragment {
    /**
     * Static slot passed to each PatchProxy.proxy call in this class; a supported result from that
     * call replaces the method's own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Serves as the request tag, the log tag and the caller tag handed to updateRecommendSwitch.
     */
    private static final String TAG = "ManageRecommendFragment";

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 限额提醒 布局
     */
    private SettingItemView settingItemView;

    /**
     * 限额提醒 开关
     */
    private WalletMoveBoolButton recommendSwitch;

    /**
     * 初始化数据
     */
    public static ManageRecommendFragment newInstance(String text) {
        // When the proxy result is supported it is returned as the fragment, and no instance or
        // arguments are built here.
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[]{text},null,changeQuickRedirect, true, 10089, new Class[]{String.class}, ManageRecommendFragment.class);
        if(proxyResult.isSupported){
            return (ManageRecommendFragment)proxyResult.result;
        }

        ManageRecommendFragment fragment = new ManageRecommendFragment();
        Bundle bundle = new Bundle();
        // The text goes into the arguments Bundle under "arg_text", which the framework keeps when
        // it re-creates the fragment.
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
        if (PatchProxy.proxy(new Object[]{savedInstanceState},this,changeQuickRedirect, false, 10090, new Class[]{Bundle.class}, void.class).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult=PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState},this,changeQuickRedirect, false, 10091, new Class[]{LayoutInflater.class,ViewGroup.class,Bundle.class}, View.class);
        if(proxyResult.isSupported){
            return (View)proxyResult.result;
        }

        // The layout is inflated once per fragment instance. On later calls the cached view is
        // first detached from its old parent, because Android throws IllegalStateException when a
        // view that already has a parent is added to another one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself. bindViews must run before initSwitch, since initSwitch
            // dereferences the recommendSwitch assigned in bindViews.
            rootView = inflater.inflate(BookkeepLayouts.fragmentManageRecommend, container, false);
            bindViews(rootView);
            initSwitch();
        }
        return rootView;
    }

    /**
     * 初始化小工具
     *
     * @param view 小工具
     */
    private void bindViews(View view) {
        if(PatchProxy.proxy(new Object[]{view},this, changeQuickRedirect, false, 10092, new Class[]{View.class}, void.class).isSupported){
            return;
        }

        // A null view leaves settingItemView and recommendSwitch unassigned.
        if (view == null) {
            return;
        }
        settingItemView = view.findViewById(BookkeepIds.manageRecommendItem);
        // The switch belongs to the row view; the fragment only keeps a reference so it can set
        // and observe it.
        recommendSwitch = settingItemView.getSwitchButton();
        Utils.applyItemStyle(view.findViewById(BookkeepIds.manageRecommendContent), getContext());
    }

    /**
     * 初始化开关类型
     */
    private void initSwitch() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10093, new Class[]{}, void.class).isSupported){
            return;
        }

        // The default of true shows the switch as on when nothing is stored yet. setChecked runs
        // before the listener is attached, so restoring the saved state does not trigger
        // onRecommendSwitchChanged.
        boolean switchState = SpUtils.getBoolean("sp_key_book_keep_loan_limit_switch_status", true, false);
        recommendSwitch.setChecked(switchState);
        recommendSwitch.setOnBBKCheckedChangeListener((checkButton, state) -> onRecommendSwitchChanged(checkButton, state));
        Utils.updateSwitchStyle(recommendSwitch);
    }

    /**
     * 开关点击事件
     *
     * @param checkButton 开关组件
     * @param state       开关状态
     */
    private void onRecommendSwitchChanged(VMoveBoolButton checkButton, boolean state) {
        if (PatchProxy.proxy(new Object[]{checkButton, new Byte(state ? (byte) 1 : (byte) 0)},this,changeQuickRedirect, false, 10094, new Class[]{VMoveBoolButton.class,boolean.class}, void.class).isSupported) {
            return;
        }
        LogUtils.d(TAG, "mRecommendSwitchCb click state = " + state);
        // The switch is disabled first, then handed together with the requested state to
        // updateRecommendSwitch, so that call receives both the control and the new value.
        recommendSwitch.setEnabled(false);
        BookkeepSwitchUtils.updateRecommendSwitch(TAG, recommendSwitch, state);
    }

}
