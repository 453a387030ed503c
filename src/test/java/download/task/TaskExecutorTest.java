/*
 * A minimal Executor subclass makes every hook succeed except onStart, which follows startOk, so
 * the tests can steer TaskExecutor's state machine. The first test walks through start, a repeated
 * start, pause, an error while paused, a restart, an error, a pause after the error and a start
 * from error, checking each return code and the bean's status. The second test checks that a
 * refused start leaves both the executor and the bean at waiting.
 */
package download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.video.module.download.exbean.DownloadAPK;

/**
 * The state rules every download task runs by: start only from waiting (0) or error (3), pause
 * back to waiting, errors only while running, and the bean follows the executor's state.
 */
@RunWith(HostRunner.class)
public class TaskExecutorTest {

    static class Executor extends TaskExecutor<DownloadAPK> {
        boolean startOk = true;

        Executor(DownloadAPK task) {
            super(task, 0);
        }

        @Override
        protected boolean onStart() {
            return startOk;
        }

        @Override
        protected boolean onPause2() {
            return true;
        }

        @Override
        protected boolean onStop() {
            return true;
        }

        @Override
        protected boolean onCancel() {
            return true;
        }

        @Override
        protected boolean onError(String reason, boolean retry) {
            return true;
        }
    }

    @Test
    public void startPauseAndErrorFollowTheStateRules() {
        DownloadAPK apk = new DownloadAPK();
        Executor executor = new Executor(apk);

        // As asserted here, start returns 1 on success and 3 when the task is already running;
        // pause returns 8 from running.
        assertEquals(1, executor.start());
        assertEquals(1, apk.getStatus());
        assertEquals(3, executor.start());

        assertEquals(8, executor.pause());
        assertEquals(0, apk.getStatus());
        // The task is now waiting, not running, so endWithError refuses.
        assertFalse(executor.endWithError("net", true));

        assertEquals(1, executor.start());
        assertTrue(executor.endWithError("net", true));
        assertEquals(3, apk.getStatus());
        // Pausing from error returns 10 rather than 8, and the next start still gives 1 because
        // error is a state a task may start from.
        assertEquals(10, executor.pause());
        assertEquals(1, executor.start());
    }

    @Test
    public void failedStartRestoresTheOldState() {
        DownloadAPK apk = new DownloadAPK();
        Executor executor = new Executor(apk);
        executor.startOk = false;
        // When onStart fails, start returns 2 and the state goes back to 0 on both the executor
        // and the bean.
        assertEquals(2, executor.start());
        assertEquals(0, executor.getStatus2());
        assertEquals(0, apk.getStatus());
    }
}
