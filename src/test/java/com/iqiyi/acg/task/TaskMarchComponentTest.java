/*
 * Drives the task component through MarchManager requests the way app callers do, and checks each
 * answer against the content server's shipped data. In each test, a Bundle's "ACTION" string
 * selects the component's operation. The test sends it through ask and then checks the
 * MarchResult's type and payload. setUp runs the app's init chain, ending with MarchManager, and
 * then starts a fresh local content server; tearDown stops that server. The reward-claim test
 * stops the server itself before asking, so the points call has nothing to reach.
 */
package com.iqiyi.acg.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.cable.Cable;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.psdk.base.TestPassportApp;

import host.HostRunner;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

import standin.content.ContentServer;

/**
 * The task component as its callers ask it (March "ACG_TASK_COMPONENT", registered by
 * MarchManager, the action in the "ACTION" parameter): the user's point tasks and one task by its
 * type from the stand-in content server; an action it does not know is not answered.
 */
@RunWith(HostRunner.class)
public class TaskMarchComponentTest {
    /**
     * One server per test: setUp creates and starts it, and tearDown stops it.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        TestPassportApp.init();
        ModuleManager.getInstance().init(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageName(), true, 5, false);
        Cable.init(RuntimeEnvironment.getApplication(), null);
        MarchManager.init(RuntimeEnvironment.getApplication());
        // The shipped data is what the assertions count on: three daily tasks, a score of 30, and
        // a 30-minute read task worth 15 points.
        server = ContentServer.withShippedData();
        server.startLocal();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Asks the component as its callers do and waits for its answer. */
    private static MarchResult ask(Bundle params) throws InterruptedException {
        // The answer arrives through a callback, so an AtomicReference carries it back to the
        // polling loop below.
        AtomicReference<MarchResponse> answer = new AtomicReference<>();
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(RuntimeEnvironment.getApplication());
        builder.putAll(params);
        builder.build().enqueue(answer::set);
        // Polls at most 1200 times with 50 ms sleeps, about a minute. Each round idles the main
        // looper so work posted to the main thread can run and deliver the answer. The loop stops
        // as soon as an answer is set.
        for (int i = 0; i < 1200 && answer.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Returns null when nothing came within the time limit, which lets callers fail with
        // assertNotNull instead of a NullPointerException.
        return answer.get() == null ? null : answer.get().getResult();
    }

    @Test
    public void answersTheUsersTasksAndOneTaskByItsType() throws Exception {
        Bundle list = new Bundle();
        list.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        MarchResult tasks = ask(list);
        assertNotNull(tasks);
        assertEquals(MarchResult.ResultType.SUCCESS, tasks.getType());
        // The list action's payload is cast to the whole UserPointTask bean; any other payload
        // type fails here with a ClassCastException.
        UserPointTask pointTask = (UserPointTask) tasks.getResult();
        assertEquals(3, pointTask.getData().getDaily_task().size());
        assertEquals(30, pointTask.getData().getScore_info().getScore());

        Bundle byType = new Bundle();
        byType.putString("ACTION", "ACTION_GET_USER_TASK_BY_TYPE");
        // The task type goes in as the int code that TaskType gives, under "KEY_TASK_TYPE".
        byType.putInt("KEY_TASK_TYPE", TaskType.TASK_READ_30.getTaskType());
        MarchResult task = ask(byType);
        assertEquals(MarchResult.ResultType.SUCCESS, task.getType());
        // By type, the payload is a single daily task bean rather than the whole list.
        UserPointTask.DataBean.DailyTaskBean read = (UserPointTask.DataBean.DailyTaskBean) task.getResult();
        assertEquals("Read for 30 minutes", read.getDesc());
        assertEquals(15, read.getEvery_reward_score());
    }

    @Test
    public void aTaskTypeTheUserLacksFails() throws Exception {
        Bundle byType = new Bundle();
        byType.putString("ACTION", "ACTION_GET_USER_TASK_BY_TYPE");
        // The shipped data gives the user no task of this type, so the component answers FAIL.
        byType.putInt("KEY_TASK_TYPE", TaskType.TASK_FUN_GIFT.getTaskType());
        MarchResult task = ask(byType);
        assertNotNull(task);
        assertEquals(MarchResult.ResultType.FAIL, task.getType());
        // The failure payload is only checked through its string form, which must contain "14".
        assertTrue(String.valueOf(task.<Object>getResult()).contains("14"));
    }

    /** Claiming a seed task's reward while the points service cannot be reached answers failure (5). */
    @Test
    public void aSeedRewardClaimThatCannotReachTheServerFails() throws Exception {
        // With the server stopped before the request, the points call cannot connect. tearDown
        // then calls stop a second time.
        server.stop();
        Bundle claim = new Bundle();
        claim.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        claim.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_GET_SEED_TASK_REWARD");
        claim.putString("KEY_GET_SEED_TASK_REWARD_CHANNEL_CODE", "SHARE");
        MarchResult answer = ask(claim);
        assertNotNull(answer);
        // For this action the payload is an Integer code rather than a bean.
        assertEquals(5, (int) answer.<Integer>getResult());
    }
}
