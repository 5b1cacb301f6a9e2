/*
 * Robolectric tests drive the parent-centre account dialogs against a local StandInServer: login,
 * register, forgotten password, the device-limit sign-off and merging device payments into an
 * account. Before each test the server starts at the app's server URL, ANDROID_ID is set to
 * "device-c" and MainActivity is launched. Dialogs are opened with ParentCenterBridge.toLogin and
 * filled by view id. Server replies arrive asynchronously, so after a click the tests wait with
 * Await.until on server maps, dialog visibility or the latest toast. The server is stopped after
 * every test.
 */
package com.jalnoren.plugin.parentcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnoren.Await;
import com.jalnoren.app.App;
import com.jalnoren.app.MainActivity;
import com.jalnoren.bridge.ParentCenterBridge;
import com.jalnoren.bridge.ServiceLocator;
import com.jalnoren.plugin.parentcenter.common.LoginInfoHelper;
import com.jalnoren.stub.PayStandIn;
import com.jalnoren.stub.StandInServer;
import com.jalnoren.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParentCenterAccountTest {

    /**
     * Started fresh for each test. Tests seed its accounts and payments maps and read its codes
     * map to type in the verification code it recorded for a phone.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(App.get().serverUrl);
        // "device-c" is the ident the device-limit test expects to be added to the account, and
        // the key the merge tests use in the server's payments map.
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "device-c");
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles the main looper first so that a dialog posted by the previous click is created and
     * shown. Tests call it after every step that opens a new dialog.
     */
    private static Dialog shown() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The id must name an EditText inside this dialog; any other view fails the cast, and a
     * missing id makes findViewById return null.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Returns as soon as the dialog closes or any toast exists, whichever comes first. It does not
     * say which happened, so callers assert isLogin or the toast text themselves.
     */
    private static void login(String phone, String password) throws InterruptedException {
        ParentCenterBridge.toLogin("家长中心");
        Dialog login = shown();
        assertEquals("家长中心", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_confirm);
        Await.until(() -> !login.isShowing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void registerWithTheSentCodeThenLoginSavesTheUserAndTheTimersSettings() throws Exception {
        // The register dialog is reached from the login dialog's tv_register link, so the login
        // dialog has to be shown first.
        ParentCenterBridge.toLogin("家长中心");
        click(shown(), R.id.tv_register);
        Dialog register = shown();
        // The phone is checked before a code is asked for.
        type(register, R.id.et_phone, "12345");
        // "12345" is too short for a phone number, so the request is refused with a toast and the
        // server records no code.
        click(register, R.id.tv_sendVerify);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_phone, "13800000001");
        click(register, R.id.tv_sendVerify);
        // The code is generated by the server, so the test waits until one is stored for this
        // phone and then types it back in.
        Await.until(() -> server.codes.containsKey("13800000001"));
        type(register, R.id.et_password, "secret");
        type(register, R.id.et_verify, server.codes.get("13800000001"));
        click(register, R.id.tv_confirm);
        // A successful registration closes the register dialog and opens a success dialog.
        // Confirming that dialog does not sign the user in, which the next assertion checks.
        Await.until(() -> !register.isShowing());
        Dialog success = shown();
        click(success, R.id.tv_confirm);
        assertFalse(ParentCenterBridge.isLogin());

        // After the success dialog, the latest dialog is a login form that the user fills in by
        // hand.
        Dialog login = shown();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_password, "secret");
        click(login, R.id.tv_confirm);
        Await.until(ParentCenterBridge::isLogin);
        assertEquals("13800000001", ParentCenterBridge.getUserInfo().phone);
        // Nothing in this test writes these keys, so the values 20, 30 and 1 can only have been
        // stored by the login.
        assertEquals("20", SpUtils.getString("PC_Daily_UseTime", ""));
        assertEquals("30", SpUtils.getString("PC_PR_Weekend_RestTime", ""));
        assertEquals("1", SpUtils.getString("PC_SittingTip", ""));

        // Logging out signs the device off and clears the saved user and switches.
        LoginInfoHelper.INSTANCE.loginOut();
        assertFalse(ParentCenterBridge.isLogin());
        // After logout, PC_User holds an empty string and PC_TimeSetting holds "0". The null
        // defaults passed to getString make a missing key fail these checks.
        assertEquals("", SpUtils.getString("PC_User", null));
        assertEquals("0", SpUtils.getString("PC_TimeSetting", null));
        // Signing the device off on the server happens after loginOut returns, so the test waits
        // for the account's device list to empty.
        Await.until(() -> server.accounts.get("13800000001").devices.isEmpty());
    }

    @Test
    public void aThirdDeviceSignsAnotherOutWithTheSentCode() throws Exception {
        // The account already has two devices, so a login from "device-c" opens the device-limit
        // dialog instead of signing in. Its first row shows "Pad A".
        StandInServer.Account account = new StandInServer.Account("13800000002", "secret");
        account.addDevice("device-a", "Pad A");
        account.addDevice("device-b", "Phone B");
        server.accounts.put("13800000002", account);

        login("13800000002", "secret");
        Dialog limit = shown();
        assertEquals("Pad A", ((TextView) limit.findViewById(R.id.tv_device1)).getText().toString());
        // Signing out the first listed device opens a dialog that asks for a code sent to the
        // account's phone.
        click(limit, R.id.tv_device1down1);
        Dialog offDevice = shown();
        click(offDevice, R.id.tv_sendVerify);
        Await.until(() -> server.codes.containsKey("13800000002"));
        type(offDevice, R.id.et_verify, server.codes.get("13800000002"));
        click(offDevice, R.id.tv_confirm);
        Await.until(ParentCenterBridge::isLogin);
        List<String> idents = account.devices.stream().map(device -> device.get("ident")).toList();
        // "device-a" is removed and the signing-in "device-c" is appended after "device-b", which
        // gives this order.
        assertEquals(List.of("device-b", "device-c"), idents);
        assertEquals(2, ParentCenterBridge.getDeviceList().size());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyPhoneIsRefused() throws Exception {
        server.accounts.put("13800000003", new StandInServer.Account("13800000003", "secret"));
        login("13800000003", "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ParentCenterBridge.isLogin());

        // Counts the "/User/" requests made so far. The empty-phone login below must be refused on
        // the device, so the count must not change.
        long asked = server.requests.stream().filter(request -> request.contains("/User/")).count();
        // The wrong-password toast is still the latest one, so login returns at once. The refusal
        // of an empty phone must therefore already have replaced that toast by the time login
        // returns.
        login("", "secret");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(asked, server.requests.stream().filter(request -> request.contains("/User/")).count());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSentCodeAndSignsIn() throws Exception {
        StandInServer.Account account = new StandInServer.Account("13800000005", "old");
        server.accounts.put("13800000005", account);
        ParentCenterBridge.toLogin("家长中心");
        click(shown(), R.id.tv_forgot);
        Dialog forgot = shown();
        type(forgot, R.id.et_phone, "13800000005");
        click(forgot, R.id.tv_sendVerify);
        Await.until(() -> server.codes.containsKey("13800000005"));
        type(forgot, R.id.et_verify, server.codes.get("13800000005"));
        type(forgot, R.id.et_password, "new");
        click(forgot, R.id.tv_confirm);
        Await.until(ParentCenterBridge::isLogin);
        assertEquals("new", account.password);
    }

    @Test
    public void ordersPaidOnTheDeviceAreMergedIntoTheAccount() throws Exception {
        server.accounts.put("13800000004", new StandInServer.Account("13800000004", "secret"));
        // The server holds one paid order under this device's id, so logging in shows the merge
        // dialog instead of completing at once.
        server.payments.put("device-c", List.of(Map.of("order_id", "A1")));

        login("13800000004", "secret");
        Dialog merge = shown();
        // The merge tip is the mergepayment2 string with the account's phone filled in.
        assertEquals(App.get().getString(R.string.mergepayment2, "13800000004"),
                ((TextView) merge.findViewById(R.id.tv_tipInfo)).getText().toString());
        click(merge, R.id.tv_confirm);
        Await.until(ParentCenterBridge::isLogin);
        assertEquals("1", ParentCenterBridge.getUserInfo().is_pay);
        assertTrue(((PayStandIn) ServiceLocator.getService("Pay")).calls.contains("saveKeys"));
        assertNull(server.payments.get("device-c"));
    }

    @Test
    public void aNetworkFailureReachesTheMergeDialogAsTheNetworkError() throws Exception {
        server.accounts.put("13800000006", new StandInServer.Account("13800000006", "secret"));
        server.payments.put("device-c", List.of(Map.of("order_id", "A2")));
        login("13800000006", "secret");
        Dialog merge = shown();
        // The server is stopped only after the merge dialog is showing, so only the merge request
        // fails. Its failure must surface as the bb_network_error toast.
        server.stop();
        click(merge, R.id.tv_confirm);
        Await.until(() -> App.get().getString(R.string.bb_network_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
