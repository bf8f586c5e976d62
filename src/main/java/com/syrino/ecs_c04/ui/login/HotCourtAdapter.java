package com.syrino.ecs_c04.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.syrino.ecs_c04.logic.model.CourtTreeListResponse;
import com.syrino.ecs_c04_hlwft.R;

import java.util.List;

/**
 * Hot courts in the header of the court screen, as chips. Tapping one posts it as the chosen court.
 */
public class HotCourtAdapter extends CourtItemAdapter {

    public HotCourtAdapter(Context mContext, List<CourtTreeListResponse.CourtData> mDataList) {
        super(mContext, mDataList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_court, parent, false));
    }
}
