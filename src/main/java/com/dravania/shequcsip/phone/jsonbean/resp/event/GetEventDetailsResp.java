/*
 * Detail reply for one event. Unlike the list replies, data is a single object, not a list. Fields
 * are filled by reflective JSON parsing, so names must match the JSON keys, and any missing key,
 * including pics, leaves the field null.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.event;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 事件详情 返回
 */
public class GetEventDetailsResp extends BaseResp {

    private GetEventDetailsRespData data;

    public GetEventDetailsRespData getData() {
        return data;
    }

    /** 事件详情 */
    public static class GetEventDetailsRespData {
        private String title;
        private String reporter;
        private String date;
        private String desc;
        /**
         * Kept as text, so compare it with equals rather than numerically.
         */
        private String eventstatus;
        private String processingcontent;
        private String processinguser;
        private String processingtime;
        /**
         * The pictures arrive as a list of wrapper objects, each holding one picurl, not as a list
         * of plain strings.
         */
        private ArrayList<GetEventPicData> pics;

        public String getTitle() {
            return title;
        }

        public String getReporter() {
            return reporter;
        }

        public String getDate() {
            return date;
        }

        public String getDesc() {
            return desc;
        }

        public String getEventstatus() {
            return eventstatus;
        }

        public String getProcessingcontent() {
            return processingcontent;
        }

        public String getProcessinguser() {
            return processinguser;
        }

        public String getProcessingtime() {
            return processingtime;
        }

        public ArrayList<GetEventPicData> getPics() {
            return pics;
        }
    }

    /** 事件图片 */
    public static class GetEventPicData {
        /**
         * The only field of each picture entry, read as a string.
         */
        private String picurl;

        public String getPicurl() {
            return picurl;
        }
    }
}
