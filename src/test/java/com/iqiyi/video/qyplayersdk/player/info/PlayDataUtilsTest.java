/*
 * Calls PlayDataUtils.checkValidity directly with play data of each kind and checks either the
 * exception message or the returned object. It then checks how setStatistics carries an old
 * QYStatistics over to getPlayerStatistics.
 */
package com.iqiyi.video.qyplayersdk.player.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.iqiyi.video.qyplayersdk.player.IllegalPlayDataException;
import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;
import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.teldetix.video.mode.PlayData;

/**
 * The player's check of what it is asked to play (QYMediaPlayer.playback runs it first), and the
 * old statistics form that play data still takes.
 */
@RunWith(HostRunner.class)
public class PlayDataUtilsTest {

    /**
     * Every valid case gets fresh statistics with from type and sub type 1, so only the ids or the
     * address vary between cases.
     */
    private static PlayerStatistics statistics() {
        return new PlayerStatistics.Builder().fromType(1).fromSubType(1).build();
    }

    @Test
    public void noPlayDataIsRefused() {
        try {
            PlayDataUtils.checkValidity(null, null);
            // Reached only if nothing is thrown. The message is compared word for word, so
            // rewording it in PlayDataUtils breaks the test.
            fail();
        } catch (IllegalPlayDataException e) {
            assertEquals("playData == null.", e.getMessage());
        }
    }

    @Test
    public void playDataNamingNoVideoIsRefused() {
        // A tvId of "0" counts as empty, and with no album id and no address the data names
        // nothing to play.
        PlayData data = new PlayData.Builder().tvId("0").playerStatistics(statistics()).build();
        try {
            PlayDataUtils.checkValidity(data, null);
            fail();
        } catch (IllegalPlayDataException e) {
            assertEquals("albumId, tvId and playAddress is all empty.", e.getMessage());
        }
    }

    @Test
    public void aVideoIdOrAnAddressIsEnough() throws Exception {
        PlayData byId = new PlayData.Builder().tvId("1001").playerStatistics(statistics()).build();
        // assertSame shows that the check hands back the very object it was given.
        assertSame(byId, PlayDataUtils.checkValidity(byId, null));
        PlayData byAddress = new PlayData.Builder().playAddr("/sdcard/a.mp4").playerStatistics(statistics()).build();
        assertSame(byAddress, PlayDataUtils.checkValidity(byAddress, null));
    }

    @Test
    public void oldStatisticsBecomeThePlayersStatistics() {
        PlayData data = new PlayData.Builder().tvId("1001").build();
        PlayData.QYStatistics old = new PlayData.QYStatistics();
        old.fromType = 7;
        old.fromSubType = 3;
        // mVVStatistics comes out as getAlbumExtInfo on the converted statistics.
        old.mVVStatistics = "ext";
        data.setStatistics(old);
        assertEquals(7, data.getPlayerStatistics().getFromType());
        assertEquals(3, data.getPlayerStatistics().getFromSubType());
        assertEquals("ext", data.getPlayerStatistics().getAlbumExtInfo());
    }
}
