/*
 * Keeps the tree flattened in mShown: each top-level model is followed, depth first, by the rows
 * of its expanded descendants. toggle flips one row's expanded flag and splices that row's shown
 * descendants into or out of mShown, then tells RecyclerView about exactly that range. Subclasses
 * name a type for each model and a row item for each type; getItemViewType turns those type
 * objects into small ints, and onCreateViewHolder turns them back. Items that are
 * AbstractExpandableAdapterItem get attached to this adapter so their row can call toggle.
 */
package com.syrino.ecs_c04.view.expandable.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.view.expandable.model.ExpandableListItem;
import com.syrino.ecs_c04.view.expandable.viewholder.AbstractAdapterItem;
import com.syrino.ecs_c04.view.expandable.viewholder.AbstractExpandableAdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree as a flat list: the top-level models, each expanded one followed by its shown children.
 * Subclasses give each model a type and each type its row.
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<BaseExpandableAdapter.ItemViewHolder> {

    /**
     * The flattened rows in display order; a RecyclerView position is an index into this list.
     */
    private final List<Object> mShown = new ArrayList<>();
    /**
     * Type objects in first-seen order; an object's index here is its int view type, and matching
     * uses equals through indexOf.
     */
    private final List<Object> mTypes = new ArrayList<>();
    private ExpandCollapseListener mExpandCollapseListener;

    /**
     * Models already marked expanded start with their descendants shown.
     */
    public BaseExpandableAdapter(List data) {
        for (Object model : data) {
            mShown.add(model);
            mShown.addAll(shownChildren(model));
        }
    }

    public abstract AbstractAdapterItem<Object> getItemView(Object type);

    public abstract Object getItemViewType(Object model);

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        mExpandCollapseListener = listener;
    }

    /**
     * Expands the row at position if it is collapsed, else collapses it.
     *
     * @return whether the row is expanded now
     */
    public boolean toggle(int position) {
        // The row at position must hold an ExpandableListItem; any other model throws
        // ClassCastException here.
        ExpandableListItem item = (ExpandableListItem) mShown.get(position);
        if (item.isExpanded()) {
            // The count must be taken before setExpanded(false), because shownChildren returns
            // nothing for a collapsed item. It includes deeper expanded rows: 2 children, the
            // first expanded with 3 of its own, gives 5, so rows position+1 to position+5 go.
            int count = shownChildren(item).size();
            item.setExpanded(false);
            mShown.subList(position + 1, position + 1 + count).clear();
            notifyItemRangeRemoved(position + 1, count);
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onListItemCollapsed(position);
            }
        } else {
            item.setExpanded(true);
            List<Object> children = shownChildren(item);
            // Grandchildren of already expanded children come along, because shownChildren
            // recurses.
            mShown.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
            if (mExpandCollapseListener != null) {
                mExpandCollapseListener.onListItemExpanded(position);
            }
        }
        return item.isExpanded();
    }

    /**
     * The rows below model while it is expanded: each child, followed by its own shown rows.
     */
    private List<Object> shownChildren(Object model) {
        List<Object> rows = new ArrayList<>();
        // Non-expandable models, collapsed items and items with a null child list all yield no
        // rows.
        if (model instanceof ExpandableListItem && ((ExpandableListItem) model).isExpanded()
                && ((ExpandableListItem) model).getChildItemList() != null) {
            for (Object child : ((ExpandableListItem) model).getChildItemList()) {
                rows.add(child);
                rows.addAll(shownChildren(child));
            }
        }
        return rows;
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemViewType(mShown.get(position));
        // For example, the first row of type "group" gets 0 and the first "child" row gets 1;
        // later "group" rows reuse 0.
        int index = mTypes.indexOf(type);
        if (index == -1) {
            mTypes.add(type);
            index = mTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is always an index handed out by getItemViewType, so it maps straight back to
        // its type object.
        AbstractAdapterItem<Object> item = getItemView(mTypes.get(viewType));
        View root = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        ItemViewHolder holder = new ItemViewHolder(root, item);
        // Attaching happens when the holder is made, so the item can later read the holder's
        // current position when it toggles.
        if (item instanceof AbstractExpandableAdapterItem) {
            ((AbstractExpandableAdapterItem) item).attach(this, holder);
        }
        // onBindViews and onSetViews run once for each created holder, while onUpdateViews runs on
        // every bind.
        item.onBindViews(root);
        item.onSetViews();
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.item.onUpdateViews(mShown.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final AbstractAdapterItem<Object> item;

        ItemViewHolder(View root, AbstractAdapterItem<Object> item) {
            super(root);
            this.item = item;
        }
    }

    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }
}
