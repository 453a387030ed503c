/*
 * Record of a component package that can travel by Java serialization or by Parcel. It holds the
 * package name, version, file path, native library path, activity names and the components it
 * depends on.
 */
package com.iqiyi.dynamic.component.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Component implements Serializable, Parcelable {

    private static final long serialVersionUID = 4040286040938936484L;
    public String pkgName;
    public String version;
    public String filePath;
    public String nativeLibraryPath;
    public List<String> activities = new ArrayList<>();
    /**
     * getDependencies returns this list itself rather than a copy, so callers can change it.
     */
    private List<Component> dependencies = new ArrayList<>();

    public Component() {
    }

    public void addDependency(Component component) {
        dependencies.add(component);
    }

    public List<Component> getDependencies() {
        return dependencies;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only pkgName, version and filePath go into a Parcel, written in the order the Parcel
        // constructor reads them back. After a Parcel round trip nativeLibraryPath is null and
        // both lists are empty. Java serialization writes all of these fields.
        dest.writeString(this.pkgName);
        dest.writeString(this.version);
        dest.writeString(this.filePath);
    }

    public static final Creator<Component> CREATOR = new Creator<Component>() {
        @Override
        public Component createFromParcel(Parcel p) {
            return new Component(p);
        }

        @Override
        public Component[] newArray(int i) {
            return new Component[i];
        }
    };

    Component(Parcel p) {
        this.pkgName = p.readString();
        this.version = p.readString();
        this.filePath = p.readString();
    }
}
