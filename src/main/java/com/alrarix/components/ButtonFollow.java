/*
 * Follow toggle built from an inflated layout that holds a background container, a key-driven
 * label and an icon. Each constructor inflates and wires the views, reads the initial state from
 * attributes where given, then calls setFollowing so the first draw matches that state. Every
 * click flips the state before any caller's listener runs. Each state change redraws the
 * background, label key, text color and icon tint. In the layout editor the child views are not
 * looked up and no redraw happens.
 */
package com.alrarix.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.draralor.imk.R;

public class ButtonFollow extends LinearLayout {

	private Context mContext;
	private RelativeLayout relativeLayout;
	private ApaTextView apaTextView;
	private ImageView imageView;

	private boolean isFollowing = false;

	public ButtonFollow(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
		parseAttrs(context, attrs);
		setFollowing(isFollowing);
	}

	public ButtonFollow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		parseAttrs(context, attrs);
		setFollowing(isFollowing);
	}

	public ButtonFollow(Context context) {
		super(context);
		init(context);
		setFollowing(isFollowing);
	}

	private void init(Context context) {
		mContext = context;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService( infService );
		View view = layoutInflater.inflate(R.layout.button_follow, this, true);
		if (!isInEditMode()) {
			relativeLayout = view.findViewById(R.id.rootFollow);
			apaTextView = view.findViewById(R.id.txtFollow);
			imageView = view.findViewById(R.id.iconFollow);
			// Installs the toggling wrapper even when no listener is given, so clicks flip the
			// state from the start.
			setOnClickListener(null);
		}
	}

	private void parseAttrs(Context context, AttributeSet attrs){
		final TypedArray a = context.obtainStyledAttributes(attrs, com.draralor.imk.lib.R.styleable.ButtonFollow);
		try {
			isFollowing = a.getBoolean(0, false);
		} finally {
			a.recycle();
		}
	}

	private void updateUI(){
		Drawable rootDrawable;
		if (isFollowing) {
			rootDrawable = ContextCompat.getDrawable(mContext, R.drawable.rounded_corners_blue);
		} else {
			rootDrawable = ContextCompat.getDrawable(mContext, R.drawable.rounded_corners_users);
		}
		relativeLayout.setBackground(rootDrawable);

		//seguindo | seguir
		String apaFollowText = isFollowing ? "seguindo" : "seguir";
		// The two strings are metadata keys, not display text; the label resolves them.
		apaTextView.setApaText(apaFollowText);
		int txtColor = isFollowing ? R.color.users_text_follow : R.color.white;
		apaTextView.setTextColor(ContextCompat.getColor(getContext(), txtColor));

		int imgColor = isFollowing ? R.color.users_following : R.color.users_follow;
		imageView.setColorFilter(ContextCompat.getColor(mContext, imgColor), PorterDuff.Mode.SRC_IN);
	}

	public boolean isFollowing() {
		return isFollowing;
	}

	public void setFollowing(boolean following) {
		isFollowing = following;
		if (!isInEditMode()) {
			updateUI();
		}
	}

	@Override
	public void setOnClickListener(@Nullable OnClickListener l) {
		// A later call replaces this wrapper with a new one, so toggling is kept and only the
		// caller's listener changes. That listener sees the state after the flip.
		super.setOnClickListener(v -> {
			setFollowing(!isFollowing);
			if (l != null) {
				l.onClick(v);
			}
		});
	}
}
