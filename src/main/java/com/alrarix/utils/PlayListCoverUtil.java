/*
 * Builds playlist cover art, either as one cover or as a 2x2 grid of up to four covers. Every
 * route turns a cover path into a URL first, and the recognized-songs playlist id can map to an
 * asset URL from the store configuration. The view-based setters pass URLs straight to the image
 * manager for each ImageView. The synchronous loader fetches bitmaps and stitches them into one.
 * The asynchronous loader chains one load after another through a Handler, then stitches. With
 * fewer than four covers, earlier covers are repeated into the empty grid cells, and a bundled
 * placeholder drawable is used when there is no cover or a load fails.
 */
package com.alrarix.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.imagemanager.interfaces.ImageListener;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.StoreConfig;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Instrumented
public class PlayListCoverUtil {

    public static final String RECOGNIZED_SONGS_PLAYLIST_ID = "CancionesIdentificadas";
    public static final String APA_NAME_PLAYLIST_RECOGNIZED_SONGS = "gracenote_playlist_name";

    /**
     * Cached instance, used only by the private setImageToView helpers; the other methods call
     * ImageManager.getInstance() each time.
     */
    private static final ImageManager imageManager = ImageManager.getInstance();

    /**
     * Positions in the viewReferences list of setPlayListCover: slot 0 is the single-cover view
     * and slot 1, when present, is the grid container.
     */
    private static final int SINGLE_IMAGE_INDEX = 0;
    private static final int MULTI_IMAGE_INDEX = 1;
    /**
     * Decoded by getPlaceholderPlaylist for an empty cover list or a failed asynchronous load, and
     * given as the loading drawable by the view setters.
     */
    private static final int PLACEHOLDER_IMAGE_ID = R.drawable.ic_place_holder_playlists;

    /**
     * Cell size is the larger width and the larger height of bitmaps 0 and 1, and the canvas is
     * twice that each way. For example, 300x300 and 200x400 give 300x400 cells on a 600x800
     * result. Each bitmap is scaled to the cell and drawn in the order top-left, top-right,
     * bottom-left, bottom-right. Entries past index 3 are not drawn. A null or empty array returns
     * null. Sizes are read from slots 0 and 1 only, so at least two entries are needed; every
     * caller here passes four.
     */
    private static Bitmap combineImageIntoOne(Bitmap[] bitmaps) {
        Bitmap result = null;
        if (bitmaps != null && bitmaps.length > 0) {
            // Bitmaps 2 and 3 do not affect the cell size; they are stretched or shrunk to it.
            int largestWidth = Math.max(bitmaps[0].getWidth(), bitmaps[1].getWidth());
            int imageHeight = Math.max(bitmaps[0].getHeight(), bitmaps[1].getHeight());
            result = Bitmap.createBitmap(largestWidth * 2, imageHeight * 2, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(result);
            for (int i = 0; i < bitmaps.length; i++) {
                // filter=false scales without bilinear filtering.
                Bitmap temp = Bitmap.createScaledBitmap(bitmaps[i], largestWidth, imageHeight, false);
                switch (i) {
                    case 0:
                        canvas.drawBitmap(temp, 0f, 0f, null);
                        break;
                    case 1:
                        canvas.drawBitmap(temp, largestWidth, 0f, null);
                        break;
                    case 2:
                        canvas.drawBitmap(temp, 0f, imageHeight, null);
                        break;
                    case 3:
                        canvas.drawBitmap(temp, largestWidth, imageHeight, null);
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Display name of the recognized-songs playlist, read from the APA metadata under the key
     * above.
     */
    public static String getAlbumName(){
        return ApaManager.getInstance().getMetadata().getString(APA_NAME_PLAYLIST_RECOGNIZED_SONGS);
    }

    /**
     * Only the recognized-songs id can get the store asset URL, and only when the store config
     * exists and both idCanciones and the asset URL are non-empty. In every other case the path
     * goes to ImageManager.getImageUrl. For example, that id with no store config resolves as a
     * normal image path.
     */
    public static String getCoverImageURL(String imagePath){
        if(RECOGNIZED_SONGS_PLAYLIST_ID.equals(imagePath)){
            ApaManager apaManager = ApaManager.getInstance();
            StoreConfig storeConfig = apaManager.getMetadata().getStoreConfig();
            if(storeConfig != null){
                String idCanciones = storeConfig.getIdCanciones();
                if(!Util.isEmpty(idCanciones)){
                    String assetUrl = apaManager.getAssetUrl(idCanciones);
                    if(!Util.isEmpty(assetUrl)){
                        return assetUrl;
                    }
                }
            }
        }
        return ImageManager.getImageUrl(imagePath);
    }

    /**
     * Decodes the placeholder synchronously on the calling thread, using the image manager's
     * context resources.
     */
    private static Bitmap getPlaceholderPlaylist() {
        return BitmapFactoryInstrumentation.decodeResource(ImageManager.getInstance().getContext().getResources(),PLACEHOLDER_IMAGE_ID);
    }

    /**
     * Loads one cover asynchronously. Failure also reports through onSuccess, with the placeholder
     * bitmap, so callers get a bitmap either way.
     */
    public static void getPlaylistGrid(String imageURL, final GenericCallback<Bitmap> bitmapGenericCallback) {
        ImageManager.getInstance().loadBitmapWithListener(getCoverImageURL(imageURL), true, new ImageListener() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                bitmapGenericCallback.onSuccess(getPlaceholderPlaylist());
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                bitmapGenericCallback.onSuccess(bitmap);
            }

            // The loading drawable is ignored, so the callback only ever receives a final bitmap.
            @Override
            public void onLoadPrepare(Drawable placeHolderDrawable) {
            }
        });
    }

    /**
     * Blocking load. The fallback drawable id goes to loadBitmapSync, and an IOException reaches
     * the caller, which setCoversSync catches.
     */
    public static Bitmap getPlaylistGridSync(@NonNull String imageURL, @DrawableRes final int fallback) throws IOException {
        return ImageManager.getInstance().loadBitmapSync(getCoverImageURL(imageURL), fallback, MyApplication.getAppContext().getResources());
    }

    /**
     * Case-insensitive match against the metadata name; a null title gives false.
     */
    public static boolean isHistoryPlaylist(String title) {
        return getAlbumName().equalsIgnoreCase(title);
    }

    /**
     * Needs exactly four grid views, otherwise it throws IllegalArgumentException. The grid is
     * shown and the placeholder view hidden before any image is set. Three covers repeat cover 0
     * in the fourth view. Two covers fill the views as 0,1,1,0. One cover swaps the visibility and
     * loads into the placeholder view. An empty list leaves the grid visible and requests no
     * image.
     */
    public static void setCovers(@NonNull List<String> covers, @NonNull ImageView placeholder, @NonNull ImageView... secondaryCovers) {
        if (secondaryCovers.length != 4) {
            throw new IllegalArgumentException("secondaryCovers should be exactly 4");
        }

        setVisible(true, secondaryCovers);
        setVisible(false, placeholder);

        // Covers past the fourth are ignored.
        if (covers.size() > 3) {
            setPlaylistImage(covers.get(0), secondaryCovers[0]);
            setPlaylistImage(covers.get(1), secondaryCovers[1]);
            setPlaylistImage(covers.get(2), secondaryCovers[2]);
            setPlaylistImage(covers.get(3), secondaryCovers[3]);
        } else if (covers.size() == 3) {
            setPlaylistImage(covers.get(0), secondaryCovers[0]);
            setPlaylistImage(covers.get(1), secondaryCovers[1]);
            setPlaylistImage(covers.get(2), secondaryCovers[2]);
            setPlaylistImage(covers.get(0), secondaryCovers[3]);
        } else if (covers.size() == 2) {
            setPlaylistImage(covers.get(0), secondaryCovers[0]);
            setPlaylistImage(covers.get(1), secondaryCovers[1]);
            setPlaylistImage(covers.get(1), secondaryCovers[2]);
            setPlaylistImage(covers.get(0), secondaryCovers[3]);
        } else if (covers.size() == 1) {
            setVisible(true, placeholder);
            setVisible(false, secondaryCovers);
            setPlaylistImage(covers.get(0), placeholder);
        }
    }

    /**
     * Blocking counterpart of the callback version of setCovers. A null or empty list counts as 0
     * and returns the placeholder. One cover is returned unstitched. Two or more are stitched, and
     * more than four use only the first four through the default branch. Any IOException logs,
     * drops the covers already loaded and returns the placeholder.
     */
    public static Bitmap setCoversSync(@NonNull List<String> covers) {
        int numberOfImages = Util.isEmpty(covers) ? 0 : covers.size();

        final Bitmap[] bitmaps = new Bitmap[4];
        try {
            switch (numberOfImages) {
                default:
                    bitmaps[0] = getPlaylistGridSync(covers.get(0), R.drawable.place_holder_playlists);
                    bitmaps[1] = getPlaylistGridSync(covers.get(1), R.drawable.place_holder_playlists);
                    bitmaps[2] = getPlaylistGridSync(covers.get(2), R.drawable.place_holder_playlists);
                    bitmaps[3] = getPlaylistGridSync(covers.get(3), R.drawable.place_holder_playlists);
                    return combineImageIntoOne(bitmaps);
                case 3:
                    // The chained assignment puts the same bitmap object in cells 0 and 3, so
                    // cover 0 is fetched once.
                    bitmaps[0] = bitmaps[3] = getPlaylistGridSync(covers.get(0), R.drawable.place_holder_playlists);
                    bitmaps[1] = getPlaylistGridSync(covers.get(1), R.drawable.place_holder_playlists);
                    bitmaps[2] = getPlaylistGridSync(covers.get(2), R.drawable.place_holder_playlists);
                    return combineImageIntoOne(bitmaps);
                case 2:
                    bitmaps[0] = bitmaps[3] = getPlaylistGridSync(covers.get(0), R.drawable.place_holder_playlists);
                    // Two covers land diagonally: cells 0 and 3 hold the first, cells 1 and 2 the
                    // second.
                    bitmaps[1] = bitmaps[2] = getPlaylistGridSync(covers.get(1), R.drawable.place_holder_playlists);
                    return combineImageIntoOne(bitmaps);
                case 1:
                    return getPlaylistGridSync(covers.get(0), R.drawable.place_holder_playlists);
                case 0:
                    return getPlaceholderPlaylist();
            }
        } catch (IOException e) {
            GeneralLog.logException(e);
            return getPlaceholderPlaylist();
        }
    }

    /**
     * Resolves the path through getCoverImageURL before handing it to the manager, with the
     * playlist placeholder drawable as the loading image.
     */
    public static void setPlaylistImage(String imageURL, ImageView imageReference) {
        imageURL = getCoverImageURL(imageURL);
        ImageManager manager = ImageManager.getInstance();
        manager.setImage(imageURL,manager.resourceIdToDrawable(R.drawable.ic_place_holder_playlists), imageReference);
    }

    public static void setVisible(boolean value, @NonNull ImageView... imageReferences) {
        // INVISIBLE, not GONE, so hidden views keep their layout space.
        int visibility = value ? View.VISIBLE : View.INVISIBLE;
        for (ImageView item : imageReferences) {
            item.setVisibility(visibility);
        }
    }

    /**
     * Puts one already-resolved URL into two grid cells, for covers repeated to fill the grid.
     */
    private static void setImageToView(ImageView imageViewReference, ImageView secondViewWithImageReference, String imageResourceID) {
        setImageToView(imageViewReference, imageResourceID);
        setImageToView(secondViewWithImageReference, imageResourceID);
    }

    /**
     * Expects a URL already resolved with getCoverImageURL; the caller does that step.
     */
    private static void setImageToView(ImageView viewReference, String imageResourceID) {
        imageManager.setImage(imageResourceID,imageManager.resourceIdToDrawable(R.drawable.ic_place_holder_playlists), viewReference);
    }

    /**
     *
     * @param viewReferences The Views list.
     *                       Used to control the visibility of the single image view and the multi image view.
     *                       The [0] element of the list is the single image view and, if present, [1] is the multi image view.
     *                       <b>Warning: </b>With only one image (or none), view[0] will be set to VISIBLE and
     *                       view[1] will be set to GONE.
     *                       If the playlist has multiple images, view[0] will be set to GONE and view[1] will be shown.
     *
     * @param imageViewReferences The four views that make up the multi image grid
     * @param playlistImageList List of Images to build the playlist
     */
    public static void setPlayListCover(ArrayList<View> viewReferences, ArrayList<ImageView> imageViewReferences, String[] playlistImageList) {
        // A NullPointerException or ClassCastException, such as from a null list, a missing view
        // or a slot 0 that is not an ImageView, is logged and ends the update partway.
        try {
            if (playlistImageList == null || playlistImageList.length == 0) {
                viewReferences.get(0).setVisibility(View.VISIBLE);
                ((ImageView)viewReferences.get(0)).setImageResource(R.drawable.ic_place_holder_playlists);

                // A list holding only the single view is allowed; the grid visibility is then
                // skipped.
                if (viewReferences.size() != 1) {
                    viewReferences.get(1).setVisibility(View.GONE);
                }
            } else {
                // The single view is shown only for exactly one image, and the grid for two or
                // more.
                viewReferences.get(SINGLE_IMAGE_INDEX).setVisibility( playlistImageList.length == 1 ? View.VISIBLE : View.GONE );
                if (viewReferences.size() != 1) {
                    viewReferences.get(MULTI_IMAGE_INDEX).setVisibility( playlistImageList.length != 1 ? View.VISIBLE : View.GONE );
                }

                switch (playlistImageList.length) {
                    case 1:
                        setImageToView((ImageView)viewReferences.get(0), getCoverImageURL(playlistImageList[0]));
                        break;
                    case 2:
                        // Two images: cells 0 and 3 get the first and cells 1 and 2 the second, as
                        // in setCovers.
                        setImageToView(imageViewReferences.get(0), imageViewReferences.get(3), getCoverImageURL(playlistImageList [0]));
                        setImageToView(imageViewReferences.get(1), imageViewReferences.get(2), getCoverImageURL(playlistImageList [1]));
                        break;
                    case 3:
                        setImageToView(imageViewReferences.get(0), imageViewReferences.get(3), getCoverImageURL(playlistImageList [0]));
                        setImageToView(imageViewReferences.get(1), getCoverImageURL(playlistImageList [1]));
                        setImageToView(imageViewReferences.get(2), getCoverImageURL(playlistImageList [2]));
                        break;
                    default:
                        // Reached only with four or more images, so indexes 0 to 3 exist; any
                        // images past the fourth are ignored.
                        for (int index = 0; index < 4; index++) {
                            setImageToView(imageViewReferences.get(index), getCoverImageURL(playlistImageList[index]));
                        }
                        break;
                }
            }
        } catch (NullPointerException | ClassCastException e) {
            GeneralLog.e(e);
        }
    }

    /**
     * The Handler binds to the calling thread's Looper. Each next load is posted only after the
     * previous callback fills its slot, so the loads run one after another and the shared array is
     * written in order. The final callback gets the stitched grid. One cover passes the callback
     * straight through, unstitched. No covers reports the placeholder synchronously.
     */
    public static void setCovers(@NonNull List<String> covers, @NonNull GenericCallback<Bitmap> bitmapGenericCallback) {
        int numberOfImages = Util.isEmpty(covers) ? 0 : covers.size();

        Handler handler = new Handler();
        Bitmap[] bitmaps = new Bitmap[4];
        // Counts above four are clamped: seven covers take the four-cover branch and use covers 0
        // to 3.
        switch (Math.min(numberOfImages, 4)) {
            case 4:
                PlayListCoverUtil.getPlaylistGrid(covers.get(0), bitmap -> {
                    bitmaps[0] = bitmap;
                    handler.post(() -> PlayListCoverUtil.getPlaylistGrid(covers.get(1), bitmap1 -> {
                        bitmaps[1] = bitmap1;
                        handler.post(() -> PlayListCoverUtil.getPlaylistGrid(covers.get(2), bitmap2 -> {
                            bitmaps[2] = bitmap2;
                            handler.post(() -> PlayListCoverUtil.getPlaylistGrid(covers.get(3), bitmap3 -> {
                                bitmaps[3] = bitmap3;
                                bitmapGenericCallback.onSuccess(combineImageIntoOne(bitmaps));
                            }));
                        }));
                    }));
                });
                break;
            case 3:
                PlayListCoverUtil.getPlaylistGrid(covers.get(0), bitmap -> {
                    bitmaps[0] = bitmap;
                    // Cell 3 reuses cover 0, as in setCoversSync.
                    bitmaps[3] = bitmap;
                    handler.post(() -> PlayListCoverUtil.getPlaylistGrid(covers.get(1), bitmap1 -> {
                        bitmaps[1] = bitmap1;
                        handler.post(() -> PlayListCoverUtil.getPlaylistGrid(covers.get(2), bitmap2 -> {
                            bitmaps[2] = bitmap2;
                            bitmapGenericCallback.onSuccess(combineImageIntoOne(bitmaps));
                        }));
                    }));
                });
                break;
            case 2:
                PlayListCoverUtil.getPlaylistGrid(covers.get(0), bitmap -> {
                    bitmaps[0] = bitmap;
                    bitmaps[3] = bitmap;
                    handler.post(() -> PlayListCoverUtil.getPlaylistGrid(covers.get(1), bitmap1 -> {
                        bitmaps[1] = bitmap1;
                        bitmaps[2] = bitmap1;
                        bitmapGenericCallback.onSuccess(combineImageIntoOne(bitmaps));
                    }));
                });
                break;
            case 1:
                PlayListCoverUtil.getPlaylistGrid(covers.get(0), bitmapGenericCallback);
                break;
            case 0:
            default:
                bitmapGenericCallback.onSuccess(getPlaceholderPlaylist());
        }
    }
}
