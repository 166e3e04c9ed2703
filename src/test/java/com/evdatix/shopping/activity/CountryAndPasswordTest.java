/*
 * Exercises the country picker and the password reset. ModifyPwdActivity opens
 * SelectCountryActivity for a result, the letter bar of AlphabetListView maps a touch to a letter,
 * and a row tap returns result code 201, which the test hands back with receiveResult. The reset
 * test registers a phone account through LoginAction, fills the form with the code the
 * BackendServer issued, then logs in with the new password. A further test checks that
 * PinnedHeaderListAdapter rebuilds the letter bar when its sections change. LoginAction replies
 * are read in order with Backend.Replies.next().
 */
package com.evdatix.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.shopping.Backend;
import com.evdatix.shopping.R;
import com.evdatix.shopping.ShoppingTestBase;
import com.evdatix.shopping.adapter.PinnedHeaderListAdapter;
import com.evdatix.shopping.library.listview.AlphabetListView;
import com.evdatix.shopping.model.CountryModel;
import com.evdatix.shopping.network.LoginAction;
import com.evdatix.shopping.server.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class CountryAndPasswordTest extends ShoppingTestBase {

    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aTappedCountryGoesBackToTheScreenThatAsked() throws Exception {
        // Called only for its effect before the screens start; the returned server is not used
        // here.
        Backend.server();
        Activity reset = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        reset.findViewById(R.id.forget_pwd_select_country_tv).performClick();
        // This Intent is also the request that receiveResult matches later.
        Intent request = shadowOf(reset).getNextStartedActivity();
        Activity select = Robolectric.buildActivity(SelectCountryActivity.class, request).setup().visible().get();
        ListView list = select.findViewById(R.id.pinnedheader_listview);
        // The adapter is set once the country list arrives, so the search waits for it.
        Backend.await(() -> list.getAdapter() != null);
        int japan = 0;
        // A linear search by English name; without a Japan row, getItem would run past the end and
        // throw.
        while (!"Japan".equals(((CountryModel) list.getAdapter().getItem(japan)).getName_en())) {
            japan++;
        }

        // A finger down in the upper part of a letter's slot, then dragged there: the same letter.
        AlphabetListView letters = select.findViewById(R.id.brand_alphabetlistview);
        // Child 1 is the letter bar and child 2 the popup that shows the touched letter; the casts
        // depend on that order.
        ViewGroup bar = (ViewGroup) letters.getChildAt(1);
        TextView popup = (TextView) letters.getChildAt(2);
        // Each letter's slot is height / childCount tall, so 2.25 slots down is a quarter of the
        // way into slot 2; for a 540-pixel bar of 27 letters, y is 45, inside the slot from 40 to
        // 60.
        float y = bar.getHeight() * 2.25f / bar.getChildCount();
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        String pressed = popup.getText().toString();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
        // DOWN and MOVE at the same y must resolve to the same letter.
        assertEquals(pressed, popup.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, y, 0));

        // setSelection puts Japan at the top, so after the looper idles it is child 0 of the
        // ListView.
        list.setSelection(japan);
        shadowOf(getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.brand_name).performClick();

        // receiveResult delivers the picker's code and data as onActivityResult would, and the
        // reset screen then shows the name with its dialling code.
        assertEquals(201, shadowOf(select).getResultCode());
        shadowOf(reset).receiveResult(request, 201, shadowOf(select).getResultIntent());
        assertEquals("Japan (+81)", ((TextView) reset.findViewById(R.id.forget_pwd_select_country_tv)).getText().toString());
    }

    /**
     * One CountryModel per letter; LinkedHashMap keeps the letters in the order given.
     */
    private static LinkedHashMap<String, List<CountryModel>> sections(String... names) {
        LinkedHashMap<String, List<CountryModel>> map = new LinkedHashMap<>();
        for (String name : names) {
            map.put(name, List.of(new CountryModel()));
        }
        return map;
    }

    @Test
    public void theLetterBarGoesWithItsLetters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlphabetListView letters = new AlphabetListView(activity);
        // No letters yet: nothing to highlight.
        letters.setTextColorByPosition(activity, 0);
        ListView list = new ListView(activity);
        // The adapter is made only for its effect on the list and the bar; with five sections,
        // position 4 is the last letter.
        new PinnedHeaderListAdapter<>(activity, sections("A", "B", "C", "D", "E"), list, letters);
        letters.setTextColorByPosition(activity, 4);
        // Fewer letters: the highlight starts afresh on their bar.
        new PinnedHeaderListAdapter<>(activity, sections("A", "B"), list, letters);
        // Position 1 is the last of only two letters, so the highlight must work on the rebuilt,
        // shorter bar.
        letters.setTextColorByPosition(activity, 1);
        // No letters: only the list stays, with no bar.
        new PinnedHeaderListAdapter<>(activity, sections(), list, letters);
        assertEquals(1, letters.getChildCount());
    }

    @Test
    public void resetsThePasswordWithTheServersCode() throws Exception {
        BackendServer server = Backend.server();
        Activity reset = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        Backend.Replies replies = new Backend.Replies();
        // Asks for a code for +86 13800050002; 216 is the reply code the test expects before
        // registering.
        LoginAction.getInstance().submitCode(reset, "+86", "13800050002", "en", replies);
        assertEquals(216, replies.next().what);
        LoginAction.getInstance().registerByEmailOrPhone(reset, "+86", "13800050002",
                server.issuedCode("+8613800050002"), "secret1", 1, replies);
        assertEquals(507, replies.next().what);

        type(reset, R.id.forget_pwd_phone_edt, "13800050002");
        // appCode is read from the screen's own field, so the form's check code is whatever the
        // screen made.
        type(reset, R.id.forget_pwd_app_code_edt, ReflectionHelpers.getField(reset, "appCode"));
        reset.findViewById(R.id.forget_pwd_get_code_tv).performClick();
        Backend.await(() -> server.issuedCode("+8613800050002") != null);
        type(reset, R.id.forget_pwd_phone_code_edt, server.issuedCode("+8613800050002"));
        type(reset, R.id.forget_pwd_new_pwd_edt, "secret2");
        type(reset, R.id.forget_pwd_confirm_pwd_edt, "secret2");
        reset.findViewById(R.id.forget_pwd_comfirm_tv).performClick();
        // The screen finishing marks a successful reset; the login with "secret2" and reply code
        // 500 shows the new password took effect.
        Backend.await(reset::isFinishing);

        LoginAction.getInstance().loginByPassword(reset, "13800050002", "secret2", 1, replies);
        assertEquals(500, replies.next().what);
    }
}
