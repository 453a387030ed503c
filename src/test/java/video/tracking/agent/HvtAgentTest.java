/*
 * A Robolectric test replaces HvtAgent's static worker handler with one on its own HandlerThread.
 * It then blocks that worker so that an end report and the next initVideo are both issued while
 * the worker is busy. The last report sent must still carry the first video's upid. The assertion
 * fails if the end report picks up the session id that the second initVideo set.
 */
package video.tracking.agent;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;
import app.security.des.DataSender;
import host.HostRunner;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The video tracking agent builds and sends its reports on its one worker thread, in call order.
 */
@RunWith(HostRunner.class)
public class HvtAgentTest {

    @Test
    public void anEndReportQueuedBeforeTheNextVideoKeepsItsVideosSessionId() throws Exception {
        HandlerThread thread = new HandlerThread("HVTAgent");
        thread.start();
        Handler worker = new Handler(thread.getLooper());
        // The static field is replaced before the agent is built, so all agent work lands on a
        // looper this test can block.
        ReflectionHelpers.setStaticField(HvtAgent.class, "workerHandler", worker);
        HvtAgent agent = new HvtAgent(RuntimeEnvironment.getApplication(), "ua");
        agent.initVideo(new JSONObject(), new JSONObject());
        String session = ReflectionHelpers.getField(agent, "uploadId");

        // the worker is still busy when the end is queued and the next video starts
        CountDownLatch busy = new CountDownLatch(1);
        worker.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        agent.send(3, null, null);
        agent.initVideo(new JSONObject(), new JSONObject());
        busy.countDown();
        CountDownLatch sent = new CountDownLatch(1);
        // The worker runs its posts in order, so this latch opens only after the queued end report
        // has been handled.
        worker.post(sent::countDown);
        sent.await(10, TimeUnit.SECONDS);

        List<String> reports = DataSender.getSent();
        String end = reports.get(reports.size() - 1);
        // DataSender records each report as its type, a space and the JSON, so stripping "end "
        // leaves the report's JSON.
        assertEquals(session, new JSONObject(end.substring("end ".length())).getString("upid"));
    }
}
