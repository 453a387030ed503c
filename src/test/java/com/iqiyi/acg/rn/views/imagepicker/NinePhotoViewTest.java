/*
 * Checks NinePhotoView inside a plain activity, with a listener that records the reporting view
 * and the items. Ten URLs passed to setData leave nine cells, each described by its URL. An
 * EventSelectedImages posted on the default EventBus reaches the listener. An empty map sent
 * through HRNImagePicker leaves the grid empty.
 */
package com.iqiyi.acg.rn.views.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import com.facebook.react.bridge.WritableNativeMap;
import com.iqiyi.acg.rn.R;
import com.iqiyi.acg.rn.core.modules.costomviews.HRNImagePicker;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import host.HostRunner;
import java.util.ArrayList;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The RN image uploader's view: shows the uploaded photos and reports the picked images to the page;
 * a page that gives the uploader no uploaded images gets an empty grid.
 */
@RunWith(HostRunner.class)
public class NinePhotoViewTest {

    @Test
    public void showsAtMostNineUploadedPhotosAndReportsThePickedImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View[] source = new View[1];
        final ArrayList<ImageItem> reported = new ArrayList<>();
        NinePhotoView view = new NinePhotoView(activity, (v, items) -> {
            source[0] = v;
            // Clears before adding, so the list holds only the latest report.
            reported.clear();
            reported.addAll(items);
        });
        // The view is attached before data is set or events are posted.
        activity.setContentView(view);

        ArrayList<String> uploaded = new ArrayList<>();
        // Ten URLs, one over the limit: cells 0 to 8 show URLs 0 to 8, and URL 9 is dropped.
        for (int i = 0; i < 10; i++) {
            uploaded.add("https://localhost/img/" + i + ".jpg");
        }
        view.setData(uploaded);
        NinePhotoLayout grid = view.findViewById(R.id.photo_layout);
        assertEquals(9, grid.getChildCount());
        assertEquals("https://localhost/img/8.jpg", grid.getChildAt(8).getContentDescription());

        ImageItem picked = new ImageItem();
        picked.path = "/sdcard/DCIM/a.jpg";
        ArrayList<Object> images = new ArrayList<>();
        images.add(picked);
        EventBus.getDefault().post(new NinePhotoLayout.EventSelectedImages(images, true));

        // The listener must receive this view as the source and exactly the posted item.
        assertSame(view, source[0]);
        assertEquals(1, reported.size());
        assertEquals("/sdcard/DCIM/a.jpg", reported.get(0).path);
    }

    @Test
    public void showsNoPhotosWhenThePageGivesNoUploadedImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NinePhotoView view = new NinePhotoView(activity, (v, items) -> { });
        activity.setContentView(view);

        // An empty map carries no uploaded images.
        new HRNImagePicker().setUploadSuccessImages(view, new WritableNativeMap());
        NinePhotoLayout grid = view.findViewById(R.id.photo_layout);
        assertEquals(0, grid.getChildCount());
    }
}
