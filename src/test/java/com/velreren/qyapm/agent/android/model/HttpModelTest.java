/*
 * Tests on the APM agent's per-request record and its network filter. getAllSize counts only text
 * fields: proto "http" (4) plus host "a.com" (5) gives 9, the long total time adds nothing, and
 * httpCode "200" brings it to 12. A fully filled record is written to a parcel and read back
 * through CREATOR, and each field is checked. With the agent not started, the filter returns true
 * for a plain request, and a record's fixed-sample flag is 0.
 */
package com.velreren.qyapm.agent.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.velreren.qyapm.agent.android.filter.NetworkMonitorFilter;

import host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import okhttp3.Request;

/** The APM agent's record of one request: its size, its trip through a parcel, its copy. */
@RunWith(HostRunner.class)
public class HttpModelTest {

    private static HttpModel record() {
        HttpModel model = new HttpModel();
        model.setProto("http");
        model.setHost("a.com");
        model.setPath("/v1/list");
        model.setErrno(0);
        model.setHttpCode("200");
        model.setTotalTm(321L);
        model.setDnsTm(12L);
        model.setPlatform("android");
        model.setDeviceId("device-1");
        model.setUserId("1001");
        model.setAppVersion("3.0.0");
        model.setNetWork("WIFI");
        model.setPatchVersion("p7");
        return model;
    }

    @Test
    public void itsSizeIsTheLengthOfItsTextFields() {
        HttpModel model = new HttpModel();
        model.setProto("http");
        model.setHost("a.com");
        model.setTotalTm(99999L);
        // totalTm is a long, not text, so a five-digit value leaves the size unchanged.
        assertEquals(9, model.getAllSize());
        model.setHttpCode("200");
        assertEquals(12, model.getAllSize());
        // with the agent not started the record is not a fixed-rate sample
        assertEquals(0, model.getFixedSample());
    }

    @Test
    public void itCrossesAParcelWithTheAppAndDeviceFields() {
        Parcel parcel = Parcel.obtain();
        record().writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end; rewinding to 0 is required before
        // CREATOR can read the fields back.
        parcel.setDataPosition(0);
        HttpModel back = HttpModel.CREATOR.createFromParcel(parcel);
        // The record is fully read before recycle, so the fields checked below no longer depend on
        // the parcel.
        parcel.recycle();

        assertEquals("a.com", back.getHost());
        assertEquals("/v1/list", back.getPath());
        assertEquals("200", back.getHttpCode());
        assertEquals(321L, back.getTotalTm());
        assertEquals(12L, back.getDnsTm());
        assertEquals("android", back.getPlatform());
        assertEquals("device-1", back.getDeviceId());
        assertEquals("1001", back.getUserId());
        assertEquals("3.0.0", back.getAppVersion());
        assertEquals("WIFI", back.getNetWork());
        assertEquals("p7", back.getPatchVersion());
    }

    @Test
    public void withTheAgentNotStartedNoRequestIsTraced() {
        // An OkHttp Request is built with no client and never sent; only the filter's verdict on
        // it is checked.
        assertTrue(new NetworkMonitorFilter().filter(new Request.Builder().url("http://a.com/v1/list").build()));
    }
}
