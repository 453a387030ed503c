/*
 * Lists the ad commands, each carrying a fixed int code from 0 to 19 that getValue returns. The
 * codes run in declaration order, so each value equals its ordinal, but inserting a constant
 * mid-list would shift ordinals, not these codes.
 */
package org.velreren.android.corejar.common.model;

public enum ADCommand {
    AdCommandGetCountdown(0),
    AdCommandSkipAd(1),
    AdCommandAdClickUrl(2),
    AdCommandGetClickUrl(3),
    // 了解更多
    AdCommandKnowMore(4),
    // 点赞
    AdCommandLike(5),
    // 取消点赞
    AdCommandUnlike(6),
    AdCommandPayShow(7),
    AdCommandPayClose(8),
    AdCommandPayClick(9),
    AdCommandClosePauseAd(10),
    AdCommandRequestCornerAdInfo(11),
    AdCommandCornerAdPingback(12),
    AdCommandMobilePauseAdPingback(13),
    AdCommandReportToBaidu(14),
    AdCommandAppRenderAdPingback(15), //app转自渲染广告Pingback上报
    AdCommandMraidAdPingback(16),

    AdCommandUserInteraction(17),
    AdCommandRequestOverlayAdInfo(18),
    AdCommandOverlayAdPingback(19)
    ;

    private final int value;

    ADCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
