/*
 * Callbacks the customizing fragments use to move the hosting activity to its next step or to end
 * the flow.
 */
package com.brimevel.screenstash.ui.customizing;

public interface CustomizingListener {
  void onShowNotifications();

  void onFinishCustomizing();

  void onShowFinishCustomizing();
}
