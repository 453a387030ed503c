package com.iqiyi.payment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.iqiyi.basepay.pay.PayManager;
import com.iqiyi.basepay.pay.api.BaseInfoApi;
import com.iqiyi.basepay.payconfig.PayConfig;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.RequestExecutor;
import com.velreren.net.adapter.Response2;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the payment tests share: the host app's account as it hands it to the pay SDK, the base of
 * the tests' pay services (answers go through each request's own parser), and the texts a page and
 * its toasts show.
 */
public final class PayTestSupport {

    private PayTestSupport() {
    }

    /** The host app's account as it hands it to the pay SDK (PayConfig's base info provider). */
    public static class Account implements BaseInfoApi {
        public boolean signedIn = true;
        /** How often the pay SDK asked the app to sign the user in. */
        public int signInAsked;
        public String getSource() { return ""; }
        public String getAppKey() { return signedIn ? "cookie-1" : ""; }
        public String getUserName() { return "reader"; }
        public String getUserPhone() { return "13800000000"; }
        public boolean isLoggedIn() { return signedIn; }
        public boolean isDebug() { return false; }
        public boolean isGoogleChannel() { return false; }
        public String getUserId() { return signedIn ? "1001" : ""; }
        public String getAuthToken() { return ""; }
        public String getQiyiId() { return "device-1"; }
        public String getPartnerId() { return "comic"; }
        public String getSignature() { return ""; }
        public String getClientVersion() { return "1.0.0"; }
        public String getPtid() { return ""; }
        public String getDeviceId() { return "device-1"; }
        public String getSessionId() { return ""; }
        public String getDfp() { return ""; }
        public void toWebview(Context context, PayConfig payConfig) { }
        public int getVipType() { return 0; }
        public void loginUser(Activity activity, boolean changeAccount) { signInAsked++; }
        public void bindPhone(Activity activity) { }
        public void toRegisterPage(Context context, String uid, String agent) { }
    }

    /** Hands the pay SDK the app's account (null: none), as PayManager.init would. */
    public static void setBaseInfo(BaseInfoApi api) throws Exception {
        Field field = PayManager.class.getDeclaredField("baseInfoProvider");
        field.setAccessible(true);
        field.set(PayManager.getInstance(), api);
    }

    /** A pay service of a test: sendRequest answers what it serves, the rest get no answer. */
    public abstract static class Server implements RequestExecutor {

        /** Answers the request with reply through its own parser; a null reply fails it (unreachable). */
        protected static <T> void answer(HttpRequest<T> request, String reply) {
            if (reply == null) {
                request.getCallback().onErrorResponse(new Exception("unreachable"));
                return;
            }
            try {
                T data = request.getParser().parse(reply.getBytes(StandardCharsets.UTF_8), "UTF-8");
                request.getCallback().onResponse(data);
            } catch (Exception e) {
                request.getCallback().onErrorResponse(e);
            }
        }

        @Override
        public <T> Response2<T> execute(HttpRequest<T> request) {
            return null;
        }

        @Override
        public <T> void cancel(HttpRequest<T> request) {
        }
    }

    /** The pay toasts show their text in their own view. */
    public static String latestToast() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(com.iqiyi.basepay.R.id.p_common_toast_tv)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text views with this id under root, in layout order. */
    public static void collect(View view, int id, List<TextView> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    /** The texts of the text views with this id under root. */
    public static List<String> texts(View root, int id) {
        List<TextView> views = new ArrayList<>();
        collect(root, id, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Whether the latest dialog shows and holds this text. */
    public static boolean showsDialogWith(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && allTexts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The texts of all text views under root. */
    public static List<String> allTexts(View root) {
        List<String> found = new ArrayList<>();
        if (root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(allTexts(group.getChildAt(i)));
            }
        }
        return found;
    }
}
