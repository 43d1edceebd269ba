/*
 * Drives phone registration end to end. It opens the registration screen from the login screen's
 * link, rejects a bad phone number, and receives a six-digit code. It then watches the 60-second
 * countdown on the chronometer and checks both password rules. It confirms that the account is
 * stored and that a second registration of the same number is refused. Time moves only through
 * pass, which idles the main looper, so every timer assertion follows a pass call.
 */
package com.calvaria.dati;

import static com.calvaria.dati.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;

import com.calvaria.dati.activity.LoginWXActivity;
import com.calvaria.dati.activity.RegistActivity;
import com.calvaria.dati.db.DataManager;
import com.calvaria.dati.db.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone registration, reached from the login screen: the code, the countdown, the rules, the stored account. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

    /**
     * Sets the whole text of the view with this id; the found view is cast, so the id must name an
     * EditText.
     */
    private static void type(RegistActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registersANewPhoneAccountOnce() {
        LoginWXActivity login = Robolectric.buildActivity(LoginWXActivity.class).setup().get();
        login.findViewById(R.id.tv_regist).performClick();
        // The screen is built from the intent that the login click started, so it gets the extras
        // the app itself passes.
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class, nextStarted(login)).setup().get();
        Chronometer chronometer = a.findViewById(R.id.chronometer);

        type(a, R.id.et_account, "12345");
        // A five-digit number fails the phone check, and the toast says so.
        chronometer.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_account, "13800138000");
        chronometer.performClick();
        // One second of looper time lets the code fill its field, and the chronometer stays
        // disabled while it counts.
        pass(1000);
        String code = ((EditText) a.findViewById(R.id.et_code)).getText().toString();
        assertTrue(code.matches("\\d{6}"));
        assertFalse(chronometer.isEnabled());
        // Without this, the chronometer would not tick and its text below would never change.
        a.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE); // Robolectric doesn't tell the views
        pass(1000);
        // After one more second the label shows 59 seconds left; 59 seconds more bring back the
        // plain label and enable the button again.
        assertEquals("(59)重新获取", chronometer.getText().toString());
        pass(59000);
        assertEquals("重新获取", chronometer.getText().toString());
        assertTrue(chronometer.isEnabled());

        // Password checks run in order, length first and then equality of the two fields, so five
        // characters trip the first rule.
        type(a, R.id.et_psd, "12345");
        a.findViewById(R.id.bt_regist).performClick();
        assertEquals("请输入大于六位数的密码!", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_psd, "123456");
        type(a, R.id.et_checkPsd, "123457");
        a.findViewById(R.id.bt_regist).performClick();
        assertEquals("两次密码输入不一致，请检验!", ShadowToast.getTextOfLatestToast());

        type(a, R.id.et_checkPsd, "123456");
        a.findViewById(R.id.bt_regist).performClick();
        // The success toast and the finish only happen once the looper has idled.
        pass(1000);
        assertEquals("恭喜您,注册成功...", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A fresh DataManager over Realm finds the number, so the account was persisted and not
        // only kept by the screen.
        assertTrue(new DataManager(new RealmHelper()).checkAccount("13800138000"));

        // The screen is built without the login intent, and the same number still gets a code, but
        // registering it is refused.
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_account)).setText("13800138000");
        again.findViewById(R.id.chronometer).performClick();
        pass(1000);
        ((EditText) again.findViewById(R.id.et_psd)).setText("abcdef");
        ((EditText) again.findViewById(R.id.et_checkPsd)).setText("abcdef");
        again.findViewById(R.id.bt_regist).performClick();
        pass(1000);
        assertEquals("账号已存在！", ShadowToast.getTextOfLatestToast());
        // The refused screen stays open so the user can change the number.
        assertFalse(again.isFinishing());
    }
}
