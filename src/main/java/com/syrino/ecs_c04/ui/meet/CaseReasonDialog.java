/*
 * Turns the server's CaseReasonTreeResponse results into CaseReasonFirst to CaseReasonFourth
 * models and shows them in a BaseExpandableAdapter list. The adapter asks getItemViewType for a
 * model's type number and getItemView for the row class of that number, so the two switches must
 * agree. The dialog is subscribed to the default EventBus from onCreate until onStop. Its onEvent
 * runs on the main thread and dismisses the dialog whenever a row posts a CaseReasonMessage.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.logic.model.CaseReasonTreeResponse;
import com.syrino.ecs_c04.logic.model.eventbus.CaseReasonMessage;
import com.syrino.ecs_c04.view.expandable.adapter.BaseExpandableAdapter;
import com.syrino.ecs_c04.view.expandable.viewholder.AbstractAdapterItem;
import com.syrino.ecs_c04_hlwft.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Four-level picker of case reasons. A row with children opens or closes; tapping a leaf posts a
 * CaseReasonMessage, and this dialog listens for that message to close itself.
 */
public class CaseReasonDialog extends Dialog {
    RecyclerView mRecyclerView;
    private BaseExpandableAdapter mBaseExpandableAdapter;
    /**
     * Raw list of CaseReasonFirst models, one per top-level result; the adapter takes it as its
     * top level.
     */
    private List mFirstList;
    /**
     * Row type numbers 1 to 4, shared by getItemViewType and getItemView below.
     */
    private final int ITEM_TYPE_FIRST = 1;
    private final int ITEM_TYPE_SECOND = 2;
    private final int ITEM_TYPE_THIRD = 3;
    private final int ITEM_TYPE_FOURTH = 4;
    /**
     * The server tree, read only in onCreate when the models are built.
     */
    public ArrayList<CaseReasonTreeResponse.Result> caseReasonTree;

    public CaseReasonDialog(@NonNull Context context, ArrayList<CaseReasonTreeResponse.Result> caseReasonTree) {
        super(context);
        this.caseReasonTree = caseReasonTree;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balances the register call in onCreate, so a dismissed dialog stops receiving
        // CaseReasonMessage.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus finds onEvent through its @Subscribe annotation; without this call a chosen
        // leaf would not close the dialog.
        EventBus.getDefault().register(this);
        setContentView(R.layout.dialog_case_type);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mFirstList = new ArrayList<>();
        // An empty tree gives an empty list and so an empty dialog.
        for (CaseReasonTreeResponse.Result result : caseReasonTree) {
            mFirstList.add(createFirst(result));
        }
        mBaseExpandableAdapter = new BaseExpandableAdapter(mFirstList) {
            @NonNull
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                // type is the boxed number from getItemViewType, so a CaseReasonThird model, for
                // example, yields 3 and a CaseReasonThirdItem row.
                switch ((int) type) {
                    case ITEM_TYPE_FIRST:
                        return new CaseReasonFirstItem();
                    case ITEM_TYPE_SECOND:
                        return new CaseReasonSecondItem();
                    case ITEM_TYPE_THIRD:
                        return new CaseReasonThirdItem();
                    case ITEM_TYPE_FOURTH:
                        return new CaseReasonFourthItem();
                }
                return null;
            }

            @Override
            public Object getItemViewType(Object model) {
                if (model instanceof CaseReasonFirst) {
                    return ITEM_TYPE_FIRST;
                }
                if (model instanceof CaseReasonSecond) {
                    return ITEM_TYPE_SECOND;
                }
                if (model instanceof CaseReasonThird) {
                    return ITEM_TYPE_THIRD;
                }
                if (model instanceof CaseReasonFourth) {
                    return ITEM_TYPE_FOURTH;
                }
                return -1;
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mBaseExpandableAdapter);
    }

    /**
     * Every level starts collapsed. The tree is cut below the fourth level.
     */
    @NonNull
    private CaseReasonFirst createFirst(CaseReasonTreeResponse.Result result) {
        CaseReasonFirst first = new CaseReasonFirst();
        first.name = result.getName();
        first.id = result.getId();
        // CaseReasonFirstItem tests hasChild on a click to decide between opening the row and
        // posting the reason as the choice.
        first.hasChild = result.getHasChild();
        first.list = new ArrayList<>();
        // A for-each throws on a null list, so each node on the first three levels needs a list,
        // empty for a leaf.
        for (CaseReasonTreeResponse.TreeList data : result.getTreeList()) {
            CaseReasonSecond second = new CaseReasonSecond();
            second.name = data.getName();
            second.id = data.getId();
            second.hasChild = data.getHasChild();
            second.list = new ArrayList<>();
            for (CaseReasonTreeResponse.TreeList data3 : data.getTreeList()) {
                CaseReasonThird third = new CaseReasonThird();
                third.name = data3.getName();
                third.id = data3.getId();
                third.hasChild = data3.getHasChild();
                third.list = new ArrayList<>();
                for (CaseReasonTreeResponse.TreeList data4 : data3.getTreeList()) {
                    CaseReasonFourth fourth = new CaseReasonFourth();
                    fourth.name = data4.getName();
                    fourth.id = data4.getId();
                    third.list.add(fourth);
                }
                second.list.add(third);
            }
            first.list.add(second);
        }
        return first;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CaseReasonMessage caseReasonMessage) {
        // Any CaseReasonMessage closes the dialog, whichever level it came from; the dialog reads
        // neither its id nor its name.
        dismiss();
    }
}
