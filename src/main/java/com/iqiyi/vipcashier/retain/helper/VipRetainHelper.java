/*
 * Fetches retain configuration from the server, shows one of three dialog layouts chosen by the
 * response, and routes each button press back to the host through RetainListener. Data can be
 * prefetched per pid with requestRetainData and shown later with showCachedRetain, or fetched and
 * shown at once with fetchAndShowRetain. Both paths take the detail flagged selected and dispatch
 * on its retainCode to a dialog builder. Every dialog button goes through handleRetainAction,
 * which either chains to another dialog built from the same response or calls the listener, then
 * sends a click pingback.
 */
package com.iqiyi.vipcashier.retain.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.dialog.PayDialog;
import com.iqiyi.basepay.util.CommonUtils;
import com.iqiyi.basepay.util.ExceptionHelper;
import com.iqiyi.basepay.util.SkinUtils;
import com.iqiyi.basepay.util.ThemeManager;
import com.iqiyi.basepay.util.ViewStyleUtils;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.request.RetainRequestBuilder;
import com.iqiyi.vipcashier.retain.model.VipRetainData;
import com.iqiyi.vipcashier.stats.StatisticsSender;
import com.velreren.net.adapter.INetworkCallback;

import java.util.HashMap;
import java.util.Map;

public class VipRetainHelper {

    /**
     * Holds responses keyed by pid. Only requestRetainData fills it, and only with responses whose
     * code is "A00000"; showCachedRetain reads it. While a pid is present, further prefetches for
     * it are skipped until removeCachedRetain drops the entry.
     */
    private Map<String, VipRetainData> retainDataByPid = new HashMap<>();
    /**
     * May be null; every notify helper checks it, so events raised before setListener, or after it
     * is set to null, are dropped silently.
     */
    private RetainListener listener;

    private void notifyStayCasher(String pid, String fc, String fv) {
        if (listener != null) {
            listener.onStayCasher(pid, fc, fv);
        }
    }

    private void notifyStayUseCoupon(String pid, String fc, String fv) {
        if (listener != null) {
            listener.onStayUseCoupon(pid, fc, fv);
        }
    }

    /**
     * nativeAction is the pressed button's action value, passed on unchanged from
     * handleRetainAction.
     */
    private void notifyNativeType(String nativeAction) {
        if (listener != null) {
            listener.onNativeType(nativeAction);
        }
    }

    private void notifyDirectPay() {
        if (listener != null) {
            listener.onDirectPay();
        }
    }

    public void setListener(RetainListener listener) {
        this.listener = listener;
    }

    /**
     * Layout with two images, one title line and two buttons. The dialog is shown and its show
     * pingback sent before the views are filled. Each button dismisses the dialog first and then
     * hands its own action type and value to handleRetainAction, together with the detail's fc and
     * fv.
     */
    private void showCode2Dialog(final Activity activity,
                                 final VipRetainData data,
                                 final VipRetainData.RetainDetail detail,
                                 final String vipTypeS,
                                 final String pid, final String fc, final String fv) {

        View view = View.inflate(activity, R.layout.p_vip_retain_code2_dialog, null);
        final PayDialog dialog = PayDialog.newInstance(activity, view);
        // Made non-cancelable, so closing goes through the two buttons, and each of them ends in
        // handleRetainAction.
        dialog.setCancelable(false);
        dialog.show();

        StatisticsSender.sendShowPingback(detail.retainCode, detail.pingbackBlock, detail.pingbackRseat);

        ImageView img1 = view.findViewById(R.id.img1);
        ImageView img2 = view.findViewById(R.id.img2);
        TextView content_title1 = view.findViewById(R.id.title1);
        SkinUtils.loadImage(img1, detail.img1Url, detail.img1DarkUrl);
        SkinUtils.loadImage(img2, detail.img2Url, detail.img2DarkUrl);
        content_title1.setText(detail.title1);
        // Light and dark colors are both parsed and passed to SkinUtils; the button colors below
        // follow the same pattern.
        SkinUtils.setTextColor(content_title1, ExceptionHelper.parseColor(detail.title1Color), ExceptionHelper.parseColor(detail.title1DarkColor));
        TextView btn1 = view.findViewById(R.id.btn_1);
        TextView btn2 = view.findViewById(R.id.btn_2);
        btn1.setText(detail.button1Text);
        SkinUtils.setTextColor(btn1, ExceptionHelper.parseColor(detail.button1Color), ExceptionHelper.parseColor(detail.button1DarkColor));
        btn2.setText(detail.button2Text);
        SkinUtils.setTextColor(btn2, ExceptionHelper.parseColor(detail.button2Color), ExceptionHelper.parseColor(detail.button2DarkColor));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleRetainAction(detail.button1ActionType, detail.button1ActionValue, activity, data, vipTypeS, pid, detail.fc, detail.fv, detail);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleRetainAction(detail.button2ActionType, detail.button2ActionValue, activity, data, vipTypeS, pid, detail.fc, detail.fv, detail);
            }
        });

        // Container and divider backgrounds use light/dark resource pairs rather than ThemeManager
        // keys, unlike showCode1Dialog.
        SkinUtils.setBackgroundRes(view.findViewById(R.id.dialog_container), R.drawable.p_draw_8dp_white, R.drawable.p_draw_8dp_444e5c);
        SkinUtils.setBackgroundColorRes(view.findViewById(R.id.divider_line_1), R.color.p_color_eeeeee, R.color.p_color_0f000000);
        SkinUtils.setBackgroundColorRes(view.findViewById(R.id.divider_line_2), R.color.p_color_eeeeee, R.color.p_color_0f000000);
    }

    /**
     * Prefetch only: nothing is shown and the listener is never called. It returns at once for an
     * empty pid or one already cached, so once a response for pid is stored, later calls send
     * nothing. Errors and responses with other codes leave no entry, so the next call for that pid
     * requests again.
     */
    public void requestRetainData(String vipTypeS, final String pid, String fc, String fv, String vipCodeS, boolean sendUpComingSignal) {
        if(retainDataByPid == null){
            retainDataByPid = new HashMap<>();
        }
        if (retainDataByPid.containsKey(pid) || CommonUtils.isEmpty(pid)) {
            return;
        }
        // The last argument is a fixed string different from the one fetchAndShowRetain passes;
        // the two entry points differ only in that value.
        RetainRequestBuilder.buildRetainRequest(vipTypeS, pid, fc, fv, vipCodeS, sendUpComingSignal, "a625761c1ef11138").sendRequest(new INetworkCallback<VipRetainData>() {
            @Override
            public void onResponse(VipRetainData response) {
                // Only a non-null response whose code equals "A00000" is stored, replacing any
                // earlier entry for pid.
                if (response != null && "A00000".equals(response.code)) {
                    retainDataByPid.remove(pid);
                    retainDataByPid.put(pid, response);
                }
            }

            @Override
            public void onErrorResponse(Exception e) {

            }
        });
    }

    private void notifyH5Type(String h5Url) {
        if (listener != null) {
            listener.onH5Type(h5Url);
        }
    }

    private void showCode3Dialog(final Activity activity,
                                 final VipRetainData data,
                                 final VipRetainData.RetainDetail detail,
                                 final String vipTypeS,
                                 final String pid,
                                 final String fc,
                                 final String fv) {

        View view = View.inflate(activity, R.layout.p_vip_retain_code3_dialog, null);
        final PayDialog dialog = PayDialog.newInstance(activity, view);
        dialog.setCancelable(false);
        dialog.show();

        StatisticsSender.sendShowPingback(detail.retainCode, detail.pingbackBlock, detail.pingbackRseat);

        ImageView img1 = view.findViewById(R.id.img1);
        ImageView img2 = view.findViewById(R.id.img2);
        SkinUtils.loadImage(img1, detail.img1Url, detail.img1DarkUrl);
        SkinUtils.loadImage(img2, detail.img2Url, detail.img2DarkUrl);
        TextView btn1 = view.findViewById(R.id.btn_1);
        TextView btn2 = view.findViewById(R.id.btn_2);
        btn1.setText(detail.button1Text);
        SkinUtils.setTextColor(btn1, ExceptionHelper.parseColor(detail.button1Color), ExceptionHelper.parseColor(detail.button1DarkColor));
        btn2.setText(detail.button2Text);
        SkinUtils.setTextColor(btn2, ExceptionHelper.parseColor(detail.button2Color), ExceptionHelper.parseColor(detail.button2DarkColor));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleRetainAction(detail.button1ActionType, detail.button1ActionValue, activity, data, vipTypeS, pid, detail.fc, detail.fv, detail);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                handleRetainAction(detail.button2ActionType, detail.button2ActionValue, activity, data, vipTypeS, pid, detail.fc, detail.fv, detail);
            }
        });

        SkinUtils.setBackgroundRes(view.findViewById(R.id.dialog_container), R.drawable.p_draw_8dp_white, R.drawable.p_draw_8dp_444e5c);
        SkinUtils.setBackgroundColorRes(view.findViewById(R.id.divider_line_1), R.color.p_color_eeeeee, R.color.p_color_0f000000);
        SkinUtils.setBackgroundColorRes(view.findViewById(R.id.divider_line_2), R.color.p_color_eeeeee, R.color.p_color_0f000000);
    }

    /**
     * Fetches fresh data and shows a dialog without reading or writing the cache. Each failure
     * ends in onFallback: a network error, a null response, a code other than "A00000", no
     * selected detail, or an unrecognised retainCode. So each response leads to either a dialog or
     * a fallback.
     */
    public void fetchAndShowRetain(final Activity activity, final String vipTypeS, final String
            pid, final String fc, final String fv, String vipCodeS, boolean sendUpComingSignal) {

        RetainRequestBuilder.buildRetainRequest(vipTypeS, pid, fc, fv, vipCodeS, sendUpComingSignal, "95f4249dd86f1284").sendRequest(new INetworkCallback<VipRetainData>() {
            @Override
            public void onErrorResponse(Exception e) {
                notifyFallback();
            }

            @Override
            public void onResponse(VipRetainData response) {
                if (response == null) {
                    notifyFallback();
                    return;
                }

                if (!"A00000".equals(response.code)) {
                    notifyFallback();
                    return;
                }

                final VipRetainData.RetainDetail detail = findSelectedDetail(response);
                if (detail == null) {
                    notifyFallback();
                    return;
                }

                // The same three codes map to the same builders here, in showCachedRetain, and in
                // action types 1 to 3 of handleRetainAction, so adding or moving a layout means
                // changing all three places.
                if ("9d67a7935f17ac14".equals(detail.retainCode)) {
                    showCode1Dialog(activity, response, detail, vipTypeS, pid, fc, fv);
                } else if ("8755de5029391547".equals(detail.retainCode)) {
                    showCode3Dialog(activity, response, detail, vipTypeS, pid, fc, fv);
                } else if ("acfbc4cbd52ddd42".equals(detail.retainCode)) {
                    showCode2Dialog(activity, response, detail, vipTypeS, pid, fc, fv);
                } else {
                    notifyFallback();
                }
            }
        });
    }

    /**
     * Shows the dialog for a pid cached earlier by requestRetainData. Unlike fetchAndShowRetain,
     * every miss calls onQuitCasher instead of onFallback: no map, pid not cached, a null entry or
     * list, no selected detail, or an unknown retainCode.
     */
    public void showCachedRetain(Activity activity, String vipTypeS, final String pid, final String fc, final String fv) {
        if(retainDataByPid == null){
            notifyQuitCasher(pid, fc, fv);
            return;
        }
        // The entry is not removed after showing, so calling this again for the same pid shows the
        // same dialog until removeCachedRetain runs.
        if (retainDataByPid.containsKey(pid)) {
            VipRetainData cachedData = retainDataByPid.get(pid);
            if(cachedData == null || cachedData.mDetaiList == null){
                notifyQuitCasher(pid, fc, fv);
                return;
            }
            final VipRetainData.RetainDetail detail = findSelectedDetail(cachedData);
            if (detail == null) {
                notifyQuitCasher(pid, fc, fv);
            } else if ("9d67a7935f17ac14".equals(detail.retainCode)) {
                showCode1Dialog(activity, cachedData, detail, vipTypeS, pid, fc, fv);
            } else if ("8755de5029391547".equals(detail.retainCode)) {
                showCode3Dialog(activity, cachedData, detail, vipTypeS, pid, fc, fv);
            } else if ("acfbc4cbd52ddd42".equals(detail.retainCode)) {
                showCode2Dialog(activity, cachedData, detail, vipTypeS, pid, fc, fv);
            } else {
                notifyQuitCasher(pid, fc , fv);
            }
        } else {
            notifyQuitCasher(pid, fc, fv);
        }
    }

    /**
     * Removing the entry also lets the next requestRetainData for that pid fetch again.
     */
    public void removeCachedRetain(String pid) {
        if(retainDataByPid != null){
            retainDataByPid.remove(pid);
        }
    }

    /**
     * Scans in list order and returns the first detail whose selected flag is true; flags [false,
     * true, true] give the second item. Null data, a null list, or no selected item give null.
     */
    private VipRetainData.RetainDetail findSelectedDetail(VipRetainData data) {
        if (data == null || data.mDetaiList == null) {
            return null;
        }
        for (int i = 0; i < data.mDetaiList.size(); i++) {
            if (data.mDetaiList.get(i).selected) {
                return data.mDetaiList.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first detail whose retainCode equals type. type must be non-null because equals
     * is called on it; details with a null retainCode simply don't match.
     */
    private VipRetainData.RetainDetail findDetailByType(VipRetainData data, String type) {
        if (data == null || data.mDetaiList == null) {
            return null;
        }
        for (int i = 0; i < data.mDetaiList.size(); i++) {
            if (type.equals(data.mDetaiList.get(i).retainCode)) {
                return data.mDetaiList.get(i);
            }
        }
        return null;
    }

    private void notifyQuitCasher(String pid, String fc, String fv) {
        if (listener != null) {
            listener.onQuitCasher(pid, "", "");
        }
    }

    /**
     * Only fetchAndShowRetain's failure paths call this.
     */
    private void notifyFallback() {
        if (listener != null) {
            listener.onFallback();
        }
    }

    /**
     * Unlike the other two builders, this one colors its container and dividers from ThemeManager
     * keys, fills or hides up to three title lines, and calls show() only after every view is set
     * up. The ok_button view carries button2's text and action, and no_button carries button1's,
     * so the detail's button order is reversed relative to the view ids.
     */
    private void showCode1Dialog(final Activity activity,
                                 final VipRetainData data,
                                 final VipRetainData.RetainDetail detail,
                                 final String vipTypeS,
                                 final String pid,
                                 final String fc,
                                 final String fv) {
        View view = View.inflate(activity, R.layout.p_vip_retain_code1_dialog, null);

        RelativeLayout contentArea = view.findViewById(R.id.content_area);
        ViewStyleUtils.setRoundBackground(contentArea, ThemeManager.getInstance().getColor("vip_base_dialog_bg_color1"), 8F, 8F, 8F, 8F);
        View div1 = view.findViewById(R.id.div1);
        View div2 = view.findViewById(R.id.div2);
        div1.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color1"));
        div2.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_line_color1"));

        ImageView xiaoluIcon = view.findViewById(R.id.xiaolu_icon);
        // Each view lookup is null-checked so a layout without that id still works; when img1Url
        // is empty the icon is left untouched.
        if (xiaoluIcon != null) {
            if (!CommonUtils.isEmpty(detail.img1Url)) {
                SkinUtils.loadImage(xiaoluIcon, detail.img1Url, detail.img1DarkUrl);
            }
        }

        final PayDialog dialog = PayDialog.newInstance(activity, view);

        TextView okButton = view.findViewById(R.id.ok_button);
        if (okButton != null) {
            okButton.setText(detail.button2Text);
            okButton.setTextColor(ThemeManager.getInstance().getColor("color_upgrade_single_result_highlight_text"));
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handleRetainAction(detail.button2ActionType, detail.button2ActionValue, activity, data, vipTypeS, pid, detail.fc, detail.fv, detail);
                }
            });
        }

        TextView noButton = view.findViewById(R.id.no_button);
        if (noButton != null) {
            noButton.setText(detail.button1Text);
            noButton.setTextColor(ThemeManager.getInstance().getColor("color_singleresult_value"));
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handleRetainAction(detail.button1ActionType, detail.button1ActionValue, activity, data, vipTypeS, pid, detail.fc, detail.fv, detail);
                }
            });
        }

        TextView titleLine1 = view.findViewById(R.id.content_title1);
        if (titleLine1 != null) {
            // Empty titles are set to GONE so they take no space: a detail with only title1 and
            // title3 shows two lines with no gap.
            if (!CommonUtils.isEmpty(detail.title1)) {
                titleLine1.setText(detail.title1);
                int color1 = ExceptionHelper.parseColor(detail.title1Color);
                int color2 = ExceptionHelper.parseColor(detail.title1DarkColor);
                // The color pair is applied only when the parsed light color is not -1; otherwise
                // the text keeps its layout color, and the dark value is not checked.
                if (color1 != -1) {
                    SkinUtils.setTextColor(titleLine1, color1, color2);
                }
                titleLine1.setVisibility(View.VISIBLE);
            } else {
                titleLine1.setVisibility(View.GONE);
            }
        }

        TextView titleLine2 = view.findViewById(R.id.content_title2);
        if (titleLine2 != null) {
            if (!CommonUtils.isEmpty(detail.title2)) {
                titleLine2.setText(detail.title2);
                int color1 = ExceptionHelper.parseColor(detail.title2Color);
                int color2 = ExceptionHelper.parseColor(detail.title2DarkColor);
                if (color1 != -1) {
                    SkinUtils.setTextColor(titleLine2, color1, color2);
                }
                titleLine2.setVisibility(View.VISIBLE);
            } else {
                titleLine2.setVisibility(View.GONE);
            }
        }

        TextView titleLine3 = view.findViewById(R.id.content_title3);
        if (titleLine3 != null) {
            if (!CommonUtils.isEmpty(detail.title3)) {
                titleLine3.setText(detail.title3);
                int color1 = ExceptionHelper.parseColor(detail.title3Color);
                int color2 = ExceptionHelper.parseColor(detail.title3DarkColor);
                if (color1 != -1) {
                    SkinUtils.setTextColor(titleLine3, color1, color2);
                }
                titleLine3.setVisibility(View.VISIBLE);
            } else {
                titleLine3.setVisibility(View.GONE);
            }
        }

        // Here the show pingback is sent before show(), while the other two builders send it
        // after.
        StatisticsSender.sendShowPingback(detail.retainCode, detail.pingbackBlock, detail.pingbackRseat);

        dialog.setCancelable(false);
        dialog.show();
    }

    // Action types "1" to "3" open another retain dialog; the others are passed on to the listener.
    private void handleRetainAction(String key, String value, Activity activity, VipRetainData data, String vipTypeS, String pid, String fc, String fv, VipRetainData.RetainDetail detail) {

        // route stays empty for unknown action types, so their click pingback carries an empty
        // route.
        String route = "";
        // key must be non-null, because a switch on a null String throws NullPointerException.
        switch (key) {
            case "4":
                notifyStayCasher(pid, fc, fv);
                route = "staycasher";
                break;
            case "5":
                notifyStayUseCoupon(pid, fc, fv);
                route = "stayusecoupon";
                break;
            case "6":
                notifyQuitCasher(pid, fc, fv);
                route = "quitcasher";
                break;
            case "7":
                notifyDirectPay();
                route = "directpay";
                break;
            // Types 1 to 3 look up a detail by a fixed code in the same response, not the selected
            // one, and fall back to onStayCasher when the list lacks it. A type-2 button on a
            // code-1 dialog opens the code-3 layout if the list contains it, and a button can
            // reopen the layout it sits in.
            case "1":
                final VipRetainData.RetainDetail detail1 = findDetailByType(data, "9d67a7935f17ac14");
                if (detail1 != null) {
                    showCode1Dialog(activity, data, detail1, vipTypeS, pid, fc, fv);
                } else {
                    notifyStayCasher(pid, fc, fv);
                }
                route = "paydetention";
                break;
            case "2":
                final VipRetainData.RetainDetail detail3 = findDetailByType(data, "8755de5029391547");
                if (detail3 != null) {
                    showCode3Dialog(activity, data, detail3, vipTypeS, pid, fc, fv);
                } else {
                    notifyStayCasher(pid, fc, fv);
                }
                route = "privilegedetention";
                break;
            case "3":
                final VipRetainData.RetainDetail detail2 = findDetailByType(data, "acfbc4cbd52ddd42");
                if (detail2 != null) {
                    showCode2Dialog(activity, data, detail2, vipTypeS, pid, fc, fv);
                } else {
                    notifyStayCasher(pid, fc, fv);
                }
                route = "coupondetention";
                break;
            // Types 8 and 9 forward the button's action value unchanged; every other non-chaining
            // type ignores value.
            case "9":
                notifyNativeType(value);
                route = "nativeType";
                break;
            case "8":
                notifyH5Type(value);
                route = "h5Type";
                break;
            // Any unrecognised type, including an empty string, keeps the user on the cashier
            // through onStayCasher.
            default:
                notifyStayCasher(pid, fc, fv);
                break;
        }

        // Sent after the listener call or the chained dialog, and always with the pressed dialog's
        // detail, not the one chained to.
        StatisticsSender.sendClickPingback(route, detail.retainCode, detail.pingbackBlock, detail.pingbackRseat);
    }

    /**
     * Implemented by the host. onFallback comes only from fetchAndShowRetain failures, and
     * onQuitCasher from showCachedRetain misses and action type 6. onStayCasher comes from type 4,
     * unknown types and types 1 to 3 without a matching detail, and each remaining method maps to
     * one action type.
     */
    public interface RetainListener {
        void onStayCasher(String pid, String fc, String fv);

        void onQuitCasher(String pid, String fc, String fv);

        void onStayUseCoupon(String pid, String fc, String fv);

        void onFallback();

        void onDirectPay();

        void onNativeType(String nativeAction);

        void onH5Type(String h5Url);
    }
}
