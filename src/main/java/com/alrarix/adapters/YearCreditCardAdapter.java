package com.alrarix.adapters;

import androidx.annotation.NonNull;

import com.alrarix.interfaces.ItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * adapter que guarda años para seleccionar la fecha de los formularios para pago tarjeta.
 */
public class YearCreditCardAdapter extends SingleTextAdapter {


    /**
     * Constructor
     */
    public YearCreditCardAdapter(@NonNull List<String> items, @NonNull ItemClickListener<String> callback) {
        super(items, callback);
    }

    /**
     * Utileria para crear adaptador con el año actual y los 10 siguientes.
     */
    public static YearCreditCardAdapter newInstance(@NonNull ItemClickListener<String> callback) {
        // The current year plus the ten following ones, which is eleven entries.
        return newInstance(Calendar.getInstance().get(Calendar.YEAR), 10, callback);
    }

    /**
     * utileria para crear adaptador con fechas especificas.
     *
     * @param yearLapse tiempo cubrira desde rawYears.
     */
    public static YearCreditCardAdapter newInstance(int rawYears, int yearLapse, @NonNull ItemClickListener<String> callback) {
        final List<String> years = new ArrayList<>();
        // The upper bound is inclusive, so there are yearLapse + 1 entries: a lapse of 0 gives one
        // year and a negative lapse gives an empty list.
        for (int i = rawYears; i <= rawYears + yearLapse; i++) {
            years.add(String.valueOf(i));
        }
        return new YearCreditCardAdapter(years, callback);
    }

}
