/*
 * Builds one inflated PlayerView for an ad, looks up its child views once in the constructor, and
 * then only toggles their visibility, text, progress and click listeners; calls on views missing
 * from the layout do nothing. A player is attached through setPlayer or switchPlayer, and its two
 * listeners move with it: one sizes the video frame and hides the thumbnail on the first rendered
 * frame, the other keeps the screen on during playback when keepScreenOn is set. updateState swaps
 * between the end-of-playback views and the in-playback views, and it reads landingVisible so that
 * a landing button hidden by setLandingVisible(false) stays hidden.
 */
package com.zenvitec.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * {@link AdPlayerController} handles objects related to playing ads.
 */

public class AdPlayerController {
    /**
     * Root view returned by getView; it is inflated without a parent, so the caller must add it to
     * a layout before it can show.
     */
    private PlayerView playerView;
    private View fullscreenButton;
    private View landingButton;
    private View backButton;
    private ImageView thumbnailView;
    private View shadowView;
    private View loadingProgress;
    private View participatedCheck;
    private TouchLockTimeBar timeBar;
    private View timeBarLayout;
    /**
     * Its maximum is set to 1000 in the constructor, so setRewardProgress works in thousandths:
     * 250 fills a quarter of the bar and 1000 fills it.
     */
    private ProgressBar rewardProgress;
    private View controllerLayout;
    private View gotoButton;
    private View replayButton;
    private View playControlLayout;
    private View playEndLayout;
    private TextView descriptionText;
    private TextView timeLeftText;
    private View incentiveCheck;
    private Context context;
    /**
     * Both listeners are built once and kept, so setPlayer can remove from the previous player the
     * same instances it added.
     */
    private Player.Listener playerListener;
    private Player.Listener videoListener;
    /**
     * When false, playerListener leaves the screen-on flag of playerView untouched.
     */
    private boolean keepScreenOn = false;
    /**
     * Remembered so that updateState does not show a landing button that setLandingVisible(false)
     * hid.
     */
    private boolean landingVisible = true;

    public AdPlayerController(Context context) {
        this.context = context;
        // The cast needs the layout's root to be a PlayerView; with a null root, the root's own
        // layout params are not applied.
        playerView = (PlayerView) LayoutInflater.from(context).inflate(PlayerIds.AdLayoutIds.ad_player_view, null);
        controllerLayout = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_layout);
        // Tap handling is installed only when the layout has the custom controller layout, since
        // the click toggle reads that layout's visibility.
        if (controllerLayout != null) {
            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false passes the touch on to other handlers when the controller is
                    // off or no player is attached.
                    if (!playerView.getUseController() || playerView.getPlayer() == null) {
                        return false;
                    }
                    // Consuming DOWN is what lets the matching UP reach this listener.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        v.setPressed(true);
                    } else if (event.getActionMasked() == MotionEvent.ACTION_UP && v.isPressed()) {
                        // A tap that only moves the focus to the view is not a click
                        if (!v.isFocusable() || !v.isFocusableInTouchMode() || v.isFocused() || !v.requestFocus()) {
                            // Example: a view that is focusable in touch mode and not yet focused
                            // takes focus on the first tap, requestFocus returns true, and no
                            // click fires; the second tap clicks.
                            v.performClick();
                        }
                        v.setPressed(false);
                    } else {
                        // Moves, cancels and other actions are not consumed and leave the pressed
                        // state as it is.
                        return false;
                    }
                    return true;
                }
            });

            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts as a toggle: a controller that is not shown is shown, and a shown one
                    // is hidden only if PlayerView's hide-on-touch is enabled.
                    if (!controllerLayout.isShown()) {
                        playerView.showController();
                    } else if (playerView.getControllerHideOnTouch()) {
                        playerView.hideController();
                    }
                }
            });
        }

        landingButton = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_player_landing_button);
        backButton = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_player_back_button);
        thumbnailView = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_player_thumbnail);
        shadowView = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_player_shadow);
        loadingProgress = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_player_loading_progressbar);
        participatedCheck = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_player_participated_check);
        fullscreenButton = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_player_fullscreen_button);

        videoListener = new Player.Listener() {
            @Override
            public void onVideoSizeChanged(VideoSize size) {
                AspectRatioFrameLayout videoContentFrame = playerView.findViewById(PlayerIds.ViewIds.exo_content_frame);
                if (videoContentFrame != null) {
                    // The ratio is width times pixel aspect over height, so 1280x720 with a pixel
                    // ratio of 1 gives 1.78; a zero height falls back to 1.0 instead of dividing
                    // by zero.
                    videoContentFrame.setAspectRatio(size.height == 0?1.0F:size.width * size.pixelWidthHeightRatio / size.height);
                }
            }

            @Override
            public void onRenderedFirstFrame() {
                if (thumbnailView != null) {
                    // INVISIBLE rather than GONE keeps the thumbnail's space in the layout once
                    // video frames show.
                    thumbnailView.setVisibility(View.INVISIBLE);
                }
            }
        };

        playerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (keepScreenOn) {
                    // The screen stays on only while playback is wanted and not ended: a paused
                    // player gives false, and so does the ended state even with playWhenReady
                    // true.
                    playerView.setKeepScreenOn(playWhenReady && playbackState != ExoPlayer.STATE_ENDED);
                }
            }

            // The remaining callbacks are empty overrides and have no effect.
            @Override
            public void onPositionDiscontinuity(int reason) {}

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

            @Override
            public void onPlayerError(PlaybackException error) {}

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {}

            @Override
            public void onLoadingChanged(boolean isLoading) {}
        };

        timeBar = playerView.findViewById(PlayerIds.ViewIds.exo_progress);
        timeBarLayout = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_timebar_layout);
        rewardProgress = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_reward_progressbar);
        gotoButton = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_goto_button);
        replayButton = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_replay_button);
        playControlLayout = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_playcontrol_button_layout);
        playEndLayout = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_play_end_layout);
        descriptionText = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_description_text);
        timeLeftText = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_time_left_for_reward_text);
        incentiveCheck = playerView.findViewById(PlayerIds.ViewIds.buzz_exo_controller_incentive_check);
        // Called without a null check, so the layout must contain the reward progress bar or
        // construction fails.
        rewardProgress.setMax(1000);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Needs an attached player, because the player read from playerView is passed to
     * isPlaybackEnded, which reads its state. When playback has ended, this shows the end layout
     * and hides the controls, description and landing button; otherwise it does the reverse, with
     * the landing button gated by landingVisible.
     */
    public void updateState() {
        if (PlayerUtils.isPlaybackEnded((ExoPlayer)playerView.getPlayer())) {
            showPlayEnd();
            hidePlayControls();
            hideDescription();
            hideLandingButton();
        } else {
            hidePlayEnd();
            showPlayControls();
            showDescription();
            if (landingVisible) {
                showLandingButton();
            }
        }
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Attaching the same player again returns early, so its listeners are not added twice.
        if (playerView.getPlayer() == player) {
            return;
        }

        // Listeners are removed from the previous player before the swap, so callbacks from that
        // player stop updating this view.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().removeListener(videoListener);
            playerView.getPlayer().removeListener(playerListener);
        }

        playerView.setPlayer(player);
        if (player != null) {
            // The controller starts hidden for each newly attached player; passing null only
            // detaches.
            playerView.hideController();
            playerView.getPlayer().addListener(videoListener);
            playerView.getPlayer().addListener(playerListener);
        }
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    /**
     * Applies the flag at once with the same rule playerListener uses; turning it off, or having
     * no player, clears the screen-on flag.
     */
    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;

        Player player = playerView.getPlayer();
        if (keepScreenOn && player != null) {
            playerView.setKeepScreenOn(player.getPlayWhenReady() && player.getPlaybackState() != ExoPlayer.STATE_ENDED);
        } else {
            playerView.setKeepScreenOn(false);
        }
    }

    public void setBackButtonListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public void setLandingButtonListener(View.OnClickListener listener) {
        if (landingButton != null) {
            landingButton.setOnClickListener(listener);
        }
    }

    private void hideLandingButton() {
        if (landingButton != null) {
            landingButton.setVisibility(View.GONE);
        }
    }

    private void showLandingButton() {
        if (landingButton != null) {
            landingButton.setVisibility(View.VISIBLE);
        }
    }

    public void showShadow() {
        if (shadowView != null) {
            shadowView.setVisibility(View.VISIBLE);
        }
    }

    public void hideShadow() {
        if (shadowView != null) {
            shadowView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    public void showParticipatedCheck() {
        if (participatedCheck != null) {
            participatedCheck.setVisibility(View.VISIBLE);
        }
    }

    public void setFullscreenButtonListener(View.OnClickListener listener) {
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(listener);
        }
    }

    public void showFullscreenButton() {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFullscreenButton() {
        if (fullscreenButton != null) {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets visibility immediately and also records it for later updateState calls.
     */
    public void setLandingVisible(boolean vis) {
        this.landingVisible = vis;
        if (landingButton != null) {
            landingButton.setVisibility(vis ? View.VISIBLE:View.GONE);
        }
    }

    public View getView() {
        return playerView;
    }

    public void setResizeMode(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public void showController() {
        playerView.showController();
    }

    public void hideController() {
        playerView.hideController();
    }

    public void setUseController(boolean useController) {
        playerView.setUseController(useController);
    }

    public FrameLayout getOverlayFrameLayout() {
        return playerView.getOverlayFrameLayout();
    }

    /**
     * Hands one player from one controller to another: the new controller attaches first, then the
     * old one detaches. Each controller holds its own listener instances, so the detach removes
     * only the old controller's listeners. Passing the same controller on both sides does nothing,
     * and either side may be null.
     */
    public static void switchPlayer(SimpleExoPlayer player, AdPlayerController old, AdPlayerController _new) {
        if (old == _new) {
            return;
        }

        if (_new != null) {
            _new.setPlayer(player);
        }

        if (old != null) {
            old.setPlayer(null);
        }
    }

    public void setRewardProgress(int progress) {
        if (rewardProgress != null) {
            rewardProgress.setProgress(progress);
        }
    }

    public void setTimeLeftText(String text) {
        // Skips setText when the shown text already equals the new one; this match holds only when
        // getText returns an equal String. The text must be non-null.
        if (timeLeftText != null && !text.equals(timeLeftText.getText())) {
            timeLeftText.setText(text);
        }
    }

    public void showIncentiveCheck() {
        if (incentiveCheck != null) {
            incentiveCheck.setVisibility(View.VISIBLE);
        }
    }

    public void hideIncentiveCheck() {
        if (incentiveCheck != null) {
            // INVISIBLE keeps the check's space in the layout, unlike the GONE used for the shadow
            // and loading views.
            incentiveCheck.setVisibility(View.INVISIBLE);
        }
    }

    public void setGotoButtonListener(View.OnClickListener listener) {
        if (gotoButton != null) {
            gotoButton.setOnClickListener(listener);
        }
    }

    public void setReplayButtonListener(View.OnClickListener listener) {
        if (replayButton != null) {
            replayButton.setOnClickListener(listener);
        }
    }

    private void showPlayControls() {
        if (playControlLayout != null) {
            playControlLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The play controls and the end layout swap using INVISIBLE so each keeps its space; the
     * description uses GONE.
     */
    private void hidePlayControls() {
        if (playControlLayout != null) {
            playControlLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void showPlayEnd() {
        if (playEndLayout != null) {
            playEndLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayEnd() {
        if (playEndLayout != null) {
            playEndLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setDescription(String description) {
        // No null check here, so the layout must contain the description text view.
        descriptionText.setText(description);
    }

    private void showDescription() {
        if (descriptionText != null) {
            descriptionText.setVisibility(View.VISIBLE);
        }
    }

    private void hideDescription() {
        if (descriptionText != null) {
            descriptionText.setVisibility(View.GONE);
        }
    }

    public void showTimeLeftText() {
        if (timeLeftText != null) {
            timeLeftText.setVisibility(View.VISIBLE);
        }
    }

    public void hideTimeLeftText() {
        if (timeLeftText != null) {
            timeLeftText.setVisibility(View.GONE);
        }
    }

    /**
     * Colours only the custom controller layout and does nothing when that layout is absent.
     */
    public void setBackgroundColor(int color) {
        if (controllerLayout != null) {
            controllerLayout.setBackgroundColor(color);
        }
    }
}
