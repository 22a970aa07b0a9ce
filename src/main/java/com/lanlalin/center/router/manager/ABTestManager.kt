/*
 * Gives callers the A/B test service that load() looks up by route path. When the service is
 * already loaded, getHomeABTestAction returns its action directly. Before then, it returns a
 * wrapper that forwards to the service once it appears. waitABTest defers in the same way, and
 * both deferred paths launch a coroutine on Dispatchers.Main that polls every 32 ms until load()
 * has set the field. getAllABTestAction has no deferral and gives null before load().
 */
package com.lanlalin.center.router.manager

import com.lanlalin.center.abtest.IABTestAction
import com.lanlalin.center.entity.abtest.AllABTestInfo
import com.lanlalin.center.entity.abtest.HomeABTestInfo
import com.lanlalin.center.router.RouteServiceManager
import com.lanlalin.center.router.moduleApi.IABTestService
import com.lanlalin.common.utils.SandboxLogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 线上实验ab供应类
 */
object ABTestManager {

    private var abtestService: IABTestService? = null

    @JvmStatic
    fun load() {
        abtestService = RouteServiceManager.provide("/abtest/service") as IABTestService?
    }

    @JvmStatic
    fun getHomeABTestAction(): IABTestAction<HomeABTestInfo> {
        val service = abtestService
        if (service != null) {
            return service.homeABTestAction
        }
        SandboxLogUtils.tag("ABTestManager").d("getHomeABTestAction: abtestService is null")
        // The wrapper re-reads abtestService on every call, so it still works when load() runs
        // after the wrapper was handed out.
        return object : IABTestAction<HomeABTestInfo> {
            override fun displayAction(sign: Any, action: (HomeABTestInfo) -> Unit) {
                if (abtestService != null) {
                    abtestService!!.homeABTestAction.displayAction(sign, action)
                } else {
                    // 等待服务加载完成后再执行
                    GlobalScope.launch(Dispatchers.Main) {
                        // delay suspends instead of blocking, so the main thread keeps running
                        // while the loop waits, and the action later runs on that thread.
                        while (abtestService == null) {
                            SandboxLogUtils.tag("ABTestManager").d("wait abtestService")
                            delay(32)
                        }
                        abtestService?.homeABTestAction?.displayAction(sign, action)
                    }
                }
            }

            override fun getABTestConfiguration(): HomeABTestInfo? {
                val service = abtestService
                // Unlike displayAction, this never waits; before load() it returns null.
                return if (service != null) {
                    service.homeABTestAction.getABTestConfiguration()
                } else null
            }
        }
    }

    @JvmStatic
    fun getAllABTestAction(): IABTestAction<AllABTestInfo>? {
        return abtestService?.allABTestAction
    }

    @JvmStatic
    fun waitABTest(run: Runnable) {
        if (abtestService != null) {
            // When the service is ready, the Runnable goes straight to it without any polling.
            abtestService!!.waitLoadABTest(run)
        } else {
            SandboxLogUtils.tag("ABTestManager").d("waitABTest: abtestService is null")
            GlobalScope.launch(Dispatchers.Main) {
                while (abtestService == null) {
                    SandboxLogUtils.tag("ABTestManager").d("wait abtestService")
                    delay(32)
                }
                abtestService?.waitLoadABTest(run)
            }
        }
    }
}
