/*
 * Wraps the detail record of one family in a BaseResp subclass whose data field holds a nested
 * Serializable bean. The nested bean stores household identity, the address split into city,
 * county, street, village and end_area levels each with a matching *_id code, and a run of if_*
 * markers and type fields, five of which also carry *_id codes. All values are Strings with plain
 * accessors, except that house_holder_num has no plain getter: it is read only through
 * getHouse_holder_num(boolean), which returns either the stored value or the result of
 * DataMaskUtils.maskIdCard. Masking happens on each read, so the stored value is left whole for
 * later raw reads.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.family;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

import java.io.Serializable;

public class GetFamilyDetailsResp extends BaseResp {

	/**
	 * Null until setData is called; callers must check it before reading any nested field.
	 */
	private GetFamilyDetailsRespData data;
	
	/**
	 * Static, so instances can be built on their own without an enclosing response object.
	 */
	public static class GetFamilyDetailsRespData implements Serializable {

		private String code;
		private String family_register_type;
		private String house_holder_name;
		/**
		 * Stored in full; only the boolean getter below decides between the raw and the masked
		 * form, and the setter never masks.
		 */
		private String house_holder_num;
		private String address;
		private String grid_code;
		private String house_number;
		/**
		 * Each address level is held twice, as text and as an *_id code, e.g. city with city_id;
		 * the pairs are set independently, so both must be updated together to stay consistent.
		 */
		private String city;
		private String county;
		private String street;
		private String village;
		private String end_area;
		private String city_id;
		private String county_id;
		private String street_id;
		private String village_id;
		private String end_area_id;
		
		/**
		 * The if_* fields, including if_sw_old_man and if_kc_old_man, are Strings, so their
		 * accepted values are whatever text the sender uses; nothing here maps them to booleans.
		 */
		private String if_exceed_bear_family;
		private String special_care_type;
		private String if_disabled_family;
		private String if_subsistence_family;
		private String if_fiveguarantees;
		private String difficulty_family_type;
		private String if_single_parent;
		private String if_only_child_family;
		private String if_lone_old_man;
		private String if_sw_old_man;
		private String if_kc_old_man;
		private String overseas_relations_type;
		private String religion_type;
		private String income_type;
		/**
		 * son_num and daughter_num are Strings; nothing parses them, so a non-numeric or empty
		 * value is stored and returned unchanged.
		 */
		private String son_num;
		private String daughter_num;
		
		
		/**
		 * These accessors use *_id fields declared further down; Java lets methods refer to fields
		 * declared later in the class, so their position does not change behaviour.
		 */
		public String getSpecial_care_type_id() {
			return special_care_type_id;
		}
		public void setSpecial_care_type_id(String special_care_type_id) {
			this.special_care_type_id = special_care_type_id;
		}
		public String getDifficulty_family_type_id() {
			return difficulty_family_type_id;
		}
		public void setDifficulty_family_type_id(String difficulty_family_type_id) {
			this.difficulty_family_type_id = difficulty_family_type_id;
		}
		public String getOverseas_relations_type_id() {
			return overseas_relations_type_id;
		}
		public void setOverseas_relations_type_id(String overseas_relations_type_id) {
			this.overseas_relations_type_id = overseas_relations_type_id;
		}
		public String getReligion_type_id() {
			return religion_type_id;
		}
		public void setReligion_type_id(String religion_type_id) {
			this.religion_type_id = religion_type_id;
		}
		public String getIncome_type_id() {
			return income_type_id;
		}
		public void setIncome_type_id(String income_type_id) {
			this.income_type_id = income_type_id;
		}
		/**
		 * Code halves of special_care_type, difficulty_family_type, overseas_relations_type,
		 * religion_type and income_type, each set separately from its text half.
		 */
		private String special_care_type_id;
		private String difficulty_family_type_id;
		private String overseas_relations_type_id;
		private String religion_type_id;
		private String income_type_id;
		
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
		/**
		 idNumber 为false时将身份证号码脱敏，否则返回原值
		 */
		public String getHouse_holder_num(boolean idNumber) {
			// The mask is computed on every call and not cached, so passing true afterwards still
			// gives the full stored number; how a null or short value is handled with false is
			// left to maskIdCard.
			return idNumber?house_holder_num:DataMaskUtils.maskIdCard(house_holder_num);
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
		public String getCounty() {
			return county;
		}
		public void setCounty(String county) {
			this.county = county;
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
		public String getCity_id() {
			return city_id;
		}
		public void setCity_id(String city_id) {
			this.city_id = city_id;
		}
		public String getCounty_id() {
			return county_id;
		}
		public void setCounty_id(String county_id) {
			this.county_id = county_id;
		}
		public String getStreet_id() {
			return street_id;
		}
		public void setStreet_id(String street_id) {
			this.street_id = street_id;
		}
		public String getVillage_id() {
			return village_id;
		}
		public void setVillage_id(String village_id) {
			this.village_id = village_id;
		}
		public String getEnd_area_id() {
			return end_area_id;
		}
		public void setEnd_area_id(String end_area_id) {
			this.end_area_id = end_area_id;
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
			this.daughter_num = daughter_num;
		}
	}
	
	/**
	 * Returns the nested object itself, not a copy, so changes made through it show in this
	 * response.
	 */
	public GetFamilyDetailsRespData getData() {
		return data;
	}
	public void setData(GetFamilyDetailsRespData data) {
		this.data = data;
	}
}
