/*
 * Carries the reply for one house's details: data holds a single GetHouseDetailsRespData, and that
 * record stores every attribute as a String, with coded ids such as property_right_id kept next to
 * readable labels such as property_right. The record is Serializable with a fixed
 * serialVersionUID, so it can be written whole through Java serialization. The owner's ID number
 * and contract_num have no plain getter. They are read through boolean-taking getters that return
 * the stored value or a DataMaskUtils-masked copy, while every other field passes through
 * unchecked.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.house;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

import java.io.Serializable;

public class GetHouseDetailsResp extends BaseResp {
	/**
	 * Null until setData runs or when the reply has no data; getData returns the same object, so a
	 * caller that edits it changes this response.
	 */
	private GetHouseDetailsRespData data;

	public GetHouseDetailsRespData getData() {
		return data;
	}

	public void setData(GetHouseDetailsRespData data) {
		this.data = data;
	}

	public static class GetHouseDetailsRespData implements Serializable {
		/**
		 * The fixed value lets instances written earlier still deserialize after fields are added
		 * or removed. Changing it makes those earlier instances fail with InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Each *_id field pairs with the label field of the same stem: property_right, house_type,
		 * structure_type and house_nature. Their setters are independent, so nothing here keeps an
		 * id and its label in step.
		 */
		private String property_right_id;//产权性质id
		private String house_type_id;//房屋类别id
		private String structure_type_id;//结构类型id
		private String house_nature_id;//房屋性质id
		private String user_uuid;
		private String house_uuid;
		private String family_uuid;
		private String house_address;
		private String owner;
		private String owner_id;
		private String contract_num;
		private String property_right;// 产权性质
		private String house_type;// 房屋类别
		private String structure_type;// 结构类型
		private String ownership_certificate_num;// 房屋产权证号
		private String land_use_certificate_num;// 国有土地使用证号
		/**
		 * Areas stay Strings exactly as received; nothing here parses them or attaches units, so
		 * callers that need numbers must parse them and handle empty or non-numeric text.
		 */
		private String covered_area;// 占地面积
		private String usable_area;// 使用面积
		/**
		 * Each if_have_* flag is a String, not a boolean, and is stored apart from its *_area
		 * field; the area is not cleared or checked when the flag says there is none.
		 */
		private String if_have_yard;// 是否带有院子
		private String yard_area;// 院子面积
		private String if_have_storeroom;// 是否带有储藏室
		private String storeroom_area;// 储藏室面积
		private String if_have_temporary_building;// 是否带有临时房
		private String temporary_building_area;// 临时房面积
		private String precautionary_measure;// 防风防火防涝的防范措施
		private String house_nature;// 房屋性质
		public String getProperty_right_id() {
			return property_right_id;
		}
		public void setProperty_right_id(String property_right_id) {
			this.property_right_id = property_right_id;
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
		public String getHouse_nature_id() {
			return house_nature_id;
		}
		public void setHouse_nature_id(String house_nature_id) {
			this.house_nature_id = house_nature_id;
		}
		public String getUser_uuid() {
			return user_uuid;
		}
		public void setUser_uuid(String user_uuid) {
			this.user_uuid = user_uuid;
		}
		public String getHouse_uuid() {
			return house_uuid;
		}
		public void setHouse_uuid(String house_uuid) {
			this.house_uuid = house_uuid;
		}
		public String getFamily_uuid() {
			return family_uuid;
		}
		public void setFamily_uuid(String family_uuid) {
			this.family_uuid = family_uuid;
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
		/**
		 * With showFull true the raw owner_id comes back; otherwise it passes through maskIdCard.
		 * The field itself never changes, so a later call with true still returns the full value.
		 */
		public String getOwner_id(boolean showFull) {
			return showFull ? owner_id : DataMaskUtils.maskIdCard(owner_id);
		}
		public void setOwner_id(String owner_id) {
			this.owner_id = owner_id;
		}
		/**
		 * contract_num goes through the phone-number mask rather than the ID-card mask used for
		 * owner_id. Because there is no no-arg getter, JavaBeans introspection sees it as
		 * write-only.
		 */
		public String getContract_num(boolean showFull) {
			return showFull ? contract_num : DataMaskUtils.maskPhone(contract_num);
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
}
