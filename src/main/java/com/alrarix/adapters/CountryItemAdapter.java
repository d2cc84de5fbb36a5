/*
 * Supplies a spinner with rows that show a flag image and a "+"-prefixed number for each
 * CountryItem's ISO code. getView fills the closed spinner's row from flag_item_down, and
 * getDropDownView fills each open-list row from flag_item_drop_down, using the same steps. When an
 * item's code is null or empty, the adapter logs a CountryItemAdapterException carrying the
 * position, the item and the whole list. It then shows the flag and number for currentCountry
 * instead, so the row is never left blank.
 */
package com.alrarix.adapters;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.models.exceptions.CountryItemAdapterException;
import com.draralor.imk.R;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.model.Store;

import java.util.HashMap;
import java.util.List;

public class CountryItemAdapter implements SpinnerAdapter {

  /**
   * Positions index straight into this list, and getCount reads its size on each call, so
   * assigning a new list changes the row count from the next layout pass on.
   */
  @NonNull
  public List<CountryItem> countryItems;
  /**
   * Code used in place of an item's own when that item has no ISO code.
   */
  @NonNull
  private final String currentCountry;

  public CountryItemAdapter(@NonNull final List<CountryItem> countryItems,
                            @NonNull final String currentCountry) {
    this.countryItems = countryItems;
    this.currentCountry = currentCountry;
  }

  @Override
  public void registerDataSetObserver(final DataSetObserver observer) {

  }

  @Override
  public void unregisterDataSetObserver(final DataSetObserver observer) {

  }

  @Override
  public int getCount() {
    return countryItems.size();
  }

  @Override
  public Object getItem(final int position) {
    return null;
  }

  @Override
  public long getItemId(final int position) {
    return 0;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    // A recycled row passed in by the spinner is reused; inflation happens only when none is
    // given, and attachToRoot is false because the spinner adds the view itself.
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flag_item_down, parent, false);
    }

    final String iso = countryItems.get(position).getIsoCountryCode();

    if (iso != null && !iso.isEmpty()) {
      final int image = Store.getCountryFrag(iso);
      // A zero resource id means no flag is known for the code. The icon is then cleared, so a
      // recycled row does not keep another country's flag.
      if (image != 0) {
        ImageView imageView = view.findViewById(R.id.item_icon);
        imageView.setImageResource(image);
      } else {
        ImageView imageView = view.findViewById(R.id.item_icon);
        imageView.setImageDrawable(null);
      }

      TextView textView = view.findViewById(R.id.item_text);
      // The text is the returned number with a plus sign in front, e.g. a result of 52 shows as
      // "+52".
      final String code = String.valueOf(Store.getCountryCodeNumber(iso));
      textView.setText("+" + code);
    } else {
      CountryItemAdapterException exception = new CountryItemAdapterException();
      HashMap<String, Object> additionalInfo = new HashMap<>();
      additionalInfo.put("position", position);
      additionalInfo.put("currentItem", countryItems.get(position));
      additionalInfo.put("countryItems", countryItems);
      // This runs on every bind, so one item without a code is logged again each time its row is
      // redrawn.
      GeneralLog.logException(exception, additionalInfo);

      final int image = Store.getCountryFrag(currentCountry);
      // Here a zero id leaves the icon as it is, so a recycled row keeps the image it already had.
      if (image != 0) {
        ImageView imageView = view.findViewById(R.id.item_icon);
        imageView.setImageResource(image);
      }

      TextView textView = view.findViewById(R.id.item_text);
      final String code = String.valueOf(Store.getCountryCodeNumber(currentCountry));
      textView.setText("+" + code);
    }

    return view;
  }

  @Override
  public int getItemViewType(final int position) {
    return 0;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.flag_item_drop_down, parent, false);
    }

    final String iso = countryItems.get(position).getIsoCountryCode();

    if (iso != null && !iso.isEmpty()) {
      final int image = Store.getCountryFrag(iso);
      if (image != 0) {
        ImageView imageView = view.findViewById(R.id.item_icon);
        imageView.setImageResource(image);
      } else {
        ImageView imageView = view.findViewById(R.id.item_icon);
        imageView.setImageDrawable(null);
      }

      TextView textView = view.findViewById(R.id.item_text);
      final String code = String.valueOf(Store.getCountryCodeNumber(iso));
      textView.setText("+" + code);
    } else {
      CountryItemAdapterException exception = new CountryItemAdapterException();
      HashMap<String, Object> additionalInfo = new HashMap<>();
      additionalInfo.put("position", position);
      additionalInfo.put("currentItem", countryItems.get(position));
      additionalInfo.put("countryItems", countryItems);
      GeneralLog.logException(exception, additionalInfo);

      final int image = Store.getCountryFrag(currentCountry);
      if (image != 0) {
        ImageView imageView = view.findViewById(R.id.item_icon);
        imageView.setImageResource(image);
      }

      TextView textView = view.findViewById(R.id.item_text);
      final String code = String.valueOf(Store.getCountryCodeNumber(currentCountry));
      textView.setText("+" + code);
    }

    return view;
  }
}
