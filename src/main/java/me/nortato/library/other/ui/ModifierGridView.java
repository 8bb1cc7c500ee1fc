/*
 * A GridView that caps how many items a user can check and keeps at least a minimum checked,
 * stepping in on each item click before the normal check toggle runs. Before that toggle,
 * performItemClick works out the count the click will produce and reports it, with the limit, to
 * the click listener. A click refused at the maximum goes to the max listener instead. When
 * expanded, onMeasure sizes the grid to hold all of its rows and writes that height into the
 * layout params.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.GridView;

public class ModifierGridView extends GridView {

    /**
     * Upper bound on checked items. Zero or less turns the limit off, because performItemClick
     * only applies it when it is above zero.
     */
    private int maxSelectedModifiers = 0;
    /**
     * Lower bound: a click on an activated item is ignored when exactly this many items are
     * checked.
     */
    private int minSelectedModifiers = 0;
    private boolean expanded = false;

    private ModifierClickListener listener;
    private ModifierMaxListener maxListener;

    public ModifierGridView(Context context)
    {
        super(context);
    }

    public ModifierGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ModifierGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setMaxSelectedModifiers(int maxSelectedModifiers)
    {
        this.maxSelectedModifiers = maxSelectedModifiers;
    }

    public void setMinSelectedModifiers(int minSelectedModifiers)
    {
        this.minSelectedModifiers = minSelectedModifiers;
    }

    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    public void setModifierClickListener(ModifierClickListener listener)
    {
        this.listener = listener;
    }

    public void setMaxListener(ModifierMaxListener maxListener)
    {
        this.maxListener = maxListener;
    }

    public int getMaxSelectedModifiers(){
        return maxSelectedModifiers;
    }

    public int getMinSelectedModifiers(){
        return minSelectedModifiers;
    }

    public interface ModifierClickListener
    {
        void onModifierClick(int numSelected, int numMax);
    }

    public interface ModifierMaxListener
    {

        void onOverMax();

        void onUnderMin();
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {

        // Count before this click. The branches below turn it into the count after the click,
        // which is what the listener receives.
        int currentNumSelected = getCheckedItemCount();

        // Returning true marks the click as handled, so a disabled cell neither toggles nor
        // notifies anyone.
        if(!view.isEnabled())
        {
            return true;
        }

        // An activated view is treated as already selected, so this click would deselect it.
        if(view.isActivated())
        {
            if(currentNumSelected == minSelectedModifiers)
            {
                return true;
            }
            else if (this.getChoiceMode() == CHOICE_MODE_SINGLE)
            {
                // In single-choice mode the deselect happens here and the super call is skipped.
                // The item click listener and the accessibility click event are therefore sent by
                // hand, and the modifier listener is not told.
                this.setItemChecked(position, false);
                view.setActivated(false);

                if (this.getOnItemClickListener() != null)
                    this.getOnItemClickListener().onItemClick(this, view, position, id);

                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

                return true;
            }
            else
            {
                currentNumSelected--;
            }

        }
        else
        {
            // Example: with a maximum of 3 and 3 items checked, clicking an unchecked item calls
            // onOverMax and nothing changes.
            if(maxSelectedModifiers > 0 && currentNumSelected >= maxSelectedModifiers)
            {
                callMaxListener();
                return true;
            }
            currentNumSelected ++;
        }
        // The listener runs before super toggles the check, so getCheckedItemCount inside it still
        // returns the old value; use the count passed in.
        callListener(currentNumSelected);
        return super.performItemClick(view, position, id);
    }

    private void callListener(int currentNumSelected)
    {
        if(this.listener != null)
        {
            this.listener.onModifierClick(currentNumSelected, this.maxSelectedModifiers);
        }
    }

    private void callMaxListener()
    {
        if(this.maxListener != null)
        {
            this.maxListener.onOverMax();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST bound of (1 << 24) - 1, that is 16,777,215 pixels, lets the grid measure
        // every row instead of fitting into its given height.
        if (expanded) {
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((1 << 24) - 1, MeasureSpec.AT_MOST));
            // getLayoutParams must return non-null here, so the grid needs a parent before it is
            // measured in expanded mode.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
