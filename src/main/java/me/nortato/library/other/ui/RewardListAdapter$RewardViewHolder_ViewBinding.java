/*
 * Assigns the five view fields of a reward row holder by id from the row view, and nulls them
 * again on unbind. findRequiredViewAsType throws when a view is missing or of the wrong type, so
 * the reward_list_item layout must contain all five ids.
 */
package me.nortato.library.other.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.nortato.library.R;

public class RewardListAdapter$RewardViewHolder_ViewBinding implements Unbinder {
  private RewardListAdapter.RewardViewHolder target;

  public RewardListAdapter$RewardViewHolder_ViewBinding(RewardListAdapter.RewardViewHolder target,
      View source) {
    this.target = target;

    target.rewardTitle = Utils.findRequiredViewAsType(source, R.id.reward_title, "field 'rewardTitle'", TextView.class);
    target.rewardPoints = Utils.findRequiredViewAsType(source, R.id.reward_points, "field 'rewardPoints'", TextView.class);
    target.rewardApply = Utils.findRequiredViewAsType(source, R.id.apply_reward, "field 'rewardApply'", TextView.class);
    target.rewardLocked = Utils.findRequiredViewAsType(source, R.id.reward_locked, "field 'rewardLocked'", ImageView.class);
    target.rewardIcon = Utils.findRequiredViewAsType(source, R.id.reward_icon, "field 'rewardIcon'", ImageView.class);
  }

  /**
   * target is nulled first, so a second unbind throws IllegalStateException.
   */
  @Override
  public void unbind() {
    RewardListAdapter.RewardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rewardTitle = null;
    target.rewardPoints = null;
    target.rewardApply = null;
    target.rewardLocked = null;
    target.rewardIcon = null;
  }
}
