/*
 * Plays one campaign's video ad through an ExoPlayer and ties it to a swappable AdPlayerController
 * view, ad-click loading through AdClickHandler, audio focus, call state and reward progress.
 * preparePlayer builds the player and media source, but the source reaches the player only on the
 * first play request, after click info is loaded if missing. play and pause only flip
 * playWhenReady; the player listener reacts by taking or dropping audio focus, call-state watching
 * and the 100 ms progress loop. The progress loop verifies playback once the minimum watch time is
 * reached. setView must come before preparePlayer, and release ends the player's use.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import com.zenvitec.player.AdPlayerController;
import com.zenvitec.player.PlayerUtils;
import com.zenvitec.player.VideoCacheFactory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;

import org.json.JSONObject;

/**
 * 광고 플레이어의 모든 기능(로딩, 재생, PlayerView연동)을 총괄하는 Controller
 */
class PlayerController {
    final static String TAG = "com.zenvitec.locker.y";

    /**
     * Scale of the reward progress bar: 0 is empty and PROGRESS_MAX is full.
     */
    private final int PROGRESS_MAX = 1000;

    /**
     * Minimum and maximum buffered media, in milliseconds, handed to DefaultLoadControl in
     * createPlayer.
     */
    private final int MIN_BUFFER_MS = 5000;
    private final int MAX_BUFFER_MS = 10000;

    /**
     * Autoplay policy codes read by shouldAutoPlay; any other value, including 0, follows the
     * Wi-Fi-only rule.
     */
    private final int MODE_NEVER = 1;
    private final int MODE_ALWAYS = 2;
    private final int MODE_WIFI_ONLY = 3;

    /**
     * Each handler is non-null only while its loop runs; the start methods test for null so a
     * second start does not post a second loop.
     */
    private Handler progressHandler = null;
    private Handler callStateHandler = null;

    private BaseCampaign campaign = null;
    private SimpleExoPlayer player;
    private AdPlayerController view;
    private MediaSource mediaSource;

    /**
     * Last playWhenReady and playback state seen by the listener, kept so that it can act only on
     * changes.
     */
    private boolean wasPlaying = false;
    private int playbackState = ExoPlayer.STATE_IDLE;
    /**
     * Seconds timestamp when buffering began, or 0 when not buffering; used to detect a stall
     * longer than 3 seconds.
     */
    private int stallStartTime = 0;
    private AdClickHandler adLoader;

    /**
     * 통화 상태 변화를 감지하여 재생을 일시정지함.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        // Registered on play and unregistered on pause and release through
        // DeviceUtils.listenPhoneState.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            handleCallState(state);
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * 다른 앱에서 AudioManager.requestAudioFocus() 가 호출될 경우 해당 콜백이 호출됨. 특정 상황(통화 등)에 대해 기본 대응
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            //이미 음소거가 되어있는 상태라면 패스(혼자 음소거되었다가 다시 볼륨이 올라갈 수 있음)
            if (PlayerUtils.isMuted(player)) {
                return;
            }

            // Full and transient loss both only pause; regaining focus restores the volume but
            // does not resume playback.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                pause();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause();

            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                //볼륨 낮추기
                player.setVolume(0.5f);

            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                //볼륨 복원
                player.setVolume(1f);
            }
        }
    };

    /**
     * 임시방편으로 0.5초마다 CallState를 polling(view가 null이 될때까지)
     */
    private final Runnable callStateChecker = new Runnable() {

        @Override
        public void run() {
            // Returning without re-posting ends the polling loop once the view is detached.
            if (view == null) {
                return;
            }

            TelephonyManager telManager = (TelephonyManager) view.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            int state = telManager.getCallState();
            handleCallState(state);
            // stopCallStateMonitor nulls the handler, so a run already in progress does not re-arm
            // the loop.
            if (callStateHandler != null) {
                callStateHandler.postDelayed(callStateChecker, 500);
            }
        }
    };

    /**
     * Callstate 변화를 감지해서 그에 따른 대응처리. RECEIVED, DIALED 발생시 미디어 일시정지 등
     */
    private void handleCallState(int state) {
        // Ringing and an active call pause playback; going back to idle does not resume it.
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                pause();
                break;
            case TelephonyManager.CALL_STATE_IDLE:
            default:
                break;
        }
    }

    /**
     * 인자로 입력받은 campaign을 위한 player controller를 생성
     */
    PlayerController(BaseCampaign campaign) {
        this.campaign = campaign;
        this.adLoader = new AdClickHandler(campaign);
    }

    /**
     * autoplay and callback pass straight to AdClickHandler.performClick; prepareAndPlay passes
     * true, and a click from the item passes false.
     */
    void loadAd(final Context context, final boolean autoplay, final AdClickHandler.ClickCallback callback) {
        this.adLoader.performClick(context, autoplay, callback);
    }

    boolean isReady() {
        return adLoader.isVisibleFinal();
    }

    String getClickUrl() {
        return adLoader.getLandingUrl();
    }

    boolean isLoaded() {
        return adLoader.hasClickInfo();
    }


    /**
     * 플레이어 생성을 위한 유틸 메소드
     */

    private SimpleExoPlayer createPlayer(Context context) {
        // The load control keeps between MIN_BUFFER_MS and MAX_BUFFER_MS of media buffered, with
        // the library's default thresholds for starting and resuming playback.
        final DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        final DefaultAllocator allocator = new DefaultAllocator(true, 16646144);
        final DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(MIN_BUFFER_MS, MAX_BUFFER_MS, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS).build();
        return new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
    }

    /**
     * 생성될때는 UI가 없으므로 View는 생성시 널. 이후에 필요시마다 갈아끼운다. (홈, 차단화면, 랜딩화면 등
     * AdPlayerController클래스 참조)
     */
    void setView(AdPlayerController view) {
        this.view = view;
    }

    AdPlayerController getView() {
        return this.view;
    }

    SimpleExoPlayer getPlayer() {
        return this.player;
    }

    /**
     * Builds a new player on each call and sets its volume (0 when muted), but does not prepare
     * it; prepareAndPlay hands over the media source on the first play.
     */
    void preparePlayer(final Context context, String url, boolean isMuted) {
        Logger.d(TAG, "initializePlayer");
        player = createPlayer(context);
        player.setVolume(isMuted ? 0f : 1f);

        // May be null for an unsupported URL type, which makes canPlay false and shows a toast on
        // a play request.
        mediaSource = createMediaSource(context, url);

        player.addListener(new Player.Listener() {

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Logger.d(TAG, "onPlayerError : " + error.getMessage());
                // Without a network connection the toast asks the user to retry; otherwise it
                // reports a general playback failure.
                if (!DeviceUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, LocalizedStrings.getLocalized("network_error_cannot_play_retry"), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, LocalizedStrings.getLocalized("player_error_cannot_play"), Toast.LENGTH_SHORT).show();
                }

                pause();
                if (view != null) {
                    view.hideLoading();
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Release nulls the player, and a late callback must not touch it.
                if (player == null) {
                    return;
                }
                // Runs only when play/pause flips. Example: buffering began at second 100 and play
                // flips at second 104, which is past 103, so the player seeks 1 ms back to restart
                // loading from the same spot.
                if (playWhenReady != wasPlaying) {
                    if (stallStartTime > 0 && DeviceUtils.currentTimeSeconds() > (stallStartTime + 3)) {
                        //3초이상 스트림이 중단됨. 화면에 알림
                        if (!playWhenReady) {
                            Toast.makeText(context, LocalizedStrings.getLocalized("player_error_cannot_play"), Toast.LENGTH_SHORT).show();
                        }
                        long seekPos = player.getCurrentPosition();
                        seekPos -= 1;//1ms 전으로
                        player.seekTo(seekPos);
                    }
                    // On pause, the elapsed play time is reported, and the focus, progress and
                    // call-state work started on play is taken down.
                    if (!playWhenReady) {
                        abandonAudioFocus(context);
                        adLoader.trackPlayTime(player.getCurrentPosition());
                        stopProgressUpdates();
                        stopCallStateMonitor();
                        // A RuntimeException from unregistering is only printed, so pausing still
                        // completes.
                        try {
                            DeviceUtils.listenPhoneState(context, phoneStateListener, PhoneStateListener.LISTEN_NONE);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    } else {
                        requestAudioFocus(context);
                        try {
                            // If the listener cannot be registered, polling every 500 ms replaces
                            // it.
                            DeviceUtils.listenPhoneState(context, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                        } catch (RuntimeException e) {
                            startCallStateMonitor();
                        }
                        startProgressUpdates();

                        // The media source is prepared lazily on the first play request, which may
                        // first need the click info loaded through the ad loader. The play button
                        // prepares the player before playing, which ends it at once while it holds
                        // no media, so a player without media is handed the source too.
                        if (player.getPlaybackState() == ExoPlayer.STATE_IDLE || player.getMediaItemCount() == 0) {
                            prepareAndPlay(context);
                        }
                    }
                }
                // Records when buffering starts and clears it on any other state; reaching the end
                // also reports play time.
                if (playbackState != PlayerController.this.playbackState) {
                    if (PlayerUtils.isPlaybackEnded(player)) {
                        adLoader.trackPlayTime(player.getCurrentPosition());
                    }
                    if (playbackState == ExoPlayer.STATE_BUFFERING) {
                        stallStartTime = DeviceUtils.currentTimeSeconds();
                    } else {
                        stallStartTime = 0;
                    }
                }

                // updateUi still sees the old wasPlaying here, which is how it detects the move
                // from paused to playing.
                updateUi();
                wasPlaying = playWhenReady;
                PlayerController.this.playbackState = playbackState;

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }
        });
        // Requires a view to be set beforehand; it is dereferenced without a null check.
        view.setPlayer(player);
    }

    /**
     * 화면에 보여질 경우 UI업데이트, 재생정책(autoplay)에 따라 비디오 재생 및 로딩 체크 등
     */
    void requestPlayback(final Context context, int autoPlay) {
        // Called when the view is shown; it either starts playback, shows the controls, or
        // disables the controls when playback is not allowed.
        updateUi();
        if (!canPlay(context)) {
            view.setUseController(false);
            // A flagged campaign without click info shows the already-participated mark instead of
            // controls.
            if (!adLoader.hasClickInfo() && campaign.isFlagged()) {
                view.showParticipatedCheck();
            }
            return;
        }

        if (shouldAutoPlay(context, autoPlay)) {
            play();

        } else {
            view.showController();
        }
    }

    /**
     * Playable only with a media source, a network connection, and either loaded click info or a
     * campaign that is not flagged. For example, a flagged campaign whose click info is missing
     * cannot play.
     */
    boolean canPlay(Context context) {
        if (mediaSource == null) {
            return false;
        } else if (!DeviceUtils.isNetworkConnected(context)) {
            return false;
        } else if (adLoader.hasClickInfo() || !campaign.isFlagged()) {
            return true;
        }
        return false;
    }

    /**
     * 재생할 수 없는 이유를 토스트로 알림
     */
    void showPlaybackError(Context context) {
        // Checks the same conditions in the same order as canPlay and shows the first failing
        // reason; nothing is shown when all pass.
        if (mediaSource == null) {
            Toast.makeText(context, LocalizedStrings.getLocalized("network_error_cannot_play"), Toast.LENGTH_SHORT).show();
        } else if (!DeviceUtils.isNetworkConnected(context)) {
            Toast.makeText(context, LocalizedStrings.getLocalized("network_error_not_connected"), Toast.LENGTH_SHORT).show();
        } else if (!adLoader.hasClickInfo() && campaign.isFlagged()) {
            Toast.makeText(context, LocalizedStrings.getLocalized("already_participated"), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Autoplay is considered only while the stored state is STATE_IDLE, so a player that has
     * already started is not restarted. Example: with policy 3 on a cellular network it returns
     * false.
     */
    private boolean shouldAutoPlay(Context context, int autoPlayPolicy) {
        switch (autoPlayPolicy) {
            case MODE_NEVER:
                return false;
            case MODE_ALWAYS:
                return DeviceUtils.isScreenOn(context) && playbackState == ExoPlayer.STATE_IDLE;
            case MODE_WIFI_ONLY:
            default:
                return (DeviceUtils.isScreenOn(context) && DeviceUtils.getNetworkTypeName(context).equals("wifi")) && playbackState == ExoPlayer.STATE_IDLE;
        }
    }

    /**
     * With click info present, the source is prepared at once. Otherwise click info is loaded
     * first and the source is prepared in onSuccess; the loading indicator is hidden in
     * onFinished.
     */
    private void prepareAndPlay(final Context context) {
        if (mediaSource == null) {
            Toast.makeText(context, LocalizedStrings.getLocalized("network_error_cannot_play"), Toast.LENGTH_SHORT).show();
            pause();
            return;
        }
        if (adLoader.hasClickInfo()) {
            player.prepare(mediaSource);
        } else {
            if (view != null) {
                view.showLoading();
            }
            loadAd(context, true, new AdClickHandler.ClickCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // The player may have been released while the request was running.
                    if (player != null) {
                        player.prepare(mediaSource);
                    }
                    if (view != null) {
                        view.setGotoButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openUrl(getClickUrl());
                            }
                        });
                        view.setReplayButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                replay();
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // 코드 -1 은 별다른 처리 없이 무시
                    if (code == -1) {
                        return;
                    }

                    // Uses the server message when present, otherwise a generic retry message.
                    String errorMessage = DeviceUtils.isNullOrEmpty(message) ? LocalizedStrings.getLocalized("network_error_cannot_play_retry") : message;

                    Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                    pause();
                }

                @Override
                public void onFinished() {
                    if (view != null) {
                        view.hideLoading();
                    }
                }
            });
        }
    }

    private void startCallStateMonitor() {
        if (callStateHandler == null) {
            callStateHandler = new Handler();
            callStateHandler.post(callStateChecker);
        }
    }

    private void stopCallStateMonitor() {
        if (callStateHandler != null) {
            callStateHandler.removeCallbacksAndMessages(null);
            callStateHandler = null;
        }
    }

    private void startProgressUpdates() {
        if (progressHandler == null) {
            progressHandler = new Handler();
            progressHandler.post(progressUpdater);
        }
    }

    private void stopProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    /**
     * Ticks every 100 ms while playing. It stops for good once the campaign is flagged or the
     * minimum watch time is reached; in the second case play time is reported and playback
     * verification is sent.
     */
    private final Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            updateProgress();
            if (campaign.isFlagged()) {
                stopProgressUpdates();
                return;
            }
            if (isPlaybackFinished()) {
                adLoader.trackPlayTime(player.getCurrentPosition());
                adLoader.verifyPlayback(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A verified campaign is flagged by the campaign manager and removed
                        // from the pool.
                        LockerManager.getInstance().getCampaignManager().notifyPointsUpdated(campaign);
                        LockerManager.getInstance().removeCampaignById(campaign.getId());
                        updateUi();
                    }

                    @Override
                    public void onError(int code) {
                        // Refreshes the view after a failure, and the toast appears only if a view
                        // is still attached.
                        updateUi();
                        if (view != null) {
                            Toast.makeText(view.getContext(), LocalizedStrings.getLocalized("network_error_participate_failed"), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Stopping here means verification is requested once per run of the loop; replay
                // starts a new run.
                stopProgressUpdates();
            } else {
                if (progressHandler != null) {
                    progressHandler.postDelayed(progressUpdater, 100);
                }
            }
        }
    };

    /**
     * A flagged campaign shows a full bar and the check mark; otherwise the bar and remaining time
     * come from the ad's minimum watch time.
     */
    private void updateProgress() {
        if (player == null || view == null) {
            return;
        }
        if (campaign.isFlagged()) {
            view.setRewardProgress(PROGRESS_MAX);
            view.showIncentiveCheck();
            view.hideTimeLeftText();
            return;
        }
        // The bar fills one second early. Example: with a minimum of 15, totalDuration is 14, so
        // at 7000 ms progress = 7000/14000*1000 = 500, and it is capped at 1000 from 14000 ms on.
        int totalDuration = adLoader.getMinimumTime() - 1;

        // A minimum of 1 or less gives no positive span, so the bar and timer are hidden.
        if (totalDuration <= 0) {
            view.setRewardProgress(0);
            view.hideIncentiveCheck();
            view.hideTimeLeftText();
        } else {
            long position = player.getCurrentPosition();
            float progress = (position / (float) (totalDuration * 1000)) * PROGRESS_MAX;
            if (progress > PROGRESS_MAX) {
                progress = PROGRESS_MAX;
            }
            view.setRewardProgress((int) progress);

            // Uses the full minimum and whole elapsed seconds: at 7000 ms with a minimum of 15, 8
            // seconds remain and show as "00:08".
            long timeLeft = adLoader.getMinimumTime() - (position / 1000);
            if (timeLeft < 0) {
                timeLeft = 0;
            }
            String timeLeftTxt = DateUtils.formatElapsedTime(timeLeft);

            view.hideIncentiveCheck();
            view.showTimeLeftText();

            view.setTimeLeftText(timeLeftTxt);
        }
    }

    /**
     * 재생 위치가 최소 시청 시간에 도달했는지 확인
     */
    private boolean isPlaybackFinished() {
        // Rounding up counts a started second: at 14001 ms, ceil gives 15, which meets a minimum
        // of 15.
        if (player == null || adLoader.getMinimumTime() <= 0) {
            return false;
        }
        return (long) Math.ceil(player.getCurrentPosition() / 1000f) >= adLoader.getMinimumTime();
    }

    /**
     * Pauses before landing so the video does not keep playing behind the opened page.
     */
    void openUrl(String clickUrl) {
        pause();
        LockerManager.getInstance().landingWithPackage(clickUrl, campaign.getPreferredBrowser());
    }

    /**
     * 컨트롤러가 새로운 뷰를 제어하도록 시킴. 이때 기존에 보여지고 있던 재생 상태를 그대로 유지시킴.
     */
    void switchView(AdPlayerController newView) {
        // Without a player there is nothing to move, and switching to the current view would do no
        // work.
        if (player == null) {
            return;
        }

        if (this.view == newView) {
            return;
        }
        AdPlayerController.switchPlayer(player, this.view, newView);

        this.view = newView;
        updateUi();
    }

    /**
     * Restarts from the beginning and resumes the progress loop that stopped when the minimum time
     * was reached.
     */
    void replay() {
        if (player != null) {
            player.seekTo(0L);
            player.setPlayWhenReady(true);
            startProgressUpdates();
        }
    }

    /**
     * Play time is reported before the player is released, while its position is still readable;
     * the loops, call listener and audio focus are dropped next. Nulling the player makes later
     * play, pause and replay calls do nothing.
     */
    void release() {
        if (player == null) {
            return;
        }

        Logger.d(TAG, "releasePlayer");
        adLoader.trackPlayTime(player.getCurrentPosition());
        stopProgressUpdates();
        stopCallStateMonitor();

        // A view detached before release leaves no context of its own, so the app's is used.
        Context context = LockerManager.getInstance().getContext();
        try {
            DeviceUtils.listenPhoneState(context, phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        abandonAudioFocus(context);
        player.release();
        player = null;
    }

    /**
     * 플레이어 UI 갱신
     */
    private void updateUi() {
        // Needs both a view and a player; before preparePlayer or after release it does nothing.
        if (view != null && player != null) {
            updateProgress();
            view.updateState();

            if (campaign.isFlagged()) {
                view.setDescription(LocalizedStrings.getLocalized("participate_completed"));
            }

            // The controller is hidden only on the move from paused to playing; while paused it
            // stays visible.
            if (!wasPlaying && player.getPlayWhenReady()) {
                view.hideController();
            } else if (!player.getPlayWhenReady()) {
                view.showController();
            }

            // The loading indicator tracks buffering alone.
            if (player.getPlaybackState() == ExoPlayer.STATE_BUFFERING) {
                view.showLoading();
            } else {
                view.hideLoading();
            }

        }
    }

    /**
     * HLS URLs stream directly, and progressive files (TYPE_OTHER) are read through a cache; other
     * types return null.
     */
    private MediaSource createMediaSource(Context context, String url) {
        final Uri uri = Uri.parse(url);

        final DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context);
        final String userAgent = Util.getUserAgent(context, context.getPackageName());
        final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, userAgent, bandwidthMeter);

        final int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                CacheDataSource.Factory cache = VideoCacheFactory.createCache(context, dataSourceFactory, true);
                return new ProgressiveMediaSource.Factory(cache,
                        new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
            default:
                return null;
        }
    }

    /**
     * Only flips playWhenReady; the listener in preparePlayer performs the side effects.
     */
    void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Acts only if the given view is the current one, so a stale view cannot detach a newer one.
     */
    void detachView(AdPlayerController itemView) {
        if (view == itemView) {
            view.setPlayer(null);
            setView(null);
        }
    }

    // ================== AudioFocus 처리 ========================================

    private void requestAudioFocus(Context context) {
        // A muted or released player does not take audio focus.
        if (player == null || PlayerUtils.isMuted(player)) {
            return;
        }

        final AudioManager amgr = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        amgr.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    private void abandonAudioFocus(Context context) {
        final AudioManager amgr = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        amgr.abandonAudioFocus(audioFocusListener);
    }

}
