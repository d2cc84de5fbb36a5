/*
 * Shows one event's details in a fragment and lets a signed-in user record whether they are going.
 * onCreateView reads a serialized Event from the arguments, fills the text and image views, and
 * wires the ticket button to open the partner URL. When a partner URL exists and the user is not
 * anonymous, checkStatus asks the server for the saved action and labels the status button.
 * Tapping that button opens a popup list built from statusToShow, and picking a row sends the
 * choice through requestSetEventAction. If that request fails, an error dialog offers a retry that
 * repeats the same request.
 */
package com.draralor.imk.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.imagemanager.AbstractImageManager;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.GetEventActionTask;
import com.alrarix.managers.request.tasks.SetEventActionTask;
import com.alrarix.requestmanager.RequestTask;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.Event;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewEventDetail extends AbstractFragment {
    /**
     * Argument key under which onCreateView expects the Serializable Event.
     */
    private static final String EVENT_KEY = "EVENT_KEY";
    private Event event;
    private ImageView image_background;
    private TextView headline_event;
    private TextView place_description;
    private TextView partner;
    private TextView date_description;
    private TextView event_description;
    private Button button_buy_tickets;
    private Button button_status;
    private ImageView event_image;
    /**
     * Partner URL captured in onCreateView and opened by the buy-tickets click listener.
     */
    private String link_tickets;
    /**
     * Entity id of the event's detail record, set in onCreateView and sent with both the get and
     * set action requests; null when no event was loaded.
     */
    public String eventId;
    private PopupWindow popupWindowStatus;
    /**
     * Three status labels from the event_status array. Index 0, 1 and 2 pair with event_going,
     * event_maybe and event_notgoing in both checkStatus and requestSetEventAction, so the array
     * order must match those codes.
     */
    private String[] statusToShow;

    /**
     * Fetches the user's saved action for this event and switches the status button to the
     * selected look only when a known action comes back.
     */
    private void checkStatus() {
        RequestTask taskStatus = new GetEventActionTask(context, this.eventId,true);
        taskStatus.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<String>) response -> {
            GeneralLog.d("EVENT Response", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String action = "";
                String defaultEventAction = ApaManager.getInstance().getMetadata().getString("defaultEventAction");
                GeneralLog.d("Response", response);
                // Only the first entry of actions is read. If success is absent or not true,
                // action stays empty and falls to the default branch. For example
                // {"success":true,"actions":[{"action":"event_maybe"}]} shows statusToShow[1] in
                // black on the white background with the dropdown_on icon.
                if (jsonObject.has("success") && jsonObject.get("success").equals(true)) {
                    JSONArray allActions = jsonObject.getJSONArray("actions");
                    JSONObject object = allActions.getJSONObject(0);
                    action = object.getString("action");
                }
                switch (action){
                    case "event_going":
                        action = this.statusToShow[0];
                        break;
                    case "event_maybe":
                        action = this.statusToShow[1];
                        break;
                    case "event_notgoing":
                        action = this.statusToShow[2];
                        break;
                    default:
                        // Unknown or missing action: show the default label without the selected styling
                        this.button_status.setText(defaultEventAction);
                        return;
                }
                this.button_status.setText(action);
                this.button_status.setTextColor(Color.BLACK);
                this.button_status.setBackgroundResource(R.drawable.button_filter_background_white);
                this.button_status.setCompoundDrawablesWithIntrinsicBounds(0 , 0 , R.drawable.bt_dropdown_on , 0);
            } catch (JSONException e) {
                GeneralLog.e(e);
            }
        });
        taskStatus.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> {
            // Failures are only logged; the button keeps its default label.
            if (error != null)
                GeneralLog.d("EVENT Error", error.toString());
        });
        RequestMusicManager.getInstance().addRequest(taskStatus);
    }

    /**
     * Sends the action chosen at positionSelected. text must be the clicked popup row and a
     * TextView, because its label is copied onto the status button on success. Positions other
     * than 0 to 2 leave eventSelected empty.
     */
    private void requestSetEventAction(final View text, final int positionSelected){
        String eventSelected = "";
        switch (positionSelected){
            case 0:
                eventSelected = "event_going";
                break;
            case 1:
                eventSelected = "event_maybe";
                break;
            case 2:
                eventSelected = "event_notgoing";
                break;
        }
        RequestTask task = new SetEventActionTask(context, eventSelected, this.eventId, this.event.getHeadline());
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) success -> {
            GeneralLog.d("EVENT Response", success);
            try {
                // A false result, an exception while updating the button, or a request failure all
                // open the retry dialog with the same view and position.
                if (success) {
                    String rowLabel = ((TextView) text).getText().toString();
                    this.button_status.setText(rowLabel);
                    this.button_status.setTextColor(Color.BLACK);
                    this.button_status.setBackgroundResource(R.drawable.button_filter_background_white);
                    this.button_status.setCompoundDrawablesWithIntrinsicBounds(0 , 0 , R.drawable.bt_dropdown_on , 0);
                } else {
                    GeneralLog.d("Error", false);
                    this.showGenericError(text, positionSelected);
                }
            } catch (Exception e) {
                GeneralLog.e(e);
                this.showGenericError(text, positionSelected);
            }
        });
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> {
            GeneralLog.d("EVENT Error", error.toString());
            this.showGenericError(text, positionSelected);
        });
        RequestMusicManager.getInstance().addRequest(task);
    }

    /**
     * Builds a fresh popup each time the status button is tapped; choosing a row dismisses the
     * popup before sending the action. The 200 dp width set here is replaced by the button's width
     * in the click listener.
     */
    private PopupWindow setPopupWindow(final String[] optionToShow) {
        final PopupWindow popWindow = new PopupWindow(context);
        final ListView modeList = new ListView(context);
        ListAdapter modeAdapter = new AdapterPopupWindow(context).setListAdapter(optionToShow, true);
        modeList.setAdapter(modeAdapter);
        modeList.setOnItemClickListener((adapterView, view, i, l) -> {
            popWindow.dismiss();
            this.requestSetEventAction(view, i);
        });

        // Focusable so the list takes focus while it is showing.
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(() -> {
        });
        popWindow.setWidth(Util.getPixelsFromDP(200, context));
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setContentView(modeList);
        return popWindow;
    }

    /**
     * Shows the generic error dialog. Its retry calls requestSetEventAction again with the same
     * arguments, so each failed retry opens another dialog. Nothing is shown when
     * dialogGenericError returns null.
     */
    private void showGenericError(final View view, final int positionSelected){
        Dialog genericError = DialogCustom.dialogGenericError(getActivity(), null, () -> {
            GeneralLog.d("Retry event action");
            this.requestSetEventAction(view, positionSelected);
        });
        if (genericError != null) {
            genericError.show();
        }
    }

    /**
     * Returns the id of the event's detail record, or null before onCreateView has set event.
     */
    public String getEventId() {
        if (event != null) {
            return event.getEventDetail().getEntityID();
        }
        return null;
    }

    /**
     * onCreateView compares this with 2, the value of Configuration.ORIENTATION_LANDSCAPE.
     */
    public int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }


    public boolean isTablet() {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here so statusToShow is ready before onCreateView wires the popup and before
        // checkStatus maps server actions to labels.
        this.statusToShow = this.getResources().getStringArray(R.array.event_status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_detail, container, false);
        // Requires arguments holding an Event under EVENT_KEY; a missing event makes the following
        // calls throw a NullPointerException.
        this.event = (Event) getArguments().getSerializable(ViewEventDetail.EVENT_KEY);
        this.eventId = this.getEventId();
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_EVENTOS", "ANALYTICS_ACTION_CLICK", this.event.getHeadline());
        image_background = (ImageView) rootView.findViewById(R.id.image_background);
        headline_event = (TextView) rootView.findViewById(R.id.headline_event);
        place_description = (TextView) rootView.findViewById(R.id.place_event);
        date_description = (TextView) rootView.findViewById(R.id.date_event);
        partner = (TextView) rootView.findViewById(R.id.partner_event);
        event_image = (ImageView) rootView.findViewById(R.id.event_photo);
        event_description = (TextView) rootView.findViewById(R.id.event_description);
        button_buy_tickets = (Button) rootView.findViewById(R.id.button_buy_tickets);
        button_status = (Button) rootView.findViewById(R.id.button_status);
        // Default label shown until checkStatus returns, and kept when it finds no known action.
        button_status.setText(ApaManager.getInstance().getMetadata().getString("defaultEventAction"));
        image_background.setVisibility(View.GONE);

        TextViewFunctions.setFontView(getActivity(), (ViewGroup) rootView);
        headline_event.setText(event.getHeadline());
        String urlImage = event.getImgURL();
        if (isTablet()) {
            if (getOrientation() == 2) {
                this.mImageManager.setImage(urlImage, null, AbstractImageManager.IMAGE_OPTIONS.BLUR_IMAGE, image_background);
            } else {
                this.mImageManager.setImage(urlImage, null, AbstractImageManager.IMAGE_OPTIONS.BLUR_IMAGE, image_background);
            }
        } else {
            this.mImageManager.setImage(urlImage, null, AbstractImageManager.IMAGE_OPTIONS.BLUR_IMAGE, image_background);
        }
        partner.setText(event.getPartner());
        date_description.setText(event.getDate());
        place_description.setText(event.getPlace());
        // The same URL is loaded into event_image, with the events placeholder drawable passed in.
        mImageManager.setImage(urlImage, mImageManager.resourceIdToDrawable(R.drawable.ic_place_holder_eventos), event_image);
        event_description.setText(event.getEventDetail().getDescription());
        event_description.setMovementMethod(new ScrollingMovementMethod());
        this.link_tickets = event.getEventDetail().getPartnerURL();

        event_image.setVisibility(View.VISIBLE);
        headline_event.setVisibility(View.VISIBLE);
        place_description.setVisibility(View.VISIBLE);
        date_description.setVisibility(View.VISIBLE);
        partner.setVisibility(View.VISIBLE);
        event_description.setVisibility(View.VISIBLE);

        // The status button is shown and queried only when a partner URL exists. With an empty URL
        // the ticket button is hidden, and the status button keeps its layout visibility and
        // default label.
        if (event.getEventDetail().getPartnerURL().isEmpty()) {
            button_buy_tickets.setVisibility(View.GONE);
        } else {
            String ticketsEventScreen = ApaManager.getInstance().getMetadata().getString("ticketsEventScreen");
            button_buy_tickets.setText(ticketsEventScreen);
            button_buy_tickets.setVisibility(View.VISIBLE);
            button_buy_tickets.setOnClickListener(view -> {
                AnalyticsManager.getInstance(activity).sendEvent("ANALYTICS_KEY_EVENTOS", "Comprar", this.event.getHeadline());
                Uri ticketUri = Uri.parse(link_tickets);
                startActivity(new Intent(Intent.ACTION_VIEW, ticketUri));
            });
            // Anonymous users get INVISIBLE, which keeps the button's space in the layout, and no
            // status request is sent.
            if (LoginRegisterReq.isAnonymous(context)) {
                button_status.setVisibility(View.INVISIBLE);
            } else {
                button_status.setVisibility(View.VISIBLE);
                this.checkStatus();
                this.button_status.setOnClickListener(v -> {
                    // A new popup is created on every tap, sized to the tapped button and dropped
                    // down beneath it.
                    popupWindowStatus = this.setPopupWindow(statusToShow);
                    popupWindowStatus.setAnimationStyle(android.R.style.Animation_Dialog);
                    popupWindowStatus.setWidth(v.getWidth());
                    popupWindowStatus.showAsDropDown(v, 0, 0);
                });
            }
        }
        ((ResponsiveUIActivity) getActivity()).setNavigationModeBack();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on each resume.
        setTitle(ApaManager.getInstance().getMetadata().getString("title_events"));
    }
}
