// Stand-in for the recyclerexts library (ttyy.com.recyclerexts): the row holder of EXTRecyclerAdapter, with view helpers by id.
package ttyy.com.recyclerexts.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class EXTViewHolder extends RecyclerView.ViewHolder {
    public EXTViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public <T extends View> T findViewById(int id) {
        return itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        this.<TextView>findViewById(id).setText(text);
    }

    public void setVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    public void setImageResouce(int id, int resId) {
        this.<ImageView>findViewById(id).setImageResource(resId);
    }
}
