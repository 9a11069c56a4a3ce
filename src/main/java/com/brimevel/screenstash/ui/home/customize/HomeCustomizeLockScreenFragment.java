/*
 * Shows a preview of the lock-screen theme held by the inherited lockScreenSettings and opens the
 * theme chooser when the button is tapped. Injection in onCreate fills the inherited
 * lockScreenSettings and screenNavigator fields before any view exists. Each onResume reloads the
 * theme, crops it to a 180 by 320 thumbnail, rounds its corners and puts it in the preview image,
 * so a theme picked on another screen is shown on return.
 */
package com.brimevel.screenstash.ui.home.customize;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.base.fragment.BaseCustomizeLockScreenFragment;
import com.brimevel.screenstash.utils.UiUtils;
import com.brimevel.screenstash.utils.BitmapUtils;

public class HomeCustomizeLockScreenFragment extends BaseCustomizeLockScreenFragment {

    @BindView(R.id.chooseThemeButton)
    View chooseThemeButton;

    @BindView(R.id.themePreviewImage)
    ImageView themePreviewImage;

    /**
     * The platform recreates fragments through this constructor, so it must stay public and take
     * no arguments.
     */
    public HomeCustomizeLockScreenFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        Bundle args = new Bundle();

        Fragment fragment = new HomeCustomizeLockScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenApp.getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_home_customize_lockscreen, container, false);
        // Binding must come before disableTouchFeedback, because chooseThemeButton stays null
        // until this call.
        ButterKnife.bind(this, view);

        UiUtils.disableTouchFeedback(chooseThemeButton);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is rebuilt on every resume rather than once in onCreateView, so it follows
        // theme changes made while this fragment was in the background.
        updateThemePreview();
    }

    private void updateThemePreview () {
        final Bitmap thumbnail = BitmapUtils.loadTheme(getContext(), lockScreenSettings.getTheme());
        Bitmap scaledThumbnail = null;
        if (thumbnail != null) {
            // This centre-crops to 180 by 320 pixels, and OPTIONS_RECYCLE_INPUT recycles the
            // loaded bitmap, so thumbnail must not be drawn after this line.
            scaledThumbnail = ThumbnailUtils.extractThumbnail(thumbnail, 180, 320, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }

        // When no theme could be loaded, or cropping gave nothing, a solid bitmap of the same size
        // stands in, so the preview always gets an image.
        if (scaledThumbnail == null) {
            scaledThumbnail = BitmapUtils.createSolidBitmap(getContext(), 180, 320);
        }

        final RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(getResources(), scaledThumbnail);
        // The corner radius is read from a dimension resource, so it is already in pixels for this
        // screen.
        rounded.setCornerRadius(getResources().getDimension(R.dimen.extra_minimal_margin));
        themePreviewImage.setImageDrawable(rounded);
    }

    @OnClick(R.id.chooseThemeButton)
    public void chooseThemeButtonClicked () {
        screenNavigator.startThemes(getActivity());
    }
}
