/*
 * Resolves the five fixed buttons of a row layout once. Each container is paired with its text and
 * icon, so binding code can fill them without further view lookups.
 */
package com.alrarix.adapters.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.components.ApaTextView;
import com.draralor.imk.R;
import com.draralor.imk.customviews.AnimatedLinearLayout;

public class ButtonRowViewHolder extends RecyclerView.ViewHolder {

    public ButtonHomeBind button1;
    public ButtonHomeBind button2;
    public ButtonHomeBind button3;
    public ButtonHomeBind button4;
    public ButtonHomeBind button5;

    public ButtonRowViewHolder(@NonNull View itemView) {
        super(itemView);
        button1 = bindButtonById(R.id.button_1);
        button2 = bindButtonById(R.id.button_2);
        button3 = bindButtonById(R.id.button_3);
        button4 = bindButtonById(R.id.button_4);
        button5 = bindButtonById(R.id.button_5);
    }

    /**
     * Searching inside each container lets all five buttons reuse the ids txt_home and img_home. A
     * missing container id makes the inner lookup throw NullPointerException.
     */
    private ButtonHomeBind bindButtonById(@IdRes Integer id)
    {
        final AnimatedLinearLayout linearLayout = itemView.findViewById(id);
        ApaTextView textView = linearLayout.findViewById(R.id.txt_home);
        ImageView imageView = linearLayout.findViewById(R.id.img_home);
        return new ButtonHomeBind(linearLayout, textView, imageView);
    }

}
