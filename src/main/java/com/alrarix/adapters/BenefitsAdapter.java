/*
 * A ViewPager adapter that inflates one item_benefit page per Benefit, filling the icon resource
 * and the two APA texts, and attaches it to the pager; the page view itself serves as the key that
 * destroyItem and isViewFromObject compare against.
 */
package com.alrarix.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alrarix.components.ApaTextView;
import com.alrarix.models.Benefit;
import com.draralor.imk.R;

import java.util.List;

/**
 * Pages of the plan benefits shown on the upsell onboarding: an icon, a title and a description,
 * the texts being APA keys.
 */
public class BenefitsAdapter extends PagerAdapter {

    /**
     * The list is kept as given, so any later change to it needs notifyDataSetChanged.
     */
    private final List<Benefit> benefits;

    public BenefitsAdapter(List<Benefit> benefits) {
        this.benefits = benefits;
    }

    @Override
    public int getCount() {
        return benefits.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Benefit benefit = benefits.get(position);
        // Inflated without attaching, then added once by addView, since the pager expects
        // instantiateItem to add the page itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_benefit, container, false);
        ((ImageView) view.findViewById(R.id.benefit_icon)).setImageResource(benefit.getIcon());
        ((ApaTextView) view.findViewById(R.id.benefit_title)).setApaText(benefit.getApaTextTitle());
        ((ApaTextView) view.findViewById(R.id.benefit_description)).setApaText(benefit.getApaTextDescription());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are their own keys, so identity is the whole check.
        return view == object;
    }
}
