/*
 * Supplies the built-in red dot tree as six configs keyed by tag and linked through each config's
 * parent tag. ComicsMainActivity sits under "root", FollowFeedTab and mypointview sit under
 * ComicsMainActivity, and the three leaves sit below those two. Every entry uses dependOnChildMode
 * 3 and starts with no dot of its own, and only the leaves are marked as user-dependent.
 */
package com.iqiyi.acg.reddot;

import java.util.HashMap;
import java.util.Map;

public class DefaultRedDotConfigSource implements RedDotConfigSource {

    /**
     * Builds new config objects on each call, so a caller that mutates hasDotSelf never affects
     * later results. The map is keyed by tag, so two configs with the same tag would leave only
     * the one put last.
     */
    private static Map<String, RedDotConfig> createConfigs() {
        Map<String, RedDotConfig> configs = new HashMap<>();

        RedDotConfig mainTabRedDotConfig = new RedDotConfig(
                3,
                false,
                false,
                "ComicsMainActivity",
                "root"
        );

        RedDotConfig followFeedTabRedDotConfig = new RedDotConfig(
                3,
                false,
                false,
                "FollowFeedTab",
                "ComicsMainActivity"
        );

        RedDotConfig followFeedFragmentRedDotConfig = new RedDotConfig(
                3,
                false,
                true,
                "FollowFeedFragment",
                "FollowFeedTab"
        );

        RedDotConfig mypointviewRedDotConfig = new RedDotConfig(
                3,
                false,
                false,
                "mypointview",
                "ComicsMainActivity"
        );

        RedDotConfig myMessageFragmentRedDotConfig = new RedDotConfig(
                3,
                false,
                true,
                "MyMessageFragment",
                "mypointview"
        );

        RedDotConfig myFollowFeedsRedDotConfig = new RedDotConfig(
                3,
                false,
                true,
                "MyFollowFeeds",
                "mypointview"
        );

        configs.put(mainTabRedDotConfig.tag, mainTabRedDotConfig);
        configs.put(mypointviewRedDotConfig.tag, mypointviewRedDotConfig);
        configs.put(followFeedTabRedDotConfig.tag, followFeedTabRedDotConfig);
        configs.put(followFeedFragmentRedDotConfig.tag, followFeedFragmentRedDotConfig);
        configs.put(myMessageFragmentRedDotConfig.tag,myMessageFragmentRedDotConfig);
        configs.put(myFollowFeedsRedDotConfig.tag, myFollowFeedsRedDotConfig);

        return configs;
    }

    @Override
    public Map<String, RedDotConfig> getConfigs() {
        return createConfigs();
    }
}
