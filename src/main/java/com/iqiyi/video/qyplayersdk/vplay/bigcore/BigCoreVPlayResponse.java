/*
 * Turns the text of a play-info response into a VPlayResponse and returns it paired with the
 * original text, acting as a response adapter. The string parse method reads the JSON, rejects a
 * positive code or an empty content type, and then fills an album builder and a video builder one
 * section at a time. The content type passed to the constructor picks the sections by substring
 * tests on the digits 1, 2 and 3, so one value can turn on several sections. The full section also
 * refreshes device codec info when server timestamps differ from those kept in shared preferences,
 * and then stores the new timestamps. Both builders are built and attached at the end, whichever
 * sections ran.
 */
package com.iqiyi.video.qyplayersdk.vplay.bigcore;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.AIGuideInfo;
import com.iqiyi.video.qyplayersdk.model.AiCGuideInfo;
import com.iqiyi.video.qyplayersdk.model.BranchEpisodeFloatInfo;
import com.iqiyi.video.qyplayersdk.model.BranchEpisodeInfo;
import com.iqiyi.video.qyplayersdk.model.ChatRoomInfoV1;
import com.iqiyi.video.qyplayersdk.model.Interact;
import com.iqiyi.video.qyplayersdk.model.InteractVideoInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.RecordInfo;
import com.iqiyi.video.qyplayersdk.model.ShareOperationalInfo;
import com.iqiyi.video.qyplayersdk.model.VideoHotInfo;
import com.iqiyi.video.qyplayersdk.util.PlayerSpUtils;
import com.iqiyi.video.qyplayersdk.vplay.VPlayResponse;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayerDataSizeInfo;
import org.teldetix.video.mode.PlayerDots;
import org.teldetix.video.mode.PlayerSplendidSegmentItem;
import org.teldetix.video.mode.PlayerTopicInfo;
import org.teldetix.video.mode.PreviewImage;
import org.teldetix.video.mode.parser.StarInfoParser;
import org.teldetix.video.mode.parser.TaSeriesIconParser;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.coreplayer.update.VideoCodecInfoCtl;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

/**
 * 大核心Vplay请求结果回调
 */
class BigCoreVPlayResponse extends BaseResponseAdapter<Pair<String, VPlayResponse>> {
    /**
     * Log tag used by this class's log calls; the braces are part of the text written to the log.
     */
    private static final String TAG = "{BigCoreVPlayResponse}";

    /**
     * Digits that choose which response sections are parsed. Only the constructor sets it, and
     * every parse reads it; a null or empty value makes parsing return no response once the JSON
     * has been read.
     */
    private String mContentType;

    /**
     * Stores the content type as given without checking it; each response is checked against it in
     * parseVPlayResponse.
     */
    BigCoreVPlayResponse(String contentType) {
        mContentType = contentType;
    }

    @Override
    public Pair<String, VPlayResponse> parse(JSONObject jsonObject) {
        return null;
    }

    @Override
    public Pair<String, VPlayResponse> convert(byte[] bytes, String s) {
        return null;
    }

    /**
     * Pairs the input text with its parsed form so callers keep the raw body. The second element
     * is null when the text is not a JSON object, the top-level code is above zero, or the content
     * type is empty.
     */
    @Override
    public Pair<String, VPlayResponse> parse(String data) {
        VPlayResponse response = parseVPlayResponse(data);
        return new Pair<>(data, response);
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> data) {
        return false;
    }

    /**
     * Reads the comma-separated capture ranges into start/end pairs and hands the whole list to
     * the builder. For example, "10-20,35-60" gives (10,20) and (35,60). Each entry must be two
     * integers joined by a hyphen. An empty source or a null builder leaves the builder untouched.
     */
    private void parseCutSegmentAllowTimeList(String src, PlayerVideoInfo.Builder videoBuiler) {
        if (StringUtils.isEmpty(src) || videoBuiler == null) {
            return;
        }
        String[] curSegeATL = src.split(",");
        ArrayList<Pair<Integer, Integer>> pairs = new ArrayList<>();
        for (int i = 0; !StringUtils.isEmptyArray(curSegeATL) && i < curSegeATL.length; ++i) {
            String curr = curSegeATL[i];
            // Only the first two parts of each split are used, so "5-9-12" gives (5,9).
            String[] region = curr.split("-");
            final Integer startTime = Integer.valueOf(region[0]);
            final Integer endTime = Integer.valueOf(region[1]);
            pairs.add(new Pair(startTime, endTime));
        }
        // A source made only of commas splits to an empty array, so an empty list is passed.
        videoBuiler.captureVideoTimeList(pairs);
    }

    /**
     * Builds the response in a fixed order: parse the JSON, apply the two early exits, copy the
     * error info, then run the chosen sections against shared album and video builders, which are
     * built only at the very end. Sections write into the same builders, so a later section
     * replaces any value an earlier one set through the same setter.
     */
    private VPlayResponse parseVPlayResponse(String result) {
        PlayerLog.verbose("PLAY_SDK_V_PLAY", TAG, "; begin to parse vPlay resonpse, Thread=", Thread.currentThread().getName());

        // The full body is written only when debug logging is on; the verbose line above records
        // just the thread.
        if (PlayerLog.isDebugEnabled()) {
            PlayerLog.debug("PLAY_SDK_V_PLAY", TAG, "result:", result);
        }

        JSONObject data;
        // Text that is not a JSON object prints a stack trace and yields null, so parse returns
        // (data, null).
        try {
            data = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // A missing code reads as 0 and passes. Any positive code ends parsing with no response,
        // and this check runs before the content type is looked at.
        if (data.optInt("code") > 0) {
            return null;
        }
        // Even with valid JSON, an empty or null content type selects no section, so no response
        // is built.
        if (TextUtils.isEmpty(mContentType)) {
            return null;
        }
        VPlayResponse response = new VPlayResponse();
        // Error info is attached whatever the content type. A missing errmsg_v is stored as -1 and
        // a missing detail as an empty string.
        JSONObject error_info = data.optJSONObject("error_info");
        if (error_info != null) {
            long code = error_info.optLong("errmsg_v", -1);
            String detail = error_info.optString("detail");
            VPlayResponse.ErrorMsgInfo info = new VPlayResponse.ErrorMsgInfo();
            info.code = code;
            info.detail = detail;
            response.setErrorMsgInfo(info);
        }

        // Both builders start empty and are filled only by the sections that run; a section that
        // does not run leaves its fields at the builder defaults.
        PlayerAlbumInfo.Builder aIBuilder = new PlayerAlbumInfo.Builder();
        PlayerVideoInfo.Builder vIBuilder = new PlayerVideoInfo.Builder();

        // The three ids are always read but applied only in section 1. albumId and tvId are used
        // again later as the preview image key.
        String albumId = data.optString("play_aid");
        String tvId = data.optString("play_tvid");
        String playPid = data.optString("play_pid");

        PlayerLog.info("PLAY_SDK_V_PLAY", TAG, " parseVPlayResponse albumId : ", albumId, "; tvId : ", tvId);

        // contains tests for a substring, so "1", "12" and "123" all turn on this section, while
        // "23" does not.
        if (mContentType.contains("1")) {
            vIBuilder.tvId(tvId);
            aIBuilder.albumId(albumId);
            aIBuilder.playPid(playPid);
        }
        // Section 2 carries the lighter album, live and video fields. Section 3 sets several of
        // the same video keys again with the same reads.
        if (mContentType.contains("2")) {
            JSONObject album = data.optJSONObject("album");
            if (album != null) {
                // _pc and ctype default to 0 and the watermark position to 1 when missing.
                aIBuilder._pc(album.optInt("_pc", 0))
                        .ctype(album.optInt("ctype", 0))
                        .waterMarkPosition(album.optInt("logo_position", 1));
            }
            // Maps the live status text to a number: notStart gives 0, living gives 1, and any
            // other value, including a missing key, gives 2.
            String playStatus = data.optString("live_status", "");
            if ("notStart".equals(playStatus)) {
                aIBuilder.playStatus(0);
            } else if ("living".equals(playStatus)) {
                aIBuilder.playStatus(1);
            } else {
                aIBuilder.playStatus(2);
            }
            aIBuilder.liveSubState(data.optString("live_sub_state"));

            //视频信息解析
            JSONObject video = data.optJSONObject("video");
            if (video != null) {
                // is_cut_video counts as true only for the exact string "1"; the start and end
                // points default to 0.
                vIBuilder.liveType(video.optString("provider"))
                        .segment(video.optInt("cut_video"))
                        .isCutVideo("1".equals(video.optString("is_cut_video", "")))
                        .fatherEpisodeId(video.optString("father_episode_id", ""))
                        .cutVideoStartPoint(video.optLong("start_point", 0))
                        .cutVideoEndPoint(video.optLong("end_point", 0));
                JSONObject res_info = video.optJSONObject("res_info");
                // Each key of res_info names a rate type, and its value holds the sizes for that
                // rate. The key is converted with 0 passed as the fallback, and a value that is
                // not an object is skipped.
                if (res_info != null && res_info.keys() != null) {
                    //获取每个清晰度下的视频信息
                    ArrayList<PlayerDataSizeInfo> infos = new ArrayList<>();
                    for (Iterator<String> it = res_info.keys(); it.hasNext(); ) {
                        String rateType = it.next();
                        JSONObject rate_info = res_info.optJSONObject(rateType);
                        if (rate_info == null) {
                            continue;
                        }
                        PlayerDataSizeInfo playerDataSizeInfo = new PlayerDataSizeInfo();
                        playerDataSizeInfo
                                .rateType(StringUtils.toInt((Object) rateType, 0))
                                .length(rate_info.optLong("len"))
                                .dolbyLength(rate_info.optLong("dolby_len"))
                                .audioLength(rate_info.optLong("audio_aac_len"))
                                .frameRate(rate_info.optInt("mx_frame_rate"));
                        infos.add(playerDataSizeInfo);

                        PlayerLog.verbose("PLAY_SDK_V_PLAY", TAG, " vplay back video size info = ", rate_info, " ; rateType = ", rateType);
                    }
                    // The list is set even when every entry was skipped, in which case it is
                    // empty.
                    vIBuilder.playDataSizeInfos(infos);
                }

                JSONArray topicInfos = video.optJSONArray("topic_info");
                // An absent or empty topic array leaves the builder's topic list unset rather than
                // set to an empty list.
                if (topicInfos != null && topicInfos.length() > 0) {
                    ArrayList<PlayerTopicInfo> playerTopicInfos = new ArrayList<>();
                    for (int i = 0; i < topicInfos.length(); ++i) {
                        // A JSONException on one entry is logged and that entry is dropped; the
                        // remaining entries are still parsed.
                        try {
                            JSONObject topicInfo = (JSONObject) topicInfos.get(i);
                            PlayerTopicInfo playerTopicInfo = new PlayerTopicInfo();
                            playerTopicInfo.setEventId(topicInfo.optString("eventId"));
                            playerTopicInfo.setEventType(topicInfo.optString("eventType"));
                            playerTopicInfo.setTopicEndText(topicInfo.optString("sayCountText"));
                            playerTopicInfo.setTopicIconUrl(topicInfo.optString("eventType"));
                            playerTopicInfo.setTopicName(topicInfo.optString("topicName"));
                            playerTopicInfo.setStartTime(topicInfo.optLong("startTime", 0));
                            playerTopicInfo.setEndTime(topicInfo.optLong("endTime", 0));
                            playerTopicInfos.add(playerTopicInfo);
                        } catch (JSONException e) {
                            PlayerLog.debug(TAG + "topic_info", e.getMessage());
                        }
                    }
                    vIBuilder.playerTopicInfos(playerTopicInfos);
                }
                // audio_mode and available_status both default to 0 when absent.
                vIBuilder.setAudioMode(video.optInt("audio_mode", 0));

                vIBuilder.videoAvailable(video.optInt("available_status", 0));
                //incomplete_feature_film
                vIBuilder.incompleteFeatureFilm(video.optString("incomplete_feature_film", ""));
            }
        }

        //全部解析
        if (mContentType.contains("3")) {
            // Marks the response as full info before any field is read, so the flag stays true
            // even when album and video are absent.
            response.setFullInfo(true);
            JSONObject album = data.optJSONObject("album");
            // Missing keys fall back to the org.json defaults of 0 and the empty string, with
            // these exceptions: available_status and logo_position default to 1, full_mark reads
            // as true when absent, and co_album_id defaults to "0". _blk and solo count as true
            // only when exactly 1.
            if (album != null) {
                //播放信息解析
                aIBuilder.isBlk(album.optInt("_blk") == 1).totalTvs(album.optInt("_tvs"))
                        .isSolo(album.optInt("solo") == 1)
                        .pidStr(album.optString("_pid")).year(album.optString("year"))
                        .qyYear(album.optString("qiyi_year")).cnYear(album.optString("cn_year"))
                        .desc(album.optString("desc")).duration(album.optString("_dn"))
                        .tvType(album.optInt("_tvct"))
                        .availableStatus(album.optInt("available_status", 1)).ps(album.optInt("p_s"))
                        .v2Img(album.optString("v2_img")).title(album.optString("_t"))
                        .img(album.optString("_img")).tvfcs(album.optString("tvfcs"))
                        .tPc(album.optInt("t_pc"))
                        .sourceText(album.optString("clm"))
                        .cId(album.optInt("_cid"))
                        .shortTitle(album.optString("sht_t")).waterMarkPosition(album.optInt("logo_position", 1))
                        .flowBgImg(album.optString("flow_bg_img")).upderid(album.optString("upderid"))
                        .gift(album.optInt("is_gift"))
                        .setDanmuType(album.optInt("danmu_ctrl", 0))
                        .tag(album.optString("tag"))
                        .fullMark(album.optInt("full_mark", 1) == 1)
                        .desktopImg(album.optString("desktop_img"))
                        .language(album.optInt("language"))
                        .coAlbumId(album.optString("co_album_id", "0"));
            }

            JSONObject video = data.optJSONObject("video");
            if (video != null) {
                // Several flags are set by an equality test. has_ai_recognition,
                // support_ai_fast_forward, support_room and ta_ctrl_ui count as true only when 1.
                // original_check_result counts as true only when 0, so its missing default of -1
                // reads as false. bullet_num defaults to "-1", unlocked_type, vip_tvod and ctt
                // default to -1, and can_share defaults to 1.
                vIBuilder.duration(video.optString("_dn"))
                        .videoCtype(video.optInt("video_ctype"))
                        .videoUnlockedType(video.optInt("unlocked_type", -1))
                        .videoVipDeadlineNotify(video.optInt("vip_tvod", -1))
                        .videoHt(video.optString("ht"))
                        .ctt(video.optInt("ctt", -1)).sportVipFlag(video.optString("sport_vip_flag", ""))
                        .sourceId(video.optString("source_id")).startTime(video.optString("s_t")).endTime(video.optString("e_t"))
                        .title(video.optString("_n")).order(video.optInt("_od"))
                        .img(video.optString("_img")).subtitle(video.optString("subtitle"))
                        .description(video.optString("desc")).webUrl(video.optString("web_url"))
                        .isOpenDanmaku(video.optInt("bullet_hell"))
                        .isShowDanmakuContent(video.optInt("bullet_content"))
                        .isShowDanmakuSend(video.optInt("bullet_icon"))
                        .isSupportDanmakuFake(video.optInt("bullet_fack"))
                        .anchorName(video.optString("nick_name"))
                        .segment(video.optInt("cut_video"))
                        .isCutVideo("1".equals(video.optString("is_cut_video", "")))
                        .fatherEpisodeId(video.optString("father_episode_id", ""))
                        .cutVideoStartPoint(video.optLong("start_point", 0))
                        .cutVideoEndPoint(video.optLong("end_point", 0))
                        .setShareH5Url(video.optString("h5_share_url"))
                        .setDanmuType(video.optInt("danmu_ctrl", 0))
                        .playMode(video.optInt("play_mode"))
                        .canShare(video.optInt("can_share", 1))
                        .markShow(video.optInt("mark_show"))
                        .contentType(video.optInt("content_type"))
                        .episodeType(video.optInt("episode_type"))
                        .episodeTypeV2(video.optInt("episode_t_v2"))
                        .setShareWxImage(video.optString("share_wx_img"))
                        .setNeedProduceWxImg(video.optString("need_produce_wx_img"))
                        .setNotShareControlIds(video.optString("sport_share_control"))
                        .primaryEntityId(video.optString("primary_entity_id"))
                        .danmakuGlobalPublishTime(video.optString("glb_year"))
                        .danmakuPackageCount(video.optString("bullet_num", "-1"))
                        .enableOrDisableAIRecognize(video.optInt("has_ai_recognition", 0) == 1)
                        .supportAIFastForward(video.optInt("support_ai_fast_forward", 0) == 1)
                        .enableForbiddenStatus(video.optInt("watch_control", 0))
                        .deviceInfo(video.optJSONObject("deviceInfo"))
                        .aiGuideInfo(AIGuideInfo.parse(video.optJSONObject("ai_guide")))
                        .supportChatRoom(video.optInt("support_room", 0) == 1)
                        .chatRoomId(video.optString("room_id"))
                        .subType(video.optString("sub_type"))
                        .subKey(video.optString("sub_key"))
                        .original(video.optInt("original_check_result", -1) == 0)
                        .onlyYouUseNewStyle(video.optInt("ta_ctrl_ui", -1) == 1)
                        .bulletNumText(video.optString("bullet_num_text"));

                JSONObject share_m = video.optJSONObject("share_m");
                // Share texts and images are attached only when share_m is an object; its missing
                // keys become empty strings.
                if (share_m != null) {
                    ShareOperationalInfo info = new ShareOperationalInfo();
                    info.setShareTitle(share_m.optString("share_title"));
                    info.setShareContent(share_m.optString("share_content"));
                    info.setShareSwanImage(share_m.optString("share_swan_img"));
                    info.setShareH5Image(share_m.optString("share_h5_img"));
                    info.setShareLink(share_m.optString("share_link"));

                    vIBuilder.shareOperationalInfo(info);
                }
                JSONArray ai_sub_pos = video.optJSONArray("ai_subtitle_pos");
                // Copies the array into ints in the same order. Entries that are not numbers
                // become 0, so [3, "x", 7] gives {3, 0, 7}.
                if(ai_sub_pos!=null){
                    int[] ai_subtitle_pos=new int[ai_sub_pos.length()];
                    for (int i = 0; i < ai_sub_pos.length(); i++) {
                        ai_subtitle_pos[i]=ai_sub_pos.optInt(i);
                    }
                    vIBuilder.setAISubtitlePos(ai_subtitle_pos);
                }
                JSONArray vip_type = video.optJSONArray("vip_type");
                // Same conversion as above. An empty array sets a zero-length array rather than
                // leaving the field unset.
                if (vip_type != null) {
                    int[] vipTypes = new int[vip_type.length()];
                    for (int i = 0; i < vip_type.length(); i++) {
                        vipTypes[i] = vip_type.optInt(i);
                    }
                    vIBuilder.vipTypes(vipTypes);
                }
                //打点数据解析
                JSONObject dottingObj = video.optJSONObject("dotting");
                // A dotting object without a dots array still yields a PlayerDots that carries
                // only the cut-window flag.
                if (dottingObj != null) {
                    PlayerDots dots = new PlayerDots();
                    dots.setIsShowSplendidCutWindow(dottingObj.optString("isShowSplendidCutWindow"));
                    JSONArray dotsArr = dottingObj.optJSONArray("dots");
                    if (dotsArr != null) {
                        ArrayList<PlayerSplendidSegmentItem> segmentItems = new ArrayList<>();

                        for (int i = 0; i < dotsArr.length(); ++i) {
                            try {
                                // getJSONObject throws for an element that is not an object; that
                                // element is skipped and the loop goes on.
                                JSONObject dotObj = dotsArr.getJSONObject(i);
                                String id = dotObj.optString("id");
                                String img = dotObj.optString("img");
                                String title = dotObj.optString("title");
                                String shareUrl = dotObj.optString("share_url");
                                String shareTitle = dotObj.optString("share_title");
                                String shareImg = dotObj.optString("share_img");
                                String startTime = dotObj.optString("start_time");
                                String endTime = dotObj.optString("end_time");
                                String duration = dotObj.optString("duration");
                                String shareDesc = dotObj.optString("share_desc");
                                PlayerSplendidSegmentItem splendidSegmentItem = new PlayerSplendidSegmentItem();
                                splendidSegmentItem.setId(id);
                                splendidSegmentItem.setImg(img);
                                splendidSegmentItem.setTitle(title);
                                splendidSegmentItem.setShare_url(shareUrl);
                                splendidSegmentItem.setShare_title(shareTitle);
                                splendidSegmentItem.setShare_img(shareImg);
                                splendidSegmentItem.setStart_time(startTime);
                                splendidSegmentItem.setEnd_time(endTime);
                                splendidSegmentItem.setDuration(duration);
                                splendidSegmentItem.setShare_desc(shareDesc);
                                segmentItems.add(splendidSegmentItem);
                            } catch (JSONException e) {
                                ExceptionUtils.printStackTrace(e);
                            }
                        }
                        dots.setSegmentItemList(segmentItems);
                    }
                    vIBuilder.playerDots(dots);
                }
                //预览图信息
                JSONObject pre_img = video.optJSONObject("pre_img");
                // Logs a missing preview object; the builder then keeps no preview image.
                if (pre_img == null) {
                    PlayerLog.info(TAG, " parseVPlayResponse preImg = null!");
                }
                if (pre_img != null) {
                    PlayerLog.info(TAG, " parseVPlayResponse preImg = ", pre_img.toString());
                    // The preview is keyed by album and tv id joined with an underscore, for
                    // example "100_200". This section reads those ids even when section 1 did not
                    // apply them.
                    PreviewImage previewImage = PreviewImage.parse(albumId + "_" + tvId, pre_img);
                    String duration = video.optString("_dn");
                    // The duration is applied only when _dn is present. initIndexSize is called
                    // after the duration is set, so it sees the parsed value; 0 is passed as the
                    // parse fallback.
                    if (!TextUtils.isEmpty(duration)) {
                        previewImage.duration(StringUtils.parseInt(duration, 0));
                        previewImage.initIndexSize();
                    }
                    vIBuilder.previewImage(previewImage);
                }
                JSONObject ta = video.optJSONObject("ta");
                if (ta != null) {
                    // The ta object is handed whole to the shared StarInfoParser instance, and its
                    // result goes to the builder.
                    vIBuilder.starInfoMap(StarInfoParser.getInstance().parse(ta));
                }
                //系列标签
                JSONObject taSeriesIcon = video.optJSONObject("ta_series_icon");
                if (taSeriesIcon != null) {
                    vIBuilder.taSeries(TaSeriesIconParser.parse(taSeriesIcon));
                }

                //截帧能力
                int curPicCut = video.optInt("photo_cut_status", -1);
                // photo_cut_status defaults to -1 when absent, and so do the two cut-limit values
                // and gif_cut_status below.
                vIBuilder.cutPictureStatus(curPicCut);

                //分段下载截取
                final int curSegEnable = video.optInt("cut_limit_status", -1);
                final int curSegEnableDetail = video.optInt("cut_limit_status_detail", -1);
                vIBuilder.videoCaptureLimitState(curSegEnable);
                vIBuilder.cutSegmentLimitDetalStatus(curSegEnableDetail);
                // Allowed capture ranges are parsed only in section 3;
                // parseCutSegmentAllowTimeList describes the expected format.
                parseCutSegmentAllowTimeList(video.optString("cut_allow_time_range"), vIBuilder);

                int gifEnable = video.optInt("gif_cut_status", -1);
                vIBuilder.cutGifStatus(gifEnable);
                // gif_second_edit defaults to 0 when absent.
                vIBuilder.gifEditStatus(video.optInt("gif_second_edit"));

                PlayerLog.info("PLAY_SDK_V_PLAY", TAG, " pic=", curPicCut, ", seg=", curSegEnable, ", seg detail=", curSegEnableDetail,
                        ", gif=", gifEnable);

                //热区信息
                JSONObject videoHot = video.optJSONObject("video_hot");
                if (videoHot != null) {
                    VideoHotInfo info = new VideoHotInfo();
                    // The hot curve is enabled only when hot_switch is exactly 1.
                    boolean hot_switch = videoHot.optInt("hot_switch") == 1;
                    String cdn_url = videoHot.optString("cdn_url");
                    info.setEnableHotCurve(hot_switch).setHotCdnUrl(cdn_url);

                    JSONArray pointsJsonArray = videoHot.optJSONArray("points");
                    // Points are copied one to one, in array order, only when the array is not
                    // empty. Otherwise the info holds no points but still carries the switch and
                    // the CDN url.
                    if (pointsJsonArray != null && pointsJsonArray.length() > 0) {
                        List<VideoHotInfo.VideoHot> videoHots = new ArrayList<>();
                        int length = pointsJsonArray.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject pointsJson = pointsJsonArray.optJSONObject(i);
                            VideoHotInfo.VideoHot videoHotItem = new VideoHotInfo.VideoHot();
                            videoHotItem.shareId = pointsJson.optString("share_id");
                            videoHotItem.point = pointsJson.optInt("start_point");
                            videoHotItem.shareDn = pointsJson.optInt("share_dn");
                            videoHotItem.desc = pointsJson.optString("desc");
                            // Every point parsed from this response gets source 0.
                            videoHotItem.fromSource = 0;
                            videoHotItem.coverImg = pointsJson.optString("cover_img");
                            videoHotItem.shareImg = pointsJson.optString("share_img");
                            videoHotItem.shareTitle = pointsJson.optString("share_title");
                            videoHotItem.wxShareImg = pointsJson.optString("wx_share_img");
                            videoHotItem.wxShareTitle = pointsJson.optString("wx_share_title");
                            videoHotItem.h5ShareUrl = pointsJson.optString("h5_share_url");
                            videoHotItem.h5ShareDesc = pointsJson.optString("h5_share_desc");

                            videoHots.add(videoHotItem);
                        }
                        info.setVideoHots(videoHots);
                    }

                    vIBuilder.videoHotInfo(info);
                }
                //互动视频
                String inter_img = video.optString("inter_img", "");
                // inter_img is read from the video object, not from operationVideoInfo, and is
                // used only when operationVideoInfo exists.
                JSONObject operationVideoInfoMap = video.optJSONObject("operationVideoInfo");
                if (operationVideoInfoMap != null) {
                    InteractVideoInfo interactVideoInfo = new InteractVideoInfo();
                    interactVideoInfo.setInteraction_script_url(operationVideoInfoMap.optString("interactionScriptUrl"));
                    interactVideoInfo.setInterImg(inter_img);
                    // The interaction type defaults to -1, and interaction counts as enabled only
                    // when enabledInteraction is 1.
                    interactVideoInfo.setInteraction_type(operationVideoInfoMap.optInt("interactionType", -1));
                    interactVideoInfo.setIs_enabled_interaction(operationVideoInfoMap.optInt("enabledInteraction", 0) == 1 ? true : false);
                    vIBuilder.interactVideoInfo(interactVideoInfo);
                }

                JSONObject interactMap = video.optJSONObject("interact");
                // Stores the interact resource and its md5 as given; missing keys become empty
                // strings.
                if (interactMap != null) {
                    Interact interact = new Interact();
                    interact.setInteractRes(interactMap.optString("interact_res"));
                    interact.setInteractResMd5(interactMap.optString("interact_res_md5"));
                    vIBuilder.interact(interact);
                }
                //分支剧情弹窗
                JSONObject bubble = video.optJSONObject("interactive_bubble");
                // Headline, tip text and tip time are set before the side list, so they survive a
                // failure while reading the side entries.
                if (bubble != null) {
                    String headLine = bubble.optString("headline");
                    String tipText = bubble.optString("tip_text");
                    int tipTime = bubble.optInt("tips_time");
                    BranchEpisodeInfo branchEpisodeInfo = new BranchEpisodeInfo();
                    branchEpisodeInfo.setTipText(tipText);
                    branchEpisodeInfo.setTipTime(tipTime);
                    branchEpisodeInfo.setHeadLine(headLine);
                    JSONArray sideList = bubble.optJSONArray("sideList");

                    // If any side entry is not an object, the exception skips setSideInfoList. The
                    // branch info is then attached with no side list at all rather than a partial
                    // one.
                    try {
                        List<BranchEpisodeFloatInfo> sideInfoList = new ArrayList<>();
                        if (sideList != null) {
                            for (int index = 0; index < sideList.length(); index++) {
                                JSONObject object = sideList.getJSONObject(index);
                                BranchEpisodeFloatInfo sideInfo = new BranchEpisodeFloatInfo();
                                sideInfo.setAlbumId(object.optString("albumId"));
                                sideInfo.setCoverImg(object.optString("coverImg"));
                                sideInfo.setHeadLine(object.optString("headline"));
                                sideInfo.setCtype(object.optInt("ctype"));
                                sideInfo.setPc(object.optInt("t_pc"));
                                sideInfo.setRtMark(object.optInt("tr_mark"));
                                sideInfoList.add(sideInfo);
                            }
                        }
                        branchEpisodeInfo.setSideInfoList(sideInfoList);
                    } catch (JSONException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    // Attached whenever the bubble object exists, whether or not the side list was
                    // read.
                    vIBuilder.branchEpisode(branchEpisodeInfo);
                }

                JSONObject ivos = video.optJSONObject("ivos");
                if (ivos != null) {
                    // IVOS counts as enabled only when ivos_res_st is 1; it is left unset when
                    // ivos is absent.
                    vIBuilder.enableOrDisableIVOS(ivos.optInt("ivos_res_st", 0) == 1);
                }

                //聊天室
                JSONArray roomInfo = video.optJSONArray("roomInfoV1");
                if (roomInfo != null) {
                    List<ChatRoomInfoV1> roomInfoList = new ArrayList<>();
                    ChatRoomInfoV1 chatRoomInfo;
                    for (int i = 0; i < roomInfo.length(); i++) {
                        try {
                            // sys_time comes from the top-level response, not from the video. When
                            // it is absent, the device clock is read again for each room, so rooms
                            // can get slightly different times.
                            chatRoomInfo = ChatRoomInfoV1.parse(data.optLong("sys_time", System.currentTimeMillis()), roomInfo.getJSONObject(i));
                            roomInfoList.add(chatRoomInfo);
                        } catch (JSONException e) {
                            // A room that fails to parse is dropped; its stack trace is printed
                            // only when debug logging is on.
                            if (PlayerLog.isDebugEnabled())
                                e.printStackTrace();
                        }
                    }
                    vIBuilder.chatRoomInfoV1(roomInfoList);
                }

                //AI 内容导航
                JSONArray ai_c_guides = video.optJSONArray("ai_c_guide");
                if (ai_c_guides != null) {
                    List<AiCGuideInfo> guideInfoList = new ArrayList<>();
                    AiCGuideInfo aiCGuideInfo;
                    for (int i = 0; i < ai_c_guides.length(); i++) {
                        try {
                            // A guide entry that is not an object is dropped, and the remaining
                            // entries are still parsed.
                            aiCGuideInfo = AiCGuideInfo.parse(ai_c_guides.getJSONObject(i));
                            guideInfoList.add(aiCGuideInfo);
                        } catch (JSONException e) {
                            if (PlayerLog.isDebugEnabled()) {
                                e.printStackTrace();
                            }
                        }
                    }
                    vIBuilder.aiCGuideInfo(guideInfoList);
                }
                //分集录制号
                JSONObject recordObj = video.optJSONObject("record_info");
                if (recordObj != null) {
                    String recordNum = recordObj.optString("r_number");
                    int startTime = recordObj.optInt("time_startp");
                    int endTime = recordObj.optInt("time_endp");
                    // Record info is attached only when r_number is not empty; missing time points
                    // become 0.
                    if (!TextUtils.isEmpty(recordNum)) {
                        RecordInfo recordInfo = new RecordInfo();
                        recordInfo.recordNumText = recordNum;
                        recordInfo.startTimePoint = startTime;
                        recordInfo.endTimePoint = endTime;

                        vIBuilder.recordInfo(recordInfo);
                    }
                }
            }

            // feed_id defaults to an empty string when absent.
            response.setFeedId(data.optString("feed_id", ""));

            // Both timestamps default to "-1", the same default used when reading the stored
            // values. A response without them on a device that never stored them therefore
            // compares equal and skips the refresh.
            final String uaTime = data.optString("ua_time", "-1");
            final String cpuTime = data.optString("cpu_time", "-1");
            //更新设备编码能力
            if (!PlayerSpUtils.getString(QyContext.getAppContext(), "vcodec_ua_time", "-1").equals(uaTime)
                    || !PlayerSpUtils.getString(QyContext.getAppContext(), "vcodec_cpu_time", "-1").equals(cpuTime)) {
                // A difference in either timestamp triggers a codec capability read. For example,
                // a stored ua time of "-1" against a received "5" refreshes once, and the next
                // response carrying "5" does not.
                VideoCodecInfoCtl videoCodecInfoCtl = new VideoCodecInfoCtl();
                videoCodecInfoCtl.getVideoCodecInfo();
            }
            // The new values are written after the comparison whether or not a refresh ran, so the
            // next response is compared against them.
            PlayerSpUtils.putString(QyContext.getAppContext(), "vcodec_ua_time", uaTime);
            PlayerSpUtils.putString(QyContext.getAppContext(), "vcodec_cpu_time", cpuTime);

            //广告信息
            int adid = data.optInt("adid", 0);
            // adid defaults to 0 when absent and is set only in section 3.
            response.setAdid(adid);
        }

        // Built whichever sections ran, so a content type of just "1" still yields album and video
        // info that hold only the ids.
        PlayerAlbumInfo aInfo = aIBuilder.build();
        PlayerVideoInfo vInfo = vIBuilder.build();

        response.setPlayerAlbumInfo(aInfo);
        response.setPlayerVideoInfo(vInfo);

        // The response always carries album and video info here; fields from sections that did not
        // run keep the builder defaults.
        return response;
    }
}
