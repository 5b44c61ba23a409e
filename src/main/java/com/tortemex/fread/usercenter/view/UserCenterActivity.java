/*
 * Lets the user view and edit their profile (avatar, nickname, gender, birthday and area), then
 * submits the edited UserInfo through PostUserInfoTask. initViews reads the stored user, then
 * loadData parses the bundled province list in a BackgroundTask. Only when that finishes are the
 * pickers built, the fields filled and the click listeners attached. Picker callbacks and the
 * nickname screen write straight into the shared userInfo object, which submit sends as it is.
 * Avatar changes go from album or camera into a system crop that writes cropFile, whose path
 * avatarPath is what submit uploads; permission requests resume through
 * onRequestPermissionsResult.
 */
package com.tortemex.fread.usercenter.view;

import androidx.annotation.RequiresApi;
import androidx.annotation.NonNull;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.AppContextHolder;
import callback.RequestCallback;
import listener.CustomLayoutListener;
import app.usercenter.PostUserInfoTask;

import com.melrevia.common.utils.BackgroundTask;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.circle.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.common.PhotoUtils;
import com.tortemex.fread.usercenter.model.City;
import com.tortemex.fread.usercenter.model.Province;
import com.tortemex.fread.usercenter.view.activity.ChangeNameActivity;
import com.tortemex.fread.usercenter.view.widget.pickview.OptionsPicker;
import com.tortemex.fread.usercenter.view.widget.pickview.TimePickerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserCenterActivity extends FYBaseFragmentActivity implements View.OnClickListener {
    /**
     * Activity result codes that onActivityResult dispatches on, so they must stay distinct from
     * each other and from REQUEST_NICK_NAME; 0xa0, 0xa1 and 0xa2 are 160, 161 and 162.
     */
    private static final int REQUEST_CROP = 2;
    private static final int REQUEST_ALBUM = 0xa0;
    private static final int REQUEST_CAMERA = 0xa1;
    private static final int REQUEST_ALBUM_CROP = 0xa2;

    /**
     * Runtime permission request codes matched in onRequestPermissionsResult; each ties a grant
     * back to the action that asked for it: camera, album, or storage after a cancelled pick.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 3;
    private static final int PERMISSION_REQUEST_ALBUM = 4;
    private static final int PERMISSION_REQUEST_STORAGE = 5;

    private static final int REQUEST_NICK_NAME = 6; // 昵称修改

    /**
     * Width and height in pixels of the square crop output, both 150; CROP_SIZE serves the camera
     * path and startCrop, CROP_SIZE_DEFAULT the album path.
     */
    private static final int CROP_SIZE = 150;
    private static final int CROP_SIZE_DEFAULT = 150;
    protected static final int DEFAULT_STATE = 0;//默认0状态
    protected static final int STATE_ONE = 1;

    //编辑框
    private RelativeLayout headLayout;//头像
    private RelativeLayout nickLayout;//昵称
    private RelativeLayout sexLayout;//性别
    private RelativeLayout birthLayout;//生日
    private RelativeLayout localLayout;//地区

    //填充内容
    private CircleImageView headImage;//头像
    private TextView nickText;//用户昵称
    private TextView nameText;//用户名
    private TextView sexText;//性别
    private TextView birthText;//生日
    private TextView areaText;//地区

    private TextView nickStatusText; // 昵称修改状态提示

    /**
     * Profile being edited, loaded once in initViews. Pickers and the nickname result change it in
     * place, and submit posts this same object, so writers check it for null first.
     */
    private UserInfo userInfo;

    private NickNameDialog loadingView;

    //传入日期时间选择器的生日
    private TimePickerView birthdayPicker;

    //地区选择器
    private OptionsPicker areaPicker;
    /**
     * Filled from province.json by loadData and null until parsing succeeds; that null check
     * decides whether the area picker gets linked data and whether it opens.
     */
    List<Province> provinces;

    //性别选择器
    private OptionsPicker genderPicker;
    /**
     * Gender labels in the order fy_male, fy_female. The list index is what userInfo stores as the
     * sex string, so "0" maps to the first label and "1" to the second. It is built at field
     * initialisation, so AppContextHolder.context must already be set when this activity is
     * created.
     */
    private ArrayList<String> genderList = new ArrayList<>(Arrays.asList(AppContextHolder.context.getString(R.string.fy_male), AppContextHolder.context.getString(R.string.fy_female)));

    /**
     * Parallel to provinces: entry i holds the cities of provinces.get(i), the pairing the linked
     * area picker relies on.
     */
    private ArrayList<ArrayList<City>> cityLists = new ArrayList<>();

    /**
     * Target path of the cropped avatar and the path submit uploads when FileUtils.isValidPath
     * accepts it; the timestamp gives each activity instance a fresh name. saveAvatar can replace
     * it with its own result.
     */
    private String avatarPath = CommonUtils.getStorageRootPath()+"/fread//" + System.currentTimeMillis() + ".jpg";

    /**
     * Set by startCrop to the image being cropped; being static, it is shared by all instances.
     */
    protected static Uri cropUri;

    /**
     * Fixed file the camera writes into; each capture overwrites it before it is cropped.
     */
    private File cameraFile= new File(CommonUtils.getStorageRootPath()+"/fread//photo.jpg");
    private Uri cameraUri;//拍摄文件的路径
    /**
     * Built from avatarPath, which is declared above and so already set; this makes the crop
     * output land exactly at the path submit uploads.
     */
    private File cropFile = new File(avatarPath);
    /**
     * Crop output URI, set before each crop request and read back when REQUEST_ALBUM_CROP returns.
     */
    private Uri photoUri; //相册裁剪文件的路径

    @Override
    protected int getLayoutId() {
        return R.layout.fy_usercenter_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // The user info held by UserManager becomes the starting state of the form.
        UserManager userManager = new UserManager();
        userInfo = userManager.getUserInfo();

        headLayout = findViewById(R.id.usercenter_head_btn);
        nickLayout = findViewById(R.id.usercenter_nick_btn);
        sexLayout = findViewById(R.id.usercenter_sex_btn);
        birthLayout = findViewById(R.id.usercenter_borth_btn);
        localLayout = findViewById(R.id.usercenter_local_btn);

        headImage = findViewById(R.id.usercenter_head_right_iv);
        nickText =  findViewById(R.id.usercenter_nick_right_et);
        nameText =  findViewById(R.id.usercenter_name_right_et);
        sexText =  findViewById(R.id.usercenter_sex_right_tv);
        birthText =  findViewById(R.id.usercenter_borth_right_tv);
        areaText =  findViewById(R.id.usercenter_local_right_tv);
        nickStatusText = findViewById(R.id.tv_nick_tatus);

        TextView nvaTitle = findViewById(R.id.nva_title);
        nvaTitle.setText(R.string.usercenter_title);

        // 数据初始化
        loadData();
    }

    /**
     * Builds the birthday, area and gender pickers. It runs from loadData's onResult, after
     * provinces and cityLists are filled, because the area picker is linked to them here; if
     * parsing failed, the area picker gets no data.
     */
    private void initPickers() {
        /* 日期选择器 */
        Calendar endData = Calendar.getInstance();
        Calendar startData = Calendar.getInstance();
        // Calendar months count from 0, so month 1 is February: selectable birthdays run from 1
        // February 1900 to the moment endData was created, which is also the preselected date.
        startData.set(1900,1,1);
        birthdayPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // A date of 5 March 1990 becomes "1990-03-05"; the same text is shown and stored
                // as the birthday.
                String time = formatDate(date);
                birthText.setText(time);
                if(userInfo != null){
                    userInfo.setBirthday(time);
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setDate(endData)
                .setRangeDate(startData,endData)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        // Finish hands the current selection to the picker's returnData; cancel
                        // only dismisses, leaving the text and userInfo unchanged.
                        TextView ivFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        ivFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                birthdayPicker.returnData(ivFinish);
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                birthdayPicker.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(this.getResources().getColor(R.color.usercenter_pick_line_color))
                .build();

        /*地区选择器 */
        areaPicker = new OptionsPicker.Builder(UserCenterActivity.this, new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Checks the picker indices against provinces and the chosen province's city list
                // before indexing; a selection outside them changes nothing.
                if (provinces != null &&
                        provinces.size() > options1 && provinces.get(options1) != null &&
                        provinces.get(options1).getCitylist().size() > options2) {
                    // Joins the province label and the city label with one space, so labels P and
                    // C give "P C"; bindUserInfo later shows this stored string verbatim.
                    String area = provinces.get(options1).getPickerViewText()
                            + " "
                            + provinces.get(options1).getCitylist().get(options2).getPickerViewText();
                    areaText.setText(area);
                    if(userInfo!=null){
                        userInfo.setArea(area);
                    }
                }
            }
        })
                .setLayoutRes(R.layout.fy_pickerview_custom_options, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        // Same finish and cancel wiring as the birthday picker.
                        final TextView ivFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        ivFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                areaPicker.returnData(ivFinish);
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                areaPicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        // cityLists is created at field initialisation and only appended to, so whether provinces
        // loaded decides if the columns are linked.
        if (provinces != null && cityLists != null) {
            areaPicker.setLinkedPicker(provinces, cityLists);
        }

        /* 性别选择器 */
        genderPicker = new OptionsPicker.Builder(UserCenterActivity.this, new OptionsPicker.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes genderList and is stored as text, so picking the second label
                // stores "1", which bindUserInfo parses back into the same index.
                sexText.setText(genderList.get(options1));
                if(userInfo!=null){
                    userInfo.setSex(options1 + "");
                }
            }
        })
                .setLayoutRes(R.layout.fy_pickerview_custom_options, new CustomLayoutListener() {
                    @Override
                    public void customLayout(View v) {
                        // Same finish and cancel wiring as the other pickers.
                        final TextView ivFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        ivFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                genderPicker.returnData(ivFinish);
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                genderPicker.dismiss();
                            }
                        });
                    }
                })
                .build();
        if (genderList != null) {
            genderPicker.setPicker(genderList);
        }
    }

    /**
     * Fills the form from userInfo. The avatar loads on its own, but every other field (username,
     * gender, birthday, area and the review hint) is set only when the nickname is non-empty.
     */
    private void bindUserInfo() {
        if(isDestroyed() || isDestroyed()) {//说明加载完资源但是该activity页面已经关闭啦，这个时候不要设置头像了
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatarUrl())) {
            // Loads through ImageLoader with a callback; a failed load shows the default head
            // image, while a null or recycled bitmap leaves the view as it was.
            ImageLoader.loadBitmap(this, userInfo.getAvatarUrl(), new ImageLoader.BitmapCallback() {
                @Override
                public void onReady(Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        headImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailed() {
                    headImage.setImageResource(R.mipmap.userinfo_head_default);
                }
            });
        }

        if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickname())) {
            // Review status picks the displayed nickname: 1 and 2 show getAuditName, 0 and 3 the
            // current nickname. A blank candidate or any other status leaves the text untouched.
            if ((userInfo.getNickReviewStatus() == 1 || userInfo.getNickReviewStatus() == 2)
                    && !TextSpanUtils.isBlankString(userInfo.getAuditName())) {
                nickText.setText(""+userInfo.getAuditName());
            }
            else if ((userInfo.getNickReviewStatus() == 0 || userInfo.getNickReviewStatus() == 3)
                    && !TextSpanUtils.isBlankString(userInfo.getNickname())) {
                nickText.setText(""+userInfo.getNickname());
            }

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getUsername())) {
                String nikeMoe = userInfo.getUsername();
                // Long usernames are cut: a 30-character name becomes its first 24 characters plus
                // "..", 26 in all; 25 or fewer are shown whole.
                if(nikeMoe.length() >25){
                    nikeMoe = nikeMoe.substring(0,24) + "..";
                }

                nameText.setText(""+nikeMoe);
            }

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getSex())) {
                // sex holds a genderList index as text; parseInt turns "1" into the second label,
                // and text that is not a number in range 0 to 1 throws here.
                sexText.setText(""+genderList.get(Integer.parseInt(userInfo.getSex())));
            }

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getBirthday())) {
                birthText.setText(userInfo.getBirthday());
            }

            if (userInfo != null && !TextUtils.isEmpty(userInfo.getArea())) {
                areaText.setText(userInfo.getArea());
            }

            // Statuses 1, 2 and 3 show a hint; others hide it. The is_nick_name_status_show
            // preference makes the status 3 hint appear on one bind only: the first bind with 3
            // shows it and clears the flag, later binds hide it, and any other status sets the
            // flag again so the next 3 shows once more.
            if(userInfo != null && (userInfo.getNickReviewStatus() == 1 || userInfo.getNickReviewStatus() == 2 || userInfo.getNickReviewStatus() == 3)) {
                if(userInfo.getNickReviewStatus() == 3) {
                    if (PrefUtils.getBoolean("is_nick_name_status_show", true)) {
                        PrefUtils.putBoolean("is_nick_name_status_show", false);
                        nickStatusText.setVisibility(View.VISIBLE);
                    } else {
                        nickStatusText.setVisibility(View.GONE);
                    }
                } else {
                    PrefUtils.putBoolean("is_nick_name_status_show", true);
                    nickStatusText.setVisibility(View.VISIBLE);
                }
                // Status 3 gets color_00BA36, statuses 1 and 2 get color_FF3D3D.
                nickStatusText.setTextColor(userInfo.getNickReviewStatus() == 3 ? getResources().getColor(R.color.color_00BA36) : getResources().getColor(R.color.color_FF3D3D));

                // 2 maps to fy_no_through, 1 to fy_in_review, and 3 falls through to
                // fy_yes_through.
                if( userInfo.getNickReviewStatus() == 2) {
                    nickStatusText.setText(getString(R.string.fy_no_through));
                } else if(userInfo.getNickReviewStatus() == 1){
                    nickStatusText.setText(getString(R.string.fy_in_review));
                } else {
                    nickStatusText.setText(getString(R.string.fy_yes_through));
                }
            } else {
                PrefUtils.putBoolean("is_nick_name_status_show", true);
                nickStatusText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes bm as a PNG named filename plus ".png" under saveDir, creating the directory when
     * absent, and returns its path. It returns null when external storage is not mounted, bm is
     * null or recycled, compression fails or writing throws; on an exception the partial file is
     * deleted, and the stream is closed in finally whenever it was opened.
     */
    public static String saveBitmap(Bitmap bm, String saveDir, String filename) {
        String saveFilePath = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File dir = new File(saveDir);
            if (!dir.exists()) {
                boolean mkdirs = dir.mkdirs();
            }
            File file = new File(saveDir, filename + ".png");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                if (bm != null && !bm.isRecycled()
                        && bm.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    // The path is recorded only after compress reports success, so a null result
                    // means nothing usable was written.
                    saveFilePath = file.getPath();
                    out.flush();
                }
            } catch (FileNotFoundException e) {
                file.delete();
                e.printStackTrace();
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return saveFilePath;
    }

    /**
     * Changes only the preview; avatarPath is untouched, so the uploaded file stays the crop
     * output on disk.
     */
    private void setHeadBitmap(Bitmap bitmap) {
        headImage.setImageBitmap(bitmap);
    }

    /**
     * Saves to the external storage root under a timestamp name and makes that PNG the upload
     * path; a failed save leaves avatarPath null, which submit then passes to
     * FileUtils.isValidPath.
     */
    private void saveAvatar(Bitmap bitmap) {
        avatarPath = saveBitmap(bitmap, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
    }

    @RequiresApi(
            api = Build.VERSION_CODES.KITKAT
    )
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasAppOpsPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(
                Context.APP_OPS_SERVICE);
        return true;
    }

    /**
     * Drives the avatar flow. Camera and album results start a square crop that writes cropFile
     * through photoUri, and the crop result then shows that file. Only RESULT_OK results enter the
     * switch; a cancel while storage read permission is missing asks for that permission instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // The crop reads cameraUri, where the camera wrote the photo, and writes
                    // photoUri; using REQUEST_ALBUM_CROP sends its result to the same branch as
                    // the album path.
                    photoUri = Uri.fromFile(cropFile);
                    try {
                        PhotoUtils.cropImageUri(this, cameraUri, photoUri, 1, 1, CROP_SIZE, CROP_SIZE, REQUEST_ALBUM_CROP);
                    } catch (Exception e) {
                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_access_system_album_error), false);
                    }
                    break;
                case REQUEST_ALBUM:
                    if (isSdCardMounted()) {
                        try {
                            photoUri = Uri.fromFile(cropFile);
                            // Resolves the picked content to a file path. On Android N and later
                            // it is wrapped in a FileProvider content URI under the package name
                            // plus ".fileprovider", because file URIs cannot be handed to another
                            // app there; earlier versions pass the parsed path directly.
                            Uri resultUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                            PhotoUtils.cropImageUri(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, CommonUtils.getAppPackageName() + ".fileprovider", new File(resultUri.getPath())) : resultUri, photoUri, 1, 1, CROP_SIZE_DEFAULT, CROP_SIZE_DEFAULT, REQUEST_ALBUM_CROP);
                        } catch (Exception e) {
                            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_access_system_album_error), false);
                        }
                    } else {
                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_no_SD_card_for_the_device), false);
                    }

                    break;
                case REQUEST_ALBUM_CROP:
                    try {
                        // Reads the cropped file back; the preview changes only when a bitmap
                        // comes back, and avatarPath already points at this file.
                        Bitmap bitmap = PhotoUtils.getBitmapFromUri(photoUri, this);
                        if (bitmap != null) {
                            setHeadBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_access_system_album_error), false);
                    }
                    break;
                case REQUEST_NICK_NAME: // 昵称更新
                    // ChangeNameActivity returns the edited name in the new_name extra, matching
                    // the old_name extra sent when it was started.
                    String nickName = data.getStringExtra("new_name");
                    nickText.setText(""+nickName);
                    if(userInfo!=null){
                        userInfo.setNickname(nickName+"");
                    }
                    break;
            }

        } else if (resultCode == RESULT_CANCELED
                && ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The grant for PERMISSION_REQUEST_STORAGE opens nothing; it only shows the
            // fy_revise_the_head toast so the user can start again.
            ActivityCompat.requestPermissions(UserCenterActivity.this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
        }
    }

    /**
     * Handles a crop that returns its bitmap inline, as startCrop requests through return-data: it
     * shows the data extra and saves it, so avatarPath then points at the saved PNG. An intent
     * without extras changes nothing.
     */
    protected void handleCropData(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            headImage.setImageBitmap(bitmap);
            saveAvatar(bitmap);
        }
    }


    /**
     * Item positions matter: index 0 opens the album and index 1 the camera, as dialogListenner
     * maps them.
     */
    protected void showAvatarDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserCenterActivity.this);
        builder.setTitle(AppContextHolder.context.getString(R.string.fy_set_up_a_head_image));
        String[] items = new String[]{AppContextHolder.context.getString(R.string.fy_select_local_photos), AppContextHolder.context.getString(R.string.fy_photograph)};
        builder.setNegativeButton(AppContextHolder.context.getString(R.string.cancel), null);
        builder.setItems(items, new dialogListenner());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Starts the system crop action on uri at a 1:1 aspect with a CROP_SIZE square output and
     * return-data set, so the result carries the bitmap instead of a file; the request goes out
     * under REQUEST_CROP.
     */
    protected void startCrop(Uri uri) {
        cropUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Without storage read permission it only requests it; onRequestPermissionsResult then opens
     * the picker under the same REQUEST_ALBUM code, so both routes reach the same result branch.
     */
    private void openAlbum() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_ALBUM);
        } else {
            try {
                PhotoUtils.openPic(this, REQUEST_ALBUM);
            } catch (Exception e) {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_access_system_album_error), false);
            }
        }
    }

    /**
     * Needs both camera and storage read permission. If either is missing, both are requested
     * together under PERMISSION_REQUEST_CAMERA, with a toast first when the user has already
     * refused the camera once.
     */
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(UserCenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(UserCenterActivity.this, Manifest.permission.CAMERA)) {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_you_have_rejected_it_oncer), false);
            }
            ActivityCompat.shouldShowRequestPermissionRationale(UserCenterActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(UserCenterActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CAMERA);
        } else {
            if (isSdCardMounted()) {
                // File URI on older versions, FileProvider content URI on N and later; the camera
                // app writes cameraFile through it, and onActivityResult later crops from this
                // same cameraUri.
                cameraUri = Uri.fromFile(cameraFile);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileProvider.getUriForFile(this, CommonUtils.getAppPackageName() + ".fileprovider", cameraFile);//更换uri
                }
                try {
                    PhotoUtils.takePicture(this, cameraUri, REQUEST_CAMERA);
                } catch (Exception e) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_access_system_camera_error), false);
                }
            } else {
                CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_no_SD_card_for_the_device), false);
            }
        }
    }

    /**
     * Maps the avatar dialog's item position to an action; positions other than 0 and 1 do
     * nothing.
     */
    private class dialogListenner implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    openAlbum();
                    break;
                case 1:
                    openCamera();
                    break;
            }
        }
    }

    /**
     * 格式化时间函数
     *
     * @param date 时间值
     * @return 返回格式化后的时间
     */
    private String formatDate(Date date) {
        // yyyy-MM-dd gives a four-digit year and zero-padded month and day, the form bindUserInfo
        // later shows verbatim.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean isSdCardMounted() {
        // Checked before every camera or album step that writes to external storage; any state but
        // MEDIA_MOUNTED, a read-only mount included, counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Parses province.json in the task's compute, then onResult builds the pickers, fills the form
     * and only then attaches click listeners. The order matters: rows have no listeners until the
     * pickers they open exist.
     */
    private void loadData() {
        BackgroundTask backgroundTask = new BackgroundTask(new BackgroundTask.TaskCallback() {
            @Override
            public void onResult(Object result) {
                initPickers();
                bindUserInfo();
                bindClickListeners();
            }

            @Override
            public Object compute() {
                try {
                    // 解析省市数据
                    InputStreamReader isr = new InputStreamReader(UserCenterActivity.this.getAssets().open("province.json"), "UTF-8");
                    BufferedReader br = new BufferedReader(isr);
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                    }
                    br.close();
                    isr.close();
                    final Gson gson = new Gson();
                    // The TypeToken keeps the List<Province> element type for Gson; an IOException
                    // skips the rest and leaves provinces as it was.
                    provinces = gson.fromJson(builder.toString(), new TypeToken<List<Province>>() {
                    }.getType()); // 解析数据

                    // Copies each province's city list in the same order, building the parallel
                    // cityLists for the area picker.
                    for (int i = 0; i < provinces.size(); i++) {// 添加城市数据

                        cityLists.add(provinces.get(i).getCitylist());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Makes this activity the click handler for back, the five editable rows and submit; onClick
     * tells them apart by view id.
     */
    private void bindClickListeners(){
        findViewById(R.id.nva_back).setOnClickListener(this);
        headLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        localLayout.setOnClickListener(this);
        findViewById(R.id.custom_submit_tv_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nva_back) {
            finish();
        }

        else if (v.getId() == R.id.usercenter_head_btn) {
            // 头像点击不做处理
        }

        else if (v.getId() == R.id.usercenter_nick_btn) {

            // Editing is blocked while the status is 1. Otherwise ChangeNameActivity opens with
            // the shown nickname, trimmed, as old_name, and its result comes back under
            // REQUEST_NICK_NAME.
            if(userInfo==null){ return;}
            if (userInfo.getNickReviewStatus() == 1) {
                ToastUtils.showToast(getString(R.string.fy_usercenter_nick_checking));
            } else {
                // Starting an edit hides the status 3 hint at once.
                if (userInfo != null && userInfo.getNickReviewStatus() == 3) {
                    nickStatusText.setVisibility(View.GONE);
                }
                Intent changeNameIntent = new Intent();
                changeNameIntent.setClass(UserCenterActivity.this, ChangeNameActivity.class);
                changeNameIntent.putExtra("old_name", !TextUtils.isEmpty(nickText.getText()) ? nickText.getText().toString().trim() : "");
                startActivityForResult(changeNameIntent, REQUEST_NICK_NAME);
            }

        }

        else if (v.getId() == R.id.usercenter_sex_btn) {
            if (genderPicker != null) {
                genderPicker.show();
            }
        }

        else if (v.getId() == R.id.usercenter_borth_btn) {
            if (birthdayPicker != null) {
                birthdayPicker.show();
            }
        }

        else if (v.getId() == R.id.usercenter_local_btn) {
            // The area picker opens only after provinces loaded; before that, or when parsing
            // failed, the tap does nothing.
            if (provinces != null && cityLists != null) {
                if (areaPicker != null) {
                    areaPicker.show();
                }
            }
        }
        else if (v.getId() == R.id.custom_submit_tv_btn) {
            // Uploads avatarPath when FileUtils.isValidPath accepts it and an empty avatar path
            // otherwise. Both calls send the whole userInfo, close the screen on success and leave
            // it open on failure.
            if(FileUtils.isValidPath(avatarPath, "")){
                new PostUserInfoTask(this,avatarPath,userInfo, new RequestCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        finish();
                    }

                    @Override
                    public void onFailure(String errorInfo) {

                    }
                });
            } else {//未更新头像
                new PostUserInfoTask(this,"",userInfo,new RequestCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        finish();
                    }

                    @Override
                    public void onFailure(String errorInfo) {

                    }
                });
            }
        }
    }

    /**
     * Finishes actions that waited on a permission request. Each branch reads only
     * grantResults[0], the first permission asked for; for the camera request that is CAMERA.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_ALBUM:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        PhotoUtils.openPic(this, REQUEST_ALBUM);
                    } catch (Exception e) {
                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_access_system_album_error), false);
                    }
                } else {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_please_allow_the_operation_of_SD), false);
                }
                break;
            case PERMISSION_REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats openCamera's capture steps, so a change to the URI setup there must
                    // be made here too.
                    if (isSdCardMounted()) {
                        cameraUri = Uri.fromFile(cameraFile);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            cameraUri = FileProvider.getUriForFile(this, CommonUtils.getAppPackageName() + ".fileprovider", cameraFile);//更换uri
                        }
                        try {
                            PhotoUtils.takePicture(this, cameraUri, REQUEST_CAMERA);
                        } catch (Exception e) {
                            CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_access_system_album_error), false);
                        }
                    } else {
                        CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_no_SD_card_for_the_device), false);
                    }
                } else {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_please_open_the_camera), false);
                }
                break;
            // Follows the request made in onActivityResult after a cancelled pick; it opens
            // nothing and only reports the outcome by toast.
            case PERMISSION_REQUEST_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_revise_the_head), false);
                } else {
                    CommonUtils.showToast(AppContextHolder.context.getString(R.string.fy_please_allow_the_operation_of_SD), false);
                }
                break;
        }
    }
}
