/*
 * Shares a piece of content from a single app-wide instance that also serves as the view for a
 * share presenter. prepareShare stores the fragment manager, analytics category and name, then
 * shows a dialog with three choices. Facebook and Instagram load a cover bitmap, take two palette
 * colours from it, draw a sticker layout offscreen, save it as a file and launch a story intent.
 * "More" asks the presenter for share text, and onShareContentReady opens the system chooser. A
 * ShareIntentEvent(true) is posted on the bus before each asynchronous step, and
 * ShareIntentEvent(false) when the step completes or fails.
 */
package com.alrarix.common.view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.alrarix.common.contract.ShareContract;
import com.alrarix.common.model.Share;
import com.alrarix.common.model.ShareReceiver;
import com.alrarix.common.model.Sticker;
import com.alrarix.common.presenter.SharePresenter;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.dialogs.ShareDialog;
import com.alrarix.events.ShareIntentEvent;
import com.alrarix.imagemanager.interfaces.ImageListener;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.utils.PlayListCoverUtil;
import com.alrarix.utils.files.FileUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.utils.Util;
import com.utils.ColorPaletteUtil;

public class ShareIntent implements ShareContract.View {

    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /**
     * Extra keys put on the broadcast intent fired when the chooser picks a target, carrying the
     * stored analytics category and name.
     */
    public static final String CATEGORY_KEY = "Category";
    public static final String NAME_KEY = "Name";

    /**
     * Created lazily by getInstance and bound to the application context, so every launch below
     * must add FLAG_ACTIVITY_NEW_TASK.
     */
    private static ShareIntent instance;
    private static final String TYPE = "text/plain";
    private final Context context;
    private final ShareContract.Presenter presenter;
    /**
     * Set by prepareShare and read later by sendAnalyticSocial and showIntentDialog, so these
     * values reflect the most recent prepareShare call.
     */
    private String analytic;
    private final ApaMetadata mData;
    /**
     * Stays null until prepareShare runs, and onShareHistoryReady shows its dialog with it.
     */
    private FragmentManager fragmentManager;
    private String name = "";

    /**
     * Loads the cover image of the shared content, falling back to a placeholder on failure.
     *
     * @param shareInfo An information object related to the share.
     * @param callback  An action callback to return the cover bitmap.
     */
    public static void getImageBitmap(ShareInfo shareInfo, GenericCallback<Bitmap> callback) {

        // Multiple covers are handed to PlayListCoverUtil with the same callback, and the return
        // skips the single-image load below.
        if (shareInfo.haveMultipleCovers()) {
            PlayListCoverUtil.setCovers(shareInfo.getCovers(), callback);
            return;
        }

        String src;
        // The share type must be non-null, because both equals here and the string switch below
        // would throw on null; "dj" covers are first resolved to an asset URL through ApaManager.
        if (shareInfo.getShareType().equals("dj")) {
            String unsalted = ApaManager.getInstance().getAssetUrl(shareInfo.getCoverPhoto());
            src = ImageManager.getImageUrl(unsalted);
        } else {
            src = shareInfo.getCoverPhoto();
        }

        ImageManager.getInstance().loadBitmapWithListener(ImageManager.getImageUrl(src), true, new ImageListener() {
            @Override
            public void onLoadPrepare(Drawable placeHolderDrawable) {

            }

            @Override
            public void onLoadSuccess(Bitmap resource) {
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A load failure never reaches the caller as an error: a placeholder chosen by
                // share type is decoded and passed to onSuccess, for example "album" gives
                // place_holder_album, and any unlisted type falls to the default playlists
                // placeholder.
                String shareType = shareInfo.getShareType();
                int placeHolderRId;
                switch (shareType) {
                    default:
                        placeHolderRId = R.drawable.place_holder_playlists;
                        break;
                    case "album":
                        placeHolderRId = R.drawable.place_holder_album;
                        break;
                    case "artist":
                    case "dj":
                        placeHolderRId = R.drawable.place_holder_artista;
                        break;
                    case "event":
                        placeHolderRId = R.drawable.ic_place_holder_eventos;
                        break;
                    case "radio":
                        placeHolderRId = R.drawable.place_holder_radios;
                        break;
                }
                callback.onSuccess(BitmapFactoryInstrumentation.decodeResource(MyApplication.getAppContext().getResources(), placeHolderRId));
            }
        });
    }

    /**
     * Metadata is read once here and reused for all later string lookups; the presenter receives
     * this object as its view.
     */
    private ShareIntent(Context context) {
        this.context = context;
        mData = ApaManager.getInstance().getMetadata();
        presenter = new SharePresenter(this, context);
    }

    /**
     * Generate the sticker to be shared on social networking.
     *
     * @param shareInfo An information object related to the share.
     * @param bitmap    The cover bitmap shown in the sticker.
     */
    private Bitmap getImageSticker(ShareInfo shareInfo, Bitmap bitmap) {
        // These resource sizes act as measuring limits for the sticker layout, not as forced
        // sizes; see measureSpecFromDimension.
        int width = context.getResources().getDimensionPixelSize(R.dimen.sticker_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.sticker_height);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = new LinearLayout(context);
        // Inflating against a throwaway parent with attachToRoot false makes the root receive
        // layout params; without them initView would return early and the view would stay at zero
        // size.
        View view = inflater.inflate(R.layout.share_story_placeholder, layout, false);
        ImageView imageView = view.findViewById(R.id.cover);
        imageView.setImageBitmap(bitmap);
        // Layout must happen before getViewBitmap, which reads the current width and height; a
        // zero size makes Bitmap.createBitmap throw, and prepareSticker then reports that
        // exception.
        initView(view, width, height);
        TextView atvTitle = view.findViewById(R.id.title);
        TextViewFunctions.setRobotoTypeface(context, atvTitle, "-Regular.ttf");
        if (TextUtils.isEmpty(shareInfo.getShareTitle())) {
            atvTitle.setVisibility(View.GONE);
        } else {
            atvTitle.setText(shareInfo.getShareTitle());
        }
        TextView atvSubTitle = view.findViewById(R.id.subtitle);
        TextViewFunctions.setRobotoTypeface(context, atvSubTitle, "-Regular.ttf");
        if (TextUtils.isEmpty(shareInfo.getShareSubtitle())) {
            atvSubTitle.setVisibility(View.GONE);
        } else {
            // For artist, dj and radio the subtitle is treated as a metadata key and translated
            // through mData; other types show the subtitle text unchanged.
            String shareType = shareInfo.getShareType();
            switch (shareType) {
                case "artist":
                case "dj":
                case "radio":
                    atvSubTitle.setText(mData.getString(shareInfo.getShareSubtitle()));
                    break;
                default:
                    atvSubTitle.setText(shareInfo.getShareSubtitle());
                    break;
            }
        }
        return getViewBitmap(view);
    }

    /**
     * Lazy and unsynchronized, so the first caller creates the instance.
     */
    public static ShareIntent getInstance() {
        if (instance == null) {
            instance = new ShareIntent(MyApplication.getAppContext());
        }
        return instance;
    }

    /**
     * Measures and lays out a detached view at its own coordinates; it leaves the view unsized
     * when it has no layout params or measures to zero in either direction.
     */
    private void initView(View v, int width, int height) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            return;
        }
        int w = measureSpecFromDimension(p.width, width);
        int h = measureSpecFromDimension(p.height, height);
        v.measure(w, h);
        int measuredWidth = v.getMeasuredWidth();
        int measuredHeight = v.getMeasuredHeight();
        if (measuredWidth == 0 || measuredHeight == 0) {
            return;
        }
        v.layout(0, 0, measuredWidth, measuredHeight);
    }

    /**
     * Maps layout params to a measure spec: WRAP_CONTENT allows up to the limit, MATCH_PARENT
     * forces the limit, and a fixed pixel size is used exactly, ignoring the limit, so a 300px
     * width under a 1080px limit measures exactly 300.
     */
    private int measureSpecFromDimension(int dimension, int limit) {
        switch (dimension) {
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                return View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
            case ViewGroup.LayoutParams.MATCH_PARENT:
                return View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.EXACTLY);
            default:
                return View.MeasureSpec.makeMeasureSpec(dimension, View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * Chains cover load, asynchronous colour extraction and sticker rendering; exceptions from
     * colour conversion, rendering or saving go to errorCallback, while image load failures
     * already became placeholders.
     */
    private void prepareSticker(ShareInfo shareInfo, @NonNull GenericCallback<Sticker> successCallback, ErrorCallback errorCallback) {
        // The two palette colours become the story's top and bottom background colours, stored as
        // hex strings.
        GenericCallback<Bitmap> callback = bitmap -> ColorPaletteUtil.getColorAsync(bitmap, (c1, c2) -> {
            try {
                Sticker sticker = new Sticker();
                sticker.setColorTop(ColorPaletteUtil.getHexColor(c1));
                sticker.setColorBottom(ColorPaletteUtil.getHexColor(c2));
                Bitmap image = getImageSticker(shareInfo, bitmap);
                sticker.setUri(FileUtils.saveStickerFile(context, image));
                successCallback.onSuccess(sticker);
            } catch (Exception e) {
                errorCallback.onError(e);
            }
        });
        getImageBitmap(shareInfo, callback);
    }

    /**
     * Event category and name come from the last prepareShare call; the label is passed through as
     * the given key string.
     */
    private void sendAnalyticSocial(String social_analytic) {
        String action = ApaManager.getInstance().getMetadata().getString("ANALYTICS_KEY_EVENT_SHARE");
        AnalyticsManager.getInstance(context).sendEvent(analytic, action, social_analytic, name);
    }

    private void shareFacebook(ShareInfo shareInfo) {
        // The busy event is posted before the asynchronous sticker work, and the matching false
        // event comes after launch or from showErrorMsg.
        BusProvider.getInstance().post(new ShareIntentEvent(true));
        prepareSticker(shareInfo, sticker -> {
            Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            // The Facebook story intent carries the app id from resources, unlike the Instagram
            // intent below.
            intent.putExtra("com.facebook.platform.extra.APPLICATION_ID", context.getString(R.string.app_id));
            intent.putExtra("interactive_asset_uri", sticker.getUri());
            intent.putExtra("top_background_color", sticker.getColorTop());
            intent.putExtra("bottom_background_color", sticker.getColorBottom());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Read access to the sticker URI is granted to the target package before launch, and
            // the intent is started only if some activity resolves it; otherwise the generic error
            // toast is shown.
            context.grantUriPermission(FACEBOOK_PACKAGE, sticker.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                sendAnalyticSocial("ANALYTICS_KEY_LABEL_FACEBOOK_STORIES");
                context.startActivity(intent);
                BusProvider.getInstance().post(new ShareIntentEvent(false));
            } else {
                showErrorMsg(new Exception("Permisos (Facebook)"));
            }
        }, this::showErrorMsg);
    }

    private void shareInstagram(ShareInfo shareInfo) {
        BusProvider.getInstance().post(new ShareIntentEvent(true));
        prepareSticker(shareInfo, sticker -> {
            Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/png");
            intent.putExtra("interactive_asset_uri", sticker.getUri());
            intent.putExtra("top_background_color", sticker.getColorTop());
            intent.putExtra("bottom_background_color", sticker.getColorBottom());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same flow as shareFacebook, targeting the Instagram package and story action, with
            // no app id extra.
            context.grantUriPermission(INSTAGRAM_PACKAGE, sticker.getUri(), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                sendAnalyticSocial("ANALYTICS_KEY_LABEL_INSTAGRAM");
                context.startActivity(intent);
                BusProvider.getInstance().post(new ShareIntentEvent(false));
            } else {
                showErrorMsg(new Exception("Permisos (Instagram)"));
            }
        }, this::showErrorMsg);
    }

    /**
     * The busy state ends in onShareContentReady or showShareContentError, whichever the presenter
     * calls back.
     */
    private void shareMore(ShareInfo shareInfo) {
        BusProvider.getInstance().post(new ShareIntentEvent(true));
        presenter.getShareContent(shareInfo);
    }

    /**
     * Logs the throwable, shows the generic network-error toast whatever the cause, and ends the
     * busy state.
     */
    private void showErrorMsg(Throwable throwable) {
        GeneralLog.e(throwable);
        Toast.makeText(context, context.getResources().getString(R.string.msg_error_net), Toast.LENGTH_SHORT).show();
        BusProvider.getInstance().post(new ShareIntentEvent(false));
    }

    /**
     * Opens a plain-text ACTION_SEND chooser titled from metadata; when the user picks a target,
     * the system fires the pending broadcast to ShareReceiver with the stored category and name.
     */
    private void showIntentDialog(String title, String share_message) {
        String titleShare = mData.getString("title_alert_share_on");
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, share_message);
        sendIntent.setType(TYPE);
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Intent receiver = new Intent(context, ShareReceiver.class);
        receiver.putExtra(CATEGORY_KEY, analytic);
        receiver.putExtra(NAME_KEY, name);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras on every share; from Android 12 a mutability flag is required, and a mutable
        // intent lets the system add the chosen component.
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags = pendingFlags | PendingIntent.FLAG_MUTABLE;
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, receiver, pendingFlags);

        Intent customIntent = Intent.createChooser(sendIntent, titleShare, pendingIntent.getIntentSender());
        // Needed because the context here is the application context, not an activity.
        customIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(customIntent);
    }

    /**
     * Requires a view that is already laid out: it re-measures at its current size, then draws it
     * into a new ARGB_8888 bitmap of that size.
     */
    public Bitmap getViewBitmap(View v) {
        int width = v.getWidth();
        int height = v.getHeight();

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(widthMeasureSpec, heightMeasureSpec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        v.draw(canvas);
        return image;
    }

    @Override
    public void onShareContentReady(Share shareContent) {
        String fullShareMessage = null;
        String title = null;
        String content = shareContent.getDescription();
        // A short URL is used only when it starts with "http"; otherwise the full URL is used,
        // which may itself be null.
        String url = (shareContent.getShortUrl() != null && shareContent.getShortUrl().startsWith("http")) ?
                shareContent.getShortUrl() : shareContent.getUrl();
        String titleKey = "email_subject_share";
        String titleShare = mData.getString(titleKey);
        if (content != null && url != null) {
            String contentFinal = content;
            fullShareMessage = contentFinal + "\r\n" + url.replace(" ", "%20");
            try {
                // Content is split on '|'. With three or more segments, e.g. "a|b|c", the title
                // becomes titleShare + "b" + "c". With exactly two segments, e.g. "a|b", the
                // title becomes titleShare + "b".
                String[] dataContent = contentFinal.split("\\|");
                StringBuilder newTitle = new StringBuilder();
                // String.split drops trailing empty segments, so content "a|" yields one segment
                // and the whole content becomes the title.
                if (dataContent.length > 1) {
                    newTitle.append(titleShare).append(dataContent[1]).append(dataContent.length > 2 ? dataContent[2] : "");
                    title = newTitle.toString();
                } else {
                    title = contentFinal;
                }
            } catch (Exception e) {
                GeneralLog.e(e);
            }
        }
        // Posted before the checks below, so the busy state ends even when no chooser is shown.
        BusProvider.getInstance().post(new ShareIntentEvent(false));
        // When content or URL is null, both title and message stay null, so nothing is shown and
        // no error is reported.
        if (Util.isNotEmpty(title) && Util.isNotEmpty(fullShareMessage)) {
            showIntentDialog(title, fullShareMessage);
        }
    }

    @Override
    public void onShareHistoryReady(ShareInfo shareInfo) {
        ShareDialog dialog = new ShareDialog(shareInfo, new ShareDialog.OldCallback() {
            @Override
            public void onFacebookClick() {
                shareFacebook(shareInfo);
            }

            @Override
            public void onInstagramClick() {
                shareInstagram(shareInfo);
            }

            @Override
            public void onMoreClick() {
                shareMore(shareInfo);
            }
        });
        dialog.show(fragmentManager, ShareDialog.class.getSimpleName());
        BusProvider.getInstance().post(new ShareIntentEvent(false));
    }

    /**
     * Shows the share dialog for the given content.
     *
     * @param fragmentManager The {@link FragmentManager} to show dialog.
     * @param shareInfo       An information object related to the share.
     */
    public void prepareShare(FragmentManager fragmentManager, ShareInfo shareInfo) {
        // Stored before the dialog appears so later click handlers, analytics and the chooser
        // receiver use this share's values.
        this.fragmentManager = fragmentManager;
        analytic = shareInfo.getShareAnalytic();
        name = shareInfo.getShareTitle();
        ShareDialog dialog = new ShareDialog(shareInfo, new ShareDialog.OldCallback() {
            @Override
            public void onFacebookClick() {
                shareFacebook(shareInfo);
            }

            @Override
            public void onInstagramClick() {
                shareInstagram(shareInfo);
            }

            @Override
            public void onMoreClick() {
                shareMore(shareInfo);
            }
        });
        dialog.show(fragmentManager, ShareDialog.class.getSimpleName());
        // The busy state ends once the dialog is shown, because the dialog now waits for a user
        // choice.
        BusProvider.getInstance().post(new ShareIntentEvent(false));
    }

    @Override
    public void showShareContentError() {
        // The message comes from the metadata key rather than a resource string, and the busy
        // state ends.
        Toast.makeText(context, mData.getString("alert_verify_connection"), Toast.LENGTH_SHORT).show();
        BusProvider.getInstance().post(new ShareIntentEvent(false));
    }
}
