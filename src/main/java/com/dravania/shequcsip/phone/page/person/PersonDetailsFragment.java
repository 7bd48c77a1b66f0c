/*
 * Shows one resident's record as a read-only page, fetched by the uuid in the fragment's
 * arguments, and sends the page's buttons to the host activity. After the view is inflated,
 * onActivityCreated creates the service and loading dialog, wires five buttons and calls
 * loadDetails. A successful response is kept in personDetails and bound field by field to the
 * layout by bindDetails, which also records familyUuid. Coded fields are shown either through
 * fixed "1"/"0" or "1"/"2" mappings or through a lookup list that SelectItemManager fetches for
 * that field. The stored record and familyUuid decide whether the edit and family buttons act, and
 * a bus event received while the fragment is resumed triggers a fresh load.
 */
package com.dravania.shequcsip.phone.page.person;

import app.api.PersonService;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.person.GetPersonDetailsReq;
import com.dravania.shequcsip.phone.jsonbean.resp.person.GetPersonDetailsResp;
import com.dravania.shequcsip.phone.jsonbean.resp.system.GetSelectItemResp;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.NetworkUtils;
import com.dravania.shequcsip.phone.util.SelectItemManager;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

import net.ResponseCallback;

/**
 * 描述：fragment - 居民（市民）详情查看
 */
public class PersonDetailsFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Panel shown only when a load fails while NetworkUtils reports no network; it is hidden at
     * setup and again on every successful load.
     */
    private View noNetworkLayout;
    /**
     * Created in onActivityCreated; it is shown at the start of each load and dismissed on both
     * the success and the failure path.
     */
    private LoadingDialog loadingDialog;

    /**
     * Set only from the arguments in onCreate; it is the value this fragment puts into each
     * details request to pick the person.
     */
    private String userUuid;
    /**
     * Null until the first successful bindDetails, then overwritten by every bind; the two family
     * buttons refuse to navigate while it is null or empty, while the edit action passes it on
     * unchecked.
     */
    private String familyUuid;
    private PersonService personApi;
    /**
     * Last successfully loaded record; a failed reload does not clear it, so the edit button keeps
     * working with the previous data. It is null before the first success, which the edit handler
     * checks.
     */
    private GetPersonDetailsResp.GetPersonDetailsRespData personDetails;

    /**
     * The uuid is kept in the arguments bundle, which the system keeps when it recreates this
     * fragment; onCreate reads it into the field that every request of this instance uses.
     */
    public static PersonDetailsFragment newInstance(String userUuid) {
        PersonDetailsFragment fragment = new PersonDetailsFragment();
        Bundle args = new Bundle();
        args.putString("userUuid", userUuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment must carry an arguments bundle such as newInstance sets;
        // without one getArguments() returns null and this line throws.
        userUuid = getArguments().getString("userUuid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept because onActivityCreated and bindDetails look up every view through it, so
        // onCreateView must run before either of them.
        rootView = inflater.inflate(R.layout.person_details, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The service and dialog are created here, not in onCreate, so loadDetails must not run
        // before this method; the initial load, the reload button and the bus subscription all
        // reach it only after this point.
        personApi = new PersonService();
        loadingDialog = new LoadingDialog();

        Button backBtn = (Button) rootView.findViewById(R.id.back);
        Button btnEdit = (Button) rootView.findViewById(R.id.btn_edit);
        Button btnFamilyHouse = (Button) rootView.findViewById(R.id.btn_family_house);
        Button btnFamilyPerson = (Button) rootView.findViewById(R.id.btn_family_person);

        Button reloadBtn = (Button) this.rootView.findViewById(R.id.reloadBtn);
        noNetworkLayout = this.rootView.findViewById(R.id.nonetwork_layout);
        // Hidden at start so the page shows its normal content until a failed load finds the
        // network down.
        noNetworkLayout.setVisibility(View.GONE);

        backBtn.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnFamilyHouse.setOnClickListener(this);
        btnFamilyPerson.setOnClickListener(this);
        // All five buttons share this fragment as listener; onClick tells them apart by view id.
        reloadBtn.setOnClickListener(this);

        // The first load runs once per view creation; later loads come only from the reload button
        // or a bus event.
        loadDetails();
    }

    private void loadDetails() {
        // Each call pairs this show with exactly one dismiss, since both onSuccess and onFailure
        // dismiss the dialog first.
        loadingDialog.show(activity, "加载数据，请稍侯...");

        GetPersonDetailsReq req = new GetPersonDetailsReq();
        req.setCommunityId("");
        req.setUserId("");
        // The uuid from the arguments is the only value from this fragment that goes into the
        // request.
        req.setUserUuid(userUuid);

        personApi.getPersonDetails(req, new ResponseCallback<GetPersonDetailsResp>() {
            @Override
            public void onSuccess(GetPersonDetailsResp resp) {
                loadingDialog.dismiss();
                // Hides the panel in case an earlier failed load showed it, so a successful reload
                // clears the error state.
                noNetworkLayout.setVisibility(View.GONE);
                // The record is stored before binding, so the edit button later hands on the same
                // object that was just drawn.
                personDetails = resp.getData();
                bindDetails(personDetails);
            }

            @Override
            public void onFailure(String code, String msg) {
                loadingDialog.dismiss();
                // The failure is split by the current network state, not by the code: with no
                // network the reload panel appears and no toast is shown; otherwise the code and
                // message are shown, e.g. code "500" and msg "error" give the toast
                // 居民详情信息：500#error. The fields on screen and personDetails stay as they were.
                if (!NetworkUtils.getInstance().isNetworkAvailable()) {
                    noNetworkLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(activity, "居民详情信息：" + code + "#" + msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to onResume/onPause, so a PersonChangedEvent reloads the details only
        // while this fragment is resumed. An event posted while it is paused never reaches it, and
        // the screen keeps the last loaded data until the next event or a manual reload.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume so the bus holds this fragment only between those
        // two callbacks.
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void onEventChanged(PersonChangedEvent event) {
        // The event's contents are not read; any PersonChangedEvent causes a full reload, which
        // shows the loading dialog again and rebinds every field.
        loadDetails();
    }

    @Override
    public void onClick(View v) {
        // Only the five ids wired in onActivityCreated are handled; any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.back: {
                // Leaves the page through the host activity's back handling.
                activity.onBackPressed();
                break;
            }
            case R.id.reloadBtn: {
                loadDetails();
                break;
            }
            case R.id.btn_edit: {
                // Edit needs a loaded record; before the first successful load the user gets a
                // toast asking to retry instead of an empty form.
                if (personDetails == null) {
                    Toast.makeText(activity, "还没有居民详细信息，可以重试一下", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The cast requires the host to be a PersonActivity; any other host throws
                // ClassCastException here, and likewise in the two family branches.
                PersonActivity personActivity = (PersonActivity) activity;
                // Only personDetails was checked, so familyUuid can still be null or empty when it
                // is handed to the form.
                personActivity.showPersonForm(userUuid, familyUuid, personDetails);
                break;
            }
            case R.id.btn_family_house: {
                // TextUtils.isEmpty treats both null (no record bound yet) and an empty string as
                // missing, so the family screens open only after a bind that supplied a non-empty
                // family uuid.
                if (TextUtils.isEmpty(familyUuid)) {
                    Toast.makeText(activity, "还没有家庭住房信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                PersonActivity personActivity = (PersonActivity) activity;
                personActivity.openFamilyHouses(familyUuid);
                break;
            }
            case R.id.btn_family_person: {
                // Same rule as the house button, with its own message.
                if (TextUtils.isEmpty(familyUuid)) {
                    Toast.makeText(activity, "还没有家庭成员信息", Toast.LENGTH_SHORT).show();
                    return;
                }

                PersonActivity personActivity = (PersonActivity) activity;
                personActivity.openFamilyMembers(familyUuid);
                break;
            }
        }
    }

    /**
     * The record must be non-null: a response whose getData() returns null throws at the first
     * getter call below. Every lookup is done again through findViewById on each bind, and any id
     * missing from the inflated layout would make findViewById return null and setText throw.
     */
    private void bindDetails(final GetPersonDetailsResp.GetPersonDetailsRespData details) {
        // Overwritten on every bind, so reloading a record that has no family uuid clears the
        // earlier value and the family buttons go back to showing their toasts.
        familyUuid = details.getFamily_uuid();

        TextView nameTv = (TextView) this.rootView.findViewById(R.id.name);
        nameTv.setText(details.getName());

        TextView idnumberTv = (TextView) this.rootView.findViewById(R.id.idnumber);
        // Shown as returned by getIdnumber(false); the formatting that the flag selects is decided
        // inside the response bean.
        idnumberTv.setText(details.getIdnumber(false));

        TextView genderTv = (TextView) this.rootView.findViewById(R.id.gender);
        String gender = details.getGender();
        // "1" maps to 男, "0" to 女, and anything else, null included, to blank; the literal is the
        // receiver of equals, so a null gender never throws, and the blank branch also clears text
        // left from an earlier bind.
        if ("1".equals(gender)) genderTv.setText("男");
        else if ("0".equals(gender)) genderTv.setText("女");
        else genderTv.setText("");

        TextView birthdayTv = (TextView) this.rootView.findViewById(R.id.birthday);
        // Date fields such as this one are shown as the raw string from the response, with no
        // parsing or formatting.
        birthdayTv.setText(details.getBirthday());

        final TextView relationshipTv = (TextView) this.rootView.findViewById(R.id.relationship_to_householder);
        // The record holds a code; the callback turns it into a display name by passing the list
        // fetched under this key and the code to getNameById. The view is captured as final so the
        // callback can write to it when the list arrives, which may be after bindDetails returns.
        // Nothing here orders the separate list requests, and each callback writes only to its own
        // view.
        SelectItemManager.getInstance().loadSelectItems("relationship_to_householder_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                // details is the final parameter, so the lookup uses the record this bind was
                // called with even if a later load has since replaced personDetails.
                String name = SelectItemManager.getInstance().getNameById(resp, details.getRelationship_to_householder());
                relationshipTv.setText(name);
            }

            // A failed list load shows no message and leaves the view's text unchanged, so after a
            // reload the field can still show the name from the previous bind.
            @Override
            public void onFailure(String code, String msg) {

            }
        });

        TextView contactNumTv = (TextView) this.rootView.findViewById(R.id.contact_num);
        contactNumTv.setText(details.getContact_num(false));

        TextView heightTv = (TextView) this.rootView.findViewById(R.id.height);
        heightTv.setText(details.getHeight());

        TextView bloodTypeTv = (TextView) this.rootView.findViewById(R.id.blood_type);
        bloodTypeTv.setText(details.getBlood_type());

        final TextView healthConditionTv = (TextView) this.rootView.findViewById(R.id.health_condition);
        // Same lookup pattern under the health_condition_list key; each key must name a list that
        // SelectItemManager can load.
        SelectItemManager.getInstance().loadSelectItems("health_condition_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getHealth_condition());
                healthConditionTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        final TextView educationDegreeTv = (TextView) this.rootView.findViewById(R.id.education_degree);
        SelectItemManager.getInstance().loadSelectItems("education_degree_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getEducation_degree());
                educationDegreeTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        final TextView countryTv = (TextView) this.rootView.findViewById(R.id.country);
        // The country name is looked up in the list loaded under the guoji_list key.
        SelectItemManager.getInstance().loadSelectItems("guoji_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getCountry());
                countryTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        final TextView nationalityTv = (TextView) this.rootView.findViewById(R.id.nationality);
        SelectItemManager.getInstance().loadSelectItems("nationality_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getNationality());
                nationalityTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView accountsNatureTv = (TextView) this.rootView.findViewById(R.id.accounts_nature);
        String accountsNature = details.getAccounts_nature();
        // Unlike the yes/no flags, this field uses "1" for 农村 and "2" for 城镇; "0" or any other
        // value, e.g. null, shows blank.
        if ("1".equals(accountsNature)) accountsNatureTv.setText("农村");
        else if ("2".equals(accountsNature)) accountsNatureTv.setText("城镇");
        else accountsNatureTv.setText("");

        final TextView domicileTypeTv = (TextView) this.rootView.findViewById(R.id.domicile_type);
        SelectItemManager.getInstance().loadSelectItems("domicile_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getDomicile_type());
                domicileTypeTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView domicilePlaceTv = (TextView) this.rootView.findViewById(R.id.domicile_place);
        // Free-text fields like this place are shown exactly as received, with no lookup.
        domicilePlaceTv.setText(details.getDomicile_place());

        TextView ifMigrationTv = (TextView) this.rootView.findViewById(R.id.if_migration);
        String ifMigration = details.getIf_migration();
        // Yes/no flags follow one rule: "1" shows 是, "0" shows 否, and any other value including
        // null shows blank, so an unset flag is never displayed as 否.
        if ("1".equals(ifMigration)) ifMigrationTv.setText("是");
        else if ("0".equals(ifMigration)) ifMigrationTv.setText("否");
        else ifMigrationTv.setText("");

        final TextView flowReasonsTv = (TextView) this.rootView.findViewById(R.id.flow_reasons);
        SelectItemManager.getInstance().loadSelectItems("flow_reasons_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getFlow_reasons());
                flowReasonsTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView flowtimeTv = (TextView) this.rootView.findViewById(R.id.flowtime);
        flowtimeTv.setText(details.getFlowtime());

        TextView ifResidentTv = (TextView) this.rootView.findViewById(R.id.if_resident);
        String ifResident = details.getIf_resident();
        if ("1".equals(ifResident)) ifResidentTv.setText("是");
        else if ("0".equals(ifResident)) ifResidentTv.setText("否");
        else ifResidentTv.setText("");

        final TextView cancelReasonsTv = (TextView) this.rootView.findViewById(R.id.cancel_reasons);
        SelectItemManager.getInstance().loadSelectItems("cancel_reasons_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getCancel_reasons());
                cancelReasonsTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView ifImmigrationTv = (TextView) this.rootView.findViewById(R.id.if_immigration);
        String ifImmigration = details.getIf_immigration();
        if ("1".equals(ifImmigration)) ifImmigrationTv.setText("是");
        else if ("0".equals(ifImmigration)) ifImmigrationTv.setText("否");
        else ifImmigrationTv.setText("");

        TextView immigrationDateTv = (TextView) this.rootView.findViewById(R.id.immigration_date);
        immigrationDateTv.setText(details.getImmigration_date());

        final TextView employmentStatusTv = (TextView) this.rootView.findViewById(R.id.employment_status);
        // Same lookup pattern keyed by employment_status_list; the displayed name depends on the
        // list loaded under that key.
        SelectItemManager.getInstance().loadSelectItems("employment_status_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getEmployment_status());
                employmentStatusTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView workUnitTv = (TextView) this.rootView.findViewById(R.id.work_unit);
        workUnitTv.setText(details.getWork_unit());

        TextView startWorkDateTv = (TextView) this.rootView.findViewById(R.id.start_work_date);
        startWorkDateTv.setText(details.getStart_work_date());

        final TextView jobIntensionTv = (TextView) this.rootView.findViewById(R.id.job_intension);
        SelectItemManager.getInstance().loadSelectItems("job_intension_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getJob_intension());
                jobIntensionTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        final TextView voluntaryTypeTv = (TextView) this.rootView.findViewById(R.id.voluntary_type);
        SelectItemManager.getInstance().loadSelectItems("voluntary_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getVoluntary_type());
                voluntaryTypeTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView ifRetirementTv = (TextView) this.rootView.findViewById(R.id.if_retirement);
        String ifRetirement = details.getIf_retirement();
        if ("1".equals(ifRetirement)) ifRetirementTv.setText("是");
        else if ("0".equals(ifRetirement)) ifRetirementTv.setText("否");
        else ifRetirementTv.setText("");

        TextView retirementDateTv = (TextView) this.rootView.findViewById(R.id.retirement_date);
        // Shown as the raw string, like the other date fields.
        retirementDateTv.setText(details.getRetirement_date());

        final TextView underemployedReasonTv = (TextView) this.rootView.findViewById(R.id.underemployed_reason);
        SelectItemManager.getInstance().loadSelectItems("underemployed_reason_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getUnderemployed_reason());
                underemployedReasonTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        final TextView militaryServiceTv = (TextView) this.rootView.findViewById(R.id.military_service);
        SelectItemManager.getInstance().loadSelectItems("special_care_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getMilitary_service());
                militaryServiceTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView armNameTv = (TextView) this.rootView.findViewById(R.id.arm_name);
        armNameTv.setText(details.getArm_name());

        final TextView endowmentInsuranceTv = (TextView) this.rootView.findViewById(R.id.endowment_insurance_type);
        SelectItemManager.getInstance().loadSelectItems("endowment_insurance_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getEndowment_insurance_type());
                endowmentInsuranceTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        final TextView medicalInsuranceTypeTv = (TextView) this.rootView.findViewById(R.id.medical_insurance_type);
        SelectItemManager.getInstance().loadSelectItems("medical_insurance_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getMedical_insurance_type());
                medicalInsuranceTypeTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView socialSecurityNumTv = (TextView) this.rootView.findViewById(R.id.social_security_num);
        // Shown as received with no flag, unlike the id and contact numbers, which go through
        // getters taking false.
        socialSecurityNumTv.setText(details.getSocial_security_num());

        final TextView politicsStatusTv = (TextView) this.rootView.findViewById(R.id.politics_status);
        SelectItemManager.getInstance().loadSelectItems("politics_status_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getPolitics_status());
                politicsStatusTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView ifvillagemanagerTv = (TextView) this.rootView.findViewById(R.id.ifvillagemanager);
        String ifvillagemanagerStr = details.getIfvillagemanager();
        if ("1".equals(ifvillagemanagerStr)) ifvillagemanagerTv.setText("是");
        else if ("0".equals(ifvillagemanagerStr)) ifvillagemanagerTv.setText("否");
        else ifvillagemanagerTv.setText("");

        TextView ifgridManagerTv = (TextView) this.rootView.findViewById(R.id.ifgridmanager);
        String ifgridmanager = details.getIfgridmanager();
        if ("1".equals(ifgridmanager)) ifgridManagerTv.setText("是");
        else if ("0".equals(ifgridmanager)) ifgridManagerTv.setText("否");
        else ifgridManagerTv.setText("");

        final TextView regionTypeTv = (TextView) this.rootView.findViewById(R.id.religion_type);
        // The name from the religion_list lookup is written into the religion_type view.
        SelectItemManager.getInstance().loadSelectItems("religion_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getReligion_type());
                regionTypeTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView religionManagerTv = (TextView) this.rootView.findViewById(R.id.religion_manager);
        religionManagerTv.setText(details.getReligion_manager());

        TextView ifDisabledPersonTv = (TextView) this.rootView.findViewById(R.id.if_disabled_person);
        String ifDisabledPerson = details.getIf_disabled_person();
        if ("1".equals(ifDisabledPerson)) ifDisabledPersonTv.setText("是");
        else if ("0".equals(ifDisabledPerson)) ifDisabledPersonTv.setText("否");
        else ifDisabledPersonTv.setText("");

        final TextView disabledTypeTv = (TextView) this.rootView.findViewById(R.id.disabled_type);
        SelectItemManager.getInstance().loadSelectItems("disabled_type_list", new ResponseCallback<GetSelectItemResp>() {
            @Override
            public void onSuccess(GetSelectItemResp resp) {
                String name = SelectItemManager.getInstance().getNameById(resp, details.getDisabled_type());
                disabledTypeTv.setText(name);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });

        TextView disabledLeavelTv = (TextView) this.rootView.findViewById(R.id.disabled_leavel);
        // The level is shown as the raw string, without a lookup list.
        disabledLeavelTv.setText(details.getDisabled_leavel());

        // The same 是/否/blank mapping repeats for every flag from here to the end of the method;
        // adding a flag needs a view id in the layout and a getter on the response data.
        TextView ifSwOldManTv = (TextView) this.rootView.findViewById(R.id.if_sw_old_man);
        String ifSwOldMan = details.getIf_sw_old_man();
        if ("1".equals(ifSwOldMan)) ifSwOldManTv.setText("是");
        else if ("0".equals(ifSwOldMan)) ifSwOldManTv.setText("否");
        else ifSwOldManTv.setText("");

        TextView ifKcOldManTv = (TextView) this.rootView.findViewById(R.id.if_kc_old_man);
        String ifKcOldMan = details.getIf_kc_old_man();
        if ("1".equals(ifKcOldMan)) ifKcOldManTv.setText("是");
        else if ("0".equals(ifKcOldMan)) ifKcOldManTv.setText("否");
        else ifKcOldManTv.setText("");

        TextView ifSnOldManTv = (TextView) this.rootView.findViewById(R.id.if_sn_old_man);
        String ifSnOldMan = details.getIf_sn_old_man();
        if ("1".equals(ifSnOldMan)) ifSnOldManTv.setText("是");
        else if ("0".equals(ifSnOldMan)) ifSnOldManTv.setText("否");
        else ifSnOldManTv.setText("");

        TextView ifLeftoverChildrenTv = (TextView) this.rootView.findViewById(R.id.if_leftover_children);
        String ifLeftoverChildren = details.getIf_leftover_children();
        if ("1".equals(ifLeftoverChildren)) ifLeftoverChildrenTv.setText("是");
        else if ("0".equals(ifLeftoverChildren)) ifLeftoverChildrenTv.setText("否");
        else ifLeftoverChildrenTv.setText("");

        TextView ifDealForeignTv = (TextView) this.rootView.findViewById(R.id.if_deal_foreign);
        String ifDealForeign = details.getIf_deal_foreign();
        if ("1".equals(ifDealForeign)) ifDealForeignTv.setText("是");
        else if ("0".equals(ifDealForeign)) ifDealForeignTv.setText("否");
        else ifDealForeignTv.setText("");

        TextView ifProblemTeenagerTv = (TextView) this.rootView.findViewById(R.id.if_problem_teenager);
        String ifProblemTeenager = details.getIf_problem_teenager();
        if ("1".equals(ifProblemTeenager)) ifProblemTeenagerTv.setText("是");
        else if ("0".equals(ifProblemTeenager)) ifProblemTeenagerTv.setText("否");
        else ifProblemTeenagerTv.setText("");

        TextView ifDrugRelatedPersonTv = (TextView) this.rootView.findViewById(R.id.if_drug_related_person);
        String ifDrugRelatedPerson = details.getIf_drug_related_person();
        if ("1".equals(ifDrugRelatedPerson)) ifDrugRelatedPersonTv.setText("是");
        else if ("0".equals(ifDrugRelatedPerson)) ifDrugRelatedPersonTv.setText("否");
        else ifDrugRelatedPersonTv.setText("");

        TextView ifForcePersonTv = (TextView) this.rootView.findViewById(R.id.if_force_person);
        String ifForcePerson = details.getIf_force_person();
        if ("1".equals(ifForcePerson)) ifForcePersonTv.setText("是");
        else if ("0".equals(ifForcePerson)) ifForcePersonTv.setText("否");
        else ifForcePersonTv.setText("");

        TextView ifConcernBorderlandTv = (TextView) this.rootView.findViewById(R.id.if_concern_borderland);
        String ifConcernBorderland = details.getIf_concern_borderland();
        if ("1".equals(ifConcernBorderland)) ifConcernBorderlandTv.setText("是");
        else if ("0".equals(ifConcernBorderland)) ifConcernBorderlandTv.setText("否");
        else ifConcernBorderlandTv.setText("");

        TextView ifSevereMentalIllnessTv = (TextView) this.rootView.findViewById(R.id.if_severe_mental_illness);
        String ifSevereMentalIllness = details.getIf_severe_mental_illness();
        if ("1".equals(ifSevereMentalIllness)) ifSevereMentalIllnessTv.setText("是");
        else if ("0".equals(ifSevereMentalIllness)) ifSevereMentalIllnessTv.setText("否");
        else ifSevereMentalIllnessTv.setText("");

        TextView ifCommunityCorrectionTv = (TextView) this.rootView.findViewById(R.id.if_community_correction);
        String ifCommunityCorrection = details.getIf_community_correction();
        if ("1".equals(ifCommunityCorrection)) ifCommunityCorrectionTv.setText("是");
        else if ("0".equals(ifCommunityCorrection)) ifCommunityCorrectionTv.setText("否");
        else ifCommunityCorrectionTv.setText("");

        TextView ifLlsfPersonTv = (TextView) this.rootView.findViewById(R.id.if_llsf_person);
        String ifLlsfPerson = details.getIf_llsf_person();
        if ("1".equals(ifLlsfPerson)) ifLlsfPersonTv.setText("是");
        else if ("0".equals(ifLlsfPerson)) ifLlsfPersonTv.setText("否");
        else ifLlsfPersonTv.setText("");

        TextView ifXmsfPersonTv = (TextView) this.rootView.findViewById(R.id.if_xmsf_person);
        String ifXmsfPerson = details.getIf_xmsf_person();
        if ("1".equals(ifXmsfPerson)) ifXmsfPersonTv.setText("是");
        else if ("0".equals(ifXmsfPerson)) ifXmsfPersonTv.setText("否");
        else ifXmsfPersonTv.setText("");

        TextView ifCustodyPersonTv = (TextView) this.rootView.findViewById(R.id.if_custody_person);
        String ifCustodyPerson = details.getIf_custody_person();
        if ("1".equals(ifCustodyPerson)) ifCustodyPersonTv.setText("是");
        else if ("0".equals(ifCustodyPerson)) ifCustodyPersonTv.setText("否");
        else ifCustodyPersonTv.setText("");

        // Last flag of the record; once it is set, every field without a lookup list shows the
        // current record, while the looked-up names fill in as their lists arrive.
        TextView ifUpderControlPersonTv = (TextView) this.rootView.findViewById(R.id.if_upder_control_person);
        String ifUpderControlPerson = details.getIf_upder_control_person();
        if ("1".equals(ifUpderControlPerson)) ifUpderControlPersonTv.setText("是");
        else if ("0".equals(ifUpderControlPerson)) ifUpderControlPersonTv.setText("否");
        else ifUpderControlPersonTv.setText("");
    }
}
