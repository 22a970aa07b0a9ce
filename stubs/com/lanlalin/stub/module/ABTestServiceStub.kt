/*
 * Stands in for the A/B test module behind "/abtest/service" (IABTestService): its tests are loaded
 * at once and each gives one configuration; displayAction runs the action with it straight away.
 */
package com.lanlalin.stub.module

import com.lanlalin.center.abtest.IABTestAction
import com.lanlalin.center.entity.abtest.AllABTestInfo
import com.lanlalin.center.entity.abtest.HomeABTestInfo
import com.lanlalin.center.router.moduleApi.IABTestService

class ABTestServiceStub : IABTestService {
    class Experiment<T>(private val configuration: T) : IABTestAction<T> {
        override fun displayAction(sign: Any, action: (T) -> Unit) = action(configuration)
        override fun getABTestConfiguration(): T? = configuration
    }

    override val homeABTestAction: IABTestAction<HomeABTestInfo> = Experiment(HomeABTestInfo())
    override val allABTestAction: IABTestAction<AllABTestInfo> = Experiment(AllABTestInfo())

    override fun waitLoadABTest(run: Runnable) = run.run()
}
