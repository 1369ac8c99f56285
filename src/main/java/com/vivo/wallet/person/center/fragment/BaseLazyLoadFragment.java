/*
 * Base fragment that inflates the subclass's layout, then calls initView and loadData in that
 * order inside onCreateView. Data loading therefore starts each time the view is created, before
 * the view is attached. The fragment also formats a card's daily limit into a TextView.
 */
package com.vivo.wallet.person.center.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.wallet.base.account.AccountFragment;
import com.vivo.wallet.person.center.PersonCenterIds;
import com.vivo.wallet.resources.bean.PayType;
import com.vivo.wallet.resources.utils.AmountFormatter;

public abstract class BaseLazyLoadFragment extends AccountFragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // Passing attachToRoot false leaves attaching to the fragment framework. initView gets the
        // inflated view before loadData runs, so its views exist by the time data is loaded.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        loadData();
        return view;
    }

    protected void setDayLimitText(TextView dayLimitTv, PayType card) {
        if (card == null || dayLimitTv == null) {
            return;
        }
        // a day limit of "-1" selects the unlimited text
        String dayLimitText = getActivity().getString(
                "-1".equals(card.getDayLimit())
                        ? PersonCenterIds.string.day_limit_unlimited
                        : PersonCenterIds.string.day_limit_amount,
                AmountFormatter.format(card.getDayLimit())
        );
        dayLimitTv.setText(dayLimitText);
    }
}
