/*
 * A form for adding a new contact or editing an existing one, chosen by whether a contact arrives
 * in the arguments under KEY_CONTACT. onActivityCreated fills or clears the fields and only then
 * attaches the save and back listeners. onClick checks name, first phone and address, then sends
 * an edit or add request built from the trimmed fields and the logged-in user's village and user
 * ids. On success it posts a ContactChangedEvent and goes back through the activity, and
 * long-pressing either phone label offers to call that number.
 */
package com.dravania.shequcsip.phone.page.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.api.ContactsService;
import net.ResponseCallback;
import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.AddContactsReq;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.EditContactsReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.jsonbean.resp.contacts.GetContactsListResp;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.StringUtils;
import com.dravania.shequcsip.phone.widget.AlertDialogHelper;
import com.dravania.shequcsip.phone.widget.LoadingDialog;
import app.service.MemberSession;

public class ContactEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Package-private so ContactActivity.openContactEdit can store the contact under the same key.
     */
    static final String KEY_CONTACT = "contactKey";

    private ContactsService contactApi;
    /**
     * One dialog instance, shown before each save and dismissed in every callback.
     */
    private LoadingDialog loadingDialog;
    private Button saveButton,backButton;
    private EditText nameEdit,phone1Edit,phone2Edit,qqEdit,emailEdit,addressEdit,memoEdit;
    /**
     * Non-null means edit mode; it is set only from the arguments in onActivityCreated.
     */
    private GetContactsListResp.GetContactsListRespData contact;
    private TextView titleText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.contactApi = new ContactsService();
        this.loadingDialog = new LoadingDialog();
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.contact_add,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.titleText = (TextView)view.findViewById(R.id.common_header_text_title);
        this.saveButton = (Button)view.findViewById(R.id.save_btn);
        this.backButton = (Button)view.findViewById(R.id.back_btn);
        this.nameEdit = (EditText)view.findViewById(R.id.name);
        this.phone1Edit = (EditText)view.findViewById(R.id.phone1);
        this.phone2Edit = (EditText)view.findViewById(R.id.phone2);
        this.qqEdit = (EditText)view.findViewById(R.id.qq);
        this.emailEdit = (EditText)view.findViewById(R.id.email);
        this.addressEdit = (EditText)view.findViewById(R.id.address);
        this.memoEdit = (EditText)view.findViewById(R.id.memo);

        view.findViewById(R.id.phone1Label).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Trimmed and final so the confirm callback can use it; an empty field shows no
                // dialog.
                final String phone = phone1Edit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)){
                    AlertDialogHelper.getInstance().showConfirmDialog(activity, "呼叫:" + phone+" 吗?", "取消", "呼叫", new AlertDialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            // ACTION_CALL places the call directly rather than opening the dialer,
                            // and Android requires the CALL_PHONE permission for it.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                            startActivity(intent);
                        }
                    });
                }

                // Returning true consumes the long press, so no ordinary click follows.
                return true;
            }
        });

        view.findViewById(R.id.phone2Label).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same flow as the first label, reading the second phone field.
                final String phone = phone2Edit.getText().toString().trim();
                if (!TextUtils.isEmpty(phone)){
                    AlertDialogHelper.getInstance().showConfirmDialog(activity, "呼叫:" + phone+" 吗?", "取消", "呼叫", new AlertDialogHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                            startActivity(intent);
                        }
                    });
                }

                return true;
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //赋值
        Bundle bundle = getArguments();
        // The bundle is null when openContactEdit was called with null, which leaves contact null
        // and selects add mode.
        if (bundle != null){
            this.contact = bundle.getParcelable(KEY_CONTACT);
        }

        if (this.contact != null){
            titleText.setText("编辑通讯录");
            nameEdit.setText(StringUtils.nullToEmpty(contact.getContactname()));
            phone1Edit.setText(StringUtils.nullToEmpty(contact.getContactphone1()));
            phone2Edit.setText(StringUtils.nullToEmpty(contact.getContactphone2()));
            qqEdit.setText(StringUtils.nullToEmpty(contact.getContactqq()));
            emailEdit.setText(StringUtils.nullToEmpty(contact.getContactmail()));
            addressEdit.setText(StringUtils.nullToEmpty(contact.getContactaddress()));
            memoEdit.setText(StringUtils.nullToEmpty(contact.getMemo()));
        } else {
            // Add mode starts with every field blank.
            titleText.setText("添加新通讯录");
            nameEdit.setText("");
            phone1Edit.setText("");
            phone2Edit.setText("");
            qqEdit.setText("");
            emailEdit.setText("");
            addressEdit.setText("");
            memoEdit.setText("");
        }

        // The listeners are attached only after the fields are filled, so a save cannot run on a
        // half-filled form.
        this.saveButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first empty field, which gets focus. Example: with both
     * name and first phone empty, only the name message is returned. Null means every required
     * field passed.
     */
    private String validateInput(){
        String errorMsg = null;

        if (TextUtils.isEmpty(this.nameEdit.getText().toString().trim())){
            this.nameEdit.requestFocus();
            errorMsg = "姓名不能为空";
        } else if (TextUtils.isEmpty(this.phone1Edit.getText().toString().trim())){
            this.phone1Edit.requestFocus();
            errorMsg = "电话号码1不能为空";
        } else if (TextUtils.isEmpty(this.addressEdit.getText().toString().trim())){
            this.addressEdit.requestFocus();
            errorMsg = "详细地址不能为空";
        }

        return errorMsg;
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler, told apart by view id.
        switch (view.getId()){
            case R.id.back_btn:
                // Going back through the activity hides the keyboard and pops this fragment off
                // the back stack.
                activity.onBackPressed();
                break;

            case R.id.save_btn:

                String errorMsg = this.validateInput();
                if (errorMsg != null){
                    Toast.makeText(activity,errorMsg,Toast.LENGTH_SHORT).show();
                } else {//校验通过，开始保存
                    // The dialog is dismissed only in callbacks that find the activity still
                    // running.
                    loadingDialog.show(activity,"正在保存，请稍侯...");

                    if (this.contact != null){//编辑通讯录
                        EditContactsReq req = new EditContactsReq();
                        // The village id from the login session is sent as the community id,
                        // together with the user id.
                        req.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
                        req.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
                        // The contact id names the record to update; the add request carries no
                        // such id.
                        req.setContactId(contact.getContactid());
                        req.setContactName(nameEdit.getText().toString().trim());
                        req.setContactPhone1(phone1Edit.getText().toString().trim());
                        req.setContactPhone2(phone2Edit.getText().toString().trim());
                        req.setContactQq(qqEdit.getText().toString().trim());
                        req.setContactMail(emailEdit.getText().toString().trim());
                        req.setContactAddress(addressEdit.getText().toString().trim());
                        req.setMemo(memoEdit.getText().toString().trim());

                        contactApi.editContacts(req, new ResponseCallback<BlankResp>() {
                            @Override
                            public void onFailure(String errorNo, String errorMsg) {
                                // Once the activity is finishing, the callback leaves the dialog
                                // and toast alone.
                                if (!activity.isFinishing()) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(activity, "保存联系人:" + errorNo + "," + errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(BlankResp resp) {
                                if (!activity.isFinishing()){
                                    loadingDialog.dismiss();
                                    Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                                    //发布通讯录数据更改事件
                                    BusProvider.getInstance().post(new ContactChangedEvent());
                                    activity.onBackPressed();//返回上一页面
                                }
                            }
                        });
                    } else {//新增通讯录
                        // Same fields and session ids as the edit request, without a contact id.
                        AddContactsReq req = new AddContactsReq();
                        req.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
                        req.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
                        req.setContactName(nameEdit.getText().toString().trim());
                        req.setContactPhone1(phone1Edit.getText().toString().trim());
                        req.setContactPhone2(phone2Edit.getText().toString().trim());
                        req.setContactQq(qqEdit.getText().toString().trim());
                        req.setContactMail(emailEdit.getText().toString().trim());
                        req.setContactAddress(addressEdit.getText().toString().trim());
                        req.setMemo(memoEdit.getText().toString().trim());

                        this.contactApi.addContacts(req, new ResponseCallback<BlankResp>() {
                            @Override
                            public void onFailure(String errorNo, String errorMsg) {
                                if (!activity.isFinishing()) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(activity, "保存联系人:" + errorNo + "," + errorMsg, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onSuccess(BlankResp resp) {
                                // The success path matches the edit branch, so both branches end
                                // by posting the event and going back.
                                if (!activity.isFinishing()){
                                    loadingDialog.dismiss();
                                    Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                                    //发布通讯录数据更改事件
                                    BusProvider.getInstance().post(new ContactChangedEvent());
                                    activity.onBackPressed();//返回上一页面
                                }
                            }
                        });
                    }
                }

                break;
        }
    }
}
