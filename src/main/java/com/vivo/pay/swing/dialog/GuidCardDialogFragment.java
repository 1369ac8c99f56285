/*
 * Shows a bottom-anchored dialog with a one-column vertical list of add-card guide entries, built
 * from the no-card type given to newInstance. The type goes through the fragment arguments into
 * onCreate. It then reaches the adapter that setupViews creates while onCreateDialog builds the
 * window. A click callback can be set before or after the dialog exists: it is kept in a field and
 * handed to the adapter whenever both are present. Dismissal and cancellation both go to one
 * optional listener, and the close button dismisses unless the tap is filtered as too fast.
 */
package com.vivo.pay.swing.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.pay.base.bank.callback.Callback;
import com.vivo.pay.base.bank.utils.ClickUtils;
import com.vivo.pay.base.common.util.AnalyticsReporter;
import com.vivo.pay.base.common.util.DeviceUtils;
import com.vivo.pay.base.common.util.Logger;
import com.vivo.pay.base.common.util.TextStyleHelper;
import com.vivo.pay.base.widget.CommonItemDecoration;
import com.vivo.pay.swing.R2;
import com.vivo.pay.swing.adapter.GuidAddAdapter;
import com.vivo.wallet.base.component.dialog.SecurityDialogFragment;

public class GuidCardDialogFragment extends SecurityDialogFragment implements View.OnClickListener {
    /**
     * Argument key under which newInstance stores the no-card type and onCreate reads it back.
     */
    private final static String EXTRA_KEY_NO_CARD = "EXTRA_KEY_NO_CARD";

    private DialogInterface.OnDismissListener dismissListener;
    private GuidAddAdapter adapter;
    /**
     * Kept in a field so a callback set before the adapter exists can still be applied when
     * setupViews builds the adapter.
     */
    private Callback<Integer>callback;
    /**
     * Stays 0 when there are no arguments or the key is missing, and is passed unchanged to the
     * adapter.
     */
    private int noCardType;

    /**
     * Use this factory rather than the constructor so the type lives in the argument bundle, which
     * the fragment keeps across recreation.
     */
    public static GuidCardDialogFragment newInstance(int noCardType) {
        GuidCardDialogFragment dialogFragment =new GuidCardDialogFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_KEY_NO_CARD,noCardType);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args=getArguments();
        // Without arguments the type keeps its default of 0.
        if(args==null){
            return ;
        }
        noCardType=args.getInt(EXTRA_KEY_NO_CARD,0);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R2.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = LayoutInflater.from(getActivity()).inflate(R2.layout.guidCardDialog,null);
        dialog.setContentView(v);

        // 设置 dialog 窗口布局
        Window window = dialog.getWindow();
        // Starts as the screen width and is replaced by the fixed dialog width on tablets, so
        // setupViews gets the width the window really uses; there it is only logged.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;

        if (window != null) {
            window.setWindowAnimations(R2.style.WindowAnimation);

            // 设置窗口位置和大小
            WindowManager.LayoutParams lp = window.getAttributes();
            // Anchors the window to the bottom edge, centred horizontally.
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

            if(DeviceUtils.isPad()){
                lp.width = getResources().getDimensionPixelSize(R2.dimen.dialogWidth);
                widthPixels = lp.width;
            }else{
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // 设置高度
            lp.height = (int) getResources().getDimension(R2.dimen.dialogHeight);
            window.setAttributes(lp);
        }

        // Views are set up after the window attributes so the chosen width can be passed along.
        setupViews(v,widthPixels);
        return dialog;
    }

    private void setupViews(View v,int winWidth) {
        ImageButton closeBtn = v.findViewById(R2.id.closeButton);
        closeBtn.setOnClickListener(this);
        closeBtn.clearFocus();
        closeBtn.setAccessibilityDelegate(new View.AccessibilityDelegate(){
            @Override
            public boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                if (host.getId() == com.vivo.pay.swing.R2.id.closeButton) {
                    event.getText().add("");
                }
                return super.dispatchPopulateAccessibilityEvent(host, event);
            }
        });

        // 计算列表项间距
        RecyclerView itemList = v.findViewById(R2.id.itemList);
        Resources resources = getResources();
        float itemMargin = resources.getDimension(R2.dimen.itemMargin);
        float horizontalPadding = resources.getDimension(R2.dimen.horizontalOffset);
        // This is the side inset of each row of the one-column list: the horizontal offset on
        // either side, so a row keeps the window width less twice the offset.
        int avgMargin =(int)horizontalPadding;
        Logger.i("GuidCardDialogFragment","widthPixels " + winWidth +" ," + avgMargin);

        int bottomPadding = (int) resources.getDimension(R2.dimen.bottomPadding);
        itemList.addItemDecoration(new CommonItemDecoration(avgMargin, (int) itemMargin, avgMargin,bottomPadding,1));

        // The adapter only exists from here on, so an earlier updateAdapter call does nothing and
        // an earlier setCallback only stores the callback.
        adapter=new GuidAddAdapter(noCardType);
        LinearLayoutManager chooserLayoutManager = new LinearLayoutManager(v.getContext());
        chooserLayoutManager.setOrientation(RecyclerView.VERTICAL);
        itemList.setLayoutManager(chooserLayoutManager);
        itemList.setAdapter(adapter);
        // Applies a callback that was registered before the dialog was created.
        if (callback != null) {
            adapter.setCallback(callback);
        }

        // 设置标题焦点
        TextView titleText = v.findViewById(R2.id.titleText);
        // Focus goes to the title at once and again through the helper's scheduled focus. On API
        // 28 and later the title is also marked as an accessibility heading.
        titleText.requestFocus();
        TextStyleHelper.getInstance(getContext()).scheduleFocus(titleText,750);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            titleText.setAccessibilityHeading(true);
        }
        //trace
        AnalyticsReporter.report("103|023|02|033",null, 1);
    }

    /**
     * Can be called at any time: if the adapter already exists it gets the callback at once,
     * otherwise setupViews applies the stored value.
     */
    public void setCallback(Callback<Integer>back) {
        this.callback = back;
        if (adapter != null) {
            adapter.setCallback(callback);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener=dismissListener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Cancelling also reports to the dismiss listener, so callers need only one listener for both
     * ways the dialog can close.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(@NonNull View v) {

        // Taps that ClickUtils treats as too fast are ignored.
        if(ClickUtils.isFastClick(v)){
            return;
        }
        if(v.getId()==R2.id.closeButton){
            dismiss();
        }
    }

    /**
     * Refreshes only when the adapter exists and num is positive. num itself is not passed on, so
     * 0 or a negative value just skips the refresh.
     */
    public void updateAdapter(int num) {
        if (adapter != null && num > 0) {
            adapter.refresh();
        }
    }
}
