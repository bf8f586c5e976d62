/*
 * Dialog that shows a two-level case-type tree and closes once a type is picked. onCreate turns
 * each CaseKindTreeResponse.Result into a CaseTypeFirst holding CaseTypeSecond children. It hands
 * that list to a BaseExpandableAdapter whose view type decides which row class draws each model,
 * and registers with the default EventBus. A tap on a second-level row posts a CaseTypeMessage,
 * which onEvent receives on the main thread and answers by dismissing; onStop then unregisters.
 */
package com.syrino.ecs_c04.ui.meet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.logic.model.CaseKindTreeResponse;
import com.syrino.ecs_c04.logic.model.eventbus.CaseTypeMessage;
import com.syrino.ecs_c04.view.expandable.adapter.BaseExpandableAdapter;
import com.syrino.ecs_c04.view.expandable.viewholder.AbstractAdapterItem;
import com.syrino.ecs_c04_hlwft.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CaseTypeDialog extends Dialog {
    RecyclerView mRecyclerView;
    private BaseExpandableAdapter mBaseExpandableAdapter;
    private List mFirstList;
    /**
     * Keys shared by getItemViewType and getItemView; each model class must map to a key that
     * getItemView turns into its row class.
     */
    private final int ITEM_TYPE_FIRST = 1;
    private final int ITEM_TYPE_SECOND = 2;
    public ArrayList<CaseKindTreeResponse.Result> caseKindTree;

    public CaseTypeDialog(@NonNull Context context, ArrayList<CaseKindTreeResponse.Result> caseKindTree) {
        super(context);
        this.caseKindTree = caseKindTree;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with the registration in onCreate, so a stopped dialog no
        // longer receives messages.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration looks up the @Subscribe method onEvent in this class; EventBus throws if a
        // registered class has none.
        EventBus.getDefault().register(this);
        setContentView(R.layout.dialog_case_type);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mFirstList = new ArrayList<>();
        // Top-level entries start collapsed, so only the first-level names show when the dialog
        // opens.
        for (CaseKindTreeResponse.Result result : caseKindTree) {
            mFirstList.add(createFirst(result, false));
        }
        mBaseExpandableAdapter = new BaseExpandableAdapter(mFirstList) {
            @NonNull
            @Override
            public AbstractAdapterItem<Object> getItemView(Object type) {
                switch ((int) type) {
                    case ITEM_TYPE_FIRST:
                        return new CaseTypeFirstItem();
                    case ITEM_TYPE_SECOND:
                        return new CaseTypeSecondItem();
                }
                return null;
            }

            @Override
            public Object getItemViewType(Object model) {
                if (model instanceof CaseTypeFirst) {
                    return ITEM_TYPE_FIRST;
                }
                if (model instanceof CaseTypeSecond) {
                    return ITEM_TYPE_SECOND;
                }
                return -1;
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mBaseExpandableAdapter);
        mBaseExpandableAdapter.setExpandCollapseListener(new BaseExpandableAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
            }

            @Override
            public void onListItemCollapsed(int position) {
            }
        });
        mBaseExpandableAdapter.notifyDataSetChanged();
    }

    @NonNull
    private CaseTypeFirst createFirst(CaseKindTreeResponse.Result result, boolean expand) {
        CaseTypeFirst first = new CaseTypeFirst();
        first.name = result.getName();
        List<CaseTypeSecond> secondList = new ArrayList<>();
        // Each tree entry becomes a collapsed second-level row with its name and id; the id is
        // what a tap later posts.
        for (CaseKindTreeResponse.TreeList data : result.getTreeList()) {
            CaseTypeSecond second = new CaseTypeSecond();
            second.name = data.getName();
            second.id = data.getId();
            second.setExpanded(false);
            secondList.add(second);
        }
        first.secondList = secondList;
        // The expand argument sets the first-level row's initial state; onCreate always passes
        // false.
        first.mExpanded = expand;
        return first;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CaseTypeMessage caseReasonMessage) {
        // Any CaseTypeMessage closes the dialog, whichever row posted it.
        dismiss();
    }
}
