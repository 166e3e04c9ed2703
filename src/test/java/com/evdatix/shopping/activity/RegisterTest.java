/*
 * Drives RegisterActivity under Robolectric against the test backend. Each test types into the
 * phone or email tab and taps its buttons, then checks what the server recorded and what the
 * screen showed. The phone tests read the captcha the fragment drew through reflection. Codes the
 * server issued are looked up by the address they went to. The phone and email tests then prove
 * the new account exists with a password login through LoginAction.
 */
package com.evdatix.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdatix.shopping.Backend;
import com.evdatix.shopping.R;
import com.evdatix.shopping.ShoppingTestBase;
import com.evdatix.shopping.fragment.PhoneRegisterFragment;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends ShoppingTestBase {

    /**
     * Casts to EditText, so every id passed must name an edit field; an id not found in the layout
     * fails with a NullPointerException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The new account logs in with its password. */
    private static void assertLogsIn(Activity activity, String account, String password, int loginType) throws Exception {
        // Replies receives what LoginAction posts back, and only the first message is checked,
        // against the what code 500 the test expects for this login.
        Backend.Replies replies = new Backend.Replies();
        LoginAction.getInstance().loginByPassword(activity, account, password, loginType, replies);
        assertEquals(500, replies.next().what);
    }

    @Test
    public void registersByPhoneWithTheServersCodeAfterTheCaptcha() throws Exception {
        BackendServer server = Backend.server();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The first fragment the manager holds is the phone tab; its private captchaText is read
        // so the test can type what the screen drew.
        PhoneRegisterFragment phone = (PhoneRegisterFragment) register.getSupportFragmentManager().getFragments().get(0);
        type(register, R.id.register_phone_edt, "13800050001");
        String captcha = ReflectionHelpers.getField(phone, "captchaText");
        // Appending a digit makes the captcha wrong (a drawn "ab12" would become "ab120"), so the
        // get-code tap must be refused with the error toast.
        type(register, R.id.register_app_code_edt, captcha + "0");
        register.findViewById(R.id.register_get_code_tv).performClick();
        assertEquals(register.getString(R.string.register_app_code_error), ShadowToast.getTextOfLatestToast());
        // The server keys issued codes by the number with +86 in front, though the field took it
        // without; null shows no code was requested.
        assertNull(server.issuedCode("+8613800050001"));

        type(register, R.id.register_app_code_edt, captcha);
        register.findViewById(R.id.register_get_code_tv).performClick();
        // Waits for the server to hold the code rather than reading it right after the tap.
        Backend.await(() -> server.issuedCode("+8613800050001") != null);
        type(register, R.id.register_code_tv, server.issuedCode("+8613800050001"));
        type(register, R.id.register_pwd_edt, "secret1");
        ((CheckBox) register.findViewById(R.id.register_agreement_cb)).setChecked(true);
        register.findViewById(R.id.register_tv).performClick();
        // Registration ends with the activity finishing, so isFinishing is the signal to go on to
        // the login check.
        Backend.await(register::isFinishing);
        // The account logs in by the bare number, without the +86 the codes were stored under;
        // this test passes loginType 1, the email test passes 2.
        assertLogsIn(register, "13800050001", "secret1", 1);
    }

    @Test
    public void leavingWhileTheCodeCountsDownEndsTheCountdown() throws Exception {
        BackendServer server = Backend.server();
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = screen.get();
        PhoneRegisterFragment phone = (PhoneRegisterFragment) register.getSupportFragmentManager().getFragments().get(0);
        type(register, R.id.register_phone_edt, "13800050002");
        // The correct captcha goes in at once, so the first tap already requests a phone code.
        type(register, R.id.register_app_code_edt, ReflectionHelpers.getField(phone, "captchaText"));
        register.findViewById(R.id.register_get_code_tv).performClick();
        Backend.await(() -> server.issuedCode("+8613800050002") != null);
        ((ViewPager) register.findViewById(R.id.register_viewpager)).setCurrentItem(1);
        type(register, R.id.register_email_edt, "leave.cy@example.com");
        register.findViewById(R.id.register_email_get_code_tv).performClick();
        Backend.await(() -> server.issuedCode("leave.cy@example.com") != null);
        // The screen closes while both buttons count down; the two minutes then pass.
        screen.pause().stop().destroy();
        // No assertion follows: the test passes if running the clock 121 s, one second past two
        // minutes, fires every pending tick against the destroyed screen without throwing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
    }

    @Test
    public void registersByEmailWithTheMailedCode() throws Exception {
        BackendServer server = Backend.server();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((ViewPager) register.findViewById(R.id.register_viewpager)).setCurrentItem(1);
        type(register, R.id.register_email_edt, "register.bob@mail-box.info");
        register.findViewById(R.id.register_email_get_code_tv).performClick();
        // Here the wait is on the "success" toast, so the code is read only after the screen
        // reported the send.
        Backend.await(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.register_email_code_edt, server.issuedCode("register.bob@mail-box.info"));
        type(register, R.id.register_email_pwd_edt, "secret1");
        ((CheckBox) register.findViewById(R.id.register_email_agreement_cb)).setChecked(true);
        register.findViewById(R.id.register_email_tv).performClick();
        Backend.await(register::isFinishing);
        // The email address itself is the login account, with loginType 2.
        assertLogsIn(register, "register.bob@mail-box.info", "secret1", 2);
    }

    @Test
    public void theAgreementLinkShowsTheAgreementInTheAppsLanguage() throws Exception {
        Backend.server();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.user_agreement_tv).performClick();
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is used to build the agreement screen by hand.
        Intent started = shadowOf(register).getNextStartedActivity();
        Activity agreement = Robolectric.buildActivity(UserAgreementActivity.class, started).setup().get();
        TextView text = agreement.findViewById(R.id.agreement_tv);
        // The agreement text arrives after setup, so the test waits for any text before checking
        // its opening words.
        Backend.await(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("User agreement:"));
    }
}
