/*
 * Turns a message type code and its JSON parameter string into a typed payload model. createModel
 * dispatches on the type: 2 builds an ImageModel, 7 a RichTxtModel and 37 a CustomModel. Any other
 * type, an empty input or a parse failure yields null. Each parser catches every exception and
 * prints its stack trace instead of throwing, so callers only ever get null on failure.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import android.text.TextUtils;

import org.json.JSONObject;

import app.im.http.parser.JsonParser2;

public class ModelFactory {

    public static BaseModel createModel(int msgType, String paramJson) {
        // A null or empty string returns null before the type is looked at.
        if (TextUtils.isEmpty(paramJson)) {
            return null;
        }

        BaseModel model = null;
        switch (msgType) {
            case 2:
                model = parseImage(paramJson);
                break;
            case 7:
                model = parseRichText(paramJson);
                break;
            case 37:
                model = parseCustom(paramJson);
                break;
            // Unknown types, such as 1, fall through here with model still null.
            default:
                break;
        }
        return model;
    }

    private static ImageModel parseImage(String paramJson) {
        try {
            // The object parsed below is the string returned by JsonParser2.parseParam, not
            // paramJson itself.
            String param = JsonParser2.parseParam(paramJson);
            JSONObject paramJsonObj = new JSONObject(param);
            ImageModel imageModel = new ImageModel();
            // The opt getters never throw on a missing key. Absent strings become "" and absent
            // numbers 0, so a partial object still yields a model.
            imageModel.setUrl(paramJsonObj.optString(ImageModel.PARAM_KEY_SUB_URL));
            imageModel.setName(paramJsonObj.optString(ImageModel.PARAM_KEY_SUB_NAME));
            imageModel.setMd5(paramJsonObj.optString(ImageModel.PARAM_KEY_SUB_MD5));
            imageModel.setExtension(paramJsonObj.optString(ImageModel.PARAM_KEY_SUB_EXT));
            imageModel.setWidth(paramJsonObj.optInt(ImageModel.PARAM_KEY_SUB_W));
            imageModel.setHeight(paramJsonObj.optInt(ImageModel.PARAM_KEY_SUB_H));
            imageModel.setSize(paramJsonObj.optLong(ImageModel.PARAM_KEY_SUB_SIZE));
            imageModel.setThumbPath(paramJsonObj.optString(ImageModel.PARAM_KEY_SUB_THUMBNAIL));
            imageModel.setFilePath(paramJsonObj.optString(ImageModel.PARAM_KEY_SUB_FILEPATH));
            return imageModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static RichTxtModel parseRichText(String paramJson) {
        try {
            RichTxtModel richTxtModel = new RichTxtModel();
            // The whole paramJson goes to JsonParser2.parseJumpArray; any exception it throws
            // makes this method return null.
            richTxtModel.setParamArray(JsonParser2.parseJumpArray(paramJson));
            return richTxtModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static CustomModel parseCustom(String paramJson) {
        try {
            // Unlike parseImage, this reads the top-level object directly, so
            // {"subtype":3,"param":"x"} gives subType 3 and param "x".
            JSONObject jsonObj = new JSONObject(paramJson);
            CustomModel customModel = new CustomModel();
            customModel.setSubType(jsonObj.optInt("subtype"));
            customModel.setParam(jsonObj.optString("param"));
            return customModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
