/*
 * Covers LoginActivity and TestFastLoginActivity. An account is registered through LoginAction
 * with the code the BackendServer issued, and the screen's form or its platform grid then logs in.
 * Success is judged by the token SharedPrefsUtil saved and by assertServerKnows, which calls
 * getUserInfo with that token and expects reply code 213. A failed login must leave the screen
 * open and save nothing.
 */
package com.evdatix.shopping.activity;

import android.app.Activity;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.GridView;

import com.evdatix.shopping.Backend;
import com.evdatix.shopping.R;
import com.evdatix.shopping.ShoppingTestBase;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.server.BackendServer;
import com.evdatix.shopping.util.SharedPrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ShoppingTestBase {

    /**
     * Returns null when no user object is saved; otherwise the "token" entry, cast to String.
     */
    private static String savedToken(Activity activity) {
        Map<?, ?> user = (Map<?, ?>) SharedPrefsUtil.readUserObject(activity);
        return user == null ? null : (String) user.get("token");
    }

    /** The server knows the token: it answers the member's info with it. */
    private static void assertServerKnows(Activity activity, String token) throws Exception {
        Backend.Replies replies = new Backend.Replies();
        // next() returns the first reply to this call, and its what is compared.
        LoginAction.getInstance().getUserInfo(activity, token, replies);
        assertEquals(213, replies.next().what);
    }

    @Test
    public void logsInByEmailAndRefusesAWrongPassword() throws Exception {
        BackendServer server = Backend.server();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.Replies replies = new Backend.Replies();
        // Sends a code to the address, with 217 as the expected reply; registering then uses the
        // issued code, an empty dialling code and type 2.
        LoginAction.getInstance().verifyCode(login, "login.ann@example.com", "en", replies);
        assertEquals(217, replies.next().what);
        LoginAction.getInstance().registerByEmailOrPhone(login, "", "login.ann@example.com",
                server.issuedCode("login.ann@example.com"), "secret1", 2, replies);
        assertEquals(507, replies.next().what);

        ((EditText) login.findViewById(R.id.login_username_edt)).setText("login.ann@example.com");
        EditText password = login.findViewById(R.id.login_user_pwd_edt);
        password.setText("secret2");
        login.findViewById(R.id.login_btn).performClick();
        // The wrong-password toast is the sign the server refused; the screen must stay open and
        // no token may be saved.
        Backend.await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(savedToken(login));

        password.setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // Finishing is the sign of a successful login.
        Backend.await(login::isFinishing);
        assertServerKnows(login, savedToken(login));
    }

    @Test
    public void theEyeShowsThePasswordEachTime() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.login_user_pwd_edt);
        // Two rounds, so the eye must toggle both ways every time and not only the first.
        for (int i = 0; i < 2; i++) {
            login.findViewById(R.id.login_user_show_pwd_img).performClick();
            // Compared by identity with the shared PasswordTransformationMethod instance: any
            // other method, including none, counts as shown.
            assertNotSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
            login.findViewById(R.id.login_user_show_pwd_img).performClick();
            assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
        }
    }

    @Test
    public void aPlatformFromMoreLogsInThroughTheServer() throws Exception {
        Backend.server();
        // A language change restarts the main screen: the old one goes away first.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        login.findViewById(R.id.login_more_img).performClick();
        // The more button opens a PopupWindow, and its grid of platforms is found through the
        // latest popup.
        GridView grid = shadowOf(login.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwindow_gv);
        // Item 2 is passed as both position and id, with a null row view.
        grid.performItemClick(null, 2, 2);
        // Both a saved token and a finishing screen are required, since either may come first.
        Backend.await(() -> savedToken(login) != null && login.isFinishing());
        assertServerKnows(login, savedToken(login));
    }

    @Test
    public void theQqTestPageLogsInOnceAndThenReusesTheSession() {
        Activity test = Robolectric.buildActivity(TestFastLoginActivity.class).setup().get();
        // The first tap logs in, idle runs its reply, and the second tap finds the session.
        test.findViewById(R.id.test_fast_login).performClick();
        shadowOf(getMainLooper()).idle();
        test.findViewById(R.id.test_fast_login).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TestFastLoginActivity");
        // The first log line shows no openId yet; the last shows the one the login produced.
        assertEquals("============ openId: null", logs.get(0).msg);
        assertEquals("============ openId: YOUR_QQ_APP_ID_openid", logs.get(logs.size() - 1).msg);
    }
}
