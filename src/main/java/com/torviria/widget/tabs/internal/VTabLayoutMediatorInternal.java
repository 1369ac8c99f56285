/*
 * Keeps a tab row and a ViewPager2 in step. attachToPager registers three hooks: a page callback
 * that selects the matching tab, a tab listener that moves the pager, and an adapter observer that
 * rebuilds every tab on any data change. The page and tab hooks each compare positions first, so a
 * page change and the tab selection it causes do not call each other again. detachFromPager
 * removes the hooks and leaves the tabs as they are.
 */
package com.torviria.widget.tabs.internal;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Joins a {@link VTabLayoutInternal} to a ViewPager2: one tab per page (texts from the
 * configuration callback), the selected tab follows the page and a tab click turns the page.
 */
public class VTabLayoutMediatorInternal {

    /** Sets up the tab of a page. */
    public interface TabConfigurationStrategy {
        void onConfigureTab(VTabLayoutInternal.Tab tab, int position);
    }

    private final VTabLayoutInternal tabLayout;
    private final ViewPager2 viewPager;
    private final TabConfigurationStrategy strategy;
    private RecyclerView.Adapter<?> adapter;
    private boolean attached;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            VTabLayoutInternal.Tab tab = tabLayout.getTabAt(position);
            // Skipping an already selected tab ends the round trip with the tab listener.
            if (tab != null && tabLayout.getSelectedTabPosition() != position) {
                tabLayout.selectTab(tab);
            }
        }
    };

    /**
     * Kept in a field so the same object can be removed later; a new method reference each time
     * would not match the one in the listener list.
     */
    private final VTabLayoutInternal.OnTabSelectedListener tabListener = this::onTabSelected;

    /**
     * Every kind of change, whatever its range, rebuilds all tabs from scratch.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            populateTabs();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            populateTabs();
        }
    };

    public VTabLayoutMediatorInternal(VTabLayoutInternal tabLayout, ViewPager2 viewPager,
                                      TabConfigurationStrategy strategy) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.strategy = strategy;
    }

    private void onTabSelected(VTabLayoutInternal.Tab tab) {
        if (viewPager.getCurrentItem() != tab.getPosition()) {
            // Smooth scroll; the page callback that follows finds the tab already selected.
            viewPager.setCurrentItem(tab.getPosition(), true);
        }
    }

    /** Attaches; the pager must have its adapter. */
    public void attachToPager() {
        if (attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        // Set before populateTabs, which adds the tab listener back only while attached.
        attached = true;
        viewPager.registerOnPageChangeCallback(pageCallback);
        tabLayout.addOnTabSelectedListener(tabListener);
        adapter.registerAdapterDataObserver(dataObserver);
        populateTabs();
    }

    /** Detaches from pager, tabs and adapter. */
    public void detachFromPager() {
        if (!attached) {
            return;
        }
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
            adapter = null;
        }
        tabLayout.removeOnTabSelectedListener(tabListener);
        viewPager.unregisterOnPageChangeCallback(pageCallback);
        attached = false;
    }

    /** True while attached. */
    public boolean isAttached() {
        return attached;
    }

    public void attach() {
        attachToPager();
    }

    public void detach() {
        detachFromPager();
    }

    private void populateTabs() {
        // Read before the rebuild so the pager's page can be selected again afterwards.
        int current = viewPager.getCurrentItem();
        // The tab listener is off while rebuilding, so the automatic selection of the first new
        // tab does not turn the pager back to page 0.
        tabLayout.removeOnTabSelectedListener(tabListener);
        tabLayout.removeAllTabs();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            VTabLayoutInternal.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab);
            // The strategy runs after addTab, so the tab already has its position; the first
            // addTab also selects tab 0, unheard, as the listener is off.
            strategy.onConfigureTab(tab, i);
        }
        if (count > 0) {
            // Clamped to the last tab: page 5 with 3 pages selects tab 2. The pager is not moved
            // by this selection.
            tabLayout.selectTab(tabLayout.getTabAt(Math.min(current, count - 1)));
        }
        if (attached) {
            tabLayout.addOnTabSelectedListener(tabListener);
        }
    }
}
