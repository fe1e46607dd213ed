/*
 * RecyclerView adapter that binds each SubBean's title, price and free tag into an item_sub_plan
 * card. It marks as selected the card whose index equals the fragment's selectedPosition. The
 * selection lives in the SubscriptionFragment, not in the adapter, so it survives rebinds. A tap
 * writes the new index there and rebinds every card.
 */
package app.subscription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.BaseDialog;
import app.filepick.ListenerHolder;
import app.filepick.SubscriptionFragment;

import com.dalterel.lyhjhc.R;
import com.dalterel.lyhjhc.bean.SubBean;

import java.util.List;

/**
 * The plans of the subscription screen, one card each. Tapping a card selects its plan: it sets
 * selectedPosition of the SubscriptionFragment that listener (a ListenerHolder) holds.
 */
public class SubPage extends RecyclerView.Adapter<SubPage.PlanHolder> {
    public List<SubBean> subBeans;
    /**
     * Must be a ListenerHolder whose fragment is set before the first bind, because
     * onBindViewHolder casts it.
     */
    public BaseDialog.DialogCallback listener;

    public SubPage(List<SubBean> subBeans) {
        this.subBeans = subBeans;
    }

    public Object getItem(int position) {
        return subBeans.get(position);
    }

    @Override
    public int getItemCount() {
        return subBeans.size();
    }

    @Override
    public PlanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlanHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(PlanHolder holder, int position) {
        SubBean bean = subBeans.get(position);
        SubscriptionFragment fragment = ((ListenerHolder) listener).fragment;
        holder.title.setText(bean.getSub_title());
        holder.price.setText(bean.getPrice_tag1());
        holder.freeTag.setText(bean.getFree_tag());
        // Example: with selectedPosition 0, a tap on card 2 sets it to 2; after the full rebind
        // card 0 is unselected and card 2 is selected.
        holder.itemView.setSelected(position == fragment.selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The holder's current position is read at tap time, because the position bound
            // earlier can be stale once the holder is reused.
            fragment.selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
    }

    public static class PlanHolder extends RecyclerView.ViewHolder {
        public final TextView title, price, freeTag;

        public PlanHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.plan_title);
            price = itemView.findViewById(R.id.plan_price);
            freeTag = itemView.findViewById(R.id.plan_free_tag);
        }
    }
}
