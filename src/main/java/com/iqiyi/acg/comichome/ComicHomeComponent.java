/*
 * Registers page-tracking names for the home screen's pages and answers March requests routed to
 * this component. A static block runs when the class loads and maps the simple class name of each
 * home fragment or activity to a tracking page name. The one-argument onCall replies with a
 * FindFragment. The four-argument onCall chooses its reply by action string: it either starts the
 * operation-config load or reports the stored gender style. Every call is logged first, and both
 * onCall methods return true, even for actions they do not answer.
 */
package com.iqiyi.acg.comichome;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.comichome.channel.HotPageFragment;
import com.iqiyi.acg.comichome.channel.web.WebPageFragment;
import com.iqiyi.acg.comichome.classify.ClassifyFragment;
import com.iqiyi.acg.comichome.classify.ClassifyListActivity;
import com.iqiyi.acg.comichome.classify.ClassifyListFragment;
import com.iqiyi.acg.comichome.dialog.HomeGuideDialogFragment;
import com.iqiyi.acg.comichome.utils.OperationManager;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

public class ComicHomeComponent implements MarchComponent {
    static {
        // Keys are simple class names, so renaming one of these classes changes the key its page
        // is tracked under; the three classify screens share one page name.
        RPageRegistry.putRpage(HomeGuideDialogFragment.class.getSimpleName(),
                "homewindow");
        RPageRegistry.putRpage(FindFragment.class.getSimpleName(),
                "ignore_rpage");
        RPageRegistry.putRpage(HotPageFragment.class.getSimpleName(),
                "home_new");
        RPageRegistry.putRpage(WebPageFragment.class.getSimpleName(),
                "op_home");
        RPageRegistry.putRpage(ClassifyFragment.class.getSimpleName(),
                "classify");
        RPageRegistry.putRpage(ClassifyListFragment.class.getSimpleName(),
                "classify");
        RPageRegistry.putRpage(ClassifyListActivity.class.getSimpleName(),
                "classify");
    }

    /**
     * Builds one log line from whichever of request, action and params are non-empty; for example,
     * a null request with action "x" and null params logs "action = x, ".
     */
    private void logRequest(MarchRequest request, String action, Bundle params) {
        StringBuffer buffer = new StringBuffer();
        if (request != null) {
            buffer.append("marchRequest = " + request.toString() + ", ");
        }
        if (!TextUtils.isEmpty(action)) {
            buffer.append("action = " + action + ", ");
        }
        if (params != null) {
            buffer.append("params = " + params.toString());
        }
        AcgLog.error("IMarchComponent", buffer.toString());
    }


    @Override
    public boolean onCall(MarchRequest request) {
        logRequest(request, null, null);
        // Each call creates a new FindFragment and hands it back through the caller id, so no two
        // callers receive the same fragment instance.
        MarchManager.deliverResult(request.getCallerId(),
                new MarchResult(new FindFragment(), MarchResult.ResultType.SUCCESS));
        return true;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle params) {
        logRequest(marchRequest, action, params);

        if (TextUtils.equals(action, "actionInitOperationData")) {
            // Built with the application context and a placeholder page name, and used only for
            // the two calls below; the fetch keeps running after this method returns.
            HomeOperationPresenter operationPresenter
                    = new HomeOperationPresenter(AppState.context, "default_rpage", "");
            // 载入缓存的排版设置
            operationPresenter.loadCachedOperation();
            // 发起排版请求
            operationPresenter.fetchOperation();
            // answered at once (the request goes on by itself), so a caller that waits for the
            // call (the splash's execute) is let go instead of holding its thread for good
            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_IS_FEMALE_STYLE")) {
            // Reads the gender flag held by OperationManager, the same flag the home action bar
            // toggles, and returns it boxed in the result.
            boolean isFemale = OperationManager.getInstance().isFemale();
            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(isFemale, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_IS_FEMALE_STYLE")) {
            boolean isFemale = OperationManager.getInstance().isFemale();
            MarchManager.deliverResult(marchRequest.getCallerId(),
                    new MarchResult(isFemale, MarchResult.ResultType.SUCCESS));
        }

        // Returned for every action, including one that matches no branch and so gets no delivered
        // result.
        return true;
    }

    @Override
    public String getName() {
        return "ComicHomeComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }
}
