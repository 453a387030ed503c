/*
 * Converts the server's movie JSON and the player's native audio-language array into the SDK's
 * subtitle, audio-track and audio-auth models, and maps single tracks back and forth. Most parsers
 * walk the same data → program chain. When a level is missing they return null or an empty list,
 * or they leave the target unchanged. A JSON error in one array item is logged and only that item
 * is skipped, so the loop goes on. fillAudioTrackInfo and createAudioTrackInfo fill one
 * AudioTrackInfo from the server and from the player side. parseAudioTracks and
 * updateAudioTrackLangDes then read the track list already stored on it.
 */
package com.iqiyi.video.qyplayersdk.player.audio;

import android.support.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.info.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioAuth;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 动态切换工厂类
 */
public final class TrackInfoFactory {

    /**
     * Builds one Subtitle per requested type, in the given order and keeping duplicates.
     * fillSubtitleFromServer then adds the server details to each one. Null types give null, and
     * an empty array gives an info holding an empty list. movieObject must be non-null whenever
     * types is non-empty, because fillSubtitleFromServer dereferences it.
     */
    public static SubtitleInfo createSubtitleInfo(int[] subtitleTypes, JSONObject movieObject) {
        if (subtitleTypes == null) {
            return null;
        }
        List<Subtitle> subtitleList = new ArrayList<>(subtitleTypes.length);
        Subtitle subtitle;
        for (int subtitleType : subtitleTypes) {
            subtitle = new Subtitle(subtitleType);
            fillSubtitleFromServer(subtitle, movieObject);
            subtitleList.add(subtitle);
        }
        SubtitleInfo subtitleInfo = new SubtitleInfo(subtitleList);
        DebugLog.d("PLAY_SDK", "subtitle:", subtitleInfo);
        return subtitleInfo;
    }

    //movieJson中获取dolbyIndexes
    private static int[] parseDolbyIndexes(JSONObject movieObject) {
        // movieObject must be non-null. A missing data object yields null, so the AudioTrackInfo's
        // indexes are cleared.
        JSONObject dataObject = movieObject.optJSONObject("data");
        if (dataObject != null) {
            // The source is chosen by the presence of liveType: without it the indexes come from
            // the program audio list, and with it PlayerRateUtils reads them from data.
            if (!dataObject.has("liveType")) {
                return parseDolbyAudioIndexes(dataObject);
            } else {
                return PlayerRateUtils.parseVutArray(dataObject);
            }
        }
        return null;
    }

    private static int[] parseDolbyAudioIndexes(JSONObject dataObject) {
        if (dataObject == null) {
            return null;
        }
        JSONObject programObject = dataObject.optJSONObject("program");
        if (programObject == null) {
            return null;
        }
        JSONArray audioArray = programObject.optJSONArray("audio");
        if (audioArray == null || audioArray.length() <= 0) {
            return null;
        }
        // Returns the indexes of the first entry that qualifies, and later entries are not
        // examined. Each element is cast from Object, so a value that is not an Integer throws.
        // That entry is then logged and skipped, and the next entry is tried.
        for (int i = 0, length = audioArray.length(); i < length; i++) {
            try {
                JSONObject audioItemObject = audioArray.getJSONObject(i);
                if (audioItemObject.has("") && audioItemObject.has("") && audioItemObject.get("").equals("dolby")) {
                    JSONArray dolbyIndexesArray = audioItemObject.getJSONArray("");
                    int[] dolbyIndexes = new int[dolbyIndexesArray.length()];
                    for (int j = 0; j < dolbyIndexesArray.length(); j++) {
                        dolbyIndexes[j] = (int) dolbyIndexesArray.get(j);
                    }
                    return dolbyIndexes;
                }
            } catch (Exception e) {
                DebugLog.d("TrackInfoFactory", e);
            }
        }
        return null;
    }

    /**
     * 从movieJson中获取AudioTrace
     *
     * @param movieJson 服务器返回的数据
     */
    public static List<AudioTrack> parseAudioTracks(JSONObject movieJson, AudioTrackInfo audioTrackInfo) {
        // Never returns null. If movieJson, data or program is missing, the list is returned empty
        // before the player-side fallback track is appended. A missing or empty audio array still
        // reaches that append step.
        List<AudioTrack> movieTracks = new ArrayList<>();
        if (movieJson == null) {
            return movieTracks;
        }
        JSONObject dataObject = movieJson.optJSONObject("data");
        if (dataObject == null) {
            return movieTracks;
        }
        JSONObject programObject = dataObject.optJSONObject("program");
        if (programObject == null) {
            return movieTracks;
        }
        JSONArray audioArray = programObject.optJSONArray("audio");
        if (audioArray == null || audioArray.length() <= 0) {
            //loge 脏数据，不处理
        } else {
            //2 主音轨 1 杜比 0 普通音轨
            int type = 0;
            for (int i = 0, length = audioArray.length(); i < length; i++) {
                try {
                    JSONObject audioObject = audioArray.getJSONObject(i);
                    if (audioObject.has("")) {
                        if (audioObject.get("").equals("dolby")) {
                            type = 1;
                        } else if (audioObject.get("").equals("")) {
                            type = 2;
                        }
                    }
                    int language = audioObject.optInt("", 0);
                    String languageDes = audioObject.optString("name", "");
                    int channel = audioObject.optInt("");
                    boolean isNew = true;//判断所有返回的audioTrace中是否新增

                    // Duplicates are detected by the (type, language, channel) triple. For
                    // example, two entries with equal language and channel but types 0 and 1 both
                    // become tracks. An exact repeat keeps only the first entry, including its
                    // name.
                    for (AudioTrack audioTrack : movieTracks) {
                        //type language channel 相等表示AudioTrace已存在
                        if (type == audioTrack.getType()
                                && language == audioTrack.getLanguage()
                                && channel == audioTrack.getSoundChannel()) {
                            isNew = false;
                            break;
                        }
                    }
                    if (isNew) {
                        AudioTrack audioTrack = new AudioTrack(language, type, channel);
                        audioTrack.setLanguageDesFromServer(languageDes);
                        movieTracks.add(audioTrack);
                    }
                } catch (Exception e) {
                    DebugLog.d("TrackInfoFactory", e);
                }
            }
        }
        // Appends the first type-0 track from the player-side info, if one exists, after the
        // server tracks. It is added without the triple check above.
        if (audioTrackInfo != null) {
            List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();
            if (audioTracks != null) {
                for (AudioTrack audioTrack : audioTracks) {
                    if (audioTrack.getType() == 0) {
                        movieTracks.add(audioTrack);
                        break;
                    }
                }
            }
        }
        DebugLog.d("PLAY_SDK", "parseAudioTraceFromMovieJson:", movieTracks);
        return movieTracks;
    }

    /**
     * Copies ss (default -1) and the server name (default empty) from each array item whose type
     * field equals the subtitle's type. The loop does not break, so when several items match, the
     * last one wins. Items without the type field are ignored.
     */
    private static void fillSubtitleFromServer(@NonNull Subtitle subtitle, JSONObject movieObject) {
        JSONObject movieData = movieObject.optJSONObject("data");
        if (movieData == null) {
            return;
        }
        JSONObject programObject = movieData.optJSONObject("program");
        if (programObject == null) {
            return;
        }
        JSONArray subtitleArray = programObject.optJSONArray("");
        if (subtitleArray == null || subtitleArray.length() <= 0) {
            return;
        }
        for (int i = 0, length = subtitleArray.length(); i < length; i++) {
            try {
                JSONObject subtitleItem = subtitleArray.getJSONObject(i);
                if (subtitleItem.has("")) {
                    int tempType = subtitleItem.getInt("");
                    if (tempType == subtitle.getType()) {
                        subtitle.setSs(subtitleItem.optInt("ss", -1));
                        subtitle.setLanguageFromServer(subtitleItem.optString("_name", ""));
                    }
                }
            } catch (Exception e) {
                DebugLog.d("TrackInfoFactory", e);
            }
        }
    }

    //更新音轨的语言
    public static void updateAudioTrackLangDes(JSONObject movieJson, AudioTrackInfo audioTrackInfo) {

        // Changes descriptions only. Tracks are neither added nor removed, and the method returns
        // silently on any missing level.
        if (audioTrackInfo == null) {
            return;
        }

        if (audioTrackInfo.getAllAudioTracks() == null) {
            return;
        }
        List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();

        if (movieJson == null) {
            return;
        }
        JSONObject dataObject = movieJson.optJSONObject("data");
        if (dataObject == null) {
            return;
        }
        JSONObject programObject = dataObject.optJSONObject("program");
        if (programObject == null) {
            return;
        }
        JSONArray audioArray = programObject.optJSONArray("audio");
        if (audioArray == null || audioArray.length() <= 0) {
            //loge 脏数据，不处理
        } else {
            // For each existing track, takes the name of the first server entry with the same
            // language id. An entry without an id reads as -1. Tracks with no matching entry keep
            // their current description.
            for (AudioTrack audioTrack : audioTracks) {
                for (int i = 0, length = audioArray.length(); i < length; i++) {
                    try {
                        JSONObject audioObject = audioArray.getJSONObject(i);
                        int language = audioObject.optInt("", -1);//语种id
                        String languageDes = audioObject.optString("name", "");

                        if (audioTrack.getLanguage() == language) {
                            audioTrack.setLanguageDesFromServer(languageDes);
                            break;
                        }
                    } catch (Exception e) {
                        DebugLog.d("TrackInfoFactory", e);
                    }
                }
            }
            DebugLog.d("PLAY_SDK", "updateAudioTrackLangDes:", audioTrackInfo);
        }

    }

    //解析音轨鉴权信息
    public static AudioAuth parseAudioAuth(JSONObject movieObject) {
        // movieObject must be non-null. The method returns null unless data and both nested auth
        // objects exist. Missing numbers read as 0 through optInt, and missing arrays come back as
        // null from parseIntArray.
        JSONObject dataObject = movieObject.optJSONObject("data");
        if (dataObject == null) {
            return null;
        }
        JSONObject authParentObject = dataObject.optJSONObject("");
        if (authParentObject == null) {
            return null;
        }
        JSONObject authObject = authParentObject.optJSONObject("");
        if (authObject == null) {
            return null;
        }
        AudioAuth audioAuth = new AudioAuth();
        audioAuth.setTime(authObject.optInt(""));
        audioAuth.setAuthInfo(authObject.optInt(""));
        audioAuth.setVersion(authObject.optInt(""));
        audioAuth.setUts(parseIntArray(authObject, ""));
        audioAuth.setVuts(parseIntArray(authObject, ""));
        audioAuth.setUrl(authObject.optString("url"));
        return audioAuth;
    }

    //读取整型数组
    private static int[] parseIntArray(JSONObject dataObject, String name) {
        // Returns null when the key is absent and an empty array when the JSON array is empty.
        // Non-numeric elements become 0 through optInt, so the length always matches the JSON
        // array.
        if (dataObject == null) {
            return null;
        }
        int[] array = null;
        JSONArray itemArray = dataObject.optJSONArray(name);
        if (itemArray != null) {
            array = new int[itemArray.length()];
            for (int i = 0; i < itemArray.length(); i++) {
                array[i] = itemArray.optInt(i);
            }
        }
        return array;
    }

    /**
     * 根据movieJson填充audioTrackInfo
     */
    public static AudioTrackInfo fillAudioTrackInfo(JSONObject movieJson, AudioTrackInfo audioTrackInfo) {
        // Creates an AudioTrackInfo when none is passed. It then always overwrites the dolby
        // indexes and the auth, with null when they are absent, and leaves the track list
        // untouched. movieJson must be non-null.
        if (audioTrackInfo == null) {
            audioTrackInfo = new AudioTrackInfo();
        }
        audioTrackInfo.setVut(parseDolbyIndexes(movieJson));
        audioTrackInfo.setAudioAuth(parseAudioAuth(movieJson));
        return audioTrackInfo;
    }

    /**
     * 创建audioTrackInfo
     */
    public static AudioTrackInfo createAudioTrackInfo(MctoPlayerAudioTrackLanguage[] playerLanguages, AudioTrackInfo audioTrackInfo) {
        // Replaces the whole track list with a new one built from the player array, skipping null
        // slots. A null array leaves an empty list rather than null, so any earlier tracks are
        // dropped.
        if (audioTrackInfo == null) {
            audioTrackInfo = new AudioTrackInfo();
        }
        List<AudioTrack> tracks = new ArrayList<>();
        if (playerLanguages != null) {
            for (int i = 0; i < playerLanguages.length; i++) {
                MctoPlayerAudioTrackLanguage playerLanguage = playerLanguages[i];
                if (playerLanguage == null) {
                    continue;
                }
                tracks.add(new AudioTrack(playerLanguage.lang, playerLanguage.type, playerLanguage.channel_type, playerLanguage.extend_info));
            }
        }
        audioTrackInfo.setAllAudioTracks(tracks);
        DebugLog.d("PLAY_SDK", "createAudioTrackInfo:", audioTrackInfo);
        return audioTrackInfo;
    }

    /**
     * A null track maps to a default-constructed player language. Otherwise language, type,
     * channel and extend info are copied field for field, mirroring toAudioTrack.
     */
    public static MctoPlayerAudioTrackLanguage toPlayerLanguage(AudioTrack audioTrack) {
        if (audioTrack == null) {
            return new MctoPlayerAudioTrackLanguage();
        } else {
            return new MctoPlayerAudioTrackLanguage(audioTrack.getLanguage(), audioTrack.getType(),
                    audioTrack.getSoundChannel(), audioTrack.getExtendInfo());
        }
    }

    /**
     * A null input still yields an object: a track with language 0, type 0 (ordinary track) and
     * channel 2.
     */
    public static AudioTrack toAudioTrack(MctoPlayerAudioTrackLanguage audioTrack) {
        if (audioTrack == null) {
            return new AudioTrack(0, 0, 2);
        }
        return new AudioTrack(audioTrack.lang, audioTrack.type, audioTrack.channel_type,
                audioTrack.extend_info);
    }
}
