/*
 * Tests the two purchase jobs, RetryRechargeJob and RetryConsumeJob, and BillingJobFactory, which
 * queues them. setUp installs WorkManager's test instance and resets PlayBillingStub before every
 * test. The factory test inspects the WorkInfo queued under the purchase token as unique-work
 * name. The job tests build a worker directly with run(), passing the purchase as Gson JSON under
 * "purchaseObject" with a chosen run-attempt count, and compare its Result.
 */
package com.lanlalin.center.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.ListenableWorker.Result;
import androidx.work.NetworkType;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestListenableWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.lanlalin.center.entity.AccountCenter;
import com.lanlalin.stub.billing.PlayBillingStub;
import com.lanlalin.stub.module.ModuleScreen;
import com.lanlalin.stub.server.GameServerStub;
import com.lanlalin.testing.ServerRule;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The billing jobs: queued through BillingJobFactory, run through WorkManager's test helpers. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        PlayBillingStub.reset();
    }

    /** A purchase as Play hands it over. */
    private static Purchase purchase(String token, String product) throws Exception {
        // The billing library's Purchase is built from its JSON and a signature; only the token
        // and product differ between purchases.
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"com.lanlalin.center\",\"productId\":\"" + product
                + "\",\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"quantity\":1,\"acknowledged\":false}", "signature");
    }

    /** One run of a job on the input BillingJobFactory gives it. */
    private Result run(Class<? extends ListenableWorker> job, Purchase purchase, int attempt) throws Exception {
        Data input = new Data.Builder().putString("purchaseObject", new Gson().toJson(purchase)).build();
        ListenableWorker worker = TestListenableWorkerBuilder.from(app, job).setInputData(input).setRunAttemptCount(attempt).build();
        // await lets the server replies arrive before get, and the 5 s timeout fails the test if
        // the job never completes.
        var future = worker.startWork();
        ServerRule.await();
        return future.get(5, TimeUnit.SECONDS);
    }

    private WorkInfo only(String token) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(token).get();
        // Exactly one entry shows that a second enqueue for the same token added no work.
        assertEquals(1, infos.size());
        return infos.get(0);
    }

    @Test
    public void factoryQueuesOneNetworkJobPerTokenCarryingThePurchase() throws Exception {
        Purchase first = purchase("tok-f", "diamonds_100");
        BillingJobFactory.INSTANCE.enqueueRechargeJob(first);
        BillingJobFactory.INSTANCE.enqueueConsumeJob(first, true);
        // The consume enqueue for tok-f neither added work nor replaced the recharge job, whose
        // tag is still present.
        WorkInfo info = only("tok-f");
        assertTrue(info.getTags().contains(RetryRechargeJob.class.getName()));
        assertEquals(NetworkType.CONNECTED, info.getConstraints().getRequiredNetworkType());
        // It stays ENQUEUED because the test driver has not yet marked its network constraint as
        // met.
        assertEquals(WorkInfo.State.ENQUEUED, info.getState());

        Robolectric.buildActivity(ModuleScreen.class).setup();
        PlayBillingStub.setPaid("tok-g");
        BillingJobFactory.INSTANCE.enqueueConsumeJob(purchase("tok-g", "diamonds_500"), true);
        // Marking the constraints met lets the queued job run; idling then runs what it posted to
        // the main thread.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(only("tok-g").getId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkInfo.State.SUCCEEDED, only("tok-g").getState());
        // Lists the tokens Play was asked to consume.
        assertEquals(List.of("tok-g"), PlayBillingStub.asked());
        assertEquals("Recharge successful", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rechargeJobCreditsOnceAndRetriesOnlyServerErrors() throws Exception {
        ServerRule.signIn(10002);
        TCAgent.clear();
        Purchase purchase = purchase("tok-r", "diamonds_100");
        assertEquals(Result.success(), run(RetryRechargeJob.class, purchase, 0));
        GameServerStub.Account account = GameServerStub.account(10002);
        AccountCenter center = AccountCenter.newInstance();
        assertEquals(700L, account.diamonds);
        // The credit of 700 diamonds reaches the server account, AccountCenter and the
        // "account_center" preferences.
        assertEquals(List.of(account.golds, 700L, account.gDiamonds), List.of(center.golds.get(), center.diamonds.get(), center.gDiamonds.get()));
        assertEquals(700L, app.getSharedPreferences("account_center", 0).getLong("diamonds", 0));
        TCAgent.Event event = TCAgent.getEvents().get(TCAgent.getEvents().size() - 1);
        assertEquals(List.of("topup_dia_consume_suc", "diamonds_100"), List.of(event.name, event.label));
        assertEquals("Recharge successful", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("tok-r"), PlayBillingStub.asked());

        // The same purchase run again still succeeds and is consumed again, but the balance stays
        // 700.
        assertEquals(Result.success(), run(RetryRechargeJob.class, purchase, 1)); // 5003: consumed again
        // An unknown product also succeeds, without a consume request.
        assertEquals(Result.success(), run(RetryRechargeJob.class, purchase("tok-x", "unknown"), 0));
        assertEquals(List.of("tok-r", "tok-r"), PlayBillingStub.asked());
        assertEquals(700L, (long) center.diamonds.get());

        // At attempt count 3 the job fails although the server is up; at attempt 2 with the server
        // stopped it asks to retry.
        assertEquals(Result.failure(), run(RetryRechargeJob.class, purchase("tok-y", "diamonds_100"), 3));
        GameServerStub.stop();
        assertEquals(Result.retry(), run(RetryRechargeJob.class, purchase("tok-y", "diamonds_100"), 2));
    }

    @Test
    public void consumeJobRetriesUntilPlayConsumesAndGivesUpOnTheThirdRun() throws Exception {
        Purchase purchase = purchase("tok-c", "diamonds_100");
        // Unpaid, the first run retries. Once paid, the second run consumes. The third run
        // (attempt 2) fails without asking Play again, so the token appears twice.
        assertEquals(Result.retry(), run(RetryConsumeJob.class, purchase, 0));
        PlayBillingStub.setPaid("tok-c");
        assertEquals(Result.success(), run(RetryConsumeJob.class, purchase, 1));
        assertEquals(Result.failure(), run(RetryConsumeJob.class, purchase, 2));
        assertEquals(List.of("tok-c", "tok-c"), PlayBillingStub.asked());
    }
}
