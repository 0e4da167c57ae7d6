/*
 * Drives the admin's settings screens under Robolectric and checks the server's JSON store to see
 * what each screen saved. The @Before step adds 25 members to the store's staff array, signs in as
 * member 1 with the admin flag and opens settings, so every test starts on an admin's settings
 * screen. Tests move between screens with the inherited open and follow helpers, wait on replies
 * with waitFor, and read back verification codes with sentCode. The private verify, row,
 * editDialog and department helpers hold the steps that several tests share.
 */
package com.cyretix.enbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyretix.enbox.ui.dept.DeptSettingActivity;
import com.cyretix.enbox.ui.setting.admin.AccountSetActivity;
import com.cyretix.enbox.ui.setting.admin.BindEmailActivity;
import com.cyretix.enbox.ui.setting.admin.BindNewPhoneActivity;
import com.cyretix.enbox.ui.setting.admin.VerifyPhoneActivity;
import com.cyretix.enbox.ui.setting.member.MemberEditActivity;
import com.cyretix.enbox.ui.setting.member.MemberSetActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A20 admin account, A21 members and A22 departments, from the admin's settings. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest extends SignedInTest {
    /**
     * Settings screen of the signed-in admin, opened in openAsAdmin; each test starts its
     * navigation from it.
     */
    Activity settings;

    @Before
    public void openAsAdmin() {
        // Adds members 2 to 26, 25 records, so the member list needs more than one page: the
        // paging test expects 21 rows first and then 26, the admin plus these 25. Each has an
        // empty mobile, no admin flag and department 1.
        for (int i = 2; i <= 26; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("id", i);
            m.addProperty("account", "user" + i);
            m.addProperty("name", "Member " + i);
            m.addProperty("password", "pass" + i);
            m.addProperty("mobile", "");
            m.addProperty("is_admin", false);
            m.addProperty("department_id", 1);
            server.store.state.getAsJsonArray("staff").add(m);
        }
        // Member 1 is the admin whose name "Admin" and phone 13800000000 the account tests expect.
        signIn(1, true);
        settings = openSettings();
    }

    @Test
    public void theAdminEntriesShowOnlyForAnAdmin() {
        assertEquals(View.VISIBLE, settings.findViewById(R.id.member_manager).getVisibility());
        // Signing in again as member 2 without the admin flag, a freshly opened settings screen
        // must hide all three admin entries.
        signIn(2, false);
        Activity member = openSettings();
        assertEquals(View.GONE, member.findViewById(R.id.member_manager).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.dept_setting).getVisibility());
        assertEquals(View.GONE, member.findViewById(R.id.admin_acc_setting).getVisibility());
    }

    @Test
    public void adminNameAndAccountAreSaved() {
        Activity account = open(settings, R.id.admin_acc_setting);
        assertEquals(AccountSetActivity.class, account.getClass());
        // The name field fills only after the reply arrives, so the test waits before editing. The
        // phone shows masked, keeping the first three and last four digits: 13800000000 becomes
        // 138****0000.
        waitFor(() -> "Admin".equals(text(account, R.id.user_name_input)));
        assertEquals("138****0000", text(account, R.id.user_phone_input));
        // An empty name is refused on the device: the toast is checked straight after the click
        // with no wait, and the screen stays open.
        type(account, R.id.user_name_input, "");
        account.findViewById(R.id.confirm).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(account, R.id.user_name_input, "Chief");
        type(account, R.id.user_acc_input, "boss");
        account.findViewById(R.id.confirm).performClick();
        // The screen finishes only after a successful save, so the store can be read right after.
        waitFor(account::isFinishing);
        assertEquals("Chief", staff(1).get("name").getAsString());
        assertEquals("boss", staff(1).get("account").getAsString());
    }

    @Test
    public void verifiedAdminBindsANewPhone() {
        Activity account = open(settings, R.id.admin_acc_setting);
        waitFor(() -> "Admin".equals(text(account, R.id.user_name_input)));
        account.findViewById(R.id.modify_phone).performClick();
        // Changing the phone asks for confirmation first; the right button of the latest dialog
        // accepts, and the verification screen starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        Activity verify = follow(account);
        assertEquals(VerifyPhoneActivity.class, verify.getClass());
        // The current phone must be verified before a new one can be bound.
        Activity bind = verify(verify, "13800000000");
        assertEquals(BindNewPhoneActivity.class, bind.getClass());
        type(bind, R.id.phone_num, "13911112222");
        bind.findViewById(R.id.send_code).performClick();
        // The code is read back for the new number, so it is the one the send click above
        // produced.
        type(bind, R.id.reset_verify_code, sentCode("13911112222"));
        bind.findViewById(R.id.next_step).performClick();
        waitFor(bind::isFinishing);
        assertEquals("13911112222", staff(1).get("mobile").getAsString());
        // The account screen refreshes its masked phone after the bind screen closes: 13911112222
        // shows as 139****2222.
        waitFor(() -> "139****2222".equals(text(account, R.id.user_phone_input)));
    }

    @Test
    public void verifiedAdminBindsAnEmail() {
        Activity account = open(settings, R.id.admin_acc_setting);
        waitFor(() -> "Admin".equals(text(account, R.id.user_name_input)));
        // Unlike the phone, the email entry goes straight to verification of the current phone,
        // with no confirm dialog.
        Activity bind = verify(open(account, R.id.modify_email), "13800000000");
        assertEquals(BindEmailActivity.class, bind.getClass());
        type(bind, R.id.email, "boss@example.com");
        bind.findViewById(R.id.send_code).performClick();
        type(bind, R.id.verify_code, sentCode("boss@example.com"));
        bind.findViewById(R.id.next_step).performClick();
        waitFor(bind::isFinishing);
        assertEquals("boss@example.com", staff(1).get("email").getAsString());
        waitFor(() -> "boss@example.com".equals(text(account, R.id.user_email_input)));
    }

    /** Sends the code to the phone, tries a wrong one, then the right one, and returns the next screen. */
    private Activity verify(Activity verify, String phone) {
        verify.findViewById(R.id.send_code).performClick();
        String code = sentCode(phone);
        // Picks a code sure to differ from the real one: 000000, or 111111 when the real code
        // happens to be 000000.
        type(verify, R.id.reset_verify_code, code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.next_step).performClick();
        // A wrong code shows the error view and starts no screen, which the empty queue of started
        // activities confirms.
        waitFor(() -> verify.findViewById(R.id.error_code).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(app()).peekNextStartedActivity());
        type(verify, R.id.reset_verify_code, code);
        // The right code opens the next screen, which is returned to the caller.
        return open(verify, R.id.next_step);
    }

    @Test
    public void membersArePagedAndSearched() {
        Activity members = open(settings, R.id.member_manager);
        assertEquals(MemberSetActivity.class, members.getClass());
        RecyclerView list = members.findViewById(R.id.member_list);
        // The first page shows 21 rows; scrolling to the last one loads the rest, 26 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        members.findViewById(R.id.search).performClick();
        // The search matches names containing "Member 2": Member 2 and Member 20 to 26, eight
        // rows.
        type(members, R.id.search_input, "Member 2");
        waitFor(() -> list.getAdapter().getItemCount() == 8);
    }

    @Test
    public void aMemberIsAddedAndCanSignIn() throws Exception {
        Activity members = open(settings, R.id.member_manager);
        Activity edit = open(members, R.id.add);
        assertEquals(MemberEditActivity.class, edit.getClass());
        // The form is ready once the department field has text.
        waitFor(() -> text(edit, R.id.user_dept_input).length() > 0);
        edit.findViewById(R.id.confirm).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.user_name_input, "Newcomer");
        type(edit, R.id.user_acc_input, "newbie");
        // A four-digit phone is refused with the inline error view rather than a toast.
        type(edit, R.id.user_phone_input, "1234");
        edit.findViewById(R.id.confirm).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.err_phone).getVisibility());
        type(edit, R.id.user_phone_input, "13622223333");
        // The public-write option is what the store then holds as "a" in business_folder_auth.
        edit.findViewById(R.id.rb_public_write).performClick();
        edit.findViewById(R.id.confirm).performClick();
        waitFor(edit::isFinishing);
        // The new member gets id 27, the next after the 26 already there.
        JsonObject added = staff(27);
        assertEquals("newbie", added.get("account").getAsString());
        assertEquals("a", added.get("business_folder_auth").getAsString());
        // The new member can sign in with 123456; the result is not 10015, the code a removed
        // member gets at the end of the next test.
        assertNotEquals(10015, signInCode("newbie", "123456"));
        // The list reloads after the create: the last getStaffs request in the server log comes
        // after createStaff.
        waitFor(() -> server.log.lastIndexOf("/getStaffs") > server.log.indexOf("/createStaff"));
    }

    @Test
    public void aMemberIsEditedResetAndRemoved() throws Exception {
        // A second department, id 2, so the member can be moved to it.
        JsonObject sales = new JsonObject();
        sales.addProperty("id", 2);
        sales.addProperty("name", "Sales");
        sales.addProperty("is_default", false);
        server.store.state.getAsJsonArray("departments").add(sales);
        Activity members = open(settings, R.id.member_manager);
        RecyclerView list = members.findViewById(R.id.member_list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        // Row 0 holds the admin, so row 1 is member 2.
        assertEquals("Member 2", ((TextView) row(list, 1, R.id.user_name)).getText().toString());

        Activity edit = open(members, row(list, 1, R.id.mem_edit));
        waitFor(() -> "user2".equals(text(edit, R.id.user_acc_input)));
        type(edit, R.id.user_position_input, "Seller");
        edit.findViewById(R.id.user_dept_input).performClick();
        // The department field opens a popup; idling the looper shows it, and its second row,
        // Sales with id 2, is picked.
        ShadowLooper.idleMainLooper();
        RecyclerView depts = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.deptList);
        row(depts, 1, 0).performClick();
        // The upload option in the first department-permission row is saved as auths "w" on the
        // first entry of access_department_public_folders.
        row(edit.findViewById(R.id.rc_dept_perm), 0, R.id.rb_dept_upload).performClick();
        edit.findViewById(R.id.confirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Seller", staff(2).get("position").getAsString());
        assertEquals(2, staff(2).get("department_id").getAsInt());
        assertEquals("w", staff(2).getAsJsonArray("access_department_public_folders").get(0).getAsJsonObject()
                .get("auths").getAsString());

        // Reset asks for confirmation; after the success toast, member 2 signs in with 123456.
        row(list, 1, R.id.mem_reset_pwd).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        waitFor(() -> "密码重置成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNotEquals(10015, signInCode("user2", "123456"));

        // Removing member 2 drops its record from the store, and signing in with the same password
        // then gives 10015.
        row(list, 1, R.id.mem_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        waitFor(() -> staff(2) == null);
        assertEquals(10015, signInCode("user2", "123456"));
    }

    @Test
    public void departmentsAreCreatedRenamedAndRemoved() {
        Activity depts = open(settings, R.id.dept_setting);
        assertEquals(DeptSettingActivity.class, depts.getClass());
        RecyclerView list = depts.findViewById(R.id.list_dept);
        // Only the default department exists at the start.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        depts.findViewById(R.id.new_dept).performClick();
        // A name of a single space brings the error_internet1 toast and no new department.
        editDialog(" ");
        waitFor(() -> string(R.string.error_internet1).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        depts.findViewById(R.id.new_dept).performClick();
        // Sales gets id 2, the next after the default department.
        editDialog("Sales");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Sales", department(2).get("name").getAsString());

        row(list, 1, R.id.dept_edit).performClick();
        editDialog("Marketing");
        waitFor(() -> "Marketing".equals(department(2).get("name").getAsString()));

        // Member 3 is placed in department 2 directly in the store, so the removal has a member to
        // move.
        staff(3).addProperty("department_id", 2);
        row(list, 1, R.id.dept_delete).performClick();
        // Removal is confirmed through the dialog entry with the FAMILY0069 text; afterwards
        // member 3 is back in department 1.
        clickInDialog(string(R.string.FAMILY0069));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(department(2));
        assertEquals(1, staff(3).get("department_id").getAsInt());
    }

    /** The row at position of a list (or its view id), once the list has laid it out. */
    private static View row(RecyclerView list, int position, int id) {
        // A RecyclerView binds only rows near the visible area, so this waits for the adapter to
        // hold the position, scrolls to it, then waits for its holder.
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // An id of 0 returns the whole row, which picking from the department popup uses.
        return id == 0 ? item : item.findViewById(id);
    }

    /**
     * Types into the edit field of the latest dialog and presses its OK button; the same dialog
     * serves creating and renaming a department.
     */
    private static void editDialog(String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dept_edit)).setText(text);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    /**
     * Looks a department up by id in the store and returns null when none matches, which the
     * removal check relies on.
     */
    private JsonObject department(int id) {
        for (var e : server.store.state.getAsJsonArray("departments")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
