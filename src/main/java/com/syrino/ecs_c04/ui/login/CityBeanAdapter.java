/*
 * Outer adapter of the letter-indexed area list. Each row shows one section letter and a nested
 * vertical RecyclerView that lists that section's areas through CityItemAdapter. getItemCount
 * treats a null list as empty, which matches getCustomList returning null when there are no areas.
 */
package com.syrino.ecs_c04.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.ecs_c04.logic.model.CityListBean;
import com.syrino.ecs_c04.logic.model.CourtTreeListResponse;
import com.syrino.ecs_c04_hlwft.R;

import java.util.List;

 public class CityBeanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context mContext;
  private List<CityListBean.LetterStructure> mDataList;
  private CityItemAdapter.OnItemClickLinstener mOnItemClickLinstener;
  private CityItemAdapter.OnLoadMoreListener mOnLoadMoreListener;

  public CityBeanAdapter(Context mContext, List<CityListBean.LetterStructure> mDataList) {
   this.mContext = mContext;
   this.mDataList = mDataList;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
   return new CustomViewHolder(LayoutInflater.from(mContext).inflate(R.layout.letter_item_layout, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

   CustomViewHolder vh = (CustomViewHolder) holder;
   vh.letter_item_txt.setText(String.valueOf(mDataList.get(position).letter));
   // Each bind builds a new CityItemAdapter over this section's users, so a recycled row always
   // shows the areas of its new position.
   CityItemAdapter adapter = new CityItemAdapter(mContext, mDataList.get(position).users);
   adapter.setOnItemClickLinstener(new CityItemAdapter.OnItemClickLinstener() {
    @Override
    public void onClick(int position, CourtTreeListResponse.CourtData data) {
     
    }
   });
   vh.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
   vh.recyclerView.setHasFixedSize(true);
   // With nested scrolling off and a fixed size, the inner list does not scroll by itself, and the
   // outer list scrolls through all sections as one.
   vh.recyclerView.setNestedScrollingEnabled(false);// 在子view RecyclerView中加
   vh.recyclerView.setAdapter(adapter);
  }

  @Override
  public int getItemCount() {
   return mDataList == null ? 0 : mDataList.size();
  }

  private class CustomViewHolder extends RecyclerView.ViewHolder {
   private RelativeLayout rl_item;
   private TextView letter_item_txt;
   private RecyclerView recyclerView;

   CustomViewHolder(View view) {
    super(view);
    rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
    letter_item_txt = (TextView) view.findViewById(R.id.letter_item_txt);
    recyclerView = (RecyclerView) view.findViewById(R.id.letter_item_recycler);
   }
  }
 }
