package host;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.init.InitConfig;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.passportsdk.PassportModule;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.TestPassportApp;
import com.iqiyi.psdk.base.UserManager;

import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * A user signed in as the passport hands the user on to the app (the passport module on the module
 * bus, the current user with its auth cookie "cookie-" + id), for tests of screens that act for a
 * signed-in user; signOut puts the bus back as the app's start left it.
 */
public final class SignedInUser {
    private final boolean passportModuleBefore;

    private SignedInUser(boolean passportModuleBefore) {
        this.passportModuleBefore = passportModuleBefore;
    }

    /** The app's context, cloud config and image pipeline, as the community screens read them. */
    public static void initApp() throws IOException {
        AppState.context = RuntimeEnvironment.getApplication();
        AppState.appContext = RuntimeEnvironment.getApplication();
        InitConfig config = new InitConfig();
        config.setPlugin(new ConcaveConfigManager());
        config.setAppKey("acgandroid");
        config.setContext(RuntimeEnvironment.getApplication());
        AcgInitialManager.getInstance().init(config);
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    public static SignedInUser signIn(String userId) {
        TestPassportApp.init();
        ModuleManager.getInstance().setIsHostProcess(true);
        boolean before = (Object) ModuleManager.getInstance().getPassportModule() == PassportModule.get();
        ModuleManager.getInstance().registerModule("passport", PassportModule.get());
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.setUserId(userId);
        response.cookie_qencry = "cookie-" + userId;
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        UserManager.setCurrentUser(user);
        ShadowLooper.idleMainLooper();
        return new SignedInUser(before);
    }

    public void signOut() {
        if (!passportModuleBefore) {
            ModuleManager.getInstance().unregisterModule("passport");
        }
        TestPassportApp.reset();
        ShadowLooper.idleMainLooper();
    }
}
