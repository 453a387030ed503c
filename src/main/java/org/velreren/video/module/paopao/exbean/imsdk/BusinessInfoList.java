package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//消息列表类
public class BusinessInfoList<T> implements Parcelable{
    // 消息类型
    private String businessType;
    // 实际数据类的名称
    private String className;
    // 通信数据
    private List<T> mDataList;

    public String getBusinessType() {
        return businessType;
    }

    public String getClassName() {
        return className;
    }

    public List<T> getListData() {
        return mDataList;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setListData(List<T> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is type, class name, then list, and it must match the Parcel constructor
        // below.
        dest.writeString(businessType);
        dest.writeString(className);
        // Each element must be a type Parcel.writeList can write, such as a Parcelable, String or
        // boxed primitive.
        dest.writeList(mDataList);
    }

    public BusinessInfoList() {
    }

    public static final Parcelable.Creator<BusinessInfoList> CREATOR = new Parcelable.Creator<BusinessInfoList>() {
        @Override
        public BusinessInfoList createFromParcel(Parcel source) {
            return new BusinessInfoList(source);
        }

        @Override
        public BusinessInfoList[] newArray(int size) {
            return new BusinessInfoList[size];
        }
    };

    /**
     * 序列化用
     *
     * @param in
     */
    public BusinessInfoList(Parcel in) {
        this.businessType = in.readString();
        this.className = in.readString();
        try {
            // The list's class loader comes from the class named in className (or this class's
            // loader when no name was set), so that name must be written first and be loadable
            // here; if the class can't be found the exception is printed and the list stays null.
            ClassLoader loader = className == null
                    ? BusinessInfoList.class.getClassLoader()
                    : Class.forName(className).getClassLoader();
            this.mDataList = in.readArrayList(loader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
