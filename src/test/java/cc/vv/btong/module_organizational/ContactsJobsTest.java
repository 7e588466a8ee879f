package cc.vv.btong.module_organizational;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cc.vv.btong.BackendRule;
import cc.vv.btong.module.bt_main.ui.BTongActivity;
import cc.vv.btong.module_login.ui.activity.LoginActivity;
import cc.vv.btong.module_organizational.ui.activity.FirmContactsActivity;
import cc.vv.btong.module_organizational.ui.fragment.OrgFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Contacts jobs O-1..O-11 from the contacts tab against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void browseMyCompanyFromTheContactsTab() {
        BTongActivity main = loginAs("13800000001");
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(3).performClick();
        BackendRule.waitUntil(() -> text(main, R.id.tv_of_firmName).length() > 0);
        assertEquals("博通科技有限公司", text(main, R.id.tv_of_firmName));

        main.findViewById(R.id.rl_of_companyLayout).performClick();
        FirmContactsActivity firm = Robolectric.buildActivity(FirmContactsActivity.class, BackendRule.nextStarted(main)).setup().get();
        BackendRule.waitUntil(() -> ((RecyclerView) firm.findViewById(R.id.rv_fca_contacts)).getAdapter().getItemCount() > 0);
    }

    static BTongActivity loginAs(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(cc.vv.btong.R.id.et_al_phone)).setText(phone);
        ((EditText) login.findViewById(cc.vv.btong.R.id.et_al_password)).setText("123456");
        login.findViewById(cc.vv.btong.R.id.tv_al_login).performClick();
        Intent main = BackendRule.nextStarted(login);
        return Robolectric.buildActivity(BTongActivity.class, main).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
