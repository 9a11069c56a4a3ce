/*
 * Binds the ViewHolder's image field to the item view with the image id when a holder is built,
 * and nulls it on unbind. A second unbind throws IllegalStateException, since the first clears the
 * stored target.
 */
package com.brimevel.screenstash.ui.offers;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class OffersActivity$OfferProvidersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OffersActivity.OfferProvidersAdapter.ViewHolder target;

  public OffersActivity$OfferProvidersAdapter$ViewHolder_ViewBinding(OffersActivity.OfferProvidersAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the item layout lacks an ImageView with this id, so a wrong layout fails when the
    // holder is created.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    OffersActivity.OfferProvidersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
  }
}
