/*
 * Drives a lock-screen activity that pages through display campaigns. It loads the list from the
 * campaign manager, tracks which campaign is current, records one impression per campaign id per
 * load, and turns landing or unlock actions into finishing the activity. The pager adapter builds
 * pages through createView, which records each campaign by pager position, so lifecycle calls
 * activate, deactivate or reset only creatives that currently have a view. Reloads come from an
 * hourly timer, a global broadcast and local broadcasts. While the activity is resumed, a reload
 * is held in pendingUpdate and runs later on a screen-off pause. When the pool yields nothing, one
 * campaign from createCampaign fills the list and campaignPoolEmpty changes impression and landing
 * behaviour.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LockerController {

    private static final String TAG = "com.zenvitec.locker.e";
    private Activity activity;
    private LockerEventListener eventListener;
    /**
     * The list the pager shows; reloadCampaigns replaces this field, so the adapter always reads
     * the latest list. After any reload or removal it holds at least one entry.
     */
    private ArrayList<BaseCampaign> campaigns = new ArrayList<>();
    /**
     * Holds only campaigns whose page view currently exists, keyed by pager position; createView
     * adds, destroyView and releaseViews remove, and lifecycle loops walk just these entries.
     */
    private SparseArray<BaseCampaign> campaignsByPosition = new SparseArray<>();
    /**
     * Index into campaigns of currentCampaign, set only through selectPosition.
     */
    private int currentIndex;
    private BaseCampaign currentCampaign;
    /**
     * True while the list holds only the createCampaign entry: impressions are skipped, landing
     * becomes unlock, and a pool-changed broadcast reloads once the manager has campaigns.
     */
    private boolean campaignPoolEmpty = false;
    private HourlyTimer updateTimer;
    private BroadcastReceiver lockScreenReceiver;
    private BroadcastReceiver campaignReceiver;
    private boolean resumed = false;
    /**
     * A reload requested while resumed, run later by onPause when the screen is off.
     */
    private boolean pendingUpdate = false;
    private boolean destroyed = false;
    /**
     * Set by landCampaignWithCallback so the pause caused by landing passes true to deactivate;
     * onPause or a failed landing clears it.
     */
    private boolean landingInProgress = false;
    /**
     * Snapshot of the current campaign's points at the last selection or refresh; onResume
     * compares it with the live values to decide whether to notify the listener.
     */
    private int landingPoints = 0;
    private int unlockPoints = 0;

    /**
     * When false, reloadCampaigns skips the manager, so the list gets only the createCampaign
     * entry.
     */
    private boolean poolEnabled = true;
    private boolean poolFilter = false;

    /**
     * Ids already counted since the last reload, so paging back to a campaign records no second
     * impression; saveImpressions writes them out when the locker finishes.
     */
    private Set<Integer> impressionIds = new HashSet<>();

    public void setPoolFilter(boolean poolFilter) {
        this.poolFilter = poolFilter;
    }

    /**
     * Optional; recordImpression calls it only when non-null.
     */
    private CampaignSelectListener impressionListener;

    public interface CampaignSelectListener {
        void onCampaignSelected(BaseCampaign campaign);
    }

    /**
     * onCampaignListChanged receives true after a full reload and false after a removal.
     */
    public interface LockerEventListener {
        void onCampaignListChanged(boolean initial);

        void onCurrentCampaignChanged(BaseCampaign campaign);

        void onClick(BaseCampaign campaign);

        void onImpression(BaseCampaign campaign);
    }

    public class CampaignPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return campaigns.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            BaseCampaign campaign = campaigns.get(position);
            View v = createView(position, campaign);

            collection.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            destroyView(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on a data change, so no
            // page keeps showing a campaign from an older list or position.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public LockerController(Activity activity, LockerEventListener eventListener) {
        this.activity = activity;
        this.eventListener = eventListener;

        // Ticks reload only when a list was already loaded, so before the first load a tick does
        // nothing; while resumed the reload is deferred.
        updateTimer = new HourlyTimer(new HourlyTimer.TickListener() {
            @Override
            public void onTick() {
                Logger.debug(TAG, "update campaigns on Time");
                if (!campaigns.isEmpty()) {
                    requestUpdate();
                }
            }
        });
        // The timer runs from construction until onDestroy stops it.
        updateTimer.start();
    }

    public void setupWindow() {
        // The flags let the activity appear over the keyguard; requestWindowFeature must run
        // before the content view is set, so setupWindow has to be called first in onCreate.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Registers a global receiver for the lock-screen update action and a local one for pool and
     * points changes; onDestroy unregisters whichever was set.
     */
    public void registerReceivers() {
        lockScreenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug(TAG, "onReceive " + intent.getAction());
                if (intent.getAction().equals("com.zenvitec.locker.action.ACTION_UPDATE_LOCK_SCREEN")) {
                    requestUpdate();
                }
            }
        };

        activity.registerReceiver(lockScreenReceiver, new IntentFilter("com.zenvitec.locker.action.ACTION_UPDATE_LOCK_SCREEN"));

        campaignReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts arriving while the activity finishes are ignored.
                if (activity.isFinishing()) {
                    return;
                }
                if (intent.getAction().equals("com.zenvitec.locker.action.ACTION_UPDATE_CAMPAIGN_POINTS")) {
                    int campaignId = intent.getIntExtra("campaign_id", -1);
                    // Only the current campaign's points are refreshed; a missing extra reads as
                    // -1.
                    if (campaignId == getCurrentCampaign().getId()) {
                        refreshPoints();
                    }

                } else if (intent.getAction().equals("com.zenvitec.locker.action.ACTION_CAMPAIGN_POOL_CHANGED")) {
                    // In the empty state any pool change reloads as soon as the manager reports at
                    // least one campaign.
                    if (campaignPoolEmpty) {
                        if (LockerManager.getInstance().getCampaignManager().getCampaignCount() > 0) {
                            reloadCampaigns();
                        }
                    } else {
                        // Otherwise a reload happens only if an updated id belongs to a campaign
                        // with a live page; e.g. updated [7, 9] with pages holding 3 and 9
                        // reloads, while [7] does not.
                        ArrayList<Integer> campaignIds = intent.getIntegerArrayListExtra("updated_campaign_ids");
                        if (campaignIds != null && !campaignIds.isEmpty()) {
                            Set<Integer> updated = new HashSet<>(campaignIds);
                            Logger.debug(TAG, "updated : " + updated.toString());
                            boolean needToReload = false;
                            for (int i = 0; i < campaignsByPosition.size(); i++) {
                                if (updated.contains(campaignsByPosition.valueAt(i).getId())) {
                                    needToReload = true;
                                    break;
                                }
                            }

                            if (needToReload) {
                                reloadCampaigns();
                            }
                        }
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvitec.locker.action.ACTION_CAMPAIGN_POOL_CHANGED");
        intentFilter.addAction("com.zenvitec.locker.action.ACTION_UPDATE_CAMPAIGN_POINTS");
        LocalBroadcastManager.getInstance(activity).registerReceiver(campaignReceiver, intentFilter);
    }

    public void refreshIfEmpty() {
        if (campaigns.isEmpty()) {
            reloadCampaigns();
        }
    }

    /**
     * A need_update extra asks for a reload that runs at once when not resumed and otherwise waits
     * in pendingUpdate; bypassUpdate makes this call ignore the extra once after onPause already
     * reloaded, then is cleared.
     */
    public void handleIntent(Intent intent) {
        pendingUpdate = (intent.getBooleanExtra("need_update", false) && !bypassUpdate);

        if (pendingUpdate && !resumed) {
            pendingUpdate = false;
            reloadCampaigns();
        }

        bypassUpdate = false;
    }

    /**
     * Assumes a load already set currentCampaign. With the screen on it activates live creatives,
     * records the impression, reports a first display at index 0 and notifies when points differ
     * from the snapshot, e.g. snapshot 10/5 and campaign now 15/5; the snapshot itself is not
     * updated here.
     */
    public void onResume() {
        if (DeviceUtils.isScreenOn(activity)) {
            startViews();

            recordImpression();
            if (currentIndex == 0) {
                LockerManager.getInstance().getCampaignManager().onDisplayFirst(currentCampaign);
            }
            if (landingPoints != currentCampaign.getLandingPoints() || unlockPoints != currentCampaign.getUnlockPoints()) {
                eventListener.onCurrentCampaignChanged(currentCampaign);
            }
        }
        // Set whether or not the screen is on, so later createView calls activate new pages and
        // requestUpdate defers reloads.
        resumed = true;

        if (LockerManager.getInstance().isHourChanged()) {
            Logger.debug(TAG, "an hour passed");
            onHourPassed();
        }

        // Runs on every resume, after any hourly init.
        updateBasePoints();
    }

    void startViews() {
        for (int i = 0; i < campaignsByPosition.size(); i++) {
            campaignsByPosition.valueAt(i).getCreative().activate();
        }
    }

    /**
     * Resets every live creative and forgets all positions; used before a reload and on destroy.
     */
    void releaseViews() {
        for (int i = 0; i < campaignsByPosition.size(); i++) {
            campaignsByPosition.valueAt(i).getCreative().reset();
        }

        campaignsByPosition.clear();
    }

    public void onPause() {
        resumed = false;
        for (int i = 0; i < campaignsByPosition.size(); i++) {
            // Creatives learn whether this pause came from a landing; the flag is cleared right
            // after, so it applies to this pause only.
            campaignsByPosition.valueAt(i).getCreative().deactivate(landingInProgress);
        }
        landingInProgress = false;

        // A deferred reload runs here only if finishLocker has not run and the screen is off;
        // bypassUpdate then stops the next handleIntent from reloading the fresh list again.
        if (pendingUpdate && !destroyed) {
            if (!DeviceUtils.isScreenOn(activity)) {
                pendingUpdate = false;

                bypassUpdate = true;
                reloadCampaigns();
            }
        }
    }

    public void onDestroy() {
        updateTimer.stop();
        if (lockScreenReceiver != null) {
            activity.unregisterReceiver(lockScreenReceiver);
        }
        if (campaignReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(campaignReceiver);
        }
        releaseViews();
    }

    private void recordImpression() {
        if (campaignPoolEmpty) {
            return;
        }
        // onStart and the select listener run on every display, duplicates included; only the
        // steps below are limited to once per id.
        currentCampaign.getCreative().onStart(activity);
        if (impressionListener != null) {
            impressionListener.onCampaignSelected(currentCampaign);
        }
        if (impressionIds.contains(currentCampaign.getId())) {
            Logger.debug(TAG, String.format("duplicated impression : %d", currentCampaign.getId()));
            return;
        }

        // The steps below run only on the first display of an id since the last reload; e.g.
        // paging A, B, A records A once.
        currentCampaign.getCreative().onResume();

        Logger.info(TAG, String.format("onImpression %s", currentCampaign.toString()));
        impressionIds.add(currentCampaign.getId());
        LockerManager.getInstance().getCampaignManager().recordImpression(currentCampaign);
        eventListener.onImpression(currentCampaign);
    }

    public interface LandingCallback {
        // landing point 받은 경우
        void onReceived(int landingPoints);

        // landing point 받지 못한 경우
        void onError();
    }

    /**
     * Returns false with no current campaign, or when the creative is not reusable, though
     * tracking is already sent in that case. Callback methods run only when landing points are
     * above zero, so with zero points neither is called.
     */
    private boolean performLanding(boolean finish, LandingCallback callback) {
        if (currentCampaign == null) {
            return false;
        }

        LockerManager.getInstance().getCampaignManager().sendCampaignTracking(currentCampaign);
        if (!currentCampaign.getCreative().isReusable()) {
            return false;
        }

        currentCampaign.getCreative().onClick(activity, currentCampaign);

        // Action points are excluded from this amount.
        int landingPoints = currentCampaign.getLandingPointsWithoutActionPoints();
        if (landingPoints > 0) {
            if (DeviceUtils.isNetworkConnected(activity)) {
                LockerManager.getInstance().getCampaignManager().recordImpression(currentCampaign.getId());
                if (callback != null) {
                    callback.onReceived(landingPoints);
                }
            } else {
                Logger.debug(TAG, "[landing] network is not connected.");
                if (callback != null) {
                    callback.onError();
                }
            }
        }

        eventListener.onClick(currentCampaign);

        DeviceUtils.dismissKeyguard(activity);

        // When finish is false the activity stays open after the keyguard is dismissed.
        if (finish) {
            finishLocker();
        }

        return true;
    }

    public void setPoolEnabled(boolean poolEnabled) {
        this.poolEnabled = poolEnabled;
    }

    // 기본 포인트를 업데이트 한다.
    private void updateBasePoints() {
        int lastInitTime = AdPreferences.getLastBaseInitTime();
        Logger.debug(TAG, String.format("[updateBasePoints] lastBaseInitTime : %d, %d %d", DeviceUtils.currentTimeSeconds(), lastInitTime, AdPreferences.getBaseInitPeriod()));
        // Updates only when an init time was stored (above zero) and its period has passed; e.g.
        // last 1000, period 3600: now 4700 updates, now 4500 does not.
        if (lastInitTime > 0 && DeviceUtils.currentTimeSeconds() > lastInitTime + AdPreferences.getBaseInitPeriod()) {
            Logger.debug(TAG, "[updateBasePoints] update");
            // Read before resetInitPeriod so the check reflects the state prior to the reset.
            boolean isInitialized = LockerManager.getInstance().getCampaignManager().isInitialized();
            LockerManager.getInstance().getCampaignManager().resetInitPeriod();
            if (isInitialized) {
                // 이전에 initialize가 성공한 유저인 경우에만 포인트를 다시 불러온다.
                refreshPoints();
            }
        }
    }

    /**
     * Takes a points snapshot and always notifies the listener; an impression is recorded only
     * when the campaign differs by equals from the previous one and the screen is on.
     */
    private void setCurrentCampaign(BaseCampaign campaign) {
        boolean isJustSelected = true;
        if (currentCampaign != null && currentCampaign.equals(campaign)) {
            isJustSelected = false;
        }
        currentCampaign = campaign;

        landingPoints = currentCampaign.getLandingPoints();
        unlockPoints = currentCampaign.getUnlockPoints();

        eventListener.onCurrentCampaignChanged(currentCampaign);

        if (isJustSelected && DeviceUtils.isScreenOn(activity)) {
            recordImpression();
        }
    }

    /**
     * Needs a current campaign; re-reads its points into the snapshot and notifies the listener.
     */
    private void refreshPoints() {
        landingPoints = currentCampaign.getLandingPoints();
        unlockPoints = currentCampaign.getUnlockPoints();

        eventListener.onCurrentCampaignChanged(currentCampaign);
    }

    public void reload() {
        reloadCampaigns();
    }

    /**
     * Views are released first so old creatives reset before the list changes; impression ids are
     * cleared so the new list counts afresh, then position 0 is selected (recording its impression
     * if the screen is on) and the listener is told with true.
     */
    private void reloadCampaigns() {
        Logger.debug(TAG, "updateCampaigns");
        releaseViews();
        // The old list object is emptied; with the pool disabled that same cleared list is
        // refilled below.
        campaigns.clear();

        if (poolEnabled) {
            campaigns = LockerManager.getInstance().getCampaignManager().getDisplayCampaigns(poolFilter);
        }

        if (campaigns.size() == 0) {
            campaigns.add(LockerManager.getInstance().getCampaignManager().createCampaign(activity));
            campaignPoolEmpty = true;
            Logger.warn(TAG, "campaign pool is empty");
        } else {
            campaignPoolEmpty = false;
        }

        impressionIds.clear();

        selectPosition(0);

        eventListener.onCampaignListChanged(true);
    }

    public void selectPosition(int position) {

        // Position must lie in 0 to size-1, or campaigns.get throws.
        BaseCampaign beforeCampaign = getCurrentCampaign();
        // onPause fires only when the previous campaign is still in the list and a different
        // one is selected; position must be within the list.
        if (beforeCampaign != null && campaigns.contains(beforeCampaign)) {
            if (!beforeCampaign.equals(campaigns.get(position))) {
                // current campaign changed
                beforeCampaign.getCreative().onPause();
            }
        }

        currentIndex = position;
        setCurrentCampaign(campaigns.get(currentIndex));
    }

    public BaseCampaign getCurrentCampaign() {
        return currentCampaign;
    }

    /**
     * Setting destroyed stops onPause from running a deferred reload; impressions are saved even
     * if the activity was already finishing.
     */
    private void finishLocker() {
        destroyed = true;
        if (!activity.isFinishing()) {
            activity.finish();
        }
        saveImpressions();

        Logger.debug(TAG, "onDestroy locker");
    }

    public boolean hasNext() {
        // E.g. three campaigns: index 2 gives false, index 1 gives true.
        return currentIndex < campaigns.size() - 1;
    }

    public boolean hasPrevious() {
        return currentIndex > 0;
    }

    public void unlock() {
        unlockWithCallback(null);
    }

    /**
     * Always finishes the locker, even after the impression call; the callback goes to the
     * campaign manager with the impression.
     */
    public void unlockWithCallback(LandingCallback callback) {
        Logger.info(TAG, "unlock");

        LockerManager.getInstance().getCampaignManager().sendImpression(currentCampaign, false, callback);

        DeviceUtils.dismissKeyguard(activity);
        finishLocker();
    }

    public boolean landCampaign(boolean finish) {
        return landCampaignWithCallback(finish, null);
    }

    /**
     * The flag is set before landing so the pause the landing triggers reports it. In the empty
     * state unlock runs with no callback, so a callback passed here is not used.
     */
    public boolean landCampaignWithCallback(boolean finish, LandingCallback callback) {
        Logger.info(TAG, "landing");
        landingInProgress = true;

        if (campaignPoolEmpty) {
            unlock();
            return true;
        }

        boolean isSuccess = performLanding(finish, callback);
        if (!isSuccess) {
            landingInProgress = false;
        }
        return isSuccess;
    }

    public CampaignPagerAdapter createAdapter() {
        return new CampaignPagerAdapter();
    }

    /**
     * Builds the view as position 0 and so records the current campaign at position 0 in
     * campaignsByPosition.
     */
    public View getCurrentView() {
        return createView(0, currentCampaign);
    }

    private View createView(int position, BaseCampaign campaign) {
        campaignsByPosition.put(position, campaign);

        // The creative is told whether this is the first page.
        View v = campaign.getCreative().createView(activity, campaign, position == 0);
        // Views built while paused stay inactive until startViews runs on resume.
        if (resumed) {
            campaign.getCreative().activate();
        } else {
            campaign.getCreative().deactivate(landingInProgress);
        }
        return v;
    }

    private void destroyView(int position) {
        if (campaignsByPosition.get(position) != null) {
            campaignsByPosition.get(position).getCreative().reset();
            campaignsByPosition.remove(position);
        }
    }

    private void onHourPassed() {
        LockerManager.getInstance().getCampaignManager().initHourly();
    }

    /**
     * While resumed the reload waits for onPause; otherwise it runs at once.
     */
    private void requestUpdate() {
        if (resumed) {
            pendingUpdate = true;
        } else {
            reloadCampaigns();
        }
    }

    /**
     * Ids are joined with commas, e.g. {3, 9} gives "3,9" in set order; with none, pull gets an
     * empty map.
     */
    private void saveImpressions() {
        Map<String, String> settings = new HashMap<>();

        if (!impressionIds.isEmpty()) {
            settings.put("recent_impressions", TextUtils.join(",", impressionIds));
        }

        LockerManager.getInstance().getCampaignManager().pull(settings);
    }

    // remove campaigns by adChannel
    public boolean removeCampaignsByChannel(int adChannelId) {
        // Channel ids of zero or below are rejected and nothing is removed.
        if (adChannelId <= 0) {
            return false;
        }

        boolean removed = false;
        Iterator<BaseCampaign> iterator = campaigns.iterator();
        BaseCampaign campaign;
        while (iterator.hasNext()) {
            campaign = iterator.next();
            if (adChannelId == campaign.getChannelId()) {
                // Each match is deleted in the manager and removed from the list through the
                // iterator, which keeps the loop valid while removing.
                LockerManager.getInstance().getCampaignManager().deleteCampaign(campaign.getId(), true);
                iterator.remove();
                removed = true;
            }
        }

        if (removed) {
            updatePagerAfterRemove();
        }
        return removed;
    }

    /**
     * Deletes by id in the manager and removes the list entry at currentIndex.
     */
    private void removeCurrentCampaign() {
        LockerManager.getInstance().getCampaignManager().deleteCampaign(currentCampaign.getId(), true);
        campaigns.remove(currentIndex);

        updatePagerAfterRemove();
    }

    private void updatePagerAfterRemove() {
        Logger.debug(TAG, "updatePagerAfterRemoveCampaignInLocker");
        // An emptied list gets the createCampaign entry, so the index below is never negative.
        if (campaigns.size() == 0) {
            campaigns.add(LockerManager.getInstance().getCampaignManager().createCampaign(activity));

            campaignPoolEmpty = true;
            Logger.warn(TAG, "campaign pool is empty");
        }

        // When the removed campaign was the last entry, the one before it becomes current.
        selectPosition(Math.min(currentIndex, campaigns.size() - 1));

        eventListener.onCampaignListChanged(false);
    }

    public void filterOutCurrent() {
        Logger.debug(TAG, "filterOutCurrentCampaign : " + currentCampaign.getName());
        // Recorded in FilterManager before the campaign is deleted.
        FilterManager.addFiltered(currentCampaign);

        removeCurrentCampaign();
    }

    /**
     * Package-visible flag set by onPause after a screen-off reload and consumed by the next
     * handleIntent.
     */
    boolean bypassUpdate = false;

}
