/*
 * Lists the rewards of a Loyalty object as rows showing each reward's description and point cost.
 * A reward counts as unlocked when the points balance is at least its cost. Unlocked rows show the
 * apply text and icon with a black title; locked rows show a lock, grey the title and hide the
 * icon. Each call reads loyalty.getRewards() afresh, so the rows follow the current list.
 */
package me.nortato.library.other.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.Loyalty;

public class RewardListAdapter extends BaseAdapter {

    private Context context;
    private Loyalty loyalty;

    public RewardListAdapter(Context context, Loyalty loyalty) {
        super();

        this.context = context;
        this.loyalty = loyalty;
    }

    public List<Loyalty.Reward> getRewards() {
        return loyalty.getRewards();
    }

    @Override
    public int getCount() {
        // A null reward list counts as empty.
        return loyalty.getRewards() == null ? 0 : loyalty.getRewards().size();
    }

    @Override
    public Loyalty.Reward getItem(int i) {
        // getItem and getView have no null guard; they only run for rows that getCount reported.
        return loyalty.getRewards().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Loyalty.Reward reward = loyalty.getRewards().get(i);
        RewardViewHolder holder;
        // A new row gets a holder stored in its tag; a recycled row reuses that holder and skips
        // the id lookups.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.reward_list_item, viewGroup, false);
            holder = new RewardViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (RewardViewHolder) view.getTag();
        }

        holder.rewardTitle.setText(reward.getDescription());
        holder.rewardPoints.setText(context.getString(R.string.reward_cost_points, reward.getPoints()));

        // Example: with a balance of 120, a 100-point reward is unlocked and a 150-point one is
        // locked; a balance equal to the cost also unlocks.
        if (loyalty.getPointsBalance() >= reward.getPoints()) {
            holder.rewardApply.setVisibility(View.VISIBLE);
            holder.rewardLocked.setVisibility(View.GONE);

            holder.rewardTitle.setTextColor(context.getColor(R.color.black));
            holder.rewardIcon.setVisibility(View.VISIBLE);
        } else {
            holder.rewardApply.setVisibility(View.GONE);
            holder.rewardLocked.setVisibility(View.VISIBLE);

            holder.rewardTitle.setTextColor(context.getColor(R.color.grey_primary));
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            holder.rewardIcon.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    static class RewardViewHolder {
        @BindView(R.id.reward_title)
        TextView rewardTitle;
        @BindView(R.id.reward_points)
        TextView rewardPoints;
        @BindView(R.id.reward_icon)
        ImageView rewardIcon;
        @BindView(R.id.apply_reward)
        TextView rewardApply;
        @BindView(R.id.reward_locked)
        ImageView rewardLocked;

        public RewardViewHolder(View view) {
            super();
            ButterKnife.bind(this, view);
        }
    }

}
