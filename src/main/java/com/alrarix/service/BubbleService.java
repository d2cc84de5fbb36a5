/*
 * Draws a floating bubble and a separate close target as overlay windows, and shows the newest
 * entry of a list of bubble notifications beside the bubble. onCreate inflates and adds both
 * windows and wires the click and touch handling; onStartCommand then replaces the in-memory list
 * with the intent's "BUBBLE_NOTIFICATIONS" extra, runs the service in the foreground and fills the
 * text, image and counter views. A tap on the bubble toggles a content panel with or without an
 * image, a tap on the panel opens the notification's link, and the panel's close buttons step back
 * through the list and persist the change through UserDataPersistentUtility. Dragging the bubble
 * into the bottom-centre close area and releasing it clears the stored notifications and stops the
 * service.
 */
package com.alrarix.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.utils.DeviceUtil;
import com.alrarix.utils.UserDataPersistentUtility;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.events.BubbleEvent;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class BubbleService extends Service {

    private final String TAG = BubbleService.class.getSimpleName();

    /**
     * Channel id used both when creating the channel and when building the foreground notification
     * in onStartCommand.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    private WindowManager mWindowManager;
    private View mChatBubbleView;
    private View mChatCloseLayout;
    private View mChatCloseView;
    private View mChatCloseBigView;

    private LinearLayout llContentImage;
    private LinearLayout llContentNoImage;

    private TextView tvBody;
    private TextView tvNoImageBody;
    private TextView tvNotificationsCounter;

    private ImageView ivNotification;

    /**
     * Panel visibilities captured at ACTION_DOWN. ACTION_MOVE hides both panels, so ACTION_UP
     * restores these before performClick, and the click then toggles from the state the panels had
     * before the touch.
     */
    public int contentVisibility;
    public int contentNoImageVisibility;
    /**
     * Recomputed on every ACTION_MOVE from the bubble's position and read on ACTION_UP to choose
     * between closing the bubble and treating the gesture as a tap.
     */
    private boolean isCloseAction;

    /**
     * Notifications in arrival order; the last element is the one shown. onStartCommand replaces
     * the whole list from the intent.
     */
    private List<BubbleEvent> bubbleNotifications = new ArrayList<>();

    /**
     * Close current notification
     */
    private void closeCurrentNotification() {
        // With more than one entry the newest is dropped and the next one is shown. With exactly
        // one, the counter is hidden and storage is trimmed, but the in-memory list keeps its
        // entry. An empty list does nothing.
        if (bubbleNotifications.size() > 1) {
            updateNotificationContent();
        } else if (bubbleNotifications.size() == 1) {
            removeNotificationIndicator();
        }
    }

    private void createNotificationChannel() {
        // NotificationChannel exists only from API 26, so older versions skip channel creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID, "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Euclidean distance between two raw screen points, converted to dp so that MAX_CLICK_DISTANCE
     * does not depend on screen density. For example, a 30 px move at density 3.0 gives 10 dp,
     * which is not below 10, so the gesture is not a tap.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distanceInPx);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onCreate() {
        super.onCreate();
        GeneralLog.d(TAG, "Service created...");
        // When bubbles cannot be shown, no views are created and llContentImage stays null;
        // onStartCommand checks that field and stops the service.
        if (DeviceUtil.canShowBubble(this)) {
            try {
                LayoutInflater inflater = LayoutInflater.from(this);
                // The views are inflated without a parent because they become top-level overlay
                // windows whose layout params are supplied by WindowManager.addView.
                mChatBubbleView = inflater.inflate(R.layout.layout_bubble, null, false);
                mChatCloseLayout = inflater.inflate(R.layout.layout_close_bubble, null, false);
                mChatCloseView = mChatCloseLayout.findViewById(R.id.bubble_close);
                mChatCloseBigView = mChatCloseLayout.findViewById(R.id.bubble_close_big);

                // Overlay windows must use TYPE_APPLICATION_OVERLAY from API 26; earlier versions
                // use TYPE_PHONE.
                final int LAYOUT_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
                }

                // FLAG_NOT_FOCUSABLE keeps key input going to whatever is behind the overlay;
                // TRANSLUCENT allows the transparent pixels of the layouts.
                final LayoutParams paramsClose = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );

                // With BOTTOM gravity, y is measured up from the bottom edge, so the close target
                // sits centred 50 px above the bottom.
                paramsClose.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                paramsClose.x = 0;
                paramsClose.y = 50;

                final LayoutParams paramsBubble = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        LAYOUT_FLAG,
                        LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );

                // With TOP|START gravity, x and y are the px offsets of the bubble's top-left
                // corner from the screen's top-left corner; dragging rewrites these values.
                paramsBubble.gravity = Gravity.TOP | Gravity.START;
                paramsBubble.x = 0;
                paramsBubble.y = 100;

                mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                mWindowManager.addView(mChatCloseLayout, paramsClose);
                mWindowManager.addView(mChatBubbleView, paramsBubble);

                // The display metrics are read once here and captured by the touch listener below.
                Resources resources = Resources.getSystem();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();

                int screenWidth = displayMetrics.widthPixels;
                // The close area runs horizontally from the centre minus 94 dp to the centre plus
                // half of that. For example, on a 1080 px wide screen where 94 dp is 282 px: minX
                // = 540 - 282 = 258 and maxX = 540 + 141 = 681.
                int closeWidthHalf = Util.getPixelsFromDP(94, getApplicationContext());
                int closeAreaMinX = (screenWidth / 2) - closeWidthHalf;
                int closeAreaMaxX = (screenWidth / 2) + (closeWidthHalf / 2);

                ImageView ivBubble = mChatBubbleView.findViewById(R.id.imageview_bubble);
                tvNotificationsCounter = mChatBubbleView.findViewById(R.id.text_view_counter);

                llContentImage = mChatBubbleView.findViewById(R.id.linear_layout_content_image);
                ImageView ivClose = llContentImage.findViewById(R.id.image_view_content_image_close);

                llContentNoImage = mChatBubbleView.findViewById(R.id.linear_layout_content_no_image);
                ImageView ivCloseNoImage = llContentNoImage.findViewById(R.id.image_view_content_close);

                // Tapping either panel opens the link of the newest notification.
                llContentImage.setOnClickListener(v -> goToDeepLink());
                llContentNoImage.setOnClickListener(v -> goToDeepLink());

                // A close button hides its panel first, then steps back through the notification
                // list.
                ivClose.setOnClickListener(v -> {
                    llContentImage.setVisibility(View.GONE);
                    closeCurrentNotification();
                });

                ivCloseNoImage.setOnClickListener(v -> {
                    llContentNoImage.setVisibility(View.GONE);
                    closeCurrentNotification();
                });

                ivBubble.setOnClickListener(v -> showAccordingContent());

                // Separates a tap from a drag. Moves reposition the bubble and show the close
                // target; release either closes the bubble, performs a click, or just ends the
                // drag.
                ivBubble.setOnTouchListener(new View.OnTouchListener() {
                    private static final int MAX_CLICK_DURATION = 250;
                    private static final int MAX_CLICK_DISTANCE = 10;
                    private long pressStartTime;
                    private float pressedX, pressedY;
                    private int initialX;
                    private int initialY;
                    private float initialTouchX;
                    private float initialTouchY;

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                //remember the initial position.
                                initialX = paramsBubble.x;
                                initialY = paramsBubble.y;

                                //get the touch location
                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();

                                contentVisibility = llContentImage.getVisibility();
                                contentNoImageVisibility = llContentNoImage.getVisibility();

                                // The press time and the raw screen point are kept only to tell
                                // a tap from a drag.
                                pressStartTime = System.currentTimeMillis();
                                pressedX = event.getRawX();
                                pressedY = event.getRawY();

                                // Consuming ACTION_DOWN is what lets this listener receive the
                                // MOVE and UP events of the same gesture.
                                return true;
                            }
                            case MotionEvent.ACTION_UP: {
                                // The close target is hidden at the end of every gesture; only
                                // ACTION_MOVE shows it.
                                mChatCloseLayout.setVisibility(View.GONE);
                                mChatCloseView.setVisibility(View.INVISIBLE);
                                mChatCloseBigView.setVisibility(View.INVISIBLE);

                                mWindowManager.updateViewLayout(mChatCloseLayout, paramsClose);

                                // Example: a 120 ms press that moved 4 dp restores the panels and
                                // calls performClick, which reaches showAccordingContent through
                                // the click listener. A 400 ms press without moving matches
                                // neither branch, so the panels are left as they are.
                                long pressDuration = System.currentTimeMillis() - pressStartTime;
                                float boxMovedDistance = distance(pressedX, pressedY, event.getRawX(),
                                        event.getRawY());

                                if (isCloseAction) {
                                    // Release inside the close area removes all stored
                                    // notifications; stopSelf then leads to onDestroy, which
                                    // removes both windows.
                                    resetBubbleNotifications(true);
                                    stopSelf();
                                } else if (pressDuration < MAX_CLICK_DURATION && boxMovedDistance < MAX_CLICK_DISTANCE) {
                                    llContentImage.setVisibility(contentVisibility);
                                    llContentNoImage.setVisibility(contentNoImageVisibility);

                                    v.performClick();
                                }
                                return true;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                // Both panels are hidden while dragging so that only the bubble
                                // moves.
                                llContentImage.setVisibility(View.GONE);
                                llContentNoImage.setVisibility(View.GONE);

                                //Calculate the X and Y coordinates of the view.
                                paramsBubble.x = initialX + (int) (event.getRawX() - initialTouchX);
                                paramsBubble.y = initialY + (int) (event.getRawY() - initialTouchY);

                                //Update the layout with new X & Y coordinate
                                mWindowManager.updateViewLayout(mChatBubbleView, paramsBubble);

                                int screenHeight;
                                int yOffset;
                                // With the app in the foreground, the full height is used with a
                                // 50 dp offset; otherwise 50 dp is taken off the height and the
                                // status bar height is used as the offset.
                                if (isFullScreen()) {
                                    screenHeight = displayMetrics.heightPixels;
                                    yOffset = Util.getPixelsFromDP(50, MyApplication.getAppContext());
                                } else {
                                    screenHeight = displayMetrics.heightPixels - Util.getPixelsFromDP(50, MyApplication.getAppContext());
                                    yOffset = getStatusBarHeight();
                                }

                                // The close area spans vertically from closeAreaMaxY minus 94 dp
                                // minus 200 dp up to closeAreaMaxY. Example in the foreground,
                                // with height 2400 px and density 3: maxY = 2400 - 150 = 2250 and
                                // minY = 2250 - 282 - 600 = 1368.
                                int closeAreaMaxY = screenHeight - yOffset;
                                int closeAreaMinY = closeAreaMaxY - closeWidthHalf - Util.getPixelsFromDP(200, MyApplication.getAppContext());
                                // Strict bounds are tested against the bubble's top-left corner,
                                // not its centre.
                                isCloseAction = paramsBubble.x > closeAreaMinX && paramsBubble.x < closeAreaMaxX &&
                                        paramsBubble.y > closeAreaMinY && paramsBubble.y < closeAreaMaxY;

                                mChatCloseLayout.setVisibility(View.VISIBLE);
                                // The big close view shows that a release at this point will close
                                // the bubble.
                                if (isCloseAction) {
                                    mChatCloseBigView.setVisibility(View.VISIBLE);
                                    mChatCloseView.setVisibility(View.INVISIBLE);
                                } else {
                                    mChatCloseView.setVisibility(View.VISIBLE);
                                    mChatCloseBigView.setVisibility(View.INVISIBLE);
                                }
                                mWindowManager.updateViewLayout(mChatCloseLayout, paramsClose);
                                mWindowManager.updateViewLayout(mChatBubbleView, paramsBubble);
                                return true;
                            }
                        }
                        // Any other action is not consumed.
                        return false;
                    }
                });
            } catch (Exception e) {
                // Any failure during setup is only logged. Whether onStartCommand continues
                // depends on whether llContentImage was assigned before the failure.
                GeneralLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Looks up the platform's "status_bar_height" dimen by name and returns 0 when no such
     * resource is found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Opens the intent that Util.getAccordingIntent builds for the newest notification's link. The
     * following toggle hides the panel that was just tapped. The list must not be empty.
     */
    private void goToDeepLink() {
        startActivity(Util.getAccordingIntent(bubbleNotifications.get(bubbleNotifications.size() - 1).getLink(), getApplicationContext(), true));
        showAccordingContent();
    }

    /**
     * Returns true only when the newest notification has a non-empty image URL.
     */
    private boolean hasCurrentNotificationImage() {
        if (Util.isEmpty(bubbleNotifications)) {
            return false;
        } else {
            return Util.isNotEmpty(bubbleNotifications.get(bubbleNotifications.size() - 1).getImageUrl());
        }
    }

    /**
     * Callers must make sure the list is non-empty; otherwise get throws
     * IndexOutOfBoundsException.
     */
    private String getCurrentImage() {
        return bubbleNotifications.get(bubbleNotifications.size() - 1).getImageUrl();
    }

    /**
     * "Full screen" here means the app is in the foreground; this choice decides which height and
     * offset the close area uses.
     */
    private boolean isFullScreen() {
        return ActivityUtils.isAppOnForeground(getApplicationContext());
    }

    /**
     * density is px per dp, so at 3.0, 30 px becomes 10 dp.
     */
    private float pxToDp(float px) {
        return px / getResources().getDisplayMetrics().density;
    }

    /**
     * Drops the newest entry and persists the shorter in-memory list, so that storage matches what
     * the bubble shows.
     */
    private void removeLastNotification() {
        bubbleNotifications.remove(bubbleNotifications.size() - 1);
        new UserDataPersistentUtility(this).saveBubbleNotifications(this, bubbleNotifications);
    }

    /**
     * We have only one notification, hide the indicator and then update
     * the current notification
     */
    private void removeNotificationIndicator() {
        // The counter is hidden and both panels show the body of the first entry, the only one
        // left in memory.
        tvNotificationsCounter.setVisibility(View.GONE);
        tvNoImageBody.setText(bubbleNotifications.get(0).getBody());
        tvBody.setText(bubbleNotifications.get(0).getBody());
        resetBubbleNotifications(false);
    }

    /**
     * Reset and update the notifications stored.
     */
    private void resetBubbleNotifications(boolean removeAll) {
        // Works on the stored copy of the notifications, not on bubbleNotifications.
        final UserDataPersistentUtility sharedUtil = new UserDataPersistentUtility(this);
        List<BubbleEvent> currentNotifications = sharedUtil.getBubbleNotifications(this);
        if (currentNotifications != null) {
            // removeAll deletes the stored notifications; clearing the local copy affects only
            // that copy.
            if (removeAll) {
                currentNotifications.clear();
                sharedUtil.removeBubbleNotifications(this);
            } else {
                // Otherwise only the oldest stored entry is kept. With 3 stored, subList(1,
                // 3).clear() leaves 1, and that list is saved. With 0 or 1 stored, nothing is
                // written.
                if (currentNotifications.size() > 1) {
                    currentNotifications.subList(1, currentNotifications.size()).clear();
                    sharedUtil.saveBubbleNotifications(this, currentNotifications);
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is used only through start commands.
        return null;
    }

    /**
     * Checks if the current notification has image
     * and show the requested layout info
     */
    private void showAccordingContent() {
        // Toggles the panel that matches the newest notification and always hides the other, so at
        // most one panel is visible.
        if (hasCurrentNotificationImage()) {
            if (llContentImage.getVisibility() == View.VISIBLE) {
                llContentImage.setVisibility(View.GONE);
            } else {
                llContentImage.setVisibility(View.VISIBLE);
            }
            llContentNoImage.setVisibility(View.GONE);
        } else {
            if (llContentNoImage.getVisibility() == View.VISIBLE) {
                llContentNoImage.setVisibility(View.GONE);
            } else {
                llContentNoImage.setVisibility(View.VISIBLE);
            }
            llContentImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GeneralLog.d(TAG, "Start command...");
        if (intent != null) {
            // Replaces the in-memory list with the list delivered in the intent extra.
            bubbleNotifications = intent.getParcelableArrayListExtra("BUBBLE_NOTIFICATIONS");
            // The image loader is initialised only when the newest notification has an image and
            // the loader is not yet set up.
            if (hasCurrentNotificationImage() && !ImageManager.getInstance().isInit()) {
                ImageManager.getInstance().init(MyApplication.getAppContext());
            }

            createNotificationChannel();
            String notifyText = ApaManager.getInstance().getMetadata().getString("bubble_notification_title");

            Notification notification =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(notifyText))
                            .setContentText(notifyText)
                            .setSmallIcon(R.drawable.ic_noti)
                            .build();
            // Notification id 1 is used on every start command, so repeated starts update the same
            // foreground notification.
            startForeground(1, notification);

            if (llContentImage == null) {
                // Nothing was drawn in onCreate, so there is no bubble to update.
                stopSelf();
                return START_NOT_STICKY;
            }
            // These lookups run on every start command, inside the panels created in onCreate.
            tvBody = llContentImage.findViewById(R.id.text_view_image_description);
            tvNoImageBody = llContentNoImage.findViewById(R.id.text_view_description);
            ivNotification = llContentImage.findViewById(R.id.image_view_image);
            // When an image is available it is loaded with a placeholder drawable, and an open
            // no-image panel is swapped for the image panel. Without an image, an open image panel
            // is swapped for the no-image panel. Closed panels stay closed in both cases.
            if (hasCurrentNotificationImage() && ImageManager.getInstance().isInit()) {
                Drawable bmp = ResourcesCompat.getDrawable(MyApplication.getAppContext().getResources(), R.drawable.logo_claromusica_inicio, null);
                ImageManager.getInstance().loadImage(getCurrentImage(), bmp, ivNotification);

                if (llContentNoImage.getVisibility() == View.VISIBLE) {
                    llContentImage.setVisibility(View.VISIBLE);
                    llContentNoImage.setVisibility(View.GONE);
                }
            } else {
                if (llContentImage.getVisibility() == View.VISIBLE) {
                    llContentImage.setVisibility(View.GONE);
                    llContentNoImage.setVisibility(View.VISIBLE);
                }
            }
            // Both text views get the newest body, so whichever panel is shown has the current
            // text.
            String contentText = bubbleNotifications.get(bubbleNotifications.size() - 1).getBody();
            tvBody.setText(contentText);
            tvNoImageBody.setText(contentText);
            // The counter is shown only for two or more entries. With one entry, this block leaves
            // the counter's visibility unchanged.
            if (bubbleNotifications.size() > 1) {
                tvNotificationsCounter.setVisibility(View.VISIBLE);
                String text = Integer.toString(bubbleNotifications.size());
                tvNotificationsCounter.setText(text);
            }
        } else {
            GeneralLog.e(TAG, "null intent, can't draw bubble, flags %d, startId: %d", flags, startId);
            stopSelf();
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start requests are pending.
        return START_NOT_STICKY;
    }

    /**
     * Update the current notification count  and delete the usede one
     */
    private void updateNotificationContent() {
        // Runs only when more than one entry exists, so at least one remains after the removal.
        // Example: 3 entries become 2 and the counter shows "2".
        removeLastNotification();
        String contentText = bubbleNotifications.get(bubbleNotifications.size() - 1).getBody();
        String text = Integer.toString(bubbleNotifications.size());
        tvNotificationsCounter.setText(text);
        if (hasCurrentNotificationImage()) {
            ImageManager.getInstance().setImage(getCurrentImage(), ivNotification);
        }
        tvBody.setText(contentText);
        tvNoImageBody.setText(contentText);
    }

    //destroy the service on exit
    @Override
    public void onDestroy() {
        super.onDestroy();
        GeneralLog.d(TAG, "Service destroyed...");
        // Both overlay windows are removed so that nothing stays on screen after the service ends.
        if (mChatBubbleView != null) mWindowManager.removeView(mChatBubbleView);
        if (mChatCloseLayout != null) mWindowManager.removeView(mChatCloseLayout);
        stopSelf();
    }

}
