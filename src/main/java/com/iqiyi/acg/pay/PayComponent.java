/*
 * March component that answers "ACTION_GET_PAY_VIEW" by building a ReaderPayView, setting its
 * auto-buy mode from the bundle, and delivering it to the caller through MarchManager as a
 * successful result.
 */
package com.iqiyi.acg.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.componentmodel.pay.PayPanel;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;

public class PayComponent implements MarchComponent {
    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {

        // Any other action returns false, as does the one-argument onCall.
        if(TextUtils.equals(action, "ACTION_GET_PAY_VIEW")) {
            PayPanel readerPayPanel = new ReaderPayView<>(context);
            // EXTRA_AUTO_BUY_OPTION wins when both keys are present; when neither is present,
            // neither setter is called.
            if(params.containsKey("EXTRA_AUTO_BUY_OPTION")){
                readerPayPanel.setBuyOption(params.getInt("EXTRA_AUTO_BUY_OPTION",0));
            }else if(params.containsKey("EXTRA_AUTO_BUY")){
                readerPayPanel.setAutoBuy(params.getBoolean("EXTRA_AUTO_BUY",false));
            }
            MarchManager.deliverResult(request.getCallerId(),new MarchResult(readerPayPanel, MarchResult.ResultType.SUCCESS));
            // Returning true only marks the action as handled; the panel reaches the caller
            // through deliverResult.
            return true;
        }

        return false;
    }

    @Override
    public String getName() {
        return "Reader_Pay_Component";
    }

    @Override
    public long getVersion() {
        return 1;
    }


}
