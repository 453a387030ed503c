package com.velreren.security.fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import host.HostRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.pingback.context.PingbackParameters;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterfingerprint;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallBack;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.v2.internal.ModuleCenter;

/**
 * The device-fingerprint module as the app registers it (ModuleRegisterfingerprint, on both module
 * buses), asked as its callers ask it: the pingback parameters through the v2 API, the passport
 * and deliver helpers through the v1 bus with FingerPrintExBean actions. The fingerprint a
 * previous run stored stands in the SDK's preferences.
 */
@RunWith(HostRunner.class)
public class FingerPrintModuleTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("bi_fingerprint", Context.MODE_PRIVATE).edit().putString("dfp", "8f2c-stored").commit();
        // as the app's init: the context bound, the module bus started in the main process
        QyContext.bindContext(app);
        org.velreren.video.module.v2.ModuleManager.init(app, app.getPackageName(), false);
        ModuleRegisterfingerprint.registerModules(app);
    }

    @After
    public void tearDown() {
        ModuleCenter.getInstance().unregisterModule("fingerprint");
        ModuleManager.getInstance().unregisterModule("fingerprint");
    }

    private static ICommunication<ModuleBean> module() {
        return ModuleManager.getInstance().getFingerPrintModule();
    }

    @Test
    public void thePingbackParametersGetTheStoredFingerprintFromTheModule() {
        assertEquals("8f2c-stored", PingbackParameters.getDfp(app));
        assertEquals("8f2c-stored", module().getDataFromModule(new FingerPrintExBean(102)));
    }

    @Test
    public void aFetchTellsItsCallbackThatItFailedAndAnswersTheStoredFingerprint() {
        final List<String> heard = new ArrayList<>();
        FingerPrintExBean bean = new FingerPrintExBean(104);
        bean.callBack = new FingerPrintCallBack() {
            @Override
            public void onSuccess(String dfp) {
                heard.add("success " + dfp);
            }

            @Override
            public void onFailed(String error) {
                heard.add("failed " + error);
            }
        };
        Object answer = module().getDataFromModule(bean);

        assertEquals("8f2c-stored", answer);
        assertEquals(1, heard.size());
        assertEquals("failed no fingerprint server", heard.get(0));
    }

    @Test
    public void onlyRequestsTaggedForTheFingerprintModuleAreAnswered() {
        // another module's id in the action bits
        assertNull(module().getDataFromModule(new FingerPrintExBean((1 << 22) | 101)));
        // a plain bean carrying the module id goes to the base's read actions; 104 is no read action
        assertEquals("8f2c-stored", module().getDataFromModule(new ModuleBean(0x2c00000 | 102)));
        assertEquals("", module().getDataFromModule(new ModuleBean(0x2c00000 | 103)));
        assertNull(module().getDataFromModule(new ModuleBean(0x2c00000 | 104)));
        assertNull(module().getDataFromModule(new ModuleBean(102)));
    }
}
