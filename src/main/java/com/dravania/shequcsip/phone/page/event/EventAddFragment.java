/*
 * A form for reporting a new event with a title, reporter, date, details and attached pictures.
 * Picked gallery images are compressed into new files and listed in a grid that ends with an add
 * tile. Submit validates the fields, limits the upload to five pictures, then sends everything as
 * a multipart request through EventService. On success it posts an EventChangedNotice, deletes the
 * compressed files and goes back.
 */
package com.dravania.shequcsip.phone.page.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravania.shequcsip.phone.BaseFragment;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.dravania.shequcsip.phone.jsonbean.req.event.CommitEventReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.util.BusProvider;
import com.dravania.shequcsip.phone.util.EditTextWithDate;
import com.dravania.shequcsip.phone.util.ImageUtils;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

import app.api.EventService;
import net.ResponseCallback;
import app.service.MemberSession;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增事件.
 */
public class EventAddFragment extends BaseFragment {

    /**
     * Prefix for the multipart part names, which are numbered by list order in submitEvent.
     */
    public static final String IMAGE_KEY = "image";

    // 控件
    private EditTextWithDate dateEdit;// 时间
    /**
     * Covers the upload while it runs, and is dismissed in both the success and the failure
     * callback.
     */
    private LoadingDialog saveDialog;// 保存信息弹出框
    private LoadingDialog compressDialog; // 压缩图片弹出框

    private EventService eventApi; // 添加事件接口
    private CommitEventReq commitRequest; // 提交登记信息请求
    /**
     * Holds the paths of the compressed copies. PictureAdapter gets this same list object, so
     * changes made here show up after notifyDataSetChanged.
     */
    private ArrayList<String> pictureList = new ArrayList<>();// 已选图片路径
    private PictureAdapter pictureAdapter;
    /**
     * Created in onCreateView on the UI thread, so its delayed runnables run on the main looper.
     */
    private Handler handler;

    private EditText titleEdit; // 标题
    private EditText reporterEdit; // 上报人
    private EditText descriptionEdit; // 事件详情

    /**
     * Links startActivityForResult for the gallery pick to the check in onActivityResult.
     */
    private int pickRequestCode = 100; // 启动选择文件的requestCode

    /**
     * Everything is wired here, and onActivityCreated adds nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_add, container, false);
        // Separate dialogs keep the compress and save progress from dismissing each other.
        saveDialog = new LoadingDialog();
        compressDialog = new LoadingDialog();
        eventApi = new EventService();
        commitRequest = new CommitEventReq();
        // The per-view objects are rebuilt with each view.
        handler = new Handler();

        // 返回处理
        TextView backText = (TextView) view.findViewById(R.id.event_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        TextView saveText = (TextView) view.findViewById(R.id.event_save);

        // The grid always shows one more cell than there are pictures, and that last cell is the
        // add tile.
        GridView gvPictures = (GridView) view.findViewById(R.id.gvPictures);
        // Gets pictureList by reference, so its count follows the list. With two pictures getCount
        // is 3, positions 0 and 1 show pictures and position 2 is the add tile.
        pictureAdapter = new PictureAdapter(activity, pictureList);
        gvPictures.setAdapter(pictureAdapter);
        gvPictures.setSelector(android.R.color.transparent);
        gvPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only the trailing tile opens the picker. Every other position offers a delete.
                if (position == pictureAdapter.getCount() - 1) {
                    //添加
                    Intent getImage = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // The result is delivered to this fragment's onActivityResult because the
                    // fragment's own startActivityForResult is used.
                    startActivityForResult(getImage, pickRequestCode);
                } else {
                    // 删除
                    new AlertDialog.Builder(activity).setTitle("删除图片")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The position is captured when the dialog opens, and removing
                                    // it shifts later pictures down by one.
                                    pictureList.remove(position);
                                    pictureAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            }
        });

        // The four inputs are read by validateForm and again when the request is filled.
        titleEdit = (EditText) view.findViewById(R.id.eventadd_title);
        reporterEdit = (EditText) view.findViewById(R.id.eventadd_reporter);
        descriptionEdit = (EditText) view.findViewById(R.id.eventadd_description);
        dateEdit = (EditTextWithDate) view.findViewById(R.id.eventadd_limitedDate);
        Date date = new Date();
        // The pattern has no zero padding, so the month and day appear with one digit when below
        // ten.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        dateEdit.setText(sdf.format(date)); // 默认为当天日期
        // Saving goes through validation first, so a save tap with empty fields only shows a
        // toast.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvent();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 表单验证.
     */
    private String validateForm() {
        // Fields are checked in form order, and the first empty one sets the message and takes
        // focus. The method returns null only when all four hold text other than whitespace.
        String validateResult = null;
        // 标题
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            validateResult = "标题不能为空";
            titleEdit.requestFocus();
        } else if (TextUtils.isEmpty(reporterEdit.getText().toString().trim())) {
            validateResult = "上报人不能为空";
            reporterEdit.requestFocus();
        } else if (TextUtils.isEmpty(dateEdit.getText().toString().trim())) {
            validateResult = "发生时间不能为空";
            dateEdit.requestFocus();
        } else if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            validateResult = "事件详情不能为空";
            descriptionEdit.requestFocus();
        }

        // A null result means the form is valid, and any text is shown to the user as the error.
        return validateResult;
    }

    /**
     * 确认提交事件登记信息.
     */
    private void submitEvent() {
        // 表单验证
        String validateResult = validateForm();
        // A validation message stops here, before any picture count check or network call.
        if (validateResult != null) {
            Toast.makeText(activity, validateResult, Toast.LENGTH_SHORT).show();
        } else {

            //判断图片是否超过5张
            if(pictureList.size()>5){
                // The limit applies only at submit, so five pictures pass and six are refused,
                // even though the grid allows adding more.
                Toast.makeText(activity, "最多一次上传5张图片", Toast.LENGTH_SHORT).show();
                return;
            }

            // 显示提交加载框
            saveDialog.show(activity, "正在上报，请稍侯...");
            // 填充请求信息
            commitRequest.setEventTitle(titleEdit.getText().toString());
            // Unlike validation, the submitted values are not trimmed, so surrounding spaces reach
            // the server.
            commitRequest.setReporter(reporterEdit.getText().toString());
            commitRequest.setEventTime(dateEdit.getText().toString());
            commitRequest.setEventDesc(descriptionEdit.getText().toString());

            // Part names follow the list order. Three pictures become image0, image1 and image2,
            // each wrapping its compressed file path.
            final Map<String, File> files = new HashMap<String, File>();
            // With no pictures the map is empty and the request still goes out.
            for (int i = 0; i < pictureList.size(); i++) {
                files.put((IMAGE_KEY + i), new File(pictureList.get(i)));
            }
            // The request object is shared across submits, so every field is set again on each
            // attempt.
            commitRequest.setMultipartFiles(files);
            commitRequest.setCommunityId(MemberSession.getInstance().getLoginResult().getVillageId());
            commitRequest.setUserId(MemberSession.getInstance().getLoginResult().getUserId());
            // 提交
            eventApi.commitEvent(commitRequest, new ResponseCallback<BlankResp>() {

                @Override
                public void onSuccess(BlankResp resp) {
                    // Callbacks do nothing once the host is finishing, which also leaves the save
                    // dialog alone.
                    if (!activity.isFinishing()) {
                        saveDialog.dismiss();
                        Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                        // 发布事件变化通知
                        BusProvider.getInstance().post(new EventChangedNotice());
                        // 删除已上传的压缩图片文件
                        ImageUtils.deleteFiles(files.values());
                        // Order matters here: the list is notified, then the compressed copies are
                        // deleted, and only then does the user leave the form. On failure the
                        // files are kept so the same pictures can be submitted again.
                        activity.onBackPressed(); // 返回
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMsg) {
                    // A failure keeps the form and pictures as they are and shows one fixed
                    // message whatever the error code.
                    if (!activity.isFinishing()) {
                        saveDialog.dismiss();
                        Toast.makeText(activity, "提交事件信息失败,请检查网络设置!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 选择文件完成回调.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. When no Intent comes back, as with an empty return
        // from the picker, nothing happens.
        if (requestCode == pickRequestCode) {
            if (data != null) {
                compressDialog.show(activity, "正在压缩图片，请稍侯...");
                // The content Uri from the picker is turned into a file path, and a null path ends
                // the attempt before any compression starts.
                final String path = ImageUtils.getRealPathFromUri(activity, data
                        .getData());
                if (path == null) {
                    compressDialog.dismiss();
                    Toast.makeText(activity, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The compressed copy goes to this new path. The list holds, uploads and later
                // deletes that copy, not the original file.
                final String uniquePath = ImageUtils.buildUniqueFilePath(path);
                // 延迟0.5秒处理
                handler.postDelayed(new Runnable() {

                    // Runs 500 ms after the dialog is shown, on the handler's main looper.
                    @Override
                    public void run() {
                        try {

                            // The bitmap is decoded from the original, the EXIF rotation is read
                            // from the same file, and the result is saved to uniquePath together
                            // with the 1024 * 1024 argument.
                            ImageUtils.saveCompressed(
                                    ImageUtils.decodeBitmap(path), uniquePath,
                                    1024 * 1024, ImageUtils.readExifRotation(
                                            path));
                            // A path is added to the list only after the compressed file has been
                            // written.
                            pictureList.add(uniquePath);
                            pictureAdapter.notifyDataSetChanged();
                            compressDialog.dismiss();
                        } catch (Exception e) {
                            // Any failure while decoding, reading or saving closes the dialog and
                            // asks for another pick, and the list stays unchanged.
                            e.printStackTrace();
                            compressDialog.dismiss();
                            Toast.makeText(activity, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * 图片适配器
     */
    public class PictureAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        ArrayList<String> pictures;

        public PictureAdapter(Context context, ArrayList<String> pictures) {
            inflater = LayoutInflater.from(context);
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            // The extra count is the trailing add tile.
            return pictures.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PictureHolder holder;
            if (convertView == null) {

                holder = new PictureHolder();
                convertView = inflater.inflate(R.layout.event_picture_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.picture);
                convertView.setTag(holder);
            } else {
                holder = (PictureHolder) convertView.getTag();
            }


            if (position < pictures.size()) {

                SheQuApplication.getImageLoader().displayImage("file://" + pictures.get(position),
                        holder.image, SheQuApplication.getDisplayOptions());
            } else {
                SheQuApplication.getImageLoader().displayImage("drawable://" + R.drawable.add_picture, holder.image, SheQuApplication.getDisplayOptions());
            }

            return convertView;
        }

        /**
         * Holds the cell's ImageView in the view tag so recycled cells skip the lookup.
         */
        private class PictureHolder {
            ImageView image;
        }

    }
}
