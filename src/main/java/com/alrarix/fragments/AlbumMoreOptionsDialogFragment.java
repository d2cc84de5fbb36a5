/*
 * Shows a bottom-anchored options dialog for one album and forwards every button tap to a
 * presenter built from the album passed in the arguments. The presenter drives the view back
 * through the setter methods: visibility, title, subtitle, favourite state and download state.
 * Views are looked up in onCreateView before presenter.onViewCreated runs, so those setters find
 * non-null fields. Download events arriving on the event bus, which is registered in onCreate and
 * unregistered in onDestroy, are funnelled to the presenter by phonogram id so it can refresh the
 * download icon.
 */
package com.alrarix.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.AlbumDetailMVP;
import com.alrarix.interfaces.mvp.AlbumMoreOptionsDialogMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.AlbumVO;
import com.alrarix.mvp.models.AlbumMoreOptionsDialogModel;
import com.alrarix.presenter.AlbumMoreOptionsDialogPresenter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.customviews.DownloadIconView;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.events.DeletePhonogram;
import com.draralor.imk.events.FinishDownload;
import com.draralor.imk.events.FreeDownload;
import com.draralor.imk.events.QueueDownload;
import com.draralor.imk.events.StartDownload;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadStateUtils;

public class AlbumMoreOptionsDialogFragment extends AbstractDialogFragment implements AlbumMoreOptionsDialogMVP.View {

  public static final String TAG = AlbumMoreOptionsDialogFragment.class.getName();
  /**
   * Bundle key under which newInstance stores the album and onCreate reads it back.
   */
  private static final String ALBUM = "album";

  private AlbumMoreOptionsDialogMVP.Presenter presenter;
  private View btnAddNext;
  private View btnAddLast;
  private View btnDelete;
  private View btnDownload;
  private View btnAdd;
  private View btnShare;
  private View btnFav;
  private View btnArtist;
  private DownloadIconView downloadIcon;
  private TextView downloadLabel;
  private TextView txtTitle;
  private TextView txtSubtitle;
  private TextView favLabel;
  /**
   * Optional listener told about a delete tap; it stays null unless setDeleteAlbumListener is
   * called.
   */
  private OnDeleteAlbumClick callback;

  public interface OnDeleteAlbumClick {
    void removeAlbum();
  }


  /**
   * Factory that puts the album into the arguments; onCreate throws if a fragment is created
   * without them.
   */
  public static AlbumMoreOptionsDialogFragment newInstance(AlbumVO album) {
    AlbumMoreOptionsDialogFragment fragment = new AlbumMoreOptionsDialogFragment();
    Bundle args = new Bundle();
    args.putSerializable(ALBUM, album);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Common sink for the download events below; the id is handed on unchanged and the presenter
   * decides whether it concerns this album.
   */
  private void onPhonogramDownloadStateChange(int id) {
    presenter.onDownloadStateChange(id);
  }

  /**
   * MAIN_ORDERED delivers on the main thread through a queue, so the presenter's view updates run
   * on the UI thread even when the event is posted from the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void deleteDownload(DeletePhonogram deletePhonogram) {
    onPhonogramDownloadStateChange(deletePhonogram.getPhonogram_id());
  }

  /**
   * Dismisses the dialog first and only then notifies the listener, so the listener runs after the
   * sheet has been told to close; with no listener the tap only closes the dialog.
   */
  public void deletePlaylist() {
    dismiss();
    if (callback != null) callback.removeAlbum();
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void finishDownload(FinishDownload finishDownload) {
    // The id arrives boxed and is unboxed to int here.
    onPhonogramDownloadStateChange(finishDownload.getPhonogramId().intValue());
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void freeDownlad(FreeDownload freeDownload) {
    onPhonogramDownloadStateChange(freeDownload.getId());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AlbumVO album = null;
    if (getArguments() != null) {
      album = (AlbumVO) getArguments().getSerializable(ALBUM);
    }
    // A missing or null album fails fast here rather than leaving the presenter with no data.
    if (album == null) {
      throw new IllegalArgumentException(AlbumVO.class.getSimpleName() + " not found in arguments");
    }

    AlbumMoreOptionsDialogModel model = new AlbumMoreOptionsDialogModel(getContext(), album);
    presenter = new AlbumMoreOptionsDialogPresenter(this, model);
    // Registration here pairs with the unregister in onDestroy, so events are received for the
    // whole fragment lifetime, including while no view exists.
    BusProvider.getInstance().register(this);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    Window window = dialog.getWindow();
    if (window != null) {
      // Window.requestFeature has to be called before the dialog content is set, which is why it
      // is done here before the base dialog shows the fragment's view.
      window.requestFeature(Window.FEATURE_NO_TITLE);
    }
    return dialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.alert_mais_opcoes_album, container, false);

    txtTitle = (TextView) view.findViewById(R.id.txt_alert_title);
    txtSubtitle = (TextView) view.findViewById(R.id.txt_alert_subtitle);

    btnAddNext = view.findViewById(R.id.btn_alert_tocar_proxima);
    btnAddNext.setOnClickListener(v -> presenter.onAddNextClick());

    btnAddLast = view.findViewById(R.id.btn_alert_tocar_ultima);
    btnAddLast.setOnClickListener(v -> presenter.onAddLastClick());

    // When the presenter reports true, both queue buttons start hidden; setAddNextVisible and
    // setAddLastVisible can still change them later.
    if (presenter.isShowNextPrev()) {
      btnAddNext.setVisibility(View.GONE);
      btnAddLast.setVisibility(View.GONE);
    }

    downloadIcon = (DownloadIconView) view.findViewById(R.id.btn_alert_mais_opcoes_baixar);

    // Each state of the download icon has its own listener, and each passes a different code so
    // the presenter knows which state was tapped.
    downloadIcon.setDeleteClick(v -> presenter.onDownloadClick(1));
    downloadIcon.setDownloadingClick(v -> presenter.onDownloadClick(3));
    downloadIcon.setIncompleteClick(v -> presenter.onDownloadClick(4));
    downloadIcon.setDownloadClick(v -> presenter.onDownloadClick(0));
    downloadIcon.setQueuedClick(v -> presenter.onDownloadClick(2));

    btnDownload = view.findViewById(R.id.btn_alert_baixar);
    // The row forwards its tap to the icon, so the state-specific listener set above runs
    // whichever part of the row is touched.
    btnDownload.setOnClickListener(v -> downloadIcon.performClick());
    downloadLabel = (TextView) view.findViewById(R.id.txt_alert_mais_opcoes_baixar);

    btnShare = view.findViewById(R.id.btn_alert_share);
    btnShare.setOnClickListener(v -> {
      //hack to avoid double tap
      v.setClickable(false);
      presenter.onShareClick();
    });

    ((TextView) view.findViewById(R.id.title_alert_delete_album)).setText(ApaManager.getInstance().getMetadata().getString("title_alert_delete_album"));
    btnDelete = view.findViewById(R.id.btn_alert_delete_album);
    btnDelete.setOnClickListener(v -> deletePlaylist());

    btnAdd = view.findViewById(R.id.btn_alert_add);
    btnAdd.setOnClickListener(v -> presenter.onAddToPlaylistClick());

    btnFav = view.findViewById(R.id.btn_alert_fav);
    btnFav.setOnClickListener(v -> {
      //hack to avoid double tap
      v.setClickable(false);
      presenter.onFavoriteClick();
    });
    favLabel = (TextView) view.findViewById(R.id.txt_alert_fav);
    favLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_favoritos"));

    btnArtist = view.findViewById(R.id.btn_alert_artista);
    btnArtist.setOnClickListener(v -> presenter.onArtistClick());

    //Also hide info button for albums
    view.findViewById(R.id.btn_alert_info_album).setVisibility(View.GONE);
    // Cancel goes through the presenter rather than calling dismiss directly.
    view.findViewById(R.id.btn_alert_cancel).setOnClickListener(v -> presenter.onCancelClick());

    //Change textviews texts
    ((TextView) view.findViewById(R.id.title_alert_tocar_proxima)).setText(ApaManager.getInstance().getMetadata().getString("title_alert_tocar_proxima"));
    ((TextView) view.findViewById(R.id.title_alert_tocar_ultima)).setText(ApaManager.getInstance().getMetadata().getString("title_alert_tocar_ultima"));
    ((TextView) view.findViewById(R.id.title_alert_artista)).setText(ApaManager.getInstance().getMetadata().getString("title_alert_artista"));
    ((TextView) view.findViewById(R.id.title_alert_share)).setText(ApaManager.getInstance().getMetadata().getString("title_alert_share"));
    ((TextView) view.findViewById(R.id.title_alert_add_playlist)).setText(ApaManager.getInstance().getMetadata().getString("title_alert_add_playlist"));
    return view;
  }

  @Override
  public void onDestroy() {
    BusProvider.getInstance().unregister(this);
    // Unregistering before the presenter is destroyed stops bus events from reaching a torn-down
    // presenter.
    presenter.onDestroy();
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getDialog() != null && getDialog().getWindow() != null) {
      // Re-applied on every resume so the dialog stays pinned to the bottom, centred horizontally.
      getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The presenter starts pushing data only at this point, after onCreateView has assigned every
    // view field the setters use.
    presenter.onViewCreated();
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void queueDownload(QueueDownload qd) {
    onPhonogramDownloadStateChange(qd.getId());
  }

  @Override
  public void setAddLastVisible(boolean val) {
    btnAddLast.setVisibility(val ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setAddNextVisible(boolean val) {
    btnAddNext.setVisibility(val ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setAddToPlaylistVisible(boolean isVisible) {
    btnAdd.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  public void setDeleteAlbumListener(OnDeleteAlbumClick callback) {
    this.callback = callback;
  }

  @Override
  public void setDeleteVisible(boolean isVisible) {
    btnDelete.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setDownloadState(int state) {
    // The one state value is mapped twice, once to the icon's status code and once to the label
    // text, so the icon and label stay consistent.
    int downloadState = DownloadStateUtils.toStatusCode(state);
    String downloadStateLabel = DownloadStateUtils.getStateLabel(state);
    downloadIcon.setState(downloadState);
    downloadLabel.setText(downloadStateLabel);
  }

  @Override
  public void setDownloadVisible(boolean isVisible) {
    btnDownload.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setFavorite(boolean isFav) {
    // The tag, drawable and text are swapped together so the label shows the action the next tap
    // will perform.
    if (isFav) {
      String tag = getString(R.string.tag_textview_unfavorite);
      favLabel.setTag(tag);
      favLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pm_favorite_active_svg, 0, 0, 0);
      favLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_favoritos_desmarcar"));
    } else {
      String tag = getString(R.string.tag_textview_favorite);
      favLabel.setTag(tag);
      favLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pm_mini_favorite_gray, 0, 0, 0);
      favLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_favoritos"));
    }

    // When the dialog was opened with a target fragment that is an album detail view, the new
    // favourite state is mirrored there so both screens agree.
    if (getTargetFragment() instanceof AlbumDetailMVP.View) {
      ((AlbumDetailMVP.View) getTargetFragment()).setFavorite(isFav);
    }
  }

  @Override
  public void setFavoriteVisible(boolean isVisible) {
    btnFav.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setShareVisible(boolean isVisible) {
    btnShare.setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setSubtitle(String subtitle) {
    txtSubtitle.setText(subtitle);
  }

  @Override
  public void setTitle(String title) {
    txtTitle.setText(title);
  }

  @Override
  public void setVisibilityArtist(int statusView) {
    // Unlike the boolean setters, this takes a View visibility constant such as View.VISIBLE or
    // View.GONE directly.
    btnArtist.setVisibility(statusView);
  }

  @Override
  public void showArtistDetail(String artistId) {
    // Navigation happens only with a non-null id and a ResponsiveUIActivity host; otherwise the
    // call does nothing.
    if (artistId != null && getActivity() instanceof ResponsiveUIActivity) {
      Bundle args = new Bundle();
      args.putString("artistId", artistId);
      ((ResponsiveUIActivity) getActivity()).alteraEstadoEExecuta(ResponsiveUIState.ARTISTA_DETAIL.setBundle(args));
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
  public void startDownload(StartDownload sd) {
    onPhonogramDownloadStateChange(sd.getPhonogramId().intValue());
  }
}
