/*
 * Credits a Play purchase by posting its token, product ids and original JSON to "/pay/recharge".
 * The server's answer reaches the listener parsed as a RechargeEntity.
 */
package com.lanlalin.center.router.manager;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.lanlalin.center.entity.RechargeEntity;
import com.lanlalin.center.router.moduleInfo.pay.BuyParam;
import com.lanlalin.common.base.web.OnResponseListener;

import static com.lanlalin.center.web.WebClient.body;
import static com.lanlalin.center.web.WebClient.post;

/** Credits a Play purchase to the signed-in account on the game server (5003: already credited). */
public final class RechargeManager {
    private RechargeManager() {
    }

    public static void recharge(Context context, BuyParam param, OnResponseListener<RechargeEntity> listener) {
        // param.purchase must be non-null, because its getters are called before anything is
        // posted.
        Purchase purchase = param.purchase;
        post("/pay/recharge", body("purchaseToken", purchase.getPurchaseToken(), "products", purchase.getProducts(),
                "originalJson", purchase.getOriginalJson()), RechargeEntity.class, listener);
    }
}
