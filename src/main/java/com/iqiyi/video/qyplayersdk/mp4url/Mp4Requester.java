/*
 * Requests an MP4 playback address and picks which MP4 rate to play. requestMp4Address builds a
 * fresh Mp4UrlRequest and passes album id, tv id and rate to the manager as the URL parameters,
 * and Mp4ResponseParser turns the reply into the address string.
 */
package com.iqiyi.video.qyplayersdk.mp4url;

import com.iqiyi.video.qyplayersdk.model.PlayerVideoInfo;

import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerSettings;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.request.manager.PlayerRequestManager;

public class Mp4Requester {

    public void requestMp4Address(String albumId, String tvId, int rate, IPlayerRequestCallBack<String> callBack) {
        urlRequest = new Mp4UrlRequest();
        // Turns off automatic parameters, because buildRequestUrl writes the full query itself.
        urlRequest.disableAutoAddParams();
        PlayerRequestManager.sendRequestWithParser(PlayerSettings.appContext, urlRequest, callBack, new Mp4ResponseParser(), albumId, tvId, rate);
    }

    /**
     * Returns the entry matching playData's bit rate; failing that, the last entry with rate 32,
     * or else the last entry in the list. Example: rates 4, 8 and 16 with bit rate 32 give 16.
     * Null inputs or an empty MP4 rate list yield a new rate 32.
     */
    public PlayerRate selectRate(PlayerVideoInfo playerVideoInfo, PlayData playData) {
        if (playerVideoInfo == null || playData == null) {
            return new PlayerRate(32);
        }
        List<PlayerRate> rates = playerVideoInfo.getMp4Res();
        if (rates == null || rates.isEmpty()) {
            return new PlayerRate(32);
        }
        int size = rates.size();
        PlayerRate defaultRate = null;
        PlayerRate newDefaultRate = null;
        for (int i = 0; i < size; i++) {
            defaultRate = rates.get(i);
            if (defaultRate.getRate() == playData.getBitRate()) {
                return rates.get(i);
            }
            if (defaultRate.getRate() == 32) {
                newDefaultRate = defaultRate;
            }
        }

        if (newDefaultRate == null) {
            if (defaultRate == null) {
                newDefaultRate = new PlayerRate(32);
            } else {
                newDefaultRate = defaultRate;
            }
        }

        return newDefaultRate;
    }

    private Mp4UrlRequest urlRequest;
}
