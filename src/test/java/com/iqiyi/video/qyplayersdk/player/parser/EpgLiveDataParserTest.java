/*
 * Builds start messages from three times, parses them with EpgLiveDataParser and checks the
 * derived duration, the live flag, the fail type and the boss info.
 */
package com.iqiyi.video.qyplayersdk.player.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iqiyi.video.qyplayersdk.player.data.model.EPGLiveData;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A live program message decides whether the player treats the program as live now. */
@RunWith(HostRunner.class)
public class EpgLiveDataParserTest {

    /**
     * The tvID and the boss info never change; only the three times differ between cases.
     */
    private static String message(long start, long end, long server) {
        return "{\"msgType\":\"start\",\"msgBody\":{\"eposideInfo\":{\"startTime\":" + start
                + ",\"endTime\":" + end + ",\"serverTime\":" + server + ",\"tvID\":\"7\"},"
                + "\"bossInfo\":{\"code\":3,\"server_code\":\"A00\"}}}";
    }

    @Test
    public void programIsLiveUntilItsEndPasses() {
        EPGLiveData live = new EpgLiveDataParser().parseEpgLiveData(message(1000, 4000, 3500));
        // Duration is end minus start, 4000 − 1000 = 3000. Server time 3500 is before the end, so
        // the program is live, while 4500 is past the end.
        assertEquals(3000, live.getLiveDuration());
        assertTrue(live.isLiving());
        assertEquals("none", live.getFailType());
        assertEquals("A00", live.getBossInfo().getServerCode());

        EPGLiveData ended = new EpgLiveDataParser().parseEpgLiveData(message(1000, 4000, 4500));
        assertFalse(ended.isLiving());
    }

    @Test
    public void emptyOrBrokenMessageGivesNothing() {
        // An empty string and broken JSON both give null rather than a thrown exception.
        assertNull(new EpgLiveDataParser().parseEpgLiveData(""));
        assertNull(new EpgLiveDataParser().parseEpgLiveData("{not json"));
    }
}
