/*
 * Holds one resident's full record for an add or update, tied to the user and community ids and to
 * a family through family_uuid. Every field is a String filled by a setter that stores its
 * argument as given, with no trimming, parsing or validation, and any field never set stays null.
 * There are no getters, so outside code can read these values only through reflection, which sees
 * the field names exactly as written; renaming a field changes what such a reader sees.
 */
package com.dravania.shequcsip.phone.jsonbean.req.person;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

/**
 * 新增、修改居民 请求参数
 */
public class AddOrUpdatePersonReq extends BaseReq {

    private String userId;
    private String communityId;
    /**
     * family_uuid appears here but not in the person list request, which has paging ints in its
     * place.
     */
    private String family_uuid;
    private String name;
    /**
     * The id number is kept as text, so leading zeros and letters are preserved, and no length or
     * character check is made.
     */
    private String idnumber;
    private String gender;
    /**
     * birthday is a String, not a date type, and whatever text the caller passes is carried
     * unchanged; any format rule has to be met by the caller, because nothing here checks it.
     */
    private String birthday;
    private String relationship_to_householder;
    private String contact_num;
    /**
     * height is text as well, so a value of 170 is stored as the string "170", and no unit or
     * range is applied.
     */
    private String height;
    private String blood_type;
    private String health_condition;
    private String education_degree;
    private String country;
    private String nationality;
    private String accounts_nature;
    private String domicile_type;
    private String domicile_place;
    /**
     * Fields starting with if_, and ifvillagemanager and ifgridmanager, are also Strings rather
     * than booleans, so they accept any text, and an unset one is null rather than false.
     */
    private String if_migration;
    private String flow_reasons;
    /**
     * flowtime, immigration_date, start_work_date and retirement_date are plain strings too, and
     * no ordering between these dates is checked.
     */
    private String flowtime;
    private String if_resident;
    private String cancel_reasons;
    private String if_immigration;
    private String immigration_date;
    private String employment_status;
    private String work_unit;
    private String start_work_date;
    private String job_intension;
    private String voluntary_type;
    private String if_retirement;
    private String retirement_date;
    private String underemployed_reason;
    private String military_service;
    private String arm_name;
    private String endowment_insurance_type;
    private String medical_insurance_type;
    /**
     * social_security_num is kept as text like the id number and contact_num, so no digit count is
     * enforced.
     */
    private String social_security_num;
    private String politics_status;
    private String ifvillagemanager;
    private String ifgridmanager;
    private String religion_type;
    private String religion_manager;
    private String if_disabled_person;
    /**
     * disabled_leavel keeps its spelling; a serializer that reads field names would use it as
     * written, so changing the spelling here would change that key.
     */
    private String disabled_type;
    private String disabled_leavel;
    private String if_sw_old_man;
    private String if_kc_old_man;
    private String if_sn_old_man;
    private String if_leftover_children;
    private String if_deal_foreign;
    private String if_problem_teenager;
    private String if_drug_related_person;
    private String if_force_person;
    private String if_concern_borderland;
    private String if_severe_mental_illness;
    private String if_community_correction;
    private String if_llsf_person;
    private String if_xmsf_person;
    private String if_custody_person;
    /**
     * if_upder_control_person also keeps its spelling for the same reason; it is the last field,
     * and the setters below follow the declaration order.
     */
    private String if_upder_control_person;

    /**
     * Every setter below is a plain assignment. Calling one twice keeps only the last value, and
     * passing null returns the field to its unset state.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    /**
     * The setter name mirrors the snake_case field, as do the setters for the other such fields.
     */
    public void setFamily_uuid(String family_uuid) {
        this.family_uuid = family_uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Nothing is normalised on store, so " 123 " keeps its spaces.
     */
    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRelationship_to_householder(String relationship_to_householder) {
        this.relationship_to_householder = relationship_to_householder;
    }

    public void setContact_num(String contact_num) {
        this.contact_num = contact_num;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public void setHealth_condition(String health_condition) {
        this.health_condition = health_condition;
    }

    public void setEducation_degree(String education_degree) {
        this.education_degree = education_degree;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setAccounts_nature(String accounts_nature) {
        this.accounts_nature = accounts_nature;
    }

    public void setDomicile_type(String domicile_type) {
        this.domicile_type = domicile_type;
    }

    public void setDomicile_place(String domicile_place) {
        this.domicile_place = domicile_place;
    }

    /**
     * Each field is set on its own: setting flow_reasons or flowtime neither requires nor changes
     * if_migration, and the reverse is also true.
     */
    public void setIf_migration(String if_migration) {
        this.if_migration = if_migration;
    }

    public void setFlow_reasons(String flow_reasons) {
        this.flow_reasons = flow_reasons;
    }

    public void setFlowtime(String flowtime) {
        this.flowtime = flowtime;
    }

    public void setIf_resident(String if_resident) {
        this.if_resident = if_resident;
    }

    public void setCancel_reasons(String cancel_reasons) {
        this.cancel_reasons = cancel_reasons;
    }

    public void setIf_immigration(String if_immigration) {
        this.if_immigration = if_immigration;
    }

    public void setImmigration_date(String immigration_date) {
        this.immigration_date = immigration_date;
    }

    public void setEmployment_status(String employment_status) {
        this.employment_status = employment_status;
    }

    public void setWork_unit(String work_unit) {
        this.work_unit = work_unit;
    }

    public void setStart_work_date(String start_work_date) {
        this.start_work_date = start_work_date;
    }

    public void setJob_intension(String job_intension) {
        this.job_intension = job_intension;
    }

    public void setVoluntary_type(String voluntary_type) {
        this.voluntary_type = voluntary_type;
    }

    /**
     * if_retirement and retirement_date are likewise independent, and either can be set without
     * the other.
     */
    public void setIf_retirement(String if_retirement) {
        this.if_retirement = if_retirement;
    }

    public void setRetirement_date(String retirement_date) {
        this.retirement_date = retirement_date;
    }

    public void setUnderemployed_reason(String underemployed_reason) {
        this.underemployed_reason = underemployed_reason;
    }

    public void setMilitary_service(String military_service) {
        this.military_service = military_service;
    }

    public void setArm_name(String arm_name) {
        this.arm_name = arm_name;
    }

    public void setEndowment_insurance_type(String endowment_insurance_type) {
        this.endowment_insurance_type = endowment_insurance_type;
    }

    public void setMedical_insurance_type(String medical_insurance_type) {
        this.medical_insurance_type = medical_insurance_type;
    }

    public void setSocial_security_num(String social_security_num) {
        this.social_security_num = social_security_num;
    }

    public void setPolitics_status(String politics_status) {
        this.politics_status = politics_status;
    }

    public void setIfvillagemanager(String ifvillagemanager) {
        this.ifvillagemanager = ifvillagemanager;
    }

    public void setIfgridmanager(String ifgridmanager) {
        this.ifgridmanager = ifgridmanager;
    }

    public void setReligion_type(String religion_type) {
        this.religion_type = religion_type;
    }

    public void setReligion_manager(String religion_manager) {
        this.religion_manager = religion_manager;
    }

    /**
     * if_disabled_person, disabled_type and disabled_leavel are stored separately, and nothing
     * here keeps them consistent.
     */
    public void setIf_disabled_person(String if_disabled_person) {
        this.if_disabled_person = if_disabled_person;
    }

    public void setDisabled_type(String disabled_type) {
        this.disabled_type = disabled_type;
    }

    public void setDisabled_leavel(String disabled_leavel) {
        this.disabled_leavel = disabled_leavel;
    }

    public void setIf_sw_old_man(String if_sw_old_man) {
        this.if_sw_old_man = if_sw_old_man;
    }

    public void setIf_kc_old_man(String if_kc_old_man) {
        this.if_kc_old_man = if_kc_old_man;
    }

    public void setIf_sn_old_man(String if_sn_old_man) {
        this.if_sn_old_man = if_sn_old_man;
    }

    public void setIf_leftover_children(String if_leftover_children) {
        this.if_leftover_children = if_leftover_children;
    }

    public void setIf_deal_foreign(String if_deal_foreign) {
        this.if_deal_foreign = if_deal_foreign;
    }

    public void setIf_problem_teenager(String if_problem_teenager) {
        this.if_problem_teenager = if_problem_teenager;
    }

    public void setIf_drug_related_person(String if_drug_related_person) {
        this.if_drug_related_person = if_drug_related_person;
    }

    public void setIf_force_person(String if_force_person) {
        this.if_force_person = if_force_person;
    }

    public void setIf_concern_borderland(String if_concern_borderland) {
        this.if_concern_borderland = if_concern_borderland;
    }

    public void setIf_severe_mental_illness(String if_severe_mental_illness) {
        this.if_severe_mental_illness = if_severe_mental_illness;
    }

    public void setIf_community_correction(String if_community_correction) {
        this.if_community_correction = if_community_correction;
    }

    public void setIf_llsf_person(String if_llsf_person) {
        this.if_llsf_person = if_llsf_person;
    }

    public void setIf_xmsf_person(String if_xmsf_person) {
        this.if_xmsf_person = if_xmsf_person;
    }

    public void setIf_custody_person(String if_custody_person) {
        this.if_custody_person = if_custody_person;
    }

    /**
     * This is the last setter. A new field needs both the field and a setter, because nothing else
     * in the class fills fields.
     */
    public void setIf_upder_control_person(String if_upder_control_person) {
        this.if_upder_control_person = if_upder_control_person;
    }
}
