/*
 * Exercises the image picker as a caller reaches it through MarchManager: a request carrying
 * numberOfSelected and maxSelection starts ImageGridActivity for a result, and the test then
 * builds the grid by hand from that intent. The first test feeds a folder directly through
 * onImagesLoaded, checks every item and reads back the result intent. The second registers a
 * MediaStore provider that returns no rows and waits for the grid's empty view. The @Before method
 * repeats the app-wide init each screen needs.
 */
package com.iqiyi.acg.imagepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import com.iqiyi.acg.imagepicker.ui.ImageGridActivity;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.dataloader.beans.imagepicker.ImageFolder;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import host.HostRunner;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** A feed asks the image picker (March "ImagePickerComponent") for pictures, as the long feed editor does. */
@RunWith(HostRunner.class)
public class ImagePickerMarchComponentTest {

    /** As the Application's init does: the app context, and the config manager for every screen. */
    @Before
    public void initConfig() {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
    }

    @Test
    public void pickerOpensTheGridAndReturnsTheCheckedImagesUpToTheFreeSlots() {
        MarchManager.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        // createRequest takes the component name, the calling activity and an action. run() starts
        // the grid from caller, which is why caller's shadow holds the intent.
        MarchManager.RequestBuilder request = MarchManager.createRequest("ImagePickerComponent", caller, "ACTION");
        // 47 already chosen out of 50 leaves 50 - 47 = 3 free slots, so the title reads 0/3 at
        // first and stops at 3/3.
        request.putInt("numberOfSelected", 47);
        request.putInt("maxSelection", 50);
        request.build().run();

        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(opened);
        // The grid is started for a result with request code 1006.
        assertEquals(1006, opened.requestCode);
        assertEquals(ImageGridActivity.class.getName(), opened.intent.getComponent().getClassName());

        // The grid is built from the very intent the picker sent, so it receives the selection
        // counts.
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, opened.intent).setup().get();
        TextView title = grid.findViewById(R.id.image_grid_title);
        assertEquals("已选 0/3", title.getText().toString());

        // One folder of four items with increasing addTime is handed straight to onImagesLoaded,
        // without any media query.
        ImageFolder all = new ImageFolder();
        all.name = "所有图片";
        all.path = "/";
        all.images = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ImageItem item = new ImageItem();
            item.name = "IMG_" + i + ".jpg";
            item.path = "/sdcard/DCIM/IMG_" + i + ".jpg";
            item.addTime = 100 + i;
            all.images.add(item);
        }
        grid.onImagesLoaded(Collections.singletonList(all));
        GridView gridView = grid.findViewById(R.id.image_grid);
        // The grid is laid out at 1080 by 1920 before the adapter is queried; the empty view being
        // GONE shows that the folder replaced the empty state.
        gridView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gridView.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, grid.findViewById(R.id.image_grid_empty).getVisibility());
        assertEquals(4, gridView.getAdapter().getCount());

        for (int i = 0; i < 4; i++) {
            // getView with a null convertView builds a fresh cell for each position, and checking
            // its box updates the title. There are four checks against three free slots; the title
            // stops at 3/3 and only three items come back.
            View cell = gridView.getAdapter().getView(i, null, gridView);
            ((CheckBox) cell.findViewById(R.id.image_grid_item_check)).setChecked(true);
        }
        assertEquals("已选 3/3", title.getText().toString());

        // Done finishes the grid with RESULT_OK and the list under extra_result_items. Items IMG_0
        // to IMG_2 are returned in grid order, and IMG_3 is left out.
        grid.findViewById(R.id.image_grid_done).performClick();
        assertTrue(grid.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        Intent result = shadowOf(grid).getResultIntent();
        @SuppressWarnings("unchecked")
        List<ImageItem> picked = (List<ImageItem>) result.getSerializableExtra("extra_result_items");
        assertEquals(3, picked.size());
        assertEquals("/sdcard/DCIM/IMG_0.jpg", picked.get(0).path);
        assertEquals("/sdcard/DCIM/IMG_2.jpg", picked.get(2).path);
    }

    /** The phone's pictures (MediaStore) on a phone that has none: every query answers no rows. */
    public static class NoPictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return new MatrixCursor(projection); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void onAPhoneWithoutPicturesTheGridSaysSo() throws InterruptedException {
        // Registered under MediaStore.AUTHORITY before the grid starts, so the grid's picture
        // query resolves to NoPictures.
        Robolectric.setupContentProvider(NoPictures.class, MediaStore.AUTHORITY);
        MarchManager.init(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MarchManager.RequestBuilder request = MarchManager.createRequest("ImagePickerComponent", caller, "ACTION");
        request.putInt("numberOfSelected", 0);
        request.putInt("maxSelection", 50);
        request.build().run();

        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        View empty = grid.findViewById(R.id.image_grid_empty);
        // Loading is asynchronous: the loop polls up to 100 times at 50 ms, about five seconds,
        // idling the main looper so results are delivered. The assertion after the loop catches a
        // timeout.
        for (int i = 0; i < 100 && empty.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
