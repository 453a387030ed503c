/*
 * Handles routing requests for the classify screens. The "action" number in the request params
 * selects ClassifyMixActivity, or ClassifyActivity with a classify_type; the activity is started
 * from the request's context and success is delivered to the caller. A static block maps each
 * screen's simple class name to a tracking page name, with "&0" to "&2" suffixes for the fragment
 * entries.
 */
package com.iqiyi.acg.classifycomponent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

public class ClassifyMarchComponent implements MarchComponent {

    static {
        RPageRegistry.putRpage(ClassifyActivity.class.getSimpleName(), "sort");
        RPageRegistry.putRpage(ClassifyFragment.class.getSimpleName() + "&0", "sort");
        RPageRegistry.putRpage(ClassifyFragment.class.getSimpleName() + "&1", "sort_ani");
        RPageRegistry.putRpage(ClassifyFragment.class.getSimpleName() + "&2", "sort_nov");
        RPageRegistry.putRpage(ClassifyMixActivity.class.getSimpleName(), "category_new");
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle params) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // Bundle.getInt yields 0 when "action" is absent, which falls to the default branch and
        // opens ClassifyActivity with classify_type 0.
        int type = marchRequest.getParams().getInt("action");
        Context pageContext = marchRequest.getContext();
        //action=-1 跳分类新页面
        Intent intent;
        // Only action -1 opens ClassifyMixActivity, and that intent carries none of the request
        // params.
        if (type == -1) {
            intent = new Intent(pageContext, ClassifyMixActivity.class);
        } else {
            int classifyType, key;
            // Maps action to classify_type and a free flag; for example action 4 gives
            // classify_type 2 with key_free true, while action 2 gives classify_type 2 without it.
            switch (type) {
                case 1:
                    classifyType = 0;
                    key = 0;
                    break;
                case 2:
                    classifyType = 2;
                    key = 0;
                    break;
                case 3:
                    classifyType = 1;
                    key = 0;
                    break;
                case 4:
                    classifyType = 2;
                    key = 1;
                    break;
                default:
                    classifyType = 0;
                    key = 0;
                    break;
            }
            intent = new Intent(pageContext, ClassifyActivity.class);
            // All incoming params are copied first, so the classify_type put next overrides any
            // same-named extra from the caller.
            intent.putExtras(marchRequest.getParams());
            intent.putExtra("classify_type", classifyType);
            if (key != 0) {
                intent.putExtra("key_free", true);
            }
        }

        pageContext.startActivity(intent);
        MarchManager.deliverResult(marchRequest.getCallerId(),
                new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    @Override
    public String getName() {
        return "ClassifyComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

}
