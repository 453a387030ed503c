package org.velreren.android.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import host.HostRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.pingback.internal.db.PingbackRepository;

/**
 * Pingbacks that can't be sent yet are kept in the pingback database, which the library reaches
 * through PingbackContentProvider (the app's pingback.provider authority) from every process.
 */
@RunWith(HostRunner.class)
public class PingbackContentProviderTest {

    @Test
    public void pendingPingbacksAreKeptAndDeletedThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();
        PingbackRepository repository = new PingbackRepository(context);

        Pingback pingback = Pingback.instantPingback()
                .initUrl("http://127.0.0.1:8080/v5/alt/act")
                .addParam("t", "20")
                .addParam("rpage", "home");
        long id = repository.saveOrUpdateOne(pingback);
        assertTrue(id > 0);

        // the store also keeps the app's own pending pingbacks (its start sends some): this one is found by its id
        List<Pingback> stored = withId(repository.getAll(), id);
        assertEquals(1, stored.size());
        assertEquals("http://127.0.0.1:8080/v5/alt/act", stored.get(0).getUrl());
        assertEquals("home", stored.get(0).getParams().get("rpage"));

        assertEquals(1, repository.deleteOne(stored.get(0)));
        assertEquals(0, withId(repository.getAll(), id).size());
    }

    private static List<Pingback> withId(List<Pingback> pingbacks, long id) {
        List<Pingback> found = new ArrayList<>();
        for (Pingback pingback : pingbacks) {
            if (pingback.getId() == id) {
                found.add(pingback);
            }
        }
        return found;
    }
}
