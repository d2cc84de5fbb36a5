/*
 * Builds an ArrayAdapter of strings whose rows are new TextViews of fixed menu width and height,
 * centered and colored from resources. In radio-filter mode it truncates long labels. The adapter
 * uses the Context given to the constructor.
 */
package com.draralor.imk.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.draralor.imk.R;
import com.draralor.imk.customviews.TextViewFunctions;

@Deprecated
public class AdapterPopupWindow {

    private Context mContext;

    public AdapterPopupWindow(Context context) {
        this.mContext = context;
    }

    public ArrayAdapter<String> setListAdapter(String[] items, final boolean isFilterRadio) {

        final Resources res = mContext.getResources();
        // Read once per adapter. The casts drop any fractional pixels.
        final int widthIntem = (int) res.getDimension(R.dimen.top_menu_width);
        final int heightIntem =(int) res.getDimension(R.dimen.top_menu_height);

        ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(mContext,
                R.layout.text_generos_menu, items) {
            @SuppressWarnings("deprecation")
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                String item = getItem(position);
                if(isFilterRadio && item != null){
                    // Labels over 14 characters keep their first 13 plus "...". A 20-character
                    // label becomes 16 characters, while a 14-character label is left whole.
                    if(item.length() > 14)
                        item = item.substring(0, 13) + "...";
                }

                // A new TextView on every call; convertView is ignored. Rows built here do not
                // inflate the layout passed to the adapter.
                TextView v = new TextView(mContext);
                v.setText(item);
                v.setTag(position);
                TextViewFunctions.setTypeFace(mContext, v);
                // Apply equal measure to all items
                v.setHeight( heightIntem ) ;
                v.setWidth( widthIntem ) ;

                v.setTextColor(ContextCompat.getColor(mContext,R.color.textColor));
                v.setGravity(Gravity.CENTER);
                // Applies the font to the parent on every row bind, not just once.
                TextViewFunctions.setFontView(mContext,parent);
                return v;
            }
        };
        return adapterSpinner;
    }

}
