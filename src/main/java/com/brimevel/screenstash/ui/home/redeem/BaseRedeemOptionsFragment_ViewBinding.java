/*
 * Binds the nine views of the shared redeem options layout into BaseRedeemOptionsFragment's
 * fields, and clears all of them on unbind. Every lookup is required, so a layout without one of
 * these ids fails the bind with an error that names the field.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class BaseRedeemOptionsFragment_ViewBinding implements Unbinder {
  private BaseRedeemOptionsFragment target;

  public BaseRedeemOptionsFragment_ViewBinding(BaseRedeemOptionsFragment target, View source) {
    this.target = target;

    // triangleView and transferButtonContainer are plain Views, so they are looked up without a
    // type check. The other views are checked against their field types.
    target.triangleView = Utils.findRequiredView(source, R.id.triangleView, "field 'triangleView'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'titleText'", TextView.class);
    target.secondaryOptionRv = Utils.findRequiredViewAsType(source, R.id.secondaryOptionRv, "field 'secondaryOptionRv'", RecyclerView.class);
    target.transferLayout = Utils.findRequiredViewAsType(source, R.id.transferLayout, "field 'transferLayout'", ViewGroup.class);
    target.transferButtonContainer = Utils.findRequiredView(source, R.id.transferButtonContainer, "field 'transferButtonContainer'");
    target.transferAppNameText = Utils.findRequiredViewAsType(source, R.id.transferAppNameText, "field 'transferAppNameText'", TextView.class);
    target.transferInfoText = Utils.findRequiredViewAsType(source, R.id.transferInfoText, "field 'transferInfoText'", TextView.class);
    target.paymentOptionsRv = Utils.findRequiredViewAsType(source, R.id.paymentOptionsRv, "field 'paymentOptionsRv'", RecyclerView.class);
    target.appDownloadButton = Utils.findRequiredViewAsType(source, R.id.appDownloadButton, "field 'appDownloadButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseRedeemOptionsFragment target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the fragment release its view tree while the fragment itself lives
    // on without a view.
    target.triangleView = null;
    target.titleText = null;
    target.secondaryOptionRv = null;
    target.transferLayout = null;
    target.transferButtonContainer = null;
    target.transferAppNameText = null;
    target.transferInfoText = null;
    target.paymentOptionsRv = null;
    target.appDownloadButton = null;
  }
}
