/*
 * Shows a form for entering one house for the family id passed in the fragment arguments, fills
 * four spinners from option lists fetched by key, checks the required entries and sends the form
 * to the server through HouseService. onActivityCreated binds the views, installs the listeners,
 * starts the option-list loads and clears the form. The loads finish asynchronously, so the
 * spinners can still be empty when save is pressed. On save, validateForm must pass before
 * collectFormData builds a new request from the widgets, and submitHouseInfo then sends that
 * request while a loading dialog is shown. A successful save leaves the page through the
 * activity's back action.
 */
package com.dravania.shequcsip.phone.page.house;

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
import android.widget.TextView;
import android.widget.Toast;

import app.api.HouseService;
import app.service.MemberSession;
import net.ResponseCallback;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.house.AddOrUpdateHouseInfoReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.util.SelectItemAdapter;
import com.dravania.shequcsip.phone.util.SelectItemManager;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

/**
 * Acts as the click listener for the reset, save and cancel buttons, so all three go through the
 * single onClick below.
 */
public class HouseAddFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Singleton that fetches option lists by key name; loadDictionaries is the only code here that
     * uses it.
     */
    SelectItemManager dictManager = SelectItemManager.getInstance();

    private View rootView;

    /**
     * Yard, storeroom and temporary building each have a yes/no RadioGroup, its two buttons and an
     * area field, and the group listeners keep these in step.
     */
    private RadioGroup yardGroup;

    private EditText yardAreaEdit;

    private RadioGroup storeroomGroup;

    private EditText storeroomAreaEdit;

    private RadioGroup temporaryGroup;

    private EditText temporaryAreaEdit;

    private EditText precautionEdit;

    private Spinner houseNatureSpinner;
    private Spinner propertyRightSpinner;
    private Spinner houseTypeSpinner;
    private Spinner structureTypeSpinner;

    private RadioButton storeroomYesRadio;
    private RadioButton storeroomNoRadio;

    private RadioButton temporaryYesRadio;
    private RadioButton temporaryNoRadio;

    private RadioButton yardYesRadio;
    private RadioButton yardNoRadio;

    /**
     * 编辑框
     */
    private EditText addressEdit;
    private EditText ownerNameEdit;
    private EditText ownerIdEdit;
    private EditText ownerPhoneEdit;
    private EditText ownershipCertEdit;
    private EditText landCertEdit;
    private EditText coveredAreaEdit;
    private EditText usableAreaEdit;

    /**
     * Created in onCreateView, which runs before onActivityCreated, so both are ready by the time
     * any button can be pressed.
     */
    private HouseService houseApi;
    private LoadingDialog loadingDialog;
    /**
     * Built anew for every save from the form, so nothing of an earlier, failed save is sent again.
     */
    private AddOrUpdateHouseInfoReq houseInfoReq;

    /**
     * Each adapter is assigned only when its list load succeeds; until then the matching spinner
     * has no adapter and no selected item.
     */
    private SelectItemAdapter propertyRightAdapter;
    private SelectItemAdapter houseNatureAdapter;
    private SelectItemAdapter houseTypeAdapter;
    private SelectItemAdapter structureTypeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.house_add, container, false);
        houseApi = new HouseService();
        loadingDialog = new LoadingDialog();
        houseInfoReq = new AddOrUpdateHouseInfoReq();
        // The arguments must hold "familyId"; collectFormData sets it again on each new request.
        houseInfoReq.setFamily_uuid(getArguments().getString("familyId"));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        houseNatureSpinner = (Spinner) rootView.findViewById(R.id.houseadd_xingzhi);
        propertyRightSpinner = (Spinner) rootView.findViewById(R.id.houseadd_chanquan);

        houseTypeSpinner = (Spinner) rootView.findViewById(R.id.houseadd_leixing);
        structureTypeSpinner = (Spinner) rootView.findViewById(R.id.houseadd_jiegou);

        addressEdit = (EditText) rootView.findViewById(R.id.houseadd_weizhi);
        ownershipCertEdit = (EditText) rootView.findViewById(R.id.houseadd_fangchanzhenghao);

        landCertEdit = (EditText) rootView.findViewById(R.id.houseadd_tudizhenghao);

        coveredAreaEdit = (EditText) rootView.findViewById(R.id.houseadd_jianzhumianji);
        usableAreaEdit = (EditText) rootView.findViewById(R.id.houseadd_shiyongmianji);

        ownerNameEdit = (EditText) rootView.findViewById(R.id.houseadd_ownerName);
        ownerIdEdit = (EditText) rootView.findViewById(R.id.houseadd_ownerId);
        ownerPhoneEdit = (EditText) rootView.findViewById(R.id.houseadd_ownerPhone);

        precautionEdit = (EditText) rootView.findViewById(R.id.houseadd_cuoshi);

        yardAreaEdit = (EditText) rootView.findViewById(R.id.houseadd_yuanluomianji);
        temporaryAreaEdit = (EditText) rootView.findViewById(R.id.houseadd_linshijianzhumianji);
        storeroomAreaEdit = (EditText) rootView.findViewById(R.id.houseadd_chucangshimianji);

        yardGroup = (RadioGroup) rootView.findViewById(R.id.houseadd_hasyuanluo_group);
        storeroomGroup = (RadioGroup) rootView.findViewById(R.id.houseadd_haschucangshi_group);
        temporaryGroup = (RadioGroup) rootView.findViewById(R.id.houseadd_hailinshijianzhu_group);

        temporaryYesRadio = (RadioButton) rootView.findViewById(R.id.houseadd_haslinshijianzhu);
        temporaryNoRadio = (RadioButton) rootView.findViewById(R.id.houseadd_notlinshijianzhu);

        storeroomYesRadio = (RadioButton) rootView.findViewById(R.id.houseadd_haschucangshi);
        storeroomNoRadio = (RadioButton) rootView.findViewById(R.id.houseadd_notchucangshi);

        yardYesRadio = (RadioButton) rootView.findViewById(R.id.houseadd_hasyuanluo);
        yardNoRadio = (RadioButton) rootView.findViewById(R.id.houseadd_notyuanluo);

        TextView backText = (TextView) rootView.findViewById(R.id.houseadd_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back action as the cancel button's goBack.
                getActivity().onBackPressed();
            }
        });

        Button resetButton = (Button) rootView.findViewById(R.id.houseadd_btn_reset);
        Button saveButton = (Button) rootView.findViewById(R.id.houseadd_btn_save);
        // The label is set in code, so it replaces whatever text the layout gives this button.
        saveButton.setText("保存");
        Button cancelButton = (Button) rootView.findViewById(R.id.houseadd_btn_cancel);

        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The two checks are independent. Choosing yes enables the area field and empties it, so a
        // "0" left by an earlier no is not kept. Choosing no writes "0" and locks the field. When
        // clearCheck leaves neither button checked, neither branch runs and the field is left as
        // it is.
        yardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (yardYesRadio.isChecked()) {
                    yardAreaEdit.setEnabled(true);
                    yardAreaEdit.setText("");
                }
                if (yardNoRadio.isChecked()) {
                    yardAreaEdit.setText("0");
                    yardAreaEdit.setEnabled(false);
                }
            }
        });
        // Same yes/no pattern as the yard group, applied to the storeroom area field.
        storeroomGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (storeroomYesRadio.isChecked()) {
                    storeroomAreaEdit.setEnabled(true);
                    storeroomAreaEdit.setText("");
                }
                if (storeroomNoRadio.isChecked()) {
                    storeroomAreaEdit.setText("0");
                    storeroomAreaEdit.setEnabled(false);
                }
            }
        });
        // Same yes/no pattern as the yard group, applied to the temporary building area field.
        temporaryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (temporaryYesRadio.isChecked()) {
                    temporaryAreaEdit.setEnabled(true);
                    temporaryAreaEdit.setText("");
                }
                if (temporaryNoRadio.isChecked()) {
                    temporaryAreaEdit.setText("0");
                    temporaryAreaEdit.setEnabled(false);
                }
            }
        });


        // The four loads return later. resetForm below does not wait for them, so the spinners may
        // fill only after the form has been cleared.
        loadDictionaries();

        // Listeners are already installed at this point. The clearCheck calls inside resetForm
        // fire them with no button checked, so they change nothing, and resetForm sets the area
        // fields itself.
        resetForm();

    }

    /**
     * 从页面获取的数据
     */
    private void collectFormData() {
        // Replacing the request drops every value from an earlier save attempt. User and community
        // ids come from the current login result held by MemberSession.
        houseInfoReq = new AddOrUpdateHouseInfoReq();
        houseInfoReq.setFamily_uuid(getArguments().getString("familyId"));
        houseInfoReq.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
        houseInfoReq.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
        houseInfoReq.setHouse_address(addressEdit.getText().toString());
        houseInfoReq.setOwner(ownerNameEdit.getText().toString());
        houseInfoReq.setOwner_id(ownerIdEdit.getText().toString());
        // The phone field's text is sent as contract_num.
        houseInfoReq.setContract_num(ownerPhoneEdit.getText().toString());
        houseInfoReq.setOwnership_certificate_num(ownershipCertEdit.getText().toString());
        houseInfoReq.setLand_use_certificate_num(landCertEdit.getText().toString());
        // Both areas are sent as the raw typed text. No numeric check is made, and an empty field
        // is sent as an empty string.
        houseInfoReq.setCovered_area(coveredAreaEdit.getText().toString());
        houseInfoReq.setUsable_area(usableAreaEdit.getText().toString());

        // These casts and the getId calls below rely on validateForm having passed first, because
        // it confirms that all four option lists are loaded before save can reach this method.
        GetSelectItemResp.GetSelectItemRespData houseNatureData = (GetSelectItemResp.GetSelectItemRespData) houseNatureSpinner
                .getSelectedItem();
        GetSelectItemResp.GetSelectItemRespData houseTypeData = (GetSelectItemResp.GetSelectItemRespData) houseTypeSpinner
                .getSelectedItem();
        GetSelectItemResp.GetSelectItemRespData structTypeData = (GetSelectItemResp.GetSelectItemRespData) structureTypeSpinner
                .getSelectedItem();
        GetSelectItemResp.GetSelectItemRespData propertyData = (GetSelectItemResp.GetSelectItemRespData) propertyRightSpinner
                .getSelectedItem();

        // An id of "-1" marks the no-choice item. In that case neither name nor id is sent.
        if (!propertyData.getId().equals("-1")) {
            houseInfoReq.setProperty_right(propertyData.getName());
            houseInfoReq.setProperty_right_id(propertyData.getId());
        }
        if (!houseNatureData.getId().equals("-1")) {
            houseInfoReq.setHouse_nature(houseNatureData.getName());
            houseInfoReq.setHouse_nature_id(houseNatureData.getId());
        }
        if (!houseTypeData.getId().equals("-1")) {
            houseInfoReq.setHouse_type(houseTypeData.getName());
            houseInfoReq.setHouse_type_id(houseTypeData.getId());
        }

        if (!structTypeData.getId().equals("-1")) {
            houseInfoReq.setStructure_type(structTypeData.getName());
            houseInfoReq.setStructure_type_id(structTypeData.getId());
        }

        // The answer is read from the checked button's label, not its id. "是" sets the flag to "1"
        // and sends the area, and "否" sets the flag to "0" with no area. If no button is checked,
        // neither flag nor area is set. For example, yes with area "30" gives if_have_yard "1" and
        // yard_area "30". Changing the button labels would change what is sent.
        if (yardGroup.getCheckedRadioButtonId() != -1) {
            // The checked id is resolved through rootView to reach the button whose label is
            // compared.
            RadioButton temp = (RadioButton) (rootView.findViewById(yardGroup.getCheckedRadioButtonId()));
            String value = temp.getText().toString();
            if (value.equals("是")) {
                houseInfoReq.setYard_area(yardAreaEdit.getText().toString());
                houseInfoReq.setIf_have_yard("1");
            }
            if (value.equals("否")) {
                houseInfoReq.setIf_have_yard("0");
            }
        }

        // Storeroom answer, read from the button label the same way as the yard answer above.
        if (storeroomGroup.getCheckedRadioButtonId() != -1) {
            RadioButton temp = (RadioButton) (rootView.findViewById(storeroomGroup.getCheckedRadioButtonId()));
            String value = temp.getText().toString();
            if (value.equals("是")) {
                houseInfoReq.setStoreroom_area(storeroomAreaEdit.getText().toString());
                houseInfoReq.setIf_have_storeroom("1");
            }
            if (value.equals("否")) {
                houseInfoReq.setIf_have_storeroom("0");
            }
        }

        // Temporary building answer, read from the button label the same way as the yard answer
        // above.
        if (temporaryGroup.getCheckedRadioButtonId() != -1) {
            RadioButton temp = (RadioButton) (rootView.findViewById(temporaryGroup.getCheckedRadioButtonId()));
            String value = temp.getText().toString();
            if (value.equals("是")) {
                houseInfoReq.setTemporary_building_area(temporaryAreaEdit.getText().toString());
                houseInfoReq.setIf_have_temporary_building("1");
            }
            if (value.equals("否")) {
                houseInfoReq.setIf_have_temporary_building("0");
            }
        }

        houseInfoReq.setPrecautionary_measure(precautionEdit.getText().toString());
    }

    /**
     * Clears every text field and moves every spinner to position 0. Each yes/no group is
     * unchecked and its area field set to "0" and disabled, which matches the state of a no answer
     * without checking either button.
     */
    private void resetForm() {
        houseNatureSpinner.setSelection(0);

        addressEdit.setText("");
        ownerNameEdit.setText("");
        ownerIdEdit.setText("");
        ownerPhoneEdit.setText("");

        propertyRightSpinner.setSelection(0);

        houseTypeSpinner.setSelection(0);

        structureTypeSpinner.setSelection(0);

        ownershipCertEdit.setText("");
        landCertEdit.setText("");

        coveredAreaEdit.setText("");
        usableAreaEdit.setText("");

        // clearCheck runs before the area field is set, because the listener it fires leaves the
        // field untouched when nothing is checked.
        yardGroup.clearCheck();
        yardAreaEdit.setText("0");
        yardAreaEdit.setEnabled(false);

        storeroomGroup.clearCheck();
        storeroomAreaEdit.setText("0");
        storeroomAreaEdit.setEnabled(false);

        temporaryGroup.clearCheck();
        temporaryAreaEdit.setText("0");
        temporaryAreaEdit.setEnabled(false);

        precautionEdit.setText("");

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The back text has its own listener and does not come through
        // here.
        switch (v.getId()) {
            case R.id.houseadd_btn_reset:
                resetForm();
                break;
            case R.id.houseadd_btn_save:
                // 验证输入
                String errMsg = validateForm();
                if (errMsg != null) {
                    Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
                    break;
                }

                // submitHouseInfo sends the houseInfoReq field, so collection must come first or a
                // stale or initial request would go out.
                collectFormData();
                submitHouseInfo();
                break;
            case R.id.houseadd_btn_cancel:
                goBack();
                break;
            default:
                break;
        }
    }

    private void submitHouseInfo() {
        // The dialog stays up until either callback dismisses it.
        loadingDialog.show(activity, "正在上传数据，请稍侯...");
        houseApi.saveOrUpdateHouse(houseInfoReq, new ResponseCallback<BlankResp>() {
            @Override
            public void onFailure(String errCode, String msg) {
                // Dialog and toast are skipped once the fragment has left its activity (getActivity()
                // is null) or while the activity is finishing, so a late response does nothing then.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    loadingDialog.dismiss();
                    // The message joins the prefix, errCode and msg with "#". For example, errCode
                    // "500" and msg "err" give "保存房屋信息：500#err". When no network is available, it
                    // is replaced by the network message.
                    String toastMsg = "保存房屋信息：" + errCode + "#" + msg;
                    if (!NetworkUtils.getInstance().isNetworkAvailable()) {
                        toastMsg = "网络不给力";
                    }
                    Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(BlankResp result) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    loadingDialog.dismiss();
                    Toast.makeText(getActivity(), "上传房屋信息成功", Toast.LENGTH_SHORT).show();
                    // On success the page closes through the activity's back action, the same as
                    // the cancel button.
                    getActivity().onBackPressed();
                }
            }
        });

    }

    /**
     * 加载字典表
     */
    private void loadDictionaries() {
        // 房屋属性
        dictManager.loadSelectItems("house_nature_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp result) {
                // Each list is loaded on its own. The whole result list becomes the spinner's
                // adapter, with the current activity as its context.
                houseNatureAdapter = new SelectItemAdapter(getActivity(), result.getData());
                houseNatureSpinner.setAdapter(houseNatureAdapter);
            }

            // The failure is ignored, so the spinner stays without items. Because loadDictionaries
            // runs only from onActivityCreated, validateForm then keeps reporting that the options
            // are not loaded while this page stays open.
            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });

        // 产权属性
        dictManager.loadSelectItems("property_right_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp result) {
                // Property right list, loaded the same way as house nature.
                propertyRightAdapter = new SelectItemAdapter(getActivity(), result.getData());
                propertyRightSpinner.setAdapter(propertyRightAdapter);
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });


        // 房屋类型
        dictManager.loadSelectItems("house_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp result) {
                // House type list, loaded the same way as house nature.
                houseTypeAdapter = new SelectItemAdapter(getActivity(), result.getData());
                houseTypeSpinner.setAdapter(houseTypeAdapter);
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });


        // 房屋结构类型
        dictManager.loadSelectItems("structure_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp result) {
                // Structure type list, loaded the same way as house nature.
                structureTypeAdapter = new SelectItemAdapter(getActivity(), result.getData());
                structureTypeSpinner.setAdapter(structureTypeAdapter);
            }

            @Override
            public void onFailure(String errorCode, String msg) {

            }
        });


    }


    /**
     * 验证输入数据
     */
    private String validateForm() {
        // Checks run in a fixed order, and only the first failure is reported. The order is the
        // four option lists loaded, house nature, address, owner name, owner id number, phone.
        // Text fields are trimmed, so input of only spaces counts as empty.
        String errorMsg = null;
        // Read before the load check, but used only in the branch after that check has passed.
        GetSelectItemResp.GetSelectItemRespData houseNatureData = (GetSelectItemResp.GetSelectItemRespData) houseNatureSpinner
                .getSelectedItem();

        if (!SelectItemAdapter.allLoaded(houseNatureSpinner, propertyRightSpinner, houseTypeSpinner, structureTypeSpinner)) {
            // A spinner whose option list has not loaded, or failed to load, has no selected item.
            errorMsg = "选项还没有加载完成，请稍后再试";
        } else if (houseNatureData.getId().equals("-1")) {
            // House nature is the only option list that must have a real choice. collectFormData
            // simply omits the other three lists when their no-choice item is selected.
            errorMsg = "必须选择房屋性质";
        } else if (TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
            // Focus moves to the first empty required field, so the user lands on what the toast
            // names.
            addressEdit.requestFocus();
            errorMsg = "房屋位置不能为空";
        } else if (TextUtils.isEmpty(ownerNameEdit.getText().toString().trim())) {
            ownerNameEdit.requestFocus();
            errorMsg = "房主不能为空";
        } else if (TextUtils.isEmpty(ownerIdEdit.getText().toString().trim())) {
            ownerIdEdit.requestFocus();
            errorMsg = "身份证号不能为空";
        } else if (TextUtils.isEmpty(ownerPhoneEdit.getText().toString().trim())) {
            ownerPhoneEdit.requestFocus();
            errorMsg = "联系方式不能为空";
        }

        // null means every check passed; onClick treats any other value as the text to show.
        return errorMsg;
    }

    private void goBack() {
        // Leaves the page without saving and without keeping what was typed in this fragment.
        getActivity().onBackPressed();
    }

}
