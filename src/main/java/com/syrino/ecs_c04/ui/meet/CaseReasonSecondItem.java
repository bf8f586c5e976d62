/*
 * View holder for a second-level case-reason row. It binds the name and a right arrow and rotates
 * the arrow when the row opens or closes. A tap either toggles expansion or, for a leaf, posts the
 * row's id and name on the default EventBus. onBindViews wires the click handler and finds the
 * views, and onUpdateViews then fills them for each model; the click handler reads the mItem
 * stored there.
 */
package com.syrino.ecs_c04.ui.meet;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrino.ecs_c04.logic.model.eventbus.CaseReasonMessage;
import com.syrino.ecs_c04.view.expandable.viewholder.AbstractExpandableAdapterItem;
import com.syrino.ecs_c04_hlwft_chengdutielu.R;

import org.greenrobot.eventbus.EventBus;

//二级Item
public class CaseReasonSecondItem extends AbstractExpandableAdapterItem {

    private TextView mName;
    private ImageView mArrow;
    private CaseReasonSecond mItem;

    @Override
    public void onBindViews(View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows with children expand in place; only leaves are reported as a choice.
                if (mItem.hasChild){
                    doExpandOrUnexpand();
                }else {
                    EventBus.getDefault().post(new CaseReasonMessage(mItem.id, mItem.name));
                }
            }
        });
        mName = (TextView) root.findViewById(R.id.tv_name);
        mArrow = (ImageView) root.findViewById(com.syrino.ecs_c04_hlwft.R.id.iv_arrow);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        ObjectAnimator animator;
        if (expanded) {
            // Expanding rotates the right-pointing image 90 degrees so it points down; collapsing
            // reverses it over the same 300 ms.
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
        return com.syrino.ecs_c04_hlwft.R.layout.item_type_second;
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        onSetViews();
        onExpansionToggled(getExpandableListItem().isExpanded());
        mItem = (CaseReasonSecond) model;
        this.mName.setText(mItem.name);
        if (mItem.hasChild){
            mArrow.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the arrow's space, so names line up whether a row
            // has children or not.
            mArrow.setVisibility(View.INVISIBLE);
        }
    }

}
