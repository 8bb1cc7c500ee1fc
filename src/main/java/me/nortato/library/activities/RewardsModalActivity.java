/*
 * Shows a modal list of the discount rewards from the Loyalty passed in the "loyalty" extra, and
 * hands the chosen reward back to the caller in the "selection" extra. onCreate filters the
 * rewards, sizes the list area to at most four rows and wires row clicks. The cancel button,
 * missing data or no discount rewards end through returnChoice with RESULT_CANCELED. A tap outside
 * or the back button finishes without calling setResult.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import me.nortato.library.R;
import me.nortato.library.entities.order.Loyalty;
import me.nortato.library.other.ui.AutoResizeTextView;
import me.nortato.library.other.ui.RewardListAdapter;

public class RewardsModalActivity extends FragmentActivity {
    @BindView(R.id.reward_dialog_title)
    AutoResizeTextView rewardDialogTitle;
    @BindView(R.id.reward_listview)
    ListView rewardListView;
    @BindView(R.id.rewards_content)
    LinearLayout rewardsContent;

    private RewardListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rewards_dialog_activity);
        // Must follow setContentView so the annotated views exist to be looked up; the bound
        // fields stay null until this runs.
        ButterKnife.bind(this);

        Loyalty loyalty = (Loyalty) getIntent().getSerializableExtra("loyalty");
        if (loyalty == null || loyalty.getRewards() == null) {
            returnChoice(null);
            return;
        }

        // Only rewards with a discount are listed; this filtered list also decides whether to show
        // the modal and how tall it is.
        List<Loyalty.Reward> discountRewards = new ArrayList<>();
        for (Loyalty.Reward reward : loyalty.getRewards()) {
            if (reward.getDiscount() != null) {
                discountRewards.add(reward);
            }
        }
        // This shrinks loyalty's own reward list, so the Loyalty handed to the adapter below holds
        // only discount rewards; for example, five rewards with two discounts leave two.
        loyalty.getRewards().retainAll(discountRewards);
        if (discountRewards.isEmpty()) {
            returnChoice(null);
            return;
        }

        int itemHeight = getResources().getDimensionPixelSize(R.dimen.reward_list_item_height);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rewardsContent.getLayoutParams();
        // The height grows one row per reward up to four: two rewards give two rows, and six
        // rewards still give four.
        params.height = itemHeight * Math.min(discountRewards.size(), 4);
        rewardsContent.setLayoutParams(params);

        // The cast drops any fractional part of the balance before it is formatted into the title.
        rewardDialogTitle.setText(getString(R.string.rewards_dialog_title, (int) loyalty.getPointsBalance()));

        adapter = new RewardListAdapter(getApplicationContext(), loyalty);
        rewardListView.setAdapter(adapter);
        rewardListView.setOnItemClickListener((parent, view, position, id) -> {
            Loyalty.Reward reward = adapter.getItem(position);
            // Rewards the balance cannot cover stay listed, but tapping them does nothing; for
            // example, a balance of 80 ignores a 100-point reward.
            if (loyalty.getPointsBalance() < reward.getPoints()) {
                return;
            }

            returnChoice(reward);
        });
    }

    @OnClick(R.id.s_outside)
    protected void onOutsideClick() {
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like a tap outside the dialog.
        onOutsideClick();
    }

    @OnClick(R.id.s_inside)
    protected void onInsideClick() {
        // Consumes clicks inside the dialog so they don't count as outside clicks
    }

    @OnClick(R.id.rewards_btn_cancel)
    protected void onCancelClick() {
        returnChoice(null);
    }

    /**
     * A null reward yields RESULT_CANCELED with a null "selection" extra, and any other reward
     * yields RESULT_OK. The fade override runs after finish so the closing uses these animations.
     */
    private void returnChoice(Loyalty.Reward reward) {
        Intent intent = new Intent();
        intent.putExtra("selection", reward);
        setResult(reward == null ? RESULT_CANCELED : RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.fade_none, R.anim.fade_out);
    }
}
