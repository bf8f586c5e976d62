// Stand-in for the recyclerexts library (ttyy.com.recyclerexts): a RecyclerView adapter over a list, one layout per row.
package ttyy.com.recyclerexts.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class EXTRecyclerAdapter<T> extends RecyclerView.Adapter<EXTViewHolder> {
    private final int layoutResId;
    private List<T> datas = new ArrayList<>();

    public EXTRecyclerAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Shows this list itself: later changes to it show after notifyDataSetChanged(). */
    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @NonNull
    @Override
    public EXTViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EXTViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EXTViewHolder holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    public abstract void onBindViewHolder(EXTViewHolder viewHolder, int position, T data);
}
