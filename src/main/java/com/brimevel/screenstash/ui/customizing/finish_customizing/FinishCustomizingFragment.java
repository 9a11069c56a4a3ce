/*
 * Final customizing step: it shows a description with the app name filled in, and its button asks
 * the hosting activity to end the flow. Unlike the lock-screen step it takes no injection. It
 * talks to the activity only through CustomizingListener.
 */
package com.brimevel.screenstash.ui.customizing.finish_customizing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.UiUtils;
import com.brimevel.screenstash.ui.customizing.CustomizeActivity;
import com.brimevel.screenstash.ui.customizing.CustomizingListener;

public class FinishCustomizingFragment extends Fragment {

    @BindView(R.id.finishCustomizingDescription)
    TextView finishCustomizingDescription;

    @BindView(R.id.finishCustomizationButton)
    AppCompatButton finishCustomizationButton;

    @BindView(R.id.finishCustomizationTutorialTextView)
    TextView finishCustomizationTutorialTextView;

    public static FinishCustomizingFragment newInstance() {
        Bundle args = new Bundle();
        FinishCustomizingFragment fragment = new FinishCustomizingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish_customization, container, false);
        // Bound here so the fields exist both for the touch feedback below and later in
        // onViewCreated.
        ButterKnife.bind(this, view);

        UiUtils.enableTouchFeedback(finishCustomizationButton);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The app name string is passed as the format argument of the description string.
        finishCustomizingDescription.setText(getString(R.string.finish_customizing_description,
                getString(R.string.app_name)));
    }

    @OnClick(R.id.finishCustomizationButton)
    public void finishCustomizationButtonClicked(View view) {
        finishCustomizing();
    }

    private void finishCustomizing() {
        // Only a CustomizeActivity host ends the flow. A detached fragment gets null from
        // getActivity(), fails the check and ignores the click.
        if (getActivity() instanceof CustomizeActivity) {
            //noinspection ConstantConditions
            CustomizingListener listener = ((CustomizingListener) getActivity());
            listener.onFinishCustomizing();
        }
    }
}
