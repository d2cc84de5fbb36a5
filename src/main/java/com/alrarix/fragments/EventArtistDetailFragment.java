/*
 * Turns the artist detail screen into an event screen, and it requires an EventDetail under
 * "EVENT_KEY". It inflates through the parent's onCreateView and binds the cover, headline, place,
 * date, partner, buy-tickets and status controls. The presenter built in onCreate fills those
 * views once onViewCreated starts it, and it receives buy, share and status choices back. Buying
 * opens the ticket link in another app and falls back to an error dialog. The view also offers the
 * presenter a roaming check and a payment warning dialog.
 */
package com.alrarix.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.dialogs.RoamingDialog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.EventArtistDetailMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.mvp.models.EventArtistDetailModel;
import com.alrarix.presenter.EventArtistDetailPresenter;
import com.alrarix.utils.AlertZeroConfig;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.EventDetail;
import com.draralor.imk.utils.Util;
import com.draralor.imk.view.AdapterPopupWindow;

import java.io.Serializable;
import java.util.Objects;

public class EventArtistDetailFragment extends ArtistDetailFragment implements EventArtistDetailMVP.View {

    private EventArtistDetailMVP.Presenter presenter;
    private ImageView imgEventCover;
    private TextView txtHeadLine, txtPlace, txtDate, txtPartner;
    private Button btnBuyTickets, btnStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventDetail event = null;
        if (getArguments() != null) {
            Serializable eventKey = getArguments().getSerializable("EVENT_KEY");
            // instanceof is false for null, so a missing key and a wrong type both reach the
            // exception below.
            if (eventKey instanceof EventDetail) {
                event = (EventDetail) eventKey;
            }
        }

        if (event == null) {
            throw new IllegalArgumentException("Event not found in arguments");
        }

        EventArtistDetailModel model = new EventArtistDetailModel(getContext(), event);
        presenter = new EventArtistDetailPresenter(this, model);
    }

    @Override
    public int getLayout() {
        // Event-specific layout, which holds the event views bound in onViewCreated.
        return R.layout.artist_event_detail;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Throws a NullPointerException with this message if the parent returned no view, so the
        // later findViewById calls never run on null.
        return rootView = Objects.requireNonNull(rootView, "rootView should not be null");
    }

    @Override
    public void onDestroy() {
        // Reports whether the activity is being recreated for a configuration change; a fragment
        // with no activity counts as false. This runs before super.onDestroy.
        presenter.onDestroy((getActivity() != null) && getActivity().isChangingConfigurations());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) uiCallback.showToolbarIcons();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound after the parent's setup; btnShare comes from the parent class and is rewired
        // below to this presenter.
        imgEventCover = rootView.findViewById(R.id.event_cover);
        txtHeadLine = rootView.findViewById(R.id.headline_event);
        txtPlace = rootView.findViewById(R.id.place_event);
        txtDate = rootView.findViewById(R.id.date_event);
        txtPartner = rootView.findViewById(R.id.partner_event);
        btnBuyTickets = rootView.findViewById(R.id.button_buy_tickets);
        btnBuyTickets.setOnClickListener(v -> presenter.onBuyTicketsClick());
        btnStatus = rootView.findViewById(R.id.button_status);
        btnStatus.setOnClickListener(this::showPopupWindow);
        btnShare.setOnClickListener(v -> presenter.onShareClick());

        // Called last, so every view field above is set before the presenter calls the setters.
        presenter.onViewCreated();
    }

    @Override
    public void openBuyIntentOrShowError(String link, String name) {
        // Any exception, such as a null link rejected by Uri.parse or no app able to open the URI,
        // shows the generic error instead. The analytics event is sent first, even when opening
        // then fails.
        try {
            AnalyticsManager.getInstance(activity).sendEvent("ANALYTICS_KEY_EVENTOS", "Comprar", name);
            Uri uri = Uri.parse(link);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            showGenericErrorWithoutCallbacks();
        }
    }

    @Override
    public void setBuyTicketsButtonText(String text) {
        btnBuyTickets.setText(text);
    }

    @Override
    public void setBuyTicketsButtonVisible(boolean visible) {
        btnBuyTickets.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setDate(String date) {
        txtDate.setText(date);
    }

    @Override
    public void setEventCover(String cover) {
        String url = ImageManager.getImageUrl(cover);
        ImageManager.getInstance().setImage(url,
                ImageManager.getInstance().resourceIdToDrawable(R.drawable.capa_artista_offline), imgEventCover);
    }

    @Override
    public void setHeadLine(String headline) {
        txtHeadLine.setText(headline);
    }

    @Override
    public void setPartner(String partner) {
        txtPartner.setText(partner);
    }

    @Override
    public void setPlace(String place) {
        txtPlace.setText(place);
    }

    @Override
    public void setStatusButtonText(String text) {
        btnStatus.setText(text);
        // Besides setting the text, restyles the button to black text on a white background with a
        // dropdown arrow on the right.
        btnStatus.setTextColor(Color.BLACK);
        btnStatus.setBackgroundResource(R.drawable.button_filter_background_white);
        btnStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.bt_dropdown_on, 0);
    }

    @Override
    public void setStatusButtonVisible(boolean visible) {
        btnStatus.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean shouldShowRoamingAlert(String eventName) {
        // requireContext throws if the fragment is no longer attached.
        return AlertZeroConfig.Companion.shouldShowRoamingAlert(eventName, requireContext());
    }

    /**
     * Does nothing here; the event image goes through setEventCover into imgEventCover.
     */
    @Override
    public void setCover(String cover) {}

    @Override
    public void showPossiblePaymentAlert(@NonNull GenericCallback<Boolean> acceptedCallback) {
        RoamingDialog roaming = RoamingDialog.Companion.newInstance("selectedEventKey", acceptedCallback);
        // Shown with the parent fragment manager, tagged with the dialog's simple class name.
        roaming.show(getParentFragmentManager(), RoamingDialog.class.getSimpleName());
    }

    private void showGenericErrorWithoutCallbacks() {
        // No callbacks are given, and the dialog is shown only if one was created.
        Dialog dialog = DialogCustom.dialogGenericAcceptError(getActivity(), null);
        if (dialog != null) dialog.show();
    }

    private void showPopupWindow(View anchorView) {
        final PopupWindow popupWindow = new PopupWindow(context);
        final ListView listView = new ListView(context);
        // Items come from the event_status string array, and the presenter receives the tapped
        // index i, so it depends on the array order.
        final String[] values = getResources().getStringArray(R.array.event_status);
        ArrayAdapter<String> adapterPopupWindow = new AdapterPopupWindow(context).setListAdapter(values, true);
        listView.setAdapter(adapterPopupWindow);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Closes the popup before passing the choice on.
            popupWindow.dismiss();
            presenter.onStatusActionSelected(i);
        });
        popupWindow.setFocusable(true);
        popupWindow.setWidth(Util.getPixelsFromDP(200, context));
        // the menu will wrap its height
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // then you can use the anchor view width
        popupWindow.setWidth(anchorView.getWidth());
        // display the popup menu
        popupWindow.showAsDropDown(anchorView, 0, 0);

    }
}
