/*
 * Connects TutorialFragment's annotated fields to views in a given root. The constructor looks up
 * each view by id and installs the done button's click handler, and unbind clears them again.
 * ButterKnife.bind(this, layout) in the fragment creates an instance of this class.
 */
package com.brimevel.screenstash.ui.tutorial.fragment;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class TutorialFragment_ViewBinding implements Unbinder {
  private TutorialFragment target;

  /**
   * Held separately so that unbind can still remove the click listener after the fragment's field
   * has been cleared.
   */
  private View doneButtonView;

  public TutorialFragment_ViewBinding(final TutorialFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id or the view has a different type, and the message names
    // the field.
    target.functionImageView = Utils.findRequiredViewAsType(source, R.id.functionImageView, "field 'functionImageView'", ImageView.class);
    target.functionTitleTextView = Utils.findRequiredViewAsType(source, R.id.functionTitleTextView, "field 'functionTitleTextView'", TextView.class);
    target.functionDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.functionDescriptionTextView, "field 'functionDescriptionTextView'", TextView.class);
    // A single lookup serves both the field and the click handler, so the message names both.
    view = Utils.findRequiredView(source, R.id.tutorialDoneButton, "field 'tutorialDoneButton' and method 'doneTutorialClicked'");
    target.tutorialDoneButton = Utils.castView(view, R.id.tutorialDoneButton, "field 'tutorialDoneButton'", AppCompatButton.class);
    doneButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap calls doneTutorialClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doneTutorialClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    TutorialFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.functionImageView = null;
    target.functionTitleTextView = null;
    target.functionDescriptionTextView = null;
    target.tutorialDoneButton = null;

    // Removing the listener stops the button from keeping the fragment reachable.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
