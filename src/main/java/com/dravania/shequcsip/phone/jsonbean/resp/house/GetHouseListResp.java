/*
 * Carries a house list reply: data holds one summary per house, with its uuid, address, owner,
 * contract number and type labels. Only contract_num is guarded; it is readable solely through
 * getContract_num(boolean), which masks it with DataMaskUtils.maskPhone unless showFull is true.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.house;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

import java.util.ArrayList;

public class GetHouseListResp extends BaseResp {

	private ArrayList<GetHouseListRespData> data;

	public ArrayList<GetHouseListRespData> getData() {
		return data;
	}

	public void setData(ArrayList<GetHouseListRespData> data) {
		this.data = data;
	}

	/**
	 * Unlike GetHouseDetailsRespData, this summary is not Serializable, so writing it through
	 * ObjectOutputStream throws NotSerializableException.
	 */
	public static class GetHouseListRespData {
		private String house_uuid;
		private String house_address;
		private String owner;
		private String contract_num;
		private String house_type;
		private String structure_type;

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
		 * Masking applies only to the returned String, never to the stored field, so passing true
		 * later still yields the full value.
		 */
		public String getContract_num(boolean showFull) {
			return showFull ? contract_num : DataMaskUtils.maskPhone(contract_num);
		}

		public void setContract_num(String contract_num) {
			this.contract_num = contract_num;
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

	}
}
