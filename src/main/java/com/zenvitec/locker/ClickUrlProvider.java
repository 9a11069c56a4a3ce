package com.zenvitec.locker;

/**
 * Provides the click url to be opened when a campaign is clicked.
 */
public interface ClickUrlProvider {
    /**
     * campaign 클릭 시 이동할 url을 반환합니다.
     * @param clickUrl campaign의 clickUrl입니다.
     * @param campaign campaign 객체입니다.
     * @param imp action point를 제외한 landing point 값입니다.
     * @param baseReward base reward값입니다.
     */
    String getClickUrl(String clickUrl, BaseCampaign campaign, int imp, int baseReward);
}
