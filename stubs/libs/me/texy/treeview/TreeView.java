// Stand-in for me.texy.treeview (TreeView library): shows a TreeNode tree as a list of rows, one binder per level.
package me.texy.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;
import me.texy.treeview.base.CheckableNodeViewBinder;

/**
 * Rows are the nodes under expanded nodes, depth-first. Tapping a row expands or collapses it;
 * the checkable view of a CheckableNodeViewBinder row (de)selects the node with all its children,
 * and a parent is selected exactly when all its children are.
 */
public class TreeView {
    private final TreeNode root;
    private final BaseNodeViewFactory factory;
    private final RecyclerView recyclerView;
    private final Adapter adapter = new Adapter();

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.factory = factory;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.refresh();
    }

    public View getView() {
        return recyclerView;
    }

    public void expandAll() {
        for (TreeNode node : getAllNodes()) node.setExpanded(true);
        adapter.refresh();
    }

    /** Every node under the root, depth-first in insertion order. */
    public List<TreeNode> getAllNodes() {
        List<TreeNode> nodes = new ArrayList<>();
        collect(root, nodes, false);
        return nodes;
    }

    private static void collect(TreeNode node, List<TreeNode> into, boolean expandedOnly) {
        for (TreeNode child : node.getChildren()) {
            into.add(child);
            if (!expandedOnly || child.isExpanded()) collect(child, into, expandedOnly);
        }
    }

    private void select(TreeNode node, boolean selected) {
        selectDown(node, selected);
        for (TreeNode parent = node.getParent(); parent != null && parent != root; parent = parent.getParent()) {
            boolean all = true;
            for (TreeNode child : parent.getChildren()) all &= child.isSelected();
            parent.setSelected(all);
        }
    }

    private static void selectDown(TreeNode node, boolean selected) {
        node.setSelected(selected);
        for (TreeNode child : node.getChildren()) selectDown(child, selected);
    }

    private class Adapter extends RecyclerView.Adapter<BaseNodeViewBinder> {
        private final List<TreeNode> rows = new ArrayList<>();

        void refresh() {
            rows.clear();
            collect(root, rows, true);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).getLevel();
        }

        @NonNull
        @Override
        public BaseNodeViewBinder onCreateViewHolder(@NonNull ViewGroup parent, int level) {
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(BaseNodeViewBinder.ROW_CONTAINER);
            return factory.getNodeViewBinder(row, level);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseNodeViewBinder binder, int position) {
            final TreeNode node = rows.get(position);
            binder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!node.hasChild()) return;
                    node.setExpanded(!node.isExpanded());
                    refresh();
                }
            });
            if (binder instanceof CheckableNodeViewBinder) {
                final View check = binder.itemView.findViewById(((CheckableNodeViewBinder) binder).getCheckableViewId());
                if (check instanceof Checkable) ((Checkable) check).setChecked(node.isSelected());
                check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(node, !node.isSelected());
                        notifyDataSetChanged();
                    }
                });
            }
            binder.bindView(node);
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
