/*
 * Draws one top-level case reason and handles its taps. onBindViews sets the click handler and
 * finds the views once per row. onUpdateViews then fills them for each bound model, stores the
 * model in mItem and turns the arrow to the model's open state. The click reads mItem, so it acts
 * on whichever reason was bound last.
 */
package com.syrino.ecs_c04.ui.meet;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrino.ecs_c04.logic.model.eventbus.CaseReasonMessage;
import com.syrino.ecs_c04.view.expandable.viewholder.AbstractExpandableAdapterItem;
import com.syrino.ecs_c04_hlwft.R;

import org.greenrobot.eventbus.EventBus;

//一级Item
public class CaseReasonFirstItem extends AbstractExpandableAdapterItem {

    private TextView mName;
    private ImageView mArrow;
    private CaseReasonFirst mItem;

    @Override
    public void onBindViews(View root) {
        // As on the lower levels: a row with children opens or closes, a leaf is the chosen reason.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasChild is a boxed Boolean, so a null value from the server throws here when it
                // is unboxed.
                if (mItem.hasChild) {
                    doExpandOrUnexpand();
                } else {
                    EventBus.getDefault().post(new CaseReasonMessage(mItem.id, mItem.name));
                }
            }
        });
        mName = (TextView) root.findViewById(R.id.tv_name);
        mArrow = (ImageView) root.findViewById(R.id.iv_arrow);
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        ObjectAnimator animator;
        if (expanded) {
            // 90 degrees turns the right arrow down for an open row; closing turns it back to 0,
            // each over 300 ms.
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
        mArrow.setImageResource(R.drawable.ic_baseline_arrow_right_24);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_case_type_first;
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        super.onUpdateViews(model, position);
        onSetViews();
        onExpansionToggled(getExpandableListItem().isExpanded());
        mItem = (CaseReasonFirst) model;
        this.mName.setText(mItem.name);
        // INVISIBLE, unlike GONE, keeps the arrow's space, so names line up whether or not a row
        // has children.
        mArrow.setVisibility(mItem.hasChild ? View.VISIBLE : View.INVISIBLE);
    }

}
