/*
 * Wraps whatever adapter is set in an inner adapter that lists the header views first, then the
 * given adapter's items, then the footer views. Headers and footers get their own view types above
 * two fixed bases, are held in FixedHolders and are never bound. All other positions are shifted
 * by the header count before they reach the wrapped adapter. An observer on the wrapped adapter
 * shifts its change notices the same way, and is unregistered when another adapter replaces it.
 */
package com.vivo.pay.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView with header and footer views around the adapter's items. Headers and footers may
 * be added before or after the adapter is set.
 */
public class CardBagWrapRecyclerView extends RecyclerView {
    /**
     * A header's view type is this base plus its index in headerViews, e.g. the second header gets
     * base + 1; a wrapped adapter's type falling in either range would be taken for a header or
     * footer.
     */
    private static final int TYPE_HEADER_BASE = 0x7f100000;
    private static final int TYPE_FOOTER_BASE = 0x7f200000;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;

    public CardBagWrapRecyclerView(Context context) {
        super(context);
    }

    public CardBagWrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardBagWrapRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters the old wrapper's observer so the replaced adapter no longer pushes notices
        // into this list.
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        // A view already added is ignored, so each header appears once.
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            // The new header is last among the headers, at position size - 1, e.g. the third
            // header goes in at position 2, ahead of the shifted items.
            wrapAdapter.notifyItemInserted(headerViews.size() - 1);
        }
    }

    public void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        if (wrapAdapter != null) {
            // The count already includes the new footer, so count - 1 is its position at the very
            // end.
            wrapAdapter.notifyItemInserted(wrapAdapter.getItemCount() - 1);
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    static class FixedHolder extends ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    private final class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;
        /**
         * Passes each notice from the wrapped adapter on with positions moved past the headers,
         * e.g. with 2 headers an insert at 0 becomes an insert at 2.
         */
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not shifted but answered by a refresh of the whole list.
                notifyDataSetChanged();
            }
        };

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        @SuppressWarnings("unchecked")
        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            // Example: 2 headers, 5 items and 1 footer give 8 positions: 0-1 headers, 2-6 items, 7
            // the footer.
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            int headers = headerViews.size();
            if (position < headers) {
                return TYPE_HEADER_BASE + position;
            }
            int innerCount = inner.getItemCount();
            if (position >= headers + innerCount) {
                // Footers are numbered from 0 after the last item; in the example above position 7
                // gives footer base + 0.
                return TYPE_FOOTER_BASE + (position - headers - innerCount);
            }
            return inner.getItemViewType(position - headers);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                // The header's index is read back from the view type, and the added view object
                // itself becomes the item view.
                return new FixedHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
            }
            if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footerViews.size()) {
                return new FixedHolder(detach(footerViews.get(viewType - TYPE_FOOTER_BASE)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            // A view can have only one parent, so it is taken out of any earlier parent before
            // RecyclerView adds it.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // A view without layout params fills the width and wraps its height.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Header and footer views are fixed and get no binding.
            if (holder instanceof FixedHolder) {
                return;
            }
            // Example: position 3 with 2 headers binds the wrapped adapter's item 1.
            inner.onBindViewHolder(holder, position - headerViews.size());
        }
    }
}
