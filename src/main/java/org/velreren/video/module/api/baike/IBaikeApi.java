package org.velreren.video.module.api.baike;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import java.util.List;

import org.velreren.annotation.module.v2.Method;
import org.velreren.annotation.module.v2.MethodType;
import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.icommunication.Callback;

/**
 * Baike module. Method ids run from 801 to 823, but ids 803, 804 and 808 are not declared here.
 * The showGallery overloads are told apart by their ids, 805 and 823, and by their last argument
 * types.
 */
@ModuleApi(id = 167772160, name = "baike")
@Keep
public interface IBaikeApi {
    /**
     * 通知显示百科UI，用于隐藏其它UI
     *
     * @param playerTabId 播放Tab页ID
     * @param data        附带数据bundle，可为null
     */
    @Method(id = 801, type = MethodType.SEND)
    void onShowBaikeUI(String playerTabId, Bundle data);

    /**
     * 视频初始化完成后调用，用于开始请求start封面等数据
     *
     * @return 返回的Callback用于接收请求成功、失败事件，回传11开头的错误码。如果Callback为null，则当前不生效
     */
    @Method(id = 802, type = MethodType.GET)
    Callback<String> onVideoInit(Callback<String> onError);

    /**
     * 横屏显示封面时调用
     *
     * @param onError 连接失败等错误时回调
     * @return onError返回的Callback，用于接收请求成功、失败事件，回传11开头的错误码
     */
    @Method(id = 815, type = MethodType.GET)
    Callback<String> onVideoRightPanelInit(Callback<String> onError);

    /**
     * 显示全屏图标
     *
     * @param galleryImgUrlList 所有图片地址列表
     * @param currentImgUrl     当前图片地址
     */
    @Method(id = 805, type = MethodType.SEND)
    void showGallery(List<String> galleryImgUrlList, String currentImgUrl, boolean isCover);

    /**
     * 隐藏所有百科UI
     */
    @Method(id = 806, type = MethodType.SEND)
    void hide(boolean isCurrentPlayer);

    /**
     * 隐藏和清空所有百科UI
     */
    @Method(id = 807, type = MethodType.SEND)
    void hideAll(boolean isCurrentPlayer);

    /**
     * 显示全屏播放页星人信息
     *
     * @param starId     星人ID
     * @param isFullScreen 是否是全屏分享
     */
    @Method(id = 809, type = MethodType.SEND)
    void showStarSecondPage(String starId, boolean isFullScreen);

    /**
     * 暂停播放器，只有当显示的星人信息是剧的角色的星人信息时，在视频变化时需要调用暂停播放器
     */
    @Method(id = 810, type = MethodType.SEND)
    void pauseVideo();

    /**
     * 显示非全屏播放页星人信息
     *
     * @param starId     星人ID
     * @param isFullScreen 是否是全屏分享
     */
    @Method(id = 811, type = MethodType.SEND)
    void showDetailSecondPage(String starId, boolean isFullScreen);

    /**
     * 获取百科二级页面
     *
     * @param type   0横屏播放页 1竖屏播放页
     * @param entity 二级详情数据JSON
     * @return 二级详情页面
     */
    @Method(id = 812, type = MethodType.GET)
    Fragment getBaikeFragment(int type, String entity);

    /**
     * 隐藏竖屏播放页二级页面，仅影响当前显示的Player页面
     *
     * @param allHide logo按钮是否也隐藏
     */
    @Method(id = 813, type = MethodType.SEND)
    void hideCurrentPanel(boolean allHide);

    /**
     * 百科二级面板可见性通知 （选集弹窗、设置、发弹幕等更高优先级的面板需要隐藏二级页）
     *
     * @param isShow 是否显示
     * @param name   tag name， 用于区分不同弹窗
     */
    @Method(id = 814, type = MethodType.SEND)
    void notifyShowPanel(String name, boolean isShow);

    /**
     * 获取新建分享Dialog
     *
     * @param activity        activity
     * @param qrUrl           qrUrl 右侧面板二维码
     * @param qrTitle         qrTitle 右侧面板标题
     * @param qrDesc          qrDesc 右侧面板描述
     * @param wsDesc          wsDesc 全屏分享描述
     * @param entityId        entityId
     * @param firstPageUrl    firstPageUrl 封面
     * @param firstPageHeight firstPageHeight
     * @return 分享弹窗
     */
    @Method(id = 816, type = MethodType.GET)
    Fragment getShareDialog(Context activity, String qrUrl, String qrTitle, String qrDesc, String wsDesc, String entityId, String firstPageUrl, String firstPageHeight);

    /**
     * 百科播放器界面，用于通知不支持百科的流程
     * @param isVisible true 可见，false不可见
     * @param playerTabId playerTabId
     */
    @Method(id = 817, type = MethodType.SEND)
    void notifyBaikePlayerVisibilityChanged(boolean isVisible, String playerTabId);

    /**
     * 创建话题
     *
     * @param activity activity
     * @param cmd      "" 新建话题， visit 访问讨论列表， id： 访问话题详情
     * @param callback 回调
     */
    @Method(id = 818, type = MethodType.SEND)
    void createTopic(Context activity, String cmd, IBaikeCreateTopicCallback callback);

    /**
     * 获取话题删贴回调
     */
    @Method(id = 819, type = MethodType.GET)
    IBaikeCreateTopicCallback getCreateTopicCallback();

    /**
     * 获取未发布数据
     *
     * @param qipuid 如果传null 获取全部
     * @return 数据列表
     */
    @Method(id = 820, type = MethodType.GET)
    List<String> getDraftFromDb(String qipuid);

    /**
     * 是否有失败的发贴记录
     *
     * @param qipuid qipuid
     * @return true 有
     */
    @Method(id = 821, type = MethodType.GET)
    boolean hasFailedPost(String qipuid);

    /**
     * 是否可以弹出
     */
    @Method(id = 822, type = MethodType.GET)
    boolean canPopup(Fragment currentTab);

    /**
     * 显示全屏图集
     *
     * @param gallery
     * @param currentImgUrl
     * @param eId
     */
    @Method(id = 823, type = MethodType.SEND)
    void showGallery(List<String> gallery, String currentImgUrl, String eId);
}
