/*
 * Wraps a list of short house summaries in a BaseResp subclass, each entry holding house_uuid,
 * house_address, owner, contract_num and house_nature. contract_num has no plain getter:
 * getContract_num(boolean) returns the stored value for true and passes it to
 * DataMaskUtils.maskPhone for false, so each caller must choose raw or masked.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.family;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

import java.util.ArrayList;

public class GetFamilyHouseListResp extends BaseResp {

	/**
	 * Null until setData is called; getData returns this list itself, so changes to it show here.
	 */
	private ArrayList<GetFamilyHouseListRespData> data;
	
	public static class GetFamilyHouseListRespData {

		private String house_uuid;
		private String house_address;
		private String owner;
		private String contract_num;
		private String house_nature;

		
		public String getHouse_uuid() {
			return house_uuid;
		}

		public void setHouse_uuid(String house_uuid) {
			this.house_uuid = house_uuid;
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
		 idNumber 为false时将手机号码脱敏，否则返回原值
		 */
		public String getContract_num(boolean idNumber) {
			return idNumber?contract_num:DataMaskUtils.maskPhone(contract_num);
		}

		public void setContract_num(String contract_num) {
			this.contract_num = contract_num;
		}

		public String getHouse_nature() {
			return house_nature;
		}

		public void setHouse_nature(String house_nature) {
			this.house_nature = house_nature;
		}
	}

	public ArrayList<GetFamilyHouseListRespData> getData() {
		return data;
	}

	public void setData(ArrayList<GetFamilyHouseListRespData> data) {
		this.data = data;
	}

	
}
