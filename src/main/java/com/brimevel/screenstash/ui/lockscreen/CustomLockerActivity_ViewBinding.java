/*
 * Looks up every view the lock screen activity uses by id in the given source view, stores each in
 * the matching activity field, and attaches debounced click listeners to six of them that call the
 * activity's handler of the same purpose. The constructor does all binding in one pass, and unbind
 * undoes it in reverse: it nulls the activity fields, detaches the six listeners and drops the
 * held views. Unbind may run only once, because it clears the target reference that marks the
 * binding as live.
 */
package com.brimevel.screenstash.ui.lockscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.view.MinimalisticAnalogClock;
import com.zenvitec.buzzscreen.sdk.widget.Slider;

/**
 * Binds the lock screen's views and wires its six click handlers; a reveal target's click only
 * fires through performClick once the reveal drag passes its threshold.
 */
public class CustomLockerActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled; unbind sets it to null, and a null here is how a second unbind is
   * detected.
   */
  private CustomLockerActivity target;

  /**
   * The six views that get a click listener, kept apart from the activity fields because unbind
   * nulls those fields first and still needs these views to remove the listeners.
   */
  private View tvDateView;
  private View weatherImageViewView;
  private View forecastContainerView;
  private View offersImageButtonView;
  private View flashlightImageButtonView;
  private View cameraImageButtonView;

  public CustomLockerActivity_ViewBinding(final CustomLockerActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener: it is found once, cast for the
    // field, kept in a holder field, then given its listener.
    View view;
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAmPm = Utils.findRequiredViewAsType(source, R.id.tv_am_pm, "field 'tvAmPm'", TextView.class);
    // The description names both the field and the handler, so ButterKnife's error for a missing
    // or wrongly typed view points at both.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onDateTextClick'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    tvDateView = view;
    // ButterKnife's debouncing listener drops a click that arrives before its re-enable step has
    // run on the main thread, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateTextClick();
      }
    });
    target.temperatureTextView = Utils.findRequiredViewAsType(source, R.id.temperature_text_view, "field 'temperatureTextView'", TextView.class);
    target.weatherTextView = Utils.findRequiredViewAsType(source, R.id.weather_text_view, "field 'weatherTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.weather_image_view, "field 'weatherImageView' and method 'onWeatherImageClick'");
    target.weatherImageView = Utils.castView(view, R.id.weather_image_view, "field 'weatherImageView'", ImageView.class);
    weatherImageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeatherImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.weather_forecast_container, "field 'forecastContainer' and method 'onForecastContainerClick'");
    target.forecastContainer = Utils.castView(view, R.id.weather_forecast_container, "field 'forecastContainer'", LinearLayout.class);
    forecastContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForecastContainerClick();
      }
    });
    // Plain findRequiredView returns a View with no cast, so topContainer, rootView and
    // revealImage accept whatever view type the layout has under these ids.
    target.topContainer = Utils.findRequiredView(source, R.id.top_container, "field 'topContainer'");
    view = Utils.findRequiredView(source, R.id.locker_offers_image_button, "field 'offersImageButton' and method 'onOffersImageButtonClick'");
    target.offersImageButton = Utils.castView(view, R.id.locker_offers_image_button, "field 'offersImageButton'", ImageView.class);
    offersImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOffersImageButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.locker_flashlight_image_button, "field 'flashlightImageButton' and method 'onFlashlightImageButtonClick'");
    target.flashlightImageButton = Utils.castView(view, R.id.locker_flashlight_image_button, "field 'flashlightImageButton'", ImageView.class);
    flashlightImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashlightImageButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.locker_camera_image_button, "field 'cameraImageButton' and method 'onCameraImageButtonClick'");
    target.cameraImageButton = Utils.castView(view, R.id.locker_camera_image_button, "field 'cameraImageButton'", ImageView.class);
    cameraImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraImageButtonClick();
      }
    });
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", Slider.class);
    target.analogClock = Utils.findRequiredViewAsType(source, R.id.analog_clock, "field 'analogClock'", MinimalisticAnalogClock.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.topGradientImage = Utils.findRequiredViewAsType(source, R.id.top_background_image, "field 'topGradientImage'", ImageView.class);
    target.bottomGradientImage = Utils.findRequiredViewAsType(source, R.id.bottom_background_image, "field 'bottomGradientImage'", ImageView.class);
    target.revealImage = Utils.findRequiredView(source, R.id.reveal_image, "field 'revealImage'");
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared first; an unbind after that finds null and
    // throws instead of nulling fields and listeners a second time.
    CustomLockerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once cleared, the activity no longer holds any bound view.
    target.tvTime = null;
    target.tvAmPm = null;
    target.tvDate = null;
    target.temperatureTextView = null;
    target.weatherTextView = null;
    target.weatherImageView = null;
    target.forecastContainer = null;
    target.topContainer = null;
    target.offersImageButton = null;
    target.flashlightImageButton = null;
    target.cameraImageButton = null;
    target.slider = null;
    target.analogClock = null;
    target.rootView = null;
    target.topGradientImage = null;
    target.bottomGradientImage = null;
    target.revealImage = null;

    // The listeners are removed through the held views, since the matching activity fields such as
    // tvDate are already null.
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    weatherImageViewView.setOnClickListener(null);
    weatherImageViewView = null;
    forecastContainerView.setOnClickListener(null);
    forecastContainerView = null;
    offersImageButtonView.setOnClickListener(null);
    offersImageButtonView = null;
    flashlightImageButtonView.setOnClickListener(null);
    flashlightImageButtonView = null;
    cameraImageButtonView.setOnClickListener(null);
    cameraImageButtonView = null;
  }
}
