/*
 * Turns the text body of a play-info response into a VPlayResponse that holds album info, video
 * info, error details and a few top-level values, paired with the raw text. parse(String) hands
 * the body to parseResponse. That method returns null for unparsable JSON, a positive "code" or an
 * empty flag string, and otherwise fills a PlayerAlbumInfo.Builder and a PlayerVideoInfo.Builder
 * section by section. The flag string given at construction picks the sections: a "1", "2" or "3"
 * anywhere in it enables the id group, the live/size/topic group and the full album/video group.
 * Both builders are built and stored at the end whichever groups ran, and parseCaptureTimeRange
 * feeds the allowed clip ranges into the video builder.
 */
package com.iqiyi.video.qyplayersdk.vplay.bigcore;

import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.model.BranchEpisodeFloatInfo;
import com.iqiyi.video.qyplayersdk.model.BranchEpisodeInfo;
import com.iqiyi.video.qyplayersdk.model.ChatRoomInfo;
import com.iqiyi.video.qyplayersdk.model.Interact;
import com.iqiyi.video.qyplayersdk.model.InteractVideoInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;
import com.iqiyi.video.qyplayersdk.model.VideoHotInfo;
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
import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Produces Pair<String, VPlayResponse> results, so callers get the raw body next to the parsed
 * model.
 */
class VPlayResponseParser extends ResponseParser2<Pair<String, VPlayResponse>> {
    /**
     * Set once in the constructor and read on every parse. It is tested with String.contains, so
     * "13" enables groups 1 and 3 and skips group 2. An empty or null value makes parseResponse
     * return null.
     */
    private String requestFlags;

    /**
     * Stores the flag string as given; it is not checked until parseResponse runs.
     */
    VPlayResponseParser(String flags) {
        requestFlags = flags;
    }

    @Override
    public Pair<String, VPlayResponse> convert(byte[] data, String ckJsonKey) {
        return null;
    }

    @Override
    public boolean isSuccessData(Pair<String, VPlayResponse> obj) {
        return false;
    }

    @Override
    public Pair<String, VPlayResponse> parse(String data) {
        // parseResponse can return null (bad JSON, positive code, empty flags), so the second
        // element can be null while the first still holds the raw body.
        VPlayResponse playResponse = parseResponse(data);
        Pair<String, VPlayResponse> pair = new Pair<>(data, playResponse);
        return pair;
    }

    @Override
    public Pair<String, VPlayResponse> parse(JSONObject object) {
        return null;
    }

    /**
     * Returns null on any of three early exits, otherwise a new VPlayResponse whose album and
     * video infos come from whichever flag groups ran. Values are read with opt* getters, so a
     * missing key falls back to the default given at that call instead of throwing.
     */
    private VPlayResponse parseResponse(String result) {
        DebugLog.i("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", "; begin to parse vPlay resonpse, Thread=", Thread.currentThread().getName());
        // The full body is logged only when DebugLog reports debug mode; the start message with
        // the thread name is logged always.
        if (DebugLog.isDebug()) {
            DebugLog.e("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", "result:", result);
        }
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // A missing code defaults to 0 and passes. Only a positive value rejects the response, so
        // code 1 returns null while 0 or -1 goes on.
        int code = json.optInt("code", 0);
        if (code > 0) {
            return null;
        }

        // Checked after the JSON and code checks, so an empty flag string still costs a full JSON
        // parse before null is returned.
        if (TextUtils.isEmpty(requestFlags)) {
            return null;
        }

        VPlayResponse playResponse = new VPlayResponse();

        // Error details are read whatever the flag string holds; errmsg_v defaults to -1 and
        // detail to an empty string when absent.
        JSONObject errorMsgObject = json.optJSONObject("error_info");
        if (null != errorMsgObject) {
            long errorMsgCode = errorMsgObject.optLong("errmsg_v", -1);
            String errorMsgDetail = errorMsgObject.optString("detail");

            VPlayResponse.ErrorMessageInfo errorMessageInfo = new VPlayResponse.ErrorMessageInfo();
            errorMessageInfo.code = errorMsgCode;
            errorMessageInfo.message = errorMsgDetail;
            // The error info is attached before any flag group runs, so it is present even when
            // the later sections add nothing.
            playResponse.setErrorMsgInfo(errorMessageInfo);
        }

        // Both builders are filled by the flag groups below and built only at the end, so a group
        // that does not run sets none of its fields.
        PlayerAlbumInfo.Builder playerAlbumInfoBuilder = new PlayerAlbumInfo.Builder();
        PlayerVideoInfo.Builder playerVideoInfoBuilder = new PlayerVideoInfo.Builder();

        // Read whatever the flags are, because the preview image key below uses these ids even
        // when flag 1 is off.
        String albumId = json.optString("play_aid");
        String tvId = json.optString("play_tvid");

        DebugLog.d("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", " parseVPlayResponse albumId : ", albumId, "; tvId : ", tvId);
        // Group 1 only copies the two ids into the builders.
        if (requestFlags.contains("1")) {
            playerVideoInfoBuilder.tvId(tvId);
            playerAlbumInfoBuilder.albumId(albumId);
        }
        // Group 2 covers album counters, live state, and the live, size and topic parts of the
        // video object.
        if (requestFlags.contains("2")) {
            JSONObject jsonAlbum = json.optJSONObject("album");
            if (null != jsonAlbum) {
                // logo_position defaults to 1 when absent. Group 3 sets the same field from the
                // same key, so with both flags the value is the same.
                playerAlbumInfoBuilder._pc(jsonAlbum.optInt("_pc", 0))
                        .ctype(jsonAlbum.optInt("ctype", 0))
                        .waterMarkPosition(jsonAlbum.optInt("logo_position", 1));
            }
            //直播状态
            String liveStatus = json.optString("live_status", "");
            // Maps the text state to a number: "notStart" to 0, "living" to 1, and anything else,
            // including a missing key, to 2.
            if ("notStart".equals(liveStatus)) {
                playerAlbumInfoBuilder.playStatus(0);
            } else if ("living".equals(liveStatus)) {
                playerAlbumInfoBuilder.playStatus(1);
            } else {
                playerAlbumInfoBuilder.playStatus(2);
            }
            String liveSubState = json.optString("live_sub_state");
            // The sub-state is stored as raw text, empty when the key is absent.
            playerAlbumInfoBuilder.liveSubState(liveSubState);
            //解析直播
            JSONObject tempJsonVideo = json.optJSONObject("video");
            // Without a video object, none of the live, size or topic fields are set in this
            // group.
            if (null != tempJsonVideo) {
                String provider = tempJsonVideo.optString("provider");
                // The provider string is stored as the live type.
                playerVideoInfoBuilder.liveType(provider);
                int cutVideo = tempJsonVideo.optInt("cut_video");
                // Group 3 sets these cut-video fields again from the same keys. is_cut_video
                // counts as true only for the exact string "1".
                playerVideoInfoBuilder.segment(cutVideo)
                        .isCutVideo("1".equals(tempJsonVideo.optString("is_cut_video", "")))
                        .fatherEpisodeId(tempJsonVideo.optString("father_episode_id", ""))
                        .cutVideoStartPoint(tempJsonVideo.optLong("start_point", 0))
                        .cutVideoEndPoint(tempJsonVideo.optLong("end_point", 0));

                //各码流的数据大小
                JSONObject resInfo = tempJsonVideo.optJSONObject("res_info");
                // Each key of res_info names a rate type, and its value is an object of byte
                // lengths; one PlayerDataSizeInfo is made per object-valued key.
                if (null != resInfo && resInfo.keys() != null) {
                    ArrayList<PlayerDataSizeInfo> dataSizeInfos = new ArrayList<>();
                    Iterator<String> keys = resInfo.keys();
                    while (keys.hasNext()) {
                        String rateType = keys.next();
                        JSONObject sizeObject = resInfo.optJSONObject(rateType);
                        // Keys whose value is not a JSON object are skipped, not recorded with
                        // zero sizes.
                        if (null == sizeObject) {
                            continue;
                        }
                        PlayerDataSizeInfo dataSizeInfo = new PlayerDataSizeInfo();
                        // A key that is not an integer becomes rate type 0 through the default.
                        // For example, key "4" with {"len":1024} gives rateType 4, length 1024,
                        // and dolby and audio lengths of 0.
                        dataSizeInfo.rateType(StringUtils.toInt(rateType, 0))
                                .length(sizeObject.optLong("len"))
                                .dolbyLength(sizeObject.optLong("dolby_len"))
                                .audioLength(sizeObject.optLong("audio_aac_len"));
                        dataSizeInfos.add(dataSizeInfo);
                        DebugLog.i("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", " vplay back video size info = ",
                                sizeObject, " ; rateType = ", rateType);
                    }
                    // Set whenever res_info exists, even if every key was skipped, which gives an
                    // empty list.
                    playerVideoInfoBuilder.playDataSizeInfos(dataSizeInfos);
                }

                //话题信息
                JSONArray topicArray = tempJsonVideo.optJSONArray("topic_info");
                // A missing or empty topic array sets no topic list at all.
                if (null != topicArray && topicArray.length() > 0) {
                    ArrayList<PlayerTopicInfo> topicInfos = new ArrayList<>();
                    for (int i = 0; i < topicArray.length(); i++) {
                        try {
                            // A JSONException on one entry is logged and only that entry is
                            // dropped; the loop goes on with the rest.
                            JSONObject topicObject = (JSONObject) topicArray.get(i);
                            PlayerTopicInfo topicInfo = new PlayerTopicInfo();
                            topicInfo.setEventId(topicObject.optString("eventId"));
                            topicInfo.setEventType(topicObject.optString("eventType"));
                            topicInfo.setTopicEndText(topicObject.optString("sayCountText"));
                            topicInfo.setTopicIconUrl(topicObject.optString("eventType"));
                            topicInfo.setTopicName(topicObject.optString("topicName"));
                            // Start and end times default to 0 when absent.
                            topicInfo.setStartTime(topicObject.optLong("startTime", 0));
                            topicInfo.setEndTime(topicObject.optLong("endTime", 0));
                            topicInfos.add(topicInfo);
                        } catch (JSONException e) {
                            DebugLog.e("{BigCoreVPlayResponse}topic_info", e.getMessage());
                        }
                    }
                    playerVideoInfoBuilder.playerTopicInfos(topicInfos);
                }
                // These three are set whenever the video object exists; audio_mode and
                // available_status default to 0.
                playerVideoInfoBuilder.setAudioMode(tempJsonVideo.optInt("audio_mode", 0));
                playerVideoInfoBuilder.videoAvailable(tempJsonVideo.optInt("available_status", 0));
                playerVideoInfoBuilder.incompleteFeatureFilm(tempJsonVideo.optString("incomplete_feature_film", ""));
            }
        }

        // Group 3 covers the full album and video description, plus the top-level feed id and ad
        // id.
        if (requestFlags.contains("3")) {
            JSONObject jsonAlbum = json.optJSONObject("album");
            if (null != jsonAlbum) {
                // _blk, solo and full_mark become booleans by comparing with 1. full_mark and
                // available_status default to 1 and co_album_id to "0", so an absent full_mark
                // reads as true.
                playerAlbumInfoBuilder.isBlk(jsonAlbum.optInt("_blk") == 1)
                        .totalTvs(jsonAlbum.optInt("_tvs"))
                        .isSolo(jsonAlbum.optInt("solo") == 1)
                        .pid(jsonAlbum.optInt("_pid"))
                        .year(jsonAlbum.optString("year"))
                        .qyYear(jsonAlbum.optString("qiyi_year"))
                        .cnYear(jsonAlbum.optString("cn_year"))
                        .desc(jsonAlbum.optString("desc"))
                        .duration(jsonAlbum.optString("_dn"))
                        .tvType(jsonAlbum.optInt("_tvct"))
                        .availableStatus(jsonAlbum.optInt("available_status", 1))
                        .ps(jsonAlbum.optInt("p_s"))
                        .v2Img(jsonAlbum.optString("v2_img"))
                        .title(jsonAlbum.optString("_t"))
                        .img(jsonAlbum.optString("_img"))
                        .tvfcs(jsonAlbum.optString("tvfcs"))
                        .tPc(jsonAlbum.optInt("t_pc"))
                        .sourceText(jsonAlbum.optString("clm"))
                        .cId(jsonAlbum.optInt("_cid"))
                        .shortTitle(jsonAlbum.optString("sht_t"))
                        .waterMarkPosition(jsonAlbum.optInt("logo_position", 1))
                        .flowBgImg(jsonAlbum.optString("flow_bg_img"))
                        .upderid(jsonAlbum.optString("upderid"))
                        .gift(jsonAlbum.optInt("is_gift"))
                        .setDanmuType(jsonAlbum.optInt("danmu_ctrl", 0))
                        .tag(jsonAlbum.optString("tag"))
                        .fullMark(jsonAlbum.optInt("full_mark", 1) == 1)
                        .desktopImg(jsonAlbum.optString("desktop_img"))
                        .language(jsonAlbum.optInt("language"))
                        .coAlbumId(jsonAlbum.optString("co_album_id", "0"));
            }

            JSONObject jsonVideo = json.optJSONObject("video");
            if (null != jsonVideo) {
                // Most keys default to 0 or an empty string. unlocked_type defaults to -1 and
                // bullet_num to "0", and the three AI switches are true only for the value 1.
                playerVideoInfoBuilder.duration(jsonVideo.optString("_dn"))
                        .videoCtype(jsonVideo.optInt("video_ctype"))
                        .videoUnlockedType(jsonVideo.optInt("unlocked_type", -1))
                        .sourceId(jsonVideo.optString("source_id"))
                        .startTime(jsonVideo.optString("s_t"))
                        .endTime(jsonVideo.optString("e_t"))
                        .title(jsonVideo.optString("_n"))
                        .order(jsonVideo.optInt("_od"))
                        .img(jsonVideo.optString("_img"))
                        .subtitle(jsonVideo.optString("subtitle"))
                        .description(jsonVideo.optString("desc"))
                        .webUrl(jsonVideo.optString("web_url"))
                        .isOpenDanmaku(jsonVideo.optInt("bullet_hell"))
                        .isShowDanmakuContent(jsonVideo.optInt("bullet_content"))
                        .isShowDanmakuSend(jsonVideo.optInt("bullet_icon"))
                        .isSupportDanmakuFake(jsonVideo.optInt("bullet_fack"))
                        .anchorName(jsonVideo.optString("nick_name"))
                        .segment(jsonVideo.optInt("cut_video"))
                        .isCutVideo("1".equals(jsonVideo.optString("is_cut_video", "")))
                        .fatherEpisodeId(jsonVideo.optString("father_episode_id", ""))
                        .cutVideoStartPoint(jsonVideo.optLong("start_point", 0))
                        .cutVideoEndPoint(jsonVideo.optLong("end_point", 0))
                        .setShareH5Url(jsonVideo.optString("h5_share_url"))
                        .setDanmuType(jsonVideo.optInt("danmu_ctrl", 0))
                        .playMode(jsonVideo.optInt("play_mode"))
                        .contentType(jsonVideo.optInt("content_type"))
                        .episodeType(jsonVideo.optInt("episode_type"))
                        .setShareWxImage(jsonVideo.optString("share_wx_img"))
                        .setNeedProduceWxImg(jsonVideo.optString("need_produce_wx_img"))
                        .setNotShareControlIds(jsonVideo.optString("sport_share_control"))
                        .primaryEntityId(jsonVideo.optString("primary_entity_id"))
                        .danmakuGlobalPublishTime(jsonVideo.optString("glb_year"))
                        .danmakuPackageCount(jsonVideo.optString("bullet_num", "0"))
                        .enableOrDisableAIRecognizePeople(jsonVideo.optInt("has_ai_people", 0) == 1)
                        .enableOrDisableAIRecognizeGoods(jsonVideo.optInt("has_ai_goods", 0) == 1)
                        .supportAIFastForward(jsonVideo.optInt("support_ai_fast_forward", 0) == 1);

                // Entries are copied by index, and a non-numeric entry becomes 0 through optInt;
                // for example, [3, "x"] gives {3, 0}.
                JSONArray jArr = jsonVideo.optJSONArray("ai_subtitle_pos");
                if (jArr != null) {
                    int[] aiSubtitlePos = new int[jArr.length()];
                    for (int i = 0; i < jArr.length(); i++) {
                        aiSubtitlePos[i] = jArr.optInt(i);
                    }
                    playerVideoInfoBuilder.setAISubtitlePos(aiSubtitlePos);
                }

                // Same copy pattern for vip_type: an absent array leaves vipTypes unset, and an
                // empty one sets a zero-length array.
                jArr = jsonVideo.optJSONArray("vip_type");
                if (jArr != null) {
                    int[] vipTypes = new int[jArr.length()];
                    for (int i = 0; i < jArr.length(); i++) {
                        vipTypes[i] = jArr.optInt(i);
                    }
                    playerVideoInfoBuilder.vipTypes(vipTypes);
                }

                // Dotting data becomes a PlayerDots with a show-window flag and one
                // PlayerSplendidSegmentItem per dot; every dot field is kept as a string,
                // including the times and duration.
                JSONObject tempJsonObject = jsonVideo.optJSONObject("dotting");
                if (null != tempJsonObject) {
                    PlayerDots playerDots = new PlayerDots();
                    playerDots.setIsShowSplendidCutWindow(tempJsonObject.optString("isShowSplendidCutWindow"));
                    JSONArray jsonArray = tempJsonObject.optJSONArray("dots");
                    if (null != jsonArray) {
                        List<PlayerSplendidSegmentItem> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                // getJSONObject throws for a non-object entry; that entry is
                                // logged and skipped while the loop continues.
                                JSONObject inner = jsonArray.getJSONObject(i);
                                String dots_id = inner.optString("id");
                                String img = inner.optString("img");
                                String title = inner.optString("title");
                                String share_url = inner.optString("share_url");
                                String share_title = inner.optString("share_title");
                                String share_img = inner.optString("share_img");
                                String start_time = inner.optString("start_time");
                                String end_time = inner.optString("end_time");
                                String duration = inner.optString("duration");
                                String share_desc = inner.optString("share_desc");
                                PlayerSplendidSegmentItem item = new PlayerSplendidSegmentItem();
                                item.setId(dots_id);
                                item.setImg(img);
                                item.setTitle(title);
                                item.setShare_url(share_url);
                                item.setShare_title(share_title);
                                item.setShare_img(share_img);
                                item.setStart_time(start_time);
                                item.setEnd_time(end_time);
                                item.setDuration(duration);
                                item.setShare_desc(share_desc);
                                list.add(item);
                            } catch (JSONException e) {
                                ExceptionUtils.printStackTrace(e);
                            }
                        }
                        // Set only when a dots array exists; an empty array gives an empty list.
                        playerDots.setSegmentItemList(list);
                    }
                    // Attached whenever the dotting object exists, even without any dots.
                    playerVideoInfoBuilder.playerDots(playerDots);
                }

                /**
                 * 解析预览图
                 */
                tempJsonObject = jsonVideo.optJSONObject("pre_img");
                if (null != tempJsonObject) {
                    // The key joins album id and tv id with an underscore, so ids 100 and 200 give
                    // "100_200". The ids read at the top are used even if flag 1 was off.
                    PreviewImage previewImage = PreviewImage.parse(albumId + "_" + tvId, tempJsonObject);
                    String duration = jsonVideo.optString("_dn");
                    // The duration comes from the video's _dn, and an unparsable value becomes 0.
                    // initIndexSize runs only after the duration is set, so with no _dn neither
                    // call happens.
                    if (!TextUtils.isEmpty(duration)) {
                        previewImage.duration(StringUtils.parseInt(duration, 0));
                        previewImage.initIndexSize();
                    }
                    playerVideoInfoBuilder.previewImage(previewImage);
                }

                /**
                 * 解析剧情、明星、话题
                 */
                tempJsonObject = jsonVideo.optJSONObject("ta");
                if (null != tempJsonObject) {
                    // The ta object is turned back into text because the star parser takes a
                    // string; its first argument is passed as null.
                    playerVideoInfoBuilder.starInfoMap(StarInfoParser.parseStarInfos(null, tempJsonObject.toString()));
                }

                //解析视频剪辑
                int photoCutStatus = jsonVideo.optInt("photo_cut_status", -1);
                // photo_cut_status, the two cut limit keys and gif_cut_status default to -1 when
                // missing, while gif_second_edit defaults to 0.
                playerVideoInfoBuilder.cutPictureStatus(photoCutStatus);
                //视频片段长度限制
                int segmentCaptureLimitState = jsonVideo.optInt("cut_limit_status", -1);
                int segmentCaptureLimitDetailState = jsonVideo.optInt("cut_limit_status_detail", -1);
                playerVideoInfoBuilder.videoCaptureLimitState(segmentCaptureLimitState);
                playerVideoInfoBuilder.cutSegmentLimitDetalStatus(segmentCaptureLimitDetailState);
                String cutAllowTimeRange = jsonVideo.optString("cut_allow_time_range");
                // The range text goes through parseCaptureTimeRange, which sets nothing for an
                // empty value.
                parseCaptureTimeRange(cutAllowTimeRange, playerVideoInfoBuilder);

                //视频片段生成gif状态
                int gifCutStatus = jsonVideo.optInt("gif_cut_status", -1);
                playerVideoInfoBuilder.cutGifStatus(gifCutStatus);
                //GIF二次编辑
                int gifEditStatus = jsonVideo.optInt("gif_second_edit");
                playerVideoInfoBuilder.gifEditStatus(gifEditStatus);
                DebugLog.d("PLAY_SDK_V_PLAY", "{BigCoreVPlayResponse}", " pic=", photoCutStatus, ", seg=", segmentCaptureLimitState, ", seg detail=", segmentCaptureLimitDetailState,
                        ", gif=", gifCutStatus);

                //视频热力图
                tempJsonObject = jsonVideo.optJSONObject("video_hot");
                if (null != tempJsonObject) {
                    VideoHotInfo videoHotInfo = new VideoHotInfo();
                    // The hot curve is enabled only when hot_switch is exactly 1.
                    boolean enable = tempJsonObject.optInt("hot_switch") == 1;
                    String cdnUrl = tempJsonObject.optString("cdn_url");
                    videoHotInfo.setEnableHotCurve(enable).setHotCdnUrl(cdnUrl);

                    JSONArray hotJsonArr = tempJsonObject.optJSONArray("points");
                    // Points are parsed only for a non-empty array; otherwise the info keeps just
                    // the switch and the CDN url.
                    if (hotJsonArr != null && hotJsonArr.length() > 0) {
                        List<VideoHotInfo.VideoHot> hotList = new ArrayList<>();

                        int len = hotJsonArr.length();
                        for (int i = 0; i < len; i++) {
                            // Each point becomes a VideoHot. start_point is stored as the point,
                            // and fromSource is fixed at 0 for data parsed here.
                            JSONObject hotJObj = hotJsonArr.optJSONObject(i);
                            VideoHotInfo.VideoHot videoHot = new VideoHotInfo.VideoHot();
                            videoHot.shareId = hotJObj.optString("share_id");
                            videoHot.point = hotJObj.optInt("start_point");
                            videoHot.shareDn = hotJObj.optInt("share_dn");
                            videoHot.desc = hotJObj.optString("desc");
                            videoHot.fromSource = 0;
                            videoHot.coverImg = hotJObj.optString("cover_img");
                            videoHot.shareImg = hotJObj.optString("share_img");
                            videoHot.shareTitle = hotJObj.optString("share_title");
                            videoHot.wxShareImg = hotJObj.optString("wx_share_img");
                            videoHot.wxShareTitle = hotJObj.optString("wx_share_title");
                            videoHot.h5ShareUrl = hotJObj.optString("h5_share_url");
                            videoHot.h5ShareDesc = hotJObj.optString("h5_share_desc");
                            hotList.add(videoHot);
                        }

                        videoHotInfo.setVideoHots(hotList);
                    }
                    playerVideoInfoBuilder.videoHotInfo(videoHotInfo);
                }

                //VOD站内互动视频
                String interImg = jsonVideo.optString("inter_img", "");
                // inter_img is read from the video object, not from operationVideoInfo, and is
                // kept only when operationVideoInfo exists.
                tempJsonObject = jsonVideo.optJSONObject("operationVideoInfo");
                if (null != tempJsonObject) {
                    InteractVideoInfo interactVideoInfo = new InteractVideoInfo();
                    interactVideoInfo.setInteraction_script_url(tempJsonObject.optString("interactionScriptUrl"));
                    interactVideoInfo.setInterImg(interImg);
                    // interactionType defaults to -1, and interaction is enabled only when
                    // enabledInteraction is 1.
                    interactVideoInfo.setInteraction_type(tempJsonObject.optInt("interactionType", -1));
                    interactVideoInfo.setIs_enabled_interaction(tempJsonObject.optInt("enabledInteraction", 0) == 1);
                    playerVideoInfoBuilder.interactVideoInfo(interactVideoInfo);
                }

                tempJsonObject = jsonVideo.optJSONObject("interact");
                if (null != tempJsonObject) {
                    Interact interact = new Interact();
                    // The interaction resource and its md5 are stored as given; nothing is checked
                    // against the md5 here.
                    interact.setInteractRes(tempJsonObject.optString("interact_res"));
                    interact.setInteractResMd5(tempJsonObject.optString("interact_res_md5"));
                    playerVideoInfoBuilder.interact(interact);
                }

                //交互气泡+分支剧情
                tempJsonObject = jsonVideo.optJSONObject("interactive_bubble");
                if (null != tempJsonObject) {
                    BranchEpisodeInfo branchEpisodeInfo = new BranchEpisodeInfo();
                    branchEpisodeInfo.setTipText(tempJsonObject.optString("tip_text"));
                    branchEpisodeInfo.setTipTime(tempJsonObject.optInt("tips_time"));
                    branchEpisodeInfo.setHeadLine(tempJsonObject.optString("headline"));
                    JSONArray sideArray = tempJsonObject.optJSONArray("sideList");
                    // The side list starts empty, so a missing sideList still sets an empty list.
                    List<BranchEpisodeFloatInfo> sideInfoList = new ArrayList<>();
                    // One try covers the whole loop. A JSONException on any entry stops the loop
                    // and skips setSideInfoList, so the entries parsed so far are not attached,
                    // while the branch info itself is still set below.
                    try {
                        if (sideArray != null) {
                            for (int i = 0; i < sideArray.length(); i++) {
                                JSONObject sideObject = sideArray.getJSONObject(i);
                                BranchEpisodeFloatInfo info = new BranchEpisodeFloatInfo();
                                info.setAlbumId(sideObject.optString("albumId"));
                                info.setCoverImg(sideObject.optString("coverImg"));
                                info.setHeadLine(sideObject.optString("headline"));
                                info.setCtype(sideObject.optInt("ctype"));
                                info.setPc(sideObject.optInt("t_pc"));
                                info.setRtMark(sideObject.optInt("tr_mark"));
                                sideInfoList.add(info);
                            }
                        }
                        branchEpisodeInfo.setSideInfoList(sideInfoList);
                    } catch (JSONException e) {
                        ExceptionUtils.printStackTrace(e);
                    }
                    playerVideoInfoBuilder.branchEpisode(branchEpisodeInfo);
                }

                //ivos推荐数据
                tempJsonObject = jsonVideo.optJSONObject("ivos");
                if (null != tempJsonObject) {
                    // IVOS is enabled only when ivos_res_st is 1; without an ivos object the
                    // builder is not touched.
                    playerVideoInfoBuilder.enableOrDisableIVOS(tempJsonObject.optInt("ivos_res_st", 0) == 1);
                }

                //聊天室数据
                tempJsonObject = jsonVideo.optJSONObject("roomInfo");
                if (null != tempJsonObject) {
                    ChatRoomInfo chatRoomInfo = new ChatRoomInfo();
                    // The server time comes from the top-level sys_time, not from roomInfo, and
                    // defaults to -1; roomId also defaults to -1.
                    chatRoomInfo.setServerTime(json.optLong("sys_time", -1));
                    chatRoomInfo.setStartTime(tempJsonObject.optString("startTime"));
                    chatRoomInfo.setEndTime(tempJsonObject.optString("endTime"));
                    chatRoomInfo.setTransitionAnimUrl(tempJsonObject.optString("gifUrl"));
                    chatRoomInfo.setRoomId(tempJsonObject.optInt("roomId", -1));
                    playerVideoInfoBuilder.chatRoomInfo(chatRoomInfo);
                }
            }

            // feed_id and adid are top-level keys, but they are stored only when flag 3 is
            // present.
            String feedId = json.optString("feed_id", "");
            playResponse.setFeedId(feedId);
            int adid = json.optInt("adid", 0);
            playResponse.setAdid(adid);
        }

        // Reached for any non-empty flag string, even one with none of 1, 2 or 3. In that case the
        // response holds infos built from untouched builders, plus any error info.
        PlayerAlbumInfo albumInfo = playerAlbumInfoBuilder.build();
        PlayerVideoInfo videoInfo = playerVideoInfoBuilder.build();
        playResponse.setPlayerAlbumInfo(albumInfo);
        playResponse.setPlayerVideoInfo(videoInfo);
        return playResponse;
    }

    /**
     * 剪视频可剪的起始点-结束点
     */
    private void parseCaptureTimeRange(String cutAllowTimeRange, PlayerVideoInfo.Builder builder) {
        //11300-11450,11500-14200,15600-15700
        if (!StringUtils.isEmpty(cutAllowTimeRange)) {
            // Nothing is set for a null builder or an empty range string. The value is a
            // comma-separated list of from-to pairs, so "11300-11450,11500-14200" gives the pairs
            // (11300, 11450) and (11500, 14200) in that order.
            if (builder != null) {
                String[] sArr1 = cutAllowTimeRange.split(",");
                List<Pair<Integer, Integer>> rangeTimeList = new ArrayList<>();
                // Each piece is split at its hyphen into two integers. A piece not in that shape
                // makes the index access or Integer.valueOf throw out of this method.
                for (int i = 0; !StringUtils.isEmptyArray(sArr1) && i < sArr1.length; i++) {
                    String[] sArr2 = sArr1[i].split("\\-");
                    Integer fromTime = Integer.valueOf(sArr2[0]);
                    Integer toTime = Integer.valueOf(sArr2[1]);
                    rangeTimeList.add(new Pair<>(fromTime, toTime));
                }
                // The pairs are handed over as a new raw-typed ArrayList<Pair> holding the same
                // elements in the same order.
                builder.captureVideoTimeList(new ArrayList<Pair>(rangeTimeList));
            }
        }
    }
}
