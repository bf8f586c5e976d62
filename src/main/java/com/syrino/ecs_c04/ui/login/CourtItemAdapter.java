/*
 * Lists courts in one-line rows. A tap on a row posts that row's court on the default EventBus,
 * and AccountFragment's onEvent(CourtData) takes it as the chosen court. Subclasses may inflate
 * their own row layout.
 */
package com.syrino.ecs_c04.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.logic.model.CourtTreeListResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Courts of the tapped area (or none). Tapping a court posts it as the chosen court.
 */
public class CourtItemAdapter extends RecyclerView.Adapter<CourtItemAdapter.ViewHolder> {

    private Context mContext;
    private List<CourtTreeListResponse.CourtData> mDataList;

    public CourtItemAdapter(Context mContext, List<CourtTreeListResponse.CourtData> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A row's listener posts the court that was bound to it most recently.
        final CourtTreeListResponse.CourtData court = mDataList.get(position);
        holder.name.setText(court.getCourtName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(court);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View view) {
            super(view);
            // A subclass's row layout must also contain a view with this id; otherwise name stays
            // null and binding fails.
            name = view.findViewById(android.R.id.text1);
        }
    }
}
