package com.iqiyi.dataloader.providers.cloudconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.dataloader.beans.task.GrowthActivityTaskList;

import host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The growth activity's task limits: each completion is counted in the app's settings for the day,
 * the week and in all; a task may be completed again while its day, week and total limits are not
 * reached, and a new day window starts the day count over.
 */
@RunWith(HostRunner.class)
public class GrowthActivityControllerTest {
    private static final long DAY = 86400000L;
    private Context keptContext;

    @Before
    public void setUp() {
        keptContext = AppState.context;
        AppState.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppState.context = keptContext;
    }

    private static GrowthActivityTaskList.DataItem.TasksItem task(long perDay, long perWeek, long total) {
        GrowthActivityTaskList.DataItem.TasksItem item = new GrowthActivityTaskList.DataItem.TasksItem();
        item.limitPerDay = perDay;
        item.limitPerWeek = perWeek;
        item.limitTotal = total;
        return item;
    }

    @Test
    public void dayLimitHoldsWithinTheDayAndANewDayStartsOver() {
        GrowthActivityController controller = GrowthActivityController.getInstance();
        GrowthActivityTaskList.DataItem.TasksItem twiceADay = task(2, 0, 0);
        long t = 1000000L;
        assertTrue(GrowthActivityController.canComplete(twiceADay, t));
        controller.recordTaskCompletion(t);
        assertTrue(GrowthActivityController.canComplete(twiceADay, t + 10));
        controller.recordTaskCompletion(t + 10);
        assertFalse(GrowthActivityController.canComplete(twiceADay, t + 20));
        // the day window ends a day after the first completion
        assertTrue(GrowthActivityController.canComplete(twiceADay, t + DAY + 1));
        controller.recordTaskCompletion(t + DAY + 1);

        SettingsStore prefs = SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1L, prefs.getLong("growth_task_day_count"));
        assertEquals(3L, prefs.getLong("growth_task_week_count"));
        assertEquals(3L, prefs.getLong("growth_task_total_count"));
    }

    @Test
    public void weekAndTotalLimitsStopTheTask() {
        GrowthActivityController controller = GrowthActivityController.getInstance();
        long t = 5000000L;
        for (int i = 0; i < 3; i++) {
            controller.recordTaskCompletion(t + i * (DAY + 1));
        }
        // three on three days: the week's limit of 3 is reached, the day's of 2 is not
        assertFalse(GrowthActivityController.canComplete(task(2, 3, 0), t + 3 * (DAY + 1)));
        assertTrue(GrowthActivityController.canComplete(task(2, 4, 0), t + 3 * (DAY + 1)));
        // after the week the week count no longer holds, but the total does
        assertTrue(GrowthActivityController.canComplete(task(2, 3, 0), t + 8 * DAY));
        assertFalse(GrowthActivityController.canComplete(task(2, 3, 3), t + 8 * DAY));
    }
}
