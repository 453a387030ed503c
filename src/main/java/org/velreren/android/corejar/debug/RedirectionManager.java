package org.velreren.android.corejar.debug;

import java.util.HashMap;
import java.util.Set;

/**
 * Manager class that holds reference to {@link Redirectable} and can
 * retransmit log messages.
 */
public class RedirectionManager {


    /**
     * A plain HashMap with no synchronization, so all registration and redirection calls must
     * happen on one thread or be guarded by the caller.
     */
    private HashMap<String, Redirectable> mDictionary = new HashMap<String, Redirectable>();

    public static RedirectionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Clear this {@link RedirectionManager} from its items.
     */
    public void clear() {
        mDictionary.clear();
    }

    /**
     * List the names of the registered {@link Redirectable}s.
     *
     * @return An object that contains the names of all
     * {@link Redirectable}s.
     */
    public Set<String> listRediretions() {
        // Returns the live key view, so later registrations and removals show through it, and
        // iterating it while another call changes the map can throw.
        return mDictionary.keySet();
    }

    /**
     * Redirect the {@code tag} and {@code message} parameters to all
     * registered {@link Redirectable}s.
     */
    public void redirectToAll(String tag, String message) {
        // Order of delivery follows HashMap iteration and is not the registration order.
        for (Redirectable redirectable : mDictionary.values()) {
            redirectable.print(tag, message);
        }
    }

    /**
     * Register a {@link Redirectable} under its {@code toString} name.
     *
     * @return The {@link Redirectable} previously registered under that name, if any.
     */
    public Redirectable registerRedirection(Redirectable redirectable) {
        // Uses toString as the id, so two instances whose toString match replace each other, and a
        // null redirectable throws here.
        return registerRedirection(redirectable, redirectable.toString());
    }

    /**
     * Register a {@link Redirectable}.
     *
     * @return The {@link Redirectable} previously registered under {@code id}, if any.
     */
    public Redirectable registerRedirection(Redirectable redirectable, String id) {
        // A duplicate id silently replaces the earlier entry, which is returned.
        return mDictionary.put(id, redirectable);
    }

    /**
     * @return {@code false} if {@code redirectable} is null, otherwise {@code true}.
     */
    public boolean redirectTo(Redirectable redirectable, String tag, String message) {
        if (redirectable == null) {
            return false;
        }

        redirectable.print(tag, message);

        return true;
    }

    /**
     * @return {@code false} if no {@link Redirectable} is registered under {@code id}.
     */
    public boolean redirectTo(String id, String tag, String message) {
        // Guard clause.
        if (mDictionary.isEmpty()) {
            // Only a shortcut; the null check below already covers a missing id.
            return false;
        }

        Redirectable Redirection = mDictionary.get(id);

        if (Redirection == null) {
            return false;
        }

        return redirectTo(Redirection, tag, message);
    }

    /**
     * Unregister a {@link Redirectable}.
     *
     * @param id Redirectable name.
     * @return The removed {@link Redirectable}, if any.
     */
    public Redirectable unregisterRedirection(String id) {
        return mDictionary.remove(id);
    }

    private RedirectionManager() {

    }

    /**
     * Inner class that holds the Singleton instance of the {@link RedirectionManager}.
     */
    private static class SingletonHolder {
        /**
         * Created lazily and thread-safely by class initialization on first getInstance call.
         */
        private static final RedirectionManager INSTANCE = new RedirectionManager();
    }
}
