/*
 * Builds a bottom-sheet dialog that shows card-number examples in two tabs. onCreateDialog
 * inflates the layout, and setupViews fills a ViewPager2 from a list of two CardTypeTab entries
 * and links it to the tab strip through a mediator. The view is then wrapped in a
 * VivoBottomDialog. The dialog field is shared by the close button and the configuration handler,
 * and tabMediator is kept so that onDestroy can detach it.
 */
package com.vivo.pay.bank.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.tabs.VTabLayout;
import com.torviria.widget.tabs.internal.VTabLayoutMediator;
import com.vivo.pay.bank.BankResources;
import com.vivo.pay.bank.adapter.QueryCardNumberPagerAdapter;
import com.vivo.pay.bank.model.data.CardTypeTab;
import com.vivo.pay.base.common.util.NestedScrollHelper;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;
import com.vivo.wallet.base.component.dialog.SecurityDialogFragment;
import com.vivo.wallet.base.component.view.vivo.VivoBottomDialog;

import java.util.ArrayList;

/**
 * 查看卡号示例的弹窗显示
 */
public class QueryCardNumberDialogFragment extends SecurityDialogFragment {

    private VivoBottomDialog dialog;

    private VTabLayoutMediator tabMediator;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        View v = LayoutInflater.from(activity).inflate(BankResources.LayoutRes.dialogQueryCardNumber, null);
        // setupViews runs before the dialog field is assigned, but the close listener reads the
        // field only at click time, so it sees the dialog created on the next line.
        setupViews(v);
        dialog = new VivoBottomDialog(activity);
        dialog.setContentView(v);
        dialog.initContent();
        dialog.adjustContent();
        // The bottom dialog may have no tip view, so the view is hidden only when one is returned.
        TextView tipTextView = dialog.getTipTextView();
        if (null != tipTextView) {
            tipTextView.setVisibility(View.GONE);
        }
        return dialog;
    }

    private void setupViews(View v) {
        NestedScrollLayout nestedScrollLayout = v.findViewById(BankResources.IdRes.nestedScrollLayout);
        VTabLayout tabLayout = v.findViewById(BankResources.IdRes.tabLayout);
        tabLayout.setScroll(false);
        ViewPager2 viewPager2 = v.findViewById(BankResources.IdRes.viewPager);

        ArrayList<CardTypeTab> tabs = new ArrayList<>();
        CardTypeTab tab1 = new CardTypeTab();
        tab1.title = getString(BankResources.StringRes.tab1Title);
        // Each tab carries four label ids and four icon ids, and the two arrays line up by index.
        tab1.labelResIds = new int[]{
                BankResources.StringRes.tab1Label1,
                BankResources.StringRes.tab1Label2,
                BankResources.StringRes.tab1Label3,
                BankResources.StringRes.tab1Label4,
        };
        tab1.iconResIds = new int[]{
                BankResources.DrawableRes.tab1Icon1,
                BankResources.DrawableRes.tab1Icon2,
                BankResources.DrawableRes.tab1Icon3,
                BankResources.DrawableRes.tab1Icon4,
        };
        tabs.add(tab1);

        CardTypeTab tab2 = new CardTypeTab();
        // Only the second tab sets highlighted; the first keeps the field's default.
        tab2.highlighted = true;
        tab2.title = getString(BankResources.StringRes.tab2Title);
        tab2.labelResIds = new int[]{
                BankResources.StringRes.tab2Label1,
                BankResources.StringRes.tab2Label2,
                BankResources.StringRes.tab2Label3,
                BankResources.StringRes.tab2Label4,
        };
        tab2.iconResIds = new int[]{
                BankResources.DrawableRes.tab2Icon1,
                BankResources.DrawableRes.tab2Icon2,
                BankResources.DrawableRes.tab2Icon3,
                BankResources.DrawableRes.tab2Icon4,
        };
        tabs.add(tab2);

        QueryCardNumberPagerAdapter pagerAdapter = new QueryCardNumberPagerAdapter(tabs);
        viewPager2.setAdapter(pagerAdapter);
        // Links the outer nested-scroll layout to the pager so that scrolling inside a page works
        // with the sheet.
        NestedScrollHelper.setupNestedScroll(nestedScrollLayout, viewPager2);
        // The mediator calls this lambda once per page position and takes the title from the same
        // index in tabs. The list order is therefore the tab order: position 0 is titled with
        // tab1Title and position 1 with tab2Title.
        tabMediator = new VTabLayoutMediator(tabLayout, viewPager2, (tab, position) -> tabLayout.setTabText(tab, tabs.get(position).title));
        tabMediator.attach();

        v.findViewById(BankResources.IdRes.closeButton).setOnClickListener(view -> {
            // The guard covers a click that arrives before the dialog field has been assigned.
            if (dialog != null) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != dialog) {
            // Forwards the new configuration so that the bottom dialog can adjust its own layout.
            dialog.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tabMediator is null if onCreateDialog never ran, so detach is called only after attach.
        if (tabMediator != null) {
            tabMediator.detach();
        }
    }
}
