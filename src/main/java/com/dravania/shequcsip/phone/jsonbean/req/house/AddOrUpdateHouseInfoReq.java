/*
 * Holds, as a request bean extending BaseReq, the full set of values for one house record plus the
 * userId and communityId it is sent under. Every value is a String with a plain getter and setter
 * pair, and each setter stores exactly what it is given, so null and empty values pass through
 * unchanged. No field is computed from another and nothing is checked here, so whatever the
 * receiving side needs must be filled in by the caller before the object is handed on.
 */
package com.dravania.shequcsip.phone.jsonbean.req.house;

import com.dravania.shequcsip.phone.jsonbean.req.BaseReq;

public class AddOrUpdateHouseInfoReq extends BaseReq{
	
	/**
	 * userId and communityId are set and read on their own; nothing in the class ties them to
	 * house_uuid or family_uuid.
	 */
	private String userId;
	private String communityId;
	/**
	 * Both uuids are opaque text; the class neither creates nor validates them, and it has no
	 * separate add and update paths, so one field set serves both.
	 */
	private String house_uuid;
	private String family_uuid;
	/**
	 * house_nature, property_right, house_type and structure_type are the text halves of pairs
	 * whose code halves are the *_id fields at the end; each half is set independently, so a
	 * caller changing one must change the other to keep them in step.
	 */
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
	 * Areas are Strings, not numbers, so no unit, format or range is enforced; a value such as
	 * "12.5", "abc" or an empty string is stored exactly as given.
	 */
	private String covered_area;
	private String usable_area;
	/**
	 * Each if_have_* marker is followed by its area field, but the bean keeps no link between
	 * them: changing a marker neither clears nor checks the matching area.
	 */
	private String if_have_yard;
	private String yard_area;
	private String if_have_storeroom;
	private String storeroom_area;
	private String if_have_temporary_building;
	private String temporary_building_area;
	private String precautionary_measure;
	/**
	 * Code halves of the four text fields of the same stem above, one per pair.
	 */
	private String property_right_id;
	private String house_nature_id;
	private String house_type_id;
	private String structure_type_id;
	
	
	
	/**
	 * Each accessor below only reads or writes its own field, with no trimming, defaulting or null
	 * checks, so a getter returns null for any field never set.
	 */
	public String getFamily_uuid() {
		return family_uuid;
	}
	public void setFamily_uuid(String family_uuid) {
		this.family_uuid = family_uuid;
	}
	public String getProperty_right_id() {
		return property_right_id;
	}
	public void setProperty_right_id(String property_right_id) {
		this.property_right_id = property_right_id;
	}
	public String getHouse_nature_id() {
		return house_nature_id;
	}
	public void setHouse_nature_id(String house_nature_id) {
		this.house_nature_id = house_nature_id;
	}
	public String getHouse_type_id() {
		return house_type_id;
	}
	public void setHouse_type_id(String house_type_id) {
		this.house_type_id = house_type_id;
	}
	public String getStructure_type_id() {
		return structure_type_id;
	}
	public void setStructure_type_id(String structure_type_id) {
		this.structure_type_id = structure_type_id;
	}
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
	public String getHouse_uuid() {
		return house_uuid;
	}
	public void setHouse_uuid(String house_uuid) {
		this.house_uuid = house_uuid;
	}
	public String getHouse_nature() {
		return house_nature;
	}
	public void setHouse_nature(String house_nature) {
		this.house_nature = house_nature;
	}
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
	public String getOwner_id() {
		return owner_id;
	}
	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}
	public String getContract_num() {
		return contract_num;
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

}
