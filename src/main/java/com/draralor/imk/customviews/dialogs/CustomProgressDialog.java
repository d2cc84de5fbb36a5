/*
 * Progress dialog shown as a transparent, non-cancelable indeterminate loader whose content comes
 * from the loader layout; show and dismiss also toggle the visibility of that layout's container.
 */
package com.draralor.imk.customviews.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.draralor.imk.R;

/**
 * Clase que inplementa un dialog custom de progreso
 */

public class CustomProgressDialog extends ProgressDialog{

    private RelativeLayout relativeLayout;

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only way to build one, since the constructor is private; the window background is cleared so
     * only the loader layout is visible.
     */
    public static CustomProgressDialog newInstance(Context context){

        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.AppTheme);

        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loader);

        relativeLayout = findViewById(R.id.relative_layout_loader);
    }

    @Override
    public void show() {
        super.show();
        // The container is found in onCreate, which Dialog runs during the first super.show(), so
        // it is set by here; a dismiss before any show finds it still null.
        if(relativeLayout != null){
            relativeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(relativeLayout != null){
            relativeLayout.setVisibility(View.GONE);
        }
    }


}
