/*
 * Chooses which campaigns to show and in what order. selectAds filters the pool to campaigns
 * displayable now, shuffles them, and picks a weighted first campaign. It then fills the remaining
 * slots from rolling campaigns, interleaving ads and non-ads by a repeating pattern that configure
 * sets, with the slot count, from "a:b" strings. When the lowest-priority group mixes ads and
 * non-ads, the kind of the first campaign alternates by run limits over a history of at most 10
 * results, which only recordResult fills.
 */
package com.zenvitec.locker;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

class CampaignSelector {
    static final String TAG = "com.zenvitec.locker.al";
    private int adRunLimit;
    private int adRestLimit;
    private int slotCount;
    private int adSlots;
    private int otherSlots;
    private int cycleLength = 1;
    ArrayList<Boolean> recentResults = new ArrayList<Boolean>();
    boolean configured = false;

    public CampaignSelector() {
        configured = true;
    }

    /**
     * @param adRunConfig  format "run:rest" : max contiguous ads, min contiguous non-ads before an ad is chosen first
     * @param adSeqConfig  format "ad:nonad" : ad / non-ad slot cycle for the rest of the list
     * @param slotCount    number of campaigns returned
     */
    void configure(String adRunConfig, String adSeqConfig, int slotCount) {
        int[] config;

        config = parseRange(adRunConfig);
        adRunLimit = config[0];
        adRestLimit = config[1];

        config = parseRange(adSeqConfig);
        adSlots = config[0];
        otherSlots = config[1];

        this.slotCount = slotCount;
        cycleLength = adSlots + otherSlots;
        configured = true;
    }

    /**
     * A missing part or a non-integer falls back to 1:1, so "3" and "a:2" both give {1, 1}; parts
     * after the second are ignored, so "1:2:3" gives {1, 2}.
     */
    int[] parseRange(String s) {
        int[] ret = new int[2];
        try {
            String range[] = s.split(":");
            ret[0] = Integer.parseInt(range[0]);
            ret[1] = Integer.parseInt(range[1]);
        } catch (NumberFormatException e) {
            ret[0] = 1;
            ret[1] = 1;
        } catch (IndexOutOfBoundsException e) {
            ret[0] = 1;
            ret[1] = 1;
        }
        return ret;
    }

    /**
     * select campaigns
     *
     * @param adCache      campaign pool
     * @param firstOnly    true to return only the first campaign
     * @return selected campaigns, the first campaign at index 0
     */
    public ArrayList<BaseCampaign> selectAds(SparseArray<BaseCampaign> adCache, boolean firstOnly) {
        ArrayList<BaseCampaign> ret = new ArrayList<BaseCampaign>();

        if (adCache == null || adCache.size() == 0 || configured == false) {
            Logger.logWarn(TAG, "pool is empty");
            return ret;
        }
        /**
         * The first campaign is taken from those with the lowest
         * first display priority value and then selected
         * according to the assigned weight.
         */

        // target 추린다.
        ArrayList<BaseCampaign> targeted = new ArrayList<BaseCampaign>();
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < adCache.size(); i++) {
            BaseCampaign ad = adCache.valueAt(i);
            if (ad.canDisplayNow(cal)) {
                targeted.add(ad);
            }
        }
        if (targeted.size() == 0) {
            Logger.logWarn(TAG, "targeted pool is empty");
            return ret;
        }

        // Shuffling randomizes the order the fallback below scans and the order in which ads and
        // non-ads fill the remaining slots.
        Collections.shuffle(targeted);

        // first
        BaseCampaign first = null;
        try {
            first = pickWeighted(targeted);
        } catch (Exception e) {
            Logger.logError(TAG, "get first error");
            e.printStackTrace();
            // On any error in weighted picking, the first shuffled campaign allowed first is used
            // instead.
            for (BaseCampaign ad : targeted) {
                if (ad.isFirstDisplayAllowed()) {
                    first = ad;
                    break;
                }
            }
        }
        // Null when no campaign passed isFirstDisplayAllowed in pickWeighted.
        if (first == null) {
            return ret;
        }

        ret.add(first);

        if (firstOnly == true) {
            return ret;
        }


        // rest
        ArrayList<BaseCampaign> ads = new ArrayList<BaseCampaign>();
        ArrayList<BaseCampaign> nonAds = new ArrayList<BaseCampaign>();
        for (BaseCampaign ad : targeted) {
            // Campaigns are compared by id, so any other entry with the first campaign's id is
            // left out too.
            if (ad.getId() == first.getId()) {
                continue;
            }
            if (ad.isRollingDisplay() == false) {
                continue;
            }
            if (ad.isAd()) {
                ads.add(ad);
            } else {
                nonAds.add(ad);
            }
        }

        // pattern
        boolean[] pattern = new boolean[slotCount];
        Arrays.fill(pattern, false);

        if (first.isAd()) {
            for (int i = 0; i < pattern.length; i++) {
                if (i % cycleLength < adSlots) {
                    pattern[i] = true;
                }
            }
        } else {
            for (int i = 0; i < pattern.length; i++) {
                if (i % cycleLength >= otherSlots) {
                    pattern[i] = true;
                }
            }
        }

        // fill
        Iterator<BaseCampaign> ia = ads.iterator();
        Iterator<BaseCampaign> in = nonAds.iterator();
        while (ret.size() < slotCount && (ia.hasNext() || in.hasNext())) {
            boolean isAd = pattern[ret.size()];
            // When the wanted kind has run out the other kind is used, so slots keep filling while
            // either list lasts; in.next() cannot fail here because the loop runs only while one
            // of the iterators has more.
            if ((isAd && ia.hasNext()) || (isAd == false && in.hasNext() == false)) {
                ret.add(ia.next());
            } else {
                ret.add(in.next());
            }
        }

        return ret;
    }

    /**
     * CampaignSelector.selectAds(adCache, boolean) 참조
     */
    private BaseCampaign pickWeighted(ArrayList<BaseCampaign> list) {
        int topPriority = Integer.MAX_VALUE;
        ArrayList<BaseCampaign> topList = new ArrayList<BaseCampaign>();
        int weightSum = 0;
        boolean adExists = false;
        boolean nonAdExists = false;
        BaseCampaign choice = null;

        for (BaseCampaign ad : list) {
            if (ad.isFirstDisplayAllowed() == false) {
                continue;
            }

            // A lower priority value starts a new group, discarding the old group's weight sum and
            // kind flags.
            if (topPriority > ad.getFirstDisplayPriority()) {
                topList.clear();
                topPriority = ad.getFirstDisplayPriority();
                weightSum = 0;
                adExists = false;
                nonAdExists = false;
            }
            if (topPriority == ad.getFirstDisplayPriority()) {
                topList.add(ad);
                weightSum += ad.getFirstDisplayWeight();
                if (ad.isAd()) {
                    adExists = true;
                } else {
                    nonAdExists = true;
                }
            }
        }

        if (adExists && nonAdExists) {
            boolean isAd = nextIsAd();
            Iterator<BaseCampaign> iterator = topList.iterator();
            weightSum = 0;
            while (iterator.hasNext()) {
                BaseCampaign ad = iterator.next();
                if (ad.isAd() == isAd) {
                    weightSum += ad.getFirstDisplayWeight();
                } else {
                    iterator.remove();
                }
            }
        }
        if (topList.isEmpty()) {
            return null;
        }
        int selectedWeight = new Random().nextInt(weightSum);

        for (BaseCampaign ad : topList) {
            selectedWeight -= ad.getFirstDisplayWeight();
            if (selectedWeight < 0) {
                choice = ad;
                break;
            }
        }
        return choice;
    }

    private boolean nextIsAd() {
        boolean isAd;
        boolean lastAd;
        int count = 1;
        // Counts the run of equal results at the end of the history, then switches kind once the
        // run reaches its limit. With adRunLimit 2, the history F, T, T ends in a run of 2 ads and
        // returns false; with adRestLimit 3, the history T, F returns false. An empty history
        // returns true.
        if (recentResults.size() > 0) {
            int cur = recentResults.size() - 1;
            lastAd = recentResults.get(cur);
            isAd = lastAd;

            while (cur > 0) {
                cur--;
                if (recentResults.get(cur) != lastAd) {
                    break;
                }
                count++;
            }
            // The history holds at most 10 results, so a limit above 10 never forces a switch.
            if (isAd == true && count >= adRunLimit) {
                isAd = false;
            } else if (isAd == false && count >= adRestLimit) {
                isAd = true;
            }
        } else {
            isAd = true;
        }
        return isAd;
    }

    void recordResult(boolean isAd) {
        recentResults.add(isAd);
        if (recentResults.size() > 10) {
            recentResults.remove(0);
        }
    }
}
