/*
 * Builds a password field as a compound view: a text input and a tappable show/hide label in a
 * row, plus an underline divider below them. Each of the three parts can take a style resource
 * given in the view's XML attributes; without one it is a plain, unstyled view. The constructors
 * read the style ids first and inflate the container layout; onFinishInflate then builds the
 * parts, adds them to that layout, and wires up the label click and the keyboard Done action. The
 * hint and the label texts are looked up by key in ApaManager metadata.
 */
package com.draralor.imk.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrarix.managers.ApaManager;
import com.google.android.material.textfield.TextInputEditText;
import com.draralor.imk.lib.R;

public class ShowHidePasswordInput extends LinearLayout {

    /**
     * Receives the message text already looked up by validatePasswordContentHandler; when no
     * handler is set, the same text is shown as an error on the input instead.
     */
    public interface PasswordContentHandler {
        void showToastAlert(String message);
    }

    /**
     * Called only for the keyboard's Done action in the input; other editor actions do not reach
     * it.
     */
    public interface OnEditorActionDone {
        void onEditorActionDonePressed();
    }

    /**
     * Marks "no style given": it is the default passed to getResourceId, and any style equal to it
     * gets a plain view in onFinishInflate.
     */
    private static final int DEF_RES_ID = -1;

    /**
     * Metadata keys for the label text: SHOW_PWD_KEY while the text is masked, HIDE_PWD_KEY while
     * it is visible.
     */
    private static final String SHOW_PWD_KEY = "toggle_show";
    private static final String HIDE_PWD_KEY = "toggle_hide";
    private static final String PWD_HINT_KEY = "title_hint_senha";

    private TextView showHideLabel;
    private TextInputEditText passwordInput;
    private View divider;
    /**
     * Shared by every method that reads attributes; each one obtains it and recycles it in
     * finally, so it is not usable between calls.
     */
    private TypedArray typedArray;


    /**
     * Holds flag value to know if password is being shown or not
     */
    private boolean isPasswordShown = false;

    /**
     * Holds style resource ids read from the view's XML attributes to customize compoundView
     */
    private int passwordInputStyle, showHideLabelStyle, dividerStyle;

    /**
     * When null, validatePasswordContentHandler falls back to setError on the input.
     */
    private PasswordContentHandler passwordContentHandler;
    /**
     * When null, Done is still consumed by the editor listener but nothing else runs.
     */
    private OnEditorActionDone imeActionDoneHandler;

    /**
     * A view built in code is not inflated from XML, so the framework does not call
     * onFinishInflate; it is called here by hand once the layout is inflated, with all three
     * styles set to DEF_RES_ID.
     */
    public ShowHidePasswordInput(Context context) {
        super(context);
        // In the layout editor's edit mode construction stops here, before styles are read or the
        // layout is inflated.
        if (isInEditMode()) {
            return;
        }
        passwordInputStyle = showHideLabelStyle = dividerStyle = DEF_RES_ID;
        inflateCompoundView();
        onFinishInflate();
    }

    /**
     * Style ids must be read before onFinishInflate, which the framework calls after XML inflation
     * and which decides from them how each part is built.
     */
    public ShowHidePasswordInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }
        getStylesFromView(attrs, context);
        inflateCompoundView();
    }

    public ShowHidePasswordInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (isInEditMode()) {
            return;
        }
        getStylesFromView(attrs, context);
        inflateCompoundView();
    }

    /**
     * Create edittext element which holds the password.
     * Style should be defined in theme's attributes, then called by this method
     */
    private void createPasswordInputView() {
        try {
            typedArray = getContext()
                    .obtainStyledAttributes(passwordInputStyle, R.styleable.ShowHidePasswordInput_PwdInput);

            // Width 0 with weight 1 gives the input whatever the wrap-content label leaves: in a
            // 360px row with an 80px label and no margins, the input gets 280px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            // Indexes are positions in the styleable array: 0 is read as the start margin, 1 as
            // the end margin and 2 as the text colour; getDimension returns pixels as a float, so
            // 12.6 becomes 12, and 0 is used when unset.
            int startMargin = (int) typedArray.getDimension(0, 0.0f);
            int endMargin = (int) typedArray.getDimension(1, 0.0f);
            layoutParams.setMargins(startMargin, 0, endMargin, 0);
            // The style is applied as the theme of a wrapping context, so the new input takes its
            // themed values from that style.
            passwordInput = new TextInputEditText(new ContextThemeWrapper(getContext(), passwordInputStyle));
            passwordInput.setLayoutParams(layoutParams);

            // Opaque black is used when the style gives no colour.
            int textColor = typedArray.getColor(2, 0xff000000);
            passwordInput.setTextColor(textColor);

        } catch (UnsupportedOperationException e) {

            // Reading an attribute that holds a value of the wrong type throws, and the input is
            // then rebuilt plain, without the margins, weight or colour from the style.
            passwordInput = new TextInputEditText(getContext());

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Create label view with custom as another element of the compoundView
     * Should receive "Hide/show" text by default.
     * Style should be defined in theme's attributes, then called by this method
     */
    private void createShowHideLabelView() {
        try {
            typedArray = getContext()
                    .obtainStyledAttributes(showHideLabelStyle, R.styleable.ShowHidePasswordInput_SHLabel);

            // The label wraps its text, so a longer label text leaves less width for the input.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            //Set margins via layout params
            int startMargin = (int) typedArray.getDimension(0, 0.0f);
            int endMargin = (int) typedArray.getDimension(1, 0.0f);

            layoutParams.setMargins(startMargin, 0, endMargin, 0);

            showHideLabel = new TextView(new ContextThemeWrapper(getContext(), showHideLabelStyle));
            showHideLabel.setLayoutParams(layoutParams);

        } catch (UnsupportedOperationException e) {
            showHideLabel = new TextView(getContext());

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Create a horizontal line to mark an underline effect, placed at the bottom
     * of the main container.
     * Style should be defined in theme's attributes, then called by this method
     */
    private void createUnderLinedDividerView() {
        try {
            typedArray = getContext().obtainStyledAttributes(dividerStyle, R.styleable.ShowHidePasswordInput_Divider);

            // Here index 2 is read as the line height, 3 and 4 as the start and end margins, 5 as
            // the top margin and 1 as the bottom margin; an unset height gives a zero-height line.
            int drawableHeight = (int) typedArray.getDimension(2, 0.0f);
            // FrameLayout params are needed because the divider goes into mainContainer, which is
            // a FrameLayout.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, drawableHeight);

            //Set margins via layout params
            int startMargin = (int) typedArray.getDimension(3, 0.0f);
            int endMargin = (int) typedArray.getDimension(4, 0.0f);
            int topMargin = (int) typedArray.getDimension(5, 0.0f);
            int botMargin = (int) typedArray.getDimension(1, 0.0f);

            layoutParams.setMargins(startMargin, topMargin, endMargin, botMargin);

            divider = new LinearLayout(new ContextThemeWrapper(getContext(), dividerStyle));
            divider.setLayoutParams(layoutParams);

            // Setting gravity after setLayoutParams still takes effect, since the view keeps this
            // same object and is only added to its parent later, in onFinishInflate.
            layoutParams.gravity = Gravity.BOTTOM;

        } catch (UnsupportedOperationException e) {

            divider = new View(getContext());

        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Get every style from xml view create, so inner views can point these attributes easily
     */
    private void getStylesFromView(AttributeSet attrs, Context context) {
        try {
            // Reads the attributes set on this view's own XML tag: indexes 0, 1 and 2 hold the
            // style ids for the input, the label and the divider, each DEF_RES_ID when absent.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShowHidePasswordInput);

            passwordInputStyle = typedArray.getResourceId(0, DEF_RES_ID);
            showHideLabelStyle = typedArray.getResourceId(1, DEF_RES_ID);
            dividerStyle = typedArray.getResourceId(2, DEF_RES_ID);
        }
        finally {
            typedArray.recycle();
        }
    }

    /**
     * Pull off an inflater and start to create view hierarchy
     */
    private void inflateCompoundView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's children are attached directly to this view and must contain the two
        // containers that onFinishInflate looks up by id.
        inflater.inflate(com.draralor.imk.R.layout.custom_hide_show_pwd_view, this);
    }

    /**
     * Switch current password state and content format
     */
    private void togglePassword() {
        // The flag starts false while the label shows the SHOW text; the first tap takes the else
        // branch, which reveals the text and switches the label to the HIDE text, and the next tap
        // masks it again.
        if (this.isPasswordShown) {
            showHideLabel.setText(ApaManager.getInstance().getMetadata().getString(SHOW_PWD_KEY));
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

        } else {
            showHideLabel.setText(ApaManager.getInstance().getMetadata().getString(HIDE_PWD_KEY));
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the cursor to the end of the text after the transformation changes: with 8
        // characters typed, the selection is set to 8.
        passwordInput.setSelection(this.passwordInput.getText().length());
        this.isPasswordShown = !this.isPasswordShown;
    }

    /**
     * Looks up the message by its metadata key; it needs onFinishInflate to have run, because the
     * fallback path writes to passwordInput.
     */
    private void validatePasswordContentHandler(String string) {
        if (null != passwordContentHandler) {
            passwordContentHandler.showToastAlert(ApaManager.getInstance().getMetadata().getString(string));
        } else {
            passwordInput.setError(ApaManager.getInstance().getMetadata().getString(string));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Both ids must exist in the inflated layout, as the views are added to them below.
        FrameLayout mainContainer = findViewById(com.draralor.imk.R.id.custom_fl_main_container);
        LinearLayout childContainer = findViewById(com.draralor.imk.R.id.custom_ll_inner_container);

        // Each part is decided on its own, so a style can be given for the label alone while the
        // input and divider stay plain.
        if (passwordInputStyle != DEF_RES_ID) {
            createPasswordInputView();
        } else {
            passwordInput = new TextInputEditText(getContext());
        }

        if (showHideLabelStyle != DEF_RES_ID) {
            createShowHideLabelView();
        } else {
            showHideLabel = new TextView(getContext());
        }

        if (dividerStyle != DEF_RES_ID) {
            createUnderLinedDividerView();
        } else {
            divider = new View(getContext());
        }

        // The LinearLayout places children in the order they are added, which puts the label after
        // the input at the end of the row.
        childContainer.addView(passwordInput);
        childContainer.addView(showHideLabel);
        mainContainer.addView(divider);

        // Texts and listeners are only set at runtime, since the metadata lookups are skipped in
        // edit mode.
        if (!this.isInEditMode()) {
            //Set hint on password input
            passwordInput.setHint(ApaManager.getInstance().getMetadata().getString(PWD_HINT_KEY));

            //Set text on hide-show pwd label
            showHideLabel.setText(ApaManager.getInstance().getMetadata().getString(SHOW_PWD_KEY));

            //Set password visibility toggling upon hide-show click.
            showHideLabel.setOnClickListener(view -> ShowHidePasswordInput.this.togglePassword());

            // Done returns true even with no handler set, so the framework's default handling of
            // Done is skipped; every other action returns false and is left to the framework.
            passwordInput.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (null != imeActionDoneHandler) {
                        imeActionDoneHandler.onEditorActionDonePressed();
                    }
                    return true;
                }
                return false;
            });
        }
    }

}
