package com.lanlalin.indiegame.campaign.christmas.activity;

/** The festive-event screen's view model; the first commit gives it nothing to show. */
public class ChristmasViewModel {
    public ChristmasViewModel(ChristmasActivity activity) {
    }
}
