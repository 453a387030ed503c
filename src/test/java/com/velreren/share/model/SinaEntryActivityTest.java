/*
 * Sets up a pending Weibo share through the share module, with a callback that records each answer
 * in a list, then opens the Weibo answer screen with an error code and checks what the callback
 * received. setUp must run first so that a share is outstanding. It idles the main looper and
 * asserts that no answer has arrived yet, so any answer seen later comes from the screen.
 */
package com.velreren.share.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.velreren.share.ShareModule;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

/**
 * Weibo's answer screen (SinaEntryActivity): a Weibo share asked through the share module waits for
 * Weibo; the code Weibo answers with (_weibo_resp_errcode) becomes the share's result for its
 * caller, and the screen closes.
 */
@RunWith(HostRunner.class)
public class SinaEntryActivityTest {
    /**
     * Answers in the order they arrive; failures get the prefix "fail " so that one never parses
     * as a result's JSON.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShareBean bean = new ShareBean();
        bean.setTitle("A comic");
        bean.setUrl("http://localhost/comic/1");
        bean.setPlatform("xlwb");
        // The caller screen built above is the bean's context, so the share starts from a live
        // activity.
        bean.context = caller;
        ShareModule.get().share(bean, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                answers.add(result);
            }

            @Override
            public void onFail(Object error) {
                answers.add("fail " + error);
            }
        });
        // Idling runs anything the share posted to the main thread, so the empty check below also
        // covers posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.toString(), answers.isEmpty());
    }

    private SinaEntryActivity answer(int errcode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinaEntryActivity.class);
        // The error code travels as an int extra under the key the screen reads.
        intent.putExtra("_weibo_resp_errcode", errcode);
        return Robolectric.buildActivity(SinaEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weiboSuccessIsTheSharesResult() throws Exception {
        SinaEntryActivity entry = answer(0);
        assertTrue(entry.isFinishing());
        assertEquals(1, answers.size());
        JSONObject result = new JSONObject(answers.get(0));
        assertEquals(1, result.getInt("share_result"));
        assertEquals("xlwb", result.getString("platform"));
    }

    @Test
    public void weiboCancelIsTheSharesResult() throws Exception {
        answer(1);
        assertEquals(1, answers.size());
        // Code 1 yields share_result 3, where code 0 yielded 1; either way exactly one answer
        // reaches the callback.
        assertEquals(3, new JSONObject(answers.get(0)).getInt("share_result"));
    }
}
