/*
 * View holder for a third-level case-reason row, working like the second-level one but on
 * CaseReasonThird models and its own layout. Tapping a row with children toggles it through the
 * base class. Tapping a leaf posts a CaseReasonMessage carrying the row's id and name, which a
 * subscriber receives on the default EventBus.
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

public class CaseReasonThirdItem extends AbstractExpandableAdapterItem {

    private TextView mName;
    private ImageView mArrow;
    private CaseReasonThird mItem;

    @Override
    public void onBindViews(View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model read here is the one stored by the latest onUpdateViews call, so the
                // tap acts on the row currently shown.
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
            // The animation always starts from a fixed angle, so each rebind sets the arrow to 0
            // or 90 degrees regardless of where it was before.
            animator = ObjectAnimator.ofFloat(mArrow, View.ROTATION, 0f, 90f);
        } else {
            animator = ObjectAnimator.ofFloat(mArrow, View.ROTATION, 90f, 0f);
        }
        animator.setDuration(300);
        animator.start();
    }

    @Override
    public void onSetViews() {
        // Setting the resource to 0 before the arrow id makes the second call a change of resource
        // rather than a repeat of the current one.
        mArrow.setImageResource(0);
        mArrow.setImageResource(com.syrino.ecs_c04_hlwft.R.drawable.ic_baseline_arrow_right_24);
    }

    @Override
    public int getLayoutResId() {
        return com.syrino.ecs_c04_hlwft.R.layout.item_reason_third;
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        // Arrow state comes from the bound item before mItem is replaced.
        onSetViews();
        onExpansionToggled(getExpandableListItem().isExpanded());
        mItem = (CaseReasonThird) model;
        this.mName.setText(mItem.name);
        if (mItem.hasChild){
            mArrow.setVisibility(View.VISIBLE);
        }else {
            mArrow.setVisibility(View.INVISIBLE);
        }
    }

}
