/*
 * Binds the one icon ImageView of a strip item holder and clears it on unbind. There is no
 * listener here, because the adapter sets clicks itself in onBindViewHolder.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class BaseRedeemOptionsFragment$SecondaryItemAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BaseRedeemOptionsFragment.SecondaryItemAdapter.ViewHolder target;

  public BaseRedeemOptionsFragment$SecondaryItemAdapter$ViewHolder_ViewBinding(BaseRedeemOptionsFragment.SecondaryItemAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseRedeemOptionsFragment.SecondaryItemAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
