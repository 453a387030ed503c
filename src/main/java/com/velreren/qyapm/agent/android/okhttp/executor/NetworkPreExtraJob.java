/*
 * Links a request's hashcode to a group id in NetCommonStorage through addExtraGroupInfo, skipping
 * the work when NetworkCommonFilter.filter() returns true.
 */
package com.velreren.qyapm.agent.android.okhttp.executor;

import com.velreren.qyapm.agent.android.filter.NetworkCommonFilter;
import com.velreren.qyapm.agent.android.storage.NetCommonStorage;

public class NetworkPreExtraJob implements Runnable{

    private NetworkCommonFilter networkCommonFilter;
    private String hashcode;
    private String groupId;

    public NetworkPreExtraJob(String hashcode, String groupId) {
        this.hashcode = hashcode;
        this.groupId = groupId;

        networkCommonFilter = new NetworkCommonFilter();
    }

    @Override
    public void run() {
        if (networkCommonFilter.filter()) {
            return;
        }

        // A null hashcode or groupId makes the job do nothing rather than store a partial link.
        if (hashcode != null && groupId != null) {
            NetCommonStorage.getInstance().addExtraGroupInfo(groupId, hashcode);
        }
    }
}
