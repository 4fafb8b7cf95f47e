/*
 * One saved address as plain data with read-only getters, passed between screens through a Parcel.
 * The Parcel constructor and writeToParcel must stay in step: each value is read back in the exact
 * order and type in which it was written.
 */
package com.valtavia.wxl.guanggaoguo.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved delivery address (address_list). Parcelable because the edit screen receives it as
 * the "info" extra. The region ids are kept as text, like the picker's AddressInfoPO ids.
 */
public class AddressInfo implements Parcelable {

    private int id;
    /**
     * String fields start as "" so an instance made by the no-arg constructor returns empty text
     * rather than null.
     */
    private String username = "";
    private String mobile = "";
    private String address = "";
    private String xx_address = "";
    private String province = "";
    private String city = "";
    private String county = "";
    private String province_id = "";
    private String city_id = "";
    private String county_id = "";
    /**
     * 1 is the default address, 2 is not.
     */
    private int is_default;

    public AddressInfo() {
    }

    /**
     * Reads an int, ten strings, then an int, mirroring writeToParcel; a field added or moved in
     * only one of the two shifts every later value, e.g. city would receive county's text.
     */
    protected AddressInfo(Parcel in) {
        id = in.readInt();
        username = in.readString();
        mobile = in.readString();
        address = in.readString();
        xx_address = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        province_id = in.readString();
        city_id = in.readString();
        county_id = in.readString();
        is_default = in.readInt();
    }

    /**
     * A string field that is null when written comes back null after the round trip, so the ""
     * defaults do not survive it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeString(xx_address);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(province_id);
        dest.writeString(city_id);
        dest.writeString(county_id);
        dest.writeInt(is_default);
    }

    /**
     * No file descriptors are written, so no content flags apply.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static field; the framework uses it to rebuild the "info" extra
     * through the Parcel constructor.
     */
    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel in) {
            return new AddressInfo(in);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getXx_address() {
        return xx_address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCounty_id() {
        return county_id;
    }

    public int getIs_default() {
        return is_default;
    }
}
