/*
 * Carries traffic and carrier-entry settings between modules as a Parcelable message tagged with
 * an action code. The int constructor prefixes the action with module bits unless it already has
 * some; the Parcel constructor and writeToParcel move every field through a Parcel, first the base
 * class part, then the fields in one fixed order. Most settings are strings with no validation,
 * and the public iValue, lValue, sValue and mBundle fields are generic slots that travel with
 * them.
 */
package org.velreren.video.module.traffic.exbean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class TrafficExBean extends ModuleBean implements Parcelable {
    private String player_description_ab_test = "";
    private String player_description_ab_test_traditional = "";
    private String switch_promition_is_valid = "";
    private String switch_promotion_img_url = "";
    private String switch_promotion_text_url = "";
    /**
     * Entry flags default to the string "-1" rather than null or empty, so a bean that was never
     * set still reads as a concrete value.
     */
    private String unicom_order_entry = "-1";
    private String unicom_data_entry = "-1";
    private String ctcc_order_entry = "-1";
    private String cmcc_package_entry = "-1";
    private String extra = "";
    /**
     * Stored as text; nothing here parses it or checks its range.
     */
    private String cmcc_left_api_request_interval = "3";
    public int iValue1;
    public int iValue2;
    public long lValue;
    public String sValue1;
    public String sValue2;
    /**
     * May be null; Parcel.writeBundle and readBundle carry a null bundle through as null.
     */
    public Bundle mBundle;
    private boolean isDownloading;
    /**
     * No range is enforced, so any int, negatives included, round-trips unchanged.
     */
    private int leftPercent;

    /**
     * Example: action 7 has none of the top ten bits set, so mAction becomes 0x04000000 | 7; an
     * action already carrying module bits is stored as given.
     */
    public TrafficExBean(int action) {
        if(checkHasModule(action)) {
            this.mAction = action;
        } else {
            this.mAction = 0x04000000 | action;
        }

    }


    public String getCmcc_left_api_request_interval() {
        return this.cmcc_left_api_request_interval;
    }

    public String getCmcc_package_entry() {
        return this.cmcc_package_entry;
    }

    public String getCtcc_order_entry() {
        return this.ctcc_order_entry;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getLeftPercent() {
        return this.leftPercent;
    }

    public String getPlayer_description_ab_test() {
        return this.player_description_ab_test;
    }

    public String getPlayer_description_ab_test_traditional() {
        return this.player_description_ab_test_traditional;
    }

    public String getSwitch_promition_is_valid() {
        return this.switch_promition_is_valid;
    }

    public String getSwitch_promotion_img_url() {
        return this.switch_promotion_img_url;
    }

    public String getSwitch_promotion_text_url() {
        return this.switch_promotion_text_url;
    }

    public String getUnicom_data_entry() {
        return this.unicom_data_entry;
    }

    public String getUnicom_order_entry() {
        return this.unicom_order_entry;
    }

    public boolean isDownloading() {
        return this.isDownloading;
    }

    /**
     * Setters accept any value, including null, which replaces the default and is then written to
     * the Parcel as a null string.
     */
    public void setCmcc_left_api_request_interval(String cmcc_left_api_request_interval) {
        this.cmcc_left_api_request_interval = cmcc_left_api_request_interval;
    }

    public void setCmcc_package_entry(String cmcc_package_entry) {
        this.cmcc_package_entry = cmcc_package_entry;
    }

    public void setCtcc_order_entry(String ctccOrderEntry) {
        this.ctcc_order_entry = ctccOrderEntry;
    }

    public void setDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLeftPercent(int leftPercent) {
        this.leftPercent = leftPercent;
    }

    public void setPlayer_description_ab_test(String player_description_ab_test) {
        this.player_description_ab_test = player_description_ab_test;
    }

    public void setPlayer_description_ab_test_traditional(String player_description_ab_test_traditional) {
        this.player_description_ab_test_traditional = player_description_ab_test_traditional;
    }

    public void setSwitch_promition_is_valid(String switch_promition_is_valid) {
        this.switch_promition_is_valid = switch_promition_is_valid;
    }

    public void setSwitch_promotion_img_url(String switch_promotion_img_url) {
        this.switch_promotion_img_url = switch_promotion_img_url;
    }

    public void setSwitch_promotion_text_url(String switch_promotion_text_url) {
        this.switch_promotion_text_url = switch_promotion_text_url;
    }

    public void setUnicom_data_entry(String unicom_data_entry) {
        this.unicom_data_entry = unicom_data_entry;
    }

    public void setUnicom_order_entry(String unicom_order_entry) {
        this.unicom_order_entry = unicom_order_entry;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The base part goes first because the Parcel constructor calls super(in) before reading
        // these fields; both sides must keep exactly the same order and types, or every later read
        // is shifted.
        super.writeToParcel(dest, flag);
        dest.writeString(this.player_description_ab_test);
        dest.writeString(this.player_description_ab_test_traditional);
        dest.writeString(this.switch_promition_is_valid);
        dest.writeString(this.switch_promotion_img_url);
        dest.writeString(this.switch_promotion_text_url);
        dest.writeString(this.unicom_order_entry);
        dest.writeString(this.unicom_data_entry);
        dest.writeString(this.ctcc_order_entry);
        dest.writeString(this.cmcc_package_entry);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (this.isDownloading ? 1 : 0));
        dest.writeInt(this.leftPercent);
        dest.writeString(this.extra);
        dest.writeString(this.cmcc_left_api_request_interval);
        dest.writeBundle(this.mBundle);
        dest.writeInt(this.iValue1);
        dest.writeInt(this.iValue2);
        dest.writeString(this.sValue1);
        dest.writeString(this.sValue2);
        dest.writeLong(lValue);
    }

    /**
     * The platform calls this to rebuild beans from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Parcelable.Creator<TrafficExBean> CREATOR = new Parcelable.Creator<TrafficExBean>() {
        @Override
        public TrafficExBean createFromParcel(Parcel in) {
            return new TrafficExBean(in);
        }

        @Override
        public TrafficExBean[] newArray(int size) {
            return new TrafficExBean[size];
        }
    };

    /**
     * Reads back in the order writeToParcel wrote; a string written as null reads as null, so the
     * non-null defaults above do not survive it.
     */
    public TrafficExBean(Parcel in) {
        super(in);
        this.player_description_ab_test = in.readString();
        this.player_description_ab_test_traditional = in.readString();
        this.switch_promition_is_valid = in.readString();
        this.switch_promotion_img_url = in.readString();
        this.switch_promotion_text_url = in.readString();
        this.unicom_order_entry = in.readString();
        this.unicom_data_entry = in.readString();
        this.ctcc_order_entry = in.readString();
        this.cmcc_package_entry = in.readString();
        this.isDownloading = in.readByte() != 0;
        this.leftPercent = in.readInt();
        this.extra = in.readString();
        this.cmcc_left_api_request_interval = in.readString();
        this.mBundle = in.readBundle();
        iValue1 = in.readInt();
        iValue2 = in.readInt();
        sValue1 = in.readString();
        sValue2 = in.readString();
        lValue = in.readLong();
    }

    private boolean checkHasModule(int value) {
        // Keeps only the top ten bits; when the top bit is set the int is negative, the test
        // fails, and the constructor adds the module prefix.
        return (value & 0xffc00000) > 0;
    }
}
