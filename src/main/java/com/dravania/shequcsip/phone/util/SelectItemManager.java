/*
 * Supplies option lists keyed by a list code, serving them from SharedPreferences when a cached
 * copy exists and from SystemService otherwise. The singleton needs init first, which opens the
 * PreferenceStore and creates the service. cacheSelectItems fetches a list, puts a "-1" "请选择"
 * entry at its head, and saves it as JSON under the code. loadSelectItems later parses that JSON
 * and hands it straight to the callback. SPECIAL_CARE_TYPE_LIST_2 and RELIGION_LIST_2 hold the
 * same strings as SPECIAL_CARE_TYPE_LIST and RELIGION_LIST, so they share cache entries.
 */
package com.dravania.shequcsip.phone.util;

import android.content.Context;
import android.text.TextUtils;

import com.dravania.shequcsip.phone.jsonbean.req.system.GetSelectItemReq;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;

import java.util.ArrayList;

import app.api.SystemService;
import net.ResponseCallback;

/**
 * 查询类别
 */
public class SelectItemManager {
    /**
     * 产权类型
     */
    public static final String PROPERTY_RIGHT_LIST = "property_right_list";
    /**
     * 房屋性质
     */
    public static final String HOUSE_NATURE_LIST = "house_nature_list";
    /**
     * 房屋类型
     */
    public static final String HOUSE_TYPE_LIST = "house_type_list";
    /**
     * 结构类型
     */
    public static final String STRUCTURE_TYPE_LIST = "structure_type_list";
    /**
     * 信教情况
     */
    public static final String RELIGION_LIST = "religion_list";
    /**
     * 残疾人类型
     */
    public static final String DISABLED_TYPE_LIST = "disabled_type_list";
    /**
     * 困难户类型
     */
    public static final String DIFFICULTY_FAMILY_TYPE_LIST = "difficulty_family_type_list";
    /**
     * 特殊情况
     */
    public static final String SPECIAL_CARE_TYPE_LIST = "special_care_type_list";
    /**
     * 港澳台侨联系
     */
    public static final String OVERSEAS_RELATIONS_TYPE_LIST = "overseas_relations_type_list";
    /**
     * 收入情况
     */
    public static final String INCOME_TYPE_LIST = "income_type_list";
    /**
     * 与户主关系
     */
    public static final String RELATIONSHIP_TO_HOUSEHOLDER_LIST = "relationship_to_householder_list";
    /**
     * 健康情况
     */
    public static final String HEALTH_CONDITION_LIST = "health_condition_list";
    /**
     * 教育程度
     */
    public static final String EDUCATION_DEGREE_LIST = "education_degree_list";
    /**
     * 户籍性质
     */
    public static final String DOMICILE_TYPE_LIST = "domicile_type_list";
    /**
     * 流动原因
     */
    public static final String FLOW_REASONS_LIST = "flow_reasons_list";
    /**
     * 撤户原因
     */
    public static final String CANCEL_REASONS_LIST = "cancel_reasons_list";
    /**
     * 就业状态
     */
    public static final String EMPLOYMENT_STATUS_LIST = "employment_status_list";
    /**
     * 求职意向
     */
    public static final String JOB_INTENSION_LIST = "job_intension_list";
    /**
     * 志愿者类型
     */
    public static final String VOLUNTARY_TYPE_LIST = "voluntary_type_list";
    /**
     * 无业原因
     */
    public static final String UNDEREMPLOYED_REASON_LIST = "underemployed_reason_list";
    /**
     * 特殊情况
     */
    public static final String SPECIAL_CARE_TYPE_LIST_2 = "special_care_type_list";
    /**
     * 养老保险类型
     */
    public static final String ENDOWMENT_INSURANCE_TYPE_LIST = "endowment_insurance_type_list";
    /**
     * 医疗保险类型
     */
    public static final String MEDICAL_INSURANCE_TYPE_LIST = "medical_insurance_type_list";
    /**
     * 党派代码
     */
    public static final String POLITICS_STATUS_LIST = "politics_status_list";
    /**
     * 信教状态
     */
    public static final String RELIGION_LIST_2 = "religion_list";
    /**
     * 国籍
     */
    public static final String GUOJI_LIST = "guoji_list";
    /**
     * 国籍
     */
    public static final String NATIONALITY_LIST = "nationality_list";

    /**
     * Created when the class loads, but its fields stay null until init, so init must run before
     * loadSelectItems or cacheSelectItems.
     */
    private static final SelectItemManager INSTANCE = new SelectItemManager();
    private PreferenceStore preferences;
    private SystemService requestSender;
    private Context context;

    private SelectItemManager(){}


    public void init(Context context) {
        this.context = context;
        this.preferences = PreferenceStore.getInstance(context, AppConstants.PREFS_FILE_NAME);
        requestSender = new SystemService();
    }


    public static synchronized SelectItemManager getInstance(){
        return INSTANCE;
    }

    /**
     * Reads the cached JSON for code first. When it parses, the callback gets the result
     * synchronously and no request is sent. Unparsable JSON is removed and the method falls
     * through to a network load. An exception thrown inside callback.onSuccess is caught by the
     * same block, so it also removes the entry and sends the request. Within this class, only
     * cacheSelectItems writes these entries.
     */
    public void loadSelectItems(String code, ResponseCallback<GetSelectItemResp> callback){
        com.google.gson.Gson jsonParser = new com.google.gson.Gson();
        String itemsErrorJsonString = preferences.getString(code, "");
        if(!TextUtils.isEmpty(itemsErrorJsonString)){
            try{
                GetSelectItemResp getSelectItemResp = jsonParser.fromJson(new String(itemsErrorJsonString), GetSelectItemResp.class);
                if(callback != null){
                    callback.onSuccess(getSelectItemResp);
                }
                return;
            }catch(Exception e){
                preferences.remove(code);
            }
        }

        // The request key and the code passed alongside it are the same list code.
        GetSelectItemReq req = new GetSelectItemReq();
        req.setKey(code);
        requestSender.loadSelectItems(context, code, req, callback);
    }

    public void cacheSelectItems(String code){
        com.google.gson.Gson jsonParser = new com.google.gson.Gson();

        GetSelectItemReq req = new GetSelectItemReq();
        req.setKey(code);
        // Uses the service's returning fetch, so the list is in hand here before it is stored. A
        // null response or null data list leaves any earlier cached copy as it was.
        GetSelectItemResp resp = requestSender.fetchSelectItems(context, code, req);

        if(resp != null && resp.getData() != null){

            GetSelectItemResp.GetSelectItemRespData data = new GetSelectItemResp.GetSelectItemRespData();
            data.setId("-1");
            data.setName("请选择");
            // The placeholder goes at index 0 so a spinner built from the cached list starts on
            // "请选择" with id "-1". Each call inserts it into the list just fetched, so a stored
            // copy holds it once.
            resp.getData().add(0,data);
            String jsonString = jsonParser.toJson(resp);
            preferences.saveString(code, jsonString);
        }
    }

    /**
     * The code parameter holds an id. The method returns the name of the first entry with that id,
     * or the id itself when resp, its data or a match is missing. For example, with an entry of id
     * "2" and name "A", an input of "2" gives "A" and "5" gives "5".
     */
    public String getNameById(GetSelectItemResp resp, String code){
        if(resp != null){
            ArrayList<GetSelectItemResp.GetSelectItemRespData> datas = resp.getData();
            if(datas != null){
                for(GetSelectItemResp.GetSelectItemRespData data : datas){
                    if(data.getId() != null && data.getId().equals(code)){
                        code = data.getName();
                        break;
                    }
                }
            }
        }

        return code;
    }
}
