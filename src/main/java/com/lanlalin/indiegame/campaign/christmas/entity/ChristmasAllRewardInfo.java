/*
 * Mutable holder that pairs a level number with its free reward and its paid reward through plain
 * getters and setters. The only derived value is a localized level label.
 */
package com.lanlalin.indiegame.campaign.christmas.entity;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.indiegame.eggwars.R;

public class ChristmasAllRewardInfo {
    //等级
    private int level;
    //免费奖励
    private ChristmasRewardInfo freeReward;
    //付费奖励
    private ChristmasRewardInfo payReward;

    public ChristmasAllRewardInfo(int level, ChristmasRewardInfo freeReward, ChristmasRewardInfo payReward) {
        this.level = level;
        this.freeReward = freeReward;
        this.payReward = payReward;
    }

    public ChristmasRewardInfo getFreeReward() {
        return freeReward;
    }

    public int getLevel() {
        return level;
    }

    public ChristmasRewardInfo getPayReward() {
        return payReward;
    }

    public String getStringLevel() {
        // Passes level as the format argument of the christmas_buy_upgrade_lv string resource,
        // read through the application context. With level 5, the resource's placeholder receives
        // 5. The text is rebuilt on every call, so it follows later setLevel changes.
        return BaseApplication.getContext().getString(R.string.christmas_buy_upgrade_lv, level);
    }

    public void setFreeReward(ChristmasRewardInfo freeReward) {
        this.freeReward = freeReward;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPayReward(ChristmasRewardInfo payReward) {
        this.payReward = payReward;
    }
}
