package host;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import standin.content.CommunityServer;

/**
 * For tests of the community screens that act for a signed-in user: a rule that, around each test,
 * has the app set up as those screens read it (SignedInUser.initApp), the user signed in and the
 * stand-in community server (which answers the content server's endpoints too) started, then stops
 * the server and signs the user out. waitFor is the wait the community tests share while a screen's
 * loads answer on other threads.
 */
public final class CommunitySession extends ExternalResource {
    private final String userId;
    private SignedInUser user;
    private CommunityServer server;

    public CommunitySession(String userId) {
        this.userId = userId;
    }

    @Override
    protected void before() throws Throwable {
        SignedInUser.initApp();
        user = SignedInUser.signIn(userId);
        server = new CommunityServer();
        server.startLocal();
    }

    @Override
    protected void after() {
        server.stop();
        user.signOut();
    }

    /** Idles the main looper until done holds, for a minute at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }
}
