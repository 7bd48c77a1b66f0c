/*
 * Shows a house search filter form: four drop-down lists filled from option lists fetched by key,
 * text fields for address, owner and certificate data, and three yes/no groups that each control
 * an area field. onActivityCreated binds the views and listeners, requests the four lists, then
 * resets the form. On submit, collectFormData copies the form into one GetHouseListReq made in
 * onCreateView, hands it to the host through showHouseList, and leaves with a back press. Reset
 * restores the defaults, while cancel and the header back control leave without submitting.
 */
package com.dravania.shequcsip.phone.page.house;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import net.ResponseCallback;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.house.GetHouseListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.SelectItemAdapter;
import com.dravania.shequcsip.phone.util.SelectItemManager;

public class HouseSelectFragment extends BaseFragment implements View.OnClickListener {
    private Spinner houseNatureSpinner;
    private Spinner propertyRightSpinner;
    private Spinner houseTypeSpinner;
    private Spinner structureTypeSpinner;
    private EditText houseAddress;
    private EditText ownerName;
    private EditText ownerIdNumber;
    private EditText ownerPhone;
    private EditText ownershipCertNum;
    private EditText landUseCertNum;
    private EditText coveredArea;
    private EditText usableArea;
    private EditText yardArea;
    private EditText storeroomArea;
    private EditText temporaryBuildingArea;
    private EditText precautionaryMeasure;
    /**
     * Each group is paired with the yes and no buttons below it, and the group's listener enables
     * or disables the matching area field.
     */
    private RadioGroup yardGroup;
    private RadioGroup storeroomGroup;
    private RadioGroup temporaryBuildingGroup;
    private RadioButton temporaryBuildingYesButton;
    private RadioButton temporaryBuildingNoButton;
    private RadioButton storeroomYesButton;
    private RadioButton storeroomNoButton;
    private RadioButton yardYesButton;
    private RadioButton yardNoButton;
    private View rootView;
    /**
     * Each adapter stays null until its list load succeeds, and it is only stored here after being
     * installed on its spinner.
     */
    private SelectItemAdapter houseNatureAdapter;
    private SelectItemAdapter propertyRightAdapter;
    private SelectItemAdapter houseTypeAdapter;
    private SelectItemAdapter structureTypeAdapter;
    /**
     * Shared singleton that fetches a named option list and reports back through a
     * ResponseCallback.
     */
    SelectItemManager apiClient = SelectItemManager.getInstance();

    /**
     * One request object per created view; every submit writes into this same instance before
     * passing it to the activity.
     */
    private GetHouseListReq houseListReq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.house_select, container, false);
        houseListReq = new GetHouseListReq();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookups go through rootView, so onCreateView must already have inflated it.
        houseNatureSpinner = (Spinner) rootView.findViewById(R.id.houseselect_xingzhi);
        propertyRightSpinner = (Spinner) rootView.findViewById(R.id.houseselect_chanquan);
        houseTypeSpinner = (Spinner) rootView.findViewById(R.id.houseselect_leixing);
        structureTypeSpinner = (Spinner) rootView.findViewById(R.id.houseselect_jiegou);
        houseAddress = (EditText) rootView.findViewById(R.id.houseselect_weizhi);
        ownershipCertNum = (EditText) rootView.findViewById(R.id.houseselect_fangchanzhenghao);
        landUseCertNum = (EditText) rootView.findViewById(R.id.houseselect_tudizhenghao);
        coveredArea = (EditText) rootView.findViewById(R.id.houseselect_jianzhumianji);
        usableArea = (EditText) rootView.findViewById(R.id.houseselect_shiyongmianji);
        ownerName = (EditText) rootView.findViewById(R.id.houseselect_ownerName);
        ownerIdNumber = (EditText) rootView.findViewById(R.id.houseselect_ownerId);
        ownerPhone = (EditText) rootView.findViewById(R.id.houseselect_ownerPhone);
        precautionaryMeasure = (EditText) rootView.findViewById(R.id.houseselect_cuoshi);
        yardArea = (EditText) rootView.findViewById(R.id.houseselect_yuanluomianji);
        temporaryBuildingArea = (EditText) rootView.findViewById(R.id.houseselect_linshijianzhumianji);
        storeroomArea = (EditText) rootView.findViewById(R.id.houseselect_chucangshimianji);
        yardGroup = (RadioGroup) rootView.findViewById(R.id.houseselect_hasyuanluo_group);
        storeroomGroup = (RadioGroup) rootView.findViewById(R.id.houseselect_haschucangshi_group);
        temporaryBuildingGroup = (RadioGroup) rootView.findViewById(R.id.houseselect_hailinshijianzhu_group);
        temporaryBuildingYesButton = (RadioButton) rootView.findViewById(R.id.houseselect_haslinshijianzhu);
        temporaryBuildingNoButton = (RadioButton) rootView.findViewById(R.id.houseselect_notlinshijianzhu);
        storeroomYesButton = (RadioButton) rootView.findViewById(R.id.houseselect_haschucangshi);
        storeroomNoButton = (RadioButton) rootView.findViewById(R.id.houseselect_notchucangshi);
        yardYesButton = (RadioButton) rootView.findViewById(R.id.houseselect_hasyuanluo);
        yardNoButton = (RadioButton) rootView.findViewById(R.id.houseselect_notyuanluo);

        TextView backButton = (TextView) rootView.findViewById(R.id.houseselect_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the back press so it is not left open over the
                // previous screen.
                InputUtils.hideKeyboard(activity);
                getActivity().onBackPressed();
            }
        });

        Button btnReset = (Button) rootView.findViewById(R.id.houseselect_btn_reset);
        Button btnSubmit = (Button) rootView.findViewById(R.id.houseselect_btn_select);
        Button btnCancel = (Button) rootView.findViewById(R.id.houseselect_btn_cancel);

        // The three buttons share this fragment's onClick, which tells them apart by view id.
        btnReset.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // The listener reads the buttons' checked state rather than the id argument. Choosing yes
        // enables the yard area and empties it for typing, and choosing no writes "0" and disables
        // it. When the group is cleared, neither button is checked and nothing changes.
        yardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (yardYesButton.isChecked()) {
                    yardArea.setEnabled(true);
                    yardArea.setText("");
                }

                if (yardNoButton.isChecked()) {
                    yardArea.setText("0");
                    yardArea.setEnabled(false);
                }
            }
        });

        // Works like the yard listener, but for the storeroom area.
        storeroomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (storeroomYesButton.isChecked()) {
                    storeroomArea.setEnabled(true);
                    storeroomArea.setText("");
                }

                if (storeroomNoButton.isChecked()) {
                    storeroomArea.setText("0");
                    storeroomArea.setEnabled(false);
                }
            }
        });

        // Works like the yard listener, but for the temporary building area.
        temporaryBuildingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (temporaryBuildingYesButton.isChecked()) {
                    temporaryBuildingArea.setEnabled(true);
                    temporaryBuildingArea.setText("");
                }

                if (temporaryBuildingNoButton.isChecked()) {
                    temporaryBuildingArea.setText("0");
                    temporaryBuildingArea.setEnabled(false);
                }
            }
        });

        // Sets the starting state after the list requests are made: empty text, all three groups
        // unchecked, and each area field showing "0" and disabled.
        loadSelectItems();
        resetForm();
    }

    /**
     * Copies the form into houseListReq. A spinner whose list has not loaded, or failed to load,
     * has no selected item and sets no filter, like the placeholder entry.
     */
    private void collectFormData() {
        // Text is copied as typed, so an empty field sends an empty string.
        houseListReq.setHouse_address(houseAddress.getText().toString());
        houseListReq.setOwner(ownerName.getText().toString());
        houseListReq.setOwner_id(ownerIdNumber.getText().toString());
        // The owner phone entry is stored in the request's contract_num field.
        houseListReq.setContract_num(ownerPhone.getText().toString());
        houseListReq.setOwnership_certificate_num(ownershipCertNum.getText().toString());
        houseListReq.setLand_use_certificate_num(landUseCertNum.getText().toString());
        houseListReq.setCovered_area(coveredArea.getText().toString());
        houseListReq.setUsable_area(usableArea.getText().toString());

        // 产权、房屋性质、房屋类型、建筑结构
        GetSelectItemResp.GetSelectItemRespData item = (GetSelectItemResp.GetSelectItemRespData) propertyRightSpinner.getSelectedItem();
        GetSelectItemResp.GetSelectItemRespData nature = (GetSelectItemResp.GetSelectItemRespData) houseNatureSpinner.getSelectedItem();
        GetSelectItemResp.GetSelectItemRespData type = (GetSelectItemResp.GetSelectItemRespData) houseTypeSpinner.getSelectedItem();
        GetSelectItemResp.GetSelectItemRespData structure = (GetSelectItemResp.GetSelectItemRespData) structureTypeSpinner.getSelectedItem();
        // an id of "-1" marks the placeholder entry, which sets no filter
        if (item != null && !item.getId().equals("-1")) {
            // The name and the id of the chosen entry are both sent.
            houseListReq.setProperty_right(item.getName());
            houseListReq.setProperty_right_id(item.getId());
        }

        if (nature != null && !nature.getId().equals("-1")) {
            houseListReq.setHouse_nature(nature.getName());
            houseListReq.setHouse_nature_id(nature.getId());
        }

        if (type != null && !type.getId().equals("-1")) {
            houseListReq.setHouse_type(type.getName());
            houseListReq.setHouse_type_id(type.getId());
        }

        if (structure != null && !structure.getId().equals("-1")) {
            houseListReq.setStructure_type(structure.getName());
            houseListReq.setStructure_type_id(structure.getId());
        }

        // 设置庭院
        RadioButton button;
        // Reused for all three groups; each group overwrites it before comparing.
        String tempStr = "";
        // A checked id of -1 means nothing is chosen, and then neither the flag nor the area for
        // that group is written.
        if (-1 != yardGroup.getCheckedRadioButtonId()) {
            // The choice is decided by the checked button's label text, so the comparisons below
            // depend on the labels being exactly "是" or "否".
            button = (RadioButton) rootView.findViewById(yardGroup.getCheckedRadioButtonId());
            tempStr = button.getText().toString();
            // For example, yes with "35" typed gives yard_area "35" and if_have_yard "1".
            if (tempStr.equals("是")) {
                houseListReq.setYard_area(yardArea.getText().toString());
                houseListReq.setIf_have_yard("1");
            }

            // No writes only the flag "0" and leaves yard_area as it is in the request.
            if (tempStr.equals("否")) {
                houseListReq.setIf_have_yard("0");
            }

        }

        // 设置储藏室
        if (-1 != storeroomGroup.getCheckedRadioButtonId()) {
            // Same label-based choice as the yard group, for the storeroom flag and area.
            button = (RadioButton) rootView.findViewById(storeroomGroup.getCheckedRadioButtonId());
            tempStr = button.getText().toString();
            if (tempStr.equals("是")) {
                houseListReq.setStoreroom_area(storeroomArea.getText().toString());
                houseListReq.setIf_have_storeroom("1");
            }

            if (tempStr.equals("否")) {
                houseListReq.setIf_have_storeroom("0");
            }
        }

        // 设置临时建筑
        if (-1 != temporaryBuildingGroup.getCheckedRadioButtonId()) {
            // Same label-based choice as the yard group, for the temporary building flag and area.
            button = (RadioButton) rootView.findViewById(temporaryBuildingGroup.getCheckedRadioButtonId());
            tempStr = button.getText().toString();
            if (tempStr.equals("是")) {
                houseListReq.setTemporary_building_area(temporaryBuildingArea.getText().toString());
                houseListReq.setIf_have_temporary_building("1");
            }

            if (tempStr.equals("否")) {
                houseListReq.setIf_have_temporary_building("0");
            }
        }

        // 设置措施说明
        houseListReq.setPrecautionary_measure(precautionaryMeasure.getText().toString());
    }

    /**
     * clearCheck fires the group listeners, but with no button checked they do nothing. That is
     * why each area field is then set to "0" and disabled here explicitly.
     */
    private void resetForm() {
        houseNatureSpinner.setSelection(0);
        houseAddress.setText("");
        ownerName.setText("");
        ownerIdNumber.setText("");
        ownerPhone.setText("");
        propertyRightSpinner.setSelection(0);
        houseTypeSpinner.setSelection(0);
        structureTypeSpinner.setSelection(0);
        ownershipCertNum.setText("");
        landUseCertNum.setText("");
        coveredArea.setText("");
        usableArea.setText("");
        yardGroup.clearCheck();
        yardArea.setText("0");
        yardArea.setEnabled(false);
        storeroomGroup.clearCheck();
        storeroomArea.setText("0");
        storeroomArea.setEnabled(false);
        temporaryBuildingGroup.clearCheck();
        temporaryBuildingArea.setText("0");
        temporaryBuildingArea.setEnabled(false);
        precautionaryMeasure.setText("");
    }

    /**
     * Makes four independent requests keyed by list name. Each success builds an adapter from
     * resp.getData() and installs it on its spinner. Each failure is ignored, so that spinner
     * keeps no items and adds no filter.
     */
    private void loadSelectItems() {
        apiClient.loadSelectItems("house_nature_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                houseNatureAdapter = new SelectItemAdapter(getActivity(), resp.getData());
                houseNatureSpinner.setAdapter(houseNatureAdapter);
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        apiClient.loadSelectItems("property_right_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                propertyRightAdapter = new SelectItemAdapter(getActivity(), resp.getData());
                propertyRightSpinner.setAdapter(propertyRightAdapter);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });

        apiClient.loadSelectItems("house_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                houseTypeAdapter = new SelectItemAdapter(getActivity(), resp.getData());
                houseTypeSpinner.setAdapter(houseTypeAdapter);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });

        apiClient.loadSelectItems("structure_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                structureTypeAdapter = new SelectItemAdapter(getActivity(), resp.getData());
                structureTypeSpinner.setAdapter(structureTypeAdapter);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids match the three buttons registered in onActivityCreated. Any other view falls
        // through to default and is ignored.
        switch (v.getId()) {
            case R.id.houseselect_btn_reset:
                resetForm();
                break;
            case R.id.houseselect_btn_select:
                // The form must be copied before the request is handed over, so the activity gets
                // the current choices.
                collectFormData();
                ((HouseActivity) getActivity()).showHouseList(houseListReq);
                // The keyboard is hidden before leaving, in the same way as for cancel and the
                // header back control.
                InputUtils.hideKeyboard(activity);
                goBack();
                break;
            case R.id.houseselect_btn_cancel:
                InputUtils.hideKeyboard(activity);
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves through the activity's normal back handling instead of removing the fragment
     * directly.
     */
    private void goBack() {
        getActivity().onBackPressed();
    }
}
