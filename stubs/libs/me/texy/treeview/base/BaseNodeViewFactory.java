// Stand-in for me.texy.treeview (TreeView library): makes the binder of a node row for each level.
package me.texy.treeview.base;

import android.view.View;

public abstract class BaseNodeViewFactory {
    /**
     * Returns the binder of a row of the given level over view. The view handed in by TreeView
     * already holds the binder's getLayoutId() inflated (BaseNodeViewBinder's constructor does it),
     * so a subclass constructor may look its views up at once.
     */
    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);
}
