/*
 * Sends account-level commands to the IM server over HTTP: kicking another device offline, listing
 * online devices and revoking a sent message. Each public method hands its work to the shared SDK
 * executor and reports through a BaseCallback. It calls onNext with the outcome or onError with
 * any exception, then always onComplete, and skips every callback when the listener is null.
 * Credentials (auth token and uid) come from preferences, and client details from the current
 * HCConfig, at the moment the task runs rather than when it is queued. Revocation builds a JSON
 * payload and retries the request up to three times until the server code is "0".
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.entity.BaseMessage;
import com.iqiyi.hcim.entity.HttpResult;
import com.iqiyi.hcim.entity.OnlineDevice;
import com.iqiyi.hcim.entity.RevokeCommand;
import com.iqiyi.hcim.http.CommandServiceImple;
import com.iqiyi.hcim.listener.BaseCallback;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public enum HCCommander {
    INSTANCE;

    /**
     * Both fields are captured once, when the enum constant is first initialized, so HCSDK must
     * already hold its context and executor by then.
     */
    private Context context = HCSDK.INSTANCE.getSDKContext();
    private ExecutorService executor = HCSDK.INSTANCE.getExecutor();

    public void kickoff(String targetDevice, final BaseCallback<Boolean> listener) {
        final String task = targetDevice;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Any failure, including a null result from the service, ends up in onError. An
                // exception thrown by the listener's own onNext is caught here too, so onError can
                // follow onNext.
                try {
                    HCConfig config = HCSDK.INSTANCE.getConfig();
                    String token = HCPrefUtils.getAuthToken(context);
                    String uid = HCPrefUtils.getUid(context);

                    int authType = HCTools.getAuthTypeParam();
                    String version = config.getClientVersion();
                    String business = config.getBusiness();
                    String uniqueId = config.getUniqueId();

                    String accessToken = token;

                    HttpResult result = CommandServiceImple.getInstance().kickOff(accessToken, uid,
                            authType, version, business, uniqueId, task);
                    if (listener != null) {
                        listener.onNext(result.isSuccess());
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                } finally {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            }
        });
    }

    public void onlineList(final BaseCallback<List<OnlineDevice>> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HCConfig config = HCSDK.INSTANCE.getConfig();
                    String token = HCPrefUtils.getAuthToken(context);
                    String uid = HCPrefUtils.getUid(context);

                    int authType = HCTools.getAuthTypeParam();
                    String version = config.getClientVersion();
                    String business = config.getBusiness();

                    String accessToken = token;

                    HttpResult<List<OnlineDevice>> result = CommandServiceImple.getInstance().onlineList(accessToken, uid,
                            authType, version, business);
                    if (listener != null) {
                        // The body is passed on without checking whether the result reports
                        // success.
                        listener.onNext(result.getBody());
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                } finally {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            }
        });
    }

    public void revokeMessage(RevokeCommand command, final BaseCallback<String> listener) {
        // Validation runs on the caller's thread, so a missing command or revoke message id throws
        // at once and no callback is invoked.
        if (command == null) {
            throw new NullPointerException("消息不能为空");
        } else if (TextUtils.isEmpty(command.getRevokeMessageId())) {
            throw new NullPointerException("无效的 messageId");
        }

        final RevokeCommand entity = command;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CodeUtils.checkNotNull(context);
                    String result = revokeMessage(context, entity);
                    if (listener != null) {
                        // The result is the server's last result code, or null when the parameters
                        // were invalid or the last request returned nothing.
                        listener.onNext(result);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                } finally {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Builds the payload {"itype":"revoke","revoke":{...}} carrying the privacy ordinal, message
     * id, sender and target. The target goes under groupId for group messages and userId
     * otherwise, parsed to a long by NumUtils; for example, targetId "42" in a group gives
     * "groupId":42. Returns null only if building the JSON fails, which the caller treats as
     * invalid input.
     */
    private String buildRevokeMessage(String messageId, String fromUid, String targetId, boolean isGroupMessage, BaseMessage.PrivacyType privacyType) {
        JSONObject json = new JSONObject();
        try {
            json.put("itype", "revoke");
            JSONObject revokeJson = new JSONObject();
            // org.json removes a key put with a null value, so privacy is left out entirely when
            // no privacy type is set.
            revokeJson.put("privacy", privacyType != null ? privacyType.ordinal() : null);
            revokeJson.put("messageId", messageId);
            revokeJson.put("from", fromUid);
            long uid = NumUtils.parseLong(targetId);
            if (isGroupMessage) {
                revokeJson.put("groupId", uid);
            } else {
                revokeJson.put("userId", uid);
            }

            json.put("revoke", revokeJson);

            return json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the executor thread and blocks for the whole retry loop, including its sleeps.
     */
    private String revokeMessage(Context context, RevokeCommand entity) {
        L.d("HCHttpActions revokeMessage, revoke messageId: " + entity.getRevokeMessageId());
        String token = HCPrefUtils.getAuthToken(context);
        String business = HCSDK.INSTANCE.getConfig().getBusiness();
        String authType = String.valueOf(HCTools.getAuthTypeParam());
        String fromUid = HCPrefUtils.getUid(context);
        String targetId = entity.getTo();
        String sType      = entity.isFromGroup() ? BaseMessage.SessionType.groupchat.name() : BaseMessage.SessionType.chat.name();
        String msgId         = entity.getRevokeMessageId();
        // Empty string when no privacy type is set; unlike the other fields, it is not checked
        // below.
        String privacyType   = entity.getPrivacyType() != null ? entity.getPrivacyType().name().toUpperCase() : "";
        String privacyMessage = buildRevokeMessage(msgId, fromUid, targetId, entity.isFromGroup(), entity.getPrivacyType());
        String version       = HCSDK.getInstance().getConfig().getClientVersion();

        // Any missing required value aborts before a network call and returns null.
        if (TextUtils.isEmpty(fromUid) || TextUtils.isEmpty(targetId) ||
                TextUtils.isEmpty(msgId) || TextUtils.isEmpty(privacyMessage) ||
                TextUtils.isEmpty(version)) {
            L.e("HCHttpActions revokeMessage, invalid params.");
            return null;
        }

        String resultCode = null;
        // Loops until the code equals "0" or three attempts have run. Every attempt, a successful
        // one included, is followed by a 500 ms sleep. A first-try success returns "0" after one
        // sleep, while three failures make three calls and sleep 1.5 s in total.
        for (int i = 0; !TextUtils.equals("0", resultCode); i++) {
            if (i >= 3) {
                break;
            }

            HttpResult<Long> result = CommandServiceImple.getInstance().revokeMessage(fromUid, targetId, sType,
                    msgId, privacyMessage,
                    token, authType, version,
                    privacyType, business);
            resultCode = result != null ? result.getCode() : null;

            try {
                TimeUnit.MILLISECONDS.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The code of the last attempt, or null if that attempt's result was null.
        return resultCode;
    }

}
