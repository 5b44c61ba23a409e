/*
 * Robolectric tests of the wallet account screens against StubServer. They cover creating accounts
 * and seeing them listed, renaming and deleting from the details screen, refusing bad passwords,
 * and binding an account from a picked file. Each test first logs in through LoginActivity and
 * waits for a sessionKey preference. Screens are chained by hand: a click starts an activity,
 * started polls for its intent, and the test builds the next activity from that intent. find
 * locates views by their visible text, so dialog entries can be picked without an id.
 */
package com.tortemex.fread.blockchain.view.account;

import static com.tortemex.fread.bookview.view.BookViewActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.blockChain.R;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreatAccountActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreateAccountSuccessActivity;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import filechooser.FileChooserKeys;
import com.tortemex.fread.blockchain.view.adapter.AccountAdapter;

import stubserver.StubServer;
import wallet.WalletNavigator;

@RunWith(RobolectricTestRunner.class)
public class FYAccountActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Polls until the activity has started another one; the one-element array lets the lambda hand
     * the intent out. Each call consumes one queued intent, so repeated calls see later starts.
     */
    static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Depth-first search that checks children in index order and returns the first TextView whose
     * text equals text exactly, or null when none does.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Before
    public void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement flag is set directly in place of ticking the agreement box on screen.
        login.agreementChecked = true;
        login.login(1, "reader01", "reader123", "", "", "", "", "");
        // The wait ends once the sessionKey preference is no longer empty.
        idleUntil(() -> !PreferenceUtils.getString("sessionKey").isEmpty());
    }

    /**
     * WalletNavigator starts the wallet from a plain host activity; the started intent is replayed
     * into FYAccountActivity, and the controller is returned so tests can pause and resume it.
     */
    private static ActivityController<FYAccountActivity> openWallet() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WalletNavigator.openWallet(host);
        return Robolectric.buildActivity(FYAccountActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    private static FYCreatAccountActivity createScreen(FYAccountActivity wallet) {
        View add = wallet.findViewById(R.id.account_add_account);
        (add.isShown() ? add : wallet.findViewById(R.id.account_add)).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // The create entry in the chooser dialog is found by the text of its string resource.
        find(choose.getWindow().getDecorView(), wallet.getString(R.string.fy_create_new_account)).performClick();
        return Robolectric.buildActivity(FYCreatAccountActivity.class, started(wallet)).setup().get();
    }

    /**
     * Counts rows through the adapter, so the count does not depend on layout.
     */
    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.account_recycleview);
        return list.getAdapter().getItemCount();
    }

    private static List<String> addresses(Activity activity) {
        // Addresses in adapter order, used to compare the list before and after a delete.
        AccountAdapter adapter = (AccountAdapter) ((RecyclerView) activity.findViewById(R.id.account_recycleview)).getAdapter();
        List<String> addresses = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            addresses.add(adapter.getItem(i).getAddress());
        }
        return addresses;
    }

    @Test
    public void createdAccountIsListedAndRenamedInItsDetails() {
        ActivityController<FYAccountActivity> controller = openWallet();
        FYAccountActivity wallet = controller.get();
        assertTrue(wallet.findViewById(R.id.account_add_account).isShown());

        FYCreatAccountActivity create = createScreen(wallet);
        ((EditText) create.findViewById(R.id.create_account_password)).setText("walnut2024");
        ((EditText) create.findViewById(R.id.create_account_confirm_password)).setText("walnut2024");
        create.findViewById(R.id.fy_create_account_btn_create_account).performClick();
        Intent success = started(create);
        assertEquals(FYCreateAccountSuccessActivity.class.getName(), success.getComponent().getClassName());
        FYCreateAccountSuccessActivity done = Robolectric.buildActivity(FYCreateAccountSuccessActivity.class, success).setup().get();
        String address = ((TextView) done.findViewById(R.id.account_address)).getText().toString();
        // A created account's address starts with 0x.
        assertTrue(address.startsWith("0x"));

        // Pausing and resuming the wallet is followed by waiting for one row, so the account made
        // on the other screens shows up in the list.
        controller.pause().resume();
        idleUntil(() -> rows(wallet) == 1);
        assertEquals(1, rows(wallet));
        RecyclerView list = wallet.findViewById(R.id.account_recycleview);
        // Measuring and laying out by hand makes the RecyclerView create child views that can be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.item_account_view).performClick();

        Intent detailIntent = started(wallet);
        FYAccountDetailsActivity details = Robolectric.buildActivity(FYAccountDetailsActivity.class, detailIntent).setup().get();
        // The details screen may show the default name 账户1 or the address, and either one counts
        // as loaded.
        idleUntil(() -> find(details.getWindow().getDecorView(), "账户1") != null || find(details.getWindow().getDecorView(), address) != null);
        details.findViewById(R.id.account_details_menu).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.fy_rename)).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename)).setText("零钱");
        rename.findViewById(R.id.normal_confirm).performClick();
        // The rename appears asynchronously, so wait for the new name before checking
        // account_item_name.
        idleUntil(() -> find(details.getWindow().getDecorView(), "零钱") != null);
        assertEquals("零钱", ((TextView) details.findViewById(R.id.account_item_name)).getText().toString());
    }

    @Test
    public void aDeletedAccountLeavesTheWallet() {
        ActivityController<FYAccountActivity> controller = openWallet();
        FYAccountActivity wallet = controller.get();
        // Two accounts go through the full create flow; each success screen's intent is taken by
        // started but never launched.
        for (int i = 0; i < 2; i++) {
            FYCreatAccountActivity create = createScreen(wallet);
            ((EditText) create.findViewById(R.id.create_account_password)).setText("walnut2024");
            ((EditText) create.findViewById(R.id.create_account_confirm_password)).setText("walnut2024");
            create.findViewById(R.id.fy_create_account_btn_create_account).performClick();
            started(create);
        }
        controller.pause().resume();
        idleUntil(() -> rows(wallet) == 2);
        // listed records the order before deletion; the second row (index 1) is deleted, so only
        // the first must remain.
        List<String> listed = addresses(wallet);
        RecyclerView list = wallet.findViewById(R.id.account_recycleview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).findViewById(R.id.item_account_view).performClick();

        FYAccountDetailsActivity details = Robolectric.buildActivity(FYAccountDetailsActivity.class, started(wallet)).setup().get();
        details.findViewById(R.id.account_details_menu).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.fy_delete_account)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.normal_confirm).performClick();
        // Confirming the delete finishes the details screen within the click.
        assertTrue(details.isFinishing());

        controller.pause().resume();
        idleUntil(() -> rows(wallet) == 1);
        assertEquals(listed.subList(0, 1), addresses(wallet));
        // A newly opened wallet also lists only the first account, so the delete holds beyond the
        // first screen's list.
        FYAccountActivity reopened = openWallet().get();
        idleUntil(() -> rows(reopened) == 1);
        assertEquals(listed.subList(0, 1), addresses(reopened));
    }

    @Test
    public void createRefusesMismatchedOrShortPasswords() {
        FYAccountActivity wallet = openWallet().get();
        FYCreatAccountActivity create = createScreen(wallet);
        EditText password = create.findViewById(R.id.create_account_password);
        EditText confirm = create.findViewById(R.id.create_account_confirm_password);
        View button = create.findViewById(R.id.fy_create_account_btn_create_account);

        password.setText("walnut2024");
        // The passwords differ only in their last digit, so this checks the mismatch message.
        confirm.setText("walnut2025");
        button.performClick();
        assertEquals(create.getString(R.string.fy_blockchain_password_fail_detail), ShadowToast.getTextOfLatestToast());
        // "walnut" has 6 characters where the accepted "walnut2024" has 10, and it draws the
        // password-rule message instead.
        password.setText("walnut");
        confirm.setText("walnut");
        button.performClick();
        assertEquals(create.getString(R.string.fy_blockchain_password_detail), ShadowToast.getTextOfLatestToast());
        // Idling a second of main-looper time lets any delayed navigation run; none may have
        // started.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void aPickedAccountFileBindsItsAddressOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // "0x" plus ten copies of a four-character group gives an address of 2 + 40 = 42
        // characters.
        String address = "0x" + "5eed".repeat(10);
        File backup = tmp.newFile("UTC--backup");
        // The picked file contains only the address text.
        Files.write(backup.toPath(), address.getBytes(StandardCharsets.UTF_8));
        FYAccountActivity wallet = openWallet().get();

        wallet.findViewById(R.id.account_add_account).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wallet.getString(R.string.fy_bind_account)).performClick();
        Intent picker = started(wallet);
        Intent picked = new Intent().putStringArrayListExtra(FileChooserKeys.EXTRA_FILE_PATHS,
                new ArrayList<>(List.of(backup.getPath())));
        // The picker's result is fed back as if a file had been chosen, with its path in the
        // FileChooserKeys.EXTRA_FILE_PATHS list.
        shadowOf(wallet).receiveResult(picker, Activity.RESULT_OK, picked);
        RecyclerView list = wallet.findViewById(R.id.account_recycleview);
        AccountAdapter adapter = (AccountAdapter) list.getAdapter();
        idleUntil(() -> adapter.getItemCount() > 0);
        // The bound account is the last item in the list.
        assertEquals(address, adapter.getItem(adapter.getItemCount() - 1).getAddress());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // After layout every adapter item has a child view.
        assertEquals(adapter.getItemCount(), list.getChildCount());
        // Binding also makes this the current address in AccountManager.
        assertEquals(address, AccountManager.getCurrentAddress());

        // Delivering the same file again is refused with the already-bound toast, so the address
        // is bound only once.
        shadowOf(wallet).receiveResult(picker, Activity.RESULT_OK, picked);
        assertEquals(wallet.getString(R.string.fy_the_account_isbinded), ShadowToast.getTextOfLatestToast());
    }
}
