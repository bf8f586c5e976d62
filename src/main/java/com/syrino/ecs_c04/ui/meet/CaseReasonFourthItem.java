/*
 * Draws one fourth-level case reason by name. A tap posts its id and name as a CaseReasonMessage
 * on the default EventBus, and CaseReasonDialog answers that message by closing.
 */
package com.syrino.ecs_c04.ui.meet;

import android.view.View;
import android.widget.TextView;

import com.syrino.ecs_c04.logic.model.eventbus.CaseReasonMessage;
import com.syrino.ecs_c04.view.expandable.viewholder.AbstractAdapterItem;
import com.syrino.ecs_c04_hlwft.R;

import org.greenrobot.eventbus.EventBus;

//四级Item，点击即选中
public class CaseReasonFourthItem extends AbstractAdapterItem<Object> {

    private TextView mName;
    private CaseReasonFourth mItem;

    @Override
    public void onBindViews(View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mItem is the model that onUpdateViews bound last, so a recycled row posts the
                // reason it now shows.
                EventBus.getDefault().post(new CaseReasonMessage(mItem.id, mItem.name));
            }
        });
        mName = (TextView) root.findViewById(R.id.tv_name);
    }

    /**
     * Nothing to reset: this row has no arrow.
     */
    @Override
    public void onSetViews() {
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_case_reason_fourth;
    }

    @Override
    public void onUpdateViews(Object model, int position) {
        mItem = (CaseReasonFourth) model;
        this.mName.setText(mItem.name);
    }

}
