/*
 * Butter Knife binding that sets the fragment's ten option fields from views found by id under
 * source, and clears them again on unbind; the fragment reads these fields in onViewCreated, in
 * showOptions and in its click handler.
 */
package com.brimevel.screenstash.ui.base.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.view.RadioView;
import com.brimevel.screenstash.view.SwitchView;

/**
 * Binds the lock-screen options that every subclass layout includes.
 */
public class BaseCustomizeLockScreenFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BaseCustomizeLockScreenFragment target;

  public BaseCustomizeLockScreenFragment_ViewBinding(BaseCustomizeLockScreenFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with the id or the view is of another
    // type, so every layout used with this fragment must contain all ten ids; the string names the
    // field in that error.
    target.analogClockSwitch = Utils.findRequiredViewAsType(source, R.id.analogClockSwitch, "field 'analogClockSwitch'", SwitchView.class);
    target.twentyFourHourSwitch = Utils.findRequiredViewAsType(source, R.id.twentyFourHourSwitch, "field 'twentyFourHourSwitch'", SwitchView.class);
    target.dateSwitch = Utils.findRequiredViewAsType(source, R.id.dateSwitch, "field 'dateSwitch'", SwitchView.class);
    target.weatherSwitch = Utils.findRequiredViewAsType(source, R.id.weatherSwitch, "field 'weatherSwitch'", SwitchView.class);
    target.forecastSwitch = Utils.findRequiredViewAsType(source, R.id.forecastSwitch, "field 'forecastSwitch'", SwitchView.class);
    target.temperatureUnitsRadio = Utils.findRequiredViewAsType(source, R.id.temperatureUnitsRadio, "field 'temperatureUnitsRadio'", RadioView.class);
    target.calendarSwitch = Utils.findRequiredViewAsType(source, R.id.calendarSwitch, "field 'calendarSwitch'", SwitchView.class);
    target.cameraSwitch = Utils.findRequiredViewAsType(source, R.id.cameraSwitch, "field 'cameraSwitch'", SwitchView.class);
    target.flashlightSwitch = Utils.findRequiredViewAsType(source, R.id.flashlightSwitch, "field 'flashlightSwitch'", SwitchView.class);
    target.offersSwitch = Utils.findRequiredViewAsType(source, R.id.offersSwitch, "field 'offersSwitch'", SwitchView.class);
  }

  @Override
  public void unbind() {
    BaseCustomizeLockScreenFragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the views; after this, any code that
    // reads them gets null.
    target.analogClockSwitch = null;
    target.twentyFourHourSwitch = null;
    target.dateSwitch = null;
    target.weatherSwitch = null;
    target.forecastSwitch = null;
    target.temperatureUnitsRadio = null;
    target.calendarSwitch = null;
    target.cameraSwitch = null;
    target.flashlightSwitch = null;
    target.offersSwitch = null;
  }
}
