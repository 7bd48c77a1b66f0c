/*
 * Contact list reply whose entries also implement Parcelable, so one contact can be put in an
 * Intent or Bundle and rebuilt on the other side. Gson-style reflection fills an entry from JSON.
 * writeToParcel flattens the eight strings, and CREATOR rebuilds an entry through the private
 * Parcel constructor.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 通讯录列表 返回
 */
public class GetContactsListResp extends BaseResp {

    private ArrayList<GetContactsListRespData> data;

    public ArrayList<GetContactsListRespData> getData() {
        return data;
    }

    /** 联系人 */
    public static class GetContactsListRespData implements Parcelable {
        private String contactid;
        private String contactname;
        private String contactphone1;
        private String contactphone2;
        private String contactqq;
        private String contactmail;
        private String contactaddress;
        private String memo;

        public String getContactid() {
            return contactid;
        }

        public String getContactname() {
            return contactname;
        }

        public String getContactphone1() {
            return contactphone1;
        }

        public String getContactphone2() {
            return contactphone2;
        }

        public String getContactqq() {
            return contactqq;
        }

        public String getContactmail() {
            return contactmail;
        }

        public String getContactaddress() {
            return contactaddress;
        }

        public String getMemo() {
            return memo;
        }

        /**
         * Explicit no-argument constructor. Java drops the default constructor once the Parcel
         * constructor is declared, so this keeps plain construction available.
         */
        public GetContactsListRespData() {
        }

        /**
         * Reads must follow exactly the order of the writes in writeToParcel, because a Parcel has
         * no field names. Swapping two lines would put, for example, the phone number into the
         * name.
         */
        private GetContactsListRespData(Parcel in) {
            contactid = in.readString();
            contactname = in.readString();
            contactphone1 = in.readString();
            contactphone2 = in.readString();
            contactqq = in.readString();
            contactmail = in.readString();
            contactaddress = in.readString();
            memo = in.readString();
        }

        @Override
        public int describeContents() {
            // Zero declares that the flattened form holds no file descriptors; only strings are
            // written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each writeString accepts null, and the matching readString returns null, so absent
            // JSON fields survive the round trip.
            dest.writeString(contactid);
            dest.writeString(contactname);
            dest.writeString(contactphone1);
            dest.writeString(contactphone2);
            dest.writeString(contactqq);
            dest.writeString(contactmail);
            dest.writeString(contactaddress);
            dest.writeString(memo);
        }

        /**
         * Android finds this object by reflection under the exact name CREATOR. It must stay
         * public static final, or unparceling fails at runtime.
         */
        public static final Parcelable.Creator<GetContactsListRespData> CREATOR = new Parcelable.Creator<GetContactsListRespData>() {
            @Override
            public GetContactsListRespData createFromParcel(Parcel in) {
                return new GetContactsListRespData(in);
            }

            @Override
            public GetContactsListRespData[] newArray(int size) {
                // Returns an array of the requested length with every slot null; the framework
                // fills the slots.
                return new GetContactsListRespData[size];
            }
        };
    }
}
