package com.syrino.ecs_c04.ui.meet.tree;

import android.view.View;
import android.widget.TextView;

import com.syrino.ecs_c04_hlwft.R;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;
import me.texy.treeview.base.CheckableNodeViewBinder;

/**
 * 选人树的节点视图：0 级为分组，1 级为人员，两级都可勾选；勾选分组即勾选或取消其下全部人员。
 */
public class MyNodeViewFactory extends BaseNodeViewFactory {

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level) {
        return new NodeViewBinder(view);
    }

    static class NodeViewBinder extends CheckableNodeViewBinder {
        private final TextView name;

        NodeViewBinder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_node_name);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_my_node;
        }

        @Override
        public int getCheckableViewId() {
            return R.id.cb_node;
        }

        @Override
        public void bindView(TreeNode treeNode) {
            // Members sit under their group.
            itemView.setPaddingRelative(treeNode.getLevel() * itemView.getResources().getDimensionPixelSize(R.dimen.widgets_node_indent), 0, 0, 0);
            name.setText(String.valueOf(treeNode.getValue()));
        }
    }
}
