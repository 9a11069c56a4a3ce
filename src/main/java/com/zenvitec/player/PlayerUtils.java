/*
 * Static player checks: isPlaybackEnded needs both the ended state and a position at or past the
 * duration, and isMuted means the volume is exactly zero.
 */
package com.zenvitec.player;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerUtils {
    public static boolean isPlaybackEnded(ExoPlayer player) {
        return player.getPlaybackState() == ExoPlayer.STATE_ENDED && player.getCurrentPosition() >= player.getDuration();
    }

    public static boolean isMuted(SimpleExoPlayer player) {
        return player.getVolume() == 0f;
    }
}
