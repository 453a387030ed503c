/*
 * Exposes the image picker as a component. A static block registers page names for the preview and
 * grid activities, and getName and getVersion identify the component. The single-argument onCall
 * declines the request, and the four-argument onCall opens the grid.
 */
package com.iqiyi.acg.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.acg.imagepicker.ui.ImageGridActivity;
import com.iqiyi.acg.imagepicker.ui.ImagePreviewActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

public class ImagePickerMarchComponent implements MarchComponent {
    static {
        RPageRegistry.putRpage(ImagePreviewActivity.class.getSimpleName(), "default_rpage");
        RPageRegistry.putRpage(ImageGridActivity.class.getSimpleName(), "mkfeed");
    }

    @Override
    public String getName() {
        return "ImagePickerComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle arguments) {
        // context is cast to Activity, so it must be one; the result arrives in that activity's
        // onActivityResult under request code 1006.
        Intent intent = new Intent(context, ImageGridActivity.class);
        intent.putExtra("numberOfSelected", arguments.getInt("numberOfSelected"));
        intent.putExtra("maxSelection", arguments.getInt("maxSelection"));
        intent.putExtra("extra_is_append_pic", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity)context).startActivityForResult(intent, 1006);
        // Success is reported right after the launch, before the user picks anything.
        MarchManager.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }
}
