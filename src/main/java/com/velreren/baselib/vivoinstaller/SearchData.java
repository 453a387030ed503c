/*
 * Parcelable search request carrying an origin id, a module id, a keyword and the needKeepStore
 * int. It is passed to IServiceInterface.search and written back into that call's reply.
 */
package com.velreren.baselib.vivoinstaller;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchData implements Parcelable {
    public static final Creator<SearchData> CREATOR;
    public int needKeepStore;
    public int originId;
    public String keyWord;
    public String moduleId;

    static {
        CREATOR = new Creator<SearchData>() {
            @Override
            public SearchData createFromParcel(Parcel in) {
                return new SearchData(in);
            }

            @Override
            public SearchData[] newArray(int size) {
                return new SearchData[size];
            }
        };
    }

    /**
     * Leaves both strings null and both ints 0 until the caller sets them.
     */
    public SearchData() {
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(" mOriginId ").append(this.originId);
        result.append(" mModuleId ").append(this.moduleId);
        result.append(" mKeyWord ").append(this.keyWord);
        result.append("mNeedKeepStore ").append(this.needKeepStore);
        return result.toString();
    }

    /**
     * The order (originId, moduleId, keyWord, needKeepStore) must match the constructor below;
     * flags is ignored.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.originId);
        out.writeString(this.moduleId);
        out.writeString(this.keyWord);
        out.writeInt(this.needKeepStore);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch would shift every
     * later value.
     */
    public SearchData(Parcel in) {
        this.originId = in.readInt();
        this.moduleId = in.readString();
        this.keyWord = in.readString();
        this.needKeepStore = in.readInt();
    }
}
