package com.velreren.switcher;

import static org.junit.Assert.assertEquals;

import host.HostRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The switch center's answer, as its request callback hands it on, sets the switches the player reads. */
@RunWith(HostRunner.class)
public class SwitchCenterCallbackTest {

    @After
    public void tearDown() {
        SwitchResponseHandler.handleResponse("{}");
    }

    @Test
    public void anAnswerSetsTheSwitchesAndAFailureOrABadAnswerKeepsThem() {
        SwitchCenterCallback callback = new SwitchCenterCallback();
        callback.onResponse("{\"code\":\"A00000\",\"data\":{\"player_qos_per_launch_limit\":5,\"player_qos_xlog\":\"0\"}}");
        assertEquals(5, SwitchResponseHandler.getInstance().getIntValue("player_qos_per_launch_limit"));
        assertEquals("0", SwitchResponseHandler.getInstance().getValue("player_qos_xlog"));

        callback.onErrorResponse(new Exception("timeout"));
        callback.onResponse("not json");
        assertEquals(5, SwitchResponseHandler.getInstance().getIntValue("player_qos_per_launch_limit"));

        // a new answer replaces the switches: one it leaves out reads empty, 0 as a number
        callback.onResponse("{\"player_qos_xlog\":\"1\"}");
        assertEquals("1", SwitchResponseHandler.getInstance().getValue("player_qos_xlog"));
        assertEquals("", SwitchResponseHandler.getInstance().getValue("player_qos_per_launch_limit"));
        assertEquals(0, SwitchResponseHandler.getInstance().getIntValue("player_qos_per_launch_limit"));
    }
}
