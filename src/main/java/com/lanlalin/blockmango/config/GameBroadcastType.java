/*
 * Holds one shared set of string keys for game events: top-ups and the recharge page, entering and
 * leaving games, loading dialogs, money refresh, pings, several ad flows, friend requests, red
 * points, the dress shop, sharing and invites. The interface has no methods. Every field is
 * implicitly public, static and final, so each is a compile-time constant that javac copies into
 * any class using it, and changing a value means recompiling those classes too. Most values share
 * the prefix com.lanlalin.IndieGame.eggwars, with the exceptions noted below.
 */
package com.lanlalin.blockmango.config;

public interface GameBroadcastType {

    /**
     * These three payment keys cover a diamond top-up, opening the recharge page and a top-up
     * through Google. Their names end in GAME and lack the BROADCAST_ prefix used by the rest.
     */
    String TOP_UP_DIAMONDS_GAME = "com.lanlalin.IndieGame.eggwars.top.up.diamonds.game";
    String ENTER_RECHARGE_PAGE_GAME = "com.lanlalin.IndieGame.eggwars.enter.recharge.page.game";
    String TOP_UP_GOOGLE_GAME = "com.lanlalin.IndieGame.eggwars.top.up.google.game";
    /**
     * This reply key is BROADCAST_ENTER_GAME_CHECK's value with .back appended.
     */
    String BROADCAST_ENTER_GAME_CHECK_BACK = "com.lanlalin.IndieGame.eggwars.enter.game.check.back";
    String BROADCAST_ENTER_GAME_SUCCESS = "com.lanlalin.IndieGame.eggwars.enter.game.success";
    String BROADCAST_PARTY_EXIT_GAME = "com.lanlalin.IndieGame.eggwars.party.exit.game";
    String BROADCAST_BUY_ACTION_SUCCESS = "com.lanlalin.IndieGame.eggwars.buy.action.success";
    String BROADCAST_CLOSE_GAME = "com.lanlalin.IndieGame.eggwars.close.game";
    String BROADCAST_CLOSE_APP = "com.lanlalin.IndieGame.eggwars.close.app";
    String BROADCAST_CLOSE_LOADING_DIALOG = "com.lanlalin.IndieGame.eggwars.close.loading.dialog";
    /**
     * Here eggwars runs straight into hide with no dot between them, so a value retyped from the
     * usual dotted pattern would not equal this one.
     */
    String BROADCAST_HIDE_LOADING_DIALOG = "com.lanlalin.IndieGame.eggwarshide.loading.dialog";
    String BROADCAST_ENTER_GAME_CHECK = "com.lanlalin.IndieGame.eggwars.enter.game.check";
    /**
     * This is the only key with the shorter prefix com.lanlalin.game instead of
     * com.lanlalin.IndieGame.eggwars.
     */
    String BROADCAST_CLOSE_TOP_LOADING_DIALOG = "com.lanlalin.game.close.top.loading.dialog";
    /**
     * Both names hold the identical string, so anything comparing values cannot tell them apart:
     * an event sent under either name matches a listener for the other.
     */
    String BROADCAST_FRESH_MONEY = "com.lanlalin.IndieGame.eggwars.fresh.money";
    String BROADCAST_RRESH_MONEY = "com.lanlalin.IndieGame.eggwars.fresh.money";
    String BROADCAST_GAME_PING = "com.lanlalin.IndieGame.eggwars.game.ping";
    String BROADCAST_SHOW_ADS = "com.lanlalin.IndieGame.eggwars.show.ads";
    String BROADCAST_IS_SHOW_ADS = "com.lanlalin.IndieGame.eggwars.is.show.ads";
    String BROADCAST_IS_SHOW_ADS_TIMER = "com.lanlalin.IndieGame.eggwars.is.show.ads.timer";
    String BROADCAST_REQUEST_ADD_FRIEND = "com.lanlalin.IndieGame.eggwars.request.add.friend";
    String BROADCAST_REQUEST_ADD_FRIEND_BACK = "com.lanlalin.IndieGame.eggwars.request.add.friend.back";
    String BROADCAST_REQUEST_ADD_FRIEND_ERROR_BACK = "com.lanlalin.IndieGame.eggwars.request.add.friend.error.back";
    /**
     * These two keys also join eggwars to the next word without a dot, as do several ad keys
     * below.
     */
    String GAME_SHOW_FRIEND_RED_POINT = "com.lanlalin.IndieGame.eggwarsgame.show.friend.red.point";
    String GAME_SHOW_EMAIL_RED_POINT = "com.lanlalin.IndieGame.eggwarsgame.show.email.red.point";
    String BROADCAST_AGREE_ADD_FRIEND = "com.lanlalin.IndieGame.eggwars.agree.add.friend";
    String BROADCAST_AGREE_ADD_FRIEND_BACK = "com.lanlalin.IndieGame.eggwars.agree.add.friend.back";
    String BROADCAST_AGREE_ADD_FRIEND_ERROR_BACK = "com.lanlalin.IndieGame.eggwars.agree.add.friend.error.back";
    String BROADCAST_SHOW_APP_PAGE = "com.lanlalin.IndieGame.eggwars.show.app.page";
    String BROADCAST_DRESS_REFRESH_LIST = "com.lanlalin.IndieGame.eggwars.dress.refresh.list";
    String BROADCAST_DRESS_SHOP_SHOW_AD = "com.lanlalin.IndieGame.eggwars.dress.shop.show.ad";
    /**
     * The segments after the prefix are upper case here, and string comparison is case-sensitive,
     * so only this exact casing matches.
     */
    String BROADCAST_DISMISS_SCREENSHOTSHAREDIALOG = "com.lanlalin.IndieGame.eggwars.BROADCAST.DISMISS.SCREENSHOTSHAREDIALOG";
    String BROADCAST_SHOW_ENGINE1_ADS_RESULT = "com.lanlalin.IndieGame.eggwarsshow.engine1.ads.result";
    String BROADCAST_DRESS_SHOP_SHOW_AD_SUCCESS = "com.lanlalin.IndieGame.eggwars.dress.shop.show.ad.success";
    String BROADCAST_SHOW_ADS_TURNTABLE_VISIBLE = "com.lanlalin.IndieGame.eggwars.show.ads.turntable.visible";
    String BROADCAST_SHOW_IN_GAME_TURNTABLE_SUCCESS = "com.lanlalin.IndieGame.eggwars.show.in.game.turntable.success";
    String BROADCAST_SHOW_HERO_TYCOON_ADS_RESULT = "com.lanlalin.IndieGame.eggwarsshow.hero.tycoon.ads.result";
    String BROADCAST_SHOW_HERO_TYCOON_ADS_SUCCESS = "com.lanlalin.IndieGame.eggwarsshow.hero.tycoon.ads.success";
    String BROADCAST_VIEW_ENGINE1_ADS = "com.lanlalin.IndieGame.eggwars.view.engine1.ads";
    String BROADCAST_VIEW_ENGINE2_ADS = "com.lanlalin.IndieGame.eggwars.view.engine2.ads";
    String BROADCAST_GAME_RAKNET_PING = "com.lanlalin.IndieGame.eggwars.game.raknet.ping";
    String BROADCAST_VIEW_IRON_ADS = "com.lanlalin.IndieGame.eggwars.view.iron.ads";
    String BROADCAST_VIEW_IRON_ADS_SUCCESS = "com.lanlalin.IndieGame.eggwars.view.iron.ads.success";
    String BROADCAST_INIT_DIAMOND_ADS_TIMES = "com.lanlalin.IndieGame.eggwarsinit.diamond.ads.times";
    String BROADCAST_SHOW_DIAMOND_ADS = "com.lanlalin.IndieGame.eggwars.show.diamond.ads";
    String BROADCAST_SHOW_DIAMOND_ADS_RESULT = "com.lanlalin.IndieGame.eggwars.show.diamond.ads.result";
    String BROADCAST_HIDE_ADS = "com.lanlalin.IndieGame.eggwars.hide.ads";
    String BROADCAST_GAME_SHOW_HIPPO_ADS = "com.lanlalin.IndieGame.eggwars.game.show.hippo.ads";
    String BROADCAST_GAME_SHOW_AD_SUCCESS = "com.lanlalin.IndieGame.eggwars.game.show.ad.success";
    String BROADCAST_GAME_SHOW_AD_BUTTON = "com.lanlalin.IndieGame.eggwars.game.show.ad.button";
    /**
     * Despite RESULT in the name, the value ends in ads.success.
     */
    String BROADCAST_SHOW_ENGINE2_ADS_RESULT = "com.lanlalin.IndieGame.eggwars.show.engine2.ads.success";
    String BROADCAST_SHOW_RED_POINT = "com.lanlalin.IndieGame.eggwars.show.red.point";
    String BROADCAST_START_GAME_CHANGE_ACCOUNT = "com.lanlalin.IndieGame.eggwars.start.game.change.account";
    String BROADCAST_SHARE_GOOGLE = "com.lanlalin.IndieGame.eggwars.broadcast.share.google";
    String BROADCAST_SHARE_FACEBOOK = "com.lanlalin.IndieGame.eggwars.broadcast.share.facebook";
    String BROADCAST_SHARE_TWITTER = "com.lanlalin.IndieGame.eggwars.broadcast.share.twitter";
    String BROADCAST_SHOW_INVITE_MESSAGE = "com.lanlalin.IndieGame.eggwars.show.invite.message";
    String BROADCAST_SHOW_INVITE_MESSAGE_GAME = "com.lanlalin.IndieGame.eggwars.show.invite.message.game";
    String BROADCAST_SHOW_INVITE_MESSAGE_NEXT = "com.lanlalin.IndieGame.eggwars.show.invite.message.next";
}
