/*
 * Installs up to three items in the title bar's pop-up "more" menu from an H5 request and reports
 * which item is tapped. The itemList is checked, null and blank entries are dropped, the first
 * three are kept, and each label is taken from StringUtil's matcher. Any failure replies with code
 * 10002. On success an ok reply goes out at once; the labels then go to the shared PopMenuMore
 * instance, whose selection listener replies again with tapIndex, and the more button is wired to
 * open the menu.
 */
package com.sylara.dxmpay.miniapp.handler.ui;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.sylara.dxmpay.R;
import com.sylara.dxmpay.miniapp.ui.IMiniAppView;
import com.sylara.dxmpay.miniapp.util.IMiniAppNotifyH5;
import com.sylara.dxmpay.miniapp.util.StringUtil;
import com.sylara.dxmpay.miniapp.webcore.BridgeWebView;
import com.sylara.dxmpay.miniapp.webcore.CallBackFunction;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置标题栏的右侧菜单
 */
public class SetMenuHandler extends IMiniAppNotifyH5 {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void handle(Activity context, IMiniAppView v, final BridgeWebView bwv, final String name, final String message, CallBackFunction f) {
        reset();
        callback = f;

        try {
            // The more button is made visible before the message is parsed, so it stays visible
            // even when the request is rejected below.
            final LinearLayout llActionMore = (LinearLayout) context.findViewById(R.id.lin_action_more);
            llActionMore.setVisibility(View.VISIBLE);

            JSONObject js = new JSONObject(message);
            final PopMenuMore popMenuMore = PopMenuMore.SingletonHolder.INSTANCE;
            // The shared menu first gets an empty list; the parsed labels are passed only after
            // every check passes.
            popMenuMore.show(context, new ArrayList<String>());
            if (!js.has("itemList")) {
                code = 10002;
                this.message = "参数不合法";
                sendResult();
                return;
            }
            final JSONArray itemList = js.optJSONArray("itemList");
            // optJSONArray returns null when itemList is present but not an array; that case is
            // rejected like an empty list.
            if (itemList == null || itemList.length() == 0) {
                code = 10002;
                this.message = "参数不合法";
                sendResult();
                return;
            }

            JSONArray tmp = new JSONArray();
            // Null and whitespace-only entries are skipped rather than rejected, e.g. [null, " ",
            // "a"] leaves just "a" in tmp.
            for (int i = 0; i < itemList.length(); i++) {
                if (JSONObject.NULL.equals(itemList.get(i))) {
                    continue;
                }
                if (TextUtils.isEmpty(itemList.getString(i).trim())) {
                    continue;
                }
                tmp.put(itemList.get(i));
            }

            ArrayList<String> data = new ArrayList<>();
            // Caps the menu at three entries: with five usable items only the first three are kept
            // and checked.
            int length = tmp.length() > 3 ? 3 : tmp.length();
            for (int i = 0; i < length; i++) {
                String text = tmp.getString(i).trim();
                // Each kept entry must match the pattern as a whole; its first capture group
                // becomes the label, and one bad entry rejects the whole request.
                Matcher matcher = StringUtil.matcher(text);
                if (!matcher.matches()) {
                    code = 10002;
                    this.message = "参数不合法";
                    sendResult();
                    return;
                }
                data.add(matcher.group(1));
            }

            // The success reply goes out before the menu is filled; later taps reply again with
            // new values.
            result = null;
            code = 0;
            this.message = "ok";
            sendResult();

            popMenuMore.show(context, data);
            popMenuMore.setOnItemSelectedListener(new PopMenuMore.OnItemSelectedListener() {
                @Override
                public void onItemSelected(View v, String name, final int index) {
                    // Tapping the item labelled 刷新 also reloads the web view before the tap is
                    // reported.
                    if (name.equals("刷新")) {
                        bwv.reload();
                    }
                    popMenuMore.dismiss();
                    result = new JSONObject();
                    try {
                        result.put("tapIndex", index);
                        code = 0;
                        SetMenuHandler.this.message = "ok";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = null;
                        code = -1;
                        SetMenuHandler.this.message = e.getMessage();
                    }

                    sendResult();

                }
            });


            llActionMore.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View v) {
                    popMenuMore.showAt(llActionMore);
                }
            });
        } catch (JSONException e) {
            // Malformed JSON, or an entry getString cannot read, ends in the same 10002 reply as
            // the checks above.
            e.printStackTrace();
            code = 10002;
            this.message = "参数不合法";
            sendResult();
        }
    }
}
