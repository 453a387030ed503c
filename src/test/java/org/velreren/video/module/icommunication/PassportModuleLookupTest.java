package org.velreren.video.module.icommunication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import host.HostRunner;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.video.module.icommunication.empty.PassportEmptyModule;

/**
 * The app asks the v1 module bus for "passport" (the player bridge, the deliver helper, the user
 * info module): while no passport module is registered it gets the placeholder, which answers as
 * for a signed-out user; a registered module is asked instead. The module that the app's init
 * registered is taken off for each test and put back after it.
 */
@RunWith(HostRunner.class)
public class PassportModuleLookupTest {

    private ICommunication<PassportExBean> appsModule;

    @Before
    public void takeOffTheAppsModule() {
        appsModule = ModuleManager.getInstance().getPassportModule();
        ModuleManager.getInstance().unregisterModule("passport");
    }

    @After
    public void putBackTheAppsModule() {
        if (appsModule != PassportEmptyModule.get()) {
            ModuleManager.getInstance().registerModule("passport", appsModule);
        }
    }

    @Test
    public void withoutPassportModuleTheUserIsSignedOut() {
        ICommunication<PassportExBean> passport = ModuleManager.getInstance().getPassportModule();
        assertSame(PassportEmptyModule.get(), passport);

        Boolean isLogin = passport.getDataFromModule(PassportExBean.obtain(100));
        assertFalse(isLogin);
        UserInfo user = passport.getDataFromModule(PassportExBean.obtain(101));
        assertNotNull(user);
        assertTrue(user.getUserStatus() != UserInfo.USER_STATUS.LOGIN);
        String userId = passport.getDataFromModule(PassportExBean.obtain(103));
        assertEquals("", userId);

        // a sign-in request (200) fails with a bean; a bean of another module is not answered
        final AtomicReference<Object> failed = new AtomicReference<>();
        passport.sendDataToModule(PassportExBean.obtain(200), new Callback<Object>() {
            @Override
            public void onFail(Object error) {
                failed.set(error);
            }
        });
        assertTrue(failed.get() instanceof PassportExBean);
        Object other = passport.getDataFromModule(PassportExBean.obtain(100 | 0x1000000));
        assertEquals(null, other);
    }

    @Test
    public void registeredPassportModuleIsAskedInstead() {
        final PassportEmptyModule placeholder = PassportEmptyModule.get();
        BaseCommunication<PassportExBean> signedIn = new BaseCommunication<PassportExBean>() {
            @Override
            public String getModuleName() {
                return "passport";
            }

            @Override
            public <V> V getDataFromModule(PassportExBean bean) {
                return bean.getAction() == 100 ? (V) Boolean.TRUE : placeholder.<V>getDataFromModule(bean);
            }
        };
        ModuleManager.getInstance().registerModule("passport", signedIn);
        try {
            ICommunication<PassportExBean> passport = ModuleManager.getInstance().getPassportModule();
            assertSame(signedIn, passport);
            Boolean isLogin = passport.getDataFromModule(PassportExBean.obtain(100));
            assertTrue(isLogin);
        } finally {
            ModuleManager.getInstance().unregisterModule("passport");
        }
        assertNotSame(signedIn, ModuleManager.getInstance().getPassportModule());
    }
}
