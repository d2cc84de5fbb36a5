/*
 * Static helpers that replace the typefaces of text views with font files loaded from the app's
 * assets. The walk helpers descend a view tree depth-first and apply one setter to each TextView
 * they reach. One family chooses among cached faces by the view's current bold or italic style;
 * the FONT_ROBOTO setters and setAmxTypeface instead load the requested weight from assets on
 * every call. Any failure while loading a font is logged through GeneralLog and leaves that view's
 * typeface unchanged.
 */
package com.draralor.imk.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrarix.common.utils.GeneralLog;

public class TextViewFunctions {

    /**
     * Asset path prefix; a type suffix is appended to form a file path, e.g. FONT_CM + BOLD_TYPE.
     */
    private static final String FONT_CM = "fonts/Lato";
    private static final String ITALIC_FONT_PATH = "fonts/Lato-BoldItalic.ttf";

    /**
     * File-name suffixes that pick a weight; the same values are the type arguments of the Roboto
     * and Amx setters.
     */
    public static final String REGULAR_TYPE = "-Regular.ttf";
    public static final String LIGHT_TYPE = "-Light.ttf";
    public static final String BOLD_TYPE = "-Bold.ttf";

    public static final String MEDIUM_TYPE = "-Medium.ttf";

    /**
     * Static caches filled lazily by setTypeFace with the first context it is given, then shared
     * by every later caller for the life of the process.
     */
    private static Typeface faceItalic;
    private static Typeface faceBold;
    private static Typeface faceNormal;
    private static Typeface faceItalicBold;

    /**
     * A separate set of caches, filled only by setTypeFaceTitle.
     */
    private static Typeface faceItalicTitle;
    private static Typeface faceBoldTitle;
    private static Typeface faceNormalTitle;
    private static Typeface faceItalicBoldTitle;

    private static final String FONT_ROBOTO = "fonts/Roboto";


    /**
     * Only the first child of the fragment's root is walked, and only if it is a ViewGroup;
     * nothing happens when getView() is null, before the fragment's view exists.
     */
    public static void setFontAllViews(Fragment Fragment) {
        final ViewGroup v = (ViewGroup) Fragment.getView();
        if (v != null) {
            View view = v.getChildAt(0);
            if (view != null && view instanceof ViewGroup) {
                customFontText(Fragment.getContext(), (ViewGroup) view);
            }
        }
    }

    public static void setFontView(Context context, ViewGroup view) {
        if (view != null) {
            customFontText(context, view);

        }
    }

    /**
     * Depth-first walk: TextView subclasses such as Button and EditText get the face, and nested
     * ViewGroups are walked in turn.
     */
    private static void customFontText(Context c, ViewGroup vg) {

        if (vg != null) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof TextView) {
                    setTypeFace(c, (TextView) v);
                } else if (v instanceof ViewGroup) {
                    customFontText(c, (ViewGroup) v);
                }
            }
        }
    }

    public static void setTypeFace(Context c, TextView textView) {
        if (textView != null && c != null) {
            // If an asset fails to load, the error is logged and the view is not changed; faces
            // that loaded before the failure stay cached, and any still null are tried again on
            // the next call.
            try {
                if (faceNormal == null) {
                    faceNormal = Typeface.createFromAsset(c.getAssets(), getFont(REGULAR_TYPE));
                }
                if (faceItalic == null) {
                    faceItalic = Typeface.createFromAsset(c.getAssets(), getFont(LIGHT_TYPE));
                }
                if (faceItalicBold == null) {
                    faceItalicBold = Typeface.createFromAsset(c.getAssets(), ITALIC_FONT_PATH);
                }
                if (faceBold == null) {
                    faceBold = Typeface.createFromAsset(c.getAssets(), getFont(BOLD_TYPE));
                }
                // Maps the current style to a cached face: bold and italic get the
                // ITALIC_FONT_PATH face, bold only gets faceBold, italic only gets the face loaded
                // from LIGHT_TYPE, and anything else, or no typeface at all, gets the regular
                // face.
                Typeface mTypeface = textView.getTypeface();
                if (mTypeface != null) {
                    if (mTypeface.isBold() && mTypeface.isItalic()) {
                        textView.setTypeface(faceItalicBold);
                    } else if (mTypeface.isBold() && !mTypeface.isItalic()) {
                        textView.setTypeface(faceBold);
                    } else if (!mTypeface.isBold() && mTypeface.isItalic()) {
                        textView.setTypeface(faceItalic);
                    } else {
                        textView.setTypeface(faceNormal);
                    }
                } else {
                    textView.setTypeface(faceNormal);
                }
            } catch (Exception e) {
                GeneralLog.e(e);
            }
        }
    }


    /**
     * Joins the prefix and the suffix: getFont(BOLD_TYPE) equals FONT_CM + "-Bold.ttf".
     */
    private static String getFont(String typeSelected) {
        String namePath;
        namePath = FONT_CM;
        return namePath + typeSelected;
    }

    /**
     * Fonts for Robotos
     */
    public static void setRobotoFontAllViews(Fragment Fragment) {
        // Unlike setFontAllViews, the first child is only checked for null, and then the whole
        // root is walked.
        final ViewGroup v = (ViewGroup) Fragment.getView();
        if (v != null) {
            View view = v.getChildAt(0);
            if (view != null) {
                robotoFontText(Fragment.getContext(), v, MEDIUM_TYPE);
            }
        }
    }


    /**
     * Uses MEDIUM_TYPE when no weight is given.
     */
    public static void setRobotoFontView(Context context, ViewGroup view) {
        if (view != null) {
            robotoFontText(context, view, MEDIUM_TYPE);

        }
    }

    public static void setRobotoFontView(Context context, ViewGroup view, String typeSelected) {
        if (view != null) {
            robotoFontText(context, view, typeSelected);

        }
    }

    public static void setRobotoTypeface(Context c, TextView textView, String typeSelected) {
        if (textView != null && c != null) {
            try {
                // The first switch maps a type constant to an asset path; an unknown type leaves
                // it empty, so the second switch matches nothing and the view keeps its typeface,
                // while a null type makes the switch throw, which is caught and logged.
                String pathToFont = "";
                switch (typeSelected) {
                    case REGULAR_TYPE:
                        pathToFont = FONT_ROBOTO + "-Regular.ttf";
                        break;
                    case LIGHT_TYPE:
                        pathToFont = FONT_ROBOTO + "-Light.ttf";
                        break;
                    case MEDIUM_TYPE:
                        pathToFont = FONT_ROBOTO + "-Medium.ttf";
                        break;
                    case BOLD_TYPE:
                        pathToFont = FONT_ROBOTO + "-Bold.ttf";
                        break;
                }
                // A new Typeface is created from assets on every call; none of the static caches
                // are used here.
                switch (pathToFont) {
                    case FONT_ROBOTO + "-Regular.ttf":
                        textView.setTypeface(Typeface.createFromAsset(c.getAssets(), FONT_ROBOTO + "-Regular.ttf"));
                        break;
                    case FONT_ROBOTO + "-Light.ttf":
                        textView.setTypeface(Typeface.createFromAsset(c.getAssets(), FONT_ROBOTO + "-Light.ttf"));
                        break;
                    case FONT_ROBOTO + "-Medium.ttf":
                        textView.setTypeface(Typeface.createFromAsset(c.getAssets(), FONT_ROBOTO + "-Medium.ttf"));
                        break;
                    case FONT_ROBOTO + "-Bold.ttf":
                        textView.setTypeface(Typeface.createFromAsset(c.getAssets(), FONT_ROBOTO + "-Bold.ttf"));
                        break;
                }
            } catch (Exception e) {
                GeneralLog.e(e);
            }
        }
    }

    /**
     * Sets the app font in the given weight ("regular", "light", "medium" or "bold"); another
     * weight leaves the typeface as it is.
     */
    public static void setAmxTypeface(Context c, TextView textView, String weight) {
        if (textView != null && c != null && weight != null) {
            String type;
            // Matching ignores case, so "BOLD" selects BOLD_TYPE.
            switch (weight.toLowerCase()) {
                case "regular":
                    type = REGULAR_TYPE;
                    break;
                case "light":
                    type = LIGHT_TYPE;
                    break;
                case "medium":
                    type = MEDIUM_TYPE;
                    break;
                case "bold":
                    type = BOLD_TYPE;
                    break;
                default:
                    return;
            }
            try {
                // The face is loaded from FONT_CM plus the chosen suffix on every call, without
                // caching; a failure is logged.
                textView.setTypeface(Typeface.createFromAsset(c.getAssets(), FONT_CM + type));
            } catch (Exception e) {
                GeneralLog.e(e);
            }
        }
    }

    /**
     * The same walk as customFontText, passing the same type to every TextView it reaches.
     */
    private static void robotoFontText(Context c, ViewGroup vg, String typeSelected) {

        if (vg != null) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof TextView) {
                    setRobotoTypeface(c, (TextView) v, typeSelected);
                } else if (v instanceof ViewGroup) {
                    robotoFontText(c, (ViewGroup) v, typeSelected);
                }
            }
        }
    }

    /**
     * The same walk as customFontText, but it applies the title faces.
     */
    private static void customFontTextTitle(Context c, ViewGroup vg) {

        if (vg != null) {
            for (int i = 0; i < vg.getChildCount(); i++) {
                View v = vg.getChildAt(i);
                if (v instanceof TextView) {
                    setTypeFaceTitle(c, (TextView) v);
                } else if (v instanceof ViewGroup) {
                    customFontTextTitle(c, (ViewGroup) v);
                }
            }
        }
    }

    public static void setTypeFaceTitle(Context c, TextView textView) {
        if (textView != null && c != null) {
            try {
                // Fills the title caches the same way setTypeFace fills its own; getTitleFont
                // builds the same paths as getFont, so both sets load the same files.
                if (faceNormalTitle == null) {
                    faceNormalTitle = Typeface.createFromAsset(c.getAssets(), getTitleFont(REGULAR_TYPE));
                }
                if (faceItalicTitle == null) {
                    faceItalicTitle = Typeface.createFromAsset(c.getAssets(), getTitleFont(LIGHT_TYPE));
                }
                if (faceItalicBoldTitle == null) {
                    faceItalicBoldTitle = Typeface.createFromAsset(c.getAssets(), ITALIC_FONT_PATH);
                }
                if (faceBoldTitle == null) {
                    faceBoldTitle = Typeface.createFromAsset(c.getAssets(), getTitleFont(BOLD_TYPE));
                }
                // The style-to-face mapping matches setTypeFace, but uses the title caches.
                Typeface mTypeface = textView.getTypeface();
                if (mTypeface != null) {
                    if (mTypeface.isBold() && mTypeface.isItalic()) {
                        textView.setTypeface(faceItalicBoldTitle);
                    } else if (mTypeface.isBold() && !mTypeface.isItalic()) {
                        textView.setTypeface(faceBoldTitle);
                    } else if (!mTypeface.isBold() && mTypeface.isItalic()) {
                        textView.setTypeface(faceItalicTitle);
                    } else {
                        textView.setTypeface(faceNormalTitle);
                    }
                } else {
                    textView.setTypeface(faceNormalTitle);
                }
            } catch (Exception e) {
                GeneralLog.e(e);
            }
        }
    }


    /**
     * Builds the path exactly as getFont does.
     */
    private static String getTitleFont(String typeSelected) {
        String namePath;
        namePath = FONT_CM;
        return namePath + typeSelected;
    }

}
