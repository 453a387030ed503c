/*
 * Holds the state of a popup for returning to a calling app: the text to show, the action URI to
 * launch, the source and package it belongs to, optional drawables and layout flags. Setters
 * ignore empty input, so a value once set survives later empty updates, and setContent is what
 * arms mShouldShow. goBackThirdParty turns mAction into an Intent limited to browsable targets
 * and, when known, to mPackageName, then launches it only if an activity resolves it. Only the
 * strings and the three boolean flags are parcelled; drawables, offsets and mShouldShow are not.
 */
package org.velreren.context.back;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.velreren.baselib.utils.display.ScreenUtils2;
import com.velreren.baselib.utils.display.ViewDensityUtils;
import com.velreren.baselib.utils.StringUtils;

import java.net.URISyntaxException;

import org.velreren.context.QyContext;

public class BackPopupInfo implements Parcelable{

    public boolean mShouldShow = false;
    public String mContent = "";
    public String mAction = "";//完整action
    public String mSourceId = "";
    public String mFsid = "";
    public String mPackageName = "";
    public Drawable mBackgroundDrawable = null;
    public Drawable mLogoDrawable = null;
    public int mOffsetX;
    /**
     * -9999 marks "not computed yet", and getOffsetY replaces it lazily; this field is not
     * parcelled.
     */
    private int mOffsetY = -9999;
    public String mLogoUrl = "";

    public boolean mShowClose = true;
    public boolean mShowSlideClose = true;
    public boolean mDisplayAll = false;

    /**
     * Keeps mSourceId, mFsid, mLogoUrl and the flags, but after close both shouldShow and
     * hasAction return false because content and action are empty.
     */
    public void close() {
        mShouldShow = false;
        mPackageName = "";
        mAction = "";
        mContent = "";
        mBackgroundDrawable = null;
        mLogoDrawable = null;
    }

    /**
     * Computed once on first read as 73dp plus the navigation bar height; for example, if
     * dpToPx(73) gives 219 and the bar is 126px, the offset is 345. A value set to -9999 is
     * recomputed.
     */
    public int getOffsetY() {
        if (mOffsetY == -9999) {
            mOffsetY = ViewDensityUtils.dpToPx(73.0F) + ScreenUtils2.getNavigationBarHeight(QyContext.getAppContext());
        }

        return mOffsetY;
    }

    /**
     * Returns true only when an activity resolved and startActivity was called; an empty action or
     * an unresolved intent returns false.
     */
    public boolean goBackThirdParty(final Context context) {

        if (!StringUtils.isEmpty(mAction)) {
            Intent intent;
            try {
                // android-app: URIs are accepted only from API 22; before that only intent: URIs
                // parse.
                int flag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) ? (Intent.URI_ANDROID_APP_SCHEME | Intent.URI_INTENT_SCHEME) : Intent.URI_INTENT_SCHEME;
                intent = Intent.parseUri(mAction, flag);
            } catch (URISyntaxException e) {
                // A URI that cannot be parsed falls back to a plain VIEW intent carrying the raw
                // action as its data.
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(mAction));
            }

            // With the category added and the component and selector cleared, resolution relies on
            // intent filters that accept browsable intents, not on any class the URI named.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }

            if (!TextUtils.isEmpty(mPackageName)) {
                intent.setPackage(mPackageName);
            }

            // setFlags replaces any flags parsed from the URI; NEW_TASK lets a non-Activity
            // context start the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolution first turns an unhandled intent into a false return instead of
            // an ActivityNotFoundException.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                context.startActivity(intent);
                return true;
            }
        }

        return false;
    }

    /**
     * Needs a non-empty action plus either a source id or a package name.
     */
    public boolean hasAction() {
        if ((!StringUtils.isEmpty(mSourceId)
                || !StringUtils.isEmpty(mPackageName))
                && !StringUtils.isEmpty(mAction)) {
            return true;
        }

        return false;
    }

    public void setAction(String action) {
        if (!StringUtils.isEmpty(action)) {
            mAction = action;
        }
    }

    public void setBackground(Drawable backgroundDrawable) {
        mBackgroundDrawable = backgroundDrawable;
    }

    /**
     * Only non-empty content arms the popup; shouldShow also checks the content again.
     */
    public void setContent(String content) {
        if (!StringUtils.isEmpty(content)) {
            mContent = content;
            mShouldShow = true;
        }
    }

    public void setFsid(String fsid) {
        mFsid = fsid;
    }

    public void setLogo(Drawable logoDrawable) {
        mLogoDrawable = logoDrawable;
    }

    public void setLogo(String logoUrl) {
        mLogoUrl = logoUrl;
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    /**
     * The package also fills in the source id when none is set yet: setPackage("a.b") first gives
     * mSourceId "a.b", and a later setSourceId("x") overwrites it.
     */
    public void setPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            mPackageName = packageName;
            if (TextUtils.isEmpty(mSourceId)) {
                mSourceId = packageName;
            }
        }
    }

    public void setSourceId(String sourceId) {
        if (!TextUtils.isEmpty(sourceId)) {
            mSourceId = sourceId;
        }
    }

    public boolean shouldShow() {
        return mShouldShow && !StringUtils.isEmpty(mContent);
    }

    @Override
    public String toString() {
        return "BackPopupInfo = "
                + "mShouldShow:" + mShouldShow
                + "; mAction:" + mAction
                + "; mContent:" + mContent
                + "; mSourceId: " + mSourceId
                + "; mPackageName: " + mPackageName
                + "; mShowClose: " + mShowClose
                + ": mShowSlideClose: " + mShowSlideClose
                + "; mDisplayAll: " + mDisplayAll;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor below.
        dest.writeString(mSourceId);
        dest.writeString(mFsid);
        dest.writeString(mPackageName);
        dest.writeString(mAction);
        dest.writeString(mContent);
        dest.writeString(mLogoUrl);
        dest.writeByte(mShowClose ? (byte) 1 : (byte) 0);
        dest.writeByte(mShowSlideClose ? (byte) 1 : (byte) 0);
        dest.writeByte(mDisplayAll ? (byte) 1 : (byte) 0);
    }

    public static final Creator<BackPopupInfo> CREATOR = new Creator<BackPopupInfo>() {
        @Override
        public BackPopupInfo createFromParcel(Parcel source) {
            return new BackPopupInfo(source);
        }

        @Override
        public BackPopupInfo[] newArray(int size) {
            return new BackPopupInfo[size];
        }
    };

    /**
     * Reads in write order. mShouldShow is not restored, so shouldShow returns false after
     * unparcelling even when content is present.
     */
    BackPopupInfo(Parcel in) {
        mSourceId = in.readString();
        mFsid = in.readString();
        mPackageName = in.readString();
        mAction = in.readString();
        mContent = in.readString();
        mLogoUrl = in.readString();
        mShowClose = in.readByte() > 0;
        mShowSlideClose = in.readByte() > 0;
        mDisplayAll = in.readByte() > 0;
    }

    public BackPopupInfo() {
    }
}
