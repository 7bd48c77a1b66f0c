/*
 * Carries the reply for one resident's full record: data holds a single GetPersonDetailsRespData
 * covering household link, identity, registration, migration, special-group flags, employment,
 * health, insurance, religion and local-role fields, every one a String passed through unchanged.
 * Only idnumber and contact_num are read through boolean-taking getters, which return the value
 * raw or masked by DataMaskUtils: maskIdCard for the first, maskPhone for the second. Everything
 * else has plain getters and setters with no checks. Accessors follow a different order from the
 * fields, starting with the religion pair, so a field's accessors are found by name rather than by
 * position.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.person;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

import java.io.Serializable;

public class GetPersonDetailsResp extends BaseResp {
	/**
	 * Null until setData runs; getData returns the same record object, so edits made through it
	 * change this response.
	 */
	private GetPersonDetailsRespData data;

	public GetPersonDetailsRespData getData() {
		return data;
	}

	public void setData(GetPersonDetailsRespData data) {
		this.data = data;
	}

	/**
	 * Like GetHouseDetailsRespData, this record is Serializable, so the edit form can keep it in
	 * its arguments. Every getter and setter name copies its field name exactly, underscores
	 * and spelling included, so renaming a field without its accessors breaks the property pairing
	 * that bean tools rely on.
	 */
	public static class GetPersonDetailsRespData implements Serializable {
		/**
		 * Keeping this at 1L lets records written earlier still be read after fields are added.
		 * Changing it makes Java deserialization of older instances fail with
		 * InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * The family list record calls its uuid familyUuid, so code that copies between the two
		 * types maps the names by hand.
		 */
		private String family_uuid;
		private String code;
		private String name;
		/**
		 * contact_num and idnumber have no no-arg getter, so JavaBeans introspection treats both
		 * as write-only, and every read in this class goes through the masking getters.
		 */
		private String contact_num;
		private String idnumber;
		private String gender;
		/**
		 * Dates such as birthday, marriage_date, flowtime, immigration_date, retirement_date and
		 * start_work_date stay Strings in whatever format the reply uses. Nothing here parses or
		 * validates them, so age or date comparisons must parse first and cope with empty text.
		 */
		private String birthday;
		private String relationship_to_householder;
		private String country;
		private String nationality;
		private String accounts_nature;
		private String domicile_type;
		private String domicile_place;
		/**
		 * certificate_type describes certificate_num, but the two are set separately. Unlike
		 * idnumber, certificate_num comes back unmasked from its plain getter.
		 */
		private String certificate_type;
		private String certificate_num;
		private String marital_status;
		private String marriage_date;
		/**
		 * The if_* fields are Strings, not booleans, each stored on its own. Dependent fields such
		 * as flowtime, flow_reasons, cancel_reasons or immigration_date are neither cleared nor
		 * checked against their flag.
		 */
		private String if_migration; // 是否外出
		private String flowtime; // 流入时间
		private String flow_reasons; // 外出原因
		private String if_resident; // 是否居住
		private String cancel_reasons; // 未居住原因
		private String if_immigration; // 是否移民
		private String immigration_date; // 移民日期
		private String military_service; // 兵役情况
		private String arm_name; // 兵种
		/**
		 * The level and type fields are kept whatever if_disabled_person holds; nothing here ties
		 * them to the flag.
		 */
		private String if_disabled_person; // 是否残疾人
		private String disabled_leavel; // 残疾等级
		private String disabled_type; // 残疾类型
		/**
		 * if_sw_old_man, if_concern_borderland and if_llsf_person have no label comment; their
		 * getter and setter names copy the field names exactly.
		 */
		private String if_sw_old_man;
		private String if_kc_old_man; // 是否空巢老人
		private String if_sn_old_man; // 是否失能老人
		private String if_leftover_children; // 是否留守儿童
		private String if_deal_foreign; // 是否涉外人员
		private String if_problem_teenager; // 是否问题青少年
		private String if_drug_related_person; // 是否吸毒人员
		private String if_force_person; // 是否强制戒毒人员
		private String if_concern_borderland;
		private String if_severe_mental_illness; // 是否严重精神障碍人
		private String if_community_correction; // 是否社区矫正人员
		private String if_llsf_person;
		private String if_xmsf_person; // 是否刑满释放人员
		private String if_custody_person; // 是否被监护人
		private String if_upder_control_person; // 是否重点管控对象
		/**
		 * work_unit and underemployed_reason are both kept whatever employment_status holds, so a
		 * reader has to pick which one to show from the status.
		 */
		private String employment_status;
		private String work_unit;
		private String underemployed_reason; // 未就业原因
		private String job_intension; // 求职意向
		private String voluntary_type;
		/**
		 * height is a String, so its unit and range depend on the reply; blood_type and
		 * health_condition likewise pass through unchecked.
		 */
		private String height;
		private String blood_type;
		private String health_condition;
		private String if_retirement;
		private String retirement_date;
		private String start_work_date;
		private String education_degree;
		private String politics_status;
		private String endowment_insurance_type;
		private String medical_insurance_type;
		/**
		 * social_security_num has a plain getter with no masking, unlike idnumber and contact_num.
		 */
		private String social_security_num;
		private String religion_type;
		private String religion_manager;
		private String ifvillagemanager;		//是否是村小组长
		private String ifgridmanager;		//是否是网格员
		
		/**
		 * The religion accessors come first although their fields sit near the end; bean tools
		 * match accessors by name, so this order has no effect on them.
		 */
		public String getReligion_type() {
			return religion_type;
		}

		public void setReligion_type(String religion_type) {
			this.religion_type = religion_type;
		}

		public String getReligion_manager() {
			return religion_manager;
		}

		public void setReligion_manager(String religion_manager) {
			this.religion_manager = religion_manager;
		}

		public String getFamily_uuid() {
			return family_uuid;
		}

		public void setFamily_uuid(String family_uuid) {
			this.family_uuid = family_uuid;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * showFull true returns idnumber as stored; false returns
		 * DataMaskUtils.maskIdCard(idnumber). The field is left unchanged, so a false call
		 * followed by a true call still gives the full number, while a caller that keeps only the
		 * masked result loses the original.
		 */
		public String getIdnumber(boolean showFull) {
			return showFull ? idnumber : DataMaskUtils.maskIdCard(idnumber);
		}

		public void setIdnumber(String idnumber) {
			this.idnumber = idnumber;
		}

		/**
		 * Same pattern as getIdnumber but with the phone-number mask. showFull is a primitive
		 * boolean, so a caller must decide on every read and cannot pass null.
		 */
		public String getContact_num(boolean showFull) {
			return showFull ? contact_num : DataMaskUtils.maskPhone(contact_num);
		}

		public void setContact_num(String contact_num) {
			this.contact_num = contact_num;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getRelationship_to_householder() {
			return relationship_to_householder;
		}

		public void setRelationship_to_householder(String relationship_to_householder) {
			this.relationship_to_householder = relationship_to_householder;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getNationality() {
			return nationality;
		}

		public void setNationality(String nationality) {
			this.nationality = nationality;
		}

		public String getAccounts_nature() {
			return accounts_nature;
		}

		public void setAccounts_nature(String accounts_nature) {
			this.accounts_nature = accounts_nature;
		}

		public String getDomicile_type() {
			return domicile_type;
		}

		public void setDomicile_type(String domicile_type) {
			this.domicile_type = domicile_type;
		}

		public String getDomicile_place() {
			return domicile_place;
		}

		public void setDomicile_place(String domicile_place) {
			this.domicile_place = domicile_place;
		}

		public String getCertificate_type() {
			return certificate_type;
		}

		public void setCertificate_type(String certificate_type) {
			this.certificate_type = certificate_type;
		}

		public String getCertificate_num() {
			return certificate_num;
		}

		public void setCertificate_num(String certificate_num) {
			this.certificate_num = certificate_num;
		}

		public String getMarital_status() {
			return marital_status;
		}

		public void setMarital_status(String marital_status) {
			this.marital_status = marital_status;
		}

		public String getMarriage_date() {
			return marriage_date;
		}

		public void setMarriage_date(String marriage_date) {
			this.marriage_date = marriage_date;
		}

		public String getIf_migration() {
			return if_migration;
		}

		public void setIf_migration(String if_migration) {
			this.if_migration = if_migration;
		}

		public String getFlowtime() {
			return flowtime;
		}

		public void setFlowtime(String flowtime) {
			this.flowtime = flowtime;
		}

		public String getFlow_reasons() {
			return flow_reasons;
		}

		public void setFlow_reasons(String flow_reasons) {
			this.flow_reasons = flow_reasons;
		}

		public String getIf_resident() {
			return if_resident;
		}

		public void setIf_resident(String if_resident) {
			this.if_resident = if_resident;
		}

		public String getCancel_reasons() {
			return cancel_reasons;
		}

		public void setCancel_reasons(String cancel_reasons) {
			this.cancel_reasons = cancel_reasons;
		}

		public String getIf_immigration() {
			return if_immigration;
		}

		public void setIf_immigration(String if_immigration) {
			this.if_immigration = if_immigration;
		}

		public String getImmigration_date() {
			return immigration_date;
		}

		public void setImmigration_date(String immigration_date) {
			this.immigration_date = immigration_date;
		}

		public String getMilitary_service() {
			return military_service;
		}

		public void setMilitary_service(String military_service) {
			this.military_service = military_service;
		}

		public String getArm_name() {
			return arm_name;
		}

		public void setArm_name(String arm_name) {
			this.arm_name = arm_name;
		}

		public String getIf_disabled_person() {
			return if_disabled_person;
		}

		public void setIf_disabled_person(String if_disabled_person) {
			this.if_disabled_person = if_disabled_person;
		}

		public String getDisabled_leavel() {
			return disabled_leavel;
		}

		public void setDisabled_leavel(String disabled_leavel) {
			this.disabled_leavel = disabled_leavel;
		}

		public String getDisabled_type() {
			return disabled_type;
		}

		public void setDisabled_type(String disabled_type) {
			this.disabled_type = disabled_type;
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

		public String getIf_sn_old_man() {
			return if_sn_old_man;
		}

		public void setIf_sn_old_man(String if_sn_old_man) {
			this.if_sn_old_man = if_sn_old_man;
		}

		public String getIf_leftover_children() {
			return if_leftover_children;
		}

		public void setIf_leftover_children(String if_leftover_children) {
			this.if_leftover_children = if_leftover_children;
		}

		public String getIf_deal_foreign() {
			return if_deal_foreign;
		}

		public void setIf_deal_foreign(String if_deal_foreign) {
			this.if_deal_foreign = if_deal_foreign;
		}

		public String getIf_problem_teenager() {
			return if_problem_teenager;
		}

		public void setIf_problem_teenager(String if_problem_teenager) {
			this.if_problem_teenager = if_problem_teenager;
		}

		public String getIf_drug_related_person() {
			return if_drug_related_person;
		}

		public void setIf_drug_related_person(String if_drug_related_person) {
			this.if_drug_related_person = if_drug_related_person;
		}

		public String getIf_force_person() {
			return if_force_person;
		}

		public void setIf_force_person(String if_force_person) {
			this.if_force_person = if_force_person;
		}

		public String getIf_concern_borderland() {
			return if_concern_borderland;
		}

		public void setIf_concern_borderland(String if_concern_borderland) {
			this.if_concern_borderland = if_concern_borderland;
		}

		public String getIf_severe_mental_illness() {
			return if_severe_mental_illness;
		}

		public void setIf_severe_mental_illness(String if_severe_mental_illness) {
			this.if_severe_mental_illness = if_severe_mental_illness;
		}

		public String getIf_community_correction() {
			return if_community_correction;
		}

		public void setIf_community_correction(String if_community_correction) {
			this.if_community_correction = if_community_correction;
		}

		public String getIf_llsf_person() {
			return if_llsf_person;
		}

		public void setIf_llsf_person(String if_llsf_person) {
			this.if_llsf_person = if_llsf_person;
		}

		public String getIf_xmsf_person() {
			return if_xmsf_person;
		}

		public void setIf_xmsf_person(String if_xmsf_person) {
			this.if_xmsf_person = if_xmsf_person;
		}

		public String getIf_custody_person() {
			return if_custody_person;
		}

		public void setIf_custody_person(String if_custody_person) {
			this.if_custody_person = if_custody_person;
		}

		public String getIf_upder_control_person() {
			return if_upder_control_person;
		}

		public void setIf_upder_control_person(String if_upder_control_person) {
			this.if_upder_control_person = if_upder_control_person;
		}

		public String getEmployment_status() {
			return employment_status;
		}

		public void setEmployment_status(String employment_status) {
			this.employment_status = employment_status;
		}

		public String getWork_unit() {
			return work_unit;
		}

		public void setWork_unit(String work_unit) {
			this.work_unit = work_unit;
		}

		public String getUnderemployed_reason() {
			return underemployed_reason;
		}

		public void setUnderemployed_reason(String underemployed_reason) {
			this.underemployed_reason = underemployed_reason;
		}

		public String getJob_intension() {
			return job_intension;
		}

		public void setJob_intension(String job_intension) {
			this.job_intension = job_intension;
		}

		public String getVoluntary_type() {
			return voluntary_type;
		}

		public void setVoluntary_type(String voluntary_type) {
			this.voluntary_type = voluntary_type;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getBlood_type() {
			return blood_type;
		}

		public void setBlood_type(String blood_type) {
			this.blood_type = blood_type;
		}

		public String getHealth_condition() {
			return health_condition;
		}

		public void setHealth_condition(String health_condition) {
			this.health_condition = health_condition;
		}

		public String getIf_retirement() {
			return if_retirement;
		}

		public void setIf_retirement(String if_retirement) {
			this.if_retirement = if_retirement;
		}

		public String getRetirement_date() {
			return retirement_date;
		}

		public void setRetirement_date(String retirement_date) {
			this.retirement_date = retirement_date;
		}

		public String getStart_work_date() {
			return start_work_date;
		}

		public void setStart_work_date(String start_work_date) {
			this.start_work_date = start_work_date;
		}

		public String getEducation_degree() {
			return education_degree;
		}

		public void setEducation_degree(String education_degree) {
			this.education_degree = education_degree;
		}

		public String getPolitics_status() {
			return politics_status;
		}

		public void setPolitics_status(String politics_status) {
			this.politics_status = politics_status;
		}

		public String getEndowment_insurance_type() {
			return endowment_insurance_type;
		}

		public void setEndowment_insurance_type(String endowment_insurance_type) {
			this.endowment_insurance_type = endowment_insurance_type;
		}

		public String getMedical_insurance_type() {
			return medical_insurance_type;
		}

		public void setMedical_insurance_type(String medical_insurance_type) {
			this.medical_insurance_type = medical_insurance_type;
		}

		public String getSocial_security_num() {
			return social_security_num;
		}

		public void setSocial_security_num(String social_security_num) {
			this.social_security_num = social_security_num;
		}

		/**
		 * The village-group-leader and grid-member flags close the record; like the other flags,
		 * they are Strings whose allowed values are not fixed here.
		 */
		public String getIfvillagemanager() {
			return ifvillagemanager;
		}

		public void setIfvillagemanager(String ifvillagemanager) {
			this.ifvillagemanager = ifvillagemanager;
		}

		public String getIfgridmanager() {
			return ifgridmanager;
		}

		public void setIfgridmanager(String ifgridmanager) {
			this.ifgridmanager = ifgridmanager;
		}

	}
}
