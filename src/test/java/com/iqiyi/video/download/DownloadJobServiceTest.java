/*
 * Drives DownloadJobService's onStartJob, onStopJob and callJobFinished with JobParameters built
 * by reflection. It checks the started service intents and the ShadowJobService flags. One test
 * expects a started job to launch QiyiDownloadCenterService asking for the downloader. The other
 * expects that stopping one of two kept jobs still leaves exactly one finish to report.
 */
package com.iqiyi.video.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.job.JobParameters;
import android.content.Intent;
import host.HostRunner;
import java.lang.reflect.Constructor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowJobService;

/**
 * The scheduler's job for the download center: it starts the download service asking for the
 * downloader, and keeps the job's parameters until they are finished or the job is stopped.
 */
@RunWith(HostRunner.class)
public class DownloadJobServiceTest {

    /** JobParameters as the scheduler hands them over (its constructor is hidden). */
    static JobParameters params(int jobId) throws Exception {
        // Picks the declared constructor with the most parameters, ignoring those with one or
        // none.
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (c.getParameterTypes().length > 1
                    && (widest == null || c.getParameterTypes().length > widest.getParameterTypes().length)) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        // Only the first int parameter gets jobId; later ints get 0. Booleans become false, longs
        // 0L, and any other type stays null. For (int, Bundle, boolean, int) the arguments are
        // jobId, null, false, 0.
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == long.class) {
                args[i] = 0L;
            }
        }
        // The constructor is not public, so it must be made accessible before newInstance.
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    @Test
    public void aJobStartsTheDownloadServiceForItsDownloader() throws Exception {
        DownloadJobService service = Robolectric.buildService(DownloadJobService.class).create().get();
        JobParameters params = params(DownloadJobService.DOWNLOAD_JOB_ID);

        // True from onStartJob means the job keeps running after this call.
        assertTrue(service.onStartJob(params));

        // the app's start may have started its own services (the IM service) beside the job's
        Intent started;
        // Pops started services until the download center's appears. If the queue runs out first,
        // assertNotNull fails.
        do {
            started = Shadows.shadowOf(service).getNextStartedService();
            assertNotNull("the job started the download service", started);
        } while (!QiyiDownloadCenterService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started.getBooleanExtra("initDownloader", false));
        assertTrue(started.getBooleanExtra("fromJobService", false));
        ShadowJobService shadow = Shadows.shadowOf(service);
        // Starting the job neither finishes it nor asks for a reschedule.
        assertFalse(shadow.getIsJobFinished());
        assertFalse(shadow.getIsRescheduleNeeded());
    }

    @Test
    public void keptParametersAreFinishedOnceAndAStoppedJobIsDropped() throws Exception {
        DownloadJobService service = Robolectric.buildService(DownloadJobService.class).create().get();
        JobParameters first = params(DownloadJobService.DOWNLOAD_JOB_ID);
        JobParameters second = params(DownloadJobService.DOWNLOAD_JOB_ID);
        service.onStartJob(first);
        service.onStartJob(second);

        // Stopping the second job returns true, yet the first job's kept parameters still give one
        // successful callJobFinished. The second call returns false because none are left.
        assertTrue(service.onStopJob(second));
        assertTrue(service.callJobFinished());
        assertFalse(Shadows.shadowOf(service).getIsRescheduleNeeded());
        assertFalse(service.callJobFinished());
    }
}
