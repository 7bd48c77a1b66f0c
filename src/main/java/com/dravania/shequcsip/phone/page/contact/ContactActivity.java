/*
 * Hosts the contacts screens in a single container. After a feature-access check it shows the
 * contact list, and its public methods swap in the list, edit and community-picker fragments.
 * openContactList replaces the container's content, while the edit and picker fragments are added
 * on top and pushed onto the back stack. Because of that, onBackPressed pops those fragments first
 * and finishes the activity only once the stack is empty.
 */
package com.dravania.shequcsip.phone.page.contact;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.GetContactsListReq;
import com.dravania.shequcsip.phone.jsonbean.resp.contacts.GetContactsListResp;
import com.dravania.shequcsip.phone.util.InputUtils;
import com.dravania.shequcsip.phone.util.UserPermissionUtils;

/**
 * 通讯录主页面，这里只做一个FragmentContainer
 */
public class ContactActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_common);

        //对权限的控制
        String permissionPlaceHolder = UserPermissionUtils.checkFeatureAccess("通讯录");
        // A non-empty result is shown as a toast, and the activity closes before any fragment is
        // added.
        if (!TextUtils.isEmpty(permissionPlaceHolder)){
            Toast.makeText(this,permissionPlaceHolder,Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // Null means the first list fragment gets no arguments.
        this.openContactList(null);
    }



    /**
     * A non-null request is handed to the list fragment under "keyBean" as a Serializable, so that
     * fragment must read that key.
     */
    public void openContactList(GetContactsListReq checkIfFinishResult){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ContactListFragment contactListFragment = new ContactListFragment();

        //如果有传参数，那就利用bundle给fragment回传
        if (checkIfFinishResult != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("keyBean",checkIfFinishResult);
            contactListFragment.setArguments(bundle);
        }

        // Unlike openContactEdit and openCommunityPicker, this calls replace rather than add and has no
        // addToBackStack(null) step.
        transaction.replace(R.id.content, contactListFragment);
        transaction.commit();
    }
    /**
     *
     * @param data 如果是为null，则说明是新增通讯录，否则是修改已存在的通讯录
     */
    public void openContactEdit(GetContactsListResp.GetContactsListRespData data){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ContactEditFragment contactEditFragment = new ContactEditFragment();

        if (data != null){
            Bundle bundle = new Bundle();
            // Uses the edit fragment's own KEY_CONTACT constant, so both sides share one key; with
            // null data no arguments are set and the fragment opens in add mode.
            bundle.putParcelable(ContactEditFragment.KEY_CONTACT,data);
            contactEditFragment.setArguments(bundle);
        }

        // add keeps the list fragment underneath, and the back stack entry lets onBackPressed
        // remove this fragment again.
        transaction.add(R.id.content,contactEditFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void openCommunityPicker(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content,new ContactSelectFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before popping, since the edit fragment's text fields may hold
        // focus.
        InputUtils.hideKeyboard(this);
        //如果页面回退栈有页面，则直接执行回退，否则才finish
        if (getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish();
        }

    }
}
