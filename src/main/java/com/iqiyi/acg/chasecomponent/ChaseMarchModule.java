/*
 * Registers the "ChaseComponent" component. When the class loads, its static block maps fragment
 * simple names to page tags in RPageRegistry. The four-argument onCall answers the "fragment"
 * event by delivering a new AcgChaseWrapperFragment to the caller and returning true. Any other
 * event, and the single-argument onCall, return false.
 */
package com.iqiyi.acg.chasecomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.list.ChaseListFragment;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

public class ChaseMarchModule implements MarchComponent {
    static {
        RPageRegistry.putRpage(AcgChaseWrapperFragment.class.getSimpleName(), "ranking");
        RPageRegistry.putRpage(ChaseComicFragment.class.getSimpleName(), "schedule_cm");
        RPageRegistry.putRpage(ChaseListFragment.class.getSimpleName(), "schedule_cm");
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String event, Bundle extras) {
        // TextUtils.equals also accepts a null event, which simply does not match.
        if (TextUtils.equals(event, "fragment")) {
            MarchManager.deliverResult(request.getCallerId(), new MarchResult(new AcgChaseWrapperFragment(), MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return "ChaseComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }
}
