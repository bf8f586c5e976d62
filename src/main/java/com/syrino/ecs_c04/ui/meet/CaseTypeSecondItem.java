/*
 * View holder for a second-level case-type row. It shows the name, keeps the arrow animation
 * shared with the other row holders, and treats every tap as a pick. Each tap posts a
 * CaseTypeMessage with the row's id and name, which CaseTypeDialog answers by dismissing itself.
 */
package com.syrino.ecs_c04.ui.meet;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrino.ecs_c04.logic.model.eventbus.CaseTypeMessage;
import com.syrino.ecs_c04.view.expandable.viewholder.AbstractExpandableAdapterItem;
import com.syrino.ecs_c04_hlwft_chengdutielu.R;

import org.greenrobot.eventbus.EventBus;

//二级Item
public class CaseTypeSecondItem extends AbstractExpandableAdapterItem {

    private TextView mName;
    private ImageView mArrow;
    private CaseTypeSecond mItem;

    @Override
    public void onBindViews(View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the case-reason rows there is no hasChild check, so a tap never expands
                // this row.
                EventBus.getDefault().post(new CaseTypeMessage(mItem.id, mItem.name));
            }
        });
        mName = (TextView) root.findViewById(R.id.tv_name);
        mArrow = (ImageView) root.findViewById(com.syrino.ecs_c04_hlwft.R.id.iv_arrow);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        ObjectAnimator animator;
        if (expanded) {
            // A 0 to 90 degree rotation over 300 ms turns the right arrow downward on expand, and
            // the reverse on collapse.
            animator = ObjectAnimator.ofFloat(mArrow, View.ROTATION, 0f, 90f);
        } else {
            animator = ObjectAnimator.ofFloat(mArrow, View.ROTATION, 90f, 0f);
        }
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onSetViews() {
        mArrow.setImageResource(0);
        mArrow.setImageResource(com.syrino.ecs_c04_hlwft.R.drawable.ic_baseline_arrow_right_24);
    }

    @Override
    public int getLayoutResId() {
        return com.syrino.ecs_c04_hlwft.R.layout.item_type_thrid;
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        onSetViews();
        // Arrow angle is taken from the item being bound before mItem is replaced.
        onExpansionToggled(getExpandableListItem().isExpanded());
        mItem = (CaseTypeSecond) model;
        // No visibility change is made here, so the arrow keeps whatever visibility the layout
        // gives it.
        this.mName.setText(mItem.name);
    }

}
