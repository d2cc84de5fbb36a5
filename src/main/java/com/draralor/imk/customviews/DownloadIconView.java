/*
 * Download-status icon built on a Lottie view, which shows one drawable per state and binds the
 * matching click listener. setState is the entry point: it installs a no-op listener, calls the
 * state's method to set visibility, image and listener, and only then stores the new state.
 * Subclasses change icons by overriding the get_R_* getters. setColorFilter is ignored in the
 * complete, downloading and incomplete states so those icons keep their own colors.
 */
package com.draralor.imk.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.draralor.imk.R;

public class DownloadIconView extends LottieAnimationView {

	/**
	 * Each listener is bound when its state is entered. The delete, download and incomplete
	 * setters also rebind at once if the view is already in that state.
	 */
	public OnClickListener downloadClick, incompleteClick, queuedClick, deleteClick, downloadingClick;
	public boolean enable = true;
	/**
	 * Still holds the previous state while setState runs, because it is assigned after the switch;
	 * queued() relies on this.
	 */
	public int state = STATE_TO_DOWNLOAD;
	public boolean showToDownload = false;

	public static final int STATE_TO_DOWNLOAD = 0;
	public static final int STATE_INCOMPLETE = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_COMPLETE = 3;
	public static final int STATE_GONE = 4;
	public static final int STATE_QUEUED = 5;
	public static final int STATE_INIT = 6;

	private int toDownloadIconRes = com.draralor.imk.R.drawable.bt_download1_on;

    private int incompleteIconRes = com.draralor.imk.R.drawable.icon_download_loading_16;//incomplete
    private int queueIconRes = com.draralor.imk.R.drawable.icon_download_incomplete;//queue
    private int downloadingIconRes = com.draralor.imk.R.drawable.anim_downloading;//downloading
    private int completeIconRes = com.draralor.imk.R.drawable.icon_download_complete;//completed

	/**
	 * No-op listener installed first by setState, so a state whose own listener is null makes taps
	 * do nothing instead of keeping the old state's action.
	 */
	public OnClickListener nullClick = new OnClickListener() { public void onClick(View v) { } };
	/**
	 * True while a delayed queued update is pending, so repeated queued() calls in that window
	 * schedule only one.
	 */
	private boolean posted = false;

	public DownloadIconView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor reads XML attributes and applies them through setState and setEnabled.
	 * The other two constructors leave state at STATE_TO_DOWNLOAD without setting any image.
	 */
	public DownloadIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				com.draralor.imk.lib.R.styleable.DownloadIconView,
				0, 0);

		// attribute indices within the DownloadIconView styleable
		try {
			state = a.getInteger(3, STATE_TO_DOWNLOAD);
			enable = a.getBoolean(1, enable);

			showToDownload = a.getBoolean(2, showToDownload);
			toDownloadIconRes = a.getResourceId(5 ,toDownloadIconRes);

		} finally {
			// In finally, so the TypedArray is recycled even if a read throws.
			a.recycle();
		}

		setState(state);
		setEnabled(enable);
	}

	public DownloadIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void complete() {
		setVisibility(VISIBLE);
		setImageResource(get_R_complete());
		clearColorFilter();
		if(deleteClick!=null)
			setOnClickListener( deleteClick );
	}

	@Override
	public void setColorFilter(ColorFilter color) {
		if(state ==STATE_COMPLETE ||state==STATE_DOWNLOADING || state==STATE_INCOMPLETE)
			return;
		super.setColorFilter(color);
	}

	public int get_R_queue() {
		return queueIconRes;
	}

	public int get_R_complete() {
		return completeIconRes;
	}

	public int get_R_to_download() {
		return toDownloadIconRes;
	}

	public void downloading() {
		setVisibility( VISIBLE );
		setImageResource(get_R_downloading());
		clearColorFilter();
		if(downloadingClick!=null)
			setOnClickListener( downloadingClick );
		// The cast requires get_R_downloading to resolve to an AnimationDrawable, so an override
		// must keep returning an animation resource.
		Drawable drawable = getDrawable();
		((AnimationDrawable) drawable).start();
	}

	public int get_R_downloading() {
		return downloadingIconRes;
	}
	
	public void gone() {
		setVisibility( GONE );
		// Resource id 0 clears the image.
		setImageResource(0);
	}

	public void incomplete() {
		setVisibility( VISIBLE );
		setImageResource(get_R_incomplete());
		clearColorFilter();
		if(incompleteClick!=null)
		    setOnClickListener( incompleteClick );
	}

	public int get_R_incomplete() {
		return incompleteIconRes;
	}

	/**
	 * Shows the queue icon without binding any listener, so the no-op one from setState stays in
	 * place.
	 */
	private void init(){
		setVisibility( VISIBLE );
		setImageResource(get_R_queue());
	}

	/**
	 * Coming from downloading, the queue icon is delayed 2000 ms and is applied only if state is
	 * still STATE_QUEUED by then. Meanwhile the animation and the no-op listener stay. Example:
	 * downloading, then queued, then downloading again within 2 s leaves the animation untouched.
	 */
	public void queued() {
		if(state == STATE_DOWNLOADING){
			if(posted)
				return;
			posted = true;
			postDelayed(() -> {
				posted = false;
				if(state != STATE_QUEUED)
					return;
				setVisibility( VISIBLE );
				setImageResource(get_R_queue());
				if(queuedClick!=null) {
					setOnClickListener(queuedClick);
				}
			}, 2000);
		}else {
			setVisibility( VISIBLE );
			setImageResource(get_R_queue());
			if (queuedClick != null)
				setOnClickListener(queuedClick);
		}
	}

	/**
	 * Rebinds immediately only when already complete; otherwise the listener waits for complete().
	 */
	public void setDeleteClick(OnClickListener deleteClick) {
		this.deleteClick = deleteClick;
		if(state == STATE_COMPLETE)
			setOnClickListener(deleteClick);
	}

	public void setDownloadClick(OnClickListener downloadClick) {
		this.downloadClick = downloadClick;
		if(state == STATE_TO_DOWNLOAD)
			setOnClickListener(downloadClick);
	}

	public void setIncompleteClick(OnClickListener incompleteClick) {
		this.incompleteClick = incompleteClick;
		if(state == STATE_INCOMPLETE)
			setOnClickListener(incompleteClick);
	}

	/**
	 * Only stored; it takes effect the next time the queue icon is shown. setDownloadingClick
	 * below works the same way.
	 */
	public void setQueuedClick(OnClickListener queuedClick) {
		this.queuedClick = queuedClick;
	}

	public void toDownload() {
		setVisibility( VISIBLE );
		setImageResource(get_R_to_download());
		if(downloadClick!=null)
			setOnClickListener(downloadClick);
	}

	public int getState() {
		return state;
	}

	public void setDownloadingClick(OnClickListener onclick) {
		this.downloadingClick = onclick;
	}

	/**
	 * Derives the tag from state instead of a stored value: complete gives the downloaded label,
	 * downloading and queued give the downloading label, and any other state gives the download
	 * label.
	 */
	@Override
	public Object getTag() {
		switch (state){
            case STATE_COMPLETE:
                return getResources().getString(R.string.tag_button_downloaded);
            case STATE_DOWNLOADING:
            case STATE_QUEUED:
                return getResources().getString(R.string.tag_button_downloading);
		}
		return getResources().getString(R.string.tag_button_download);
	}

	public void setState(int state) {
		setOnClickListener(nullClick);
		switch (state) {
			case STATE_COMPLETE:
				complete();
				setTag(getTag());
				break;
			case STATE_DOWNLOADING:
				downloading();
				setTag(getTag());
				break;
			case STATE_INCOMPLETE:
				incomplete();
				break;
			case STATE_TO_DOWNLOAD:
				toDownload();
				setTag(getTag());
				break;
			case STATE_GONE:
				gone();
				break;
			case STATE_QUEUED:
				queued();
				break;
			case STATE_INIT:
				init();
				break;
		}
		this.state = state;
	}
}
