package com.iqiyi.dataloader.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;
import host.HostRunner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** A growth task's day, week and total limits, counted from the completions recorded on the device. */
@RunWith(HostRunner.class)
public class GrowthTaskManagerTest {
    private static final long DAY = 24L * 3600 * 1000;
    private static final long T0 = 1_700_000_000_000L;

    @Before
    public void setUp() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
    }

    private static GrowthActivityTaskList.DataItem.TasksItem task(long perDay, long perWeek, long total) {
        GrowthActivityTaskList.DataItem.TasksItem task = new GrowthActivityTaskList.DataItem.TasksItem();
        task.limitPerDay = perDay;
        task.limitPerWeek = perWeek;
        task.limitTotal = total;
        return task;
    }

    @Test
    public void aDailyLimitHoldsForADayFromTheFirstCompletionThenTheWeeklyOne() {
        GrowthTaskManager manager = GrowthTaskManager.getInstance();
        GrowthActivityTaskList.DataItem.TasksItem twiceADayThriceAWeek = task(2, 3, 0);
        assertTrue(GrowthTaskManager.isTaskAvailable(twiceADayThriceAWeek, T0));
        manager.recordTaskCompletion(T0);
        manager.recordTaskCompletion(T0 + 1000);
        assertFalse(GrowthTaskManager.isTaskAvailable(twiceADayThriceAWeek, T0 + 2000));
        assertFalse(GrowthTaskManager.isTaskAvailable(twiceADayThriceAWeek, T0 + DAY));
        // the next day the day's count starts again, within the week's limit
        assertTrue(GrowthTaskManager.isTaskAvailable(twiceADayThriceAWeek, T0 + DAY + 1));
        manager.recordTaskCompletion(T0 + DAY + 1);
        assertFalse(GrowthTaskManager.isTaskAvailable(twiceADayThriceAWeek, T0 + DAY + 2));
        // a task without limits stays open; one of three in all closes after three
        assertTrue(GrowthTaskManager.isTaskAvailable(task(0, 0, 0), T0 + DAY + 2));
        assertFalse(GrowthTaskManager.isTaskAvailable(task(0, 0, 3), T0 + 30 * DAY));
    }

    @Test
    public void aDayCountRestoredAfterTheLastDayEndedHoldsForTheNewDay() {
        GrowthTaskManager manager = GrowthTaskManager.getInstance();
        manager.recordTaskCompletion(T0);
        // two days on, the server says today's one is done already
        manager.restoreDailyCount(T0 + 2 * DAY, 1);
        assertFalse(GrowthTaskManager.isTaskAvailable(task(1, 0, 0), T0 + 2 * DAY + 1000));
    }
}
