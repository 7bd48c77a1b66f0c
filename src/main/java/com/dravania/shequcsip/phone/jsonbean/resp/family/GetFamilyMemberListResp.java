/*
 * Family member list reply. The identity number and phone number are kept raw, and callers choose
 * masking per call through a boolean, so the same object can feed both a masked list and a full
 * detail view.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.family;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

import java.util.ArrayList;

/**
 * 家庭成员列表 返回
 */
public class GetFamilyMemberListResp extends BaseResp {

    private ArrayList<GetFamilyMemberListRespData> data;

    public ArrayList<GetFamilyMemberListRespData> getData() {
        return data;
    }

    /** 家庭成员，userId 为居民id */
    public static class GetFamilyMemberListRespData {
        private String name;
        private String gender;
        /**
         * The underscore names match the JSON keys exactly, which reflective parsing needs.
         */
        private String relationship_to_householder;
        private String idnumber;
        private String contact_num;
        private String userId;

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getRelationship_to_householder() {
            return relationship_to_householder;
        }

        /** showFull 为 false 时返回脱敏后的值 */
        public String getIdnumber(boolean showFull) {
            // If showFull is true, the stored value comes back unchanged. Otherwise it is passed
            // to DataMaskUtils.maskIdCard, so the masked format is decided there and not here.
            return showFull ? idnumber : DataMaskUtils.maskIdCard(idnumber);
        }

        /** showFull 为 false 时返回脱敏后的值 */
        public String getContact_num(boolean showFull) {
            // Same choice for the phone number, delegating to DataMaskUtils.maskPhone when
            // showFull is false.
            return showFull ? contact_num : DataMaskUtils.maskPhone(contact_num);
        }

        public String getUserId() {
            return userId;
        }
    }
}
