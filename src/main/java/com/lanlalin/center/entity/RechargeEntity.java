package com.lanlalin.center.entity;

/** The account's balances after a recharge. */
public class RechargeEntity {
    public long golds;
    public long diamonds;
    private long gDiamonds;

    public long getgDiamonds() {
        return gDiamonds;
    }
}
