/*
 * Declares the contract of a device-casting service. It first defines constants for an update
 * broadcast, protocol codes and two sets of auth-token status codes. Its methods find devices and
 * connect to them by UUID, send remote-control and DLNA playback commands, push videos, read
 * device and playback state, and manage logs, debugging and uploads. Many of these methods take an
 * IQimoResultListener alongside their other arguments.
 */
package org.teldetix.video.qimo;

import android.app.Activity;
import android.support.annotation.Keep;

import hessian.Qimo;

import java.util.List;

import org.teldetix.video.qimo.businessdata.AuthTokenData;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.businessdata.QimoVideoListItem;
import org.teldetix.video.qimo.listener.IQimoResultListener;

@Keep
public interface IQimoService {


    /**
     * An intent action and its extra keys are fixed strings, and a sender and a receiver must
     * match them exactly.
     */
    String DEV_UPDATED_ACTION = "org.velreren.video.QIMO_UPDATED";
    String DEV_UPDATED_EXTRA_KEY = "type";
    String DEV_UPDATED_EXTRA_NETWORK_KEY = "good";

    /**
     * Three distinct codes from 1 to 3 share the DEV_UPDATED_EXTRA_VALUE prefix, so a new kind of
     * update needs a value outside these.
     */
    int  DEV_UPDATED_EXTRA_VALUE_DEVICES = 1;
    int  DEV_UPDATED_EXTRA_VALUE_VIDEO = 2;
    int  DEV_UPDATED_EXTRA_VALUE_NETWORKSTATUS = 3;

    String KPG_RECEIVED_ACTION = "org.velreren.video.KPG";

    String PLUGIN_EXBEAN_DATA_KEY = "data";
    String PLUGIN_EXBEAN_PACKAGE_KEY = "package";
    String PLUGIN_EXBEAN_RESULT_KEY = "result";

    /**
     * PROTOCOL_NULL is -1, which keeps it apart from the two protocol codes 0 and 1.
     */
    int PROTOCOL_NULL = -1;
    int PROTOCOL_QIMO = 0;
    int PROTOCOL_DLNA = 1;

    String QIMO_CONFIG_FILENAME = "QimoConfig";
    String QIMO_CONFIG_KEY_QIYIID = "QimoConfig_QiyiID";

    /**
     * Four status codes, running from -2 to 1, form one set.
     */
    int QIMO_DLNA_AUTH_TOKEN_UNKNOWN = -2;
    int QIMO_DLNA_AUTH_TOKEN_FAILED = -1;
    int QIMO_DLNA_AUTH_TOKEN_SUCCESS = 0;
    int QIMO_DLNA_AUTH_TOKEN_CLEAR_SUCCESS = 1;

    /**
     * This second set reuses -1 and 0 under different names than the set above, so an int alone
     * does not tell which set it came from. Keep each value together with its set.
     */
    int QIMO_DLNA_NOCAN_AUTH_TOKEN = -1;
    int QIMO_DLNA_CAN_AUTH_TOKEN = 0;
    int QIMO_DLNA_HAVE_AUTH_TOKEN = 1;


    /**
    获取qimo服务所提供的接口版本号。
    */
    public int pluginVersion();

    //控制播放器
    public void actionVolume(boolean up);    //音量调节
    /**
     * actionVolume only steps up or down, while this method takes an absolute level and a
     * listener.
     */
    public void setVolume(int volume, IQimoResultListener listener);
    public void actionFly(float distanceX,float distanceY);
    public void actionScroll(float  distanceX, float  distanceY);
    public void actionClick();
    public void actionLongPress() ;
    public void goBack();
    public void callMenu();
    public void shouldShowSmallWindow(final String tvid,final IQimoResultListener listener);
    public void sleep(Activity act);
    public void wakeup(Activity act);

    public void search();
    public void actionShowHomeScreen();

    /**
     * DLNA 接口
     */
    boolean dlnaGetVolume(IQimoResultListener listener);
    /**
     * Each DLNA call here returns a boolean straight away and also takes a listener.
     */
    boolean dlnaSetVolume(int volume, IQimoResultListener listener);
    boolean dlnaGetState(IQimoResultListener listener);
    boolean dlnaGetPosition(IQimoResultListener listener);
    /**
     * dlnaPushUrl and dlnaPlayMedia both take a url, a title and an int type, but only dlnaPushUrl
     * also takes an id and a creator.
     */
    boolean dlnaPushUrl(String url, String title, String id, String creator, int type, IQimoResultListener listener);
    boolean dlnaPlayMedia(String url, String title, int type, IQimoResultListener listener);


    /**
     * 调节播放器的zoom级别
     */
    public boolean zoomIn();
    public boolean zoomOut();

    //DLNA直接设置
    public  boolean dlnaPlay(IQimoResultListener listener);
    public  boolean dlnaPause(IQimoResultListener listener);
    public  boolean dlnaStop(IQimoResultListener listener);
    public  boolean dlnaSeek(int seekTime,IQimoResultListener listener);


    /**
     * 获取设备列表
     */
    public List<QimoDevicesDesc> getDeviceList();
    public List<QimoDevicesDesc> getDeviceListByCategory(int category);

    //按UUID连接设备
    public boolean connectByUUID(String uuid, IQimoResultListener listener);
    public void disconnect();

    /**
     * 获取当前正在连接设备
     */
    QimoDevicesDesc getConnectedDevice();
    /**
     * Returns only the UUID string, the same kind of key that connectByUUID takes.
     */
    String getConnectedDeviceUUID();
    /**
     * 当前是否已经连接设备
     */
    public boolean hasConnectedDevice();

    /**
     *  设备类型判断
     */
    public boolean isTVApp(int type);
    public boolean isBox(int type);
    public void stopPlayingForNewTV();

    //获取正在连接设备，正在播放的视频信息
    QimoVideoDesc getVideoOfDevices();

    //切换分辨率
    public void changeResolution(String resolution, IQimoResultListener listener);

    //扬声器或耳机
    public boolean canEarphone();

    /**
     * 当前是否可以调节播放速率
     */
    boolean canPlaySpeed();
    /**
     * Speed is chosen by an int index, not by a speed value, and changeAudioTrack below works the
     * same way.
     */
    public void changePlaySpeed(int index, IQimoResultListener listener);

    /**
     * 播放音轨选择
     */
    public void changeAudioTrack(int index, IQimoResultListener listener);

    //设置弹幕开关
    public boolean setDanmaku(boolean flag, IQimoResultListener listener);

    /**
     * 耳机模式控制
     */
    public void earphoneRequestFocus();
    public void earphoneStart(IQimoResultListener listener);
    public void earphoneStop(IQimoResultListener listener);
    public void earphoneSync();

    /**
     * 拖动进度
     */
    public void actionSeek(float distanceX,boolean needSeek);
    public void seekingBackward();
    public void seekingForward();
    public void seekingFinish();
    public void syncSeeking(int progress); //同步 seek-bar 的位置

    /**
     * 设备类型判断
     */
    public boolean isDongle(int type);
    public boolean isTV(int type);
    public boolean isDLNADevice(int type);
    /**
     * The other type checks here take an int type, but this one takes a device UUID string.
     */
    public boolean isYunosDevice(String deviceUUID);
    /**
     * Sends a whole list of QimoVideoListItem with a single listener.
     */
    public void pushVideoList(List<QimoVideoListItem> qimovideoList,IQimoResultListener listener);
    /**
     *  查询QimoPushId
     */

    public String getQimoPushId();

    //获取当前投屏设备协议
    public int getCastProtocol();

    void setPushSource(String apk);

    public boolean pushLocalVideo(Qimo qimo, String title, String localPath, String videoSource, int category, IQimoResultListener listener);

    /**
     * 删除Lelink云设备
     * @param uuids 设备UUID列表
     */
    public boolean deleteLelinkCloudDevices(List<String> uuids);

    /**
     * 设备版本判断
     */
    public boolean isOldDevice(int deviceDeviceVersion);
    /**
     * isOldDevice and isNewDevice take the same int version, and nothing in these declarations
     * forces them to be exact opposites.
     */
    public boolean isNewDevice(int deviceDeviceVersion);
    /***
     * 停止投屏调试
     */
    public void closeQimoDebug();

    /**
     * 开始投屏调试
     */
    public void startQimoDebug();

    /**
     * 查询OffLIne指令解析Detail
     */

    public void queryOfflineDetail(IQimoResultListener listener);
    /*跳头跳尾设置*/
    public void skipQuery_V2(IQimoResultListener listener);
    public void skipBeginingEnding_V2(boolean isOn, IQimoResultListener listener);
    /**
     * The _V2 skip calls around it take a listener, but this setter takes none.
     */
    public void setSkipHeadTailEnable(boolean flag);
    /*精准seek到某一秒*/
    public void seekAccurate_V2(int second, IQimoResultListener listener);
    public boolean push_V2(Qimo qimo, IQimoResultListener listener);
    public void rename_V2(final String name, IQimoResultListener listener);
    void getPosition_V2(IQimoResultListener listener);

    /**
     * Has fifteen parameters, including eight String parameters in a row from videoTvId to
     * videoSource. Swapping two of them still compiles, so match the order carefully.
     */
    public boolean push(final String videoPath,final String videoName,final long videoDuration,
                        final int downloadType, final String videoTvId,final String videoAlbumId,
						final String videoVid,final String videoCid,final String pageUrl,
						final String pushId,final String videoUserId, final String videoSource,
                        final int videoDefinitionNo,final long progress, final IQimoResultListener listener);

    /**
     * 清除投屏log文件夹中的log文件
     */
    void clearQimoLog();
    void clearCmd4Player();

    /*投屏授权token*/
    public AuthTokenData checkCurrentAuthToken(String uuid);
    /**
     * checkCurrentAuthToken takes only the UUID, while getAuthToken also takes a needRetry flag.
     * Both return AuthTokenData.
     */
    public AuthTokenData getAuthToken(String uuid, final boolean needRetry);

    /**
     * Yunos APK上传
     */
    void uploadApkToYunos(String apkPath, String displayName, IQimoResultListener i);
    /**
     * Takes the same three arguments as uploadApkToYunos.
     */
    void cancelUploadApkToYunos(String apkPath, String displayName, IQimoResultListener i);
    float getYunosApkUploadPercent();
}
