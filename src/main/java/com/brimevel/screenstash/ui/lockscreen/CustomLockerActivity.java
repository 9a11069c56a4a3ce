/*
 * Runs a lock screen on top of the SDK's locker base. It shows the time, date, current weather and
 * a day-by-day forecast, plus shortcut icons for offers, flashlight, camera and calendar, and a
 * slider whose two ends call landing and unlock. onCreate injects dependencies, binds views and
 * switches off features whose permissions are denied. It then applies the remaining settings to
 * the views, starts loading weather, pads the content below the status bar and paints the theme
 * background. Shortcut icons respond to a press-and-drag gesture: a reveal circle grows and the
 * icon tints with drag distance, and only a drag past the activation threshold fires the icon's
 * click handler.
 */
package com.brimevel.screenstash.ui.lockscreen;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.data.WeatherRepository;
import com.brimevel.screenstash.utils.UiUtils;
import com.brimevel.screenstash.utils.BitmapCenterCrop;
import com.brimevel.screenstash.utils.BitmapUtils;
import com.brimevel.screenstash.utils.Flashlight;
import com.brimevel.screenstash.utils.RxSchedulers;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.view.MinimalisticAnalogClock;
import com.zenvitec.buzzscreen.sdk.BaseLockerActivity;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.widget.Slider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Overrides the base class hooks onCurrentCampaignUpdated and onTimeUpdated, which feed the slider
 * labels and the clock; every other update comes from this class's own listeners.
 */
public class CustomLockerActivity extends BaseLockerActivity {

    /**
     * Filled by the app component in onCreate; these fields are null until that inject call runs.
     */
    @Inject
    WeatherRepository weatherRepository;
    @Inject
    LockScreenManager settings;
    @Inject
    ScreenNavigator navigator;

    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_am_pm)
    TextView tvAmPm;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.temperature_text_view)
    TextView temperatureTextView;
    @BindView(R.id.weather_text_view)
    TextView weatherTextView;
    @BindView(R.id.weather_image_view)
    ImageView weatherImageView;
    @BindView(R.id.weather_forecast_container)
    LinearLayout forecastContainer;
    @BindView(R.id.top_container)
    View topContainer;
    @BindView(R.id.locker_offers_image_button)
    ImageView offersImageButton;
    @BindView(R.id.locker_flashlight_image_button)
    ImageView flashlightImageButton;
    @BindView(R.id.locker_camera_image_button)
    ImageView cameraImageButton;
    @BindView(R.id.slider)
    Slider slider;
    @BindView(R.id.analog_clock)
    MinimalisticAnalogClock analogClock;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.top_background_image)
    ImageView topGradientImage;
    @BindView(R.id.bottom_background_image)
    ImageView bottomGradientImage;
    @BindView(R.id.reveal_image)
    View revealImage;

    /**
     * Open legacy camera while the torch is on below API 23; null means the torch is off on that
     * path.
     */
    private Camera camera;
    /**
     * Non-null only while the torch is on through the API 23+ path, so it doubles as the on/off
     * flag there.
     */
    private CameraManager cameraManager;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN. Every reveal listener shares these two
     * fields, so they hold the start of whichever gesture began last.
     */
    private float touchDownY;
    private float touchDownX;
    /**
     * Set once setTouchEnabled(false) installs the blocking listener; setupViews reads it to
     * decide whether to lift the block.
     */
    private boolean touchBlocked;

    /**
     * Supplies the last known device location that loadWeather turns into weather and forecast
     * requests.
     */
    private FusedLocationProviderClient locationClient;
    /**
     * Becomes true only after showForecast adds at least one day; until then tapping the weather
     * icon does nothing.
     */
    private boolean forecastShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate so that settings and the other injected fields are
        // set in any override the base class may call during its own creation.
        LockScreenApp.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_locker);
        // Binding needs the layout inflated by the previous line; it also wires the @OnClick
        // handlers below.
        ButterKnife.bind(this);
        // Default background; loadBackgroundGradients replaces it only when a theme bitmap loads.
        getWindow().setBackgroundDrawableResource(R.drawable.locker_background);

        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Runs before setupViews so that setupViews already sees the switches turned off by denied
        // permissions.
        disableDeniedFeatures();
        setupViews();
        applyStatusBarInset();
        // Needs the bound gradient image views, so it must follow ButterKnife.bind.
        loadBackgroundGradients();
    }

    /**
     * Turn off settings whose permissions the user has denied.
     */
    private void disableDeniedFeatures() {
        // Disable weather 'n location
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            // Weather and forecast are turned off only when both fine and coarse location are
            // denied; either grant keeps them.
            settings.setWeatherEnabled(false);
            settings.setForecastEnabled(false);
        }
        // Disable camera
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            settings.setCameraEnabled(false);
        }
        // Calendar events
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            settings.setCalendarEnabled(false);
        }
    }

    /**
     * Applies the settings to the bound views: gesture wiring, which widgets are shown and whether
     * weather is fetched.
     */
    private void setupViews() {
        tvTime.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));

        // landing and unlock are inherited from the base class; left-end selection runs the first
        // and right-end selection the second.
        this.slider.setLeftOnSelectListener(this::landing);
        this.slider.setRightOnSelectListener(this::unlock);
        setPageIndicators(findViewById(R.id.locker_arrow_top), findViewById(R.id.locker_arrow_bottom));
        // All three buttons get the gesture whatever their visibility; buttons set to GONE below
        // simply receive no touches.
        attachRevealTouch(this.offersImageButton);
        attachRevealTouch(this.flashlightImageButton);
        attachRevealTouch(this.cameraImageButton);
        if (settings.isCalendarEnabled()) {
            // The date and the weather icon get the reveal gesture only when their feature is on;
            // otherwise they are disabled, and a disabled view does not fire its click handler on
            // an ordinary tap.
            attachRevealTouch(this.tvDate);
        } else {
            this.tvDate.setEnabled(false);
        }
        if (settings.isForecastEnabled()) {
            attachRevealTouch(this.weatherImageView);
        } else {
            this.weatherImageView.setEnabled(false);
        }
        // When campaign changes are off, the content root consumes touches delivered to it; the
        // second branch lifts that block only if an earlier call set touchBlocked.
        if (!settings.isCampaignsChangeEnabled()) {
            setTouchEnabled(false);
        } else if (touchBlocked && settings.isCampaignsChangeEnabled()) {
            setTouchEnabled(true);
        }

        // Shortcut buttons use GONE so their space collapses, while the weather, date and clock
        // views below use INVISIBLE and keep their place in the layout.
        this.cameraImageButton.setVisibility(settings.isCameraEnabled() ? View.VISIBLE : View.GONE);
        this.flashlightImageButton.setVisibility(settings.isFlashlightEnabled(this) ? View.VISIBLE : View.GONE);
        this.offersImageButton.setVisibility(settings.isAdditionalOffersEnabled() ? View.VISIBLE : View.GONE);

        // When weather is off its three views are hidden; when it is on, showCurrentWeather makes
        // them visible once data arrives.
        if (settings.isWeatherEnabled()) {
            loadWeather();
        } else {
            temperatureTextView.setVisibility(View.INVISIBLE);
            weatherTextView.setVisibility(View.INVISIBLE);
            weatherImageView.setVisibility(View.INVISIBLE);
        }

        this.tvDate.setVisibility(settings.isDateEnabled() ? View.VISIBLE : View.INVISIBLE);
        // Exactly one of the digital text and the analog clock is visible, chosen by the same
        // setting.
        this.tvTime.setVisibility(settings.isTimeAnalog() ? View.INVISIBLE : View.VISIBLE);
        this.analogClock.setVisibility(settings.isTimeAnalog() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when it is not found, and
     * the height then falls back to 0.
     */
    private int getStatusBarHeight() {
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
    }

    /**
     * On Lollipop and later the status bar is made translucent so the window background shows
     * behind it, and the content's top margin is set to the status bar height so widgets stay
     * below it. Earlier versions are left unchanged.
     */
    private void applyStatusBarInset() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setNavigationBarColor(android.graphics.Color.BLACK);
            // Children of the content frame carry FrameLayout params, which extend
            // MarginLayoutParams, so the cast holds.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getContentView().getLayoutParams();
            params.topMargin = getStatusBarHeight();
            getContentView().setLayoutParams(params);
        }
    }


    /**
     * Builds the window background and two faded strips from the theme bitmap. A null theme leaves
     * the onCreate background in place and both strip images empty.
     */
    private void loadBackgroundGradients() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        Bitmap background = BitmapUtils.loadTheme(this, settings.getTheme());
        if (background == null) {
            return;
        }
        // The theme is center-cropped to the full screen size for the window background.
        Bitmap fullBackground = BitmapCenterCrop.centerCrop(background, screenWidth, screenHeight);
        getWindow().setBackgroundDrawable(new BitmapDrawable(fullBackground));

        int topGradientHeight = getResources().getDimensionPixelSize(R.dimen.lock_screen_top_background_height);
        Bitmap topBackground = BitmapCenterCrop.cropTop(background, screenWidth, topGradientHeight);
        // Vertical gradient from opaque at the top of the strip to fully transparent at its
        // bottom. In the SRC_IN compose below only this alpha is used, not the white color.
        Shader topGradient = new LinearGradient(0, 0, 0, topGradientHeight,
                // White
                Color.WHITE,
                0x00FFFFFF,

                Shader.TileMode.CLAMP);
        BitmapShader topBitmapShader = new BitmapShader(topBackground, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint topPaint = new Paint();
        // SRC_IN draws the bitmap shader only where the gradient has alpha, scaled by it. Halfway
        // down the strip the gradient alpha is about 0.5, so the theme shows at about half opacity
        // there, fading to nothing at the bottom edge.
        topPaint.setShader(new ComposeShader(topGradient, topBitmapShader, PorterDuff.Mode.SRC_IN));

        // ARGB_8888 keeps the per-pixel alpha; drawing one full rect bakes the composed shader
        // into a plain bitmap for the image view.
        Bitmap topBitmap = Bitmap.createBitmap(screenWidth, topGradientHeight, Bitmap.Config.ARGB_8888);
        Canvas topCanvas = new Canvas(topBitmap);
        topCanvas.drawRect(0, 0, topBitmap.getWidth(), topBitmap.getHeight(), topPaint);
        topGradientImage.setImageBitmap(topBitmap);


        int bottomGradientHeight = getResources().getDimensionPixelSize(R.dimen.lock_screen_bottom_background_height);
        Bitmap bottomBackground = BitmapCenterCrop.cropBottom(background, screenWidth, bottomGradientHeight);
        // Mirror of the top strip: transparent at the top of the bottom strip and opaque at its
        // lower edge, cut from the bottom of the theme.
        Shader bottomGradient = new LinearGradient(0, 0, 0, bottomGradientHeight,
                0x00FFFFFF,
                Color.WHITE,
                Shader.TileMode.CLAMP);
        BitmapShader bottomBitmapShader = new BitmapShader(bottomBackground, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint bottomPaint = new Paint();
        bottomPaint.setShader(new ComposeShader(bottomGradient, bottomBitmapShader, PorterDuff.Mode.SRC_IN));

        Bitmap bottomBitmap = Bitmap.createBitmap(screenWidth, bottomGradientHeight, Bitmap.Config.ARGB_8888);
        Canvas bottomCanvas = new Canvas(bottomBitmap);
        bottomCanvas.drawRect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight(), bottomPaint);
        bottomGradientImage.setImageBitmap(bottomBitmap);
    }

    /**
     * Picks the torch path by API level and uses that path's field as state: a non-null field
     * means on, so the call turns it off, otherwise on. Only one field is ever set, because each
     * path touches only its own.
     */
    private void toggleFlashlight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraManager != null) {
                Flashlight.turnOff(cameraManager);
                cameraManager = null;
                // Clearing the manager marks the torch as off for the next toggle and for
                // onDestroy.
                updateFlashlightIcon(false);
            } else {
                cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE); // Need API 21
                Flashlight.turnOn(cameraManager);
                updateFlashlightIcon(true);
            }
        } else {
            if (camera != null) {
                turnOffTorch();
            } else {
                turnOnTorch();
            }
        }
    }

    /**
     * Swaps the on or off icon and re-tints it to the normal widget color, because a freshly set
     * drawable carries no tint.
     */
    private void updateFlashlightIcon(boolean enabled) {
        flashlightImageButton.setImageResource(enabled ? R.drawable.lockscreen_flashlight_icon : R.drawable.lockscreen_flashlight_off_icon);
        // Mutating gives this image its own drawable state, so the tint does not spread to other
        // users of the same resource.
        flashlightImageButton.getDrawable().mutate();
        int color = ContextCompat.getColor(this, R.color.lock_screen_widget_normal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(flashlightImageButton.getDrawable(), color);
        } else {
            // Before Lollipop a SRC_IN color filter keeps the icon's alpha shape and replaces its
            // color, which matches the tint result.
            flashlightImageButton.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Turns the torch off using the legacy camera API.
     */
    private void turnOffTorch() {
        // Preview is stopped before release, and nulling the field marks the torch off for
        // toggleFlashlight and onDestroy.
        camera.stopPreview();
        camera.release();
        camera = null;
        updateFlashlightIcon(false);
    }


    /**
     * Turns the torch on using the legacy camera API.
     */
    private void turnOnTorch() {
        // The camera stays open, held in the camera field, until turnOffTorch releases it.
        camera = Camera.open();
        final Camera.Parameters params = camera.getParameters();
        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
        camera.startPreview();
        updateFlashlightIcon(true);
    }


    /**
     * The Disposable returned by each subscribe is not kept, hence the suppression. The location
     * listener is scoped to this activity, so Play services drop it when the activity stops.
     */
    @SuppressLint("CheckResult")
    private void loadWeather() {
        locationClient.getLastLocation().addOnSuccessListener(this, location -> {
            // With no cached last location, no request is made and the weather views keep whatever
            // state setupViews left.
            if (location == null) {
                return;
            }
            // Latitude and longitude go out as decimal strings together with the unit flag; errors
            // are only logged through Timber, with no retry.
            weatherRepository
                    .getCurrentWeather(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), settings.isFahrenheitDegrees())
                    .compose(RxSchedulers.maybeSchedulers())
                    .subscribe(this::showCurrentWeather, Timber::e);

            // The forecast request runs independently of the current-weather request, so either
            // result may arrive first or alone.
            if (settings.isForecastEnabled()) {
                weatherRepository
                        .getForecast(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), settings.isFahrenheitDegrees())
                        .compose(RxSchedulers.maybeSchedulers())
                        .subscribe(this::showForecast, Timber::e);
            }
        });
    }


    /**
     * A null result is only logged. Otherwise the icon, temperature and condition text are filled
     * in and shown, with the unit format chosen from the current setting at display time.
     */
    private void showCurrentWeather(WeatherRepository.CurrentWeather weather) {
        if (weather == null) {
            Timber.tag("LockerActivity").d("Got no weather :(");
            return;
        }
        weatherImageView.setImageBitmap(BitmapUtils.loadWeatherIcon(this, weather.icon));
        weatherImageView.setVisibility(View.VISIBLE);
        int tempFormat = settings.isFahrenheitDegrees() ? R.string.temperature_format_fahrenheit : R.string.temperature_format_celsius;
        String temperature = getString(tempFormat, weather.temp);
        Timber.tag("LockerActivity").d("Got weather: %s", weather.icon);
        temperatureTextView.setVisibility(View.VISIBLE);
        temperatureTextView.setText(temperature);
        weatherTextView.setVisibility(View.VISIBLE);
        weatherTextView.setText(weather.main);
    }

    /**
     * Rebuilds the forecast row from scratch, so a repeated delivery replaces the days instead of
     * adding to them.
     */
    private void showForecast(WeatherRepository.Forecast forecast) {
        if (forecast == null) {
            Timber.tag("LockerActivity").d("Got no forecast :(");
            return;
        }
        forecastContainer.removeAllViews();
        // Day labels start from today and move forward one day per entry: with three days,
        // starting on a Friday, the labels read Fri, Sat, Sun in the default locale.
        Calendar cal = Calendar.getInstance();
        for (WeatherRepository.DayForecast day : forecast.days) {
            // Set inside the loop, so an empty days list leaves forecastShown false and keeps the
            // forecast unreachable.
            forecastShown = true;
            View view = getLayoutInflater().inflate(R.layout.item_forecast_day, forecastContainer, false);
            ((ImageView) view.findViewById(R.id.weather_image)).setImageBitmap(BitmapUtils.loadWeatherIcon(this, day.icon));
            String dayTitle = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            ((TextView) view.findViewById(R.id.title_text)).setText(dayTitle);
            int formatId = settings.isFahrenheitDegrees() ? R.string.temperature_format_short_fahrenheit : R.string.temperature_format_short_celsius;
            ((TextView) view.findViewById(R.id.temperature_max_text)).setText(getString(formatId, day.maxTemp));
            ((TextView) view.findViewById(R.id.temperature_min_text)).setText(getString(formatId, day.minTemp));
            // Zero width with weight 1 makes the days share the row equally; five days each get a
            // fifth of the width.
            forecastContainer.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            cal.add(Calendar.DATE, 1);
        }
    }

    @Override
    protected void onCurrentCampaignUpdated(Campaign campaign) {
        Log.i("LockerActivity", campaign.toString());

        // Points above zero are shown as a label such as "+ 50" on the matching slider end; zero
        // or negative points clear that label.
        int landingPoints = campaign.getLandingPoints();
        int unlockPoints = campaign.getUnlockPoints();

        if (landingPoints > 0) {
            slider.setLeftText(String.format("+ %d", campaign.getLandingPoints()));
        } else {
            slider.setLeftText("");
        }
        if (unlockPoints > 0) {
            slider.setRightText(String.format("+ %d", campaign.getUnlockPoints()));
        } else {
            slider.setRightText("");
        }
    }

    /**
     * Called by the base class with the current time. It formats the clock text and the date line
     * according to the 24-hour setting.
     */
    @Override
    protected void onTimeUpdated(Calendar date) {
        final String AM = "AM";
        final String PM = "PM";
        String time;
        if (settings.isTwentyFourHourClock()) {
            // 24-hour mode pads both fields, so 9:05 shows as "09:05", and the AM/PM label is
            // hidden but keeps its space.
            time = String.format("%02d:%02d", date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE));
            tvTime.setText(time);
            tvAmPm.setVisibility(View.INVISIBLE);
        } else {
            // Calendar.HOUR runs from 0 to 11, so 0 becomes 12: 00:30 shows as "12:30 AM", 12:15
            // as "12:15 PM" and 13:07 as "1:07 PM".
            int hour = date.get(Calendar.HOUR);
            if (hour == 0) {
                hour = 12;
            }
            time = String.format("%d:%02d", hour, date.get(Calendar.MINUTE));
            tvTime.setText(time);

            // The AM and PM labels are the fixed English strings above, not locale text.
            String amPmString = String.format("%s", date.get(Calendar.AM_PM) == Calendar.AM ? AM : PM);
            tvAmPm.setText(amPmString);
            tvAmPm.setVisibility(View.VISIBLE);
        }
        DateFormatSymbols symbols = new DateFormatSymbols();
        // getWeekdays is indexed by DAY_OF_WEEK, which starts at 1 for Sunday, and getMonths by
        // the zero-based MONTH. The date line reads day number, month name, then weekday, using
        // default-locale names.
        String dateDow = symbols.getWeekdays()[date.get(Calendar.DAY_OF_WEEK)];
        String dateDate = String.format("%d %s", date.get(Calendar.DATE), symbols.getMonths()[date.get(Calendar.MONTH)]);
        tvDate.setText(String.format("%s, %s", dateDate, dateDow));
    }

    /**
     * Returns the root view of the inflated activity layout, the single child of the platform
     * content frame.
     */
    private View getContentView() {
        return ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Blocking installs a listener that consumes every touch handed to the content root's own
     * listener; enabling removes it. touchBlocked is set only when blocking.
     */
    private void setTouchEnabled(boolean enabled) {
        View contentView = getContentView();
        if (enabled) {
            contentView.setOnTouchListener(null);
        } else {
            contentView.setOnTouchListener((v, event) -> true);
            touchBlocked = true;
        }
    }

    /**
     * ArgbEvaluator blends each channel between the normal and activated colors: 0 gives normal, 1
     * activated, and 0.5 the midpoint of every channel. Image views are tinted through a mutated
     * drawable, text views change text color, and other view types are left unchanged.
     */
    private void tintView(View view, float progress) {
        int colorA = ContextCompat.getColor(this, R.color.lock_screen_widget_normal);
        int colorB = ContextCompat.getColor(this, R.color.lock_screen_widget_activated);
        int newColor = (Integer) new ArgbEvaluator().evaluate(progress, colorA, colorB);
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.getDrawable().mutate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                DrawableCompat.setTint(imageView.getDrawable(), newColor);
            } else {
                imageView.getDrawable().setColorFilter(newColor, PorterDuff.Mode.SRC_IN);
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(newColor);
        }
    }

    /**
     * Gives the view's left edge relative to rootView from their screen positions, reusing one
     * array: a view at screen x 300 inside a root at x 20 yields 280. The reveal image's margins
     * are measured from that origin.
     */
    private int getOffsetX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int parentLeft = location[0];
        rootView.getLocationOnScreen(location);
        parentLeft -= location[0];
        return parentLeft;
    }


    private int getOffsetY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int parentTop = location[1];
        rootView.getLocationOnScreen(location);
        parentTop -= location[1];
        return parentTop;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void attachRevealTouch(final View target) {
        final RevealAnimator revealAnimator = new RevealAnimator();

        target.setOnTouchListener(new View.OnTouchListener() {

            private boolean released = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        // A new press resets released, so moves after an earlier lift are ignored
                        // until the next ACTION_DOWN.
                        released = false;
                        revealAnimator.showRevealAt(target);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A gesture taken over by a parent ends without a click.
                        released = true;
                        tintView(target, 0.0f);
                        revealImage.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        if (!released) {
                            float xVal = event.getRawX();
                            float yVal = event.getRawY();
                            float xDiff = Math.abs(xVal - touchDownX);
                            float yDiff = Math.abs(yVal - touchDownY);
                            // Travel is the straight-line distance from the press point: moving 30
                            // px across and 40 px down gives 50 px.
                            float touchTravel = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
                            // UP and MOVE share the distance math; UP ends the gesture and lets
                            // releaseReveal decide the outcome, while MOVE only updates the
                            // reveal.
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                released = true;
                                revealAnimator.releaseReveal(target, touchTravel);
                            } else {
                                revealAnimator.moveReveal(target, touchTravel);
                            }
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Drives the circle drawn behind a pressed target: it is placed on press, grown and tinted on
     * drag, and resolved on release.
     */
    private class RevealAnimator {
        public void showRevealAt(View target) {
            CustomLockerActivity.this.tintView(target, 0.0f);
            // Stops a reveal animation left over from an earlier gesture before the circle is
            // reset to zero size.
            CustomLockerActivity.this.revealImage.clearAnimation();
            CustomLockerActivity.this.revealImage.setScaleX(0.0f);
            CustomLockerActivity.this.revealImage.setScaleY(0.0f);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) CustomLockerActivity.this.revealImage.getLayoutParams();
            // Centers the reveal over the target: with the target's offset at 100, width 80 and
            // reveal width 40, the left margin is 100 + 40 - 20 = 120.
            params.leftMargin = CustomLockerActivity.this.getOffsetX(target) + (target.getWidth() / 2) - CustomLockerActivity.this.revealImage.getWidth() / 2;
            params.topMargin = CustomLockerActivity.this.getOffsetY(target) + (target.getHeight() / 2) - CustomLockerActivity.this.revealImage.getHeight() / 2;
            CustomLockerActivity.this.revealImage.setLayoutParams(params);
            // Showing the circle is posted, so it appears on a later message-loop turn after the
            // new margins were requested.
            CustomLockerActivity.this.revealImage.post(() -> CustomLockerActivity.this.revealImage.setVisibility(View.VISIBLE));
        }

        public void moveReveal(View target, float dist) {
            // Size follows the drag up to the activation threshold T. A scale of 2.2 * limit /
            // width makes the drawn width 2.2 times the capped distance: with T = 100 px, a 50 px
            // drag draws 110 px and any drag of at least 100 px draws 220 px.
            float limit = Math.min(dist, CustomLockerActivity.this.getResources().getDimension(R.dimen.lock_screen_activate_threshold));
            CustomLockerActivity.this.revealImage.setScaleX(2.2f * limit / CustomLockerActivity.this.revealImage.getWidth());
            CustomLockerActivity.this.revealImage.setScaleY(2.2f * limit / CustomLockerActivity.this.revealImage.getHeight());
            // Tint progress is the drag's fraction of T, capped at 1, so a 50 px drag with T = 100
            // px tints the icon halfway.
            float progress = Math.min(1.0f, dist / CustomLockerActivity.this.getResources().getDimension(R.dimen.lock_screen_activate_threshold));
            CustomLockerActivity.this.tintView(target, progress);
        }

        /**
         * Resolves a lifted gesture in order: at or past the activation threshold the circle fades
         * and the target's click runs; past the tap threshold it shrinks away with no action;
         * otherwise it counts as a tap and only a hint is shown. The tint resets first in every
         * case.
         */
        public void releaseReveal(final View target, float dist) {
            CustomLockerActivity.this.tintView(target, 0.0f);
            if (dist >= CustomLockerActivity.this.getResources().getDimension(R.dimen.lock_screen_activate_threshold)) {
                Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeAnimation.setDuration(300L);
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Each of the three animations hides the circle when it ends, because the
                        // animations change only how it is drawn, not its visibility.
                        CustomLockerActivity.this.revealImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                CustomLockerActivity.this.revealImage.startAnimation(fadeAnimation);
                // This is the only way the shortcut @OnClick handlers are reached from a touch,
                // since the touch listener consumes every event.
                target.performClick();
            } else if (dist > CustomLockerActivity.this.getResources().getDimension(R.dimen.lock_screen_tap_threshold)) {
                Animation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        CustomLockerActivity.this.revealImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                CustomLockerActivity.this.revealImage.startAnimation(scaleAnimation);
            } else {
                // The circle is set to twice its size, and the animation then scales that up and
                // back down around its center.
                CustomLockerActivity.this.revealImage.setScaleX(2.0f);
                CustomLockerActivity.this.revealImage.setScaleY(2.0f);
                Animation iconScaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Rises and falls over the 600 ms: an input of 0.25 gives 0.5, 0.5 gives full
                // size, and 0.75 gives 0.5 again, ending at zero.
                iconScaleAnimation.setInterpolator(input -> {
                    if (input < 0.5f) {
                        return input * 2.0f;
                    }
                    return (1.0f - input) * 2.0f;
                });
                iconScaleAnimation.setDuration(600);
                iconScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        CustomLockerActivity.this.revealImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                CustomLockerActivity.this.revealImage.startAnimation(iconScaleAnimation);
                
                Toast toast = Toast.makeText(CustomLockerActivity.this, R.string.swipe_away_from_the_icon, Toast.LENGTH_SHORT);
                // The hint toast sits near the top, offset by two thirds of the top background
                // height: a 300 px strip gives a 200 px offset.
                toast.setGravity(Gravity.TOP, 0, getResources().getDimensionPixelOffset(R.dimen.lock_screen_top_background_height) * 2 / 3);
                toast.show();
            }
        }
    }

    /**
     * Tapping the forecast cross-fades back to the top container; this view has no reveal
     * listener, so plain taps reach it. The forecast hides only when its 300 ms fade ends, while
     * the top container appears at once and fades in.
     */
    @OnClick(R.id.weather_forecast_container)
    public void onForecastContainerClick() {
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new UiUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                forecastContainer.setVisibility(View.INVISIBLE);
            }
        });
        forecastContainer.startAnimation(alphaAnimation);

        topContainer.setVisibility(View.VISIBLE);
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        topContainer.startAnimation(alphaAnimation);
    }

    @OnClick(R.id.locker_offers_image_button)
    public void onOffersImageButtonClick() {
        navigator.startOffers(this);
    }

    @OnClick(R.id.locker_flashlight_image_button)
    public void onFlashlightImageButtonClick() {
        toggleFlashlight();
    }

    @OnClick(R.id.locker_camera_image_button)
    public void onCameraImageButtonClick() {
        navigator.startStillCamera(this);
    }

    @OnClick(R.id.tv_date)
    public void onDateTextClick() {
        navigator.startCalendar(this);
    }

    @OnClick(R.id.weather_image_view)
    public void onWeatherImageClick() {
        // Until showForecast has added a day there is no forecast to show, so the tap is ignored.
        if (!forecastShown) {
            return;
        }
        // Reverse of onForecastContainerClick: the top container fades out and is hidden at the
        // end while the forecast fades in.
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setAnimationListener(new UiUtils.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                topContainer.setVisibility(View.INVISIBLE);
            }
        });
        topContainer.startAnimation(alphaAnimation);

        forecastContainer.setVisibility(View.VISIBLE);
        alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        forecastContainer.startAnimation(alphaAnimation);
    }

    @Override
    public void onBackPressed() {
        // While the forecast is showing, back switches to the top container instead of leaving the
        // lock screen.
        if (forecastContainer.getVisibility() == View.VISIBLE) {
            onForecastContainerClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The torch goes out with the lock screen, which frees the camera for other apps.
        if (cameraManager != null || camera != null) {
            // Whichever torch field is set, toggleFlashlight takes the branch that turns it off.
            toggleFlashlight();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts on the top container with the forecast hidden, whatever was showing
        // before.
        forecastContainer.setVisibility(View.INVISIBLE);
        topContainer.setVisibility(View.VISIBLE);
    }
}
