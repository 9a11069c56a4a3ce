/*
 * First customizing step: it inflates its layout, binds the next button and gives it touch
 * feedback. A click on that button asks the hosting activity to show the notifications step.
 * Injection in onCreate fills the base fragment's fields before any view exists.
 */
package com.brimevel.screenstash.ui.customizing.customize_lockscreen;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.UiUtils;
import com.brimevel.screenstash.ui.base.fragment.BaseCustomizeLockScreenFragment;
import com.brimevel.screenstash.ui.customizing.CustomizeActivity;
import com.brimevel.screenstash.ui.customizing.CustomizingListener;

public class CustomizeLockScreenFragment extends BaseCustomizeLockScreenFragment {

    @BindView(R.id.nextButton)
    AppCompatButton nextButton;

    public static CustomizeLockScreenFragment newInstance() {
        // The arguments bundle is empty; the fragment takes no parameters.
        Bundle args = new Bundle();
        CustomizeLockScreenFragment fragment = new CustomizeLockScreenFragment();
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
        View view = inflater.inflate(R.layout.fragment_customize_lock_screen, container, false);
        // Binding must come before the touch feedback call, which reads the bound nextButton.
        ButterKnife.bind(this, view);

        UiUtils.enableTouchFeedback(nextButton);

        return view;
    }

    @OnClick(R.id.nextButton)
    public void finishCustomizingOptionsClicked(View view) {
        showNotifications();
    }

    private void showNotifications() {
        // Only a CustomizeActivity host is notified. When the fragment is detached, getActivity()
        // is null and the instanceof check is false, so the click does nothing.
        if (getActivity() instanceof CustomizeActivity) {
            //noinspection ConstantConditions
            CustomizingListener listener = ((CustomizingListener) getActivity());
            listener.onShowNotifications();
        }
    }
}
