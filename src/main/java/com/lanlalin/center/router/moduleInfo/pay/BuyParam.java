package com.lanlalin.center.router.moduleInfo.pay;

import com.android.billingclient.api.Purchase;

/** A Play purchase to credit on the server. */
public class BuyParam {
    public final Purchase purchase;

    public BuyParam(Purchase purchase) {
        this.purchase = purchase;
    }
}
