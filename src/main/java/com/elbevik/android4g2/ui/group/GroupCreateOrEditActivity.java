/*
 * Creates a new group or edits an existing one; edit mode is chosen when the launching Intent
 * carries a GroupInfo extra. ViewInitializer owns the form fields and the GroupInfo being built,
 * and GroupTypeCheck holds the run/step choice. On the right button, setupGroupInfo validates and
 * fills the GroupInfo, and InterfaceFactory then creates or updates it on the server. After
 * success, GroupMsgManager listeners are notified, and if the user picked a new avatar through
 * AvatarEditProxy it is written to a PNG and uploaded before the activity finishes. Picked bitmaps
 * are recycled on destroy unless a successful upload handed them to BitmapManager.
 */
package com.elbevik.android4g2.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.sportwatch.http.InterfaceFactory;
import com.zalvelio.sportwatch.http.OnRequestListener;
import com.zalvelio.sportwatch.util.ConstantValue;
import com.elbevik.android4g2.R;
import com.elbevik.android4g2.application.GroupMsgManager;
import com.elbevik.android4g2.base.ActivityBase;
import com.elbevik.android4g2.bitmap.BitmapManager;
import com.elbevik.android4g2.bitmap.BitmapUtils;
import com.elbevik.android4g2.bitmap.view.SmartImageView;
import com.elbevik.android4g2.entities.group.GroupInfo;
import com.elbevik.android4g2.entities.group.GroupProfile;
import com.elbevik.android4g2.util.ResourceUtil;
import com.elbevik.android4g2.util.ViewUtils;
import com.elbevik.android4g2.widget.ToastUtil;
import com.elbevik.android4g2.widget.proxy.AvatarEditProxy;
import com.elbevik.android4g2.widget.wheel.extendDialog.WheelStringPickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * 创建/编辑群组页面
 *
 */
public class GroupCreateOrEditActivity extends ActivityBase implements AvatarEditProxy.AvatarEditListener {

    /**
     * Intent key for the Serializable GroupInfo; its presence in onCreate switches the screen into
     * edit mode.
     */
    public static final String GROUP_INFO = "groupInfo";

    private ViewInitializer _viewInitializer; // 界面初始化类
    private GroupTypeCheck _groupTypeCheck; //群组类型checkbox
    /**
     * Set only by OnFinished when a new avatar is picked; decides whether uploadIcon runs after
     * the group is saved.
     */
    private boolean bitmapHasChange = false;
    /**
     * Set once the upload succeeds and both bitmaps are in BitmapManager, so onDestroy must not
     * recycle them.
     */
    private boolean bitmapHasUpload = false;
    /**
     * Square picked image, written to the PNG that is uploaded and cached under the "_rect" key;
     * roundBitmap is its rounded copy shown in the preview and cached under the bare key.
     */
    private Bitmap bitmap;
    private Bitmap roundBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create_or_edit);

        tvBtnRight.setText(R.string.make_sure);
        // Both helpers call findViewById, so they must be built after setContentView, and both
        // must exist before editGroup, which reads _groupTypeCheck.
        _groupTypeCheck = new GroupTypeCheck();
        _viewInitializer = new ViewInitializer();
        Serializable obj = getIntent().getSerializableExtra(GROUP_INFO);
        if (obj != null) {
            GroupInfo groupInfo = (GroupInfo) obj;
            _viewInitializer.editGroup(groupInfo);
            tvTitle.setText(R.string.group_update_group);
        }
    }

    /**
     * Opens the screen in create mode, since no GroupInfo extra is added.
     */
    public static void show(Context context) {
        Intent intent = new Intent(context, GroupCreateOrEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; onCreate reads the group back with getSerializableExtra.
     */
    public static void show(Activity context, GroupInfo groupInfo) {
        Intent intent = new Intent(context, GroupCreateOrEditActivity.class);
        intent.putExtra(GROUP_INFO, groupInfo);
        context.startActivity(intent);
    }

    @Override
    protected void btnRightClick() {
        // Null when validation failed; validInput has already shown a toast, so nothing is sent.
        final GroupInfo groupInfo = _viewInitializer.setupGroupInfo();
        if (groupInfo != null) {
            // Each callback below hides this dialog before acting on the result.
            ToastUtil.showProgressDialog(this);
            if (_viewInitializer.isCreateGroup()) {
                // Create passes on the GroupInfo returned by the server rather than the local one,
                // because uploadIcon names and uploads the file by that group's id; state 0 means
                // success.
                InterfaceFactory.createGroup(this, groupInfo, new OnRequestListener<GroupInfo>() {
                    @Override
                    public void onResult(int state, String msg, GroupInfo resultGroupInfo) {
                        ToastUtil.hideProgressDialog(GroupCreateOrEditActivity.this);
                        if (state == 0) {
                            ToastUtil.showToastRes(GroupCreateOrEditActivity.this, R.string.tips_group_created);
                            addGroupAndExit(resultGroupInfo);
                        } else {
                            ToastUtil.showToast(GroupCreateOrEditActivity.this, msg);
                        }
                    }
                });
            } else {
                // Update returns only a Boolean, so the locally edited groupInfo is what listeners
                // receive.
                InterfaceFactory.updateGroup(this, groupInfo, new OnRequestListener<Boolean>() {
                    @Override
                    public void onResult(int state, String msg, Boolean aBoolean) {
                        ToastUtil.hideProgressDialog(GroupCreateOrEditActivity.this);
                        if (state == 0) {
                            ToastUtil.showToastRes(GroupCreateOrEditActivity.this, R.string.tips_group_updated);
                            updateAndExit(groupInfo);
                        } else {
                            ToastUtil.showToast(GroupCreateOrEditActivity.this, msg);
                        }
                    }
                });
            }

        }
    }

    /**
     * Listeners hear about the new group first; the activity then finishes here, or in the upload
     * callback when an icon is pending.
     */
    private void addGroupAndExit(GroupInfo groupInfo) {
        GroupMsgManager.getInstance().notifyGrouInfoUpdate(GroupMsgManager.OnGroupUpdateListener.ACTION_CREATE, groupInfo);
        if (bitmapHasChange) {
            uploadIcon(groupInfo);
        } else {
            finish();
        }

    }

    /**
     * Writes the square bitmap to DIR_GROUP_BITMAP_CACHES/<id>.png, for example id 42 gives
     * ".../42.png", then uploads that path for the group id.
     */
    private void uploadIcon(final GroupInfo groupInfo) {
        ToastUtil.showProgressDialog(this, R.string.group_update_icon);
        final int id = groupInfo.getId();
        File file = new File(ConstantValue.DIR_GROUP_BITMAP_CACHES + File.separator + id + ".png");
        // Creates the cache folder the first time an icon is saved.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream fis = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fis);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        InterfaceFactory.uploadGroupFileToServer(this, file.getAbsolutePath(), id, new OnRequestListener<String>() {
            @Override
            public void onResult(int state, String msg, String s) {
                ToastUtil.hideProgressDialog(GroupCreateOrEditActivity.this);
                if (state == 0) {
                    ToastUtil.showToast(GroupCreateOrEditActivity.this, "上传成功");
                    bitmapHasUpload = true;
                    // Both keys come from the hash of the group's store id: the square image gets
                    // the "_rect" suffix, the round one the bare number, so a hash of 123 gives
                    // "123_rect" and "123".
                    BitmapManager.getInstance().putBitmap(GroupProfile.getStoreId(id).hashCode() + "_rect", bitmap);
                    BitmapManager.getInstance().putBitmap(GroupProfile.getStoreId(id).hashCode() + "", roundBitmap);
                    GroupMsgManager.getInstance().notifyGrouInfoUpdate(GroupMsgManager.OnGroupUpdateListener.ACTION_UPDATE_ICON, groupInfo);
                } else {
                    ToastUtil.showToastRes(GroupCreateOrEditActivity.this, R.string.group_icon_upload_fail_tips);
                }
                // Finishes whether or not the icon upload worked, since the group itself is
                // already saved.
                finish();
            }
        });
    }

    private void updateAndExit(GroupInfo groupInfo) {
        GroupMsgManager.getInstance().notifyGrouInfoUpdate(GroupMsgManager.OnGroupUpdateListener.ACTION_UPDATE, groupInfo);
        if (bitmapHasChange) {
            uploadIcon(groupInfo);
        } else {
            finish();
        }
    }

    /**
     * Called by AvatarEditProxy with the edited image; a null image is ignored, and older picks
     * are recycled before being replaced.
     */
    @Override
    public void OnFinished(Bitmap bitmap) {
        if (bitmap == null || _viewInitializer == null) {
            return;
        }
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }
        if (roundBitmap != null) {
            roundBitmap.recycle();
        }
        this.bitmap = bitmap;
        // The rounded copy is only for display; the square original is kept for upload.
        roundBitmap = BitmapUtils.toRoundBitmap(bitmap);
        _viewInitializer.image_avatar.setImageBitmap(roundBitmap);
        bitmapHasChange = true;
    }

    @Override
    public void OnCancel() {

    }


    /**
     * A successful upload leaves the bitmaps owned by BitmapManager's cache; otherwise both are
     * recycled here, and the two are always set together in OnFinished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!bitmapHasUpload && bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            if (roundBitmap != null) {
                roundBitmap.recycle();
                roundBitmap = null;
            }
        }
    }

    /**
     * All results are forwarded; ViewInitializer tells the city pick apart from avatar results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (_viewInitializer != null) {
            _viewInitializer.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 群组类型checkbox事件监听
     *
     */
    private class GroupTypeCheck implements View.OnClickListener {
        /**
         * GROUP_RUN is also the watch type that editGroup tests for.
         */
        private final int GROUP_RUN = 0; //跑步群类型
        /**
         * The value written into GroupInfo.setWatchType when the step option is chosen.
         */
        private final int GROUP_STEP = 1;// 健身群类型
        /**
         * Starts as run; the constructor's checkGroupRun(true) applies the same default to the
         * views.
         */
        private int groupType = GROUP_RUN;
        private ImageView group_type_run_icon;
        private TextView group_type_run_name;
        private ImageView group_type_step_icon;
        private TextView group_type_step_name;

        private GroupTypeCheck() {
            findViewById(R.id.group_type_run).setOnClickListener(this);
            findViewById(R.id.group_type_step).setOnClickListener(this);

            group_type_run_icon = (ImageView) findViewById(R.id.group_type_run_icon);
            group_type_run_name = (TextView) findViewById(R.id.group_type_run_name);
            group_type_step_icon = (ImageView) findViewById(R.id.group_type_step_icon);
            group_type_step_name = (TextView) findViewById(R.id.group_type_step_name);

            checkGroupRun(true);

        }

        /**
         * Resets both options to gray, then highlights the chosen one in red and records its type.
         */
        private void checkGroupRun(boolean isRun) {
            group_type_run_icon.setImageResource(R.drawable.icon_group_run_gray);
            group_type_run_name.setTextColor(ResourceUtil.getColor(GroupCreateOrEditActivity.this, R.color.gray_white));
            group_type_step_icon.setImageResource(R.drawable.icon_group_step_gray);
            group_type_step_name.setTextColor(ResourceUtil.getColor(GroupCreateOrEditActivity.this, R.color.gray_white));
            if (isRun) {
                group_type_run_icon.setImageResource(R.drawable.icon_group_run);
                group_type_run_name.setTextColor(ResourceUtil.getColor(GroupCreateOrEditActivity.this, R.color.red));
                groupType = GROUP_RUN;
            } else {
                group_type_step_icon.setImageResource(R.drawable.icon_group_step);
                group_type_step_name.setTextColor(ResourceUtil.getColor(GroupCreateOrEditActivity.this, R.color.red));
                groupType = GROUP_STEP;
            }
        }

        /**
         * In edit mode only the group's current type is left visible, so the type cannot be
         * changed.
         */
        private void groupEditDisable(boolean isRun) {
            findViewById(R.id.group_type_run).setVisibility(isRun ? View.VISIBLE : View.GONE);
            findViewById(R.id.group_type_step).setVisibility(!isRun ? View.VISIBLE : View.GONE);
        }

        private int getGroupType() {
            return groupType;
        }


        /**
         * Clicks change the type only in create mode.
         */
        @Override
        public void onClick(View v) {
            if (_viewInitializer.isCreateGroup()) {
                if (v.getId() == R.id.group_type_run) {
                    checkGroupRun(true);
                } else if (v.getId() == R.id.group_type_step) {
                    checkGroupRun(false);
                }
            }
        }
    }

    /**
     * 创建群组页面初始化类.
     */
    private class ViewInitializer implements View.OnClickListener {
        /**
         * Request code for GroupCityPickActivity; results with any other code go to
         * avatarEditProxy.
         */
        private final int requestCityCode = 111; //请求选择省份、城市代码

        private View img_avatar_pic; // 群组头像
        private SmartImageView image_avatar;
        private EditText group_name;//  群组名称
        private TextView group_location_pick; // 群组位置
        private EditText group_description; // 群组简介
        private TextView group_join_text; //加群控制

        /**
         * Province and city from the picker or the edited group; both stay null in create mode
         * until a city is picked.
         */
        private String provice;
        private String city;
        /**
         * Null in create mode until setupGroupInfo creates it; it is reused on later presses, so a
         * retry after a failed request fills the same object.
         */
        private GroupInfo groupInfo;
        private AvatarEditProxy avatarEditProxy;
        /**
         * Cleared only by editGroup.
         */
        private boolean isCreate = true;
        /**
         * Labels for the join options; a label's index is the join type sent to the server.
         */
        private String[] joinStr;
        private WheelStringPickerDialog datePickerDialog;
        /**
         * Index into joinStr of the chosen join option.
         */
        private int joinSelect = 0;

        private ViewInitializer() {
            joinStr = getResources().getStringArray(R.array.join_permission);
            img_avatar_pic = findViewById(R.id.img_avatar_pic);
            image_avatar = (SmartImageView) findViewById(R.id.image_avatar);
            group_name = (EditText) findViewById(R.id.group_name);
            group_location_pick = (TextView) findViewById(R.id.group_location_pick);
            group_join_text = (TextView) findViewById(R.id.group_join_spinner);
            group_description = (EditText) findViewById(R.id.group_description);

            group_location_pick.setOnClickListener(this);

            avatarEditProxy = new AvatarEditProxy(GroupCreateOrEditActivity.this);
            avatarEditProxy.setListener(GroupCreateOrEditActivity.this);
            // Tapping the avatar opens AvatarEditProxy's dialog; the edited image returns through
            // the activity's OnFinished.
            img_avatar_pic.setOnClickListener(avatarEditProxy.showSwitchDialog);
            group_join_text.setOnClickListener(this);
            // Join option 0 is shown until a group is loaded or the user picks another.
            setJoinSelect(0);

            // Wheel picker offering the joinStr labels for the join option.
            datePickerDialog = new WheelStringPickerDialog(context, Arrays.asList(joinStr));
            datePickerDialog.setListener(new WheelStringPickerDialog.WheelStringPickerDialogListener() {
                @Override
                public void OnSelected(String value) {
                    // Maps the chosen label back to its index by string compare, so picking
                    // joinStr[2] sets joinSelect to 2.
                    for (int i = 0; i < joinStr.length; i++) {
                        if (value.equals(joinStr[i])) {
                            setJoinSelect(i);
                        }
                    }

                }

                @Override
                public void OnCancel() {

                }
            });
        }

        /**
         * select must be a valid index into joinStr; editGroup passes the group's stored join type
         * straight in.
         */
        private void setJoinSelect(int select) {
            joinSelect = select;
            group_join_text.setText(joinStr[joinSelect]);
        }

        @Override
        public void onClick(View v) {
            ViewUtils.doLimitClick(v);
            if (v == group_location_pick) {
                // The picker starts at the current place only when both province and city are set.
                if (!TextUtils.isEmpty(provice) && !TextUtils.isEmpty(city)) {
                    GroupCityPickActivity.show(GroupCreateOrEditActivity.this, provice, city, requestCityCode);
                } else {
                    GroupCityPickActivity.show(GroupCreateOrEditActivity.this, requestCityCode);
                }
            } else if (v == group_join_text) {
                // Opens the wheel at the label currently shown.
                datePickerDialog.setSelectedValue(group_join_text.getText().toString());
                datePickerDialog.show();
            }
        }

        private void onActivityResult(int requestCode, int resultCode, final Intent data) {
            // Only an OK city result is taken here; everything else, including a cancelled city
            // pick, goes to avatarEditProxy.
            if (requestCode == requestCityCode && resultCode == Activity.RESULT_OK) {
                String provice = data.getStringExtra("province");
                String city = data.getStringExtra("city");
                loadProvinceAndCity(provice, city);

            } else {
                avatarEditProxy.OnActivityResult(requestCode, resultCode, data);
            }
        }

        /**
         * Shows "province·city", or just the city when both names are equal.
         */
        private void loadProvinceAndCity(String provice, String city) {
            this.provice = provice;
            this.city = city;
            group_location_pick.setText(!provice.equals(city) ? (provice + "·" + city) : city);
        }

        /**
         * Checks in order that the name is not empty, that the name is at most 24 bytes in GBK,
         * and that a location was picked; the first failing check shows a toast. In GBK a Chinese
         * character takes 2 bytes, so the limit is 12 Chinese characters or 24 ASCII ones.
         */
        private boolean validInput() {
            boolean check = true;
            if (TextUtils.isEmpty(group_name.getText().toString().trim())) {
                showToast(R.string.tips_group_name_cant_empty);
                check = false;
            } else {
                try {
                    if(group_name.getText().toString().trim().getBytes("GBK").length>24){
                        showToast(R.string.tips_group_name_islong);
                        check = false;
                        return check;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The location is checked through the label text, which only loadProvinceAndCity
                // sets.
                if (TextUtils.isEmpty(group_location_pick.getText().toString().trim())) {
                    showToast(R.string.tips_group_location_select);
                    check = false;
                }
            }
            return check;
        }

        /**
         * Returns null when input is invalid; otherwise fills the held GroupInfo, so an edited
         * group keeps its id and any fields the form does not touch. The name is trimmed but the
         * description is not.
         */
        private GroupInfo setupGroupInfo() {
            GroupInfo groupInfo = null;
            if (validInput()) {
                if (this.groupInfo == null) {
                    this.groupInfo = new GroupInfo();
                }
                groupInfo = this.groupInfo;
                groupInfo.setProvince(provice);
                groupInfo.setCity(city);

                groupInfo.setGroupName(group_name.getText().toString().trim());
                groupInfo.setWatchType(_groupTypeCheck.getGroupType());
                groupInfo.setJoinType(joinSelect);
                groupInfo.setGroupDescription(group_description.getText().toString());
            }
            return groupInfo;
        }

        /**
         * Fills the form from an existing group, loads its avatar by store id with a default icon,
         * and locks the group type.
         */
        private void editGroup(GroupInfo groupInfo) {
            isCreate = false;
            this.groupInfo = groupInfo;
            image_avatar.setLoadGroupId(true);
            image_avatar.setImageUserLoginId(GroupProfile.getStoreId(groupInfo.getId()), R.drawable.group_head_icon);
            group_name.setText(groupInfo.getGroupName());
            // Puts the cursor after the last character of the name.
            group_name.setSelection(groupInfo.getGroupName().length());
            _groupTypeCheck.checkGroupRun(groupInfo.getWatchType() == _groupTypeCheck.GROUP_RUN);
            _groupTypeCheck.groupEditDisable(groupInfo.getWatchType() == _groupTypeCheck.GROUP_RUN);
            _viewInitializer.loadProvinceAndCity(groupInfo.getProvince(), groupInfo.getCity());
            group_description.setText(groupInfo.getGroupDescription());
            // The stored join type is used directly as the joinStr index.
            setJoinSelect(groupInfo.getJoinType());
        }

        private boolean isCreateGroup() {
            return isCreate;
        }
    }
}
