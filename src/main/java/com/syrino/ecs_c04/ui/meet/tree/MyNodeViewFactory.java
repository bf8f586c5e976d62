package com.syrino.ecs_c04.ui.meet.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syrino.ecs_c04_hlwft.R;

import me.texy.treeview.TreeNode;
import me.texy.treeview.base.BaseNodeViewBinder;
import me.texy.treeview.base.BaseNodeViewFactory;
import me.texy.treeview.base.CheckableNodeViewBinder;

/**
 * 选人树的节点视图：0 级为分组，1 级为人员，两级都可勾选。勾选分组即勾选或取消其下全部人员。
 */
public class MyNodeViewFactory extends BaseNodeViewFactory {

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level) {
        return new NodeViewBinder(view, level == 0 ? R.layout.item_my_node_group : R.layout.item_my_node_member);
    }

    static class NodeViewBinder extends CheckableNodeViewBinder {
        private final int layoutId;
        private final TextView name;
        private final CheckBox checkBox;

        NodeViewBinder(View itemView, int layoutId) {
            super(itemView);
            this.layoutId = layoutId;
            name = itemView.findViewById(R.id.tv_node_name);
            checkBox = itemView.findViewById(R.id.cb_node);
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public int getCheckableViewId() {
            return R.id.cb_node;
        }

        @Override
        public void bindView(TreeNode treeNode) {
            name.setText(String.valueOf(treeNode.getValue()));
            checkBox.setChecked(treeNode.isSelected());
        }
    }
}
