package com.iqiyi.passportsdk.helper;

import com.iqiyi.passportsdk.api.FeedItemListener;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.UserManager;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The main process's hold on the signed-in user, as PassportManager and the VIP helpers reach it:
 * the user itself is UserManager's current user; the lock lets a reader look at several of the
 * user's fields (its VIP list) while no save replaces the user.
 */
public final class UserInfoHolder {

    private static final UserInfoHolder INSTANCE = new UserInfoHolder();

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private volatile FeedItemListener storage;

    public static UserInfoHolder getInstance() {
        return INSTANCE;
    }

    private UserInfoHolder() {
    }

    public ReentrantReadWriteLock.ReadLock getReadLock() {
        return lock.readLock();
    }

    public UserInfo getUserInfo() {
        return UserManager.getCurrentUser();
    }

    /**
     * Makes userInfo the current user (its trackers are told). flushCache asks for the stored copy
     * to be written at once: with a user storage (given at init), the user is saved there.
     */
    public void saveUserInfo(UserInfo userInfo, boolean flushCache) {
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            UserManager.setCurrentUser(userInfo);
        } finally {
            writeLock.unlock();
        }
        FeedItemListener store = storage;
        if (flushCache && store != null && userInfo != null) {
            store.save(userInfo);
        }
    }

    /**
     * Keeps the user storage of the init bundle and makes the user it holds the current one; a
     * storage that holds none leaves the current user as it is.
     */
    public void loadUserInfo(FeedItemListener storage) {
        this.storage = storage;
        if (storage == null) {
            return;
        }
        UserInfo stored = storage.load();
        if (stored != null) {
            saveUserInfo(stored, false);
        }
    }
}
