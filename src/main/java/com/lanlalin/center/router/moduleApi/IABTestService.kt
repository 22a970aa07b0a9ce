package com.lanlalin.center.router.moduleApi

import com.lanlalin.center.abtest.IABTestAction
import com.lanlalin.center.entity.abtest.AllABTestInfo
import com.lanlalin.center.entity.abtest.HomeABTestInfo

/** The A/B test module ("/abtest/service"). */
interface IABTestService {
    val homeABTestAction: IABTestAction<HomeABTestInfo>
    val allABTestAction: IABTestAction<AllABTestInfo>?

    /** Runs run once the A/B tests are loaded. */
    fun waitLoadABTest(run: Runnable)
}
