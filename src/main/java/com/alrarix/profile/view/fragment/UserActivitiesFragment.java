/*
 * Shows a user's profile activity in two sections: recently played items in a horizontal row and
 * social activity in a vertical list. onCreate builds a UserActivitiesModel from the fragment
 * arguments and gives it, with this view, to UserActivitiesPresenter. onViewCreated puts a loading
 * placeholder in each section and then asks the presenter for data. The presenter answers through
 * the show and error methods, each of which swaps its section's content for a list or an error
 * view. Taps from both adapters go back to the presenter, which moves to other screens through the
 * go methods.
 */
package com.alrarix.profile.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.fragments.AbstractFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.profile.contract.ActivitiesRecentClickListener;
import com.alrarix.profile.contract.ActivitiesSocialClickListener;
import com.alrarix.profile.contract.UserActivitiesContract;
import com.alrarix.profile.model.AbstractProfileModel;
import com.alrarix.profile.model.ActivitySocial;
import com.alrarix.profile.model.UserActivitiesModel;
import com.alrarix.profile.presenter.UserActivitiesPresenter;
import com.alrarix.profile.view.adapter.ActivityItemsAdapter;
import com.alrarix.profile.view.adapter.RecentItemsAdapter;
import com.facebook.R;
import com.draralor.imk.activities.ResponsiveUIState;

import java.util.List;

public class UserActivitiesFragment extends AbstractFragment implements UserActivitiesContract.View, ActivitiesRecentClickListener, ActivitiesSocialClickListener {

    public static final String IS_OWNER = "isOwner";
    private UserActivitiesContract.Presenter mPresenter;
    private LinearLayout viewRecents;
    private LinearLayout viewActivities;


    @Override
    public boolean needsToRequestAd() {
        return false;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model reads the arguments here, so they must be set before onCreate. The presenter
        // is created before any view exists, which initViews needs when it calls isOwner.
        UserActivitiesModel model = new UserActivitiesModel(context, getArguments());
        mPresenter = new UserActivitiesPresenter(this, model);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.draralor.imk.R.layout.new_user_activities, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // initViews must run first, because it assigns viewRecents and viewActivities, and every
        // show and error callback from this request writes into them.
        mPresenter.getActivities();
    }

    /**
     * Sets both section titles from metadata strings, using text_my_activity when the presenter
     * reports the owner and text_recent_activity otherwise. It then empties each container and
     * puts a loading placeholder in it until the presenter responds.
     */
    private void initViews(View view){
        ((TextView)view.findViewById(com.draralor.imk.R.id.title_recents).findViewById(R.id.title)).setText(ApaManager.getInstance().getMetadata().getString("text_just_listened"));
        ((TextView)view.findViewById(com.draralor.imk.R.id.title_activities).findViewById(R.id.title)).setText(ApaManager.getInstance().getMetadata().getString(mPresenter.isOwner() ? "text_my_activity" : "text_recent_activity"));
        viewRecents = view.findViewById(com.draralor.imk.R.id.viewRecents);
        viewRecents.removeAllViews();
        viewRecents.addView(getLayoutInflater().inflate(com.draralor.imk.R.layout.generic_loading_viewholder, null));
        viewActivities = view.findViewById(com.draralor.imk.R.id.viewActivities);
        viewActivities.removeAllViews();
        viewActivities.addView(getLayoutInflater().inflate(com.draralor.imk.R.layout.generic_loading_viewholder, null));
    }



    /****************************************************************************************************************
     * >>>>>>>>>>>>>>>>>>>>>>> Implements from UserActivitiesContract.View
     ****************************************************************************************************************/

    @Override
    public void showRecents(List<ActivitySocial> trackRecents) {
        // Replaces the placeholder. The list is built only while the fragment is attached, because
        // getLayoutInflater needs an attached fragment.
        viewRecents.removeAllViews();
        if(!isAdded()) return;
        View view = getLayoutInflater().inflate(com.draralor.imk.R.layout.generic_data_viewholder, null);
        RecyclerView recyclerView = view.findViewById(com.draralor.imk.R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the recent items out as one row that scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The fragment is the click listener, so a tap arrives in onActivityRecentClick with the
        // whole list and the tapped position.
        recyclerView.setAdapter(new RecentItemsAdapter(context, trackRecents, this));
        viewRecents.addView(view);
    }

    @Override
    public void showErrorRecent(String title, String subTitle) {
        // Puts an error view holding the given title and subtitle in place of the recents
        // placeholder or list.
        if(!isAdded()) return;
        viewRecents.removeAllViews();
        View view = getLayoutInflater().inflate(com.draralor.imk.R.layout.generic_error_viewholder, null);
        TextView errorTitle = view.findViewById(com.draralor.imk.R.id.titleError);
        TextView errorSubTitle = view.findViewById(com.draralor.imk.R.id.subTitleError);
        errorTitle.setText(title);
        errorSubTitle.setText(subTitle);
        viewRecents.addView(view);
    }

    @Override
    public void showActivities(List<ActivitySocial> trackSocial) {
        if(!isAdded()) return;
        viewActivities.removeAllViews();
        View view = getLayoutInflater().inflate(com.draralor.imk.R.layout.generic_data_viewholder, null);
        RecyclerView recyclerView =  view.findViewById(com.draralor.imk.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The owner flag from the presenter goes to the adapter with the list. Taps come back
        // through onActivitySocialClick and onPlayedTrackClick.
        recyclerView.setAdapter(new ActivityItemsAdapter(context,mPresenter.isOwner(), trackSocial,this));
        viewActivities.addView(view);
    }

    @Override
    public void showErrorActivities() {
        // Unlike showErrorRecent, no texts are set here, so the error view shows whatever its
        // layout defines.
        if(!isAdded()) return;
        viewActivities.removeAllViews();
        View view = getLayoutInflater().inflate(com.draralor.imk.R.layout.generic_error_viewholder, null);
        viewActivities.addView(view);
    }

    @Override
    public void goArtistDetail(String artistId) {
        // Navigation happens only when a UI callback is attached; otherwise the request is dropped
        // without any effect. The same rule holds for the album and profile methods below.
        if (uiCallback != null){
            Bundle bundle = new Bundle();
            bundle.putString("artistId", artistId);
            // The artist id travels under the key artistId, in the bundle attached to the
            // ARTISTA_DETAIL state.
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.ARTISTA_DETAIL.setBundle(bundle));
        }
    }

    @Override
    public void goAlbumDetail(String albumId) {
        if (uiCallback != null){
            Bundle bundle = new Bundle();
            bundle.putString("albumId", albumId);
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.ALBUM_DETAIL.setBundle(bundle));
        }
    }

    @Override
    public void goOtherProfile(String userId) {
        if (uiCallback != null){
            Bundle bundle = new Bundle();
            // The user id goes under AbstractProfileModel.BUNDLE_SOCIAL, not under the idPerfil
            // key that UserFollowingFragment uses for the same USER_OTHER_PROFILE state.
            bundle.putString(AbstractProfileModel.BUNDLE_SOCIAL, userId);
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.USER_OTHER_PROFILE.setBundle(bundle));
        }
    }

    /****************************************************************************************************************
     * >>>>>>>>>>>>>>>>>>>>>>>> Implements from events.
     ****************************************************************************************************************/
    @Override
    public void onActivityRecentClick(List<ActivitySocial> list, int position) {
        // The presenter receives the full list and the position and picks out the tapped item
        // itself.
        mPresenter.clickRecents(list, position);
    }

    @Override
    public void onActivitySocialClick(ActivitySocial activity) {
        mPresenter.clickSocial(activity);
    }

    @Override
    public void onPlayedTrackClick(ActivitySocial track) {
        // A played-track tap goes to a different presenter method than a plain row tap on the same
        // kind of item.
        mPresenter.clickTrackDetail(track);
    }

}
