/*
 * Gathers generated resource ids under fixed names: ViewIds holds views inside the player layout
 * and AdLayoutIds holds layouts. AdPlayerController inflates ad_player_view and looks up its child
 * views through these names, so any id changed in a layout must be matched here.
 */
package com.zenvitec.player;

public final class PlayerIds {
    /**
     * Each field copies an R.id value; looking up an id that the inflated layout lacks returns
     * null, and most AdPlayerController calls tolerate that.
     */
    public static final class ViewIds {
        /**
         * exo_content_frame is the AspectRatioFrameLayout whose ratio AdPlayerController sets on
         * each video size change.
         */
        public static final int exo_content_frame = R.id.exo_content_frame;
        public static final int exo_shutter = R.id.exo_shutter;
        public static final int exo_subtitles = R.id.exo_subtitles;
        public static final int exo_artwork = R.id.exo_artwork;
        public static final int surface_view = R.id.surface_view;
        public static final int texture_view = R.id.texture_view;
        public static final int exo_controller_placeholder = R.id.exo_controller_placeholder;
        public static final int exo_overlay = R.id.exo_overlay;

        public static final int fit = R.id.fit;
        public static final int fixed_width = R.id.fixed_width;
        public static final int fixed_height = R.id.fixed_height;
        public static final int fill = R.id.fill;
        public static final int none = R.id.none;

        /**
         * These views are looked up once in the AdPlayerController constructor and are then shown,
         * hidden or given click listeners.
         */
        public static final int buzz_exo_player_shadow = R.id.buzz_exo_player_shadow;
        public static final int buzz_exo_player_loading_progressbar = R.id.buzz_exo_player_loading_progressbar;
        public static final int buzz_exo_player_participated_check = R.id.buzz_exo_player_participated_check;
        public static final int buzz_exo_player_thumbnail = R.id.buzz_exo_player_thumbnail;
        public static final int buzz_exo_player_landing_button = R.id.buzz_exo_player_landing_button;
        public static final int buzz_exo_player_fullscreen_button = R.id.buzz_exo_player_fullscreen_button;
        public static final int buzz_exo_player_back_button = R.id.buzz_exo_player_back_button;

        /**
         * These are views inside the custom controller; whether buzz_exo_controller_layout is
         * found decides if AdPlayerController installs its tap toggle.
         */
        public static final int buzz_exo_controller_timebar_layout = R.id.buzz_exo_controller_timebar_layout;
        /**
         * exo_progress must inflate as a TouchLockTimeBar, the type of the field it is assigned
         * to.
         */
        public static final int exo_progress = R.id.exo_progress;
        public static final int buzz_exo_controller_layout = R.id.buzz_exo_controller_layout;
        public static final int buzz_exo_controller_playcontrol_button_layout = R.id.buzz_exo_controller_playcontrol_button_layout;
        public static final int buzz_exo_controller_play_end_layout = R.id.buzz_exo_controller_play_end_layout;
        public static final int buzz_exo_controller_description_text = R.id.buzz_exo_controller_description_text;
        public static final int buzz_exo_controller_incentive_check = R.id.buzz_exo_controller_incentive_check;
        public static final int buzz_exo_controller_goto_button = R.id.buzz_exo_controller_goto_button;
        public static final int buzz_exo_controller_replay_button = R.id.buzz_exo_controller_replay_button;
        public static final int buzz_exo_controller_time_left_for_reward_text = R.id.buzz_exo_controller_time_left_for_reward_text;
        /**
         * reward_progressbar and description_text are used without null checks, so the ad layout
         * must contain both.
         */
        public static final int buzz_exo_controller_reward_progressbar = R.id.buzz_exo_controller_reward_progressbar;
    }

    public final static class AdLayoutIds {
        /**
         * ad_player_view must have a PlayerView at its root, since AdPlayerController casts the
         * inflated view to one.
         */
        public static final int ad_player_view = R.layout.ad_player_view;
        public static final int exo_playback_control_view = R.layout.exo_playback_control_view;
        public static final int exo_simple_player_view = R.layout.exo_simple_player_view;
        public static final int ad_exo_playback_control_view = R.layout.ad_exo_playback_control_view;
        public static final int ad_exo_simple_player_view = R.layout.ad_exo_simple_player_view;
    }
}
