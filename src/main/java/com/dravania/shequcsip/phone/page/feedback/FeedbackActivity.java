/*
 * Collects a feedback form for one community, lets the user attach photos, and sends everything in
 * one multipart request. Photos picked from the gallery are compressed into new files. Their paths
 * go into selectedImagePaths, the list shared with PictureAdapter. The grid shows those files plus
 * a trailing add tile, and tapping a photo offers to delete its file. On submit the text fields
 * are checked in order, the files are mapped to numbered part names, and on success the compressed
 * files are deleted and the screen closes.
 */
package com.dravania.shequcsip.phone.page.feedback;

import app.api.SystemService;

import net.ResponseCallback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravania.shequcsip.phone.BaseActivity;
import com.dravania.shequcsip.phone.R;
import com.dravania.shequcsip.phone.app.SheQuApplication;
import com.dravania.shequcsip.phone.jsonbean.req.system.FeedbackReq;
import com.dravania.shequcsip.phone.jsonbean.resp.BlankResp;
import com.dravania.shequcsip.phone.util.ImageUtils;
import com.dravania.shequcsip.phone.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private Button submitButton;
    private TextView nameInput;
    private TextView phoneInput;
    private Spinner typeSpinner;
    private TextView subjectInput;
    private TextView contentInput;
    private GridView pictureGrid;
    private PictureAdapter pictureAdapter;

    private FeedbackReq feedbackRequest;
    private SystemService feedbackSubmitter;

    private LoadingDialog loadingDialog;
    /**
     * Intent extra keys: TITLE_FLAG carries an optional header title, and TITLE_ID_FLAG carries
     * the community id this screen needs.
     */
    public final static String TITLE_FLAG = "titleFlag";
    public final static String TITLE_ID_FLAG = "titleIDFlag";

    /**
     * Prefix of each multipart part name; an index starting at 1 is appended, giving file1, file2
     * and so on.
     */
    public final static String FILE_KEY = "file";
    /**
     * Set from the TITLE_ID_FLAG extra; onCreate finishes early when it is empty, so later code
     * can rely on it being non-empty.
     */
    private String communityId;

    // 我们选取的图片文件路径集合
    private ArrayList<String> selectedImagePaths = new ArrayList<String>();

    // 请求码，最后判断返回结果时用
    private int pickImageRequestCode = 100;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the main thread's looper, and the compression in onActivityResult runs there.
     */
    private Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);
        String title = getIntent().getStringExtra(TITLE_FLAG);
        communityId = getIntent().getStringExtra(TITLE_ID_FLAG);
        // Without a community id the activity finishes before the dialog, service, request or
        // views are set up, so no listener is attached.
        if (TextUtils.isEmpty(communityId)) {
            Toast.makeText(this, "请先选择社区", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            TextView header_title = (TextView) findViewById(R.id.common_header_text_title);
            // An empty or absent title leaves the layout's own header text in place.
            if (!TextUtils.isEmpty(title)) {
                header_title.setText(title);
            }
            loadingDialog = new LoadingDialog();
            feedbackSubmitter = new SystemService();
            feedbackRequest = new FeedbackReq();
            // initViews must run first because initListeners uses the buttons and grid it looks
            // up.
            initViews();
            initListeners();
        }
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        submitButton = (Button) findViewById(R.id.btn_suggestion_submit);
        nameInput = (TextView) findViewById(R.id.et_suggestion_name);
        phoneInput = (TextView) findViewById(R.id.et_suggestion_phone);
        typeSpinner = (Spinner) findViewById(R.id.spinner1);
        subjectInput = (TextView) findViewById(R.id.et_suggestion_title);
        contentInput = (TextView) findViewById(R.id.et_suggestion_content);
        pictureGrid = (GridView) findViewById(R.id.gvPictures);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The adapter holds this same list instance, so adding or removing paths and then calling
        // notifyDataSetChanged is enough to refresh the grid.
        pictureAdapter = new PictureAdapter(this, selectedImagePaths);
        pictureGrid.setAdapter(pictureAdapter);
        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The adapter reports one more item than there are images, so the last position is
                // the add tile. With two images, positions 0 and 1 are photos and position 2 opens
                // the picker.
                if (position == pictureAdapter.getCount() - 1) {
                    // 如果是进行图片选取的那个项
                    // 产生一个ACTION_PICK的意图
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    // 启动这个Activity，同时正确的结果后将结果返回
                    startActivityForResult(intent, pickImageRequestCode);
                } else {
                    // 否则就是删除图片 这里做了一个小删除确认提醒
                    AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                    // position is captured when the tile is tapped and is used as the list index
                    // once the user confirms.
                    builder.setTitle("删除图片").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 删除当前的图片路径及其压缩副本
                            new File(selectedImagePaths.remove(position)).delete();
                            // 刷新视图
                            pictureAdapter.notifyDataSetChanged();

                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result without data, is ignored.
        if (requestCode == pickImageRequestCode && data != null) {
            loadingDialog.show(this, "正在压缩图片，请稍侯...");
            // A null path means the URI could not be resolved to a file; the dialog is closed and
            // the user is asked to pick again.
            final String path = ImageUtils.getRealPathFromUri(this, data.getData());
            if (path == null) {
                loadingDialog.dismiss();
                Toast.makeText(this, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                return;
            }
            // The compressed copy gets its own path derived from the source. That path, not the
            // original, is what gets listed, uploaded and later deleted.
            final String targetPath = ImageUtils.buildUniqueFilePath(path);
            // The work runs on the main thread after 500 ms, which leaves time for the loading
            // dialog just shown to be drawn before decoding blocks the thread.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = ImageUtils.decodeBitmap(path);
                        int rotate = ImageUtils.readExifRotation(path);
                        ImageUtils.saveCompressed(bitmap, targetPath, 1048576, rotate);
                        // The path is added only after the save returns, so a failed compression
                        // never leaves a tile in the grid.
                        selectedImagePaths.add(targetPath);
                        pictureAdapter.notifyDataSetChanged();
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingDialog.dismiss();
                        Toast.makeText(FeedbackActivity.this, "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            // Fields are checked in the order name, phone, subject, content. The first empty one
            // gets focus and a toast, and break leaves the switch without sending anything.
            case R.id.btn_suggestion_submit:
                String name = nameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    nameInput.requestFocus();
                    Toast.makeText(FeedbackActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                String phone = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    phoneInput.requestFocus();
                    Toast.makeText(FeedbackActivity.this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                String subject = subjectInput.getText().toString().trim();
                if (TextUtils.isEmpty(subject)) {
                    subjectInput.requestFocus();
                    Toast.makeText(FeedbackActivity.this, "主题不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                String content = contentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    contentInput.requestFocus();
                    Toast.makeText(FeedbackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // More than 20 attached images stops the submission; exactly 20 is allowed.
                if (selectedImagePaths.size() > 20) {
                    Toast.makeText(FeedbackActivity.this, "最多一次上传20张图片", Toast.LENGTH_SHORT).show();
                    break;
                }
                loadingDialog.show(this, "正在提交反馈信息，请稍侯...");
                // The same request object is reused across attempts, so every field is set again
                // before each send.
                feedbackRequest.setCommunityId(communityId);
                feedbackRequest.setContent(content);
                feedbackRequest.setName(name);
                feedbackRequest.setPhone(phone);
                feedbackRequest.setSubject(subject);
                // The spinner's items must be Strings, otherwise this cast throws.
                feedbackRequest.setType((String) typeSpinner.getSelectedItem());
                final Map fileParts = new HashMap<>();
                // Part names start at 1 while list indexes start at 0: with two images, file1 maps
                // to index 0 and file2 to index 1.
                for (int index = 1; index <= selectedImagePaths.size(); index++) {
                    fileParts.put(FILE_KEY + index, new File(selectedImagePaths.get(index - 1)));
                }
                feedbackRequest.setMultipartFiles(fileParts);
                feedbackSubmitter.submitFeedback(feedbackRequest, new ResponseCallback<BlankResp>() {
                    @Override
                    public void onFailure(String code, String message) {
                        // On failure the compressed files stay on disk and in the list, so the
                        // user can submit again with the same pictures.
                        loadingDialog.dismiss();
                        Toast.makeText(FeedbackActivity.this, "意见反馈：" + code + "," + message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(BlankResp response) {
                        // fileParts was filled from selectedImagePaths, so this removes exactly
                        // the compressed copies that were attached.
                        ImageUtils.deleteFiles(fileParts.values());
                        loadingDialog.dismiss();
                        Toast.makeText(FeedbackActivity.this, "反馈信息提交成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * Backs the photo grid with the activity's path list and appends one add tile after the
     * photos.
     */
    public class PictureAdapter extends BaseAdapter {
        ArrayList<String> images;
        private LayoutInflater inflater;

        public PictureAdapter(Context context, ArrayList<String> images) {
            super();
            inflater = LayoutInflater.from(context);
            this.images = images;
        }

        @Override
        public int getCount() {
            // The extra item is the add tile; with an empty list the grid still shows that single
            // tile.
            return images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.event_picture_item, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.picture);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Positions below the list size show the compressed file through the application's
            // image loader; the one remaining position shows the add_picture drawable.
            if (position < images.size()) {
                // 显示图片
                SheQuApplication.getImageLoader().displayImage("file:///" + images.get(position), viewHolder.image, SheQuApplication.getDisplayOptions());
            } else {
                // 显示默认+按钮添加图片
                SheQuApplication.getImageLoader().displayImage("drawable://" + R.drawable.add_picture, viewHolder.image, SheQuApplication.getDisplayOptions());
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView image;
        }
    }

}
