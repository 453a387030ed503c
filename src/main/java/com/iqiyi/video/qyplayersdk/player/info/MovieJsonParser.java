/*
 * Builds a MovieJsonEntity from the server movie JSON, setting only its pr type. The value is the
 * source string of the first video rate marked _selected under data → program → video. A null
 * input or any missing level leaves the entity at its defaults, and the entity is still returned.
 */
package com.iqiyi.video.qyplayersdk.player.info;

import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MovieJsonParser {

    public static MovieJsonEntity parseMovieJson(JSONObject movieJson) {
        MovieJsonEntity entity = new MovieJsonEntity();
        parsePrType(entity, movieJson);
        return entity;
    }

    private static void parsePrType(MovieJsonEntity entity, JSONObject movieJson) {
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

        JSONArray videoArray = programObject.optJSONArray("video");
        if (videoArray == null || videoArray.length() <= 0) {
            return;
        }

        JSONObject selectObj;
        // Stops at the first selected rate. If no rate is selected, the pr type is never set. A
        // selected rate without a source sets an empty string.
        for (int i = 0; i < videoArray.length(); i++) {
            //遍历所有码率，取出选中码率的来源
            selectObj = videoArray.optJSONObject(i);
            if (selectObj == null) {
                continue;
            }

            if (selectObj.optBoolean("_selected", false)) {
                String source = selectObj.optString("source", "");
                if (source != null) {
                    entity.setPrType(source);
                    break;
                }
            }
        }
    }
}
