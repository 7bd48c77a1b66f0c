/*
 * A search form that reads a trimmed name and phone number into a contact list request. On confirm
 * it hands that request to the host ContactActivity to open the list, and then leaves the screen
 * through the activity's back handling.
 */
package com.dravania.shequcsip.phone.page.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.jsonbean.req.contacts.GetContactsListReq;

/**
 * The host activity must be a ContactActivity, because confirming casts to it.
 */
public class ContactSelectFragment extends BaseFragment implements View.OnClickListener {

    // 控件
    private Button backButton; // 返回按钮
    /**
     * Bound to the view with id search_btn, which serves as the confirm action here.
     */
    private Button confirmButton; // 确定按钮
    private TextView nameEdit; // 名字
    private TextView phoneEdit; // 电话

    /**
     * Created once per view and reused, so a second confirm sends the same object again with the
     * new values.
     */
    private GetContactsListReq contactRequest; // 通讯录请求

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Every press of confirm overwrites both the name and the phone on this request.
        contactRequest = new GetContactsListReq();
        return inflater.inflate(R.layout.contact_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 获取控件
        confirmButton = (Button) view.findViewById(R.id.search_btn);
        // Both fields are TextViews, and only their current text is read when confirm is pressed.
        backButton = (Button) view.findViewById(R.id.back_btn);
        nameEdit = (TextView) view.findViewById(R.id.name);
        phoneEdit = (TextView) view.findViewById(R.id.phone);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        // The back branch only delegates to the activity's back handling.
        switch (v.getId()) {
            case R.id.back_btn:
                activity.onBackPressed();
                break;
            case R.id.search_btn:
                // Leading and trailing spaces are trimmed, and an empty field still goes into the
                // request as an empty string.
                contactRequest.setContactName(nameEdit.getText().toString().trim());
                contactRequest.setContactPhone(phoneEdit.getText().toString().trim());
                ((ContactActivity) activity).openContactList(contactRequest);
                // The list is opened with the new filter first, and then the back press removes
                // this screen.
                activity.onBackPressed();
                break;
        }
    }

}
