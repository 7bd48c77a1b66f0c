/*
 * Builds a query for a list of persons from a form of text fields, paired radio groups and
 * spinners, then hands the query to the host PersonActivity to show the list. After the layout is
 * inflated, onActivityCreated binds every widget to a field and wires the back, reset, search and
 * cancel buttons to onClick. It then asks SelectItemManager for one lookup list per list-backed
 * spinner and clears the form. Each lookup callback gives its spinner a SelectItemAdapter, and
 * buildRequest later reads the chosen item back through SelectItemAdapter.selectedId. Empty text
 * or an unchecked group becomes an empty string in the request, and resetForm puts every widget
 * back in that starting state.
 */
package com.dravania.shequcsip.phone.page.person;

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
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.SelectItemAdapter;
import com.dravania.shequcsip.phone.util.SelectItemManager;

/**
 * Serves as the click listener for all four of its buttons, and has to be hosted by
 * PersonActivity, because the search branch of onClick casts the activity to that type.
 */
public class PersonSelectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onCreateView and used for every findViewById in onActivityCreated, so it must be
     * non-null before that callback runs.
     */
    private View rootView;

    private EditText nameInput;
    private EditText idNumberInput;
    /**
     * Every RadioGroup field is read the same way as this one: the button whose id ends in 1 sends
     * "1", the button ending in 2 sends "0", and a group with nothing checked sends an empty
     * string.
     */
    private RadioGroup genderGroup;
    private EditText birthdayInput;
    /**
     * Gets its entries from the relationship_to_householder_list lookup in loadSelectItems; this
     * class gives it no adapter until that success callback runs.
     */
    private Spinner relationshipSpinner;
    private EditText contactNumInput;
    private EditText heightInput;
    private EditText bloodTypeInput;
    private Spinner healthConditionSpinner;
    private Spinner educationDegreeSpinner;
    private Spinner countrySpinner;
    private Spinner nationalitySpinner;
    /**
     * Unlike the other spinners, it gets no adapter from loadSelectItems and buildRequest reads it
     * by position, not through selectedId, so nothing in this class sets its entries.
     */
    private Spinner accountsNatureSpinner;
    private Spinner domicileTypeSpinner;
    private EditText domicilePlaceInput;
    private RadioGroup ifMigrationGroup;
    private Spinner flowReasonsSpinner;
    private EditText flowTimeInput;
    private RadioGroup ifResidentGroup;
    private Spinner cancelReasonsSpinner;
    private RadioGroup ifImmigrationGroup;
    private EditText immigrationDateInput;
    private Spinner employmentStatusSpinner;
    private EditText workUnitInput;
    private EditText startWorkDateInput;
    private Spinner jobIntensionSpinner;
    private Spinner voluntaryTypeSpinner;
    private RadioGroup ifRetirementGroup;
    private EditText retirementDateInput;
    private Spinner underemployedReasonSpinner;
    /**
     * Filled from the special_care_type_list lookup, so the id it contributes to military_service
     * is an id from that list.
     */
    private Spinner militaryServiceSpinner;
    private EditText armNameInput;
    private Spinner endowmentInsuranceSpinner;
    private Spinner medicalInsuranceSpinner;
    private EditText socialSecurityInput;
    private Spinner politicsStatusSpinner;
    private RadioGroup ifVillageManagerGroup;
    private RadioGroup ifGridManagerGroup;
    private Spinner religionTypeSpinner;
    private EditText religionManagerInput;
    private RadioGroup ifDisabledPersonGroup;
    private Spinner disabledTypeSpinner;
    private EditText disabledLevelInput;
    private RadioGroup ifSwOldManGroup;
    private RadioGroup ifKcOldManGroup;
    private RadioGroup ifSnOldManGroup;
    private RadioGroup ifLeftoverChildrenGroup;
    private RadioGroup ifDealForeignGroup;
    private RadioGroup ifProblemTeenagerGroup;
    private RadioGroup ifDrugRelatedPersonGroup;
    private RadioGroup ifForcePersonGroup;
    private RadioGroup ifConcernBorderlandGroup;
    private RadioGroup ifSevereMentalIllnessGroup;
    private RadioGroup ifCommunityCorrectionGroup;
    private RadioGroup ifLlsfPersonGroup;
    private RadioGroup ifXmsfPersonGroup;
    private RadioGroup ifCustodyPersonGroup;
    private RadioGroup ifUpderControlPersonGroup;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing the container still lets the layout's root parameters resolve
        // against it.
        rootView = inflater.inflate(R.layout.person_select, container, false);
        return rootView;
    }

    /**
     * Runs after onCreateView, so rootView is set. Fields are bound before anything else because
     * the lookup callbacks and resetForm both dereference them, and an unbound field would throw
     * NullPointerException there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Button backButton = (Button) rootView.findViewById(R.id.back);
        Button btn_reset = (Button) rootView.findViewById(R.id.btn_reset);
        Button btn_select = (Button) rootView.findViewById(R.id.btn_select);
        Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);

        // All four buttons share this listener, and onClick tells them apart by view id; a button
        // left unregistered here would do nothing when tapped.
        backButton.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        // Each cast assumes the layout declares a view of that type under that id. An id missing
        // from the layout leaves the field null, which fails later in resetForm, and a view of
        // another type throws ClassCastException right here.
        nameInput = (EditText) rootView.findViewById(R.id.name);
        idNumberInput = (EditText) rootView.findViewById(R.id.idnumber);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.gender);
        birthdayInput = (EditText) rootView.findViewById(R.id.birthday);
        relationshipSpinner = (Spinner) rootView.findViewById(R.id.relationship_to_householder);
        contactNumInput = (EditText) rootView.findViewById(R.id.contact_num);
        heightInput = (EditText) rootView.findViewById(R.id.height);
        bloodTypeInput = (EditText) rootView.findViewById(R.id.blood_type);
        healthConditionSpinner = (Spinner) rootView.findViewById(R.id.health_condition);
        educationDegreeSpinner = (Spinner) rootView.findViewById(R.id.education_degree);
        countrySpinner = (Spinner) rootView.findViewById(R.id.country);
        nationalitySpinner = (Spinner) rootView.findViewById(R.id.nationality);
        accountsNatureSpinner = (Spinner) rootView.findViewById(R.id.accounts_nature);
        domicileTypeSpinner = (Spinner) rootView.findViewById(R.id.domicile_type);
        domicilePlaceInput = (EditText) rootView.findViewById(R.id.domicile_place);
        ifMigrationGroup = (RadioGroup) rootView.findViewById(R.id.if_migration);
        flowReasonsSpinner = (Spinner) rootView.findViewById(R.id.flow_reasons);
        flowTimeInput = (EditText) rootView.findViewById(R.id.flowtime);
        ifResidentGroup = (RadioGroup) rootView.findViewById(R.id.if_resident);
        cancelReasonsSpinner = (Spinner) rootView.findViewById(R.id.cancel_reasons);
        ifImmigrationGroup = (RadioGroup) rootView.findViewById(R.id.if_immigration);
        immigrationDateInput = (EditText) rootView.findViewById(R.id.immigration_date);
        employmentStatusSpinner = (Spinner) rootView.findViewById(R.id.employment_status);
        workUnitInput = (EditText) rootView.findViewById(R.id.work_unit);
        startWorkDateInput = (EditText) rootView.findViewById(R.id.start_work_date);
        jobIntensionSpinner = (Spinner) rootView.findViewById(R.id.job_intension);
        voluntaryTypeSpinner = (Spinner) rootView.findViewById(R.id.voluntary_type);
        ifRetirementGroup = (RadioGroup) rootView.findViewById(R.id.if_retirement);
        retirementDateInput = (EditText) rootView.findViewById(R.id.retirement_date);
        underemployedReasonSpinner = (Spinner) rootView.findViewById(R.id.underemployed_reason);
        militaryServiceSpinner = (Spinner) rootView.findViewById(R.id.military_service);
        armNameInput = (EditText) rootView.findViewById(R.id.arm_name);
        endowmentInsuranceSpinner = (Spinner) rootView.findViewById(R.id.endowment_insurance_type);
        medicalInsuranceSpinner = (Spinner) rootView.findViewById(R.id.medical_insurance_type);
        socialSecurityInput = (EditText) rootView.findViewById(R.id.social_security_num);
        socialSecurityInput.setText("");
        politicsStatusSpinner = (Spinner) rootView.findViewById(R.id.politics_status);
        ifVillageManagerGroup = (RadioGroup) rootView.findViewById(R.id.ifvillagemanager);
        ifGridManagerGroup = (RadioGroup) rootView.findViewById(R.id.ifgridmanager);
        religionTypeSpinner = (Spinner) rootView.findViewById(R.id.religion_type);
        religionManagerInput = (EditText) rootView.findViewById(R.id.religion_manager);
        ifDisabledPersonGroup = (RadioGroup) rootView.findViewById(R.id.if_disabled_person);
        disabledTypeSpinner = (Spinner) rootView.findViewById(R.id.disabled_type);
        disabledLevelInput = (EditText) rootView.findViewById(R.id.disabled_leavel);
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
        ifUpderControlPersonGroup = (RadioGroup) rootView.findViewById(R.id.if_upder_control_person);

        // The lookup lists are requested before the form is cleared, and resetForm's
        // setSelection(0) calls act on whatever adapter each spinner holds at that moment.
        loadSelectItems();

        // Leaves text fields empty and groups unchecked, so a search made before any input sends
        // empty strings for all of those fields.
        resetForm();

    }


    @Override
    public void onClick(View v) {
        // Ids other than the four wired buttons match no case and are ignored.
        switch (v.getId()) {
            case R.id.btn_reset:
                resetForm();
                break;
            case R.id.btn_select:
                // The query is built from the form as it stands at the moment of the click. The
                // cast on the next line means any host other than PersonActivity throws
                // ClassCastException when the search button is pressed.
                InputUtils.hideKeyboard(activity);
                ((PersonActivity) activity).showPersonList(buildRequest());
                break;
            // Cancel and back share one branch and both defer to the activity's back handling, so
            // the two buttons always behave the same.
            case R.id.btn_cancel:
            case R.id.back:
                activity.onBackPressed();
                break;
        }
    }

    /**
     * Creates a new GetPersonListReq on each call and copies the widgets into it without
     * validation or trimming. Text goes in exactly as typed, so a name entered with a trailing
     * space is sent with that space. No field depends on another, so the order of the reads
     * follows the form and carries no other meaning.
     */
    private GetPersonListReq buildRequest() {
        GetPersonListReq req = new GetPersonListReq();
        req.setName(nameInput.getText().toString());
        req.setIdnumber(idNumberInput.getText().toString());
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither button
        // and falls to the empty-string branch. For example, right after resetForm's clearCheck,
        // gender is sent as an empty string.
        if (genderGroup.getCheckedRadioButtonId() == R.id.gender1) {
            req.setGender("1");
        } else if (genderGroup.getCheckedRadioButtonId() == R.id.gender2) {
            req.setGender("0");
        } else {
            req.setGender("");
        }
        // Dates are passed through as free text, and their format is not checked here.
        req.setBirthday(birthdayInput.getText().toString());
        // Every lookup spinner is read the same way, through selectedId: the selected item's id is
        // sent, and a spinner whose list has not loaded counts as no choice.
        String relationshipSpinnerValue = SelectItemAdapter.selectedId(relationshipSpinner);
        // A "-1" from selectedId becomes an empty string, so this field never carries "-1". Any
        // other id, including the id of the first entry, is sent unchanged.
        if ("-1".equals(relationshipSpinnerValue)) {
            req.setRelationship_to_householder("");
        } else {
            req.setRelationship_to_householder(relationshipSpinnerValue);
        }
        req.setContact_num(contactNumInput.getText().toString());
        req.setHeight(heightInput.getText().toString());
        req.setBlood_type(bloodTypeInput.getText().toString());
        // Example of the same mapping: if selectedId returns "3", health_condition is "3"; if it
        // returns "-1", health_condition is empty.
        String healthConditionSpinnerValue = SelectItemAdapter.selectedId(healthConditionSpinner);
        if ("-1".equals(healthConditionSpinnerValue)) {
            req.setHealth_condition("");
        } else {
            req.setHealth_condition(healthConditionSpinnerValue);
        }
        String educationDegreeSpinnerValue = SelectItemAdapter.selectedId(educationDegreeSpinner);
        if ("-1".equals(educationDegreeSpinnerValue)) {
            req.setEducation_degree("");
        } else {
            req.setEducation_degree(educationDegreeSpinnerValue);
        }

        // countrySpinner is filled from the guoji_list lookup, so country receives an id from that
        // list.
        String countrySpinnerValue = SelectItemAdapter.selectedId(countrySpinner);
        if ("-1".equals(countrySpinnerValue)) {
            req.setCountry("");
        } else {
            req.setCountry(countrySpinnerValue);
        }

        String nationalitySpinnerValue = SelectItemAdapter.selectedId(nationalitySpinner);
        if ("-1".equals(nationalitySpinnerValue)) {
            req.setNationality("");
        } else {
            req.setNationality(nationalitySpinnerValue);
        }


        // accounts_nature comes from the selected position, not from an item id. Position 1 sends
        // "1" and position 2 sends "2". Position 0, any position from 3 up, and no selection
        // (getSelectedItemPosition returns -1) all send an empty string. Reordering this spinner's
        // entries therefore changes what is sent.
        if (accountsNatureSpinner.getSelectedItemPosition() == 1) {
            req.setAccounts_nature("1");
        } else if (accountsNatureSpinner.getSelectedItemPosition() == 2) {
            req.setAccounts_nature("2");
        } else {
            req.setAccounts_nature("");
        }

        String domicileTypeSpinnerValue = SelectItemAdapter.selectedId(domicileTypeSpinner);
        if ("-1".equals(domicileTypeSpinnerValue)) {
            req.setDomicile_type("");
        } else {
            req.setDomicile_type(domicileTypeSpinnerValue);
        }

        req.setDomicile_place(domicilePlaceInput.getText().toString());
        // With if_migration1 checked this sends "1", with if_migration2 checked it sends "0", and
        // with neither it sends an empty string. Each yes/no group below follows the same pattern
        // with its own ids.
        if (ifMigrationGroup.getCheckedRadioButtonId() == R.id.if_migration1) {
            req.setIf_migration("1");
        } else if (ifMigrationGroup.getCheckedRadioButtonId() == R.id.if_migration2) {
            req.setIf_migration("0");
        } else {
            req.setIf_migration("");
        }

        String flowReasonsSpinnerValue = SelectItemAdapter.selectedId(flowReasonsSpinner);
        if ("-1".equals(flowReasonsSpinnerValue)) {
            req.setFlow_reasons("");
        } else {
            req.setFlow_reasons(flowReasonsSpinnerValue);
        }

        // Sent even when the migration group above is unchecked or "0"; the two fields are not
        // linked.
        req.setFlowtime(flowTimeInput.getText().toString());
        if (ifResidentGroup.getCheckedRadioButtonId() == R.id.if_resident1) {
            req.setIf_resident("1");
        } else if (ifResidentGroup.getCheckedRadioButtonId() == R.id.if_resident2) {
            req.setIf_resident("0");
        } else {
            req.setIf_resident("");
        }

        String cancelReasonsSpinnerValue = SelectItemAdapter.selectedId(cancelReasonsSpinner);
        if ("-1".equals(cancelReasonsSpinnerValue)) {
            req.setCancel_reasons("");
        } else {
            req.setCancel_reasons(cancelReasonsSpinnerValue);
        }


        // The immigration flag and immigration_date are read separately, so a typed date is sent
        // even when this group says "0" or is left unchecked.
        if (ifImmigrationGroup.getCheckedRadioButtonId() == R.id.if_immigration1) {
            req.setIf_immigration("1");
        } else if (ifImmigrationGroup.getCheckedRadioButtonId() == R.id.if_immigration2) {
            req.setIf_immigration("0");
        } else {
            req.setIf_immigration("");
        }

        req.setImmigration_date(immigrationDateInput.getText().toString());
        String employmentStatusSpinnerValue = SelectItemAdapter.selectedId(employmentStatusSpinner);
        if ("-1".equals(employmentStatusSpinnerValue)) {
            req.setEmployment_status("");
        } else {
            req.setEmployment_status(employmentStatusSpinnerValue);
        }

        // Work unit and start date are copied as typed, whatever the employment status spinner
        // shows.
        req.setWork_unit(workUnitInput.getText().toString());
        req.setStart_work_date(startWorkDateInput.getText().toString());

        String jobIntensionSpinnerValue = SelectItemAdapter.selectedId(jobIntensionSpinner);
        if ("-1".equals(jobIntensionSpinnerValue)) {
            req.setJob_intension("");
        } else {
            req.setJob_intension(jobIntensionSpinnerValue);
        }

        String voluntaryTypeSpinnerValue = SelectItemAdapter.selectedId(voluntaryTypeSpinner);
        if ("-1".equals(voluntaryTypeSpinnerValue)) {
            req.setVoluntary_type("");
        } else {
            req.setVoluntary_type(voluntaryTypeSpinnerValue);
        }


        // If if_retirement2 is checked and a retirement date is also typed, the request carries
        // "0" together with that date, because no field is cleared based on another.
        if (ifRetirementGroup.getCheckedRadioButtonId() == R.id.if_retirement1) {
            req.setIf_retirement("1");
        } else if (ifRetirementGroup.getCheckedRadioButtonId() == R.id.if_retirement2) {
            req.setIf_retirement("0");
        } else {
            req.setIf_retirement("");
        }

        req.setRetirement_date(retirementDateInput.getText().toString());

        String underemployedReasonSpinnerValue = SelectItemAdapter.selectedId(underemployedReasonSpinner);
        if ("-1".equals(underemployedReasonSpinnerValue)) {
            req.setUnderemployed_reason("");
        } else {
            req.setUnderemployed_reason(underemployedReasonSpinnerValue);
        }

        String militaryServiceSpinnerValue = SelectItemAdapter.selectedId(militaryServiceSpinner);
        if ("-1".equals(militaryServiceSpinnerValue)) {
            req.setMilitary_service("");
        } else {
            req.setMilitary_service(militaryServiceSpinnerValue);
        }

        // Copied as typed, even when the military service spinner sends an empty string.
        req.setArm_name(armNameInput.getText().toString());

        String endowmentInsuranceSpinnerValue = SelectItemAdapter.selectedId(endowmentInsuranceSpinner);
        if ("-1".equals(endowmentInsuranceSpinnerValue)) {
            req.setEndowment_insurance_type("");
        } else {
            req.setEndowment_insurance_type(endowmentInsuranceSpinnerValue);
        }

        String medicalInsuranceSpinnerValue = SelectItemAdapter.selectedId(medicalInsuranceSpinner);
        if ("-1".equals(medicalInsuranceSpinnerValue)) {
            req.setMedical_insurance_type("");
        } else {
            req.setMedical_insurance_type(medicalInsuranceSpinnerValue);
        }
        // Read like the other text fields; its earlier setText call in onActivityCreated does not
        // change what is read here once the user has typed.
        req.setSocial_security_num(socialSecurityInput.getText().toString());


        String politicsStatusSpinnerValue = SelectItemAdapter.selectedId(politicsStatusSpinner);
        if ("-1".equals(politicsStatusSpinnerValue)) {
            req.setPolitics_status("");
        } else {
            req.setPolitics_status(politicsStatusSpinnerValue);
        }


        // These two groups use ids without an underscore before the digit (ifvillagemanager1,
        // ifgridmanager2), so a button renamed in the layout has to keep this exact id for the
        // comparison to match.
        if (ifVillageManagerGroup.getCheckedRadioButtonId() == R.id.ifvillagemanager1) {
            req.setIfvillagemanager("1");
        } else if (ifVillageManagerGroup.getCheckedRadioButtonId() == R.id.ifvillagemanager2) {
            req.setIfvillagemanager("0");
        } else {
            req.setIfvillagemanager("");
        }


        if (ifGridManagerGroup.getCheckedRadioButtonId() == R.id.ifgridmanager1) {
            req.setIfgridmanager("1");
        } else if (ifGridManagerGroup.getCheckedRadioButtonId() == R.id.ifgridmanager2) {
            req.setIfgridmanager("0");
        } else {
            req.setIfgridmanager("");
        }

        String religionTypeSpinnerValue = SelectItemAdapter.selectedId(religionTypeSpinner);
        if ("-1".equals(religionTypeSpinnerValue)) {
            req.setReligion_type("");
        } else {
            req.setReligion_type(religionTypeSpinnerValue);
        }

        // Free text, sent even when the religion type spinner sends an empty string.
        req.setReligion_manager(religionManagerInput.getText().toString());


        // The disabled-person flag, type and level are read independently, so a type or level is
        // sent even when this group is unchecked.
        if (ifDisabledPersonGroup.getCheckedRadioButtonId() == R.id.if_disabled_person1) {
            req.setIf_disabled_person("1");
        } else if (ifDisabledPersonGroup.getCheckedRadioButtonId() == R.id.if_disabled_person2) {
            req.setIf_disabled_person("0");
        } else {
            req.setIf_disabled_person("");
        }

        String disabledTypeSpinnerValue = SelectItemAdapter.selectedId(disabledTypeSpinner);
        if ("-1".equals(disabledTypeSpinnerValue)) {
            req.setDisabled_type("");
        } else {
            req.setDisabled_type(disabledTypeSpinnerValue);
        }

        req.setDisabled_leavel(disabledLevelInput.getText().toString());


        // Each old-man group maps to its own request field; checking the second button in one
        // group sends "0" for that field only and leaves the others as they are.
        if (ifSwOldManGroup.getCheckedRadioButtonId() == R.id.if_sw_old_man1) {
            req.setIf_sw_old_man("1");
        } else if (ifSwOldManGroup.getCheckedRadioButtonId() == R.id.if_sw_old_man2) {
            req.setIf_sw_old_man("0");
        } else {
            req.setIf_sw_old_man("");
        }


        if (ifKcOldManGroup.getCheckedRadioButtonId() == R.id.if_kc_old_man1) {
            req.setIf_kc_old_man("1");
        } else if (ifKcOldManGroup.getCheckedRadioButtonId() == R.id.if_kc_old_man2) {
            req.setIf_kc_old_man("0");
        } else {
            req.setIf_kc_old_man("");
        }


        if (ifSnOldManGroup.getCheckedRadioButtonId() == R.id.if_sn_old_man1) {
            req.setIf_sn_old_man("1");
        } else if (ifSnOldManGroup.getCheckedRadioButtonId() == R.id.if_sn_old_man2) {
            req.setIf_sn_old_man("0");
        } else {
            req.setIf_sn_old_man("");
        }


        // Like every group here, an unchecked state is sent as an empty string rather than "0", so
        // the query can tell "not chosen" apart from "no".
        if (ifLeftoverChildrenGroup.getCheckedRadioButtonId() == R.id.if_leftover_children1) {
            req.setIf_leftover_children("1");
        } else if (ifLeftoverChildrenGroup.getCheckedRadioButtonId() == R.id.if_leftover_children2) {
            req.setIf_leftover_children("0");
        } else {
            req.setIf_leftover_children("");
        }

        if (ifDealForeignGroup.getCheckedRadioButtonId() == R.id.if_deal_foreign1) {
            req.setIf_deal_foreign("1");
        } else if (ifDealForeignGroup.getCheckedRadioButtonId() == R.id.if_deal_foreign2) {
            req.setIf_deal_foreign("0");
        } else {
            req.setIf_deal_foreign("");
        }

        if (ifProblemTeenagerGroup.getCheckedRadioButtonId() == R.id.if_problem_teenager1) {
            req.setIf_problem_teenager("1");
        } else if (ifProblemTeenagerGroup.getCheckedRadioButtonId() == R.id.if_problem_teenager2) {
            req.setIf_problem_teenager("0");
        } else {
            req.setIf_problem_teenager("");
        }

        // Same two-button mapping, with if_drug_related_person1 sending "1" and
        // if_drug_related_person2 sending "0".
        if (ifDrugRelatedPersonGroup.getCheckedRadioButtonId() == R.id.if_drug_related_person1) {
            req.setIf_drug_related_person("1");
        } else if (ifDrugRelatedPersonGroup.getCheckedRadioButtonId() == R.id.if_drug_related_person2) {
            req.setIf_drug_related_person("0");
        } else {
            req.setIf_drug_related_person("");
        }


        if (ifForcePersonGroup.getCheckedRadioButtonId() == R.id.if_force_person1) {
            req.setIf_force_person("1");
        } else if (ifForcePersonGroup.getCheckedRadioButtonId() == R.id.if_force_person2) {
            req.setIf_force_person("0");
        } else {
            req.setIf_force_person("");
        }


        if (ifConcernBorderlandGroup.getCheckedRadioButtonId() == R.id.if_concern_borderland1) {
            req.setIf_concern_borderland("1");
        } else if (ifConcernBorderlandGroup.getCheckedRadioButtonId() == R.id.if_concern_borderland2) {
            req.setIf_concern_borderland("0");
        } else {
            req.setIf_concern_borderland("");
        }

        // Same mapping as the groups above; the checked id is fetched once per comparison, so the
        // second branch reads it again.
        if (ifSevereMentalIllnessGroup.getCheckedRadioButtonId() == R.id.if_severe_mental_illness1) {
            req.setIf_severe_mental_illness("1");
        } else if (ifSevereMentalIllnessGroup.getCheckedRadioButtonId() == R.id.if_severe_mental_illness2) {
            req.setIf_severe_mental_illness("0");
        } else {
            req.setIf_severe_mental_illness("");
        }

        if (ifCommunityCorrectionGroup.getCheckedRadioButtonId() == R.id.if_community_correction1) {
            req.setIf_community_correction("1");
        } else if (ifCommunityCorrectionGroup.getCheckedRadioButtonId() == R.id.if_community_correction2) {
            req.setIf_community_correction("0");
        } else {
            req.setIf_community_correction("");
        }

        // Same two-button mapping, keyed on its own ids.
        if (ifLlsfPersonGroup.getCheckedRadioButtonId() == R.id.if_llsf_person1) {
            req.setIf_llsf_person("1");
        } else if (ifLlsfPersonGroup.getCheckedRadioButtonId() == R.id.if_llsf_person2) {
            req.setIf_llsf_person("0");
        } else {
            req.setIf_llsf_person("");
        }

        if (ifXmsfPersonGroup.getCheckedRadioButtonId() == R.id.if_xmsf_person1) {
            req.setIf_xmsf_person("1");
        } else if (ifXmsfPersonGroup.getCheckedRadioButtonId() == R.id.if_xmsf_person2) {
            req.setIf_xmsf_person("0");
        } else {
            req.setIf_xmsf_person("");
        }


        if (ifCustodyPersonGroup.getCheckedRadioButtonId() == R.id.if_custody_person1) {
            req.setIf_custody_person("1");
        } else if (ifCustodyPersonGroup.getCheckedRadioButtonId() == R.id.if_custody_person2) {
            req.setIf_custody_person("0");
        } else {
            req.setIf_custody_person("");
        }


        // Last group read; its ids and setter keep the upder spelling exactly as the layout and
        // request declare them.
        if (ifUpderControlPersonGroup.getCheckedRadioButtonId() == R.id.if_upder_control_person1) {
            req.setIf_upder_control_person("1");
        } else if (ifUpderControlPersonGroup.getCheckedRadioButtonId() == R.id.if_upder_control_person2) {
            req.setIf_upder_control_person("0");
        } else {
            req.setIf_upder_control_person("");
        }


        // Nothing is sent from this method; the caller passes the request to
        // PersonActivity.showPersonList.
        return req;
    }


    /**
     * Empties every text field, unchecks every group and moves every spinner to position 0. It
     * does not reload lookup lists, so each spinner keeps whatever adapter it already had.
     */
    private void resetForm() {

        nameInput.setText("");
        idNumberInput.setText("");
        genderGroup.clearCheck();
        birthdayInput.setText("");
        // setSelection(0) selects the first entry rather than clearing the spinner, so what
        // buildRequest then sends depends on what selectedId returns for that first item.
        relationshipSpinner.setSelection(0);
        contactNumInput.setText("");
        heightInput.setText("");
        bloodTypeInput.setText("");
        healthConditionSpinner.setSelection(0);
        educationDegreeSpinner.setSelection(0);
        countrySpinner.setSelection(0);
        nationalitySpinner.setSelection(0);
        // Position 0 is one of the positions that buildRequest maps to an empty accounts_nature.
        accountsNatureSpinner.setSelection(0);
        domicileTypeSpinner.setSelection(0);
        domicilePlaceInput.setText("");
        ifMigrationGroup.clearCheck();
        flowReasonsSpinner.setSelection(0);
        flowTimeInput.setText("");
        ifResidentGroup.clearCheck();
        cancelReasonsSpinner.setSelection(0);
        ifImmigrationGroup.clearCheck();
        immigrationDateInput.setText("");
        employmentStatusSpinner.setSelection(0);
        workUnitInput.setText("");
        startWorkDateInput.setText("");
        jobIntensionSpinner.setSelection(0);
        voluntaryTypeSpinner.setSelection(0);
        ifRetirementGroup.clearCheck();
        retirementDateInput.setText("");
        underemployedReasonSpinner.setSelection(0);
        militaryServiceSpinner.setSelection(0);
        armNameInput.setText("");
        endowmentInsuranceSpinner.setSelection(0);
        medicalInsuranceSpinner.setSelection(0);
        socialSecurityInput.setText("");
        politicsStatusSpinner.setSelection(0);
        ifVillageManagerGroup.clearCheck();
        ifGridManagerGroup.clearCheck();
        religionTypeSpinner.setSelection(0);
        religionManagerInput.setText("");
        ifDisabledPersonGroup.clearCheck();
        disabledTypeSpinner.setSelection(0);
        disabledLevelInput.setText("");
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
        ifUpderControlPersonGroup.clearCheck();

    }


    /**
     * Starts one lookup per list-backed spinner through the shared SelectItemManager instance,
     * each with its own callback; no callback depends on another having run. The key names the
     * list, and each success wraps resp.getData() in a new SelectItemAdapter for one spinner.
     */
    private void loadSelectItems() {
        SelectItemManager.getInstance().loadSelectItems("relationship_to_householder_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                // setAdapter moves the spinner to the new adapter's first entry, or to no
                // selection if the data is empty, so a choice made earlier on this spinner is
                // replaced.
                relationshipSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        SelectItemManager.getInstance().loadSelectItems("health_condition_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                healthConditionSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        SelectItemManager.getInstance().loadSelectItems("education_degree_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                educationDegreeSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        // The guoji_list key fills countrySpinner, and buildRequest sends its selected id as
        // country.
        SelectItemManager.getInstance().loadSelectItems("guoji_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                countrySpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


        SelectItemManager.getInstance().loadSelectItems("nationality_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                nationalitySpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


        // The domicile type spinner gets a lookup here, but the accounts nature spinner, which
        // sits beside it on the form, does not.
        SelectItemManager.getInstance().loadSelectItems("domicile_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                domicileTypeSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        SelectItemManager.getInstance().loadSelectItems("flow_reasons_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                flowReasonsSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


        SelectItemManager.getInstance().loadSelectItems("cancel_reasons_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                cancelReasonsSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


        SelectItemManager.getInstance().loadSelectItems("employment_status_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                employmentStatusSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        SelectItemManager.getInstance().loadSelectItems("job_intension_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                jobIntensionSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        SelectItemManager.getInstance().loadSelectItems("voluntary_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                voluntaryTypeSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        SelectItemManager.getInstance().loadSelectItems("underemployed_reason_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                underemployedReasonSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        // The special_care_type_list key fills militaryServiceSpinner, so its ids come from that
        // list.
        SelectItemManager.getInstance().loadSelectItems("special_care_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                militaryServiceSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        SelectItemManager.getInstance().loadSelectItems("endowment_insurance_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                endowmentInsuranceSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


        SelectItemManager.getInstance().loadSelectItems("medical_insurance_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                medicalInsuranceSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


        SelectItemManager.getInstance().loadSelectItems("politics_status_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                politicsStatusSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


        SelectItemManager.getInstance().loadSelectItems("religion_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                religionTypeSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


        // Last lookup started. As with every callback in this method, the new adapter replaces the
        // old one, which resets the spinner's selection even after resetForm has run.
        SelectItemManager.getInstance().loadSelectItems("disabled_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                disabledTypeSpinner.setAdapter(new SelectItemAdapter(activity, resp.getData()));
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });


    }
}
