/*
 * Builds a SingleTextAdapter whose rows are month names prefixed with their two-digit month
 * number, taking the names either from a given array or from a JSON string array read from app
 * metadata.
 */
package com.alrarix.adapters;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.ApaManager;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class MonthCreditCardAdapter extends SingleTextAdapter {

    public MonthCreditCardAdapter(@NonNull final List<String> months, @NonNull final ItemClickListener<String> itemClickListener) {
        super(months, itemClickListener);
    }

    public static MonthCreditCardAdapter newInstance(@NonNull final ItemClickListener<String> itemClickListener) {
        String monthsJson = ApaManager.getInstance().getMetadata().getString("months_array");
        // The metadata value must be a JSON array of strings; it is parsed through the
        // instrumented Gson wrapper.
        String[] monthsArray = GsonInstrumentation.fromJson(new Gson(), monthsJson, String[].class);
        return newInstance(monthsArray, itemClickListener);
    }

    public static MonthCreditCardAdapter newInstance(@NonNull String[] months, @NonNull final ItemClickListener<String> itemClickListener) {

        List<String> monthAndDescriptionList = new ArrayList<>();
        // Numbering follows array order starting at 1 and is zero-padded below 10: ["Jan", "Feb"]
        // gives "01 - Jan" and "02 - Feb", and a tenth entry gets a "10 - " prefix.
        int increment = 1;
        for (String month : months) {
            String stringMonthNumber = increment < 10 ? "0" + increment : String.valueOf(increment);
            String text = stringMonthNumber + " - " + month;
            monthAndDescriptionList.add(text);
            increment++;
        }

        return new MonthCreditCardAdapter(monthAndDescriptionList, itemClickListener);
    }
}
