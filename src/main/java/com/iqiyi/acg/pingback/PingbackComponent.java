/*
 * Lets other modules start or stop pingback upload through the March component bus. A request
 * whose params carry Status=true starts the shared sender's thread, and any other request stops
 * it. In both cases the caller is then told the call succeeded.
 */
package com.iqiyi.acg.pingback;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;

public class PingbackComponent implements MarchComponent {
    @Override
    public String getName() {
        return "AcgPingbackComponent";
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String s, Bundle bundle) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        Bundle bundle = marchRequest.getParams();
        // getBoolean returns false for a missing key, so a request without Status stops sending.
        boolean send = bundle.getBoolean("Status");
        if(send) {
            PingbackSender.getInstance(marchRequest.getContext()).startSending();
        } else {
            PingbackSender.getInstance(marchRequest.getContext()).stopSending();
        }

        MarchManager.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    @Override
    public long getVersion() {
        return 1L;
    }
}
