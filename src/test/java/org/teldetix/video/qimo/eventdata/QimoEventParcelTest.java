/*
 * Round-trips casting events and items through Android parcels. written() writes a Parcelable and
 * rewinds the parcel. Each test rebuilds the object with its CREATOR and compares fields, reading
 * the video description back as JSON.
 */
package org.teldetix.video.qimo.eventdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;
import host.HostRunner;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.teldetix.video.qimo.businessdata.KPGItem;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;

/**
 * The casting events cross processes in parcels: the video a device plays goes as its JSON
 * description and comes back whole; no video comes back as none.
 */
@RunWith(HostRunner.class)
public class QimoEventParcelTest {

    private static Parcel written(android.os.Parcelable event) {
        Parcel parcel = Parcel.obtain();
        event.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so without the rewind the CREATOR would start
        // reading past the data.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void notifyAndLaunchEventsCarryTheVideoDescription() throws Exception {
        QimoVideoDesc video = new QimoVideoDesc();
        // The video is filled from JSON, and the fields checked below are read back through
        // toJsonString after the round trip.
        video.fromJsonString("{\"tvid\":\"tv9\",\"title\":\"Ep 3\",\"progress\":1200}");

        QimoNotifyData notify = QimoNotifyData.CREATOR.createFromParcel(written(new QimoNotifyData(video)));
        JSONObject read = new JSONObject(notify.getVideoData().toJsonString());
        assertEquals("tv9", read.getString("tvid"));
        assertEquals(1200, read.getInt("progress"));

        CastIconLaunchEvent launch = CastIconLaunchEvent.CREATOR.createFromParcel(
                written(new CastIconLaunchEvent("com.iqiyi.comic", video)));
        assertEquals("com.iqiyi.comic", launch.getCallerPackageName());
        assertEquals("Ep 3", new JSONObject(launch.getVideoData().toJsonString()).getString("title"));
    }

    @Test
    public void noVideoComesBackAsNone() {
        // The cast picks the QimoVideoDesc constructor for the null argument.
        QimoNotifyData notify = QimoNotifyData.CREATOR.createFromParcel(written(new QimoNotifyData((QimoVideoDesc) null)));
        assertNull(notify.getVideoData());
        CastIconLaunchEvent launch = CastIconLaunchEvent.CREATOR.createFromParcel(
                written(new CastIconLaunchEvent("com.iqiyi.comic", null)));
        assertNull(launch.getVideoData());
    }

    @Test
    public void aKpgItemWithoutATimestampCrossesInAParcel() {
        KPGItem item = new KPGItem();
        // The JSON carries no timestamp key, so this checks that an item without one still writes
        // and reads back.
        item.fromJsonString("{\"advid\":\"a1\",\"title\":\"Ad\",\"clicked\":true}");

        KPGItem read = KPGItem.CREATOR.createFromParcel(written(item));
        assertEquals("a1", read.advid);
        assertEquals("Ad", read.title);
        assertEquals(Boolean.TRUE, read.clicked);
    }
}
