/*
 * Wraps the detail record of one house in a BaseResp subclass, holding it in a nested bean with
 * the same house fields as the house request beans. All values are Strings with plain accessors
 * except owner_id and contract_num, which have no plain getter: each is read through a getter
 * taking a boolean that returns the stored value when true and a masked form when false. owner_id
 * goes through DataMaskUtils.maskIdCard and contract_num through DataMaskUtils.maskPhone, on every
 * read, while the setters always store the full values.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.family;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

public class GetFamilyHouseDetailsResp extends BaseResp {

	/**
	 * Null until setData is called, so readers must check it first.
	 */
	private GetFamilyHouseDetailsRespData data;
	
	public static class GetFamilyHouseDetailsRespData {
		
		private String house_nature;
		private String house_address;
		private String owner;
		private String owner_id;
		private String contract_num;
		private String property_right;
		private String house_type;
		private String structure_type;
		private String ownership_certificate_num;
		private String land_use_certificate_num;
		/**
		 * Areas and if_have_* markers are plain Strings returned exactly as received; nothing ties
		 * an area to its marker.
		 */
		private String covered_area;
		private String usable_area;
		private String if_have_yard;
		private String yard_area;
		private String if_have_storeroom;
		private String storeroom_area;
		private String if_have_temporary_building;
		private String temporary_building_area;
		private String precautionary_measure;
		
		
		public String getHouse_address() {
			return house_address;
		}
		public void setHouse_address(String house_address) {
			this.house_address = house_address;
		}
		public String getOwner() {
			return owner;
		}
		public void setOwner(String owner) {
			this.owner = owner;
		}
		/**
		 idNumber 为false时将身份证号码脱敏，否则返回原值
		 */
		public String getOwner_id(boolean idNumber) {
			// Masking is applied per call, so the field keeps the full value for any later raw
			// read.
			return idNumber?owner_id:DataMaskUtils.maskIdCard(owner_id);
		}
		public void setOwner_id(String owner_id) {
			this.owner_id = owner_id;
		}
		/**
		 idNumber 为false时将手机号码脱敏，否则返回原值
		 */
		public String getContract_num(boolean idNumber) {
			// The parameter is named idNumber here too, but it governs contract_num: true returns
			// the stored value and false always routes it through maskPhone.
			return idNumber?contract_num:DataMaskUtils.maskPhone(contract_num);
		}
		
		public void setContract_num(String contract_num) {
			this.contract_num = contract_num;
		}
		public String getProperty_right() {
			return property_right;
		}
		public void setProperty_right(String property_right) {
			this.property_right = property_right;
		}
		public String getHouse_type() {
			return house_type;
		}
		public void setHouse_type(String house_type) {
			this.house_type = house_type;
		}
		public String getStructure_type() {
			return structure_type;
		}
		public void setStructure_type(String structure_type) {
			this.structure_type = structure_type;
		}
		public String getOwnership_certificate_num() {
			return ownership_certificate_num;
		}
		public void setOwnership_certificate_num(String ownership_certificate_num) {
			this.ownership_certificate_num = ownership_certificate_num;
		}
		public String getLand_use_certificate_num() {
			return land_use_certificate_num;
		}
		public void setLand_use_certificate_num(String land_use_certificate_num) {
			this.land_use_certificate_num = land_use_certificate_num;
		}
		public String getCovered_area() {
			return covered_area;
		}
		public void setCovered_area(String covered_area) {
			this.covered_area = covered_area;
		}
		public String getUsable_area() {
			return usable_area;
		}
		public void setUsable_area(String usable_area) {
			this.usable_area = usable_area;
		}
		public String getIf_have_yard() {
			return if_have_yard;
		}
		public void setIf_have_yard(String if_have_yard) {
			this.if_have_yard = if_have_yard;
		}
		public String getYard_area() {
			return yard_area;
		}
		public void setYard_area(String yard_area) {
			this.yard_area = yard_area;
		}
		public String getIf_have_storeroom() {
			return if_have_storeroom;
		}
		public void setIf_have_storeroom(String if_have_storeroom) {
			this.if_have_storeroom = if_have_storeroom;
		}
		public String getStoreroom_area() {
			return storeroom_area;
		}
		public void setStoreroom_area(String storeroom_area) {
			this.storeroom_area = storeroom_area;
		}
		public String getIf_have_temporary_building() {
			return if_have_temporary_building;
		}
		public void setIf_have_temporary_building(String if_have_temporary_building) {
			this.if_have_temporary_building = if_have_temporary_building;
		}
		public String getTemporary_building_area() {
			return temporary_building_area;
		}
		public void setTemporary_building_area(String temporary_building_area) {
			this.temporary_building_area = temporary_building_area;
		}
		public String getPrecautionary_measure() {
			return precautionary_measure;
		}
		public void setPrecautionary_measure(String precautionary_measure) {
			this.precautionary_measure = precautionary_measure;
		}
		public String getHouse_nature() {
			return house_nature;
		}
		public void setHouse_nature(String house_nature) {
			this.house_nature = house_nature;
		}
		
	}

	/**
	 * Returns the nested object itself, not a copy.
	 */
	public GetFamilyHouseDetailsRespData getData() {
		return data;
	}

	public void setData(GetFamilyHouseDetailsRespData data) {
		this.data = data;
	}
	
	
}
