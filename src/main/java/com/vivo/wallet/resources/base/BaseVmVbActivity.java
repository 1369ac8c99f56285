package com.vivo.wallet.resources.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.vivo.wallet.resources.component.BaseActivity;

/**
 * A wallet page built on a view binding: {@link #initViewBinding()} inflates it, then
 * {@link #initView()} and {@link #loadData()} run.
 */
public abstract class BaseVmVbActivity<VB extends ViewBinding> extends BaseActivity {
    protected VB mBinding;
    private Integer decorColor;

    protected abstract VB initViewBinding();

    protected abstract void initView();

    /** Loads the page's data; pages with data override this. */
    protected void loadData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (decorColor != null) {
            getWindow().getDecorView().setBackground(new ColorDrawable(decorColor));
        }
        mBinding = initViewBinding();
        setContentView(mBinding.getRoot());
        initView();
        loadData();
    }

    /** Colour of the window behind the page (may be called before onCreate). */
    public void setDecorViewColorInt(int color) {
        decorColor = color;
        if (getWindow() != null && getWindow().peekDecorView() != null) {
            getWindow().getDecorView().setBackground(new ColorDrawable(color));
        }
    }

    /** The navigation bar takes the page's background colour, so the page reaches the screen bottom. */
    public void adaptFullScreenBottomNavigation() {
        if (decorColor != null) {
            getWindow().setNavigationBarColor(decorColor);
        }
    }
}
