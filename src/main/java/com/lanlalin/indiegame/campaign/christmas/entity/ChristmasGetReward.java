/*
 * Mutable data holder for a reward result. It has a before and an after VIP state, each with a VIP
 * value, retained days and a picture URL, plus a top-level picture URL, a needTransform integer
 * and a list of decoration picture URLs. The two nested classes have identical fields and methods,
 * and each adds a localized day label. No field is initialized, so unset objects, strings and the
 * list read as null and ints read as 0.
 */
package com.lanlalin.indiegame.campaign.christmas.entity;

import com.lanlalin.common.base.app.BaseApplication;
import com.lanlalin.indiegame.eggwars.R;

import java.util.List;

public class ChristmasGetReward {

    private BeforeBean before;
    private NowBean now;
    private String picUrl;
    /**
     * This is kept as an int, and nothing here reads or interprets its values.
     */
    private int needTransform;
    /**
     * The getter and setter hand over this same list reference, and it stays null until set.
     */
    private List<String> decorationPicList;

    public BeforeBean getBefore() {
        return before;
    }

    public List<String> getDecorationPicList() {
        return decorationPicList;
    }

    public int getNeedTransform() {
        return needTransform;
    }

    public NowBean getNow() {
        return now;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setBefore(BeforeBean before) {
        this.before = before;
    }

    public void setDecorationPicList(List<String> decorationPicList) {
        this.decorationPicList = decorationPicList;
    }

    public void setNeedTransform(int needTransform) {
        this.needTransform = needTransform;
    }

    public void setNow(NowBean now) {
        this.now = now;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * This type has the same fields and methods as NowBean, but the two are separate types, so
     * neither can be passed where the other is expected.
     */
    public static class BeforeBean {

        private int vip;
        private int retainDays;
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public int getRetainDays() {
            return retainDays;
        }

        public String getStringRetainDay() {
            // Puts retainDays into the christmas_vip_day resource through the application context.
            // Left unset, retainDays is 0, and the label is formatted with 0.
            return BaseApplication.getContext().getString(R.string.christmas_vip_day, retainDays);
        }

        public int getVip() {
            return vip;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setRetainDays(int retainDays) {
            this.retainDays = retainDays;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }

    /**
     * State after the change, shaped exactly like BeforeBean.
     */
    public static class NowBean {

        private int vip;
        private int retainDays;
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public int getRetainDays() {
            return retainDays;
        }

        public String getStringRetainDay() {
            // Same formatting as BeforeBean.getStringRetainDay, so retainDays 30 becomes the
            // format argument 30.
            return BaseApplication.getContext().getString(R.string.christmas_vip_day, retainDays);
        }

        public int getVip() {
            return vip;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public void setRetainDays(int retainDays) {
            this.retainDays = retainDays;
        }

        public void setVip(int vip) {
            this.vip = vip;
        }
    }
}
