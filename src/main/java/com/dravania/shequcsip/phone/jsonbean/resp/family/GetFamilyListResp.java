/*
 * Holds a reply listing families: data carries the records next to whatever BaseResp supplies, and
 * each record keeps one family's uuid, code, name, ID number and register type as Strings. The ID
 * number can only be read through getIdNumber(boolean), so every caller chooses on each read
 * between the stored value and a DataMaskUtils.maskIdCard copy.
 */
package com.dravania.shequcsip.phone.jsonbean.resp.family;

import com.dravania.shequcsip.phone.jsonbean.resp.BaseResp;
import com.dravania.shequcsip.phone.util.DataMaskUtils;

import java.util.ArrayList;

public class GetFamilyListResp extends BaseResp {
	/**
	 * Null until setData runs; getData returns this same list, so a caller that edits it changes
	 * the response.
	 */
	private ArrayList<GetFamilyListRespData> data;

	public ArrayList<GetFamilyListRespData> getData() {
		return data;
	}

	public void setData(ArrayList<GetFamilyListRespData> data) {
		this.data = data;
	}

	public static class GetFamilyListRespData {

		private String familyUuid;
		private String familyCode;
		private String familyName;
		/**
		 * The field name is capitalised while the setter yields the bean property idNumber, so a
		 * mapper that binds by field expects the key IdNumber and one that binds by setter expects
		 * idNumber.
		 */
		private String IdNumber;
		private String family_register_type;

		public String getFamilyUuid() {
			return familyUuid;
		}

		public void setFamilyUuid(String familyUuid) {
			this.familyUuid = familyUuid;
		}

		public String getFamilyCode() {
			return familyCode;
		}

		public void setFamilyCode(String familyCode) {
			this.familyCode = familyCode;
		}

		public String getFamilyName() {
			return familyName;
		}

		public void setFamilyName(String familyName) {
			this.familyName = familyName;
		}

		/**
		 * These accessors keep the underscored name, so the bean property is family_register_type,
		 * unlike the camelCase properties beside it.
		 */
		public String getFamily_register_type() {
			return family_register_type;
		}

		public void setFamily_register_type(String family_register_type) {
			this.family_register_type = family_register_type;
		}

		public String getIdNumber(boolean showFull) {
			return showFull ? IdNumber : DataMaskUtils.maskIdCard(IdNumber);
		}

		public void setIdNumber(String idNumber) {
			IdNumber = idNumber;
		}

	}
}
