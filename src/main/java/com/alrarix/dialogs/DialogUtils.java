/*
 * Static helpers that build ready-made dialogs from layouts, taking every visible text from
 * metadata strings by key. The artist dialog adds one tappable row per artist and, on a tap, opens
 * that artist's detail either by changing the state of the responsive activity or by finishing a
 * player-list activity with a result. The two configuration dialogs share a layout and report the
 * button pressed through a DialogInterface. The last-song dialog is built and shown in one step,
 * and setApaText fills a single text view when it exists.
 */
package com.alrarix.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.DialogInterface;
import com.alrarix.managers.ApaManager;
import com.alrarix.utils.AlertDialogUtil;
import com.draralor.imk.R;
import com.draralor.imk.activities.PlayerListActivity;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;

public class DialogUtils {
    // Metodo utilizado para crear lista de Artistas cuando se reproduce una pista.
    // TODO: Move this method to it's own DialogFragment class.
    public static Dialog getArtistDialog(final Activity context, final String[] idArtist, String[] nameArtist) {

        // Returns null when the base layout or its artist container can't be found, so callers
        // must check the result.
        final LayoutInflater inflater = context.getLayoutInflater();

        final View dialogLayout = inflater.inflate(R.layout.alert_artists, null);

        if (dialogLayout == null) {
            return null;
        }

        // Title and cancel label are set by key on the inflated layout before the dialog wraps it.
        setApaText(dialogLayout, R.id.pincode_description1, "tab_artistas");
        setApaText(dialogLayout, R.id.btn_alert_cancel, "title_alert_cancelar_v2");

        final ViewGroup layout = (ViewGroup) dialogLayout.findViewById(R.id.lnt_artists);

        if (layout == null) {
            return null;
        }

        TextViewFunctions.setFontView(context, (ViewGroup) dialogLayout);

        // Created before the rows so that each row's click listener can dismiss it.
        final DialogCustom customDialog = new DialogCustom(context, dialogLayout, true);

        // Names and ids are paired by index; if the arrays differ in length no rows are added, and
        // a pair with a null name or id is skipped. For example, names {"A ", "B"} with ids {"1",
        // "2"} give two rows showing "A" and "B".
        if (nameArtist.length == idArtist.length) {
            for (int i = 0; i < nameArtist.length; i++) {
                final String artistName = nameArtist[i];
                final String artistId = idArtist[i];

                if (artistName != null && artistId != null) {
                    final View container = inflater.inflate(R.layout.alert_artist_items, null);

                    if (container != null) {
                        final TextView txtArtist = container.findViewById(R.id.txt_alert_item_value);

                        if (txtArtist != null) {
                            // Trimmed so that surrounding spaces in the data don't show in the
                            // row.
                            txtArtist.setText(artistName.trim());
                        }

                        // On click listener to 'See artist info'.
                        container.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // Closes the list first, then navigates.
                                customDialog.dismiss();

                                Bundle bundle = new Bundle();
                                // The id is trimmed too and travels under the "artistId" key in
                                // both navigation paths.
                                bundle.putString("artistId", artistId.trim());

                                if (context instanceof ResponsiveUIActivity) {
                                    final ResponsiveUIActivity activity = (ResponsiveUIActivity) context;
                                    if (activity.isPlayerExpanded()) {
                                        activity.collapsePlayer();
                                    }

                                    // The bundle is attached to the artist-detail state, and the
                                    // activity then switches to that state.
                                    ResponsiveUIState state = ResponsiveUIState.ARTISTA_DETAIL.setBundle(bundle);
                                    activity.alteraEstadoEExecuta(state);
                                } else if (context instanceof PlayerListActivity) {
                                    // A player-list activity returns the bundle as its result with
                                    // RESULT_ARTIST_DETAIL and finishes; for any other activity
                                    // type the tap only closes the dialog.
                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);
                                    context.setResult(ResponsiveUIActivity.RESULT_ARTIST_DETAIL, intent);
                                    context.finish();
                                }
                            }
                        });

                        layout.addView(container);
                    }
                }
            }
        }

        // On click listener to close dialog.
        final View cancelButton = customDialog.findViewById(R.id.btn_alert_cancel);

        // The cancel button is looked up through the dialog; if it is missing, no close listener
        // is set.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    customDialog.cancel();
                    customDialog.dismiss();
                }
            });
        }

        return customDialog;
    }

    // TODO: Move this method to it's own DialogFragment class.
    public static DialogCustom getCantDownloadByConfig(final Activity poContext, final DialogInterface poDialogInterface) {

        // Shares its layout with getCantListenByConfig; only the content key differs, and both use
        // the download on/off keys for the button labels.
        final LayoutInflater linf = (LayoutInflater) poContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = linf.inflate(R.layout.alert_config_download, null);
        final TextView textView = dialogView.findViewById(R.id.textView2);
        textView.setText(ApaManager.getInstance().getMetadata().getString("config_erro_download_content"));
        final TextView negativeButton = dialogView.findViewById(R.id.btn_alert_no_turn_off);
        final TextView positiveButton = dialogView.findViewById(R.id.btn_alert_turn_off);

        CharSequence apa_cancel = ApaManager.getInstance().getMetadata().getString("config_erro_download_off");
        CharSequence apa_confirm = ApaManager.getInstance().getMetadata().getString("config_erro_download_on");

        negativeButton.setText(apa_cancel);
        positiveButton.setText(apa_confirm);
        TextViewFunctions.setFontView(poContext, (ViewGroup) dialogView);
        final DialogCustom alert = new DialogCustom(poContext, dialogView, false);
        // Each button cancels the dialog and then, if a listener was given, reports cancel or
        // accept; with a null listener the click only closes the dialog.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.cancel();

                if (poDialogInterface != null) {
                    poDialogInterface.onCancel();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.cancel();

                if (poDialogInterface != null) {
                    poDialogInterface.onAccept();
                }
            }
        });
        return alert;
    }

    // TODO: Move this method to it's own DialogFragment class.
    public static DialogCustom getCantListenByConfig(final Activity poContext, final DialogInterface poDialogInterface) {

        // Content comes from the listen key, while the button labels reuse the download keys.
        final LayoutInflater linf = (LayoutInflater) poContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = linf.inflate(R.layout.alert_config_download, null);
        final TextView textView = dialogView.findViewById(R.id.textView2);
        textView.setText(ApaManager.getInstance().getMetadata().getString("config_erro_listen_content"));
        final TextView negativeButton = dialogView.findViewById(R.id.btn_alert_no_turn_off);
        final TextView positiveButton = dialogView.findViewById(R.id.btn_alert_turn_off);

        CharSequence apa_cancel = ApaManager.getInstance().getMetadata().getString("config_erro_download_off");
        CharSequence apa_confirm = ApaManager.getInstance().getMetadata().getString("config_erro_download_on");

        negativeButton.setText(apa_cancel);
        positiveButton.setText(apa_confirm);
        TextViewFunctions.setFontView(poContext, (ViewGroup) dialogView);
        final DialogCustom alert = new DialogCustom(poContext, dialogView, false);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.cancel();

                if (poDialogInterface != null) {
                    poDialogInterface.onCancel();
                }
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert.cancel();

                if (poDialogInterface != null) {
                    poDialogInterface.onAccept();
                }
            }
        });

        return alert;
    }

    /**
     * Metodo para obtener dialogo para alerta de "Ya no hay mas canciones".
     *
     * @param poContext Contexto de actividad.
     * @return Referencia a Dialog.
     */
    // TODO: Move this method to it's own DialogFragment class.
    public static Dialog getDialogLastSong(final Context poContext) {
        String description = ApaManager.getInstance().getMetadata().getString("imu_last_music");
        String okDescription = ApaManager.getInstance().getMetadata().getString("imu_ok");
        // show() is called here, so the returned dialog is already on screen and callers need not
        // show it again.
        return AlertDialogUtil.getAlertDialogBuilder(false, description, poContext, okDescription, null, null, null).show();
    }

    /**
     * Does nothing when the root is null, the id isn't found, or the view found isn't a TextView.
     */
    private static void setApaText(@Nullable final View rootView, final int textViewId, @NonNull final String apaKey) {
        if (rootView != null) {
            View childViewById = rootView.findViewById(textViewId);
            if (childViewById != null && childViewById instanceof TextView) {
                ((TextView) childViewById).setText(ApaManager.getInstance().getMetadata().getString(apaKey));
            }
        }
    }
}
