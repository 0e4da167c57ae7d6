/*
 * Loads the departments, their public folders and, when userid is positive, the member, all in one
 * zipped request, then fills the form and the folder-rights list. The staff object is the shared
 * state. The radio groups and the outside-access switch write into it directly, and the department
 * popup sets its department. save copies the text fields and the per-folder rights into it before
 * sending it as JSON. Per-folder rights live on the DeptResp.Dept items held by MemberDeptAdapter,
 * which both the per-row clicks and the bulk radio group change.
 */
package com.cyretix.enbox.ui.setting.member;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyretix.anybox.http.ErrorMsg;
import com.cyretix.anybox.util.StringUtil;
import com.cyretix.enbox.R;
import com.cyretix.enbox.base.SubBaseActivity;
import com.cyretix.enbox.base.basebean.BaseResponse;
import com.cyretix.enbox.base.baserx.RxSubscriber;
import com.cyretix.enbox.base.baserx.RxUtil;
import com.cyretix.enbox.base.baseui.BaseModel;
import com.cyretix.enbox.base.utils.ApiUtils;
import com.cyretix.enbox.base.utils.ToastUtil;
import com.cyretix.enbox.constant.RouterConst;
import com.cyretix.enbox.databinding.ActMemberEditBinding;
import com.cyretix.enbox.databinding.PopupDeptBinding;
import com.cyretix.enbox.ui.dept.Department;
import com.google.gson.Gson;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * Adds a member, or edits the one whose id comes in "userid": name, account, phone, email,
 * position, department, access from outside, and the member's rights on the business folder and
 * on each department's public folder. Saving (createStaff / editStaff) tells the member list to
 * reload ("save_member").
 */
@AndroidEntryPoint(SubBaseActivity.class)
@Route(path = RouterConst.ACTIVITY_MEMBER_EDIT)
public class MemberEditActivity extends Hilt_MemberEditActivity<ActMemberEditBinding, BaseModel> {
    /**
     * A positive value means an existing member is edited. Zero or less means a new one is added,
     * which skips fetching a member and picks the default department instead.
     */
    @Autowired(name = "userid")
    int userid;
    /** The member as loaded (or a new one); the form is copied into it when saving. */
    StaffInfoResp staff = new StaffInfoResp();
    /**
     * Its items are the folders set by load. Their auths fields are what save reads back as the
     * member's grants.
     */
    MemberDeptAdapter folderAdapter;
    /**
     * Final so that the popup adapter in showDepartments wraps this same list. load clears and
     * refills it in place rather than replacing it.
     */
    final List<Department> departments = new ArrayList<>();
    /**
     * Set inside the zip function and handed to the adapter afterwards in _onNext.
     */
    List<DeptResp.Dept> folders;
    /**
     * Kept so that a row tap inside the popup can dismiss the popup it belongs to.
     */
    PopupWindow deptPopup;

    @Override
    public void initView() {
        mViewBinder.titleBack.setOnClickListener(v -> finish());
        folderAdapter = new MemberDeptAdapter(R.layout.item_dept_member_edit);
        // A right picked on one row is stored only on that row's folder item.
        folderAdapter.setPermissionCLick((perm, item) -> item.setAuths(perm));
        mViewBinder.rcDeptPerm.setLayoutManager(new LinearLayoutManager(mContext));
        mViewBinder.rcDeptPerm.setAdapter(folderAdapter);
        // One choice here sets the right on every department's public folder at once.
        mViewBinder.deptPublic.setOnCheckedChangeListener((group, id) -> {
            // The three buttons map to "r", "w" and "a".
            String perm = auth(id, R.id.rb_dept_view, R.id.rb_dept_upload, R.id.rb_dept_write);
            // Null means the checked id is none of the three, for example -1 after the group is
            // cleared, and then no folder changes.
            if (perm == null) return;
            for (DeptResp.Dept folder : folderAdapter.getData()) {
                folder.setAuths(perm);
            }
            // The whole list is redrawn because every row's right may have changed.
            folderAdapter.notifyDataSetChanged();
        });
        mViewBinder.groupPublic.setOnCheckedChangeListener((group, id) -> {
            String perm = auth(id, R.id.rb_public_view, R.id.rb_public_upload, R.id.rb_public_write);
            // Only staff changes here; the radio button already shows the choice.
            if (perm != null) staff.setBusiness_folder_auth(perm);
        });
        mViewBinder.switchOut.setOnClickListener(v -> {
            // Flips the stored flag first, then redraws the switch text from it.
            staff.setAccess_from_outside(!staff.isAccess_from_outside());
            showOutside();
        });
        mViewBinder.userDeptInput.setOnClickListener(v -> showDepartments());
        mViewBinder.confirm.setOnClickListener(v -> save());
        // Shows the values of the fresh StaffInfoResp until load replaces staff.
        showOutside();
        checkPublic(staff.getBusiness_folder_auth());
        load();
    }

    /** "r" to view, "w" to upload, "a" for all rights, as MemberDeptAdapter codes them. */
    private static String auth(int checked, int view, int upload, int write) {
        // Maps the checked id by position. For example, the upload button of either group gives
        // "w". Any other id gives null.
        return checked == view ? "r" : checked == upload ? "w" : checked == write ? "a" : null;
    }

    /**
     * Checks at most one button. A null or unknown auth leaves the group as it was.
     */
    private void checkPublic(String auth) {
        if ("r".equals(auth)) mViewBinder.rbPublicView.setChecked(true);
        if ("w".equals(auth)) mViewBinder.rbPublicUpload.setChecked(true);
        if ("a".equals(auth)) mViewBinder.rbPublicWrite.setChecked(true);
    }

    private void showOutside() {
        mViewBinder.switchOut.setText(staff.isAccess_from_outside() ? R.string.outside_allow : R.string.outside_forbidden);
    }

    /** Departments and their public folders, then the member being edited. */
    private void load() {
        // Departments are fetched as a single page of up to 10000, starting at offset 0.
        Map<String, String> deptParam = ApiUtils.getTokenParam();
        deptParam.put("is_get_default", "true");
        deptParam.put("limit", "10000");
        deptParam.put("offset", "0");
        // For a new member, the current staff is emitted as it is, so zip still receives a third
        // item.
        Flowable<StaffInfoResp> info = userid > 0 ? mAPIService.getStaffInformation(idParam()) : Flowable.just(staff);
        // zip waits for one item from each of the three calls. Nothing is shown until all of them
        // answer, and an error in any one ends the whole chain.
        mRxManager.addSubscribe(Flowable.zip(mAPIService.getDepartments(deptParam),
                mAPIService.getDepartmentPublicFolders(ApiUtils.getTokenParam()), info, (depts, pub, member) -> {
                    // Clearing first keeps a reload from duplicating departments. A department
                    // call with a non-zero code leaves the list empty.
                    departments.clear();
                    if (depts.getCode() == 0) departments.addAll(depts.getDepartments());
                    // A failed or null folder answer becomes an empty list, so the loop and the
                    // adapter get a list either way.
                    List<DeptResp.Dept> list = pub.getCode() == 0 && pub.getFolders() != null ? pub.getFolders() : new ArrayList<>();
                    for (DeptResp.Dept folder : list) {
                        // Copies each granted right onto the folder with the same id. For example,
                        // a grant on department 5 with "w" marks folder 5 as upload. Folders
                        // without a grant keep whatever auths they came with.
                        for (StaffInfoResp.Department granted : member.getAccess_department_public_folders()) {
                            if (granted.getDepartment_id() == folder.getId()) folder.setAuths(granted.getAuths());
                        }
                    }
                    folders = list;
                    return member;
                }).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<StaffInfoResp>(mContext) {
            @Override
            protected void _onNext(StaffInfoResp member) {
                // A member answer with a non-zero code stops here with a toast. The form and the
                // folder list then stay unfilled.
                if (member.getCode() != 0) {
                    ToastUtil.showError(ErrorMsg.INSTANCE.getError(member.getCode()));
                    return;
                }
                // Replaces the blank staff, so later edits and save work on the loaded member,
                // including its id.
                staff = member;
                folderAdapter.setNewData(folders);
                // Only a new member gets a department chosen for it: every department flagged as
                // default is chosen in turn, so the last such one wins.
                if (userid <= 0) {
                    for (Department d : departments) {
                        if (d.isIs_default()) chooseDepartment(d);
                    }
                }
                showMember();
            }

            @Override
            protected void _onError(String message) {
            }
        }));
    }

    /**
     * A fresh token map carrying this member's id; it is used only to fetch the member.
     */
    private Map<String, String> idParam() {
        Map<String, String> param = ApiUtils.getTokenParam();
        param.put("id", String.valueOf(userid));
        return param;
    }

    /**
     * Copies staff into the form, then redraws the business-folder choice and the outside switch
     * from it.
     */
    private void showMember() {
        mViewBinder.userNameInput.setText(staff.getName());
        mViewBinder.userAccInput.setText(staff.getUsername());
        mViewBinder.userPhoneInput.setText(staff.getCell_phone());
        mViewBinder.userEmailInput.setText(staff.getEmail());
        mViewBinder.userPositionInput.setText(staff.getPosition());
        mViewBinder.userDeptInput.setText(deptName(staff.getDepartment_name()));
        checkPublic(staff.getBusiness_folder_auth());
        showOutside();
    }

    /**
     * Only the name "default" is replaced by the fixed label. Every other name, null included, is
     * returned unchanged.
     */
    private static String deptName(String name) {
        return "default".equals(name) ? "未分组" : name;
    }

    /**
     * Sets the id and the name together, so the department sent on save matches the one shown in
     * the field.
     */
    private void chooseDepartment(Department d) {
        staff.setDepartment_id(d.getId());
        staff.setDepartment_name(d.getName());
        mViewBinder.userDeptInput.setText(deptName(d.getName()));
    }

    /**
     * Builds a new popup on each tap. It is as wide as the department field, shown below it, and
     * focusable because of the last argument.
     */
    private void showDepartments() {
        PopupDeptBinding popup = PopupDeptBinding.inflate(getLayoutInflater());
        BaseQuickAdapter<Department, BaseViewHolder> adapter =
                new BaseQuickAdapter<Department, BaseViewHolder>(R.layout.item_pop_dept, departments) {
                    @Override
                    protected void convert(BaseViewHolder helper, Department item) {
                        helper.setText(R.id.dept_name, deptName(item.getName()));
                    }
                };
        adapter.setOnItemClickListener((a, view, position) -> {
            // The position indexes the same departments list that the adapter shows.
            chooseDepartment(departments.get(position));
            deptPopup.dismiss();
        });
        popup.deptList.setLayoutManager(new LinearLayoutManager(mContext));
        popup.deptList.setAdapter(adapter);
        deptPopup = new PopupWindow(popup.getRoot(), mViewBinder.userDeptInput.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        deptPopup.showAsDropDown(mViewBinder.userDeptInput);
    }

    /**
     * Trimming makes an input of only spaces count as empty.
     */
    private static String text(EditText edit) {
        return edit.getText().toString().trim();
    }

    /**
     * Checks the form, copies it into staff, and sends the whole object as JSON.
     */
    private void save() {
        String name = text(mViewBinder.userNameInput);
        String account = text(mViewBinder.userAccInput);
        String phone = text(mViewBinder.userPhoneInput);
        String email = text(mViewBinder.userEmailInput);
        // Name and account are required. Each failure stops with its own toast before the phone
        // and email are checked.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showShort("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShort("请输入账号");
            return;
        }
        // Phone and email may be left empty; only a non-empty value must pass its check. For
        // example, "a@b" fails the platform email pattern, which needs a dotted domain, so errEmil
        // shows.
        boolean badPhone = !phone.isEmpty() && !StringUtil.isMobile(phone);
        boolean badEmail = !email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches();
        // Both error lines are set on every try, so a field that has been corrected loses its
        // error.
        mViewBinder.errPhone.setVisibility(badPhone ? View.VISIBLE : View.GONE);
        mViewBinder.errEmil.setVisibility(badEmail ? View.VISIBLE : View.GONE);
        if (badPhone || badEmail) return;
        staff.setName(name);
        staff.setUsername(account);
        staff.setCell_phone(phone);
        staff.setEmail(email);
        staff.setPosition(text(mViewBinder.userPositionInput));
        // The id that the loaded member came with is also sent as staff_id.
        staff.staff_id = staff.getId();
        // The grant list is rebuilt from the adapter rows, so rights set per row or in bulk are
        // what get sent.
        staff.access_department_public_folders = new ArrayList<>();
        for (DeptResp.Dept folder : folderAdapter.getData()) {
            // Folders with no right picked are left out of the grants.
            if (TextUtils.isEmpty(folder.getAuths())) continue;
            StaffInfoResp.Department granted = new StaffInfoResp.Department();
            granted.department_id = folder.getId();
            granted.department_name = folder.getName();
            granted.auths = folder.getAuths();
            staff.access_department_public_folders.add(granted);
        }
        Map<String, String> param = ApiUtils.getTokenParam();
        // The whole staff object is serialized, so the department, the outside access and the
        // business folder right set by the listeners go along with it.
        okhttp3.RequestBody body = ApiUtils.createRequestBody(new Gson().toJson(staff));
        // The same userid test as in load decides between editStaff and createStaff.
        mRxManager.addSubscribe((userid > 0 ? mAPIService.editStaff(param, body) : mAPIService.createStaff(param, body))
                .compose(RxUtil.rxSchedulerHelper()).subscribeWith(new RxSubscriber<BaseResponse>(mContext) {
                    @Override
                    protected void _onNext(BaseResponse resp) {
                        if (resp.getCode() == 0) {
                            ToastUtil.showShort("保存成功");
                            // The saved username is posted under "save_member" before the screen
                            // closes.
                            mRxManager.post("save_member", staff.getUsername());
                            finish();
                        } else {
                            // On failure the screen stays open with the form as typed, so the user
                            // can save again.
                            ToastUtil.showError(ErrorMsg.INSTANCE.getError(resp.getCode()));
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                }));
    }
}
