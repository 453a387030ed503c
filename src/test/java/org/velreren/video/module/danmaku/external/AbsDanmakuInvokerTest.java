/*
 * Checks AbsDanmakuInvoker's listener list through a stub invoker whose host getters return fixed
 * nulls, zeros and false. Each listener made by listener() appends a tag to the shared heard list,
 * so the sequence of tags shows which listeners got each event and in what order. One test posts a
 * player event, a danmaku event and a bundle event to a list where one listener was added twice.
 * The other test removes a single listener, then passes null to remove.
 */
package org.velreren.video.module.danmaku.external;

import static org.junit.Assert.assertEquals;

import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.video.module.danmaku.exbean.player.model.PlayerSeekEvent;
import org.velreren.video.module.danmaku.external.model.BundleEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuEvent;
import org.velreren.video.module.danmaku.external.model.DanmakuSendPanelShowEvent;
import org.velreren.video.module.player.model.PlayerEvent;

/** The danmaku invoker hands each posted event to its listeners in the order they were added, each once. */
@RunWith(HostRunner.class)
public class AbsDanmakuInvokerTest {

    /**
     * An instance field, so the fresh test instance JUnit makes for each test starts it empty.
     * Each entry is the listener's name, the event kind and, for danmaku and bundle events, the
     * event's action.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * The PlayerEvent overload records no action, so player events appear only as name:player.
     */
    private IDanmakuPostEventListener listener(final String name) {
        return new IDanmakuPostEventListener() {
            @Override
            public void onPostEvent(PlayerEvent event) {
                heard.add(name + ":player");
            }

            @Override
            public void onPostEvent(DanmakuEvent event) {
                heard.add(name + ":danmaku" + event.getAction());
            }

            @Override
            public void onPostEvent(BundleEvent event) {
                heard.add(name + ":bundle" + event.getAction());
            }
        };
    }

    /** The invoker's abstract host members answer nothing; only the listener handling is under test. */
    private static AbsDanmakuInvoker invoker() {
        return new AbsDanmakuInvoker() {
            @Override public String getAlbumId() { return null; }
            @Override public boolean isNewPromptEnable() { return false; }
            @Override public String getCompatibleAlbumId() { return null; }
            @Override public int getCtype() { return 0; }
            @Override public String getTvId() { return null; }
            @Override public long getVideoPublishTime() { return 0; }
            @Override public long getCurrentPosition() { return 0; }
            @Override public int getCid() { return 0; }
            @Override public int getVideoTotalDanmakuNum() { return 0; }
            @Override public boolean isHasRoleDanmaku() { return false; }
            @Override public org.velreren.video.module.danmaku.external.model.DanmakuDisplayControl getDisplayControl() { return null; }
            @Override public boolean isPlaying() { return false; }
            @Override public String getRseat(int event) { return null; }
            @Override public String getRpage(int event) { return null; }
            @Override public String getBlock(int event) { return null; }
            @Override public long getDuration() { return 0; }
            @Override public boolean isScreenLocked() { return false; }
            @Override public boolean isDownLoadVideo() { return false; }
            @Override public boolean isCutVideo() { return false; }
            @Override public long getCutVideoStartPoint() { return 0; }
            @Override public long getCutVideoEndPoint() { return 0; }
            @Override public String getCutVideoFatherTvId() { return null; }
        };
    }

    @Test
    public void eventsReachListenersInOrderAndAReAddedOneMovesLast() {
        AbsDanmakuInvoker invoker = invoker();
        IDanmakuPostEventListener a = listener("a");
        IDanmakuPostEventListener b = listener("b");
        invoker.addPostEventListener(a);
        invoker.addPostEventListener(b);
        // a is already in the list. The expected order, b then a, each once, shows that adding it
        // again drops its first place and appends it at the end.
        invoker.addPostEventListener(a);

        // The seek event reaches the PlayerEvent overload. The expected tags spell out action 101
        // for the panel event and 4 for ACT_AD_SHOW.
        invoker.postEvent(new PlayerSeekEvent(1000L));
        invoker.postEvent(new DanmakuSendPanelShowEvent(true));
        invoker.postEvent(new BundleEvent(BundleEvent.ACT_AD_SHOW));

        List<String> expected = new ArrayList<>();
        expected.add("b:player");
        expected.add("a:player");
        expected.add("b:danmaku101");
        expected.add("a:danmaku101");
        expected.add("b:bundle4");
        expected.add("a:bundle4");
        assertEquals(expected, heard);
    }

    @Test
    public void removingNullDropsEveryListener() {
        AbsDanmakuInvoker invoker = invoker();
        IDanmakuPostEventListener a = listener("a");
        IDanmakuPostEventListener b = listener("b");
        invoker.addPostEventListener(a);
        invoker.addPostEventListener(b);

        invoker.removePostEventListener(a);
        invoker.postEvent(new BundleEvent(BundleEvent.ACT_AD_HIDE));
        // After a is removed, only b hears ACT_AD_HIDE (action 5). Passing null then empties the
        // list, so the second post adds no tag.
        invoker.removePostEventListener(null);
        invoker.postEvent(new BundleEvent(BundleEvent.ACT_AD_HIDE));

        List<String> expected = new ArrayList<>();
        expected.add("b:bundle5");
        assertEquals(expected, heard);
    }
}
