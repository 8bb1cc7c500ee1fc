/*
 * RecyclerView adapter that lays out line items in sections with the SuperSLIM GridSLM layout,
 * using one of three row layouts. The adapter starts with a single default item, and setItems
 * swaps in a whole list only when the list is non-empty. onCreateViewHolder recomputes the column
 * count and column width each time it creates a holder. onBindViewHolder then reads those fields,
 * so binding relies on at least one holder having been created first. Each item carries the
 * adapter position of its section's first item, which GridSLM uses to group rows under that
 * section.
 */
package me.nortato.library.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tonicartos.superslim.GridSLM;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.product.Product;
import me.nortato.library.entities.product.ProductCategory;
import me.nortato.library.other.AppSettings;
import me.nortato.library.views.CategoryViewHolder;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_EMPTY = 0;
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_PRODUCT = 2;

    /**
     * Kept by reference from setItems, so changes the caller later makes to that list are visible
     * here without another setItems call.
     */
    private List<LineItem> items;
    private int columnCount;
    private int columnWidth;
    private int parentWidth;

    public CategoryAdapter() {
        items = new ArrayList<>();

        // Start with a single placeholder item
        LineItem loaderItem = new LineItem();
        items.add(loaderItem);
        notifyDataSetChanged();
    }

    public void setItems(List<LineItem> items) {
        // A null or empty list is ignored and the current items, initially the single default row,
        // stay on screen.
        if (items != null && !items.isEmpty()) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentWidth = parent.getWidth();
        columnCount = AppSettings.getMenuColumns();
        // Integer division, so any remainder is dropped: for example a 1080 px parent with 3
        // columns gives 360 px columns, and 1000 px with 3 gives 333.
        columnWidth = parentWidth / columnCount;

        // category_loader is used only for a view type outside the three constants, because every
        // constant has its own case below.
        int resourceId = R.layout.category_loader;
        switch (viewType) {
            case VIEW_TYPE_PRODUCT:
                resourceId= R.layout.individual_product;
                break;
            case VIEW_TYPE_HEADER:
                resourceId= R.layout.category_bubble;
                break;
            case VIEW_TYPE_EMPTY:
                resourceId= R.layout.category_none;
                break;
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(resourceId, parent, false);
        return new CategoryViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            LineItem item = items.get(position);
            final View itemView = holder.itemView;
            CategoryViewHolder ch = (CategoryViewHolder) holder;

            ch.setWidth(columnWidth);
            ch.setPosition(position);
            ch.bindModel(item);

            // Copies the inflated view's existing params, then adds the grid settings and the
            // section start that the GridSLM layout manager needs to place this row.
            GridSLM.LayoutParams glp = new GridSLM.LayoutParams(itemView.getLayoutParams());
            glp.setSlm(GridSLM.ID);
            glp.setNumColumns(columnCount);
            glp.setColumnWidth(columnWidth);
            // Items in the same section must share this value, which is the adapter position of
            // that section's first item.
            glp.setFirstPosition(item.sectionFirstPosition);

            itemView.setLayoutParams(glp);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public static class LineItem {
        public int viewType = VIEW_TYPE_EMPTY;
        public ProductCategory productCategory;
        public Product product;
        public int sectionFirstPosition;

        public LineItem() { }

        public LineItem(ProductCategory productCategory, int firstPosition) {
            // A category with no parent gets VIEW_TYPE_EMPTY (category_none layout). A category
            // with a parent gets VIEW_TYPE_HEADER (category_bubble layout).
            this.viewType = (productCategory.getParentCategory() == null ? VIEW_TYPE_EMPTY : VIEW_TYPE_HEADER);
            this.productCategory = productCategory;
            this.sectionFirstPosition = firstPosition;
        }

        public LineItem(Product product, int sectionFirstPosition) {
            this.viewType = VIEW_TYPE_PRODUCT;
            this.product = product;
            this.sectionFirstPosition = sectionFirstPosition;
        }
    }
}
