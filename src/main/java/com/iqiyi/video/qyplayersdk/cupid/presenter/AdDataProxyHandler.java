/*
 * Turns ad-engine callbacks into ad loads and display calls, and runs most of that work on the
 * main looper. Callbacks arrive in two ways: by callback type through dispatchAdCallback, or as
 * JSON routed by template type through handleAdCallback. Both become integer message codes handled
 * in handleMessage, except show and branch callbacks, which run inline. Each handler asks
 * AdDataSourceLoader for a QYAdDataSource and, in its callback, passes the result to the player
 * and, where a display applies, to the presenter. The current roll ad, the one-shot request guard
 * and the shared start/finish flags tie these paths together. stop and reset clear them for each
 * playback, and release drops every reference.
 */
package com.iqiyi.video.qyplayersdk.cupid.presenter;

import com.iqiyi.video.qyplayersdk.cupid.data.repository.AdDataSourceLoader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.AdDataLoader;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdGroup;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdModel;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants$OutsideAdType;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidPatchAdInfo;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.dispatch.AdStateNotifier;
import com.iqiyi.video.qyplayersdk.cupid.playback.AdFlagState;
import com.iqiyi.video.qyplayersdk.player.AdPlaybackHandler;
import com.velreren.baselib.utils.CollectionUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.model.ADCallback;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class AdDataProxyHandler extends Handler {
    /**
     * Loader that turns callback JSON or ad ids into QYAdDataSource results, delivered through
     * Callback2.onDataSourceReady.
     */
    private AdDataSourceLoader dataManager;
    /**
     * Presenter that displays ads; while it is null, handleMessage drops every message, which is
     * how release silences queued work.
     */
    private QYAdPresenter listener;
    /**
     * Player that receives loaded data sources and ad state changes; every use checks it for null
     * because release clears it.
     */
    private AdPlaybackHandler player;
    /**
     * Guards onAdReady so message 100 is posted at most once per playback; handleAdNext also sets
     * it, and stop, reset and release clear it.
     */
    private boolean alreadyRequested = false;
    /**
     * Current roll ad, filled by handleAdNext, onAdReadyShow or the load in handleAdShow; read by
     * startAd and by handleAdShow for the deliver type.
     */
    private CupidAD<PreAD> currentAd;
    /**
     * Shared start/finish flags; while the finished flag set by startAd is true, the corner,
     * overlay and whole-corner load callbacks skip display.
     */
    private AdFlagState adStateHelper;

    public AdDataProxyHandler(QYAdPresenter listener, AdPlaybackHandler player, AdFlagState adStateHelper) {
        // Bound to the main looper, so handleMessage and every presenter call it makes run on the
        // UI thread, whatever thread posts the message.
        super(Looper.getMainLooper());
        this.dataManager = new AdDataSourceLoader();
        this.listener = listener;
        this.player = player;
        this.adStateHelper = adStateHelper;
    }

    /**
     * Handles message 0, posted on hide in handleAdShow: tells the presenter the pre-roll ended
     * and clears both flags, so later overlay and corner loads may display again.
     */
    private void closeAd() {
        if(this.listener != null) {
            this.listener.onPreAdEnd();
        }

        if(this.adStateHelper != null) {
            this.adStateHelper.setAdFinished(false);
            this.adStateHelper.setAdStarted(false);
        }

    }

    /**
     * Handles message 2, posted on show in handleAdShow: hands currentAd, which may still be null,
     * to the presenter and sets the finished flag, which blocks corner and overlay display until
     * closeAd, stop or reset clears it.
     */
    private void startAd() {
        if(this.listener != null) {
            this.listener.showPreAd(this.currentAd);
        }

        if(this.adStateHelper != null) {
            this.adStateHelper.setAdFinished(true);
        }

    }

    /**
     * Runs on the caller's thread, not the looper. For slot types 0, 2, 4 and 5 it builds a state
     * model (1 for show, 0 for hide) and a deliver model (101 for show, 102 for hide), pushes both
     * to the player, then posts message 2 or 0. Any other slot type, or a show value other than 0
     * or 1, does nothing.
     */
    private void handleAdShow(String adStr) {
        try {
            JSONObject adJson = new JSONObject(adStr);
            int slot_type = adJson.optInt("slot_type");
            int show = adJson.optInt("show");
            int insert_time = adJson.optInt("insert_time");
            int start_ad_id = adJson.optInt("start_ad_id");
            AdModel stateMessage = null;
            AdModel deliverMessage = null;
            if(slot_type == 0 || slot_type == 2 || slot_type == 4 || slot_type == 5) {
                if(show == 1) {
                    // Only loads when no roll ad is held; a result without a creative, or of type
                    // 3, is not kept.
                    if(this.currentAd == null) {
                        this.dataManager.onAdReady(start_ad_id, new AdDataLoader.Callback2<PreAD>() {
                            @Override
                            public void onDataSourceReady(QYAdDataSource response) {
                                CupidAD cupidAD = (CupidAD)response.getObject();
                                if(cupidAD != null && cupidAD.getCreativeObject() != null && cupidAD.getType() != 3) {
                                    AdDataProxyHandler.this.currentAd = cupidAD;
                                }

                            }
                        });
                    }

                    // Read right after the load is started, so if its callback has not run yet,
                    // the deliver type falls back to -1 and ad_data is null.
                    CupidAD preAd = this.currentAd;
                    AdModel.Builder stateBuilder = new AdModel.Builder();
                    stateBuilder.setAdType(slot_type);
                    stateBuilder.setAdState(1);
                    stateMessage = stateBuilder.build();

                    ArrayMap<String, Object> deliverBuilder = new ArrayMap<>();
                    deliverBuilder.put("ad_data", this.currentAd);
                    AdModel.Builder deliverModelBuilder = new AdModel.Builder();
                    deliverModelBuilder.setAdType(slot_type);
                    deliverModelBuilder.setDeliverType(preAd != null?preAd.getDeliverType():-1);
                    deliverModelBuilder.setAdState(101);
                    deliverModelBuilder.setAdExtra(deliverBuilder);
                    deliverMessage = deliverModelBuilder.build();
                    // Posted rather than called, so startAd runs later on the main looper instead
                    // of inline.
                    this.obtainMessage(2).sendToTarget();
                } else if(show == 0) {
                    CupidAD builder = this.currentAd;
                    AdModel.Builder hideStateBuilder = new AdModel.Builder();
                    hideStateBuilder.setAdType(slot_type);
                    hideStateBuilder.setAdState(0);
                    stateMessage = hideStateBuilder.build();
                    AdModel.Builder hideDeliverBuilder = new AdModel.Builder();
                    hideDeliverBuilder.setAdType(slot_type);
                    hideDeliverBuilder.setDeliverType(builder != null?builder.getDeliverType():-1);
                    hideDeliverBuilder.setAdState(102);
                    deliverMessage = hideDeliverBuilder.build();
                    this.obtainMessage(0).sendToTarget();
                }

                // stateMessage stays null only when show was neither 0 nor 1; in that case the
                // player gets neither update.
                if(this.player != null && stateMessage != null) {
                    this.player.updateAdInfo(stateMessage);
                    this.player.onPlayerCupidAdStateChange(deliverMessage);
                }
            }
        } catch (JSONException ex) {
            // Malformed JSON means no models, no player update and no message.
            ex.printStackTrace();
        }

    }

    /**
     * Handles message 25: loads through onViewPointAdReady and only forwards the result to the
     * player; the presenter is not involved.
     */
    private void queryAdGroup(String json) {
        this.dataManager.onViewPointAdReady(json, new AdDataLoader.Callback2() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                if(AdDataProxyHandler.this.player == null) {
                } else {
                    AdDataProxyHandler.this.player.setAdDataSource(response);
                }
            }
        });
    }

    /**
     * Handles message 27: same shape as queryAdGroup but through onFloatAdReady; nothing reaches
     * the presenter.
     */
    private void queryAdSlot(String data) {
        this.dataManager.onFloatAdReady(data, new AdDataLoader.Callback2() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                if(AdDataProxyHandler.this.player == null) {
                } else {
                    AdDataProxyHandler.this.player.setAdDataSource(response);
                }
            }
        });
    }

    /**
     * Handles message 33: nothing is loaded; the raw string goes to the player under key ad_str,
     * with codes 33 and 101, through AdStateNotifier.
     */
    private void onCommonAdReady(String msg) {
        DebugLog.log("PLAY_SDK_AD_MAIN", new Object[]{"AdDataProxyHandler, onCommonAdReady :", msg});
        ArrayMap<String, Object> objectHashMap = new ArrayMap<>();
        objectHashMap.put("ad_str", msg);
        AdStateNotifier.dispatchAdState(this.player, 33, 101, objectHashMap);
    }

    /**
     * Handles message 10: a non-null result goes to the player, then is shown as a corner ad only
     * when the flag helper exists and its finished flag is false.
     */
    private void handleAdEnd(String data) {
        this.dataManager.onPositionAdReady(data, new AdDataLoader.Callback2() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                if(response == null) {
                } else {
                    if(AdDataProxyHandler.this.player != null) {
                        AdDataProxyHandler.this.player.setAdDataSource(response);
                    }

                    if(AdDataProxyHandler.this.adStateHelper == null || AdDataProxyHandler.this.adStateHelper.isAdFinished()) {
                        return;
                    }

                    CupidAD cupidAD = (CupidAD)response.getObject();
                    if(AdDataProxyHandler.this.listener != null) {
                        AdDataProxyHandler.this.listener.showCornerAd(cupidAD);
                    }
                }
            }
        });
    }

    /**
     * Handles message 23: the loaded result only goes to the player.
     */
    private void handleAdDetail(String data) {
        this.dataManager.onWebAdReady(data, new AdDataLoader.Callback2() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                if(AdDataProxyHandler.this.player == null) {
                } else {
                    AdDataProxyHandler.this.player.setAdDataSource(response);
                }
            }
        });
    }

    /**
     * Branch-ad JSON bypasses the looper and reaches the presenter on the caller's thread.
     */
    private void onBranchAd(String json) {
        if(this.listener != null) {
            this.listener.onIVGAdJson(json);
        }

    }

    /**
     * Handles message 22: a null response or null object is ignored. Otherwise the player gets it
     * and, unless the helper is absent or the finished flag is set, the presenter shows it as an
     * overlay.
     */
    private void handlePreAdGroup(String data) {
        this.dataManager.onVideoAdReady(data, new AdDataLoader.Callback2<AdGroup>() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                if(response == null) {
                } else if(response.getObject() == null) {
                } else {
                    if(AdDataProxyHandler.this.player != null) {
                        AdDataProxyHandler.this.player.setAdDataSource(response);
                    }

                    if(AdDataProxyHandler.this.adStateHelper == null || AdDataProxyHandler.this.adStateHelper.isAdFinished()) {
                        return;
                    }

                    CupidAD cupidAD = (CupidAD)response.getObject();
                    if(AdDataProxyHandler.this.listener != null) {
                        AdDataProxyHandler.this.listener.showOverlayAd(cupidAD);
                    }
                }
            }
        });
    }

    /**
     * Handles message 13, the target for template types 13, 15, 16, 18, 19, 20 and 24; the result
     * only goes to the player.
     */
    private void handleAdSlotTip(String data) {
        this.dataManager.onExtraAdReady(data, new AdDataLoader.Callback2() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                if(AdDataProxyHandler.this.player == null) {
                } else {
                    AdDataProxyHandler.this.player.setAdDataSource(response);
                }
            }
        });
    }

    /**
     * Handles message 11 (mid-ad callback): the raw string goes to the presenter's slot tip
     * without parsing.
     */
    private void onSlotTipReady(String data) {
        DebugLog.log("PLAY_SDK_AD_ROLL", new Object[]{"AdDataProxyHandler, onSlotTipReady; startTime ", data});
        if(this.listener != null) {
            this.listener.showSlotTip(data);
        }

    }

    /**
     * Handles message 17, reached through template type 17 or slotType 8. The loaded object is
     * read as a map of ad parameters; an empty map is ignored. Otherwise the presenter's
     * parameters are updated and the player receives the source.
     */
    private void onAdCallbackPlay(String data) {
        this.dataManager.onMultiAdReady(data, new AdDataLoader.Callback2() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                HashMap adStrategyF = (HashMap)response.getObject();
                if(CollectionUtils.isEmpty(adStrategyF)) {
                } else {
                    if(AdDataProxyHandler.this.player != null) {
                        AdDataProxyHandler.this.player.setAdDataSource(response);
                    }

                    if(AdDataProxyHandler.this.listener != null) {
                        AdDataProxyHandler.this.listener.updateAdParams(adStrategyF);
                    }

                    if(AdDataProxyHandler.this.player != null) {
                        AdDataProxyHandler.this.player.setAdDataSource(response);
                    }
                }
            }
        });
    }

    /**
     * Handles message 32: a null ad or an absent presenter ends it. Otherwise the player gets the
     * source, and the whole-corner ad is shown only if the finished flag is false and, when a
     * player exists, the player reports an ad showing.
     */
    private void onAdPlayEnd(String data) {
        this.dataManager.onWholeCornerAdReady(data, new AdDataLoader.Callback2() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                CupidAD cupidAD = (CupidAD)response.getObject();
                if(cupidAD == null) {
                } else if(AdDataProxyHandler.this.listener == null) {
                } else {
                    if(AdDataProxyHandler.this.player != null) {
                        AdDataProxyHandler.this.player.setAdDataSource(response);
                    }

                    if(AdDataProxyHandler.this.adStateHelper == null || AdDataProxyHandler.this.adStateHelper.isAdFinished()) {
                        return;
                    }

                    // With no player this check is skipped and display goes ahead.
                    if(AdDataProxyHandler.this.player != null && !AdDataProxyHandler.this.player.isAdShowing()) {
                        return;
                    }

                    AdDataProxyHandler.this.listener.showWholeCornerAd(cupidAD);
                }
            }
        });
    }

    /**
     * Main-looper entry for every posted code; codes come from dispatchAdCallback,
     * dispatchMessage, onAdReady, stop and handleAdShow.
     */
    @Override
    public void handleMessage(Message msg) {
        // After release the presenter is null, so any message still queued is dropped here.
        if(this.listener == null) {
        } else {
            switch(msg.what) {
                // Posted only by stop.
                case -1:
                    this.listener.pauseAds();
                    return;
                case 0:
                    this.closeAd();
                    return;
                case 1:
                    this.handleAdNext((String)msg.obj);
                    return;
                case 2:
                    this.startAd();
                    return;
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                case 12:
                case 15:
                case 16:
                case 18:
                case 19:
                case 20:
                case 24:
                case 26:
                case 28:
                case 29:
                case 30:
                case 31:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 58:
                case 59:
                case 60:
                case 61:
                case 62:
                case 63:
                // Codes with no handler fall through to here and are dropped.
                default:
                    return;
                case 7:
                    this.handleMraidAdItem((String)msg.obj);
                    return;
                case 10:
                    this.handleAdEnd((String)msg.obj);
                    return;
                case 11:
                    this.onSlotTipReady((String)msg.obj);
                    return;
                case 13:
                    this.handleAdSlotTip((String)msg.obj);
                    return;
                case 14:
                    this.onPreAdGuideShow((String)msg.obj);
                    return;
                case 17:
                    this.onAdCallbackPlay((String)msg.obj);
                    return;
                case 21:
                    this.fetchOutsideAd((String)msg.obj, CupidConstants$OutsideAdType.UN_KNOW);
                    return;
                case 22:
                    this.handlePreAdGroup((String)msg.obj);
                    return;
                case 23:
                    this.handleAdDetail((String)msg.obj);
                    return;
                case 25:
                    this.queryAdGroup((String)msg.obj);
                    return;
                case 27:
                    this.queryAdSlot((String)msg.obj);
                    return;
                case 32:
                    this.onAdPlayEnd((String)msg.obj);
                    return;
                case 33:
                    this.onCommonAdReady((String)msg.obj);
                    return;
                // Posted only by onAdReady, with the ad id boxed as an Integer.
                case 100:
                    this.onAdReadyShow(((Integer)msg.obj).intValue());
                    return;
            }
        }
    }

    // 从广告数据中解析模板类型，slotType 为 8 时固定为 17，解析失败返回 -1
    private int getTemplateType(String adDataJson) {
        // Stays -1 for malformed JSON, for missing fields and for the slot cases below that find
        // no template type.
        int templateType = -1;

        try {
            DebugLog.d("PLAY_SDK_AD_MAIN", new Object[]{"AdDataProxyHandlerslotType : " + adDataJson});
            JSONObject e = new JSONObject(adDataJson);
            if(e.has("slotType")) {
                if(e.optInt("slotType", -1) == 8) {
                    templateType = 17;
                } else {
                    JSONArray slots;
                    JSONObject slot;
                    // slotType 0 takes templateType from the first slot only. For example,
                    // {"slotType":0,"slots":[{"templateType":22}]} gives 22, which dispatchMessage
                    // posts as message 22; an empty or missing slots array leaves -1.
                    if(e.optInt("slotType", -1) == 0) {
                        slots = e.optJSONArray("slots");
                        if(slots != null && slots.length() > 0) {
                            slot = slots.getJSONObject(0);
                            if(slot.has("templateType")) {
                                templateType = slot.optInt("templateType", -1);
                            }
                        }
                    } else if(e.has("templateType")) {
                        // For any other slotType only a top-level templateType counts; optInt
                        // without a default yields 0 for a non-numeric value, and dispatchMessage
                        // drops 0.
                        templateType = e.optInt("templateType");
                    }
                }
            } else if(e.has("templateType")) {
                templateType = e.optInt("templateType");
            }
        } catch (JSONException ex) {
            DebugLog.d("PLAY_SDK_AD_MAIN", new Object[]{"AdDataProxyHandlergetTemPlateType : failed to parse on onSlotReady data"});
        }

        return templateType;
    }

    /**
     * Handles message 7. Command 1 parses the nested timered_ad_data, marks the ad started and
     * loads the first timered_ad entry's ad_id. Commands 2 and 3 call the presenter's MRAID resume
     * or dismiss; other values do nothing.
     */
    private void handleMraidAdItem(String data) {
        DebugLog.d("PLAY_SDK_AD_ROLL_MRAID", new Object[]{"AdDataProxyHandleronAdCallbackMraidAdItem : " + data});
        if(this.listener == null) {
        } else {
            try {
                JSONObject e = new JSONObject(data);
                int timered_ad_command = e.optInt("timered_ad_command");
                if(timered_ad_command == 1) {
                    String timered_ad_data = e.optString("timered_ad_data");
                    // timered_ad_data is itself a JSON string, so it needs a second parse; invalid
                    // content ends in the catch below.
                    JSONObject timered_ad_data_obj = new JSONObject(timered_ad_data);
                    JSONArray timered_ad = timered_ad_data_obj.optJSONArray("timered_ad");
                    if(timered_ad != null) {
                        // Only the first entry is used; any further entries are ignored.
                        JSONObject single_item = timered_ad.optJSONObject(0);
                        if(single_item != null) {
                            if(this.adStateHelper != null) {
                                this.adStateHelper.setAdStarted(true);
                            }

                            this.onMraidAdReady(single_item.optInt("ad_id"));
                        }
                    }
                } else if(timered_ad_command == 2) {
                    this.listener.onMraidResume();
                } else if(timered_ad_command == 3) {
                    this.listener.onMraidDismiss();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * May be called repeatedly, but only the first call per playback posts message 100; later
     * calls just log until stop, reset or release clears alreadyRequested. handleAdNext also sets
     * the guard, so after a next callback this posts nothing.
     */
    public void onAdReady(int reason) {
        DebugLog.d("PLAY_SDK_AD_CORE", new Object[]{"PLAY_SDK_AD_ROLL", "AdDataProxyHandler", "onAdReady. adId: ", Integer.valueOf(reason), ", mAlready? ", Boolean.valueOf(this.alreadyRequested)});
        if(!this.alreadyRequested) {
            this.alreadyRequested = true;
            this.obtainMessage(100, Integer.valueOf(reason)).sendToTarget();
        }

    }

    /**
     * Handles message 14: reads adid, which is 0 when absent, and moves the presenter's roll-ad
     * position to it.
     */
    private void onPreAdGuideShow(String data) {
        DebugLog.i("PLAY_SDK_AD_ROLL", new Object[]{"AdDataProxyHandler", " onAdCallbackPreAdGuideShow. data: ", data});

        try {
            JSONObject e = new JSONObject(data);
            int adid = e.optInt("adid");
            if(this.listener != null) {
                this.listener.updateRollAdPosition(adid);
            }
        } catch (JSONException ex) {
            ExceptionUtils.printStackTrace(ex);
        }

    }

    /**
     * Handles message 1: sets the guard so a later onAdReady does not request again, then loads
     * the next roll ad. Only a result with a creative replaces currentAd and reaches the player
     * and presenter.
     */
    private void handleAdNext(String data) {
        this.alreadyRequested = true;
        DebugLog.d("PLAY_SDK_AD_ROLL-PreAd", new Object[]{"AdDataProxyHandleronAdCallbackNext : " + data});
        this.dataManager.onPreAdReady(data, new AdDataLoader.Callback2<PreAD>() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                CupidAD cupidAD = (CupidAD)response.getObject();
                if(cupidAD != null && cupidAD.getCreativeObject() != null) {
                    AdDataProxyHandler.this.currentAd = cupidAD;
                    if(AdDataProxyHandler.this.player != null) {
                        AdDataProxyHandler.this.player.setAdDataSource(response);
                    }

                    if(AdDataProxyHandler.this.listener != null) {
                        AdDataProxyHandler.this.listener.onRollAdLoaded(response);
                    }

                }
            }
        });
    }

    /**
     * Parses the template type from the JSON and routes it. For example, {"templateType":15}
     * becomes message 13 and ends in handleAdSlotTip, while a parse failure (-1) is dropped.
     */
    public void handleAdCallback(String data) {
        int templateType = this.getTemplateType(data);
        this.dispatchMessage(templateType, data);
    }

    /**
     * Show and branch callbacks run inline on the caller's thread; next, MRAID, mid-ad and guide
     * callbacks are posted as messages 1, 7, 11 and 14; any other type is ignored.
     */
    public void dispatchAdCallback(int adCallbackType, String data) {
        DebugLog.i("PLAY_SDK_AD_ROLL", new Object[]{"AdDataProxyHandler", ", onAdsCallBack. adCallbackType: ", Integer.valueOf(adCallbackType), ", data: ", data});
        if(adCallbackType == ADCallback.AdCallbackShow.getValue()) {
            this.handleAdShow(data);
        } else if(adCallbackType == ADCallback.AdCallbackNext.getValue()) {
            this.obtainMessage(1, data).sendToTarget();
        } else if(adCallbackType == ADCallback.ADCallbackMraidAdItem.getValue()) {
            this.obtainMessage(7, data).sendToTarget();
        } else if(adCallbackType == ADCallback.AdCallbackAD_MidAd.getValue()) {
            this.obtainMessage(11, data).sendToTarget();
        } else if(adCallbackType == ADCallback.AdCallbackShowPreAdGuide.getValue()) {
            this.obtainMessage(14, data).sendToTarget();
        } else if(adCallbackType == ADCallback.AdCallbackBranchAd.getValue()) {
            this.onBranchAd(data);
        }

    }

    // 按模板类型把数据转发到主线程处理
    private void dispatchMessage(int templateType, String data) {
        // Template types 15, 16, 18, 19, 20 and 24 all map to message 13; the other listed types
        // keep their own value as the message code; unlisted types, including -1, are dropped.
        switch(templateType) {
            case 10:
            case 27:
            case 32:
            case 33:
                this.obtainMessage(templateType, data).sendToTarget();
                return;
            case 13:
                this.obtainMessage(13, data).sendToTarget();
                return;
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 24:
                this.obtainMessage(13, data).sendToTarget();
                return;
            case 17:
            case 21:
            case 23:
            case 25:
                this.obtainMessage(templateType, data).sendToTarget();
                return;
            case 22:
                this.obtainMessage(22, data).sendToTarget();
                return;
            default:
                return;
        }
    }

    /**
     * Called only from handleMraidAdItem; unlike the roll path it never touches currentAd, and it
     * shows the ad only when the response's ad type is 3.
     */
    private void onMraidAdReady(int adId) {
        DebugLog.d("PLAY_SDK_AD_ROLL_MRAID", new Object[]{"AdDataProxyHandleronMraidAdReady : " + adId});
        this.dataManager.onAdReady(adId, new AdDataLoader.Callback2<PreAD>() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                CupidAD cupidAD = (CupidAD)response.getObject();
                if(cupidAD == null || cupidAD.getCreativeObject() == null) {
                    return;
                }

                if(AdDataProxyHandler.this.player != null) {
                    AdDataProxyHandler.this.player.setAdDataSource(response);
                }

                if(response.getAdType() == 3 && AdDataProxyHandler.this.listener != null) {
                    AdDataProxyHandler.this.listener.showMraidAd(cupidAD);
                }

            }
        });
    }

    /**
     * Posts -1 so pauseAds runs on the looper, provided the presenter is still set when the
     * message is handled. Flags and currentAd are cleared at once, so the next onAdReady posts
     * again and handleAdShow loads afresh.
     */
    public void stop() {
        this.alreadyRequested = false;
        this.obtainMessage(-1).sendToTarget();
        if(this.adStateHelper != null) {
            this.adStateHelper.setAdStarted(false);
            this.adStateHelper.setAdFinished(false);
        }

        this.currentAd = null;
    }

    /**
     * Handles message 100: loads the ad by id. A result with a creative becomes currentAd unless
     * its type is 3, and in both cases the presenter is told the source changed.
     */
    private void onAdReadyShow(final int adId) {
        DebugLog.d("PLAY_SDK_AD_MAIN", new Object[]{"PLAY_SDK_AD_ROLL", "AdDataProxyHandleronAdReadyShow : " + adId});
        this.dataManager.onAdReady(adId, new AdDataLoader.Callback2<PreAD>() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                CupidAD cupidAD = (CupidAD)response.getObject();
                if(cupidAD == null) {
                } else if(cupidAD.getCreativeObject() == null) {
                } else {
                    if(cupidAD.getType() != 3) {
                        AdDataProxyHandler.this.currentAd = cupidAD;
                    }

                    DebugLog.i("PLAY_SDK_AD_MAIN", new Object[]{"PLAY_SDK_AD_ROLL", "AdDataProxyHandler", " onAdReadyShow adId: " + adId});
                    if(AdDataProxyHandler.this.listener != null) {
                        AdDataProxyHandler.this.listener.onAdSourceChanged(response);
                    }

                }
            }
        });
    }

    /**
     * Handles message 21, always tagged UN_KNOW: the loaded ad gets that outside type before the
     * player sees it, then is shown as an overlay under the same finished-flag rule as
     * handlePreAdGroup.
     */
    private void fetchOutsideAd(String url, final CupidConstants$OutsideAdType type) {
        this.dataManager.onCreativeAdReady(url, new AdDataLoader.Callback2<CupidPatchAdInfo>() {
            @Override
            public void onDataSourceReady(QYAdDataSource response) {
                CupidAD cupidAD = (CupidAD)response.getObject();
                if(cupidAD == null) {
                } else {
                    cupidAD.setOutsideAdType(type);
                    if(AdDataProxyHandler.this.player != null) {
                        AdDataProxyHandler.this.player.setAdDataSource(response);
                    }

                    if(AdDataProxyHandler.this.adStateHelper == null || AdDataProxyHandler.this.adStateHelper.isAdFinished()) {
                        return;
                    }

                    if(AdDataProxyHandler.this.listener != null) {
                        AdDataProxyHandler.this.listener.showOverlayAd(cupidAD);
                    }

                }
            }
        });
    }

    /**
     * Same clearing as stop but without posting -1, so the presenter is not paused.
     */
    public void reset() {
        this.alreadyRequested = false;
        if(this.adStateHelper != null) {
            this.adStateHelper.setAdStarted(false);
            this.adStateHelper.setAdFinished(false);
        }

        this.currentAd = null;
    }

    /**
     * Drops every reference. Queued messages stay in the queue, but handleMessage ignores them
     * once the presenter is null, and pending load callbacks skip player and presenter calls
     * through their null checks.
     */
    public void release() {
        this.alreadyRequested = false;
        this.player = null;
        this.listener = null;
        this.currentAd = null;
        this.adStateHelper = null;
        this.currentAd = null;
    }
}
