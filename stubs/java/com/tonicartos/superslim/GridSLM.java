// Stand-in for SuperSLiM's GridSLM (com.tonicartos:superslim): the library is not served and was
// built on android.support RecyclerView. Only what CategoryAdapter calls: the grid section manager
// id and the per-item layout params that LayoutManager reads.
package com.tonicartos.superslim;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GridSLM {

    public static final int ID = 2;

    public static class LayoutParams extends RecyclerView.LayoutParams {
        int firstPosition;
        int numColumns;
        int columnWidth;

        /**
         * Keeps the source's size and, when it has them, its margins.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            }
        }

        /** GridSLM is the only section manager here, so there is nothing to keep. */
        public void setSlm(int slm) {
        }

        /**
         * Position of the first item of this item's section; a section starts on a new row.
         */
        public void setFirstPosition(int firstPosition) {
            this.firstPosition = firstPosition;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        public void setColumnWidth(int columnWidth) {
            this.columnWidth = columnWidth;
        }
    }
}
