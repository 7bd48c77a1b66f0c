/*
 * Holds the filter and paging values for a family-list query: the same filter fields as the
 * add/update request, with area in place of county, no familyUuid, and two int paging fields.
 * genToken in BaseReq reads them by reflection and signs every non-null one, by field name, in
 * sorted order. Being Serializable while BaseReq is not means only this class's fields survive
 * serialization; after deserialization, BaseReq's constructor runs again, so token is null, major
 * is "1.1", platform is 0 and multipartFiles is null.
 */
package com.dravania.shequcsip.phone.jsonbean.req.family;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

import java.io.Serializable;

/**
 * @description：查询家庭信息 请求参数
 */
public class GetFamilyListReq extends BaseReq implements Serializable {

    /**
     * A String, so it is signed only when set; null leaves userId out of the signature.
     */
    private String userId;
    private String communityId;
    /**
     * An int is never null, so it is always signed, as pageNum=0 when it is left unset.
     */
    private int pageNum;
    /**
     * Sorts ahead of pageNum in the signature because C comes before N, so pageCount=10&pageNum=1&
     * is the order used.
     */
    private int pageCount;
    /**
     * Like the other String filters, code is omitted from the signature while null, so an empty
     * filter simply has no pair.
     */
    private String code;
    private String family_register_type;//家庭登记类型
    private String house_holder_name;//户主姓名
    private String house_holder_num;//户主的身份证号码
    private String address;//地址
    private String grid_code;//网格编码
    private String house_number;//楼牌号
    private String city;//市
    /**
     * Signed as area=...; the add/update request calls the matching field county, so a value
     * copied across must change name.
     */
    private String area;//区
    private String street;//街道
    private String village;//村委会
    private String end_area;//尾区
    /**
     * The if_ filters are plain strings; the exact text is sent and signed, so different encodings
     * of the same flag give different signatures.
     */
    private String if_exceed_bear_family;//是否超生家庭
    private String special_care_type;//特别关注对象类型
    private String if_disabled_family;//是否残疾家庭
    private String if_subsistence_family;//是否最低生活家庭
    private String if_fiveguarantees;//是否五保户
    private String difficulty_family_type;//困难家庭类型
    private String if_single_parent;//是否单亲家庭
    private String if_only_child_family;//是否独生子女家庭
    private String if_lone_old_man;//是否孤老人家庭
    private String if_sw_old_man;//是否失位老人家庭
    private String if_kc_old_man;//是否空巢老人家庭
    private String overseas_relations_type;//侨外关系类型
    private String religion_type;//宗教信仰类型
    private String income_type;//收入类型
    /**
     * The counts are held as strings, so they stay null and unsigned until they are set, unlike
     * the int paging fields.
     */
    private String son_num;//儿子数量
    private String daughter_num;//女儿数量

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * No range check is made; a zero or negative value is stored, sent and signed as given.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * No check ties this to pageNum; each value is set on its own and both are always signed.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFamily_register_type() {
        return family_register_type;
    }

    public void setFamily_register_type(String family_register_type) {
        this.family_register_type = family_register_type;
    }

    public String getHouse_holder_name() {
        return house_holder_name;
    }

    public void setHouse_holder_name(String house_holder_name) {
        this.house_holder_name = house_holder_name;
    }

    public String getHouse_holder_num() {
        return house_holder_num;
    }

    public void setHouse_holder_num(String house_holder_num) {
        this.house_holder_num = house_holder_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGrid_code() {
        return grid_code;
    }

    public void setGrid_code(String grid_code) {
        this.grid_code = grid_code;
    }

    public String getHouse_number() {
        return house_number;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    /**
     * Only the name differs from county in the add/update request; the value is stored as given.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getEnd_area() {
        return end_area;
    }

    public void setEnd_area(String end_area) {
        this.end_area = end_area;
    }

    public String getIf_exceed_bear_family() {
        return if_exceed_bear_family;
    }

    public void setIf_exceed_bear_family(String if_exceed_bear_family) {
        this.if_exceed_bear_family = if_exceed_bear_family;
    }

    public String getSpecial_care_type() {
        return special_care_type;
    }

    public void setSpecial_care_type(String special_care_type) {
        this.special_care_type = special_care_type;
    }

    public String getIf_disabled_family() {
        return if_disabled_family;
    }

    public void setIf_disabled_family(String if_disabled_family) {
        this.if_disabled_family = if_disabled_family;
    }

    public String getIf_subsistence_family() {
        return if_subsistence_family;
    }

    public void setIf_subsistence_family(String if_subsistence_family) {
        this.if_subsistence_family = if_subsistence_family;
    }

    public String getIf_fiveguarantees() {
        return if_fiveguarantees;
    }

    public void setIf_fiveguarantees(String if_fiveguarantees) {
        this.if_fiveguarantees = if_fiveguarantees;
    }

    public String getDifficulty_family_type() {
        return difficulty_family_type;
    }

    public void setDifficulty_family_type(String difficulty_family_type) {
        this.difficulty_family_type = difficulty_family_type;
    }

    public String getIf_single_parent() {
        return if_single_parent;
    }

    /**
     * An empty string is kept and signed as if_single_parent=, while null drops the pair entirely.
     */
    public void setIf_single_parent(String if_single_parent) {
        this.if_single_parent = if_single_parent;
    }

    public String getIf_only_child_family() {
        return if_only_child_family;
    }

    public void setIf_only_child_family(String if_only_child_family) {
        this.if_only_child_family = if_only_child_family;
    }

    public String getIf_lone_old_man() {
        return if_lone_old_man;
    }

    public void setIf_lone_old_man(String if_lone_old_man) {
        this.if_lone_old_man = if_lone_old_man;
    }

    public String getIf_sw_old_man() {
        return if_sw_old_man;
    }

    public void setIf_sw_old_man(String if_sw_old_man) {
        this.if_sw_old_man = if_sw_old_man;
    }

    public String getIf_kc_old_man() {
        return if_kc_old_man;
    }

    public void setIf_kc_old_man(String if_kc_old_man) {
        this.if_kc_old_man = if_kc_old_man;
    }

    public String getOverseas_relations_type() {
        return overseas_relations_type;
    }

    public void setOverseas_relations_type(String overseas_relations_type) {
        this.overseas_relations_type = overseas_relations_type;
    }

    public String getReligion_type() {
        return religion_type;
    }

    public void setReligion_type(String religion_type) {
        this.religion_type = religion_type;
    }

    public String getIncome_type() {
        return income_type;
    }

    public void setIncome_type(String income_type) {
        this.income_type = income_type;
    }

    public String getSon_num() {
        return son_num;
    }

    public void setSon_num(String son_num) {
        this.son_num = son_num;
    }

    public String getDaughter_num() {
        return daughter_num;
    }

    public void setDaughter_num(String daughter_num) {
        // Set every filter before genToken runs, because the signature reflects only the values
        // present when it is computed.
        this.daughter_num = daughter_num;
    }
}
