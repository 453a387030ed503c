package host;

import android.app.Application;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric as the app's host: the manifest's Application is created, as on a device. While that
 * Application's closure is not yet in the build, the runner says which class stops it and runs on
 * a plain Application, so that the jobs that are built can still be started.
 */
public class HostRunner extends RobolectricTestRunner {
    static final String APPLICATION = "com.iqiyi.acg.application.AcgTinkerApplication";
    /** The ApplicationLike that the manifest's Application hands on to (through Tinker). */
    static final String DELEGATE = "com.iqiyi.acg.application.ComicsApplication";

    static {
        if (stopped() != null) {
            try {
                // Robolectric's global default Config (what buildGlobalConfig() would give)
                Field global = Class.forName(RobolectricTestRunner.class.getName()
                        + "$DeprecatedTestRunnerDefaultConfigProvider").getDeclaredField("globalConfig");
                global.setAccessible(true);
                global.set(null, new Config.Builder().setApplication(Application.class).build());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final File EMPTY_LIBRARY_FOLDER = emptyFolder();

    private static File emptyFolder() {
        try {
            return Files.createTempDirectory("lib").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * ./start with RN_BUNDLE: the device has React Native (its library's load, through SoLoader, is
     * the host's no-op; its JS engine is the stand-in) and the bundle that the user gives.
     */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration config = super.createClassLoaderConfig(method);
        if (!reactNative(method)) {
            return config;
        }
        return new InstrumentationConfiguration.Builder(config).addInstrumentedPackage("com.facebook.soloader").build();
    }

    /** A device with React Native: ./start with RN_BUNDLE, or a test whose config instruments SoLoader. */
    private boolean reactNative(FrameworkMethod method) {
        return method.getDeclaringClass().getName().equals("host.StartApp")
                ? !System.getProperty("start.rnbundle", "").isEmpty()
                : java.util.Arrays.asList(((RobolectricFrameworkMethod) method).getConfiguration().get(Config.class)
                        .instrumentedPackages()).contains("com.facebook.soloader");
    }

    /**
     * The host has no native library folder (ApplicationInfo.nativeLibraryDir stays null while the
     * Application is created) and loads no device libraries: while the manifest's Application
     * starts (its init starts SoLoader), SoLoader looks in an empty library folder, as on a device
     * without the app's libraries (so Fresco, asking for its pipeline library, takes its Java
     * decoders); after that it is back to not started, so that a test can start it over a folder. On
     * a device with React Native it then loads the libraries asked, as a device whose library folder
     * holds them, also once React Native's instance manager starts SoLoader again (over the empty
     * folder, a second page's check failed to find the library).
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        beforeApplication(bootstrappedMethod.getDeclaringClass());
        Class<?> soLoader;
        try {
            soLoader = sandbox.getRobolectricClassLoader().loadClass("com.facebook.soloader.SoLoader");
        } catch (ClassNotFoundException e) {
            super.beforeTest(sandbox, method, bootstrappedMethod);
            return;
        }
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Object folder = loader.loadClass("com.facebook.soloader.DirectorySoSource")
                .getConstructor(File.class, int.class).newInstance(EMPTY_LIBRARY_FOLDER, 0);
        Object sources = Array.newInstance(loader.loadClass("com.facebook.soloader.SoSource"), 1);
        Array.set(sources, 0, folder);
        Method setSources = soLoader.getDeclaredMethod("setSoSources", sources.getClass());
        setSources.setAccessible(true);
        setSources.invoke(null, sources);
        try {
            super.beforeTest(sandbox, method, bootstrappedMethod);
        } finally {
            soLoader.getMethod(reactNative(method) ? "setInTestMode" : "deinitForTest").invoke(null);
        }
        forgetStartedServices(sandbox.getRobolectricClassLoader());
    }

    /**
     * A test class's static beforeApplication() runs before the manifest's Application is created:
     * the start command's stand-in servers are up when the Application's init asks them (its config).
     */
    private static void beforeApplication(Class<?> testClass) throws ReflectiveOperationException {
        Method hook;
        try {
            hook = testClass.getDeclaredMethod("beforeApplication");
        } catch (NoSuchMethodException e) {
            return;
        }
        hook.setAccessible(true);
        hook.invoke(null);
    }

    /**
     * The services that the manifest's Application asked for as it started (the IM service) are
     * taken off the host's record of started services, so that a test reads those its own steps
     * start.
     */
    private static void forgetStartedServices(ClassLoader loader) throws ReflectiveOperationException {
        Object app = loader.loadClass("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null);
        Object shadow = loader.loadClass("org.robolectric.Shadows")
                .getMethod("shadowOf", loader.loadClass("android.app.Application")).invoke(null, app);
        shadow.getClass().getMethod("clearStartedServices").invoke(shadow);
    }

    /**
     * On a device each test's Application ends with its process; here the JVM stays. The log file
     * writers that its start left waiting (each holds a thread of the app's shared io pool for
     * good, LogFileEngineImpl.WriteThread) end with the test, or after sixteen starts the pool would
     * run nothing else.
     */
    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            super.finallyAfterTest(method);
        } finally {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().endsWith("LogFileEngineImpl$WriteThread") && frame.getMethodName().equals("run")) {
                        thread.getKey().interrupt();
                        break;
                    }
                }
            }
        }
    }

    /** Why the manifest's Application can't be created, or null when it can. */
    static String stopped() {
        try {
            for (String name : new String[] {APPLICATION, DELEGATE}) {
                Class<?> app = Class.forName(name, false, HostRunner.class.getClassLoader());
                for (Method m : app.getDeclaredMethods()) {
                    m.getGenericReturnType();
                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            return "class " + e.getMessage() + " is not in the build";
        } catch (LinkageError e) {
            return e.getMessage() + " (" + e.getClass().getSimpleName() + ")";
        }
    }
}
