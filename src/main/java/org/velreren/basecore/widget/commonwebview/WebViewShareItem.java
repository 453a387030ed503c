package org.velreren.basecore.widget.commonwebview;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * What a web page shares: title, description, link, picture and share type, and the listener the
 * share result goes back to (the page's JS bridge). The web view fills one from the page when the
 * page gives none, and hands it to the host's share pop-up.
 */
public class WebViewShareItem {
    private String title;
    private String desc;
    private String link;
    private String imgUrl;
    private int shareType;
    private ShareBean.IonShareResultListener ionShareResultListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public ShareBean.IonShareResultListener getIonShareResultListener() {
        return ionShareResultListener;
    }

    public void setIonShareResultListener(ShareBean.IonShareResultListener listener) {
        this.ionShareResultListener = listener;
    }
}
