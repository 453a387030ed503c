/*
 * Carries the title, URL and default-title flag used to open the payment web page, passed between
 * components as a Parcelable intent extra. writeToParcel and the Parcel constructor must handle
 * the same three values in the same order, or the fields come back shifted.
 */
package com.velreren.financesdk.forpay.webview;

import android.os.Parcel;
import android.os.Parcelable;

public class PayWebConfiguration implements Parcelable {

    public String title = "";
    public String url = "";
    public boolean showDefaultTitle;

    public PayWebConfiguration(String title, String url, boolean showTitle) {
        this.title = title;
        this.url = url;
        this.showDefaultTitle = showTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        // The boolean travels as an int, 1 for true and 0 for false. The reader treats only 1 as
        // true.
        dest.writeInt(showDefaultTitle ? 1 : 0);
    }

    public static final Creator<PayWebConfiguration> CREATOR = new Creator<PayWebConfiguration>() {
        @Override
        public PayWebConfiguration createFromParcel(Parcel source) {
            return new PayWebConfiguration(source);
        }

        @Override
        public PayWebConfiguration[] newArray(int size) {
            return new PayWebConfiguration[size];
        }
    };

    public PayWebConfiguration(Parcel source) {
        title = source.readString();
        url = source.readString();
        showDefaultTitle = (source.readInt() == 1) ? true : false;
    }

    public static class Builder {
        private String title = "";
        private String url = "";
        /**
         * The Builder has no setter for this flag, so every configuration it builds asks for the
         * default title.
         */
        private boolean showDefaultTitle = true;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public PayWebConfiguration build() {
            return new PayWebConfiguration(title, url, showDefaultTitle);
        }
    }
}
