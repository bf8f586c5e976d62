// Stand-in for me.texy.treeview (TreeView library): the view holder of one node row.
package me.texy.treeview.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.texy.treeview.TreeNode;

public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {

    /**
     * itemView: the row. When it is TreeView's empty row container, getLayoutId() is inflated
     * into it here, before the subclass constructor runs (so getLayoutId() returns a constant).
     */
    public BaseNodeViewBinder(View itemView) {
        super(itemView);
        if (itemView instanceof ViewGroup && ((ViewGroup) itemView).getChildCount() == 0
                && ROW_CONTAINER.equals(itemView.getTag())) {
            LayoutInflater.from(itemView.getContext()).inflate(getLayoutId(), (ViewGroup) itemView, true);
        }
    }

    /** The tag TreeView puts on its row containers. */
    public static final String ROW_CONTAINER = "me.texy.treeview.row";

    public abstract int getLayoutId();

    public abstract void bindView(TreeNode treeNode);
}
