/*
 * Event list reply. Each row carries the id, title, time and status text needed to show it in a
 * list.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.event;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;

import java.util.ArrayList;

/**
 * 事件列表 返回
 */
public class GetEventListResp extends BaseResp {

    private ArrayList<GetEventListRespData> data;

    public ArrayList<GetEventListRespData> getData() {
        return data;
    }

    /** 事件条目，eventstatus：0 办理中，1 已办理 */
    public static class GetEventListRespData {
        private String eventid;
        private String eventtitle;
        private String eventtime;
        /**
         * Held as a String, so the status must be compared with equals against text, not as an
         * int.
         */
        private String eventstatus;

        public String getEventid() {
            return eventid;
        }

        public String getEventtitle() {
            return eventtitle;
        }

        public String getEventtime() {
            return eventtime;
        }

        public String getEventstatus() {
            return eventstatus;
        }
    }
}
