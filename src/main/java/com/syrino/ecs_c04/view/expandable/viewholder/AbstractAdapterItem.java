package com.syrino.ecs_c04.view.expandable.viewholder;

import android.view.View;

/**
 * The views of one row type of BaseExpandableAdapter. The adapter makes one item per row view:
 * it inflates getLayoutResId(), then calls onBindViews and onSetViews once, and onUpdateViews on
 * every bind.
 */
public abstract class AbstractAdapterItem<T> {

    public abstract int getLayoutResId();

    public abstract void onBindViews(View root);

    public abstract void onSetViews();

    public abstract void onUpdateViews(T model, int position);
}
