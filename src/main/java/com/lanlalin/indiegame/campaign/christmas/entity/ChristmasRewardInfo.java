package com.lanlalin.indiegame.campaign.christmas.entity;

/** One reward of a festive-event level; the first commit uses it only as a type. */
public class ChristmasRewardInfo {
}
