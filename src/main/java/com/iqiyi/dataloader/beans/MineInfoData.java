package com.iqiyi.dataloader.beans;

/**
 * The "mine" page's entry titles (views/1.0/mine_views): the energy station, task center, coupon
 * redeem and invite-a-friend slogans. An empty one is shown under the page's default title.
 */
public class MineInfoData {
    public String code;
    public String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String energyStationSlogan;
        private String taskCenterSlogan;
        private String redeemCouponSlogan;
        private String inviteFriend;

        public String getEnergyStationSlogan() {
            return energyStationSlogan;
        }

        public String getTaskCenterSlogan() {
            return taskCenterSlogan;
        }

        public String getRedeemCouponSlogan() {
            return redeemCouponSlogan;
        }

        public String getInviteFriend() {
            return inviteFriend;
        }
    }
}
