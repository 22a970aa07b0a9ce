/*
 * Christmas campaign screen built on HideNavigationActivity. The overridden hooks supply the
 * activity_christmas layout, build a new ChristmasViewModel around this activity and attach it to
 * the generated binding. Creating the screen also records an analytics event.
 */
package com.lanlalin.indiegame.campaign.christmas.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lanlalin.indiegame.databinding.ChristmasBinding;
import com.lanlalin.indiegame.eggwars.R;
import com.lanlalin.indiegame.view.activity.base.HideNavigationActivity;
import com.tendcloud.tenddata.TCAgent;

public class ChristmasActivity extends HideNavigationActivity<ChristmasViewModel, ChristmasBinding> {
    @Override
    protected void bindViewModel(ChristmasBinding binding, ChristmasViewModel viewModel) {
        binding.setViewModel(viewModel);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate on every creation of the activity, including re-creation
        // after a configuration change, so the act_showtime event can be logged more than once per
        // visit.
        TCAgent.onEvent(this, "act_showtime");
    }

    @Override
    protected ChristmasViewModel getViewModel() {
        // Each call builds a new view model tied to this activity instance.
        return new ChristmasViewModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_christmas;
    }
}
