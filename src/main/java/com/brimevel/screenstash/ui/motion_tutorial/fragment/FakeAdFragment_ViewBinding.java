/*
 * Binds the fragment's fakeAdIv field to the fakeAdImageView view under the given root and clears
 * it on unbind. Unbinding twice throws IllegalStateException, because the target is nulled the
 * first time.
 */
package com.brimevel.screenstash.ui.motion_tutorial.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class FakeAdFragment_ViewBinding implements Unbinder {
  private FakeAdFragment target;

  public FakeAdFragment_ViewBinding(FakeAdFragment target, View source) {
    this.target = target;

    // Fails at once if the id is missing or the view is not an ImageView.
    target.fakeAdIv = Utils.findRequiredViewAsType(source, R.id.fakeAdImageView, "field 'fakeAdIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    FakeAdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fakeAdIv = null;
  }
}
