package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (./start): starts the app in Robolectric as `am start` would, then prints what
 * the screen shows. Arguments, in -Dstart: none for the launcher activity, or an activity class
 * followed by am-style extras (--es KEY VALUE, --ei KEY INT, --ez KEY BOOL, -d URI, -a ACTION).
 * Screens draw as on a device (native graphics): only then is a shown window visible to its views
 * and does an image decode into the bitmap the loader hands it, so Fresco's images load.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String stopped = HostRunner.stopped();
        if (stopped != null) {
            System.out.println("The manifest's Application " + HostRunner.APPLICATION
                    + " can't start yet: " + stopped + "; running on a plain Application.");
        }
        startStandIns();
        playersCoreInstalled();
        reactNativeInstalled();
        watchPermissionRequests();
        // the script joins its arguments with the unit separator, so that one can hold spaces
        String named = System.getProperty("start", "").trim();
        String[] args = named.split(named.indexOf('\u001f') >= 0 ? "\u001f" : "\\s+");
        int hops = Integer.getInteger("start.follow", 1);
        waitSeconds = Integer.getInteger("start.wait", 0);
        for (String tap : System.getProperty("start.click", "").split(",")) {
            if (!tap.trim().isEmpty()) {
                taps.add(tap.trim());
            }
        }
        // several activities named: each is started after the one before (and those it started)
        // has shown, as a user opens one screen after another in the same app
        for (int[] at = {0}; at[0] < args.length; ) {
            Intent intent = parse(args, at);
            String asked = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (asked.startsWith("march:")) {
                intent = march(asked.substring("march:".length()), intent.getExtras());
            }
            for (int i = 0; intent != null && i <= hops; i++) {
                intent = show(intent);
            }
        }
        imSend(System.getProperty("start.imsend", ""));
        pushSend(System.getProperty("start.pushsend", ""), hops);
        if (waitSeconds > 0 && lastShown != null) {
            watch(lastShown, waitSeconds);
        }
    }

    /**
     * ./start march:COMPONENT[:ACTION] [extras]: a screen of the app calls the March component (with
     * the request's action, if named) and the extras as the request's parameters, as the app's code
     * calls it; prints the component's answer and returns the screen that it opened.
     */
    static Intent march(String component, android.os.Bundle params) {
        System.out.println("== March " + component + " " + (params == null ? "" : params));
        screens.push(Robolectric.buildActivity(Activity.class).setup());
        Activity caller = screens.peek().get();
        String[] named = component.split(":", 2);
        com.iqiyi.acg.march.MarchManager.RequestBuilder builder = com.iqiyi.acg.march.MarchManager.createRequest(
                named[0], caller, named.length > 1 ? named[1] : "");
        if (params != null) {
            builder.putAll(params);
        }
        builder.build().enqueue(response -> System.out.println("   answered: "
                + (response.isHandled() ? response.getResult() : "not handled")));
        Intent next = null;
        for (int i = 0; i < 5 && next == null; i++) {
            settle(caller);
            next = Shadows.shadowOf(caller).getNextStartedActivity();
        }
        return started(caller, next);
    }

    /**
     * RN_BUNDLE: the device has React Native's library (HostRunner) and the user's bundle where the
     * app's patch manager keeps its businesses' (comic, operation pages) and the base bundle. A React view asks for a
     * frame on every frame, so the host's frames wait for its clock (each settling step lets one pass).
     */
    static void reactNativeInstalled() throws Exception {
        String bundle = System.getProperty("start.rnbundle", "");
        if (bundle.isEmpty()) {
            return;
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = java.nio.file.Files.createTempDirectory("lib").toString();
        com.velreren.qyreact.utils.QYReactPatchManager patches = com.velreren.qyreact.utils.QYReactPatchManager.getInstance(app);
        for (String bizId : new String[] {"pure_comic", "rn_operate", com.velreren.qyreact.core.QYReactConstants.KEY_BASE}) {
            java.io.File to = new java.io.File(patches.getFilePath(bizId, app));
            to.getParentFile().mkdirs();
            java.nio.file.Files.copy(java.nio.file.Paths.get(bundle), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        reactNative = true;
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    private static boolean reactNative;
    private static standin.im.ImServer imServer;

    /**
     * IM_SEND=UID:TEXT: once the last screen shows, user UID signs in to the IM stand-in and sends
     * TEXT to the user signed in to the app, as another user's phone would; the host's clock runs a
     * few seconds (the app's IM client stores what it takes in a second later), then the screen shows.
     */
    static void imSend(String asked) throws Exception {
        if (asked.isEmpty() || lastShown == null) {
            return;
        }
        String[] named = asked.split(":", 2);
        String to = com.iqiyi.acg.runtime.userinfo.UserInfoHelper.getUserId();
        try (ImPeer peer = new ImPeer(imServer, named[0])) {
            peer.sendText("m-start-" + System.currentTimeMillis(), to, named[1]);
            System.out.println("   IM: user " + named[0] + " sent user " + to + ": " + named[1]);
            for (int i = 0; i < 30; i++) {
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(50);
            }
            settle(lastShown);
        }
        printScreen(lastShown);
    }

    /**
     * PUSH_SEND=MESSAGE: once the last screen shows, Huawei's push service hands the app MESSAGE (a
     * push payload) as a pass-through message, as the HMS core calls the app's push service; then a
     * START_CLICK name still to tap that is a shown notification's title taps that notification, and
     * the screen it opens is shown and followed.
     */
    static void pushSend(String message, int hops) throws Exception {
        if (message.isEmpty()) {
            return;
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a vendor delivers to an app whose push an earlier launch registered: that launch kept the
        // device's id, with which the Application set the IM SDK up (KPush, which the vendor's
        // service starts, needs it; a first launch has none)
        com.iqiyi.acg.runtime.baseutils.PqdStore.savePqd(app);
        com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper.initIMSDK(app);
        System.out.println("   Huawei push: the app is handed " + message);
        Robolectric.buildService(com.iqiyi.hwpush.manager.HwPushReceiveService.class).create().get()
                .onMessageReceived(new com.huawei.hms.push.RemoteMessage(message, null));
        ShadowLooper.idleMainLooper();
        printToastsAndNotifications();
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        for (android.app.Notification shown : Shadows.shadowOf(notifications).getAllNotifications()) {
            CharSequence title = shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE);
            if (!taps.isEmpty() && title != null && taps.get(0).contentEquals(title)) {
                System.out.println("   tapped the notification " + taps.remove(0));
                shown.contentIntent.send();
                ShadowLooper.idleMainLooper();
                Intent next = Shadows.shadowOf(app).getNextStartedActivity();
                System.out.println("   started next: " + next);
                for (int i = 0; next != null && i <= hops; i++) {
                    next = show(next);
                }
                return;
            }
        }
    }

    /** How long the user stays on the last screen (START_WAIT), in seconds of the host's clock. */
    private static int waitSeconds;
    private static Activity lastShown;
    /** The screens that stand, the front one first. */
    private static final java.util.Deque<org.robolectric.android.controller.ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();

    /** The views to tap (START_CLICK: id names or texts), in order, each on the first screen that shows it. */
    static final List<String> taps = new java.util.ArrayList<>();

    /**
     * The stand-in servers, as the tests start them: the content and community server at the app's
     * local API address, the play info and pingback servers on their ports, the passport host's
     * front for the image loader. HostRunner starts them before the manifest's Application, whose
     * init asks the local server for its config and builds the image loader's HTTP client.
     */
    static void beforeApplication() throws Exception {
        standin.content.CommunityServer content = new standin.content.CommunityServer();
        whenFree(content::startLocal);
        standin.player.PlayInfoServer play = standin.player.PlayInfoServer.withShippedData();
        whenFree(() -> {
            play.stop();
            play.startLocal();
            return null;
        });
        standin.pingback.PingbackServer pingback = new standin.pingback.PingbackServer();
        whenFree(() -> {
            pingback.startLocal();
            return null;
        });
        whenFree(() -> imServer = standin.im.ImServer.startLocal());
        passportFront = com.iqiyi.passportsdk.standin.PassportWebFront.start();
    }

    /** Starts a stand-in on its port; while another run on the machine holds the port, waits for it (up to ten minutes). */
    private static void whenFree(java.util.concurrent.Callable<?> start) throws Exception {
        long end = System.currentTimeMillis() + 600_000;
        for (boolean told = false; ; told = true) {
            try {
                start.call();
                return;
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                if (!told) {
                    System.out.println("(another run on this machine holds a stand-in's port: waiting for it)");
                }
                Thread.sleep(500);
            }
        }
    }

    private static com.iqiyi.passportsdk.standin.PassportWebFront passportFront;

    /** The passport and pay services in front of the request executor that the app's init set. */
    static void startStandIns() throws Exception {
        // the system binds the IM service in the app's process
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, com.iqiyi.hcim.service.IMService.class), com.iqiyi.hcim.service.IMService.getImBinder());
        com.velreren.financesdk.standin.WalletServer wallet = com.velreren.financesdk.standin.WalletServer.withShippedData(
                com.iqiyi.payment.standin.PayServer.withShippedData(new org.velreren.baseline.adapter.QYNetworkOperator()));
        com.iqiyi.passportsdk.standin.PassportServer passport = new com.iqiyi.passportsdk.standin.PassportServer(wallet);
        passportFront.answerFor(passport);
        com.velreren.net.adapter.RequestManager.getInstance().setExecutor(new com.velreren.net.adapter.RequestExecutor() {
            @Override
            public <T> void sendRequest(com.velreren.net.adapter.HttpRequest<T> request) {
                passport.sendRequest(request);
                showTexts(passport::codeSentTo, wallet::codeSentTo);
            }

            @Override
            public <T> com.velreren.net.adapter.Response2<T> execute(com.velreren.net.adapter.HttpRequest<T> request) {
                com.velreren.net.adapter.Response2<T> response = passport.execute(request);
                showTexts(passport::codeSentTo, wallet::codeSentTo);
                return response;
            }

            @Override
            public <T> void cancel(com.velreren.net.adapter.HttpRequest<T> request) {
                passport.cancel(request);
            }
        });
        // the device's back camera (a plain one: Robolectric's camera shows no picture)
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
    }

    /** What the user typed (START_CLICK's "name=text"): a phone number among it is the user's phone. */
    private static final List<String> typedTexts = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.Map<String, String> texted = new java.util.HashMap<>();

    /** The user's phone: shows each text message with a code that a stand-in sent to a number the user typed. */
    @SafeVarargs
    static synchronized void showTexts(java.util.function.Function<String, String>... senders) {
        for (String number : typedTexts) {
            for (int i = 0; i < senders.length; i++) {
                String code = senders[i].apply(number);
                // a code used up is gone from the stand-in: the next one sent is a new message, if the same code
                if (code == null) {
                    texted.remove(i + number);
                } else if (!code.equals(texted.put(i + number, code))) {
                    System.out.println("   text message to " + number + ": your verification code is " + code);
                }
            }
        }
    }

    /**
     * The device's part for the player's core: on a device the APK's native libraries are installed
     * in the app's library folder and the player loads its big core from them. The host installs
     * none (ApplicationInfo.nativeLibraryDir is null) and the JVM loads no Android library, so the
     * app's load falls back to the system core, whose MediaPlayer never prepares here. As the tests
     * do, once the app's init has run its load, the app has a library folder and the big core counts
     * as loaded: the player plays on the native core stand-in (stubs' PumaPlayer).
     */
    static void playersCoreInstalled() throws Exception {
        org.velreren.android.coreplayer.bigcore.DLController core = org.velreren.android.coreplayer.bigcore.DLController.getInstance();
        for (int i = 0; i < 1200 && !core.hasloadLibExecuted(); i++) {
            Thread.sleep(50);
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                java.nio.file.Files.createTempDirectory("lib").toString();
        core.getPlayCoreStatus().mCurrentKernelType = "1";
    }

    /** Starts the activity of an intent, prints its screen, and returns the intent it started next. */
    static Intent show(Intent intent) {
        String name = intent.getComponent().getClassName();
        System.out.println("== " + name + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("   " + name + " is not in the build yet");
            return null;
        }
        // as the system does, the screen in front pauses while this one comes to the front, then
        // stops (one that closed is destroyed): what a screen saves on pause is there for this one
        org.robolectric.android.controller.ActivityController<? extends Activity> under = screens.peek();
        if (under != null) {
            under.pause();
        }
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        if (under != null && under.stop().get().isFinishing()) {
            screens.pop().destroy();
        }
        screens.push(screen);
        Activity activity = screen.get();
        settle(activity);
        printScreen(activity);
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // START_CLICK's taps: on a view the screen shows (a dialog's first), as a user's finger,
        // the first clickable view at it or around it; the system's permission dialog takes
        // "allow" or "deny" (the screen pauses under it and resumes once it is answered; the
        // answer goes to the screen that asked); "wait=N" lets the screen in front run on N seconds
        for (boolean moved = false; !taps.isEmpty() && !moved; ) {
            if (next != null && askedPermissions(next)) {
                String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                System.out.println("   the system asks for " + java.util.Arrays.toString(asked));
                boolean allow = taps.remove(0).equals("allow");
                System.out.println("   tapped " + (allow ? "allow" : "deny"));
                screen.pause();
                if (allow) {
                    Shadows.shadowOf(activity.getApplication()).grantPermissions(asked);
                }
                int[] results = new int[asked.length];
                java.util.Arrays.fill(results, allow ? 0 : -1);
                Shadows.shadowOf(permissionsAskedBy).receiveResult(next, Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                screen.resume();
                next = null;
            } else if (taps.get(0).matches("wait=\\d+") && !activity.isFinishing()) {
                // "wait=N": the user stays N seconds on the screen, the host's clock running on
                watch(activity, Integer.parseInt(taps.remove(0).substring("wait=".length())));
                Intent later = Shadows.shadowOf(activity).getNextStartedActivity();
                if (later != null) {
                    next = later;
                    moved = !askedPermissions(later);
                }
                continue;
            } else {
                // "name=text" types the text into the text box of that id name (or the first in the
                // view of that name) as the soft keyboard does: each character into the box that has
                // the focus then (that one, until a box takes it)
                String[] typed = taps.get(0).split("=", 2);
                View named = find(shownWindows(activity), typed[0]);
                View tapped = named;
                while (tapped != null && typed.length == 1 && !tapped.isClickable()) {
                    tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null;
                }
                if (typed.length > 1 && tapped != null) {
                    tapped = textBox(tapped);
                }
                // none clickable at it or around it (a video player takes the touch itself): the finger touches it
                boolean touched = tapped == null && typed.length == 1;
                tapped = touched ? named : tapped;
                if (tapped == null) {
                    break;
                }
                if (typed.length > 1) {
                    System.out.println("   typed " + taps.remove(0));
                    typedTexts.add(typed[1]);
                    tapped.requestFocus();
                    for (char c : typed[1].toCharArray()) {
                        View focused = tapped.getRootView().findFocus();
                        if (focused != null && focused.onCheckIsTextEditor()) {
                            tapped = focused;
                        }
                        tapped.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(String.valueOf(c), 1);
                    }
                } else {
                    System.out.println("   tapped " + taps.remove(0));
                    if (touched) {
                        // down and up at its middle; the tap counts once no second one follows. From
                        // then on the host's frames wait for its clock, as a device's do (else an
                        // animation ends as it starts: a player's bars, shown for five seconds, hid at once)
                        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
                        long now = android.os.SystemClock.uptimeMillis();
                        int[] at = new int[2];
                        tapped.getLocationInWindow(at);
                        float x = at[0] + tapped.getWidth() / 2f;
                        float y = at[1] + tapped.getHeight() / 2f;
                        tapped.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                        tapped.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
                    } else {
                        tapped.performClick();
                    }
                    // a screen that asks for another orientation (a video's full screen) turns
                    Rotation.follow(screen);
                }
            }
            Intent later = null;
            for (int i = 0; i < 5 && later == null; i++) {
                settle(activity);
                later = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            if (later != null) {
                next = later;
                moved = !askedPermissions(later);
            } else {
                printScreen(activity);
            }
        }
        lastShown = activity;
        if (next == null && activity.isFinishing() && screens.size() > 1) {
            // it closed: the screen under it comes back to the front, handed the result it set when
            // the one under started it for one (a request code), as the system does, and may open the next
            screen.pause();
            screens.pop();
            Activity back = screens.peek().restart().get();
            for (org.robolectric.shadows.ShadowActivity.IntentForResult asked; (asked = Shadows.shadowOf(back).getNextStartedActivityForResult()) != null; ) {
                if (asked.intent == intent && asked.requestCode >= 0) {
                    Shadows.shadowOf(back).receiveResult(intent, Shadows.shadowOf(activity).getResultCode(), Shadows.shadowOf(activity).getResultIntent());
                    break;
                }
            }
            screens.peek().resume();
            screen.stop().destroy();
            settle(back);
            return started(back, Shadows.shadowOf(back).getNextStartedActivity());
        }
        return started(activity, next);
    }

    /**
     * The user stays on the screen: the host's clock runs on for the given seconds (a video plays
     * on, its danmakus roll in), each second printing what came onto the screen, then the screen.
     */
    static void watch(Activity activity, int seconds) {
        java.util.Set<String> shown = new java.util.HashSet<>(lines(activity.getWindow().getDecorView()));
        for (int s = 1; s <= seconds; s++) {
            for (int i = 0; i < 5; i++) {
                Surfaces.show(activity.getWindow().getDecorView());
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                try {
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    return;
                }
            }
            for (String line : lines(activity.getWindow().getDecorView())) {
                if (shown.add(line)) {
                    System.out.println("   after " + s + " s: " + line);
                }
            }
        }
        printToastsAndNotifications();
        System.out.println("   after " + seconds + " s:");
        printScreen(activity);
    }

    /** Prints the intent that a screen started, and returns it with the activity that it names or resolves to. */
    static Intent started(Activity activity, Intent next) {
        if (next != null && next.getComponent() == null) {
            List<ResolveInfo> found = activity.getPackageManager().queryIntentActivities(next, 0);
            if (!found.isEmpty()) {
                next.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            }
        }
        if (next != null) {
            System.out.println("   started next: " + next);
        }
        return next != null && next.getComponent() != null ? next : null;
    }

    /** The intent of the activity named at args[at[0]] with the options after it, up to the next activity named. */
    static Intent parse(String[] args, int[] at) {
        Intent intent = new Intent();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int i = at[0];
        for (; i < args.length && !(intent.getComponent() != null && !args[i].startsWith("-")); i++) {
            String a = args[i];
            if (a.isEmpty()) {
                continue;
            } else if (a.equals("--es")) {
                intent.putExtra(args[++i], args[++i]);
            } else if (a.equals("--ei")) {
                intent.putExtra(args[++i], Integer.parseInt(args[++i]));
            } else if (a.equals("--ez")) {
                intent.putExtra(args[++i], Boolean.parseBoolean(args[++i]));
            } else if (a.equals("-d")) {
                intent.setData(Uri.parse(args[++i]));
            } else if (a.equals("-a")) {
                intent.setAction(args[++i]);
            } else {
                intent.setComponent(new ComponentName(pkg, a.replaceFirst("^[^/]*/", "")));
            }
        }
        at[0] = i;
        if (intent.getComponent() == null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            intent.setAction(Intent.ACTION_MAIN).setClassName(pkg, launcher.activityInfo.name);
        }
        return intent;
    }

    /**
     * Lets the screen's loads answer from the stand-in servers on other threads; the render views
     * it shows get their surfaces, as on a device.
     */
    static void settle(Activity activity) {
        for (int i = 0; i < 40; i++) {
            Surfaces.show(activity.getWindow().getDecorView());
            ShadowLooper.idleMainLooper();
            if ((i == 0 || reactNative) && org.robolectric.shadows.ShadowChoreographer.isPaused()) {
                // frames that wait for the clock (after a touch): a frame passes, laying out what the step showed
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17));
            }
            runStartedServices();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        printToastsAndNotifications();
    }

    private static int toastsPrinted;
    private static int reactCallsPrinted;
    private static final java.util.Set<String> notificationsPrinted = new java.util.HashSet<>();

    /** Prints the toasts shown since the last call (a custom one's views), and each notification's new title and text. */
    static void printToastsAndNotifications() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        List<android.widget.Toast> toasts = Shadows.shadowOf(app).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            View view = toasts.get(toastsPrinted).getView();
            System.out.println("   toast:" + (view == null && toastsPrinted == toasts.size() - 1
                    ? " \"" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + '"' : ""));
            if (view != null) {
                print(view, "     ");
            }
        }
        for (; reactCallsPrinted < com.facebook.react.bridge.ReactBridge.CALLS.size(); reactCallsPrinted++) {
            System.out.println("   React Native's JS engine (stand-in, runs no script) was handed: "
                    + com.facebook.react.bridge.ReactBridge.CALLS.get(reactCallsPrinted));
        }
        android.app.NotificationManager notifications = app.getSystemService(android.app.NotificationManager.class);
        for (android.app.Notification shown : Shadows.shadowOf(notifications).getAllNotifications()) {
            String line = "   notification: " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + ": " + shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT);
            if (notificationsPrinted.add(line)) {
                System.out.println(line);
            }
        }
    }

    private static final java.util.Set<String> ranServices = new java.util.HashSet<>();

    /**
     * Prints each service that the app started (with its extras: a hot-fix merge's result, say), and
     * runs the IM services (IMService, PPMessageService), once each, as the system would.
     */
    static void runStartedServices() {
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String cls = next.getComponent() == null ? "" : next.getComponent().getClassName();
            System.out.println("   started service: " + (cls.isEmpty() ? next : cls) + " " + (next.getExtras() == null ? "" : next.getExtras()));
            if (cls.equals(com.iqiyi.hcim.service.IMService.class.getName()) && ranServices.add(cls)) {
                Robolectric.buildService(com.iqiyi.hcim.service.IMService.class, next).create().startCommand(0, 1);
            } else if (cls.equals(com.iqiyi.x_imsdk.core.service.PPMessageService.class.getName()) && ranServices.add(cls)) {
                Robolectric.buildService(com.iqiyi.x_imsdk.core.service.PPMessageService.class, next).create().startCommand(0, 1);
            }
        }
    }

    static boolean askedPermissions(Intent intent) {
        return "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction());
    }

    /** The screen that asked for the permissions of the system's dialog (not always the one in front). */
    private static Activity permissionsAskedBy;

    /** Notes the screen that starts each permission request, as the system notes the request's caller to answer it. */
    static void watchPermissionRequests() {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().addMonitor(new android.app.Instrumentation.ActivityMonitor() {
            @Override
            public android.app.Instrumentation.ActivityResult onStartActivity(android.content.Context who, Intent intent, android.os.Bundle options) {
                if (askedPermissions(intent)) {
                    permissionsAskedBy = (Activity) who;
                }
                return null;
            }
        });
    }

    /** The screen's window, then the dialogs and the popup shown over it. */
    static List<View> shownWindows(Activity activity) {
        List<View> windows = new java.util.ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        // a popup over it (a keypad, a menu)
        android.widget.PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().getContext() == activity) {
            windows.add(popup.getContentView());
        }
        return windows;
    }

    static void printScreen(Activity activity) {
        if (activity.isFinishing()) {
            System.out.println("   (the screen closed)");
        }
        List<View> windows = shownWindows(activity);
        for (int i = 0; i < windows.size(); i++) {
            System.out.println(i == 0 ? "   screen:" : windows.get(i).getParent() instanceof View ? "   popup:" : "   dialog:");
            print(windows.get(i), "   ");
        }
    }

    /** The first shown view whose id's name or text is the given one. */
    static View find(List<View> windows, String name) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return view;
        }
        try {
            if (view.getId() > 0 && name.equals(view.getResources().getResourceEntryName(view.getId()))) {
                return view;
            }
        } catch (RuntimeException e) {
            // an id that names no resource
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view if it takes typed text, else the first shown view inside it that does, or null. */
    static View textBox(View view) {
        if (view.onCheckIsTextEditor() || !(view instanceof ViewGroup)) {
            return view.onCheckIsTextEditor() ? view : null;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View box = ((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE ? textBox(((ViewGroup) view).getChildAt(i)) : null;
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /** The shown views that say a text, each as print() prints it (without the indent). */
    static List<String> lines(View view) {
        List<String> lines = new java.util.ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            lines.add(line(view));
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lines.addAll(lines(((ViewGroup) view).getChildAt(i)));
        }
        return lines;
    }

    /** Prints each shown view: its id's name and, for text, what it says. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        System.out.println(indent + line(view));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String line(View view) {
        StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.webkit.WebView && Shadows.shadowOf((android.webkit.WebView) view).getLastLoadedUrl() != null) {
            // the page that a web view loads (the host draws no web page)
            line.append(" loads ").append(Shadows.shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        }
        return line.toString();
    }
}
