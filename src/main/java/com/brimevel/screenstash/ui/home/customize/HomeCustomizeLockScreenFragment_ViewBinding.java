/*
 * Connects HomeCustomizeLockScreenFragment to its inflated layout. The constructor first lets the
 * base binding wire the inherited views, then finds the choose-theme button and the preview image,
 * stores them in the fragment, and routes button clicks to chooseThemeButtonClicked. unbind
 * reverses this, clearing the fragment's fields and the click listener before the base binding
 * clears its own.
 */
package com.brimevel.screenstash.ui.home.customize;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.base.fragment.BaseCustomizeLockScreenFragment_ViewBinding;

public class HomeCustomizeLockScreenFragment_ViewBinding extends BaseCustomizeLockScreenFragment_ViewBinding {
  private HomeCustomizeLockScreenFragment target;

  private View chooseThemeButtonView;

  public HomeCustomizeLockScreenFragment_ViewBinding(final HomeCustomizeLockScreenFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The button is both a bound field and a click target, so it is looked up once and also kept
    // here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.chooseThemeButton, "field 'chooseThemeButton' and method 'chooseThemeButtonClicked'");
    target.chooseThemeButton = view;
    chooseThemeButtonView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // starts the themes screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseThemeButtonClicked();
      }
    });
    target.themePreviewImage = Utils.findRequiredViewAsType(source, R.id.themePreviewImage, "field 'themePreviewImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeCustomizeLockScreenFragment target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chooseThemeButton = null;
    target.themePreviewImage = null;

    chooseThemeButtonView.setOnClickListener(null);
    chooseThemeButtonView = null;

    super.unbind();
  }
}
