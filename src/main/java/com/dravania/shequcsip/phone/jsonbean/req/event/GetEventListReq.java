/*
 * Holds paging values and optional filters for an event list, and can be written to and rebuilt
 * from a Parcel, so it can be put in an Intent or Bundle. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order: two ints, then six strings.
 */
package com.dravania.shequcsip.phone.jsonbean.req.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 查询事件 请求参数
 */
public class GetEventListReq extends BaseReq implements Parcelable {

    private int pageCount;
    private int pageNum;
    private String communityId;
    private String userId;
    private String eventStatus;
    private String eventTime;
    private String eventTitle;
    private String reporter;

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    /**
     * Needed because declaring the private Parcel constructor removes the implicit no-argument
     * one.
     */
    public GetEventListReq() {
    }

    /**
     * Reads values back in writeToParcel's order. A request with pageCount 10 and pageNum 2 is
     * written as 10 then 2, and is read back into the same fields. Swapping two reads would
     * silently move values between fields.
     */
    private GetEventListReq(Parcel in) {
        pageCount = in.readInt();
        pageNum = in.readInt();
        communityId = in.readString();
        userId = in.readString();
        eventStatus = in.readString();
        eventTime = in.readString();
        eventTitle = in.readString();
        reporter = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the eight fields declared here are written; nothing is written for inherited state.
        // Null strings survive the round trip, because readString returns null for them.
        dest.writeInt(pageCount);
        dest.writeInt(pageNum);
        dest.writeString(communityId);
        dest.writeString(userId);
        dest.writeString(eventStatus);
        dest.writeString(eventTime);
        dest.writeString(eventTitle);
        dest.writeString(reporter);
    }

    public static final Parcelable.Creator<GetEventListReq> CREATOR = new Parcelable.Creator<GetEventListReq>() {
        @Override
        public GetEventListReq createFromParcel(Parcel in) {
            return new GetEventListReq(in);
        }

        @Override
        public GetEventListReq[] newArray(int size) {
            return new GetEventListReq[size];
        }
    };
}
