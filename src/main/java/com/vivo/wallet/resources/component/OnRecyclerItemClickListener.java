/*
 * Turns taps on list rows into onItemClick calls with the row's adapter position. Both touch hooks
 * feed every event to one GestureDetector, which decides when a single tap has happened.
 */
package com.vivo.wallet.resources.component;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Turns taps on a list's rows into {@link #onItemClick(int)} with the row's adapter position. */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.gestureDetector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        View child = OnRecyclerItemClickListener.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                        // A tap on empty space or between rows finds no child, so no callback is
                        // made.
                        if (child != null) {
                            int position = OnRecyclerItemClickListener.this.recyclerView.getChildAdapterPosition(child);
                            // A row that is being removed, or that belongs to an adapter change
                            // not yet laid out, has NO_POSITION and is skipped.
                            if (position != RecyclerView.NO_POSITION) {
                                onItemClick(position);
                            }
                        }
                        // Returns true whether or not a row was hit.
                        return true;
                    }
                });
    }

    public abstract void onItemClick(int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returns false so the list never takes over the gesture; scrolling and the rows' own
        // click handling keep working while the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
