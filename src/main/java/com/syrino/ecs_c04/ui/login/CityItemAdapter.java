/*
 * Lists areas in rows of the platform's one-line item layout. A tap on a row posts that row's area
 * on the default EventBus, and whoever subscribes to AreaItem events loads that area's courts.
 */
package com.syrino.ecs_c04.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.logic.model.AreaListBean;
import com.syrino.ecs_c04.logic.model.CourtTreeListResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Areas of one letter (or the search results). Tapping an area posts it, and the court screen
 * then loads that area's courts.
 */
public class CityItemAdapter extends RecyclerView.Adapter<CityItemAdapter.ViewHolder> {

    private Context mContext;
    private List<AreaListBean.AreaItem> mDataList;
    private OnItemClickLinstener mOnItemClickLinstener;

    public CityItemAdapter(Context mContext, List<AreaListBean.AreaItem> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    public void setOnItemClickLinstener(OnItemClickLinstener onItemClickLinstener) {
        this.mOnItemClickLinstener = onItemClickLinstener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is final so the click listener captures it. A recycled row gets a new listener
        // for its new item on each bind.
        final AreaListBean.AreaItem item = mDataList.get(position);
        holder.name.setText(item.getAreaName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The AreaItem object itself is posted, and subscribers receive it by its type.
                EventBus.getDefault().post(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View view) {
            super(view);
            // android.R.id.text1 is the text view inside simple_list_item_1, the layout inflated
            // above.
            name = view.findViewById(android.R.id.text1);
        }
    }

    public interface OnItemClickLinstener {
        void onClick(int position, CourtTreeListResponse.CourtData data);
    }

    public interface OnLoadMoreListener {
    }
}
