/*
 * Wraps a native programs-manager object behind IMctoProgramsManager and forwards each operation
 * as a numbered native method plus a JSON parameter string. The static factory wraps the caller's
 * handler in a ProgramsManagerHandlerBridge, and the private constructor passes that bridge to
 * native code. Native code returns an instance address, which is kept in program_manager_instance.
 * Each public operation is synchronized on this object. Each one builds a JSON object carrying
 * instance_addr, plus a nested JSON string from the Make*Json helpers for movie or user
 * operations, and sends it through InvokeMethod. DestoryMctoProgramsManager hands that address
 * back to native code for release.
 */
package com.norvabex.player.programsmanager;

import android.util.Log;

import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.json.JSONException;
import org.json.JSONStringer;

public class ProgramsManager implements IMctoProgramsManager {

    /**
     * Returns the address of the newly created native object, which the constructor stores.
     */
    private static native long native_CreateMctoProgramsManager(ProgramsManagerHandlerBridge programsManagerHandlerBridge);

    private static native void native_DestoryMctoProgramsManager(long instance_addr);

    // Invokes the method designated by `method_id` on MctoProgramsManager.
    //
    // params: A json string that contains the parameters of the called
    //         method and the address of the instance.
    // return: returns result for non-void method.
    private static native String native_InvokeNativeMethod(long method_id, String params);

    /**
     * Native address sent as instance_addr with every call so the native side knows which object
     * to act on. It stays 0 until the constructor assigns it.
     */
    private long program_manager_instance = 0;

    private ProgramsManager(ProgramsManagerHandlerBridge callback) {
        program_manager_instance = native_CreateMctoProgramsManager(callback);
    }
    
    /**
     * This is the only way to obtain an instance, since the constructor is private. The bridge
     * wraps the handler before native code receives it.
     */
    public static IMctoProgramsManager CreateMctoProgramsManager(IMctoProgramsManagerHandler handler) {
        ProgramsManagerHandlerBridge programsManagerHandlerBridge = new ProgramsManagerHandlerBridge(handler);
        return new ProgramsManager(programsManagerHandlerBridge);
    }

    public static void DestoryMctoProgramsManager(IMctoProgramsManager manager) {
        // The cast means the argument must have come from CreateMctoProgramsManager. Any other
        // IMctoProgramsManager implementation throws ClassCastException here.
        native_DestoryMctoProgramsManager(((ProgramsManager) manager).program_manager_instance);
    }

    // Invokes native method, params is method json string in JSON string format.
    private String InvokeMethod(int method_id, String params) {
        Log.v("CLog", "InvokeMethod, " + method_id);
        // The int id is widened to long for the native call. Ids used in this class are 2
        // PushBack, 3 PushFront, 4 Delete, 6 GetStatus, 7 SetMax, 8 PausePreLoad, 9 ResumePreLoad,
        // 10 Login and 11 Logout.
        return native_InvokeNativeMethod(method_id, params);
    }

    // Converts Java params from MctoPlayerMovieParams to JSON string. Please
    // refer to native MctoPlayer MctoPlayerMovieParams w.r.t.
    // MctoPlayerMovieParams parameters details.
    private JSONStringer MakeMctoPlayerMovieParamsJson(MctoPlayerMovieParams params) {
        // Flattens the movie fields and the nested player_movie_setting bitstream and
        // audiotrack_lang fields into one flat object. Those nested objects must therefore be
        // non-null, or a NullPointerException escapes, since only JSONException is caught.
        JSONStringer trackinfo = new JSONStringer();
        try {
            trackinfo.object().key("type").value(params.type)
                    .key("tvid").value(params.tvid)
                    .key("vid").value(params.vid)
                    .key("cupid_vvid").value(params.cupid_vvid)
                    .key("start_time").value(params.start_time)
                    .key("filename").value(params.filename)
                    .key("is_charge").value(params.is_charge)
                    .key("is_video_offline").value(params.is_video_offline)
                    .key("vrs_param").value(params.vrs_param)
                    .key("vrs_vd_data").value(params.vrs_vd_data)
                    .key("extend_info").value(params.extend_info)
                    .key("bitstream").value(params.player_movie_setting.bitstream.bitstream)
                    .key("hdr_type").value(params.player_movie_setting.bitstream.hdr_type)
                    .key("bitstream_extend_info").value(params.player_movie_setting.bitstream.extend_info)
                    .key("lang").value(params.player_movie_setting.audiotrack_lang.lang)
                    .key("lang_type").value(params.player_movie_setting.audiotrack_lang.type)
                    .key("channel_type").value(params.player_movie_setting.audiotrack_lang.channel_type)
                    .key("lang_extend_info").value(params.player_movie_setting.audiotrack_lang.extend_info)
                    .key("subtitle_lang").value(params.player_movie_setting.subtitle_lang)
                    .endObject();
        } catch (JSONException e) {
            // On JSONException the trace is printed and the partly built stringer is still
            // returned to the caller.
            e.printStackTrace();
        }
        return trackinfo;
    }

    // Converts Java params from MctoPlayerUserInfo to JSON ojbect. Please
    // refer to MctoPlayerUserInfo in native MctoPlayer w.r.t. details.
    private JSONStringer MakeMctoPlayerUserInfoJson(MctoPlayerUserInfo info) {
        // Builds a flat object of the five user fields, with the same failure handling as the
        // movie helper.
        JSONStringer trackinfo = new JSONStringer();
        try {
            trackinfo.object().key("user_type").value(info.user_type)
                    .key("passport_cookie").value(info.passport_cookie)
                    .key("passport_id").value(info.passport_id)
                    .key("user_mail").value(info.user_mail)
                    .key("extend_info").value(info.extend_info)
                    .endObject();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trackinfo;
    }

    /**
     * Sends the movie as method 4.
     */
    @Override
    public synchronized void Delete(MctoPlayerMovieParams moviedata)
            throws ProgramsManagerInvalidException {

        JSONStringer json_object = new JSONStringer();
        try {
            JSONStringer json_movie_info = MakeMctoPlayerMovieParamsJson(moviedata);
            String movieinfo_str = json_movie_info.toString();
            // The movie JSON is embedded as a string value, not a nested object, so native code
            // receives escaped text. For example:
            // {"movie_params":"{\"type\":...}","instance_addr":123}.
            String json_function_param_str = json_object.object()
                    .key("movie_params").value(movieinfo_str)
                    .key("instance_addr").value(program_manager_instance)
                    .endObject().toString();

            if (!json_function_param_str.isEmpty()) {
                InvokeMethod(4, json_function_param_str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized String GetStatus() throws ProgramsManagerInvalidException {
        JSONStringer json_object = new JSONStringer();
        // Stays "" when building the parameters throws. Otherwise it holds whatever native method
        // 6 returns.
        String ret = "";
        try {
            String json_function_param_str = json_object.object()
                    .key("instance_addr").value(program_manager_instance)
                    .endObject().toString();

            ret = InvokeMethod(6, json_function_param_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public synchronized void Login(MctoPlayerUserInfo userinfo)
            throws ProgramsManagerInvalidException {
        // A null user makes Login a no-op, and no native call is made.
        if (userinfo == null) {
            return;
        }

        JSONStringer json_object = new JSONStringer();
        try {
            JSONStringer json_userinfo = MakeMctoPlayerUserInfoJson(userinfo);
            String userinfo_str = json_userinfo.toString();
            // As with movies, the user object travels as an escaped string under user_info.
            String json_function_param_str = json_object.object()
                    .key("user_info").value(userinfo_str)
                    .key("instance_addr").value(program_manager_instance)
                    .endObject().toString();

            if (!json_function_param_str.isEmpty()) {
                InvokeMethod(10, json_function_param_str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void Logout() throws ProgramsManagerInvalidException {
        JSONStringer json_object = new JSONStringer();
        try {
            String json_function_param_str = json_object.object()
                    .key("instance_addr").value(program_manager_instance)
                    .endObject().toString();

            InvokeMethod(11, json_function_param_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the instance address as method 8. ResumePreLoad uses method 9 with the same
     * payload shape.
     */
    @Override
    public synchronized void PausePreLoad() throws ProgramsManagerInvalidException {
        JSONStringer json_object = new JSONStringer();
        try {
            String json_function_param_str = json_object.object()
                    .key("instance_addr").value(program_manager_instance)
                    .endObject().toString();

            InvokeMethod(8, json_function_param_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * PushBack and PushFront share the same payload and differ only in method id, 2 versus 3.
     */
    @Override
    public synchronized void PushBack(MctoPlayerMovieParams moviedata)
            throws ProgramsManagerInvalidException {

        JSONStringer json_object = new JSONStringer();
        try {
            JSONStringer json_movie_info = MakeMctoPlayerMovieParamsJson(moviedata);
            String movieinfo_str = json_movie_info.toString();
            String json_function_param_str = json_object.object()
                    .key("movie_params").value(movieinfo_str)
                    .key("instance_addr").value(program_manager_instance)
                    .endObject().toString();

            if (!json_function_param_str.isEmpty()) {
                InvokeMethod(2, json_function_param_str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void PushFront(MctoPlayerMovieParams moviedata)
            throws ProgramsManagerInvalidException {

        JSONStringer json_object = new JSONStringer();
        try {
            JSONStringer json_movie_info = MakeMctoPlayerMovieParamsJson(moviedata);
            String movieinfo_str = json_movie_info.toString();
            String json_function_param_str = json_object.object()
                    .key("movie_params").value(movieinfo_str)
                    .key("instance_addr").value(program_manager_instance)
                    .endObject().toString();

            if (!json_function_param_str.isEmpty()) {
                InvokeMethod(3, json_function_param_str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void ResumePreLoad() throws ProgramsManagerInvalidException {
        JSONStringer json_object = new JSONStringer();
        try {
            String json_function_param_str = json_object.object()
                    .key("instance_addr").value(program_manager_instance)
                    .endObject().toString();

            InvokeMethod(9, json_function_param_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void SetMax(int value) throws ProgramsManagerInvalidException {
        JSONStringer json_object = new JSONStringer();
        try {

            // Carries the integer under "value" next to the instance address, for method 7.
            String json_function_param_str = json_object.object()
                    .key("instance_addr").value(program_manager_instance)
                    .key("value").value(value)
                    .endObject().toString();

            InvokeMethod(7, json_function_param_str);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
