package com.alrarix.profile_menu.view;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.utils.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The about menu of the account screens. */
@RunWith(HostRunner.class)
public class AboutMenuFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Host.serveBindings();
    }

    @Test
    public void theVersionRowShowsTheAppsVersion() throws Exception {
        TestAccounts.signInFresh();
        ProfileMenuActivity menu = (ProfileMenuActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ProfileMenuActivity.class));
        menu.showNewScreen(new AboutMenuFragment());
        Host.click(menu, R.id.row_version);
        TextView version = (TextView) Host.await(menu, R.id.txtVwVersion, 5000);
        String name = Util.getVersionApp(menu);
        assertTrue(!name.isEmpty() && version.getText().toString().endsWith("<" + name + ">"));
    }
}
