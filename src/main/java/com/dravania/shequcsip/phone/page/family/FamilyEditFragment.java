/*
 * Shows a form for adding a family record or editing one, and sends it to the server on save.
 * newInstance stores the family uuid and details as arguments, and onActivityCreated reads them
 * back, binds the views, starts the five option-list loads and then fills or clears the form. The
 * five area ids live in fields beside the views and must agree with the area text. fillForm,
 * clearForm, an area pick in AreaActivity and saved state each set them. On save, validateForm
 * gates buildRequest, which reads the views and those fields. A successful save posts a
 * FamilyEvent and leaves the page.
 */
package com.dravania.shequcsip.phone.page.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import net.ResponseCallback;
import app.api.FamilyService;
import app.service.MemberSession;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.family.AddOrUpdateFamilyInfoReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.family.GetFamilyDetailsResp.GetFamilyDetailsRespData;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp.GetSelectItemRespData;
import com.dravania.shequcsip.phone.page.area.AreaActivity;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.SelectItemAdapter;
import com.dravania.shequcsip.phone.util.SelectItemManager;

import java.util.ArrayList;

/**
 * 编辑和添加家庭信息
 */
public class FamilyEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in onActivityCreated; used only by the save button, so it is set before any click
     * can reach it.
     */
    private FamilyService familyApi;

    /**
     * Builds the page. A null familyDetails opens it for adding, otherwise for editing. Both values
     * are kept in the arguments too, so a page the system recreates still edits the same family.
     */
    public static FamilyEditFragment newInstance(String familyUuid,GetFamilyDetailsRespData familyDetails) {
        FamilyEditFragment ret = new FamilyEditFragment();
        ret.familyDetails = familyDetails;
        ret.familyUuid = familyUuid;
        Bundle args = new Bundle();
        args.putString("FAMILY_UUID", familyUuid);
        args.putSerializable("FAMILY_DETAILS", familyDetails);
        ret.setArguments(args);
        if (familyDetails != null) {//编辑状态
            ret.cityId = familyDetails.getCity_id();
            ret.countyId = familyDetails.getCounty_id();
            ret.streetId = familyDetails.getStreet_id();
            ret.villageId = familyDetails.getVillage_id();
            ret.endAreaId = familyDetails.getEnd_area_id();
        }
        return ret;
    }

    /**
     * 家庭详细信息，为空的时候表示新增状态
     */
    private GetFamilyDetailsRespData familyDetails;
    /**
     * Sent unchanged in every save request. It is reread from the arguments in onActivityCreated,
     * so the value given to newInstance is the one that counts.
     */
    private String familyUuid;
    /**
     * The five area-level ids go straight into the request. Each path that changes the area text
     * also sets all five ids, so the ids match the area shown. clearForm sets them to empty
     * strings, while fillForm and saved state may bring nulls.
     */
    private String endAreaId;
    private String villageId;
    private String streetId;
    private String countyId;
    private String cityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so that later callbacks, and checkRadioButton, can look up views after this method
        // has returned.
        rootView = inflater.inflate(R.layout.family_add, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read from the arguments because a fragment the system recreates gets fresh, empty fields
        // but keeps its arguments. That keeps the add or edit mode.
        familyUuid = getArguments().getString("FAMILY_UUID");
        familyDetails = (GetFamilyDetailsRespData) getArguments().getSerializable("FAMILY_DETAILS");
        familyApi = new FamilyService();

        Button back = (Button) rootView.findViewById(R.id.back);
        Button btnReset = (Button) rootView.findViewById(R.id.btn_reset);
        Button btnSave = (Button) rootView.findViewById(R.id.btn_save);
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);

        back.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Every view must be bound before loadSelectOptions and fillForm run, since both write to
        // these fields.
        registerTypeGroup = (RadioGroup) rootView.findViewById(R.id.family_register_type);
        houseHolderNameEdit = (EditText) rootView.findViewById(R.id.house_holder_name);
        houseHolderNumEdit = (EditText) rootView.findViewById(R.id.house_holder_num);
        addressEdit = (EditText) rootView.findViewById(R.id.address);
        areaEdit = (EditText) rootView.findViewById(R.id.area);
        areaEdit.setOnClickListener(this);
        gridCodeEdit = (EditText) rootView.findViewById(R.id.grid_code);
        houseNumberEdit = (EditText) rootView.findViewById(R.id.house_number);
        exceedBearFamilyGroup = (RadioGroup) rootView.findViewById(R.id.if_exceed_bear_family);
        fiveGuaranteesGroup = (RadioGroup) rootView.findViewById(R.id.if_fiveguarantees);
        subsistenceFamilyGroup = (RadioGroup) rootView.findViewById(R.id.if_subsistence_family);
        singleParentGroup = (RadioGroup) rootView.findViewById(R.id.if_single_parent);
        loneOldManGroup = (RadioGroup) rootView.findViewById(R.id.if_lone_old_man);
        swOldManGroup = (RadioGroup) rootView.findViewById(R.id.if_sw_old_man);
        kcOldManGroup = (RadioGroup) rootView.findViewById(R.id.if_kc_old_man);
        disabledFamilyGroup = (RadioGroup) rootView.findViewById(R.id.if_disabled_family);
        religionSpinner = (Spinner) rootView.findViewById(R.id.religion_type);
        difficultyFamilySpinner = (Spinner) rootView.findViewById(R.id.difficulty_family_type);
        specialCareSpinner = (Spinner) rootView.findViewById(R.id.special_care_type);
        overseasRelationsSpinner = (Spinner) rootView.findViewById(R.id.overseas_relations_type);
        incomeTypeSpinner = (Spinner) rootView.findViewById(R.id.income_type);
        onlyChildGroup = (RadioGroup) rootView.findViewById(R.id.if_only_child_family);
        sonNumEdit = (EditText) rootView.findViewById(R.id.son_num);
        daughterNumEdit = (EditText) rootView.findViewById(R.id.daughter_num);

        //加载下拉列表的数据
        loadSelectOptions();

        // fillForm does not touch the spinners. In edit mode, their selection is set by the
        // option-list callbacks once each list has arrived.
        if (familyDetails != null) {
            fillForm(familyDetails);
        } else {//新增状态，清空表单
            clearForm();
        }
        // A recreated form shows the area it had (its views keep their text), so it takes back
        // that area's ids too.
        if (savedInstanceState != null) {
            // This runs after fillForm or clearForm, so on recreation the saved ids replace the
            // ones just taken from the record. The array always has five entries because
            // onSaveInstanceState writes exactly five.
            String[] ids = savedInstanceState.getStringArray("AREA_IDS");
            cityId = ids[0];
            countyId = ids[1];
            streetId = ids[2];
            villageId = ids[3];
            endAreaId = ids[4];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The index order (city, county, street, village, end area) must match the reads in
        // onActivityCreated.
        outState.putStringArray("AREA_IDS", new String[]{cityId, countyId, streetId, villageId, endAreaId});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only one activity is started for a result (request code 1), so the request code is not
        // checked. Any other result code, including a cancel, passes to super and leaves the
        // current area and ids untouched.
        if (resultCode == Activity.RESULT_OK) {//选择了区域
            ArrayList<String> areaList = data.getStringArrayListExtra("AREA_LIST");
            // The list is ordered city, county, street, village. Items past index 3 are ignored
            // here. A pick replaces the whole earlier area: levels past a shorter list are cleared.
            cityId = countyId = streetId = villageId = endAreaId = "";
            // Example: for [c, co, s, v, e1, e2], the loop sets city c, county co, street s and
            // village v, then stops at index 4. The check below then sets the end area to e2, the
            // last item. For [c, co, s], the village and end area stay empty and the village is
            // then filled from the session.
            for (int i = 0; i < areaList.size(); i++) {
                if (i == 0) {
                    cityId = areaList.get(i);
                } else if (i == 1) {
                    countyId = areaList.get(i);
                } else if (i == 2) {
                    streetId = areaList.get(i);
                } else if (i == 3) {
                    villageId = areaList.get(i);
                } else {
                    break;
                }
            }
            // The end area is the last item of the list, not index 4. A five-item list gives index
            // 4, and longer lists skip the middle items.
            if(areaList.size()>3){
                endAreaId = areaList.get(areaList.size() - 1);
            }
            // This applies when the list has fewer than four items or its fourth item is empty.
            // The session's village id is used, so the village id sent is rarely empty even though
            // a smaller area was chosen.
            if(TextUtils.isEmpty(villageId)){
                //区域未设置到村落时使用当前用户所在的村
                villageId = MemberSession.getInstance().getLoginResult().getVillageId();
            }

            // The same text goes into both the area and the address fields. Any address typed
            // earlier is overwritten, and the address check in validateForm then passes.
            areaText = data.getStringExtra("AREA");
            areaEdit.setText(areaText);
            addressEdit.setText(areaText);
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.btn_cancel:
                // The keyboard is hidden before leaving, so it does not stay open over the
                // previous page.
                InputUtils.hideKeyboard(activity);
                activity.onBackPressed();
                break;
            case R.id.btn_reset:
                // Reset only restores the loaded record, area ids included. In add mode it does
                // nothing. It leaves the spinner selections as they are.
                if (familyDetails != null) {
                    fillForm(familyDetails);
                }
                break;
            case R.id.btn_save:
                // Validation runs first. buildRequest reads each spinner's selected item, which
                // validateForm requires to be loaded.
                String errorTip = validateForm();
                if (errorTip != null) {
                    Toast.makeText(activity, errorTip, Toast.LENGTH_SHORT).show();
                } else {
                    AddOrUpdateFamilyInfoReq req = buildRequest();

                    // The call is asynchronous. On failure the page stays open with the user's
                    // input, so the user can fix it and save again.
                    familyApi.saveOrUpdateFamily(req, new ResponseCallback<BlankResp>() {
                        @Override
                        public void onSuccess(BlankResp response) {
                            InputUtils.hideKeyboard(activity);
                            //发送家庭信息变更消息，然后关闭当前页面
                            BusProvider.getInstance().post(new FamilyEvent(FamilyEvent.FAMILY_INFO_CHANGED));
                            activity.onBackPressed();
                        }

                        @Override
                        public void onFailure(String errorType, String errorDesc) {
                            Toast.makeText(activity, "编辑家庭信息：" + errorType + "#" + errorDesc, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            // AreaActivity returns its result to onActivityResult, which treats any RESULT_OK as
            // an area pick.
            case R.id.area:
                Intent intent = new Intent();
                intent.setClass(activity, AreaActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 表单校验
     *
     * @return 表单校验错误信息，返回null表示校验通过
     */
    private String validateForm() {
        // Only the first failing rule is reported, in this order: register type, name, ID number,
        // address, area, and last an option list that has not loaded (which takes no focus). The
        // failing view gets focus. Input made only of whitespace counts as empty.
        String ret = null;
        // RadioGroup returns -1 when no button in it is checked.
        if (registerTypeGroup.getCheckedRadioButtonId() == -1) {
            ret = "户别不能为空";
            registerTypeGroup.requestFocus();
        } else if (TextUtils.isEmpty(houseHolderNameEdit.getText().toString().trim())) {
            ret = "户主姓名不能为空";
            houseHolderNameEdit.requestFocus();
        } else if (TextUtils.isEmpty(houseHolderNumEdit.getText().toString().trim())) {
            ret = "户主身份证号不能为空";
            houseHolderNumEdit.requestFocus();
        } else if(TextUtils.isEmpty(addressEdit.getText().toString().trim())){
            ret = "详细地址不能为空";
            addressEdit.requestFocus();
        } else if(TextUtils.isEmpty(areaEdit.getText().toString().trim())){
            ret = "所属区域不能为空";
            areaEdit.requestFocus();
        } else if (!SelectItemAdapter.allLoaded(religionSpinner, difficultyFamilySpinner, specialCareSpinner,
                overseasRelationsSpinner, incomeTypeSpinner)) {
            // Saving without a list's options would clear its stored value.
            ret = "选项还没有加载完成，请稍后再试";
        }
        // Null means the form passed. Otherwise the message is shown in a toast and nothing is
        // sent.
        return ret;
    }

    //区域文本
    private String areaText;
    private View rootView;
    private RadioGroup registerTypeGroup;
    private EditText houseHolderNameEdit;
    private EditText houseHolderNumEdit;
    private EditText addressEdit;
    private EditText areaEdit;
    private EditText gridCodeEdit;
    private EditText houseNumberEdit;
    private RadioGroup exceedBearFamilyGroup;
    private RadioGroup fiveGuaranteesGroup;
    private RadioGroup subsistenceFamilyGroup;
    private RadioGroup singleParentGroup;
    private RadioGroup loneOldManGroup;
    private RadioGroup swOldManGroup;
    private RadioGroup kcOldManGroup;
    private RadioGroup disabledFamilyGroup;
    private Spinner religionSpinner;
    private Spinner difficultyFamilySpinner;
    private Spinner specialCareSpinner;
    private Spinner overseasRelationsSpinner;
    private Spinner incomeTypeSpinner;
    private RadioGroup onlyChildGroup;
    private EditText sonNumEdit;
    private EditText daughterNumEdit;

    /**
     * 构建请求数据
     *
     * @return 请求体
     */
    private AddOrUpdateFamilyInfoReq buildRequest() {
        // The user id and community id come from the login session, not from the form. The
        // community id is the session's village id, which may differ from the villageId field.
        AddOrUpdateFamilyInfoReq ret = new AddOrUpdateFamilyInfoReq();
        ret.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
        ret.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
        ret.setFamilyUuid(familyUuid);

        // The first button maps to "1", the second to "0", and no check to "". Every yes/no group
        // below uses the same mapping, and fillForm reads these codes back.
        if (registerTypeGroup.getCheckedRadioButtonId() == R.id
                .family_register_type1) {
            ret.setFamily_register_type("1");
        } else if (registerTypeGroup.getCheckedRadioButtonId() == R.id
                .family_register_type2) {
            ret.setFamily_register_type("0");
        } else {
            ret.setFamily_register_type("");
        }

        // Text fields are sent as typed, without trimming, even though validateForm trims them
        // before its empty checks.
        ret.setHouse_holder_name(houseHolderNameEdit.getText().toString());
        ret.setHouse_holder_num(houseHolderNumEdit.getText().toString());
        ret.setAddress(addressEdit.getText().toString());
        ret.setGrid_code(gridCodeEdit.getText().toString());
        ret.setHouse_number(houseNumberEdit.getText().toString());

        // These are the id fields, not the text in areaEdit. The area the server stores depends
        // only on whichever path last set the ids.
        ret.setCity(cityId);
        ret.setCounty(countyId);
        ret.setStreet(streetId);
        ret.setVillage(villageId);
        ret.setEnd_area(endAreaId);

        // For the yes/no groups, validation does not require a choice, so "" is a normal value to
        // send.
        if (exceedBearFamilyGroup.getCheckedRadioButtonId() == R.id
                .if_exceed_bear_family1) {
            ret.setIf_exceed_bear_family("1");
        } else if (exceedBearFamilyGroup.getCheckedRadioButtonId() == R.id
                .if_exceed_bear_family2) {
            ret.setIf_exceed_bear_family("0");
        } else {
            ret.setIf_exceed_bear_family("");
        }

        if (fiveGuaranteesGroup.getCheckedRadioButtonId() == R.id
                .if_fiveguarantees1) {
            ret.setIf_fiveguarantees("1");
        } else if (fiveGuaranteesGroup.getCheckedRadioButtonId() == R.id
                .if_fiveguarantees2) {
            ret.setIf_fiveguarantees("0");
        } else {
            ret.setIf_fiveguarantees("");
        }

        if (subsistenceFamilyGroup.getCheckedRadioButtonId() == R.id
                .if_subsistence_family1) {
            ret.setIf_subsistence_family("1");
        } else if (subsistenceFamilyGroup.getCheckedRadioButtonId() == R.id
                .if_subsistence_family2) {
            ret.setIf_subsistence_family("0");
        } else {
            ret.setIf_subsistence_family("");
        }

        if (singleParentGroup.getCheckedRadioButtonId() == R.id
                .if_single_parent1) {
            ret.setIf_single_parent("1");
        } else if (singleParentGroup.getCheckedRadioButtonId() == R.id
                .if_single_parent2) {
            ret.setIf_single_parent("0");
        } else {
            ret.setIf_single_parent("");
        }

        if (loneOldManGroup.getCheckedRadioButtonId() == R.id
                .if_lone_old_man1) {
            ret.setIf_lone_old_man("1");
        } else if (loneOldManGroup.getCheckedRadioButtonId() == R.id
                .if_lone_old_man2) {
            ret.setIf_lone_old_man("0");
        } else {
            ret.setIf_lone_old_man("");
        }

        if (swOldManGroup.getCheckedRadioButtonId() == R.id
                .if_sw_old_man1) {
            ret.setIf_sw_old_man("1");
        } else if (swOldManGroup.getCheckedRadioButtonId() == R.id
                .if_sw_old_man2) {
            ret.setIf_sw_old_man("0");
        } else {
            ret.setIf_sw_old_man("");
        }

        if (kcOldManGroup.getCheckedRadioButtonId() == R.id
                .if_kc_old_man1) {
            ret.setIf_kc_old_man("1");
        } else if (kcOldManGroup.getCheckedRadioButtonId() == R.id
                .if_kc_old_man2) {
            ret.setIf_kc_old_man("0");
        } else {
            ret.setIf_kc_old_man("");
        }

        if (disabledFamilyGroup.getCheckedRadioButtonId() == R.id
                .if_disabled_family1) {
            ret.setIf_disabled_family("1");
        } else if (disabledFamilyGroup.getCheckedRadioButtonId() == R.id
                .if_disabled_family2) {
            ret.setIf_disabled_family("0");
        } else {
            ret.setIf_disabled_family("");
        }

        // validateForm has checked that each spinner's options have loaded, because the selected
        // item is read as GetSelectItemRespData. An id of "-1" is sent as "", meaning nothing was
        // chosen.
        String religionId = ((GetSelectItemRespData) religionSpinner.getSelectedItem()).getId();
        ret.setReligion_type("-1".equals(religionId) ? "" : religionId);

        String difficultyFamilyId = ((GetSelectItemRespData) difficultyFamilySpinner.getSelectedItem()).getId();
        ret.setDifficulty_family_type("-1".equals(difficultyFamilyId) ? "" : difficultyFamilyId);

        String specialCareId = ((GetSelectItemRespData) specialCareSpinner.getSelectedItem()).getId();
        ret.setSpecial_care_type("-1".equals(specialCareId) ? "" : specialCareId);

        String overseasRelationsId = ((GetSelectItemRespData) overseasRelationsSpinner.getSelectedItem()).getId();
        ret.setOverseas_relations_type("-1".equals(overseasRelationsId) ? "" : overseasRelationsId);

        String incomeTypeId = ((GetSelectItemRespData) incomeTypeSpinner.getSelectedItem()).getId();
        ret.setIncome_type("-1".equals(incomeTypeId) ? "" : incomeTypeId);

        if (onlyChildGroup.getCheckedRadioButtonId() == R.id
                .if_only_child_family1) {
            ret.setIf_only_child_family("1");
        } else if (onlyChildGroup.getCheckedRadioButtonId() == R.id
                .if_only_child_family2) {
            ret.setIf_only_child_family("0");
        } else {
            ret.setIf_only_child_family("");
        }

        // The counts are sent as raw text with no number check; empty input is sent as "".
        ret.setSon_num(sonNumEdit.getText().toString());
        ret.setDaughter_num(daughterNumEdit.getText().toString());
        return ret;
    }

    /**
     * 把家庭信息数据填充到表单中
     *
     * @param familyDetails 数据
     */
    private void fillForm(GetFamilyDetailsRespData familyDetails) {
        // Any non-empty value other than "1" checks the second button. For example, a stored "2"
        // shows as the second option and is saved back as "0". Empty or null clears the group,
        // which then fails validation.
        if (!TextUtils.isEmpty(familyDetails.getFamily_register_type())) {
            if ("1".equals(familyDetails.getFamily_register_type())) {
                checkRadioButton(R.id.family_register_type1);
            } else {
                checkRadioButton(R.id.family_register_type2);
            }
        } else {
            registerTypeGroup.clearCheck();
        }
        // The field views are overwritten with the record's values, so reset discards any edits
        // made to them.
        houseHolderNameEdit.setText(familyDetails.getHouse_holder_name());
        // The true argument is passed as is; this getter is the one whose value fills the
        // ID-number field.
        houseHolderNumEdit.setText(familyDetails.getHouse_holder_num(true));
        addressEdit.setText(familyDetails.getAddress());
        gridCodeEdit.setText(familyDetails.getGrid_code());
        houseNumberEdit.setText(familyDetails.getHouse_number());

        // The names here are for display only. The ids set below are what a save sends.
        String city = familyDetails.getCity();
        String county = familyDetails.getCounty();
        String street = familyDetails.getStreet();
        String village = familyDetails.getVillage();
        String end_area = familyDetails.getEnd_area();
        // The area shown is the five names joined with no separator; a missing name shows nothing.
        areaEdit.setText(String.format("%s%s%s%s%s", city == null ? "" : city, county == null ? "" : county,
                street == null ? "" : street, village == null ? "" : village, end_area == null ? "" : end_area));
        // The ids go with the area shown, so saving after a reset keeps the stored area.
        cityId = familyDetails.getCity_id();
        // A null id from the record stays null here and is sent as such by buildRequest.
        countyId = familyDetails.getCounty_id();
        streetId = familyDetails.getStreet_id();
        villageId = familyDetails.getVillage_id();
        endAreaId = familyDetails.getEnd_area_id();

        // Only "1" and "0" check a button. Null or any other value clears the group, so a later
        // save sends "" for it.
        if ("1".equals(familyDetails.getIf_exceed_bear_family())) {
            checkRadioButton(R.id.if_exceed_bear_family1);
        } else if ("0".equals(familyDetails.getIf_exceed_bear_family())) {
            checkRadioButton(R.id.if_exceed_bear_family2);
        } else {
            exceedBearFamilyGroup.clearCheck();
        }

        if ("1".equals(familyDetails.getIf_fiveguarantees())) {
            checkRadioButton(R.id.if_fiveguarantees1);
        } else if ("0".equals(familyDetails.getIf_fiveguarantees())) {
            checkRadioButton(R.id.if_fiveguarantees2);
        } else {
            fiveGuaranteesGroup.clearCheck();
        }

        if ("1".equals(familyDetails.getIf_subsistence_family())) {
            checkRadioButton(R.id.if_subsistence_family1);
        } else if ("0".equals(familyDetails.getIf_subsistence_family())) {
            checkRadioButton(R.id.if_subsistence_family2);
        } else {
            subsistenceFamilyGroup.clearCheck();
        }

        if ("1".equals(familyDetails.getIf_single_parent())) {
            checkRadioButton(R.id.if_single_parent1);
        } else if ("0".equals(familyDetails.getIf_single_parent())) {
            checkRadioButton(R.id.if_single_parent2);
        } else {
            singleParentGroup.clearCheck();
        }

        if ("1".equals(familyDetails.getIf_lone_old_man())) {
            checkRadioButton(R.id.if_lone_old_man1);
        } else if ("0".equals(familyDetails.getIf_lone_old_man())) {
            checkRadioButton(R.id.if_lone_old_man2);
        } else {
            loneOldManGroup.clearCheck();
        }

        if ("1".equals(familyDetails.getIf_sw_old_man())) {
            checkRadioButton(R.id.if_sw_old_man1);
        } else if ("0".equals(familyDetails.getIf_sw_old_man())) {
            checkRadioButton(R.id.if_sw_old_man2);
        } else {
            swOldManGroup.clearCheck();
        }

        if ("1".equals(familyDetails.getIf_kc_old_man())) {
            checkRadioButton(R.id.if_kc_old_man1);
        } else if ("0".equals(familyDetails.getIf_kc_old_man())) {
            checkRadioButton(R.id.if_kc_old_man2);
        } else {
            kcOldManGroup.clearCheck();
        }

        if ("1".equals(familyDetails.getIf_disabled_family())) {
            checkRadioButton(R.id.if_disabled_family1);
        } else if ("0".equals(familyDetails.getIf_disabled_family())) {
            checkRadioButton(R.id.if_disabled_family2);
        } else {
            disabledFamilyGroup.clearCheck();
        }

        if ("1".equals(familyDetails.getIf_only_child_family())) {
            checkRadioButton(R.id.if_only_child_family1);
        } else if ("0".equals(familyDetails.getIf_only_child_family())) {
            checkRadioButton(R.id.if_only_child_family2);
        } else {
            onlyChildGroup.clearCheck();
        }

        // The counts are copied as text. A null from the record goes straight to setText.
        sonNumEdit.setText(familyDetails.getSon_num());
        daughterNumEdit.setText(familyDetails.getDaughter_num());
    }

    private void clearForm() {
        // The area ids and areaText are cleared along with their views, so a new record cannot
        // carry over an area. Save then fails on the area check until the user picks one.
        registerTypeGroup.clearCheck();
        houseHolderNameEdit.setText("");
        houseHolderNumEdit.setText("");
        addressEdit.setText("");
        areaEdit.setText("");
        areaText = "";
        cityId = "";
        countyId = "";
        streetId = "";
        villageId = "";
        endAreaId = "";
        gridCodeEdit.setText("");
        houseNumberEdit.setText("");
        exceedBearFamilyGroup.clearCheck();
        fiveGuaranteesGroup.clearCheck();
        subsistenceFamilyGroup.clearCheck();
        singleParentGroup.clearCheck();
        loneOldManGroup.clearCheck();
        swOldManGroup.clearCheck();
        kcOldManGroup.clearCheck();
        disabledFamilyGroup.clearCheck();
        // Each spinner goes back to its first position. The option-list callbacks select a stored
        // item only in edit mode, so in add mode this is the starting choice.
        religionSpinner.setSelection(0);
        difficultyFamilySpinner.setSelection(0);
        specialCareSpinner.setSelection(0);
        overseasRelationsSpinner.setSelection(0);
        incomeTypeSpinner.setSelection(0);
        onlyChildGroup.clearCheck();
        sonNumEdit.setText("");
        daughterNumEdit.setText("");
    }

    /**
     * The id must name a RadioButton inside rootView. Checking a button in a RadioGroup unchecks
     * the others in that group.
     */
    private void checkRadioButton(int resId) {
        ((RadioButton) rootView.findViewById(resId)).setChecked(true);
    }

    private void loadSelectOptions() {
        // The five lists load independently, and their callbacks may arrive in any order after
        // fillForm. Each callback sets its spinner's adapter and, in edit mode, selects the
        // record's stored id. A failure is ignored: the spinner keeps whatever adapter it had, and
        // nothing retries.
        SelectItemManager.getInstance().loadSelectItems("religion_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp response) {
                religionSpinner.setAdapter(new SelectItemAdapter(
                        activity, response.getData()));
                if(familyDetails != null){
                    // The stored id is looked up in the new adapter, and its position is selected
                    // with animation. This uses the familyDetails field, which reset does not
                    // reload, so reset leaves these selections alone.
                    int position = ((SelectItemAdapter)religionSpinner.getAdapter()).getPositionById(familyDetails.getReligion_type_id());
                    religionSpinner.setSelection(position,true);
                }
            }

            @Override
            public void onFailure(String errorType, String errorDesc) {
            }
        });
        // Same steps as the religion list, for the difficulty-family type.
        SelectItemManager.getInstance().loadSelectItems("difficulty_family_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp response) {
                difficultyFamilySpinner.setAdapter(new SelectItemAdapter(
                        activity, response.getData()));
                if(familyDetails != null){
                    int position = ((SelectItemAdapter)difficultyFamilySpinner.getAdapter()).getPositionById(familyDetails.getDifficulty_family_type_id());
                    difficultyFamilySpinner.setSelection(position,true);
                }
            }

            @Override
            public void onFailure(String errorType, String errorDesc) {
            }
        });
        // Same steps, for the special-care type.
        SelectItemManager.getInstance().loadSelectItems("special_care_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp response) {
                specialCareSpinner.setAdapter(new SelectItemAdapter(
                        activity, response.getData()));
                if(familyDetails != null){
                    int position = ((SelectItemAdapter)specialCareSpinner.getAdapter()).getPositionById(familyDetails.getSpecial_care_type_id());
                    specialCareSpinner.setSelection(position,true);
                }
            }

            @Override
            public void onFailure(String errorType, String errorDesc) {
            }
        });
        // Same steps, for the overseas-relations type.
        SelectItemManager.getInstance().loadSelectItems("overseas_relations_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp response) {
                overseasRelationsSpinner.setAdapter(new SelectItemAdapter(
                        activity, response.getData()));
                if(familyDetails != null){
                    int position = ((SelectItemAdapter)overseasRelationsSpinner.getAdapter()).getPositionById(familyDetails.getOverseas_relations_type_id());
                    overseasRelationsSpinner.setSelection(position,true);
                }
            }

            @Override
            public void onFailure(String errorType, String errorDesc) {
            }
        });
        // Same steps, for the income type. This is the last of the five lists that validateForm
        // checks before saving.
        SelectItemManager.getInstance().loadSelectItems("income_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp response) {
                incomeTypeSpinner.setAdapter(new SelectItemAdapter(
                        activity, response.getData()));
                if(familyDetails != null){
                    int position = ((SelectItemAdapter)incomeTypeSpinner.getAdapter()).getPositionById(familyDetails.getIncome_type_id());
                    incomeTypeSpinner.setSelection(position,true);
                }
            }

            @Override
            public void onFailure(String errorType, String errorDesc) {
            }
        });
    }
}
