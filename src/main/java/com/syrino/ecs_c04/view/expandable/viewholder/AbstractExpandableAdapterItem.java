/*
 * Links a row item to its adapter and view holder so that the row can expand or collapse itself.
 * attach is called when the row view is created, and onUpdateViews keeps the bound model.
 * doExpandOrUnexpand asks the adapter to toggle the holder's current position and passes the
 * resulting state to onExpansionToggled.
 */
package com.syrino.ecs_c04.view.expandable.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.view.expandable.adapter.BaseExpandableAdapter;
import com.syrino.ecs_c04.view.expandable.model.ExpandableListItem;

/**
 * A row whose model is an ExpandableListItem. doExpandOrUnexpand shows or hides the model's
 * children.
 */
public abstract class AbstractExpandableAdapterItem extends AbstractAdapterItem<Object> {

    private ExpandableListItem mExpandableListItem;
    private BaseExpandableAdapter mAdapter;
    private RecyclerView.ViewHolder mHolder;

    /**
     * Called by the adapter when it makes the row view.
     */
    public void attach(BaseExpandableAdapter adapter, RecyclerView.ViewHolder holder) {
        mAdapter = adapter;
        mHolder = holder;
    }

    public ExpandableListItem getExpandableListItem() {
        return mExpandableListItem;
    }

    public void doExpandOrUnexpand() {
        // The current position is read instead of the one from the last bind, because rows above
        // may have been inserted or removed since.
        int position = mHolder.getAdapterPosition();
        // NO_POSITION while the row is being removed or a layout is pending; then nothing is
        // toggled.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        onExpansionToggled(mAdapter.toggle(position));
    }

    public abstract void onExpansionToggled(boolean expanded);

    @Override
    public void onUpdateViews(Object model, int position) {
        mExpandableListItem = (ExpandableListItem) model;
    }
}
