/*
 * Shows one tutorial page: newInstance stores a TutorialPage in the arguments bundle, onCreateView
 * inflates and binds the views, and onViewCreated reads the page back and fills in the image,
 * title and description. The done button appears only on the page whose title matches the
 * lets_do_it_title string. Tapping it asks the hosting activity to exit when that activity
 * implements TutorialExit.
 */
package com.brimevel.screenstash.ui.tutorial.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.tutorial.TutorialExit;
import com.brimevel.screenstash.ui.tutorial.TutorialPage;
import com.brimevel.screenstash.utils.UiUtils;

public class TutorialFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and bindArguments reads, so the two must match.
     */
    final private static String TUTORIAL_KEY = "TutorialFragment.TUTORIAL_KEY";

    @BindView(R.id.functionImageView)
    ImageView functionImageView;
    @BindView(R.id.functionTitleTextView)
    TextView functionTitleTextView;
    @BindView(R.id.functionDescriptionTextView)
    TextView functionDescriptionTextView;
    @BindView(R.id.tutorialDoneButton)
    AppCompatButton tutorialDoneButton;

    /**
     * The page goes into the arguments rather than a field, so the framework hands it back when it
     * recreates the fragment.
     */
    public static TutorialFragment newInstance(final TutorialPage tutorialPage) {
        Bundle args = new Bundle();
        args.putParcelable(TUTORIAL_KEY, tutorialPage);

        TutorialFragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_tutorial, container, false);
        // The annotated fields stay null until this runs, so bindTutorial and showDoneButton
        // depend on onCreateView having run first.
        ButterKnife.bind(this, layout);

        UiUtils.enableTouchFeedback(tutorialDoneButton);

        return layout;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Runs after onCreateView, so the bound views exist by the time the page is applied.
        bindArguments();
    }

    private void bindArguments() {
        Bundle args = getArguments();
        // With no arguments, the views keep the layout's defaults.
        if (args == null) return;

        TutorialPage tutorialPage = args.getParcelable(TUTORIAL_KEY);
        bindTutorial(tutorialPage);
    }

    private void bindTutorial(final TutorialPage tutorialPage) {
        functionTitleTextView.setText(tutorialPage.getTitle());
        functionDescriptionTextView.setText(tutorialPage.getDescription());
        functionImageView.setImageResource(tutorialPage.getImageResId());
        // The last page is recognised by comparing its title with a string resource, so changing
        // either text changes which page offers the done button.
        if (tutorialPage.getTitle().equals(getContext().getString(R.string.lets_do_it_title))) {
            showDoneButton();
        }
    }

    private void showDoneButton() {
        tutorialDoneButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tutorialDoneButton)
    public void doneTutorialClicked(final View view) {
        // When the host does not implement TutorialExit, or the fragment is detached and
        // getActivity returns null, the instanceof check fails and the click does nothing.
        if (!(getActivity() instanceof TutorialExit)) return;
        ((TutorialExit) getActivity()).exit();
    }
}
