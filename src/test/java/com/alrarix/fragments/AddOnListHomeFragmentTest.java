package com.alrarix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The list of add-on (video) services, as the country's remote config lists them. */
@RunWith(HostRunner.class)
public class AddOnListHomeFragmentTest {

    @Test
    public void theListShowsTheAddOnServicesOfTheUsersCountry() throws Exception {
        Host.backend();
        Host.serveBindings();
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        FragmentActivity main = (FragmentActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        AddOnListHomeFragment list = new AddOnListHomeFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();

        RecyclerView services = list.getView().findViewById(R.id.mvp_recycler_addons_list);
        assertTrue(Host.idleUntil(() -> services.getChildCount() == 2, 10000));
        List<CharSequence> shown = new ArrayList<>();
        for (int i = 0; i < services.getChildCount(); i++) {
            shown.add(services.getChildAt(i).findViewById(R.id.mvp_addon_image).getContentDescription());
        }
        // BR's addonsConfig: Qello and karaoke, each with its image.
        assertEquals(java.util.Arrays.asList("addons_services_image_addon_stingrayqello", "addons_services_image_addon_stingraykaraoke"), shown);
    }
}
