/*
 * Connects a NotificationsFragment to its inflated view. The constructor finds the three buttons
 * by id and fails if any is missing or of the wrong type. It also routes debounced clicks on the
 * finish button to finishEnablingNotificationsButtonClicked. unbind undoes this.
 */
package com.brimevel.screenstash.ui.customizing.notifications;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  private View finishClickView;

  public NotificationsFragment_ViewBinding(final NotificationsFragment target, View source) {
    this.target = target;

    View view;
    target.enableNotificationButton = Utils.findRequiredViewAsType(source, R.id.enableNotificationButton, "field 'enableNotificationButton'", AppCompatButton.class);
    target.disableNotificationButton = Utils.findRequiredViewAsType(source, R.id.disableNotificationButton, "field 'disableNotificationButton'", AppCompatButton.class);
    view = Utils.findRequiredView(source, R.id.finishEnablingNotificationsButton, "field 'finishEnablingNotificationsButton' and method 'finishEnablingNotificationsButtonClicked'");
    target.finishEnablingNotificationsButton = Utils.castView(view, R.id.finishEnablingNotificationsButton, "field 'finishEnablingNotificationsButton'", AppCompatButton.class);
    finishClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finishEnablingNotificationsButtonClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationsFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws here. Callers must unbind
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.enableNotificationButton = null;
    target.disableNotificationButton = null;
    target.finishEnablingNotificationsButton = null;

    // Removes the listener, whose final target parameter still refers to the fragment.
    finishClickView.setOnClickListener(null);
    finishClickView = null;
  }
}
