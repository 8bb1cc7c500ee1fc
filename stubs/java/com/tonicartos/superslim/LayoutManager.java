// Stand-in for SuperSLiM's LayoutManager (com.tonicartos:superslim): the library is not served and
// was built on android.support RecyclerView. A small androidx layout manager for what
// CategoryFragment needs: vertical scrolling sections, each laid out as a grid from the
// GridSLM.LayoutParams the adapter sets while binding (items without them take a full row).
package com.tonicartos.superslim;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike SuperSLiM's LayoutManager, which also lays out section headers and moves to a position on
 * scrollToPosition, this stub lays out no headers and leaves scrollToPosition and
 * smoothScrollToPosition to RecyclerView.LayoutManager's defaults, which do not move the list.
 */
public class LayoutManager extends RecyclerView.LayoutManager {

    // First position of the top row and that row's top, relative to the top padding.
    private int anchorPosition;
    private int anchorOffset;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() > 0) {
            View first = getChildAt(0);
            anchorPosition = getPosition(first);
            anchorOffset = top(first) - getPaddingTop();
        }
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) return;
        if (anchorPosition >= count) {
            anchorPosition = 0;
            anchorOffset = 0;
        }
        int position = rowStart(recycler, anchorPosition);
        int top = getPaddingTop() + anchorOffset;
        while (position < count && top < bottomLimit()) {
            position = layoutRow(recycler, state, position, top, true);
            top = contentBottom();
        }
        // Pulls the content down when it no longer reaches the bottom, e.g. after items went.
        int gap = bottomLimit() - contentBottom();
        if (gap > 0) scrollVerticallyBy(-gap, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) return 0;
        if (dy > 0) {
            while (contentBottom() - dy < bottomLimit()) {
                int next = getPosition(getChildAt(getChildCount() - 1)) + 1;
                if (next >= state.getItemCount()) break;
                layoutRow(recycler, state, next, contentBottom(), true);
            }
            dy = Math.min(dy, Math.max(0, contentBottom() - bottomLimit()));
        } else {
            while (top(getChildAt(0)) - dy > getPaddingTop()) {
                int previous = getPosition(getChildAt(0)) - 1;
                if (previous < 0) break;
                layoutRow(recycler, state, rowStart(recycler, previous), top(getChildAt(0)), false);
            }
            dy = Math.max(dy, Math.min(0, top(getChildAt(0)) - getPaddingTop()));
        }
        offsetChildrenVertical(-dy);
        recycleRowsOutside(recycler);
        return dy;
    }

    /**
     * Lays out the row that starts at start, below edge (down) or above it (up), and returns the
     * position after the row. A row holds up to numColumns items of one section.
     */
    private int layoutRow(RecyclerView.Recycler recycler, RecyclerView.State state, int start, int edge, boolean down) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        View view = recycler.getViewForPosition(start);
        int columns = columns(view, width);
        int section = section(view);
        View[] row = new View[columns];
        int n = 0;
        while (true) {
            row[n++] = view;
            int next = start + n;
            if (n == columns || next >= state.getItemCount()) break;
            view = recycler.getViewForPosition(next);
            if (section(view) != section) {
                recycler.recycleView(view);
                break;
            }
        }
        int cellWidth = width / columns;
        int height = 0;
        for (int i = 0; i < n; i++) {
            measureChildWithMargins(row[i], width - cellWidth, 0);
            height = Math.max(height, outerHeight(row[i]));
        }
        int top = down ? edge : edge - height;
        for (int i = 0; i < n; i++) {
            View child = row[i];
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (down) addView(child); else addView(child, i);
            int left = getPaddingLeft() + i * cellWidth;
            layoutDecoratedWithMargins(child, left, top,
                    left + getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin,
                    top + outerHeight(child));
        }
        return start + n;
    }

    /**
     * First position of the row that holds position.
     */
    private int rowStart(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        int columns = columns(view, getWidth() - getPaddingLeft() - getPaddingRight());
        int first = section(view);
        recycler.recycleView(view);
        if (first < 0 || first > position) return position;
        return first + (position - first) / columns * columns;
    }

    private static int section(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        return lp instanceof GridSLM.LayoutParams ? ((GridSLM.LayoutParams) lp).firstPosition : -1;
    }

    private static int columns(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (!(lp instanceof GridSLM.LayoutParams)) return 1;
        GridSLM.LayoutParams glp = (GridSLM.LayoutParams) lp;
        if (glp.numColumns > 0) return glp.numColumns;
        if (glp.columnWidth > 0) return Math.max(1, width / glp.columnWidth);
        return 1;
    }

    /**
     * Removes whole rows that have left the screen, keeping at least one.
     */
    private void recycleRowsOutside(RecyclerView.Recycler recycler) {
        while (getChildCount() > 0) {
            int rowTop = top(getChildAt(0));
            int n = 0;
            int rowBottom = rowTop;
            while (n < getChildCount() && top(getChildAt(n)) == rowTop) {
                rowBottom = Math.max(rowBottom, bottom(getChildAt(n)));
                n++;
            }
            if (rowBottom > getPaddingTop() || n == getChildCount()) break;
            for (int i = n - 1; i >= 0; i--) removeAndRecycleViewAt(i, recycler);
        }
        while (getChildCount() > 0) {
            int rowTop = top(getChildAt(getChildCount() - 1));
            int n = 0;
            while (n < getChildCount() && top(getChildAt(getChildCount() - 1 - n)) == rowTop) n++;
            if (rowTop < bottomLimit() || n == getChildCount()) break;
            for (int i = 0; i < n; i++) removeAndRecycleViewAt(getChildCount() - 1, recycler);
        }
    }

    private int bottomLimit() {
        return getHeight() - getPaddingBottom();
    }

    private int contentBottom() {
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < getChildCount(); i++) bottom = Math.max(bottom, bottom(getChildAt(i)));
        return bottom;
    }

    private int top(View child) {
        return getDecoratedTop(child) - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
    }

    private int bottom(View child) {
        return getDecoratedBottom(child) + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
    }

    private int outerHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }
}
