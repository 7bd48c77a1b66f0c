/*
 * Resident list reply with the same masking pattern as the family list. Raw values stay in the
 * fields, and each getter takes a boolean that picks the raw value or the DataMaskUtils result.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.person;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

import java.util.ArrayList;

/**
 * 居民列表 返回
 */
public class GetPersonListResp extends BaseResp {

    private ArrayList<GetPersonListRespData> data;

    public ArrayList<GetPersonListRespData> getData() {
        return data;
    }

    /** 居民条目，userId 为居民id */
    public static class GetPersonListRespData {
        private String name;
        private String gender;
        private String idnumber;
        private String contact_num;
        private String userId;

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        /** showFull 为 false 时返回脱敏后的值 */
        public String getIdnumber(boolean showFull) {
            // showFull true returns idnumber untouched. false hands it to maskIdCard.
            return showFull ? idnumber : DataMaskUtils.maskIdCard(idnumber);
        }

        /** showFull 为 false 时返回脱敏后的值 */
        public String getContact_num(boolean showFull) {
            // showFull true returns contact_num untouched. false hands it to maskPhone.
            return showFull ? contact_num : DataMaskUtils.maskPhone(contact_num);
        }

        public String getUserId() {
            return userId;
        }
    }
}
