/*
 * Builds a search filter for the family list from a form of text inputs, yes/no radio groups,
 * dropdowns and an area picker, and hands the finished GetFamilyListReq to the hosting
 * FamilyActivity. onCreateView inflates the layout, then onActivityCreated binds every widget,
 * starts the loads that fill the five dropdowns and blanks the form. The area is picked in
 * AreaActivity and comes back through onActivityResult, which splits it into the city, area,
 * street, village and endArea fields. Those fields, not the area input's text, are what
 * buildRequest sends, and they survive recreation through onSaveInstanceState.
 */
package com.dravania.shequcsip.phone.page.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import net.ResponseCallback;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.family.GetFamilyListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.page.area.AreaActivity;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.SelectItemAdapter;
import com.dravania.shequcsip.phone.util.SelectItemManager;

import java.util.ArrayList;

/**
 *
 * 家庭信息筛选界面
 */
public class FamilySelectFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * The inflated layout, kept so onActivityCreated can look up every widget in it; it is null
     * until onCreateView runs.
     */
    private View rootView;

    /**
     * 户籍类型
     */
    private RadioGroup familyRegisterGroup;
    /**
     * 户主姓名
     */
    private EditText houseHolderNameInput;
    /**
     * 户主号码
     */
    private EditText houseHolderNumInput;
    /**
     * 家庭所在地址
     */
    private EditText addressInput;
    /**
     * 家庭所在区域
     */
    private EditText areaInput;
    /**
     * 网格编码
     */
    private EditText gridCodeInput;
    /**
     * 门牌号码
     */
    private EditText houseNumberInput;
    /**
     * 是否超生家庭
     */
    private RadioGroup exceedBearGroup;
    /**
     * 是否五保户
     */
    private RadioGroup fiveGuaranteesGroup;
    /**
     * 是否低保户
     */
    private RadioGroup subsistenceFamilyGroup;
    /**
     * 是否单亲户
     */
    private RadioGroup singleParentGroup;
    /**
     * 是否独居老人
     */
    private RadioGroup loneOldManGroup;
    /**
     * Bound to R.id.if_sw_old_man and, like the other yes/no groups, sent by buildRequest as "1",
     * "0" or an empty string.
     */
    private RadioGroup swOldManGroup;
    /**
     * 是否空巢老人
     */
    private RadioGroup kcOldManGroup;
    /**
     * 是否残障户
     */
    private RadioGroup disabledFamilyGroup;
    /**
     * 宗教信仰
     */
    private Spinner religionSpinner;
    /**
     * 家庭困难类型
     */
    private Spinner difficultyFamilySpinner;
    /**
     * 特殊关怀类型
     */
    private Spinner specialCareSpinner;
    /**
     * 海外关系类型
     */
    private Spinner overseasRelationsSpinner;
    /**
     * 收入状况
     */
    private Spinner incomeTypeSpinner;
    /**
     * 是否独生子女家庭
     */
    private RadioGroup onlyChildGroup;
    /**
     * 儿子数量
     */
    private EditText sonNumInput;
    /**
     * 女儿数量
     */
    private EditText daughterNumInput;

    /**
     * Parts of the picked area: onActivityResult fills them, resetForm blanks them, and
     * buildRequest writes them into the request unchanged. An empty string at a level means the
     * pick did not reach that level.
     */
    private String city;
    private String area;
    private String street;
    private String village;
    /**
     * endArea is the last entry of the pick and is set only when the pick has more than three
     * levels, so for a four-level pick it repeats village.
     */
    private String endArea;
    /**
     * Display text of the pick, shown in areaInput. Unlike the parts above, it is not saved in the
     * instance state, and buildRequest does not read it.
     */
    private String areaText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // False leaves the view unattached, with the container only supplying layout params.
        // onActivityCreated reads rootView for every lookup, so this must run first.
        rootView = inflater.inflate(R.layout.family_select, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Widgets are looked up here rather than in onCreateView, so rootView must already be set.
        // Every later method reads these fields and assumes this method has run.
        super.onActivityCreated(savedInstanceState);

        Button btnReset = (Button) rootView.findViewById(R.id.btn_reset);
        Button btnSelect = (Button) rootView.findViewById(R.id.btn_select);
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        Button btnBack = (Button) rootView.findViewById(R.id.back);

        btnReset.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        familyRegisterGroup = (RadioGroup) rootView.findViewById(R.id.family_register_type);
        houseHolderNameInput = (EditText) rootView.findViewById(R.id.house_holder_name);
        houseHolderNumInput = (EditText) rootView.findViewById(R.id.house_holder_num);
        addressInput = (EditText) rootView.findViewById(R.id.address);
        areaInput = (EditText) rootView.findViewById(R.id.area);
        // A click on the area field goes to onClick, which opens AreaActivity instead of relying
        // on typed text.
        areaInput.setOnClickListener(this);

        gridCodeInput = (EditText) rootView.findViewById(R.id.grid_code);
        houseNumberInput = (EditText) rootView.findViewById(R.id.house_number);
        exceedBearGroup = (RadioGroup) rootView.findViewById(R.id.if_exceed_bear_family);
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
        sonNumInput = (EditText) rootView.findViewById(R.id.son_num);
        daughterNumInput = (EditText) rootView.findViewById(R.id.daughter_num);
        // The dropdown loads are only started here and their adapters arrive later in the
        // callbacks, so the form can be reset, and even submitted, before a dropdown has items.
        loadSelectOptions();
        // resetForm blanks city through endArea, so the saved parts must be restored after it, as
        // below; in the other order a recreated form would lose them.
        resetForm();
        // A recreated form shows the area it had (its views keep their text), so it takes back
        // that area's parts too.
        if (savedInstanceState != null) {
            // Expects the array written by onSaveInstanceState: five entries in the order city,
            // area, street, village, endArea.
            String[] parts = savedInstanceState.getStringArray("AREA_PARTS");
            city = parts[0];
            area = parts[1];
            street = parts[2];
            village = parts[3];
            endArea = parts[4];
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // areaText is left out. The restore in onActivityCreated reads exactly these five
        // positions, so the order here and there must match.
        outState.putStringArray("AREA_PARTS", new String[]{city, area, street, village, endArea});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful result is read as an area pick, whatever its requestCode; the only launch
        // here is the area picker with code 1. A result that is not OK goes to the superclass
        // instead.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> areaList = data
                    .getStringArrayListExtra("AREA_LIST");
            // A pick replaces the whole earlier one: levels past the new list's length are cleared.
            city = area = street = village = endArea = "";
            // 前四级依次为市、区、街道、社区
            for (int i = 0; i < areaList.size(); i++) {
                // Only the first four entries are stored, in the order city, area, street,
                // village, and the loop stops at index 4.
                if (i == 0) {
                    city = areaList.get(i);
                } else if (i == 1) {
                    area = areaList.get(i);
                } else if (i == 2) {
                    street = areaList.get(i);
                } else if (i == 3) {
                    village = areaList.get(i);
                } else {
                    break;
                }
            }
            // Example: a five-level pick [A, B, C, D, E] gives city A, area B, street C, village D
            // and endArea E. A four-level pick gives endArea D, the same as village, and a pick of
            // three or fewer levels leaves endArea empty.
            if(areaList.size() > 3) {
                endArea = areaList.get(areaList.size() - 1);
            }
            // The shown text comes from the separate AREA extra rather than being built from the
            // list.
            areaText = data.getStringExtra("AREA");
            areaInput.setText(areaText);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the select case fills this request.
        GetFamilyListReq agentReq = null;
        switch (v.getId()) {
            case R.id.area:
                InputUtils.hideKeyboard(activity);
                Intent intent = new Intent();
                intent.setClass(activity, AreaActivity.class);
                // The pick comes back in onActivityResult, which does not compare it against
                // request code 1.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_reset:
                resetForm();
                break;
            case R.id.btn_select:
                InputUtils.hideKeyboard(activity);
                // A fresh request is built from the form on every press, so it reflects every edit
                // made since the last search. The host must be a FamilyActivity, because the
                // activity is cast to it before showFamilyList is called.
                agentReq = buildRequest();
                ((FamilyActivity) activity).showFamilyList(agentReq);
                break;
            // Cancel and back behave the same: the keyboard is hidden, then the host activity's
            // back handling closes the form.
            case R.id.btn_cancel:
            case R.id.back:
                InputUtils.hideKeyboard(activity);
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Reads the current state of every widget, plus the stored area parts, into a new request.
     * Each yes/no group maps its first button to "1", its second to "0" and no choice to an empty
     * string. When nothing is checked, getCheckedRadioButtonId returns -1 and the else branch is
     * taken. Text inputs are passed exactly as typed, without trimming, so a blank field sends an
     * empty string.
     */
    private GetFamilyListReq buildRequest() {

        GetFamilyListReq req = new GetFamilyListReq();
        //户籍类型
        if (familyRegisterGroup.getCheckedRadioButtonId() == R.id.family_register_type1) {
            req.setFamily_register_type("1");
        } else if (familyRegisterGroup.getCheckedRadioButtonId() == R.id.family_register_type2) {
            req.setFamily_register_type("0");
        } else {
            req.setFamily_register_type("");
        }

        //户主姓名
        req.setHouse_holder_name(houseHolderNameInput.getText().toString());

        //户主号码
        req.setHouse_holder_num(houseHolderNumInput.getText().toString());

        //家庭所在地址
        req.setAddress(addressInput.getText().toString());

        //网格编码
        req.setGrid_code(gridCodeInput.getText().toString());

        //门牌号码
        req.setHouse_number(houseNumberInput.getText().toString());
        // The area is sent from the stored parts, not from areaInput's text, so typing into that
        // field does not change the request. After a reset all five parts are empty.
        req.setCity(city);
        req.setArea(area);
        req.setStreet(street);
        req.setVillage(village);
        req.setEnd_area(endArea);

        //是否超生家庭
        if (exceedBearGroup.getCheckedRadioButtonId() == R.id.if_exceed_bear_family1) {
            req.setIf_exceed_bear_family("1");
        } else if (exceedBearGroup.getCheckedRadioButtonId() == R.id.if_exceed_bear_family2) {
            req.setIf_exceed_bear_family("0");
        } else {
            req.setIf_exceed_bear_family("");
        }

        //是否五保户
        if (fiveGuaranteesGroup.getCheckedRadioButtonId() == R.id.if_fiveguarantees1) {
            req.setIf_fiveguarantees("1");
        } else if (fiveGuaranteesGroup.getCheckedRadioButtonId() == R.id.if_fiveguarantees2) {
            req.setIf_fiveguarantees("0");
        } else {
            req.setIf_fiveguarantees("");
        }

        //是否低保户
        if (subsistenceFamilyGroup.getCheckedRadioButtonId() == R.id.if_subsistence_family1) {
            req.setIf_subsistence_family("1");
        } else if (subsistenceFamilyGroup.getCheckedRadioButtonId() == R.id.if_subsistence_family2) {
            req.setIf_subsistence_family("0");
        } else {
            req.setIf_subsistence_family("");
        }

        //是否单亲户
        if (singleParentGroup.getCheckedRadioButtonId() == R.id.if_single_parent1) {
            req.setIf_single_parent("1");
        } else if (singleParentGroup.getCheckedRadioButtonId() == R.id.if_single_parent2) {
            req.setIf_single_parent("0");
        } else {
            req.setIf_single_parent("");
        }

        //是否独居老人
        if (loneOldManGroup.getCheckedRadioButtonId() == R.id.if_lone_old_man1) {
            req.setIf_lone_old_man("1");
        } else if (loneOldManGroup.getCheckedRadioButtonId() == R.id.if_lone_old_man2) {
            req.setIf_lone_old_man("0");
        } else {
            req.setIf_lone_old_man("");
        }

        if (swOldManGroup.getCheckedRadioButtonId() == R.id.if_sw_old_man1) {
            req.setIf_sw_old_man("1");
        } else if (swOldManGroup.getCheckedRadioButtonId() == R.id.if_sw_old_man2) {
            req.setIf_sw_old_man("0");
        } else {
            req.setIf_sw_old_man("");
        }

        //是否空巢老人
        if (kcOldManGroup.getCheckedRadioButtonId() == R.id.if_kc_old_man1) {
            req.setIf_kc_old_man("1");
        } else if (kcOldManGroup.getCheckedRadioButtonId() == R.id.if_kc_old_man2) {
            req.setIf_kc_old_man("0");
        } else {
            req.setIf_kc_old_man("");
        }

        //是否残障户
        if (disabledFamilyGroup.getCheckedRadioButtonId() == R.id.if_disabled_family1) {
            req.setIf_disabled_family("1");
        } else if (disabledFamilyGroup.getCheckedRadioButtonId() == R.id.if_disabled_family2) {
            req.setIf_disabled_family("0");
        } else {
            req.setIf_disabled_family("");
        }

        // 下拉项 id 为 "-1" 时表示未选择，传空串；列表还没加载（没有选中项）时同样不筛选

        //宗教信仰
        String religionId = SelectItemAdapter.selectedId(religionSpinner);
        // The constant comes first in the equals call, so a null id does not throw here. Example:
        // an id of "-1" is sent as "", while an id of "3" is sent unchanged.
        req.setReligion_type("-1".equals(religionId)?"":religionId);

        //家庭困难类型
        String difficultyId = SelectItemAdapter.selectedId(difficultyFamilySpinner);
        req.setDifficulty_family_type("-1".equals(difficultyId)?"":difficultyId);

        //特殊关怀类型
        String specialCareId = SelectItemAdapter.selectedId(specialCareSpinner);
        req.setSpecial_care_type("-1".equals(specialCareId)?"":specialCareId);

        //海外关系类型
        String overseasId = SelectItemAdapter.selectedId(overseasRelationsSpinner);
        req.setOverseas_relations_type("-1".equals(overseasId)?"":overseasId);

        //收入状况
        String incomeId = SelectItemAdapter.selectedId(incomeTypeSpinner);
        req.setIncome_type("-1".equals(incomeId)?"":incomeId);

        //是否独生子女家庭
        if (onlyChildGroup.getCheckedRadioButtonId() == R.id.if_only_child_family1) {
            req.setIf_only_child_family("1");
        } else if (onlyChildGroup.getCheckedRadioButtonId() == R.id.if_only_child_family2) {
            req.setIf_only_child_family("0");
        } else {
            req.setIf_only_child_family("");
        }

        //儿子数量
        req.setSon_num(sonNumInput.getText().toString());

        //女儿数量
        req.setDaughter_num(daughterNumInput.getText().toString());

        // Son and daughter counts stay strings and are not parsed or range-checked here.
        return req;
    }

    /**
     * Returns the form to its empty state, both on the reset button and for the first display in
     * onActivityCreated. Besides the widgets, it clears the stored area parts, because
     * buildRequest reads those rather than the area input's text. Clearing only areaInput would
     * carry the old area into the next search.
     */
    private void resetForm() {
        familyRegisterGroup.clearCheck();//户籍类型
        houseHolderNameInput.setText("");//户主姓名
        houseHolderNumInput.setText("");//户主号码
        addressInput.setText("");//家庭所在地址
        areaInput.setText("");//家庭所在区域
        areaText = "";//家庭所在区域
        city = "";
        area = "";
        street = "";
        village ="";
        endArea = "";
        gridCodeInput.setText("");//网格编码
        houseNumberInput.setText("");//门牌号码
        exceedBearGroup.clearCheck();//是否超生家庭
        fiveGuaranteesGroup.clearCheck();//是否五保户
        subsistenceFamilyGroup.clearCheck();//是否低保户
        singleParentGroup.clearCheck();//是否单亲户
        loneOldManGroup.clearCheck();//是否独居老人
        swOldManGroup.clearCheck();
        kcOldManGroup.clearCheck();//是否空巢老人
        disabledFamilyGroup.clearCheck();//是否残障户
        // Each dropdown goes back to its first entry; the option lists are not reloaded.
        religionSpinner.setSelection(0);//宗教信仰
        difficultyFamilySpinner.setSelection(0);//家庭困难类型
        specialCareSpinner.setSelection(0);//特殊关怀类型
        overseasRelationsSpinner.setSelection(0);//海外关系类型
        incomeTypeSpinner.setSelection(0);//收入状况
        onlyChildGroup.clearCheck();//是否独生子女家庭
        sonNumInput.setText("");//儿子数量
        daughterNumInput.setText("");//女儿数量
    }

    private void loadSelectOptions() {

        // Each load is keyed by a list name. On success, the callback replaces the spinner's
        // adapter with one built from the returned items, so a load that finishes after a reset
        // installs its adapter at that later point.
        SelectItemManager.getInstance().loadSelectItems("religion_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp respData) {
                religionSpinner.setAdapter(new SelectItemAdapter(activity, respData.getData()));
            }

            // On failure nothing is done: the spinner keeps the adapter it already had, which is
            // none on the first load, and no further load is attempted.
            @Override
            public void onFailure(String code, String desc) {

            }
        });

        // Same pattern for the hardship type list, which fills difficultyFamilySpinner.
        SelectItemManager.getInstance().loadSelectItems("difficulty_family_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp respData) {
                difficultyFamilySpinner.setAdapter(new SelectItemAdapter(activity, respData.getData()));
            }

            @Override
            public void onFailure(String code, String desc) {

            }
        });

        // Same pattern for the special care list, which fills specialCareSpinner.
        SelectItemManager.getInstance().loadSelectItems("special_care_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp respData) {
                specialCareSpinner.setAdapter(new SelectItemAdapter(activity, respData.getData()));
            }

            @Override
            public void onFailure(String code, String desc) {

            }
        });

        // Same pattern for the overseas relations list, which fills overseasRelationsSpinner.
        SelectItemManager.getInstance().loadSelectItems("overseas_relations_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp respData) {
                overseasRelationsSpinner.setAdapter(new SelectItemAdapter(activity, respData.getData()));
            }

            @Override
            public void onFailure(String code, String desc) {

            }
        });

        // Last of the five loads, for the income list. Nothing here orders the loads, so their
        // callbacks may arrive in any order.
        SelectItemManager.getInstance().loadSelectItems("income_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp respData) {
                incomeTypeSpinner.setAdapter(new SelectItemAdapter(activity, respData.getData()));
            }

            @Override
            public void onFailure(String code, String desc) {

            }
        });
    }
}
