/*
 * Shows a form for adding or editing one resident's record and sends it back as a single
 * add-or-update request. onActivityCreated binds the views, starts loading eighteen select lists,
 * clears the inputs and then gets the person's details, either from the arguments or through
 * PersonService. Details and option lists can arrive in either order: fillForm fills only once
 * every list is in, and the waitingForOptions flag lets each arriving list retry it. Saving runs
 * optionsLoaded, then validateForm, then buildRequest, which turns the inputs back into the codes
 * fillForm read. A successful save posts a PersonChangedEvent on the bus and closes the screen.
 */
package com.dravania.shequcsip.phone.page.person;

import app.api.PersonService;
import app.service.MemberSession;
import net.ResponseCallback;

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

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.person.AddOrUpdatePersonReq;
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.person.GetPersonDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.util.SelectItemAdapter;
import com.dravania.shequcsip.phone.util.SelectItemManager;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

/**
 * One onClick serves all four buttons, which onActivityCreated registers with this fragment, and
 * it tells them apart by view id. The input views are fields bound once per view creation and then
 * read by fillForm, buildRequest, resetForm and validateForm.
 */
public class PersonAddFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate. loadData sends it in a details request only when no
     * details were passed and it is not empty, and no other method here reads it.
     */
    private String userUuid;
    /**
     * Copied into every save request by buildRequest and passed to setFamily_uuid as it is.
     * Nothing in this class checks or changes it.
     */
    private String familyUuid;
    /**
     * The details on show. They come from the arguments or are replaced by the fetched data in
     * loadData. The reset button and each option-list callback hand this value to fillForm, so it
     * must hold the latest loaded record. A null value means there is nothing to fill, and
     * fillForm then returns at once.
     */
    private GetPersonDetailsResp.GetPersonDetailsRespData personDetails;
    /**
     * Kept from onCreateView so that onActivityCreated and checkRadio can look up views in it.
     * Both run after inflation, and checkRadio searches only this tree.
     */
    private View rootView;
    /**
     * Created in onActivityCreated, before loadData or the save button first use it.
     */
    private PersonService personApi;
    /**
     * Shown when a save starts and dismissed in both the success and the failure callback of that
     * save.
     */
    private LoadingDialog loadingDialog;
    /**
     * True while fillForm has details to show but not every option list yet; each list that
     * arrives then calls fillForm again.
     */
    private boolean waitingForOptions;

    /**
     * Keeps the three values in the arguments bundle, which the system keeps when it recreates
     * this fragment; onCreate reads them into the fields. details may be null, and userUuid and
     * familyUuid may be empty; loadData decides what to show from these values.
     */
    public static PersonAddFragment newInstance(String member_uuid,String familyUuid,GetPersonDetailsResp.GetPersonDetailsRespData details) {
        PersonAddFragment f = new PersonAddFragment();
        Bundle args = new Bundle();
        args.putString("userUuid", member_uuid);
        args.putString("familyUuid", familyUuid);
        args.putSerializable("details", details);
        // The arguments have to be set before the fragment is attached. onCreate reads them back
        // under the same three keys, so renaming a key here means renaming it there too.
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so the fragment has to be built through
        // newInstance or given an equivalent bundle. For a key that is absent, Bundle.getString
        // returns null.
        userUuid = getArguments().getString("userUuid");
        familyUuid = getArguments().getString("familyUuid");
        // The cast matches the type that newInstance stored. A null detail stays null and sends
        // loadData down the fetch path or the blank path.
        personDetails = (GetPersonDetailsResp.GetPersonDetailsRespData) getArguments().getSerializable("details");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would give the view a parent before that happens.
        rootView = inflater.inflate(R.layout.person_add, container, false);
        return rootView;
    }

    /**
     * Runs after onCreateView, so rootView is already set, and every lookup below goes through it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The service and the dialog are built here and not in onCreate, so each new view gets
        // fresh ones.
        personApi = new PersonService();
        loadingDialog = new LoadingDialog();

        Button backBtn = (Button)rootView.findViewById(R.id.back);
        Button resetBtn = (Button)rootView.findViewById(R.id.btn_reset);
        Button saveBtn = (Button)rootView.findViewById(R.id.btn_save);
        Button cancelBtn = (Button)rootView.findViewById(R.id.btn_cancel);

        backBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Every input below must be bound before the three calls at the end of this method,
        // because loadSelectOptions, resetForm and loadData all reach these fields, either
        // directly or through fillForm.
        nameEdit = (EditText) rootView.findViewById(R.id.name);
        idNumberEdit = (EditText) rootView.findViewById(R.id.idnumber);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.gender);
        birthdayEdit = (EditText) rootView.findViewById(R.id.birthday);
        relationshipSpinner = (Spinner) rootView.findViewById(R.id.relationship_to_householder);
        contactNumEdit = (EditText) rootView.findViewById(R.id.contact_num);
        heightEdit = (EditText) rootView.findViewById(R.id.height);
        bloodTypeEdit = (EditText) rootView.findViewById(R.id.blood_type);
        healthConditionSpinner = (Spinner) rootView.findViewById(R.id.health_condition);
        educationDegreeSpinner = (Spinner) rootView.findViewById(R.id.education_degree);
        countrySpinner = (Spinner) rootView.findViewById(R.id.country);
        nationalitySpinner = (Spinner) rootView.findViewById(R.id.nationality);
        // accountsNatureSpinner is the only select that loadSelectOptions gives no adapter and
        // that optionsLoaded does not check.
        accountsNatureSpinner = (Spinner) rootView.findViewById(R.id.accounts_nature);
        domicileTypeSpinner = (Spinner) rootView.findViewById(R.id.domicile_type);
        domicilePlaceEdit = (EditText) rootView.findViewById(R.id.domicile_place);
        // Only the yes/no groups are looked up here. Their buttons are found later by their own
        // ids, which are the group's resource name with 1 or 2 appended, in checkRadio and in the
        // comparisons of buildRequest.
        ifMigrationGroup = (RadioGroup) rootView.findViewById(R.id.if_migration);
        flowReasonsSpinner = (Spinner) rootView.findViewById(R.id.flow_reasons);
        flowTimeEdit = (EditText) rootView.findViewById(R.id.flowtime);
        ifResidentGroup = (RadioGroup) rootView.findViewById(R.id.if_resident);
        cancelReasonsSpinner = (Spinner) rootView.findViewById(R.id.cancel_reasons);
        ifImmigrationGroup = (RadioGroup) rootView.findViewById(R.id.if_immigration);
        immigrationDateEdit = (EditText) rootView.findViewById(R.id.immigration_date);
        employmentStatusSpinner = (Spinner) rootView.findViewById(R.id.employment_status);
        workUnitEdit = (EditText) rootView.findViewById(R.id.work_unit);
        startWorkDateEdit = (EditText) rootView.findViewById(R.id.start_work_date);
        jobIntensionSpinner = (Spinner) rootView.findViewById(R.id.job_intension);
        voluntaryTypeSpinner = (Spinner) rootView.findViewById(R.id.voluntary_type);
        ifRetirementGroup = (RadioGroup) rootView.findViewById(R.id.if_retirement);
        retirementDateEdit = (EditText) rootView.findViewById(R.id.retirement_date);
        underemployedReasonSpinner = (Spinner) rootView.findViewById(R.id.underemployed_reason);
        militaryServiceSpinner = (Spinner) rootView.findViewById(R.id.military_service);
        armNameEdit = (EditText) rootView.findViewById(R.id.arm_name);
        endowmentInsuranceSpinner = (Spinner) rootView.findViewById(R.id.endowment_insurance_type);
        medicalInsuranceSpinner = (Spinner) rootView.findViewById(R.id.medical_insurance_type);
        socialSecurityNumEdit = (EditText) rootView.findViewById(R.id.social_security_num);
        politicsStatusSpinner = (Spinner) rootView.findViewById(R.id.politics_status);
        ifVillageManagerGroup = (RadioGroup) rootView.findViewById(R.id.ifvillagemanager);
        ifGridManagerGroup = (RadioGroup) rootView.findViewById(R.id.ifgridmanager);
        religionTypeSpinner = (Spinner) rootView.findViewById(R.id.religion_type);
        religionManagerEdit = (EditText) rootView.findViewById(R.id.religion_manager);
        ifDisabledPersonGroup = (RadioGroup) rootView.findViewById(R.id.if_disabled_person);
        disabledTypeSpinner = (Spinner) rootView.findViewById(R.id.disabled_type);
        disabledLevelEdit = (EditText) rootView.findViewById(R.id.disabled_leavel);
        ifSwOldManGroup = (RadioGroup) rootView.findViewById(R.id.if_sw_old_man);
        ifKcOldManGroup = (RadioGroup) rootView.findViewById(R.id.if_kc_old_man);
        ifSnOldManGroup = (RadioGroup) rootView.findViewById(R.id.if_sn_old_man);
        ifLeftoverChildrenGroup = (RadioGroup) rootView.findViewById(R.id.if_leftover_children);
        ifDealForeignGroup = (RadioGroup) rootView.findViewById(R.id.if_deal_foreign);
        ifProblemTeenagerGroup = (RadioGroup) rootView.findViewById(R.id.if_problem_teenager);
        ifDrugRelatedPersonGroup = (RadioGroup) rootView.findViewById(R.id.if_drug_related_person);
        ifForcePersonGroup = (RadioGroup) rootView.findViewById(R.id.if_force_person);
        ifConcernBorderlandGroup = (RadioGroup) rootView.findViewById(R.id.if_concern_borderland);
        ifSevereMentalIllnessGroup = (RadioGroup) rootView.findViewById(R.id.if_severe_mental_illness);
        ifCommunityCorrectionGroup = (RadioGroup) rootView.findViewById(R.id.if_community_correction);
        ifLlsfPersonGroup = (RadioGroup) rootView.findViewById(R.id.if_llsf_person);
        ifXmsfPersonGroup = (RadioGroup) rootView.findViewById(R.id.if_xmsf_person);
        ifCustodyPersonGroup = (RadioGroup) rootView.findViewById(R.id.if_custody_person);
        ifUnderControlPersonGroup = (RadioGroup) rootView.findViewById(R.id.if_upder_control_person);

        // The order of these three calls matters. The lists are requested first, then resetForm
        // clears everything, then loadData fills. If loadData ran before resetForm, the reset
        // would wipe details it had just filled. List callbacks that arrive later only refill
        // through fillForm and never reset.
        loadSelectOptions();
        resetForm();
        loadData();
    }

    private void loadData(){
        // There are three ways this fragment can start. If details were handed in, they fill the
        // form with no request, once the option lists are in. Otherwise, a non-empty userUuid
        // triggers a fetch. With neither, the form stays blank for a new entry.
        if(personDetails!=null){
            fillForm(personDetails);
        }else{
            if(!TextUtils.isEmpty(userUuid)){
                // Only userUuid identifies the person. communityId and userId are sent as empty
                // strings.
                GetPersonDetailsReq req=new GetPersonDetailsReq();
                req.setCommunityId("");
                req.setUserId("");
                req.setUserUuid(userUuid);
                // The callback may run after onActivityCreated has returned. By then the option
                // lists may or may not be in, and fillForm copes with both cases.
                personApi.getPersonDetails(req,new ResponseCallback<GetPersonDetailsResp>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failure gives one of two toasts. If NetworkUtils reports no network,
                        // the no-network message is shown. Otherwise the text ends with the
                        // server's code and message joined by '#', so code 500 and message busy
                        // give 500#busy. In both cases the form stays as resetForm left it.
                        if(!NetworkUtils.getInstance().isNetworkAvailable()){
                            Toast.makeText(activity,"没有网络，请检查您的网络",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(activity,"加载出错，错误信息："+errorCode+"#"+errorMessage,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onSuccess(GetPersonDetailsResp resp) {
                        // The fetched record replaces personDetails so that the reset button can
                        // refill from it later. A null data field makes fillForm return at once
                        // and leaves the form blank.
                        personDetails=resp.getData();
                        fillForm(personDetails);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id. Only the four registered buttons reach this switch.
        switch (v.getId()){
            case R.id.back:
            // back and btn_cancel share one case, so both leave through onBackPressed without
            // saving or asking.
            case R.id.btn_cancel:
                activity.onBackPressed();
                break;
            case R.id.btn_reset:
                // Reset restores the last loaded details instead of clearing the form. When no
                // details were loaded, as for a new entry, it leaves the inputs as they are. If
                // lists are still loading, fillForm defers, and the last list to arrive fills the
                // form.
                if(personDetails!=null){
                    fillForm(personDetails);
                }
                break;
            case R.id.btn_save:
                // A select whose option list has not loaded, or failed to, has no item to send, and
                // saving would clear that stored value, so the save waits for every list.
                if(!optionsLoaded()){
                    // This refusal comes before validation, so no field gets focus and nothing is
                    // sent.
                    Toast.makeText(activity,"选项还没有加载完成，请稍后再试",Toast.LENGTH_SHORT).show();
                    return;
                }
                // validateForm returns the first problem as a message, after moving focus to that
                // field, or it returns null. A message stops the save before anything is sent.
                String error=validateForm();
                if(error!=null){
                    Toast.makeText(activity,error,Toast.LENGTH_SHORT).show();
                    return;
                }

                InputUtils.hideKeyboard(activity);

                // The dialog goes up before the request is built and sent, and only the two
                // callbacks below take it down.
                loadingDialog.show(activity,"正在保存，请稍侯...");

                // The request is built once, from the inputs as they are at this tap, so edits
                // made while the dialog is up are not sent.
                AddOrUpdatePersonReq req=buildRequest();

                personApi.addOrUpdatePerson(req,new ResponseCallback<BlankResp>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // The dialog is dismissed first. The toast shows errorCode#errorMessage,
                        // and the form stays open with the user's edits for another try.
                        loadingDialog.dismiss();
                        Toast.makeText(activity,"编辑居民信息："+errorCode+"#"+errorMessage,Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BlankResp resp) {
                        loadingDialog.dismiss();
                        Toast.makeText(activity,"保存成功",Toast.LENGTH_SHORT).show();
                        // The PersonChangedEvent is posted before onBackPressed, while this fragment is
                        // still attached. Only the success path posts it, so a failed save leaves
                        // the screen open and posts nothing.
                        BusProvider.getInstance().post(new PersonChangedEvent());
                        activity.onBackPressed();
                    }
                });
                break;
        }
    }

    /**
     * Copies one person's details into every input. It reads each select spinner's adapter as a
     * SelectItemAdapter, so it does nothing while details is null or a spinner has no list yet;
     * it then waits for the option lists, and the last one to arrive fills the form. Yes/no
     * fields follow one rule: "1" checks the first button, "0" checks the second, and anything
     * else (null, empty or another code) clears the group. For example, a gender of "1" checks
     * gender1, while a gender of null leaves the group unchecked.
     */
    private void fillForm(GetPersonDetailsResp.GetPersonDetailsRespData details){
        // waitingForOptions is recomputed on every call. It becomes true only for non-null details
        // while some list is missing, and false otherwise, which stops later callbacks from
        // refilling. For example, with 17 of 18 lists in, the call sets it true and returns. When
        // the eighteenth list arrives, its callback calls fillForm, optionsLoaded is true, the
        // flag drops to false and the form fills once.
        waitingForOptions = details!=null && !optionsLoaded();
        if(details==null || waitingForOptions){
            return;
        }
        // Text inputs take the detail values as they are.
        nameEdit.setText(details.getName());
        idNumberEdit.setText(details.getIdnumber(true));
        // gender1 and gender2 belong to genderGroup, so checking one unchecks the other. The
        // clearCheck branch is needed because an earlier fill, such as one before a reset, may
        // have left a button checked.
        if("1".equals(details.getGender())){
            checkRadio(R.id.gender1);
        }else if("0".equals(details.getGender())){
            checkRadio(R.id.gender2);
        }else{
            genderGroup.clearCheck();
        }
        birthdayEdit.setText(details.getBirthday());
        // Each select follows this pattern. The spinner's adapter is cast to SelectItemAdapter,
        // which turns the stored id into a list position, and setSelection with animate set to
        // true moves there. The cast and the call are sound here because every adapter these
        // spinners get comes from loadSelectOptions, and optionsLoaded has just confirmed that all
        // of them are present.
        SelectItemAdapter adapter=(SelectItemAdapter)relationshipSpinner.getAdapter();
        int position=adapter.getPositionById(details.getRelationship_to_householder());
        relationshipSpinner.setSelection(position,true);

        contactNumEdit.setText(details.getContact_num(true));
        heightEdit.setText(details.getHeight());
        bloodTypeEdit.setText(details.getBlood_type());

        adapter=(SelectItemAdapter)healthConditionSpinner.getAdapter();
        position=adapter.getPositionById(details.getHealth_condition());
        healthConditionSpinner.setSelection(position,true);

        adapter=(SelectItemAdapter)educationDegreeSpinner.getAdapter();
        position=adapter.getPositionById(details.getEducation_degree());
        educationDegreeSpinner.setSelection(position,true);

        adapter=(SelectItemAdapter)countrySpinner.getAdapter();
        position=adapter.getPositionById(details.getCountry());
        countrySpinner.setSelection(position,true);

        adapter=(SelectItemAdapter)nationalitySpinner.getAdapter();
        position=adapter.getPositionById(details.getNationality());
        nationalitySpinner.setSelection(position,true);

        // Accounts nature is mapped by position, not through an adapter: "1" selects position 1,
        // "2" selects position 2, and anything else selects position 0. buildRequest reverses this
        // mapping, so a stored "2" goes back out as "2", while a stored "3" shows at position 0
        // and is saved as empty.
        if("1".equals(details.getAccounts_nature())){
            accountsNatureSpinner.setSelection(1,true);
        }else if("2".equals(details.getAccounts_nature())){
            accountsNatureSpinner.setSelection(2,true);
        }else{
            accountsNatureSpinner.setSelection(0,true);
        }

        adapter=(SelectItemAdapter)domicileTypeSpinner.getAdapter();
        position=adapter.getPositionById(details.getDomicile_type());
        domicileTypeSpinner.setSelection(position,true);

        domicilePlaceEdit.setText(details.getDomicile_place());
        if("1".equals(details.getIf_migration())){
            checkRadio(R.id.if_migration1);
        }else if("0".equals(details.getIf_migration())) {
            checkRadio(R.id.if_migration2);
        }else {
            ifMigrationGroup.clearCheck();
        }

        adapter=(SelectItemAdapter)flowReasonsSpinner.getAdapter();
        position=adapter.getPositionById(details.getFlow_reasons());
        flowReasonsSpinner.setSelection(position,true);

        flowTimeEdit.setText(details.getFlowtime());

        if("1".equals(details.getIf_resident())){
            checkRadio(R.id.if_resident1);
        }else if("0".equals(details.getIf_resident())) {
            checkRadio(R.id.if_resident2);
        }else {
            ifResidentGroup.clearCheck();
        }

        adapter=(SelectItemAdapter)cancelReasonsSpinner.getAdapter();
        position=adapter.getPositionById(details.getCancel_reasons());
        cancelReasonsSpinner.setSelection(position,true);

        if("1".equals(details.getIf_immigration())){
            checkRadio(R.id.if_immigration1);
        }else if("0".equals(details.getIf_immigration())) {
            checkRadio(R.id.if_immigration2);
        }else {
            ifImmigrationGroup.clearCheck();
        }

        immigrationDateEdit.setText(details.getImmigration_date());

        adapter=(SelectItemAdapter)employmentStatusSpinner.getAdapter();
        position=adapter.getPositionById(details.getEmployment_status());
        employmentStatusSpinner.setSelection(position,true);

        workUnitEdit.setText(details.getWork_unit());

        startWorkDateEdit.setText(details.getStart_work_date());

        adapter=(SelectItemAdapter)jobIntensionSpinner.getAdapter();
        position=adapter.getPositionById(details.getJob_intension());
        jobIntensionSpinner.setSelection(position,true);

        adapter=(SelectItemAdapter)voluntaryTypeSpinner.getAdapter();
        position=adapter.getPositionById(details.getVoluntary_type());
        voluntaryTypeSpinner.setSelection(position,true);

        if("1".equals(details.getIf_retirement())){
            checkRadio(R.id.if_retirement1);
        }else if("0".equals(details.getIf_retirement())) {
            checkRadio(R.id.if_retirement2);
        }else {
            ifRetirementGroup.clearCheck();
        }

        retirementDateEdit.setText(details.getRetirement_date());

        adapter=(SelectItemAdapter)underemployedReasonSpinner.getAdapter();
        position=adapter.getPositionById(details.getUnderemployed_reason());
        underemployedReasonSpinner.setSelection(position,true);

        adapter=(SelectItemAdapter)militaryServiceSpinner.getAdapter();
        position=adapter.getPositionById(details.getMilitary_service());
        militaryServiceSpinner.setSelection(position,true);

        armNameEdit.setText(details.getArm_name());

        adapter=(SelectItemAdapter)endowmentInsuranceSpinner.getAdapter();
        position=adapter.getPositionById(details.getEndowment_insurance_type());
        endowmentInsuranceSpinner.setSelection(position,true);

        adapter=(SelectItemAdapter)medicalInsuranceSpinner.getAdapter();
        position=adapter.getPositionById(details.getMedical_insurance_type());
        medicalInsuranceSpinner.setSelection(position,true);

        socialSecurityNumEdit.setText(details.getSocial_security_num());

        adapter=(SelectItemAdapter)politicsStatusSpinner.getAdapter();
        position=adapter.getPositionById(details.getPolitics_status());
        politicsStatusSpinner.setSelection(position,true);

        if("1".equals(details.getIfvillagemanager())){
            checkRadio(R.id.ifvillagemanager1);
        }else if("0".equals(details.getIfvillagemanager())) {
            checkRadio(R.id.ifvillagemanager2);
        }else {
            ifVillageManagerGroup.clearCheck();
        }

        if("1".equals(details.getIfgridmanager())){
            checkRadio(R.id.ifgridmanager1);
        }else if("0".equals(details.getIfgridmanager())) {
            checkRadio(R.id.ifgridmanager2);
        }else {
            ifGridManagerGroup.clearCheck();
        }

        adapter=(SelectItemAdapter)religionTypeSpinner.getAdapter();
        position=adapter.getPositionById(details.getReligion_type());
        religionTypeSpinner.setSelection(position,true);

        religionManagerEdit.setText(details.getReligion_manager());

        if("1".equals(details.getIf_disabled_person())){
            checkRadio(R.id.if_disabled_person1);
        }else if("0".equals(details.getIf_disabled_person())) {
            checkRadio(R.id.if_disabled_person2);
        }else {
            ifDisabledPersonGroup.clearCheck();
        }

        adapter=(SelectItemAdapter)disabledTypeSpinner.getAdapter();
        position=adapter.getPositionById(details.getDisabled_type());
        disabledTypeSpinner.setSelection(position,true);

        disabledLevelEdit.setText(details.getDisabled_leavel());

        if("1".equals(details.getIf_sw_old_man())){
            checkRadio(R.id.if_sw_old_man1);
        }else if("0".equals(details.getIf_sw_old_man())) {
            checkRadio(R.id.if_sw_old_man2);
        }else {
            ifSwOldManGroup.clearCheck();
        }

        if("1".equals(details.getIf_kc_old_man())){
            checkRadio(R.id.if_kc_old_man1);
        }else if("0".equals(details.getIf_kc_old_man())) {
            checkRadio(R.id.if_kc_old_man2);
        }else {
            ifKcOldManGroup.clearCheck();
        }

        if("1".equals(details.getIf_sn_old_man())){
            checkRadio(R.id.if_sn_old_man1);
        }else if("0".equals(details.getIf_sn_old_man())) {
            checkRadio(R.id.if_sn_old_man2);
        }else {
            ifSnOldManGroup.clearCheck();
        }

        if("1".equals(details.getIf_leftover_children())){
            checkRadio(R.id.if_leftover_children1);
        }else if("0".equals(details.getIf_leftover_children())) {
            checkRadio(R.id.if_leftover_children2);
        }else {
            ifLeftoverChildrenGroup.clearCheck();
        }

        if("1".equals(details.getIf_deal_foreign())){
            checkRadio(R.id.if_deal_foreign1);
        }else if("0".equals(details.getIf_deal_foreign())) {
            checkRadio(R.id.if_deal_foreign2);
        }else {
            ifDealForeignGroup.clearCheck();
        }

        if("1".equals(details.getIf_problem_teenager())){
            checkRadio(R.id.if_problem_teenager1);
        }else if("0".equals(details.getIf_problem_teenager())) {
            checkRadio(R.id.if_problem_teenager2);
        }else {
            ifProblemTeenagerGroup.clearCheck();
        }

        if("1".equals(details.getIf_drug_related_person())){
            checkRadio(R.id.if_drug_related_person1);
        }else if("0".equals(details.getIf_drug_related_person())) {
            checkRadio(R.id.if_drug_related_person2);
        }else {
            ifDrugRelatedPersonGroup.clearCheck();
        }

        if("1".equals(details.getIf_force_person())){
            checkRadio(R.id.if_force_person1);
        }else if("0".equals(details.getIf_force_person())) {
            checkRadio(R.id.if_force_person2);
        }else {
            ifForcePersonGroup.clearCheck();
        }

        if("1".equals(details.getIf_concern_borderland())){
            checkRadio(R.id.if_concern_borderland1);
        }else if("0".equals(details.getIf_concern_borderland())) {
            checkRadio(R.id.if_concern_borderland2);
        }else {
            ifConcernBorderlandGroup.clearCheck();
        }

        if("1".equals(details.getIf_severe_mental_illness())){
            checkRadio(R.id.if_severe_mental_illness1);
        }else if("0".equals(details.getIf_severe_mental_illness())) {
            checkRadio(R.id.if_severe_mental_illness2);
        }else {
            ifSevereMentalIllnessGroup.clearCheck();
        }

        if("1".equals(details.getIf_community_correction())){
            checkRadio(R.id.if_community_correction1);
        }else if("0".equals(details.getIf_community_correction())) {
            checkRadio(R.id.if_community_correction2);
        }else {
            ifCommunityCorrectionGroup.clearCheck();
        }

        if("1".equals(details.getIf_llsf_person())){
            checkRadio(R.id.if_llsf_person1);
        }else if("0".equals(details.getIf_llsf_person())) {
            checkRadio(R.id.if_llsf_person2);
        }else {
            ifLlsfPersonGroup.clearCheck();
        }

        if("1".equals(details.getIf_xmsf_person())){
            checkRadio(R.id.if_xmsf_person1);
        }else if("0".equals(details.getIf_xmsf_person())) {
            checkRadio(R.id.if_xmsf_person2);
        }else {
            ifXmsfPersonGroup.clearCheck();
        }

        if("1".equals(details.getIf_custody_person())){
            checkRadio(R.id.if_custody_person1);
        }else if("0".equals(details.getIf_custody_person())) {
            checkRadio(R.id.if_custody_person2);
        }else {
            ifCustodyPersonGroup.clearCheck();
        }

        if("1".equals(details.getIf_upder_control_person())){
            checkRadio(R.id.if_upder_control_person1);
        }else if("0".equals(details.getIf_upder_control_person())) {
            checkRadio(R.id.if_upder_control_person2);
        }else {
            ifUnderControlPersonGroup.clearCheck();
        }
    }

    /**
     * Builds the save request from the current inputs, field by field in form order. Text inputs
     * are sent as typed, untrimmed. Selects send the chosen item's id, yes/no groups send "1", "0"
     * or "" as the reverse of fillForm, and accounts nature sends its position code. It expects
     * optionsLoaded to be true, because the selected item of every list-backed spinner is cast and
     * read.
     */
    private AddOrUpdatePersonReq buildRequest(){
        AddOrUpdatePersonReq req=new AddOrUpdatePersonReq();
        // The user id and the community id come from the session's login result. The community id
        // is taken from getVillageId, and neither value comes from the arguments.
        req.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
        req.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
        req.setFamily_uuid(familyUuid);
        req.setName(nameEdit.getText().toString());
        req.setIdnumber(idNumberEdit.getText().toString());
        // Gender is the reverse of fillForm: gender1 sends "1", gender2 sends "0" and no choice
        // sends an empty string. validateForm has already refused the empty case, so after a
        // passing validation one of the first two is sent.
        if(genderGroup.getCheckedRadioButtonId() == R.id.gender1){
            req.setGender("1");
        }else if(genderGroup.getCheckedRadioButtonId() == R.id.gender2){
            req.setGender("0");
        }else {
            req.setGender("");
        }
        // Birthday, like every date field here, is sent as typed text, and this class checks no
        // date format.
        req.setBirthday(birthdayEdit.getText().toString());
        // The selected item is read as GetSelectItemRespData and its id is taken. An id of "-1" is
        // replaced by an empty string, so it is sent the same way as an unanswered field. For
        // example, an item with id "-1" goes out as "", while an item with id "3" goes out as "3".
        // Each list-backed select below repeats these three lines.
        String id=((GetSelectItemResp.GetSelectItemRespData)relationshipSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setRelationship_to_householder(id);
        req.setContact_num(contactNumEdit.getText().toString());
        // Height is sent as text and not parsed, so any input, numeric or not, passes through
        // unchanged.
        req.setHeight(heightEdit.getText().toString());
        req.setBlood_type(bloodTypeEdit.getText().toString());
        id=((GetSelectItemResp.GetSelectItemRespData)healthConditionSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setHealth_condition(id);
        id=((GetSelectItemResp.GetSelectItemRespData)educationDegreeSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setEducation_degree(id);
        id=((GetSelectItemResp.GetSelectItemRespData)countrySpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setCountry(id);
        id=((GetSelectItemResp.GetSelectItemRespData)nationalitySpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setNationality(id);
        // Accounts nature is read by position: 1 gives "1", 2 gives "2", and position 0 or any
        // other gives "", which mirrors fillForm.
        int idIndex=accountsNatureSpinner.getSelectedItemPosition();
        if(idIndex==1){
            req.setAccounts_nature("1");
        }else if(idIndex==2){
            req.setAccounts_nature("2");
        }else{
            req.setAccounts_nature("");
        }
        id=((GetSelectItemResp.GetSelectItemRespData)domicileTypeSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setDomicile_type(id);
        // This free-text field is checked neither here nor in validateForm, so whatever the user
        // typed is sent, including an empty string.
        req.setDomicile_place(domicilePlaceEdit.getText().toString());
        if(ifMigrationGroup.getCheckedRadioButtonId() == R.id.if_migration1){
            req.setIf_migration("1");
        }else if(ifMigrationGroup.getCheckedRadioButtonId() == R.id.if_migration2){
            req.setIf_migration("0");
        }else {
            req.setIf_migration("");
        }
        id=((GetSelectItemResp.GetSelectItemRespData)flowReasonsSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setFlow_reasons(id);
        req.setFlowtime(flowTimeEdit.getText().toString());
        if(ifResidentGroup.getCheckedRadioButtonId()==R.id.if_resident1){
            req.setIf_resident("1");
        }else if(ifResidentGroup.getCheckedRadioButtonId()==R.id.if_resident2){
            req.setIf_resident("0");
        }else {
            req.setIf_resident("");
        }
        id=((GetSelectItemResp.GetSelectItemRespData)cancelReasonsSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setCancel_reasons(id);
        if(ifImmigrationGroup.getCheckedRadioButtonId()==R.id.if_immigration1){
            req.setIf_immigration("1");
        }else if(ifImmigrationGroup.getCheckedRadioButtonId()==R.id.if_immigration2){
            req.setIf_immigration("0");
        }else {
            req.setIf_immigration("");
        }
        req.setImmigration_date(immigrationDateEdit.getText().toString());
        id=((GetSelectItemResp.GetSelectItemRespData)employmentStatusSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setEmployment_status(id);
        req.setWork_unit(workUnitEdit.getText().toString());
        req.setStart_work_date(startWorkDateEdit.getText().toString());
        id=((GetSelectItemResp.GetSelectItemRespData)jobIntensionSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setJob_intension(id);
        id=((GetSelectItemResp.GetSelectItemRespData)voluntaryTypeSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setVoluntary_type(id);
        if(ifRetirementGroup.getCheckedRadioButtonId()==R.id.if_retirement1){
            req.setIf_retirement("1");
        }else if(ifRetirementGroup.getCheckedRadioButtonId()==R.id.if_retirement2){
            req.setIf_retirement("0");
        }else {
            req.setIf_retirement("");
        }
        req.setRetirement_date(retirementDateEdit.getText().toString());
        id=((GetSelectItemResp.GetSelectItemRespData)underemployedReasonSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setUnderemployed_reason(id);
        id=((GetSelectItemResp.GetSelectItemRespData)militaryServiceSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setMilitary_service(id);
        req.setArm_name(armNameEdit.getText().toString());
        id=((GetSelectItemResp.GetSelectItemRespData)endowmentInsuranceSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setEndowment_insurance_type(id);
        id=((GetSelectItemResp.GetSelectItemRespData)medicalInsuranceSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setMedical_insurance_type(id);
        // The social security number is sent as typed, with no length or format check in this
        // class.
        req.setSocial_security_num(socialSecurityNumEdit.getText().toString());
        id=((GetSelectItemResp.GetSelectItemRespData)politicsStatusSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setPolitics_status(id);
        if(ifVillageManagerGroup.getCheckedRadioButtonId()==R.id.ifvillagemanager1){
            req.setIfvillagemanager("1");
        }else if(ifVillageManagerGroup.getCheckedRadioButtonId()==R.id.ifvillagemanager2){
            req.setIfvillagemanager("0");
        }else {
            req.setIfvillagemanager("");
        }
        if(ifGridManagerGroup.getCheckedRadioButtonId()==R.id.ifgridmanager1){
            req.setIfgridmanager("1");
        }else if(ifGridManagerGroup.getCheckedRadioButtonId()==R.id.ifgridmanager2){
            req.setIfgridmanager("0");
        }else {
            req.setIfgridmanager("");
        }
        id=((GetSelectItemResp.GetSelectItemRespData)religionTypeSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setReligion_type(id);
        req.setReligion_manager(religionManagerEdit.getText().toString());
        if(ifDisabledPersonGroup.getCheckedRadioButtonId() == R.id.if_disabled_person1){
            req.setIf_disabled_person("1");
        }else if(ifDisabledPersonGroup.getCheckedRadioButtonId() == R.id.if_disabled_person2){
            req.setIf_disabled_person("0");
        }else {
            req.setIf_disabled_person("");
        }
        id=((GetSelectItemResp.GetSelectItemRespData)disabledTypeSpinner.getSelectedItem()).getId();
        if("-1".equals(id)) id="";
        req.setDisabled_type(id);
        req.setDisabled_leavel(disabledLevelEdit.getText().toString());
        if(ifSwOldManGroup.getCheckedRadioButtonId()==R.id.if_sw_old_man1){
            req.setIf_sw_old_man("1");
        }else if(ifSwOldManGroup.getCheckedRadioButtonId()==R.id.if_sw_old_man2){
            req.setIf_sw_old_man("0");
        }else {
            req.setIf_sw_old_man("");
        }
        if(ifKcOldManGroup.getCheckedRadioButtonId()==R.id.if_kc_old_man1){
            req.setIf_kc_old_man("1");
        }else if(ifKcOldManGroup.getCheckedRadioButtonId()==R.id.if_kc_old_man2){
            req.setIf_kc_old_man("0");
        }else {
            req.setIf_kc_old_man("");
        }
        if(ifSnOldManGroup.getCheckedRadioButtonId()==R.id.if_sn_old_man1){
            req.setIf_sn_old_man("1");
        }else if(ifSnOldManGroup.getCheckedRadioButtonId()==R.id.if_sn_old_man2){
            req.setIf_sn_old_man("0");
        }else {
            req.setIf_sn_old_man("");
        }
        if(ifLeftoverChildrenGroup.getCheckedRadioButtonId()==R.id.if_leftover_children1){
            req.setIf_leftover_children("1");
        }else if(ifLeftoverChildrenGroup.getCheckedRadioButtonId()==R.id.if_leftover_children2){
            req.setIf_leftover_children("0");
        }else {
            req.setIf_leftover_children("");
        }
        if(ifDealForeignGroup.getCheckedRadioButtonId()==R.id.if_deal_foreign1){
            req.setIf_deal_foreign("1");
        }else if(ifDealForeignGroup.getCheckedRadioButtonId()==R.id.if_deal_foreign2){
            req.setIf_deal_foreign("0");
        }else {
            req.setIf_deal_foreign("");
        }
        if(ifProblemTeenagerGroup.getCheckedRadioButtonId()==R.id.if_problem_teenager1){
            req.setIf_problem_teenager("1");
        }else if(ifProblemTeenagerGroup.getCheckedRadioButtonId()==R.id.if_problem_teenager2){
            req.setIf_problem_teenager("0");
        }else {
            req.setIf_problem_teenager("");
        }
        if(ifDrugRelatedPersonGroup.getCheckedRadioButtonId()==R.id.if_drug_related_person1){
            req.setIf_drug_related_person("1");
        }else if(ifDrugRelatedPersonGroup.getCheckedRadioButtonId()==R.id.if_drug_related_person2){
            req.setIf_drug_related_person("0");
        }else {
            req.setIf_drug_related_person("");
        }
        if(ifForcePersonGroup.getCheckedRadioButtonId()==R.id.if_force_person1){
            req.setIf_force_person("1");
        }else if(ifForcePersonGroup.getCheckedRadioButtonId()==R.id.if_force_person2){
            req.setIf_force_person("0");
        }else {
            req.setIf_force_person("");
        }
        if(ifConcernBorderlandGroup.getCheckedRadioButtonId()==R.id.if_concern_borderland1){
            req.setIf_concern_borderland("1");
        }else if(ifConcernBorderlandGroup.getCheckedRadioButtonId()==R.id.if_concern_borderland2){
            req.setIf_concern_borderland("0");
        }else {
            req.setIf_concern_borderland("");
        }
        if(ifSevereMentalIllnessGroup.getCheckedRadioButtonId()==R.id.if_severe_mental_illness1){
            req.setIf_severe_mental_illness("1");
        }else if(ifSevereMentalIllnessGroup.getCheckedRadioButtonId()==R.id.if_severe_mental_illness2){
            req.setIf_severe_mental_illness("0");
        }else {
            req.setIf_severe_mental_illness("");
        }
        if(ifCommunityCorrectionGroup.getCheckedRadioButtonId()==R.id.if_community_correction1){
            req.setIf_community_correction("1");
        }else if(ifCommunityCorrectionGroup.getCheckedRadioButtonId()==R.id.if_community_correction2){
            req.setIf_community_correction("0");
        }else {
            req.setIf_community_correction("");
        }
        if(ifLlsfPersonGroup.getCheckedRadioButtonId()==R.id.if_llsf_person1){
            req.setIf_llsf_person("1");
        }else if(ifLlsfPersonGroup.getCheckedRadioButtonId()==R.id.if_llsf_person2){
            req.setIf_llsf_person("0");
        }else {
            req.setIf_llsf_person("");
        }
        if(ifXmsfPersonGroup.getCheckedRadioButtonId()==R.id.if_xmsf_person1){
            req.setIf_xmsf_person("1");
        }else if(ifXmsfPersonGroup.getCheckedRadioButtonId()==R.id.if_xmsf_person2){
            req.setIf_xmsf_person("0");
        }else {
            req.setIf_xmsf_person("");
        }
        if(ifCustodyPersonGroup.getCheckedRadioButtonId()==R.id.if_custody_person1){
            req.setIf_custody_person("1");
        }else if(ifCustodyPersonGroup.getCheckedRadioButtonId()==R.id.if_custody_person2){
            req.setIf_custody_person("0");
        }else {
            req.setIf_custody_person("");
        }
        if(ifUnderControlPersonGroup.getCheckedRadioButtonId()==R.id.if_upder_control_person1){
            req.setIf_upder_control_person("1");
        }else if(ifUnderControlPersonGroup.getCheckedRadioButtonId()==R.id.if_upder_control_person2){
            req.setIf_upder_control_person("0");
        }else {
            req.setIf_upder_control_person("");
        }
        // The request is returned unsent. The save button passes it to addOrUpdatePerson.
        return req;
    }

    /**
     * Clears every input: text fields become empty, yes/no groups are unchecked and each spinner
     * goes to position 0. It runs once, from onActivityCreated before loadData. The reset button
     * does not call it and refills from personDetails instead. Spinners whose lists have not
     * arrived yet still get setSelection(0) here.
     */
    private void resetForm(){
        nameEdit.setText("");
        idNumberEdit.setText("");
        genderGroup.clearCheck();
        birthdayEdit.setText("");
        // Position 0 is what validateForm treats as no relationship chosen, so a cleared form
        // fails that check until another item is picked.
        relationshipSpinner.setSelection(0);
        contactNumEdit.setText("");
        heightEdit.setText("");
        bloodTypeEdit.setText("");
        healthConditionSpinner.setSelection(0);
        educationDegreeSpinner.setSelection(0);
        countrySpinner.setSelection(0);
        nationalitySpinner.setSelection(0);
        accountsNatureSpinner.setSelection(0);
        domicileTypeSpinner.setSelection(0);
        domicilePlaceEdit.setText("");
        ifMigrationGroup.clearCheck();
        flowReasonsSpinner.setSelection(0);
        flowTimeEdit.setText("");
        ifResidentGroup.clearCheck();
        cancelReasonsSpinner.setSelection(0);
        ifImmigrationGroup.clearCheck();
        immigrationDateEdit.setText("");
        employmentStatusSpinner.setSelection(0);
        workUnitEdit.setText("");
        startWorkDateEdit.setText("");
        jobIntensionSpinner.setSelection(0);
        voluntaryTypeSpinner.setSelection(0);
        ifRetirementGroup.clearCheck();
        retirementDateEdit.setText("");
        underemployedReasonSpinner.setSelection(0);
        militaryServiceSpinner.setSelection(0);
        armNameEdit.setText("");
        endowmentInsuranceSpinner.setSelection(0);
        medicalInsuranceSpinner.setSelection(0);
        socialSecurityNumEdit.setText("");
        politicsStatusSpinner.setSelection(0);
        ifVillageManagerGroup.clearCheck();
        ifGridManagerGroup.clearCheck();
        religionTypeSpinner.setSelection(0);
        religionManagerEdit.setText("");
        ifDisabledPersonGroup.clearCheck();
        disabledTypeSpinner.setSelection(0);
        disabledLevelEdit.setText("");
        ifSwOldManGroup.clearCheck();
        ifKcOldManGroup.clearCheck();
        ifSnOldManGroup.clearCheck();
        ifLeftoverChildrenGroup.clearCheck();
        ifDealForeignGroup.clearCheck();
        ifProblemTeenagerGroup.clearCheck();
        ifDrugRelatedPersonGroup.clearCheck();
        ifForcePersonGroup.clearCheck();
        ifConcernBorderlandGroup.clearCheck();
        ifSevereMentalIllnessGroup.clearCheck();
        ifCommunityCorrectionGroup.clearCheck();
        ifLlsfPersonGroup.clearCheck();
        ifXmsfPersonGroup.clearCheck();
        ifCustodyPersonGroup.clearCheck();
        ifUnderControlPersonGroup.clearCheck();
    }

    /**
     * Requests each select list by its key and puts the result into its spinner through a
     * SelectItemAdapter. These callbacks can arrive after resetForm and loadData have already run;
     * then each one calls fillForm again, which fills the waiting details in once the last list is
     * in. A failed load leaves that spinner without items, and the save is then refused.
     */
    private void loadSelectOptions(){
        // Each block has the same shape: ask SelectItemManager for one list by key, wrap the
        // result in a new SelectItemAdapter on success, then retry fillForm if details are
        // waiting. The order of the blocks does not matter, because fillForm waits until all of
        // them have arrived.
        SelectItemManager.getInstance().loadSelectItems("relationship_to_householder_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                // A new adapter is made for each response, so a repeated response replaces the
                // earlier list.
                relationshipSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                // The check keeps this callback from filling a form that has no waiting details,
                // such as a new entry or one whose fill has already run. A fill started here may
                // still defer again if other lists are missing.
                if(waitingForOptions) fillForm(personDetails);
            }

            // No toast and no retry. The only traces of the failure are that waitingForOptions
            // stays true and the waiting details never reach the form.
            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("health_condition_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                healthConditionSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("education_degree_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                educationDegreeSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        // The country spinner is filled from the list keyed guoji_list, so its key is not named
        // after the spinner.
        SelectItemManager.getInstance().loadSelectItems("guoji_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                countrySpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("nationality_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                nationalitySpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("domicile_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                domicileTypeSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("flow_reasons_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                flowReasonsSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("cancel_reasons_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                cancelReasonsSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("employment_status_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                employmentStatusSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("job_intension_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                jobIntensionSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("voluntary_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                voluntaryTypeSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("underemployed_reason_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                underemployedReasonSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        // militaryServiceSpinner is filled from the special_care_type_list key, and fillForm and
        // buildRequest read it as the military_service value.
        SelectItemManager.getInstance().loadSelectItems("special_care_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                militaryServiceSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("endowment_insurance_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                endowmentInsuranceSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("medical_insurance_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                medicalInsuranceSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("politics_status_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                politicsStatusSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("religion_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                religionTypeSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        SelectItemManager.getInstance().loadSelectItems("disabled_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                disabledTypeSpinner.setAdapter(new SelectItemAdapter(activity,resp.getData()));
                if(waitingForOptions) fillForm(personDetails);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Whether every select spinner that loadSelectOptions fills has its list, so that it has a
     * selected item.
     */
    private boolean optionsLoaded(){
        // These eighteen spinners are the same eighteen that loadSelectOptions fills.
        // accountsNatureSpinner is left out because it gets no list here. A spinner added to
        // loadSelectOptions has to be added here too, or fillForm could cast and read it before
        // its list arrives.
        return SelectItemAdapter.allLoaded(relationshipSpinner,healthConditionSpinner,educationDegreeSpinner,countrySpinner,
                nationalitySpinner,domicileTypeSpinner,flowReasonsSpinner,cancelReasonsSpinner,employmentStatusSpinner,
                jobIntensionSpinner,voluntaryTypeSpinner,underemployedReasonSpinner,militaryServiceSpinner,
                endowmentInsuranceSpinner,medicalInsuranceSpinner,politicsStatusSpinner,religionTypeSpinner,disabledTypeSpinner);
    }

    /**
     * Checks the six required fields in form order and stops at the first failure: it moves focus
     * to that field and returns the message for the toast, or it returns null when all pass. Text
     * is trimmed only for the check, so a name of three spaces fails, while " Ann " passes and
     * buildRequest sends it with its spaces.
     */
    private String validateForm(){
        if(TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            nameEdit.requestFocus();
            return "姓名不能为空";
        }
        if(TextUtils.isEmpty(idNumberEdit.getText().toString().trim())){
            idNumberEdit.requestFocus();
            return "身份证号不能为空";
        }
        // RadioGroup reports -1 when no button is checked, which is the state that resetForm and
        // an unmatched gender code leave.
        if(genderGroup.getCheckedRadioButtonId()==-1){
            genderGroup.requestFocus();
            return "性别不能为空";
        }
        if(TextUtils.isEmpty(birthdayEdit.getText().toString().trim())){
            birthdayEdit.requestFocus();
            return "出生年月不能为空";
        }
        // Position 0 counts as no choice, whatever item sits there. This is the only select the
        // form requires.
        if(relationshipSpinner.getSelectedItemPosition()==0){
            relationshipSpinner.requestFocus();
            return "与户主关系不能为空";
        }
        if(TextUtils.isEmpty(contactNumEdit.getText().toString().trim())){
            contactNumEdit.requestFocus();
            return "联系电话不能为空";
        }

        // null tells the save button that all six checks passed.
        return null;
    }

    /**
     * The input fields are assigned once, in onActivityCreated. Each one matches one getter in the
     * details, read by fillForm, and one setter in the request, called by buildRequest.
     */
    private EditText nameEdit;
    private EditText idNumberEdit;
    private RadioGroup genderGroup;
    private EditText birthdayEdit;
    private Spinner relationshipSpinner;//与户主关系
    private EditText contactNumEdit;
    private EditText heightEdit;//身高
    private EditText bloodTypeEdit;//血型
    private Spinner healthConditionSpinner;//健康状况
    private Spinner educationDegreeSpinner;//文化程度
    private Spinner countrySpinner;//国籍
    private Spinner nationalitySpinner;//民族
    private Spinner accountsNatureSpinner;//户口性质
    private Spinner domicileTypeSpinner;//户口类别
    private EditText domicilePlaceEdit;//户口所在地
    private RadioGroup ifMigrationGroup;//是否迁移
    private Spinner flowReasonsSpinner;//流动原因
    private EditText flowTimeEdit;//流动时间
    private RadioGroup ifResidentGroup;
    private Spinner cancelReasonsSpinner;//取消原因
    private RadioGroup ifImmigrationGroup;//是否移民
    private EditText immigrationDateEdit;//移民时间
    private Spinner employmentStatusSpinner;//就业状态
    private EditText workUnitEdit;//工作单位
    private EditText startWorkDateEdit;//参加工作时间
    private Spinner jobIntensionSpinner;//求职意向
    private Spinner voluntaryTypeSpinner;//志愿者类型
    private RadioGroup ifRetirementGroup;//是否离退
    private EditText retirementDateEdit;//离退时间
    private Spinner underemployedReasonSpinner;//失业原因
    private Spinner militaryServiceSpinner;
    private EditText armNameEdit;//兵种
    private Spinner endowmentInsuranceSpinner;//养老保险类别
    private Spinner medicalInsuranceSpinner;//医疗保险类别
    private EditText socialSecurityNumEdit;//社会保障卡编号
    private Spinner politicsStatusSpinner;//政治面貌
    private RadioGroup ifVillageManagerGroup;//是否村组干部
    private RadioGroup ifGridManagerGroup;//是否网格管理人员
    private Spinner religionTypeSpinner;//宗教信仰类别
    private EditText religionManagerEdit;//宗教职务
    private RadioGroup ifDisabledPersonGroup;//是否残疾人
    private Spinner disabledTypeSpinner;//残疾类别
    private EditText disabledLevelEdit;//残疾等级
    /**
     * Like the other yes/no groups, each of these holds two buttons named after the group with 1
     * or 2 appended, and fillForm and buildRequest refer to those button ids directly.
     */
    private RadioGroup ifSwOldManGroup;
    private RadioGroup ifKcOldManGroup;
    private RadioGroup ifSnOldManGroup;
    private RadioGroup ifLeftoverChildrenGroup;//是否留守儿童
    private RadioGroup ifDealForeignGroup;
    private RadioGroup ifProblemTeenagerGroup;//是否问题青少年
    private RadioGroup ifDrugRelatedPersonGroup;//是否涉毒人员
    private RadioGroup ifForcePersonGroup;
    private RadioGroup ifConcernBorderlandGroup;
    private RadioGroup ifSevereMentalIllnessGroup;//是否严重精神障碍
    private RadioGroup ifCommunityCorrectionGroup;
    private RadioGroup ifLlsfPersonGroup;
    private RadioGroup ifXmsfPersonGroup;
    private RadioGroup ifCustodyPersonGroup;
    private RadioGroup ifUnderControlPersonGroup;

    /**
     * Checks one button found by id under rootView. Because its RadioGroup allows only one checked
     * button, checking it unchecks the other button of the pair.
     */
    private void checkRadio(int resId){
        RadioButton b=(RadioButton)rootView.findViewById(resId);
        b.setChecked(true);
    }
}
