/*
 * Keeps recently used topics and feed tags in two static in-memory lists mirrored into
 * SharedPreferences under the current user id. The static initializer loads both lists once. Each
 * public method first calls syncUser, which reloads both lists if the user id has changed, then
 * changes the list, saves it and returns the live list itself. Adds remove any equal entries and
 * put the given ones at the front, so the lists run newest first.
 */
package com.iqiyi.acg.communitycomponent.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// History entries are stored per user id, joined with "$$".
public class TagTopicHistory {

    /**
     * CopyOnWriteArrayList lets callers iterate a returned list while it is being changed; each
     * iterator sees a snapshot.
     */
    private static final List<TopicBean> topicHistory = new CopyOnWriteArrayList<>();
    private static final List<FeedTagBean> tagHistory = new CopyOnWriteArrayList<>();
    /**
     * The user id the in-memory lists were loaded for; syncUser compares it with TextUtils.equals,
     * so two nulls count as the same user.
     */
    private static String loadedUserId;
    static {
        // Runs once on first use of the class and reads the user id current at that moment.
        // syncUser() reloads the lists when the current user id changes later.
        loadedUserId = UserInfoHelper.getUserId();
        loadTopics();
        loadTags();
    }

    /**
     * The check and reload run under the class lock.
     */
    private static synchronized void syncUser() {
        String userId = UserInfoHelper.getUserId();
        if (TextUtils.equals(userId, loadedUserId)) {
            return;
        }
        loadedUserId = userId;
        // The lists are cleared first because the load methods only append.
        topicHistory.clear();
        tagHistory.clear();
        loadTopics();
        loadTags();
    }

    public static List<FeedTagBean> addTags(List<FeedTagBean> tags) {
        syncUser();
        // Non-null entries are marked removable; null entries are skipped here but still go into
        // the list below.
        if (!CollectionUtils.isEmpty(tags)) {
            for (FeedTagBean feedTagBean : tags) {
                if(feedTagBean == null) continue;
                feedTagBean.setUnRemovable(false);
            }
        }
        // Equal entries are removed and then reinserted at the front. History [A, B, C] plus [C,
        // D] gives [C, D, A, B].
        tagHistory.removeAll(tags);
        tagHistory.addAll(0, tags);
        saveTags();
        return tagHistory;
    }

    public static List<TopicBean> addTopics(List<TopicBean> topics) {
        syncUser();
        if (!CollectionUtils.isEmpty(topics)) {
            for (TopicBean topicBean : topics) {
                if (topicBean == null) continue;
                topicBean.setUnRemovable(false);
            }
        }
        topicHistory.removeAll(topics);
        topicHistory.addAll(0, topics);
        saveTopics();
        return topicHistory;
    }

    public static List<FeedTagBean> getTags(){
        syncUser();
        return tagHistory;
    }

    public static List<TopicBean> getTopics() {
        syncUser();
        return topicHistory;
    }

    private static void loadTags() {
        SharedPreferences tagPreference = AppState.context.getSharedPreferences("CACHE_HISTORY_TAGS", Context.MODE_PRIVATE);
        // The key is the user id current at the time of the call; the empty default means no saved
        // history, and the list is left as it is.
        String rawData = tagPreference.getString(UserInfoHelper.getUserId(), "");
        if (TextUtils.isEmpty(rawData)) {
            return;
        }

        // The separator is escaped because $ is special in a regular expression.
        List<String> histories = Arrays.asList(rawData.split("\\$\\$"));
        if (CollectionUtils.isEmpty(histories)) {
            return;
        }

        // Blank pieces are skipped, and a piece that fails to parse is logged and skipped so the
        // rest still load.
        for (String history : histories) {
            if (TextUtils.isEmpty(history)) {
                continue;
            }

            try {
                FeedTagBean historyTag = JsonUtils.fromJson(history, FeedTagBean.class);
                if (historyTag != null) {
                    tagHistory.add(historyTag);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void loadTopics() {
        SharedPreferences topicPreference = AppState.context.getSharedPreferences("CACHE_HISTORY_TOPICS", Context.MODE_PRIVATE);
        String rawData = topicPreference.getString(UserInfoHelper.getUserId(), "");
        if (TextUtils.isEmpty(rawData)) {
            return;
        }

        List<String> histories = Arrays.asList(rawData.split("\\$\\$"));
        if (CollectionUtils.isEmpty(histories)) {
            return;
        }

        for (String history : histories) {
            if (TextUtils.isEmpty(history)) {
                continue;
            }

            try {
                TopicBean historyTopic = JsonUtils.fromJson(history, TopicBean.class);
                if (historyTopic != null) {
                    topicHistory.add(historyTopic);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void saveTags() {
        StringBuilder rawData = new StringBuilder();
        if (tagHistory.size() > 0) {
            int size = tagHistory.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    // Each entry is written through its toString, and loadTags parses every stored
                    // piece as JSON, so the round trip depends on toString producing JSON that
                    // JsonUtils can read.
                    rawData.append(tagHistory.get(i));
                } else {
                    rawData.append("$$").append(tagHistory.get(i));
                }
            }
        }
        SharedPreferences tagPreference = AppState.context.getSharedPreferences("CACHE_HISTORY_TAGS", Context.MODE_PRIVATE);
        // apply() writes in the background; an empty history is stored as "", which loadTags reads
        // as no history.
        tagPreference.edit().putString(UserInfoHelper.getUserId(), rawData.toString()).apply();
    }

    private static void saveTopics() {
        StringBuilder rawData = new StringBuilder();
        if (topicHistory.size() > 0) {
            int size = topicHistory.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    rawData.append(topicHistory.get(i));
                } else {
                    rawData.append("$$").append(topicHistory.get(i));
                }
            }
        }
        SharedPreferences topicPreference = AppState.context.getSharedPreferences("CACHE_HISTORY_TOPICS", Context.MODE_PRIVATE);
        // Saved under the user id current now, which syncUser has just made match loadedUserId.
        topicPreference.edit().putString(UserInfoHelper.getUserId(), rawData.toString()).apply();
    }

    public static List<FeedTagBean> removeTags(List<FeedTagBean> tags) {
        syncUser();
        // Removal uses equals, so any equal entry is dropped whatever object the caller passes.
        tagHistory.removeAll(tags);
        saveTags();
        return tagHistory;
    }

    public static List<TopicBean> removeTopics(List<TopicBean> topics) {
        syncUser();
        topicHistory.removeAll(topics);
        saveTopics();
        return topicHistory;
    }

    public static List<FeedTagBean> clearTags() {
        syncUser();
        // The cleared state is saved as an empty string for this user.
        tagHistory.clear();
        saveTags();
        return tagHistory;
    }

    public static List<TopicBean> clearTopics() {
        syncUser();
        topicHistory.clear();
        saveTopics();
        return topicHistory;
    }
}
