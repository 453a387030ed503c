package com.iqiyi.webcontainer.interactive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web container screen shows: the page to load, the title bar's texts, colours and style,
 * and the plugin/panel pair (registered under an alias) that builds the screen. Subclasses add the
 * page behaviour; they write this part of the Parcel first through super.
 */
public class QYWebContainerConf implements Parcelable {

    /** Alias under which the default title bar plugin and panel are registered. */
    public static final String DEFAULT_BRIDGER_CLASS_NAME = "QYWebWndClassImpleAll";

    /** The title text stays as set and is not replaced by the page's own title. */
    public boolean fullScreen = false;

    /** The URL the container loads. */
    public String subtitle;

    /** The title bar's text. */
    public String title;

    /** Text of the title bar's back button. */
    public String leftText;

    /** Text of the title bar's right button. */
    public String rightText;

    /** Alias of the plugin and panel that build the screen (see the registries). */
    public String shareText = DEFAULT_BRIDGER_CLASS_NAME;

    /** Class name of a plugin to use when no plugin is registered under the alias. */
    public String iconUrl;

    /** Title bar style. */
    public int layoutMode;

    /** Title bar background colour, 0 for the default. */
    public int navBackgroundColor;

    /** Colour of the back button's text, 0 for the default. */
    public int finishNormalColor;

    /** Colour of the title text, 0 for the default. */
    public int titleColor;

    /** Colour of the close button, 0 for the default. */
    public int closeNormalColor;

    public QYWebContainerConf() {
    }

    protected QYWebContainerConf(Parcel in) {
        this.fullScreen = in.readInt() == 1;
        this.subtitle = in.readString();
        this.title = in.readString();
        this.leftText = in.readString();
        this.rightText = in.readString();
        this.shareText = in.readString();
        this.iconUrl = in.readString();
        this.layoutMode = in.readInt();
        this.navBackgroundColor = in.readInt();
        this.finishNormalColor = in.readInt();
        this.titleColor = in.readInt();
        this.closeNormalColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeString(subtitle);
        dest.writeString(title);
        dest.writeString(leftText);
        dest.writeString(rightText);
        dest.writeString(shareText);
        dest.writeString(iconUrl);
        dest.writeInt(layoutMode);
        dest.writeInt(navBackgroundColor);
        dest.writeInt(finishNormalColor);
        dest.writeInt(titleColor);
        dest.writeInt(closeNormalColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QYWebContainerConf> CREATOR = new Parcelable.Creator<QYWebContainerConf>() {
        @Override
        public QYWebContainerConf createFromParcel(Parcel source) {
            return new QYWebContainerConf(source);
        }

        @Override
        public QYWebContainerConf[] newArray(int size) {
            return new QYWebContainerConf[size];
        }
    };
}
