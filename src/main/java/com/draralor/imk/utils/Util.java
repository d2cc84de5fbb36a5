/*
 * Static helpers for the rest of the app: string, list and array conversion, keyboard and toast
 * control, price formatting by store country, and building intents for deep links and the app
 * store. The class holds no state of its own. Several helpers read the shared ApaManager metadata,
 * which supplies the DJ list and order, the store config, the placeholder settings and the
 * update-alert endpoints. The last installed version is kept in DiskUtility storage under the
 * VERSION_CODE key. getOrderedTopDjs is the only asynchronous helper: it sorts on a background
 * thread and delivers its result on the UI thread.
 */
package com.draralor.imk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.activities.NewSplashActivity;
import com.alrarix.common.utils.GeneralLog;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.DJ;
import com.alrarix.models.StoreConfig;
import com.alrarix.models.config.UpdateAlertConfig;
import com.alrarix.utils.BackgroundUtil;
import com.alrarix.utils.DeviceUtil;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.helpers.DeeplinkHelper;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.RibbonElement;
import com.draralor.imk.model.Store;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class Util {

	/**
	 * Storage key shared by getLatestVersion and setLatestVersion, so both read and write the same
	 * slot.
	 */
	public static final String VERSION_CODE = "VERSION_CODE";
	private static final int TOAST_SHORT_DURATION = 2000;

	// Returns the value of the first key present in the map, or "" if none is
	public static String _get(HashMap<String, String> values, String... keys) {
		// Keys are tried in argument order. For example, with values {b=2} and keys ("a","b"), "a"
		// misses and "2" is returned. A key mapped to null counts as absent.
		for (String key : keys) {
			String value = values.get(key);
			if (value != null) {
				return value;
			}
		}
		return "";
	}

	@NonNull
	public static <T> List<T> castList(List<Object> src, Class<T> elementClass) {
		// Delegates with addNulls = true, so the result always has the same size as src.
		return Util.castList(src, true, elementClass);
	}

	@NonNull
	public static <T> List<T> castList(List<Object> src, boolean addNulls, Class<T> elementClass) {
		// Builds a new list and leaves src untouched. With addNulls, elements of the wrong type
		// become null so indexes stay aligned, e.g. [1,"x"] cast to String gives [null,"x"].
		// Without it they are dropped, giving ["x"]. A null element also fails isInstance.
		List<T> res = new ArrayList<>();

		for (Object obj : src) {
			if (elementClass.isInstance(obj)) {
				res.add((T) obj);
			} else {
				if (addNulls) {
					res.add(null);
				}
			}
		}
		return res;
	}

	public static byte[] concat(byte[] left, byte[] right) {
		// copyOf pads left with zeros to the combined length, and arraycopy then fills the tail
		// with right. For example, [1,2] and [3] give [1,2,3].
		byte[] ret = Arrays.copyOf(left, left.length + right.length);
		System.arraycopy(right, 0, ret, left.length, right.length);
		return ret;
	}

	public static boolean isNewFreeExperienceUser(Context context) {
        // True only when the subscription is in preview and the remote metadata enables the new
        // experience.
        return MySubscription.isPreview(context) && ApaManager.getInstance().getMetadata().hasNewExperience();
	}

	// Normal array to post
	public static Map<String, String> arrayToPost(String argument, ArrayList<String> list) {
		// Produces a single map entry whose value holds all items. The first item is bare and each
		// later one is prefixed with "&argument[]=". For example, arg "id" with [a,b,c] gives key
		// "id[]" and value "a&id[]=b&id[]=c". A single item uses the plain key "id" with value
		// "a". An empty list yields an empty map.
		Map<String, String> post = new HashMap<>();
		StringBuilder builder = new StringBuilder();

		int size = list.size();

		if (size == 0) {
			return post;
		}

		builder.append(list.get(0));

		for (int i = 1; i < size; i++) {
			builder.append("&");
			builder.append(argument);
			builder.append("[]");
			builder.append("=");
			builder.append(list.get(i));
		}

		if (size == 1) {
			post.put(argument, builder.toString());
		} else {
			post.put(argument + "[]", builder.toString());
		}

		return post;
	}

	// Upper-cases (title case) the first code point of the string
	public static String capitalize(final String str) {
		String result = str;
		if (result != null) {
			int length = result.length();
			if (length != 0) {
				// Only the first code point changes, so surrogate pairs are handled as one
				// character. The codePoints array is sized by char length, which is never smaller
				// than the code point count. For example, "élan" becomes "Élan". When the first
				// code point is already title case, the same instance is returned with no copy.
				int firstCodePoint = result.codePointAt(0);
				int titleCodePoint = Character.toTitleCase(firstCodePoint);
				if (firstCodePoint == titleCodePoint) {
					return result;
				}
				int[] codePoints = new int[length];
				codePoints[0] = titleCodePoint;
				int offset = Character.charCount(firstCodePoint);
				int count = 1;
				while (offset < length) {
					int codePoint = result.codePointAt(offset);
					codePoints[count] = codePoint;
					offset += Character.charCount(codePoint);
					count++;
				}
				result = new String(codePoints, 0, count);
			}
		}
		return result;
	}

	/**
	 * Checks if the given char sequence is null or empty
	 *
	 * @param cs
	 */
	public static boolean isEmpty(final CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	/**
	 * Is the given char sequence non null and not the empty string ("")
	 *
	 * @param list
	 * @return
	 */
	public static boolean isNotEmpty(final CharSequence list) {
		return !isEmpty(list);
	}

	/**
	 * Returns defaultValue for null or for anything Integer.parseInt rejects, such as "12a", "" or
	 * values beyond int range.
	 */
	public static int toInt(final String s, final int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(s);
		} catch (final NumberFormatException nfe) {
			return defaultValue;
		}
	}

	public static int getLatestVersion(final Context context) {
		// Returns 0 when no version has been stored yet.
		return DiskUtility.getInstance().getValueDataStorage(context, VERSION_CODE, 0);
	}

	public static void setLatestVersion(final Context context, final int version) {
		DiskUtility.getInstance().setValueDataStorage(context, VERSION_CODE, version);
	}

    public static void removeNulls(@NonNull List<?> collection) {
        // Removes every null element, not just the first. The list must support removal, so
        // fixed-size or unmodifiable lists throw.
        collection.removeAll(Collections.singletonList(null));
    }

    /**
     * Searches for an instance of the {@link ResponsiveUIState} with the exact string supplied, return <strong>ResponsiveUIState.HOME</strong> for bad input.
     *
     * @param stateAsString
     * @return The UI state related to the given string
     */
    public static ResponsiveUIState getState(String stateAsString) {
        //If the string is null return home
        if (stateAsString == null) {
            return ResponsiveUIState.HOME;
        }

        // Matching is exact and case-sensitive, so "home" falls through to HOME. Each listed name
        // must also be a ResponsiveUIState constant, or valueOf throws IllegalArgumentException.
        switch (stateAsString) {
            case "PLAYLIST_DETAIL":
            case "HOME":
            case "HOME_SOCIAL":
            case "RECOMMENDATIONS":
            case "DOWNLOADS":
            case "CONFIGURACAO":
            case "SEARCH":
            case "SEARCH_DETAIL":
            case "PODCAST":
            case "PODCAST_DETAIL":
            case "MOODS":
            case "EVENTS":
            case "TOPS":
            case "RADIO":
            case "RADIO_GENRE_DETAIL":
            case "ALBUM_DETAIL":
            case "PLAYLIST":
            case "ARTISTA_DETAIL":
            case "AJUDA":
            case "COUNTRY":
            case "ARTIST_RADIO_DETAIL":
            case "COUNTRY_DETAIL":
            case "VIP_ZONE":
            case "COMPLETAR_MIS_DATOS":
                return ResponsiveUIState.valueOf(stateAsString);
        }

        return ResponsiveUIState.HOME;
    }

    public static int getDimensionById(int id, Context contexto) {
		// getDimension returns pixels as a float, and the cast truncates toward zero rather than
		// rounding.
		return (int) contexto.getResources().getDimension(id);
	}

	public static void hideKeyboard(@NonNull View view) {
		// The null check runs despite the annotation, so a null view is logged instead of
		// throwing.
		if (view != null) {
			Util.hideKeyboard(view.getContext(), view);
		} else {
            GeneralLog.e("Can't hide Keyboard, null View");
        }
	}

	public static void hideKeyboard(@NonNull Context context, @NonNull View view) {
		if (context != null && view != null) {
			// Uses the view's window token, so the view must be attached to a window for the hide
			// to take effect.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} else {
            GeneralLog.e("Can't hide Keyboard, null context or null View");
        }
	}

	public static void showKeyboard(@NonNull View view) {
		// Focus is requested first so that showSoftInput has a focused view to attach the keyboard
		// to.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Shows or hides instantaneously the keyboard. Useful when using the ACTIVITY MODE on fullscreen, because is the only way to show or hide
	 * the keyboard on this case.
	 *
	 * @param activity
	 */
	public static void forceShowKeyboard(@NonNull Context activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// toggleSoftInput flips the current keyboard state, so calling it while the keyboard
			// is visible hides it.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	public static void hideKeyboard(@NonNull Activity activity) {
		if (activity != null) {
			// The decor root view gives a window token for the whole activity without needing the
			// focused view.
			hideKeyboard(activity, activity.getWindow().getDecorView().getRootView());
		} else {
            GeneralLog.e("Can't hide Keyboard, a non null Activity is needed to get root View");
        }
	}

	// TOASTS

	public static void openToastOnActivity(Activity currentActivity, String message) {
		// Defaults to Toast.LENGTH_LONG.
		openToastOnActivity(currentActivity, message, Toast.LENGTH_LONG);
	}

	public static void openToastOnActivity(Activity currentActivity, String message, int duration) {
		if (currentActivity == null) {
			return;
		}
		// The toast is built with the application context rather than the activity. runOnUiThread
		// lets callers on any thread use this method. Null or empty messages are silently skipped.
		final Context applicationContext = currentActivity.getApplicationContext();
		currentActivity.runOnUiThread(() -> {
			if (applicationContext != null && Util.isNotEmpty(message)) {
				Toast.makeText(applicationContext, message, duration).show();
			}
		});
	}

	// CURRENCY
	public static String getPlanPriceCentsWithCurrency(Plan plan) {
		// Treats getProductPrice as cents, formats it through getPriceFormated, and prefixes the
		// symbol. A null symbol becomes "".
		String currencySymbol = plan.currSymbol;
		if (currencySymbol == null) {
			currencySymbol = "";
		}
        String preco = getPriceFormated(plan.getProductPrice());
		return currencySymbol + preco;
	}

	public static String getPlanPriceCentsWithCurrency(String price, String currency) {
		// Same cents-based formatting as the Plan overload, with the currency string supplied by
		// the caller.
		return currency + getPriceFormated(price);
	}

    public static String getPlanPriceWithCurrency(Plan plan) {
        String currencySymbol = plan.currSymbol;
        if (currencySymbol == null) {
            currencySymbol = "";
        }
        // Unlike the Cents variants, the product price is appended as is, with no division or
        // country formatting.
        String preco = plan.getProductPrice();
        return currencySymbol + preco;
    }

	public static String getAddTypeArgs(HashMap<String, String> track) {
		String rt = "";
		if (track != null) {
			// Produces "id=<Id>" when the map has a non-empty "Id" entry, and "" otherwise.
			String id = track.get("Id");
			if (id != null && !id.isEmpty()) {
				rt = "id=" + id;
			}
		}
		return rt;
	}

	// Get from queryString
	public static String getFromQueryString(String qs, String key) {
		// Splits on "&" and then "=". For example, "a=1&b=2" with key "b" gives "2". Pairs without
		// a value, such as "c" or "c=", are skipped. Only the text between the first and second
		// "=" is kept, so "a=1=2" stores "1". A repeated key keeps its last value. A missing key
		// or an empty query gives "".
		HashMap<String, String> map = new HashMap<>();
		if (qs != null && !qs.isEmpty()) {
			for (String params : qs.split("&")) {
				String name = params.split("=")[0];
				String[] k = params.split("=");
				if (k.length > 1) {
					map.put(name, k[1]);
				}
			}
		}

		return map.containsKey(key) ? map.get(key) : "";
	}

	public static String stringVectorToString(String[] array) {
		StringBuilder builder = new StringBuilder();

		if (array == null || array.length == 0) {
			return builder.toString();
		}

		// Joins with ", ", so ["a","b"] gives "a, b". Null or empty input gives "". Null elements
		// appear as "null".
		builder.append(array[0]);

		for (int i = 1; i < array.length; i++) {
			builder.append(", ");
			builder.append(array[i]);
		}

		return builder.toString();
	}

    public static String parseJsonArrayToString(String author) {

        // Splits the input with stringToArray and rejoins it with ", ". If the result contains
        // "{", it is parsed as a JSON object and its artistName is returned, or "" when that key
        // is absent. A parse failure is logged and returns "".
        String authorNameArray = stringVectorToString(stringToArray(author));

        if (authorNameArray.contains("{")) {
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(authorNameArray);
                authorNameArray = jsonObject.optString("artistName");
            } catch (JSONException e) {
                GeneralLog.e(e);
                authorNameArray = "";
            }
        }

        return authorNameArray;
    }

    public static boolean hasJSONKey(String key, JSONObject jsonObject) {
        return jsonObject.has(key);
    }

    private static int getLength(final Object array) {
        // Array.getLength accepts any array type, including primitive arrays, and throws for
        // non-arrays.
        if (array == null) {
            return 0;
        }
        return Array.getLength(array);
    }

    private static boolean isEmpty(final Object[] array) {
        return getLength(array) == 0;
    }

    public static String[] stringToArray(String value) {
        // Four cases, chosen by the shape of the input. Null or empty gives an empty array. Input
        // not starting with "[" is comma-split and trimmed, so "a, b" gives [a,b]. A bracketed
        // list whose second char is not a quote, such as "[1, 2]", has its brackets stripped and
        // is split the same way. Anything else, including "[]" and quoted JSON such as ["a","b"],
        // is parsed by the shared Gson instance as a String array. Any exception is logged, and
        // the empty initial array is returned.
        String[] strings = new String[]{};
        try {
            if (Util.isEmpty(value)) {
                strings = new String[]{};
            } else if (!value.startsWith("[")) {
                strings = value.split(",");
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = strings[i].trim();
                }
            } else if (value.startsWith("[") && value.length() > 2 && !value.startsWith("\"", 1)) {
                String v = removeEnd(removeStart(value, "["), "]");

                strings = v.split(",");
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = strings[i].trim();
                }

            } else {
                Gson gson = GsonSingleton.getInstanceGson();
                // When the shared instance is a Gson, parsing goes through the instrumentation
                // wrapper, which behaves like gson.fromJson.
                strings = (gson instanceof Gson ? GsonInstrumentation.fromJson(gson, value, String[].class) : gson.fromJson(value, String[].class));
            }
        } catch (Exception e) {
            GeneralLog.e("ClaroMusica", e.getMessage());
        }

        return strings;
    }

    @Nullable
    public static DJ findDjInApa(String dj) {
        // Matches on userId with the argument on the left, so dj must be non-null. Returns the
        // first match, or null when none matches.
        for (DJ dj1 : ApaManager.getInstance().getMetadata().getDjList()) {
            if (dj.equals(dj1.getUserId())) {
                return dj1;
            }
        }
        return null;
    }

    public static void getOrderedTopDjs(@NonNull String country, @NonNull final GenericCallback<List<DJ>> callback) {
        //TOP DJS
        // Get the order for that country
        final int[] order = ApaManager.getInstance().getMetadata().getDjOrder(country);

        final List<DJ> djList = new ArrayList<>();
        final List<DJ> fullDjList = ApaManager.getInstance().getMetadata().getDjList() != null ? new ArrayList<>(ApaManager.getInstance().getMetadata().getDjList()) : new ArrayList<>();

        // Sort the DJs by that order in background
        BackgroundUtil.executeLongTaskInBackground(() -> {
            // For each id in order, the first DJ with that userId is moved from the copy to
            // djList. Removing it makes a repeated id match nothing the second time. Ids with no
            // DJ are skipped, and DJs whose id is not in the order are left out. For example,
            // order [7,3] with DJs 3, 5 and 7 gives [7,3]. j is read before any removal, which is
            // fine because the loop breaks right after removing.
            int i, j;
            for (int s : order) {
                String djId = String.valueOf(s);
                for (i = 0, j = fullDjList.size(); i < j; i++) {
                    if (fullDjList.get(i).getUserId().equals(djId)) {
                        djList.add(fullDjList.get(i));
                        fullDjList.remove(i);
                        break;
                    }
                }
            }
            // The finished list is posted to the UI thread, so the callback can touch views.
            BackgroundUtil.runOnUiThread(() -> callback.onSuccess(djList));
        });
    }

    private static boolean isAnyEmpty(final CharSequence... css) {
        // A null or empty argument array counts as not empty. isNoneEmpty therefore returns true
        // when called with no arguments.
        if (isEmpty(css)) {
            return false;
        }
        for (final CharSequence cs : css) {
            if (isEmpty(cs)) {
                return true;
            }
        }
        return false;
    }

    public static String getFirstLetterImageUrl(String authorName) {
        // Returns "" when the placeholder config turns character images off.
        final boolean characterImageEnabled = ApaManager.getInstance().getMetadata().getUserPlaceHolder().isCharacterImageEnabled();
        if (!characterImageEnabled) {
            return "";
        }
        if (authorName != null) {
            authorName = authorName.trim().toUpperCase();
        }
        if (authorName != null && authorName.length() > 0) {
            // The name is trimmed and upper-cased, and its first UTF-16 char is written as four
            // hex digits. For example, "ana" gives 'A', "u0041" and the asset
            // "character_asset_u0041", which ApaManager resolves to a URL. A blank name gives "".
            String result = String.format("u%04X", 0x0000FFFF & authorName.charAt(0));
            String asset = "character_asset_" + result;
            return ApaManager.getInstance().getAssetUrl(asset);
        } else {
            return "";
        }
    }

    public static String getPriceFormated(String plan) {
        // The input is a price in cents, so "12345" becomes 123.45. Double.parseDouble throws for
        // null or non-numeric input, and the exception is not caught here.
        Double price = Double.parseDouble(plan) / 100;
        String countryCode = Store.getCountryCode(MyApplication.getAppContext());
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();

        String pattern;
        // Each store country sets its separators. For example, 123456.7 shows as "123,456.70" in
        // MX and "123.456,70" in BR. PY, UY and CR use a pattern with no decimals, so the value is
        // rounded to a whole number, HALF_EVEN by DecimalFormat default. Unlisted countries keep
        // the default locale's symbols.
        if ("MX".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("BR".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
        } else if ("AR".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
        } else if ("CO".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("PE".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(' ');
        } else if ("DO".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("PA".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("EC".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("GT".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("NI".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("HN".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("SV".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator('.');
            symbols.setGroupingSeparator(',');
        } else if ("PY".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,###";
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
        } else if ("UY".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,###";
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
        } else if ("CL".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,##0.00";
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');
        } else if ("CR".equalsIgnoreCase(countryCode)) {
            pattern = "###,###,###";
            symbols.setDecimalSeparator(',');
            symbols.setGroupingSeparator('.');

            // DEFAULT
        } else {
            pattern = "###,###,##0.00";
        }
        DecimalFormat formatter = new DecimalFormat(pattern, symbols);

        plan = formatter.format(price);

        GeneralLog.e("Util", "Price: " + plan);

        return plan;
    }

    public static int getPixelsFromDP(int dp, Context context) {
        // Adding 0.5 before the int cast rounds to nearest for positive values. For example, 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int getDPFromPixels(int pixels, Context context) {
        // Reverse of getPixelsFromDP with the same rounding. For example, 5 px at density 1.5
        // gives 3.33 + 0.5, truncated to 3 dp.
        return (int) (pixels / context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static Intent getAccordingIntent(String deeplink, Context context) {
        return getAccordingIntent(deeplink, context, false);
    }

    public static Intent getAccordingIntent(@NonNull String deeplink, Context context, boolean addNewTaskFlag) {
        Intent intent;

        // Three outcomes. A deep link that DeeplinkHelper accepts opens NewSplashActivity with the
        // link in the "deeplink" extra. Any other valid URL becomes an ACTION_VIEW for external
        // handling. Anything else opens the splash screen with no extra. CLEAR_TOP is set on both
        // splash intents.
        if (DeeplinkHelper.isValidDeeplink(context, deeplink)) {
            intent = new Intent(context, NewSplashActivity.class);
            intent.putExtra("deeplink", deeplink);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            if (URLUtil.isValidUrl(deeplink)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(deeplink));
            } else {
                intent = new Intent(context, NewSplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }

        if (addNewTaskFlag) {
            // NEW_TASK is needed when the intent is started from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    public static String getVersionApp(Context context) {
        // Falls back to "Unknown" only when the package lookup fails. A null versionName is
        // returned as null.
        String version = "Unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GeneralLog.e(e);
        }

        return version;
    }

    private static boolean regionMatches(final CharSequence cs, final boolean ignoreCase,
                                         final int thisStart, final CharSequence substring, final int length) {
        // Two Strings go straight to String.regionMatches. Other CharSequences are compared char
        // by char below.
        if (cs instanceof String && substring instanceof String) {
            return ((String) cs).regionMatches(ignoreCase, thisStart, (String) substring, 0, length);
        }
        int index1 = thisStart;
        int index2 = 0;
        int tmpLen = length;

        // Extract these first so we detect NPEs the same as the java.lang.String version
        final int srcLen = cs.length() - thisStart;
        final int otherLen = substring.length();

        // Check for invalid parameters
        if (thisStart < 0 || length < 0 || srcLen < length || otherLen < length) {
            return false;
        }

        // With ignoreCase, a pair of chars matches if either their upper-case or their lower-case
        // forms are equal. This covers scripts where only one direction maps.
        while (tmpLen-- > 0) {
            final char c1 = cs.charAt(index1++);
            final char c2 = substring.charAt(index2++);

            if (c1 == c2) {
                continue;
            }

            if (!ignoreCase) {
                return false;
            }

            // The same check as in String.regionMatches():
            if (Character.toUpperCase(c1) != Character.toUpperCase(c2)
                    && Character.toLowerCase(c1) != Character.toLowerCase(c2)) {
                return false;
            }
        }

        return true;
    }

    public static boolean isEmpty(Collection c) {
        // Raw Collection overloads. They are picked over the CharSequence ones by argument type,
        // and null counts as empty.
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection c) {
        return !isEmpty(c);
    }

    public static String maskNumberPhone(String number) {
        // Uses the store config from the shared metadata for the prefix length.
        return maskNumberPhone(number, ApaManager.getInstance().getMetadata().getStoreConfig());
    }

    @NonNull
    public static String maskNumberPhone(@Nullable String number, @Nullable StoreConfig storeConfig) {

        String maskNumber = "";

        // The first getPhone_mask() chars are dropped, or none when the config is null. The
        // remaining chars except the last four become X, then a dash and the last four are
        // appended. For example, "5512345678" with mask 2 gives "XXXX-5678". Numbers of four chars
        // or fewer, or null, give "".
        if (number != null && number.length() > 4) {
            number = number.substring(storeConfig != null ? storeConfig.getPhone_mask() : 0);
            String lastFour = number.substring(number.length() - 4, number.length());

            for (int i = 0, j = number.length() - 4; i < j; i++) {
                maskNumber = maskNumber.concat("X");
            }
            maskNumber = maskNumber.concat("-").concat(lastFour);
        }

        return maskNumber;
    }

    public static void openAppStore(Activity activity) {
        if (activity != null) {
            // The package id is hard-coded here rather than read from the context.
            final String appPackageName = "com.draralor.imk";
            String urlAppStore = getAppStoreUrl(activity);
            // The store endpoint plus "?id=<package>". The activity is started only if some app
            // resolves the intent, so a device with no handler does nothing.
            String appStoreIntentUrl = urlAppStore.concat(String.format("?id=%s", appPackageName));

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreIntentUrl));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    public static String getAppStoreUrl(Context context) {
        UpdateAlertConfig config = ApaManager.getInstance().getMetadata().getUpdateAlertConfig();
        // DeviceUtil's device check picks the alternate store endpoint, and every other device
        // gets the Google endpoint.
        if (DeviceUtil.isHuaweiWithouthPlayServices(context)) {
            return config.getUrlHuaweiEndpoint();
        } else {
            return config.getUrlGoogleEndpoint();
        }
    }

    public static String removeAccents(String src) {
        // NFD splits accented letters into a base letter plus combining marks, and the regex then
        // removes those marks. For example, "ação" becomes "acao". Letters with no decomposition
        // stay as they are. A null src throws.
        final String decomposed = Normalizer.normalize(src, Normalizer.Form.NFD);
        return decomposed.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
    }

    private static String removeStart(String str, String remove) {
        // Strips one leading occurrence only, so "[[a" becomes "[a".
        if (str.startsWith(remove)) {
            return str.substring(remove.length());
        }
        return str;
    }


    private static String removeEnd(String str, String remove) {
        // Strips one trailing occurrence only, mirroring removeStart.
        if (str.endsWith(remove)) {
            return str.substring(0, str.length() - remove.length());
        }
        return str;
    }

    public static HashMap<String, String> ribbonToHashMap(RibbonElement ribbonElement) {
        HashMap<String, String> map = new HashMap<>();

        // Both the fonogramaNome and fonogramaNome_original keys are filled. Booleans are stored
        // as the strings "true" and "false", which getBooleanValue turns back into booleans.
        map.put("artistId", ribbonElement.getArtistId());
        map.put("fonogramaNome", ribbonElement.getFonogramaNome());
        map.put("fonogramaNome_original", ribbonElement.getFonogramaNombreoriginal());
        map.put("artistaNome", ribbonElement.getArtistName());
        map.put("artistaFoto", ribbonElement.getArtistaFoto());
        map.put("isAvailable", ribbonElement.isAvailable() ? "true" : "false");
        map.put("albumNome", ribbonElement.getAlbumName());
        map.put("isFavorite", ribbonElement.isFavorite() ? "true" : "false");
        map.put("path_capa", ribbonElement.getPathCapa());
        map.put("trackNumber", ribbonElement.getTrackNumber());
        map.put("albumId", ribbonElement.getAlbumID());
        map.put("idFonograma", ribbonElement.getIdFonograma());
        map.put("numTracks", ribbonElement.getNumTracks());

        return map;
    }

    public static boolean getBoolean(int value) {
        // Only positive values are true, so 0 and negatives give false.
        return value > 0;
    }

    public static boolean getBooleanValue(String value) {
        boolean isFavorite = false;
        if (value != null && !value.isEmpty()) {
            try {
                // parseBoolean is true only for "true" in any case. "1", "yes" and null all give
                // false.
                isFavorite = Boolean.parseBoolean(value);
            } catch (Exception ignored) {
            }
        }
        return isFavorite;
    }

    public static int getIntValue(String value) {
        int isFavorite = 0;
        if (value != null && !value.isEmpty()) {
            try {
                // Non-numeric or out-of-range text gives 0, and so does null or "".
                isFavorite = Integer.valueOf(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return isFavorite;
    }

    public static boolean isValidMail(String alledMail) {
        // Null and empty input are rejected before the Android EMAIL_ADDRESS pattern is applied.
        return isNotEmpty(alledMail) &&
                android.util.Patterns.EMAIL_ADDRESS.matcher(alledMail).matches();
    }

    public static boolean isValidPersonName(String alledName) {
        // Accepts only the listed Latin letters and accented letters, plus dot, space and hyphen.
        // The + makes an empty name fail, and digits such as "Ana2" fail as well. The pattern is
        // compiled on every call.
        Pattern pattern = Pattern.compile("^[A-Za-zäÄëËïÏöÖüÜáéíóúÁÉÍÓÚÂÊÎÔÛâêîôûàèìòùÀÈÌÒÙÃãÕõÇçČčĐđŠšŽžß" +
                "ĆćÑñ. -]+$");

        return pattern.matcher(alledName).matches();
    }

    public static String lowerCase(final String str) {
        if (str == null) {
            return null;
        }
        // Uses the default locale, so the result can differ by device language, for example the
        // dotted and dotless i in Turkish.
        return str.toLowerCase();
    }

    public static boolean isNoneEmpty(final CharSequence... css) {
        return !isAnyEmpty(css);
    }

    public static boolean equalBundles(Bundle one, Bundle two) {
        // Two nulls are equal, and exactly one null is not.
        if (one == null || two == null)
            return (one == two);

        // The size check alone is not enough, since bundles of the same size can have different
        // keys. The union of keys catches a key present in only one of them.
        if (one.size() != two.size())
            return false;

        // Check all key-values exist in both bundles and are equal
        Set<String> setOne = new HashSet<>(one.keySet());
        setOne.addAll(two.keySet());
        for (String key : setOne) {
            if (!one.containsKey(key) || !two.containsKey(key)) {
                return false;
            }

            Object valueOne = one.get(key);
            Object valueTwo = two.get(key);
            // Nested bundles are compared recursively. Other values use equals, so arrays match
            // only when they are the same instance.
            if (valueOne instanceof Bundle && valueTwo instanceof Bundle) {
                if (!equalBundles((Bundle) valueOne, (Bundle) valueTwo)) {
                    return false;
                }
            } else if (valueOne == null) {
                if (valueTwo != null) {
                    return false;
                }
            } else if (!valueOne.equals(valueTwo)) {
                return false;
            }
        }
        return true;
    }

    public static <T> List<List<T>> chopList(List<T> SOURCE_LIST, final int CHOPPED_LIST_SIZE) {
        List<List<T>> choppedList = new ArrayList<>();
        int leng = SOURCE_LIST.size();
        // Each chunk is copied into a new ArrayList, so it does not depend on the source list
        // after the call. For example, 5 items with size 2 give [[a,b],[c,d],[e]]. An empty source
        // gives an empty list.
        for (int i = 0; i < leng; i += CHOPPED_LIST_SIZE) {
            choppedList.add(new ArrayList<>(SOURCE_LIST.subList(i, Math.min(leng, i + CHOPPED_LIST_SIZE))));
        }
        return choppedList;
    }

    public static String join(final Iterator<?> iterator, final String separator) {

        // handle null, zero and one elements before building a buffer
        if (iterator == null) {
            // A null iterator gives null, while an empty one gives "". A single element is
            // returned as its toString, or "" for a null element.
            return null;
        }
        if (!iterator.hasNext()) {
            return "";
        }
        final Object first = iterator.next();
        if (!iterator.hasNext()) {
            final String result = first == null ? "" : first.toString();
            return result;
        }

        // two or more elements
        final StringBuilder buf = new StringBuilder(256); // Java default is 16, probably too small
        // Null elements contribute nothing, but their separators stay, so [a,null,b] joined with
        // "," gives "a,,b". A null separator joins with nothing.
        if (first != null) {
            buf.append(first);
        }

        while (iterator.hasNext()) {
            if (separator != null) {
                buf.append(separator);
            }
            final Object obj = iterator.next();
            if (obj != null) {
                buf.append(obj);
            }
        }
        return buf.toString();
    }

    public static int findPosition(@NonNull Object object, List collection) throws ArrayIndexOutOfBoundsException {
        for (int i = 0; i < collection.size(); i++) {
            // Compares by identity (==), not equals. An equal but distinct object is not found,
            // and in that case the exception is thrown.
            if (object == collection.get(i)) {
                return i;
            }
        }

        throw new ArrayIndexOutOfBoundsException();
    }

    public static int getCurrentVersion() {
        // Returns a fixed value that does not depend on the installed package or on the version
        // stored under VERSION_CODE.
        return 1432;
    }

    public static long getMilliseconds(String time) {
        long timeInMilli = 0;
        try {
            // Reads "minutes:seconds". For example, "3:25" gives 180000 + 25000 = 205000 ms. Parts
            // after the second are ignored, so "1:02:03" gives 62000. Input with no colon, or a
            // part that fails to parse, gives 0, and the parse failure is logged.
            if (time != null && !time.isEmpty() && time.contains(":")) {
                String[] stTime = time.split(":");
                long timeMin = Long.parseLong(stTime[0]);
                long timeSec = Long.parseLong(stTime[1]);

                timeInMilli += TimeUnit.MINUTES.toMillis(timeMin);
                timeInMilli += TimeUnit.SECONDS.toMillis(timeSec);
                GeneralLog.d(Util.class.getSimpleName(), "Date in milli :: " + timeInMilli);
            }
        } catch (Exception e) {
            GeneralLog.e(Util.class.getSimpleName(), e.getLocalizedMessage(), e);
        }
        return timeInMilli;
    }

}
