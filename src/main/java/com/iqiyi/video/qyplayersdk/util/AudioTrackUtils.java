/*
 * Static helpers that inspect audio track lists to decide Dolby availability, pick a track of a
 * given type and language, convert core-player track objects and read a flag from a track's extra
 * JSON. getDolbySupportStatus is the entry point for the Dolby checks. It first consults the
 * DLController core and codec status, then delegates to getLiveDolbyStatus for live albums or to
 * getAudioDolbyStatus otherwise, and each path returns an integer status whose text comes from
 * DolbySupportReason. The track finders match on language against a reference track, and type 1
 * tracks are the ones the Dolby checks look for and the ordinary finders skip.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.info.PlayerInfoHelper;

import java.util.List;

import org.teldetix.video.constants.DolbySupportReason;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.bigcore.DLController;

public class AudioTrackUtils
{
    /**
     * 根据AudioTrackInfo和bitRate信息，返回杜比支持状态
     *
     * @param audioTrackInfo 音轨信息
     * @param playerInfo     播放器播放码率信息，含bit rate
     * @return 杜比支持状态
     */
    public static int getDolbySupportStatus(AudioTrackInfo audioTrackInfo, PlayerInfo playerInfo)
    {
        // Checks run in order and the first failing one decides: no big core gives 2, a zero
        // dolbyShow gives 3, and only after both pass does the content type choose between the
        // live and on-demand checks.
        int dolbySupportStatus;
        if (!DLController.getInstance().checkIsBigCore())
        {
            //不支持大核，杜比不能播。
            dolbySupportStatus = 2;
            return dolbySupportStatus;
        } else
        {
            int dolbyShow = DLController.getInstance().getCodecRuntimeStatus().dolbyShow;
            if (dolbyShow == 0)
            {
                //没有所有杜比so文件，杜比不能播。
                dolbySupportStatus = 3;
                return dolbySupportStatus;
            }

            // For live content the status comes from the bit rate info in playerInfo, not from the
            // track list, so audioTrackInfo is ignored on this path.
            if (PlayerInfoHelper.getAlbumCtype(playerInfo) == 3) // 直播
            {
                dolbySupportStatus = getLiveDolbyStatus(playerInfo);
                DebugLog.i("PLAY_SDK", "AudioTrackUtils", "; support dolby status for live:", DolbySupportReason.getDescription(dolbySupportStatus));
            } else
            {
                dolbySupportStatus = getAudioDolbyStatus(audioTrackInfo);
            }
        }
        return dolbySupportStatus;
    }

    /**
     * 查看所有音轨中是否存在杜比音轨
     */
    public static boolean hasDolbyAudioTrack(AudioTrackInfo audioTrackInfo)
    {
        if (audioTrackInfo == null)
        {
            return false;
        }
        List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();

        DebugLog.d("PLAY_SDK", "AudioTrackUtils", "; AudioTracks = ", audioTracks);

        // Needs a track of type 1 whose sound channel is 4; a type 1 track on any other channel
        // does not count, and the list is iterated without a null check.
        boolean isDolby = false;
        for (AudioTrack audioTrack : audioTracks)
        {
            if (audioTrack.getType() == 1 && audioTrack.getSoundChannel() == 4)
            {
                isDolby = true;
                break;
            }
        }
        return isDolby;
    }

    public static int getAudioDolbyStatus(AudioTrackInfo audioTrackInfo)
    {
        // 4 is the default, returned for null info, an empty list, or when no type 1 track shares
        // the current track's language; a match gives 1. Example: with the current track in
        // language A, tracks {type 0 in A, type 1 in A} give 1, while {type 1 in B} leaves 4.
        int dolbySupportStatus = 4;
        if (audioTrackInfo == null)
        {
            return dolbySupportStatus;
        }
        List<AudioTrack> audioTracks = audioTrackInfo.getAllAudioTracks();
        if (CollectionUtils.isEmpty(audioTracks))
        {
            return dolbySupportStatus;
        }
        AudioTrack selectedTrack = audioTrackInfo.getCurrentAudioTrack();
        for (AudioTrack trackIterator : audioTracks)
        {
            if (trackIterator.getType() != 1)
            {
                continue;
            }
            if (trackIterator.getLanguage() == selectedTrack.getLanguage())
            {
                dolbySupportStatus = 1;
                DebugLog.i("PLAY_SDK", "AudioTrackUtils", "; support dolby status from AudioTrackInfo:", DolbySupportReason.getDescription(dolbySupportStatus));
                break;
            }
        }
        return dolbySupportStatus;
    }

    private static int getLiveDolbyStatus(PlayerInfo playerInfo)
    {
        int dolbySupportStatus;
        // A missing playerInfo or bit rate info, or a false live Dolby flag, yields 4; only a true
        // flag yields 1.
        if (playerInfo == null || playerInfo.getBitRateInfo() == null || playerInfo.getBitRateInfo().isSupportDolbyForLive() == false)
        {
            dolbySupportStatus = 4;
        } else
        {
            dolbySupportStatus = 1;
        }
        return dolbySupportStatus;
    }

    /**
     * 查找是否有指定类型的音轨
     *
     * @param currTrack   指定语言的基准音轨
     * @param type        查找音轨的类型
     */
    public static AudioTrack findTrackByType(List<AudioTrack> audioTracks, AudioTrack currTrack, int type)
    {
        // Returns the first track in list order that has the given type and the same language as
        // currTrack, or null for a null or empty list or when nothing matches.
        if (CollectionUtils.isEmpty(audioTracks))
        {
            return null;
        }
        for (AudioTrack track : audioTracks)
        {
            if (track.getType() == type)
            {
                if (currTrack.getLanguage() == track.getLanguage())
                {
                    return track;
                }
            }
        }
        return null;
    }

    /**
     * 获取指定类型和语言的音轨
     *
     * @param curTrack      当前基准音轨,需要根据该音轨语言来查找
     * @param hasEpisodeVip 是否有AT_3D_EFFECT_OFF 音轨
     * @param needDefault   是否寻找清晰度为default的音轨
     */
    public static AudioTrack findPreferredTrack(List<AudioTrack> audioTracks, AudioTrack curTrack, boolean hasEpisodeVip, boolean needDefault)
    {
        if (audioTracks == null)
        {
            return null;
        }

        // When needDefault is set, hasEpisodeVip is not consulted and only a type 0 track in the
        // reference language can be returned.
        if (needDefault == true)
        {
            return findDefaultTrack(audioTracks, curTrack);
        }

        // Walks the tracks in curTrack's language, skipping nulls and type 1. The preferred type
        // (2 with hasEpisodeVip, 0 without) is returned as soon as it appears, and any other
        // matching type is remembered as a fallback. Example: hasEpisodeVip false and
        // same-language tracks of type 2 then type 3, with no type 0, returns the type 3 track.
        int fallbackIndex = -1;
        for (int i = 0; i < audioTracks.size(); i++)
        {
            AudioTrack audioTrak = audioTracks.get(i);
            if (audioTrak == null)
            {
                continue;
            }
            if (audioTrak.getType() == 1)
            {
                continue;
            }
            if (curTrack.getLanguage() != audioTrak.getLanguage())
            {
                continue;
            }
            if (hasEpisodeVip)
            {
                if (audioTrak.getType() == 2)
                {
                    return audioTrak;
                } else
                {
                    // Keeps the last matching track that is not type 2; it is used when no type 2
                    // track is found.
                    fallbackIndex = i;
                }
            } else
            {
                if (audioTrak.getType() == 0)
                {
                    return audioTrak;
                } else
                {
                    fallbackIndex = i;
                }
            }
        }
        // Null only when no non-null, non-type-1 track in the reference language exists.
        if (fallbackIndex > -1)
        {
            return audioTracks.get(fallbackIndex);
        } else
        {
            return null;
        }
    }

    /**
     * Same filtering as findPreferredTrack but with no fallback: the first type 0 track in the
     * reference language, else null.
     */
    private static AudioTrack findDefaultTrack(List<AudioTrack> audioTracks, AudioTrack curTrack)
    {
        if (audioTracks == null)
        {
            return null;
        }

        for (int i = 0; i < audioTracks.size(); i++)
        {
            AudioTrack audioTrak = audioTracks.get(i);
            if (audioTrak == null)
            {
                continue;
            }
            if (audioTrak.getType() == 1)
            {
                continue;
            }
            if (curTrack.getLanguage() != audioTrak.getLanguage())
            {
                continue;
            }
            if (audioTrak.getType() == 0)
            {
                return audioTrak;
            }
        }
        return null;
    }

    /**
     * The player's audio track for a core track language, or null for none.
     */
    public static AudioTrack toAudioTrack(MctoPlayerAudioTrackLanguage language) {
        if (language == null) {
            return null;
        }
        // Copies the core's lang, type, channel_type and extend_info fields straight into the
        // AudioTrack constructor, with no values translated.
        return new AudioTrack(language.lang, language.type, language.channel_type, language.extend_info);
    }

    /***
     * 获取LVS是否下发了onlyPlayAudio的标记
     * 1 只播放声音
     * 0 不是只播放声音的音轨
     * @param currentAudioTrack 当前选中的音轨
     */
    public static int getOnlyPlayAudioMode(AudioTrack currentAudioTrack)
    {
        // Stays 0 for a null track, empty extend info or malformed JSON, and optInt also gives 0
        // when only_play_audio is absent. Example: extend info {"only_play_audio":1} gives 1.
        int onlyPlayAudio = 0;
        if (currentAudioTrack != null)
        {
            String extendInfo = currentAudioTrack.getExtendInfo();
            DebugLog.i("PLAY_SDK", "AudioMode: ", "current audio extstr = ", extendInfo);
            if (!TextUtils.isEmpty(extendInfo))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(extendInfo);
                    onlyPlayAudio = jsonObject.optInt("only_play_audio");
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return onlyPlayAudio;
    }
}
