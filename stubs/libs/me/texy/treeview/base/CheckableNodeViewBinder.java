// Stand-in for me.texy.treeview (TreeView library): a node row with a view that selects the node and its children.
package me.texy.treeview.base;

import android.view.View;

public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    /** The id of the row's check view (a CheckBox or any Checkable): clicking it selects or deselects the node. */
    public abstract int getCheckableViewId();
}
