package com.draralor.imk.customviews.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.draralor.imk.R;
import com.draralor.imk.model.Store;

/**
 * Date picker that shows month and day names in the language of the user's store country rather
 * than the device's.
 */
public class AppLocaleDatePickerDialog extends DatePickerDialog {

    public AppLocaleDatePickerDialog(@NonNull Context context, @StyleRes int themeResId,
                                     @Nullable OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(withAppLocale(context, themeResId), themeResId, listener, year, month, dayOfMonth);
    }

    /**
     * The wrapper keeps the activity as its base, so the dialog still gets the activity's window.
     */
    private static Context withAppLocale(Context context, int themeResId) {
        Configuration configuration = new Configuration();
        configuration.setLocale(Store.getLocaleCodeConfig(context));
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, themeResId);
        wrapper.applyOverrideConfiguration(configuration);
        // The app's inflater makes its buttons MaterialButtons, whose text would take the app's
        // white colorOnPrimary on the light picker: they are text buttons in the primary colour.
        wrapper.getTheme().applyStyle(R.style.DatePickerDialogButtons, true);
        return wrapper;
    }
}
