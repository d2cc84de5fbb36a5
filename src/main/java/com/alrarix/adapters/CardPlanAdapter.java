/*
 * Builds one swipeable card per ProductUpsell and forwards the user's taps to a
 * PlansAdapterCallback. setValues only takes a list whose items all have a ProductUI; otherwise it
 * keeps the old list and reports onError. For each page, instantiateItem picks a layout with
 * getResourceId, fills shared texts from metadata keys, then branches on the UI type. For type 1
 * it runs configEditionPlans and setPlansUI, which show either the user's current subscription
 * details or the plan's bullets and price. The view fields are overwritten each time a page is
 * built, so the helpers that read them only work during that same instantiateItem call.
 */
package com.alrarix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.components.ApaTextView;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.upsell.model.vo.ProductUI;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.SubscriptionUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.PaymentType;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardPlanAdapter extends PagerAdapter {
    private static final String TAG = "CardPlanAdapter";
    /**
     * Gets the click events; every click listener checks it for null before calling it.
     */
    public PlansAdapterCallback mCallback;
    /**
     * The pages in pager order; only setValues replaces this list, and only after validation
     * passes.
     */
    public List<ProductUpsell> mValues = new ArrayList<>();
    /**
     * Position of the card that matches the user's current subscription; it starts at 0 and only
     * setPlansUI changes it.
     */
    public int itemPreSelect = 0;
    /**
     * Metadata read once at construction; it turns the keys stored in each ProductUI into display
     * strings.
     */
    private final ApaMetadata mData;

    /**
     * This field and the four view fields below point into the page that instantiateItem built
     * most recently, not into every page.
     */
    private ImageView vLogo;
    private TextView vButtonCard;
    private TextView vMoreInfo;
    private TextView textSituation;
    private TextView planCancelled;

    public CardPlanAdapter(PlansAdapterCallback callback) {
        mCallback = callback;
        mData = ApaManager.getInstance().getMetadata();
    }

    /**
     * The page object is the inflated layout itself, as isViewFromObject's identity check expects,
     * so it can be removed directly as a View.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull final ViewGroup collection, final int position) {
        Context context = collection.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        ProductUpsell productUpsell = mValues.get(position);
        ProductUI productUI = productUpsell.getProductUI();
        ViewGroup layout = (ViewGroup) inflater.inflate(getResourceId(productUpsell), collection, false);

        // Kept in a field because setPlansUI and disabledButton change the logo and button of the
        // page being built.
        vLogo = layout.findViewById(R.id.upsell_card_logo);

        TextView vAdvertisement = layout.findViewById(R.id.card_plan_advertisement);
        vButtonCard = layout.findViewById(R.id.card_plan_button);
        TextView vDescription = layout.findViewById(R.id.card_plan_description);
        TextView vFlag = layout.findViewById(R.id.card_plan_flag);
        TextView vLegal = layout.findViewById(R.id.card_plan_legal);
        vMoreInfo = layout.findViewById(R.id.card_plan_more_info);
        textSituation = layout.findViewById(R.id.card_plan_top_label_situation);
        TextView vTitle = layout.findViewById(R.id.card_plan_title);
        planCancelled = layout.findViewById(R.id.card_plan_cancelled);


        // ProductUI holds metadata keys rather than text; description and more-info are parsed as
        // HTML, while the others are used as plain strings.
        Spanned description = Html.fromHtml(mData.getString(productUI.getDescription()));
        Spanned moreInfo = Html.fromHtml(mData.getString(productUI.getMoreInfo()));
        String advertisement = mData.getString(productUI.getAdvertisement());
        String buttonText = mData.getString(productUI.getButton());
        String legal = mData.getString(productUI.getLegal());
        mData.getString(productUI.getUpsellCardTopLabel());

        // Not every layout variant has these views, so the null checks skip the ones it lacks.
        if (vAdvertisement != null) {
            vAdvertisement.setText(advertisement);
        }

        if(vButtonCard != null){
            vButtonCard.setText(buttonText);
        }

        if (vLegal != null) {
            vLegal.setText(legal);
        }

        // Each case matches a layout from getResourceId (2 and 3 share one alternate card, 4 is an
        // ad card, 6 a payment-group card, 1 the plan card); any other type gets only the shared
        // texts, flag and listeners.
        switch (productUI.getType()) {
            case 2:
                vTitle.setText(Html.fromHtml(mData.getString("upsell_card_title_bundle", "upsell_card_title_bundle")));
                vDescription.setText(description);
                // The country code is compared ignoring case, so "MX" and "mx" both select the
                // first logo drawable; any other code, or none, gets the second.
                Drawable imageCard = "mx".equalsIgnoreCase(Store.getCountryCode(context)) ?
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.logo_telcel, null) :
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.logo_claro, null);
                vLogo.setImageDrawable(imageCard);
                break;

            case 3:
                vTitle.setText(Html.fromHtml(mData.getString("upsell_card_title_promo_code", "upsell_card_title_promo_code")));
                vDescription.setText(description);

                vLogo.setImageDrawable(null);
                break;

            case 4:
                ImageView imageAds = layout.findViewById(R.id.img_ads);
                // The asset key is resolved to a URL, and ImageManager loads it into the ad image
                // view.
                String img_url = ApaManager.getInstance().getAssetUrl(productUI.getImg());
                ImageManager.getInstance().setImage(img_url, imageAds);
                break;

            case 1:
                // Must run before setPlansUI and after the view fields above are set, because
                // disabledButton changes vButtonCard and planCancelled on this page.
                configEditionPlans(MySubscription.getInstance(MyApplication.getAppContext()));
                setPlansUI(productUpsell, productUI, layout, position);
                break;

            case 6:
                vDescription.setText(getApaText(productUI.getDescription()));
                vButtonCard.setText(getApaText(productUI.getButton()));
                vLogo.setImageResource(R.drawable.cm_ilimitado);
                break;
        }

        // The flag is styled only when it is enabled and both its text and color keys resolve to
        // non-empty strings.
        ProductUI.CardFlagUI cardFlagUI = productUI.getUpsellCardFlag();

        if (cardFlagUI != null && cardFlagUI.isEnable()) {
            String text = mData.getString(cardFlagUI.getText());
            String color = mData.getString(cardFlagUI.getColor());

            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(color)) {
                // A color string that fails to parse becomes 0, which gives a transparent
                // background rather than an exception.
                vFlag.setBackgroundColor(parseColor(color));
                vFlag.setText(text);
                vFlag.setTextSize(cardFlagUI.getSize());
            }
        }

        // Without more-info text the link keeps its layout text and gets no listener.
        if (!TextUtils.isEmpty(moreInfo)) {
            vMoreInfo.setText(moreInfo);
            vMoreInfo.setOnClickListener(v -> {
                if (mCallback != null) {
                    // The item is read from mValues when the click happens, so it comes from the
                    // list in place at click time.
                    mCallback.onMoreInfoClick(mValues.get(position));
                }
            });
        }
        vButtonCard.setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onSelectedCardPlan(mValues.get(position));
            }

        });
        // The page has to be added to the container here, and the returned layout is the key that
        // destroyItem and isViewFromObject use later.
        collection.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" yields
     * 0xFFFF0000; on IllegalArgumentException the value is logged and 0 is returned.
     */
    private int parseColor(@NonNull final String color) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            GeneralLog.e(TAG, "\"" + color + "\" is not a parcelable color");
        }
        return 0;
    }

    /**
     * When validation fails, the old list stays and onError is called, but notifyDataSetChanged
     * still runs so the pager refreshes either way.
     */
    public void setValues(@NonNull final List<ProductUpsell> values) {
        if (validateProductsUI(values)) {
            mValues = values;
        } else {
            mCallback.onError();
        }
        notifyDataSetChanged();
    }

    /**
     * Stops at the first product with no ProductUI; an empty list passes.
     */
    private boolean validateProductsUI(List<ProductUpsell> values) {
        boolean result = true;
        for (ProductUpsell p : values) {
            if (p.getProductUI() == null) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * With a pincode the price is the "without_cost" text. Otherwise it builds a key such as
     * "plan38_promo5_payment2" from productId "38", provision id "5" and upsellID 2, adds
     * "_price", and falls back to the plan's default price with currency when the lookup gives an
     * empty string.
     */
    public String getCurrentPrice(MySubscription subscription, int upsellID) {

        Context context = MyApplication.getAppContext();
        if (subscription.isHasPincode()) {
            return mData.getString("without_cost");
        }
        String currentPlanBaseKey = "plan" + subscription.getProductId() + "_promo" + subscription.getProductIdProvision() + "_payment" + upsellID;
        String currentPlanPriceKey = mData.getString(currentPlanBaseKey + "_price");
        String defaultPlanPrice = Util.getPlanPriceCentsWithCurrency(Plan.getInstance(context));
        return currentPlanPriceKey.isEmpty() ? defaultPlanPrice : currentPlanPriceKey;
    }

    /**
     * True if the user is a net user, the subscription is a provision, or it is canceled; any one
     * of these disables the cancel button.
     */
    private boolean isCustomCanceled(MySubscription mySubscription) {
        boolean disabledButton = false;

        if (LoginRegisterReq.isNetUser(MyApplication.getAppContext())) {
            disabledButton = true;
        }
        if (mySubscription.isProvision()) {
            disabledButton = true;
        }

        if (mySubscription.isCanceled()) {
            disabledButton = true;
        }
        return disabledButton;
    }

    /**
     * Uses the same key as getCurrentPrice but without the "_price" suffix. A pincode gives the
     * "payment_pincode" text; an empty lookup falls back to the default payment type name, and
     * then to "-".
     */
    private String getCurrentPayment(MySubscription subscription, int upsellID) {

        if (subscription.isHasPincode()) {
            return mData.getString("payment_pincode");
        }

        String currentPaymentTypeBaseKey = "plan" + subscription.getProductId() + "_promo" + subscription.getProductIdProvision() + "_payment" + upsellID;
        String currentPaymentTypeKey = mData.getString(currentPaymentTypeBaseKey);

        if (Util.isEmpty(currentPaymentTypeKey)) {
            currentPaymentTypeKey = SubscriptionUtils.getDefaultPaymentTypeName(MyApplication.getAppContext());
            currentPaymentTypeKey = Util.isEmpty(currentPaymentTypeKey) ? "-" : currentPaymentTypeKey;
        }

        return currentPaymentTypeKey;
    }

    /**
     * Reads the leading "yyyy-MM-dd" part of the input and writes it as "dd MMMM yyyy", with month
     * names in the locale from Store's config. A string that does not parse is returned unchanged.
     */
    public String getDate(String date) {
        String resultDate = date;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // DateFormat.parse(String) reads from the start and ignores trailing text, so an
            // expiration value that also has a time part still parses here.
            Date dateFormatter = simpleDateFormat.parse(date);
            SimpleDateFormat newSimpleDateFormat = new SimpleDateFormat("dd MMMM yyyy", Store.getLocaleCodeConfig(MyApplication.getAppContext()));
            if (dateFormatter != null) {
                resultDate = newSimpleDateFormat.format(dateFormatter);
            }
        } catch (ParseException ignored) {
        }
        return resultDate;
    }


    /**
     * Only products with id 64, 38 or 39 get past the early return, and 64 also gets its own logo.
     * For those, a product whose id equals the subscription's productId shows the contracted-plan
     * details; any other shows bullets, periodicity and price.
     */
    private void setPlansUI(@NonNull final ProductUpsell productUpsell, @NonNull final ProductUI productUI, @NonNull final ViewGroup layout, int position) {

        RecyclerView vList = layout.findViewById(R.id.card_plan_bullets);
        TextView vPeriodicity = layout.findViewById(R.id.card_plan_periodicity);
        TextView vPrice = layout.findViewById(R.id.card_plan_price);

        int idProductUI = productUI.getId();
        // For example, ProductUI id 38 looks up "plan38_periodicity".
        String periodicity = mData.getString("plan" + idProductUI + "_periodicity");
        String strPlanPrice = Util.isEmpty(productUpsell.getCardPrice()) ? "" : productUpsell.getCardPrice();

        int idProductUpsell = productUpsell.getId();
        if(idProductUpsell == 64){
            vLogo.setImageDrawable(ResourcesCompat.getDrawable(layout.getContext().getResources(),
                    R.drawable.ic_logo_claromusica_familiar, null));
        }else if((idProductUpsell != 38) && (idProductUpsell != 39)){
            return;
        }
        MySubscription subscription = productUpsell.getUserInfoUpsell().getSubscription();
        // The subscription's productId has to be numeric text here, because it is parsed with
        // Integer.parseInt to compare with the product id.
        if ((subscription != null) && (subscription.getProductId() != null) && (productUpsell.getId() == Integer.parseInt(subscription.getProductId()))) {

            vMoreInfo.setVisibility(View.GONE);
            textSituation.setVisibility(View.VISIBLE);

            // The active payment number is passed as the upsellID that finishes the price and
            // payment keys.
            showCurrentPlanInfo(layout, subscription,productUpsell.getUserInfoUpsell().getActivePayment());

            ApaTextView textNextPayment = layout.findViewById(R.id.txt_next_payment);
            Button vCancelSubscription = layout.findViewById(R.id.button_cancel_subscription);
            TextView labelCancel = layout.findViewById(R.id.cancel_text_upsell);


            // An active subscription without a pincode gets a green label and a cancel button; the
            // button is dimmed to half opacity and disabled when isCustomCanceled is true.
            if (!subscription.isHasPincode()
                    && !subscription.isCanceled()) {
                textSituation.setText(mData.getString("subscription_active"));
                textSituation.setBackgroundResource(R.drawable.background_plan_subscription_green);

                if (isCustomCanceled(subscription)) {
                    vCancelSubscription.setEnabled(false);
                    vCancelSubscription.setAlpha(0.5F);
                } else {
                    vCancelSubscription.setEnabled(true);
                    vCancelSubscription.setAlpha(1F);
                }

                vCancelSubscription.setOnClickListener(v -> {
                    if (mCallback != null) {
                        // A null or empty payment type becomes "", so the case-insensitive match
                        // never sees null; a match calls onItunesPayment instead of onCancelPlan.
                        String paymentType = Util.isEmpty(subscription.getPaymentType()) ? "" : subscription.getPaymentType();
                        if (paymentType.equalsIgnoreCase("Itunes")) {
                            mCallback.onItunesPayment();
                        } else {
                            mCallback.onCancelPlan(mValues.get(position));
                        }
                    }
                });
            } else {
                // This branch covers a pincode or a canceled subscription: it relabels the date as
                // "valid_until" and starts with the green active label.
                textNextPayment.setApaText("valid_until");
                textSituation.setText(mData.getString("subscription_active"));
                textSituation.setBackgroundResource(R.drawable.background_plan_subscription_green);

                String date = "";
                if (subscription.isCanceled()) {
                    String dtExpiration = subscription.getDtExpiration();
                    // The expiration is read as "yyyy-MM-dd hh:mm:ss" and written as "dd/MM/yyyy";
                    // if parsing fails, date stays "" and the label is filled with an empty date.
                    SimpleDateFormat inSDF = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    Date mDate = null;
                    try {
                        mDate = inSDF.parse(dtExpiration);
                        SimpleDateFormat outSDF = new SimpleDateFormat("dd/MM/yyyy");
                        date = outSDF.format(mDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    vCancelSubscription.setVisibility(View.GONE);
                    labelCancel.setText(mData.getString("plan_" + productUI.getId() + "_cancelled"));

                    // Puts the formatted date where the literal "%s" sits in the metadata text,
                    // and the label turns orange.
                    textSituation.setText(mData.getString("subscription_will_be_canceled_at").replace("%s", date));
                    textSituation.setBackgroundResource(R.drawable.background_plan_subscription_orange);
                }
            }
            // Records this card so callers can open the pager on the user's current plan through
            // getPositionItemPreSelect.
            itemPreSelect = position;
        } else {
            textSituation.setVisibility(View.GONE);
            vList.setAdapter(new BulletsAdapter(productUI.getBullets()));
            // The periodicity text is shown after a slash, so "X" is displayed as "/X".
            vPeriodicity.setText(String.format("/%s", periodicity));
            vPrice.setText(strPlanPrice);
        }
    }

    /**
     * Hides the generic plan info and shows the contracted-details panel. Product id 38 shows the
     * "weekly" text and any other id shows "monthly"; the next payment is the expiration date
     * formatted by getDate.
     */
    private void showCurrentPlanInfo(ViewGroup layout, MySubscription subscription, int upsellID) {
        View vPlanInfo = layout.findViewById(R.id.plan_info);
        View vDetailContractPlanInfo = layout.findViewById(R.id.detail_contracted_plan_info);
        TextView vPrice = layout.findViewById(R.id.price);
        TextView vMethodPayment = layout.findViewById(R.id.method_of_payment);
        TextView vPeriodicity = layout.findViewById(R.id.periodicity);
        TextView vNextPayment = layout.findViewById(R.id.next_payment);

        vPlanInfo.setVisibility(View.GONE);
        vDetailContractPlanInfo.setVisibility(View.VISIBLE);

        String price = getCurrentPrice(subscription,upsellID);
        String payment = getCurrentPayment(subscription,upsellID);

        vPrice.setText(price);
        vMethodPayment.setText(payment);
        vPeriodicity.setText(Integer.parseInt(subscription.getProductId()) == 38 ? mData.getString("weekly") : mData.getString("monthly"));
        vNextPayment.setText(getDate(subscription.getDtExpiration()));
    }

    /**
     * A null product or ProductUI falls back to the default card layout, and so does any type not
     * listed, including type 1.
     */
    private int getResourceId(@Nullable final ProductUpsell productUpsell) {
        if (productUpsell == null || productUpsell.getProductUI() == null) {
            return R.layout.card_plan;
        }
        switch (productUpsell.getProductUI().getType()) {
            case 2:
            case 3:
                return R.layout.card_plan_alt;
            case 4:
                return R.layout.card_upsell_ads;
            case 6:
                return R.layout.card_upsell_payment_group;
        }
        return R.layout.card_plan;
    }

    /**
     * Reads the metadata fresh from ApaManager on each call instead of using the mData captured at
     * construction.
     */
    private String getApaText(String keyApa) {
        ApaManager apaManager = ApaManager.getInstance();
        ApaMetadata apaMetadata = apaManager.getMetadata();
        return apaMetadata.getString(keyApa);
    }

    /**
     * Any condition that holds calls disabledButton, and repeated calls leave the same state. A
     * net user is disabled before the preview check, so preview only skips the pincode, provision
     * and payment-type checks.
     */
    private void configEditionPlans(MySubscription subscription) {
        if(LoginRegisterReq.isNetUser(MyApplication.getAppContext())){
            disabledButton();
        }

        if (subscription.isPreview()) {
            return;
        }

        if (subscription.isHasPincode() || subscription.isProvision()) {
            disabledButton();
        }

        if (!subscription.getPaymentType().isEmpty()) {
            // A non-empty payment type that is neither a known name nor an id (users/me stores
            // the id) also disables the button.
            if (PaymentType.getPaymentId(subscription.getPaymentType()) == 0 && Util.toInt(subscription.getPaymentType(), 0) == 0) {
                disabledButton();
            }
        }
    }

    /**
     * Works on the page currently being built: it disables the main button, dims it to 50%
     * opacity, and shows planCancelled with the "generic_upsell_disabled" text.
     */
    private void disabledButton() {
        vButtonCard.setEnabled(false);
        vButtonCard.setAlpha(.5f);
        String str = ApaManager.getInstance().getMetadata().getString("generic_upsell_disabled");
        planCancelled.setText(str);
        planCancelled.setVisibility(View.VISIBLE);
    }

    public int getPositionItemPreSelect() {
        return itemPreSelect;
    }

    /**
     * onError comes from setValues when validation fails; the other methods come from click
     * listeners on a card and receive the product at that card's position where one is passed.
     */
    public interface PlansAdapterCallback {

        void onError();

        void onMoreInfoClick(@NonNull ProductUpsell productUpsell);

        void onSelectedCardPlan(@NonNull ProductUpsell productUpsell);

        void onCancelPlan(@NonNull ProductUpsell productUpsell);

        void onItunesPayment();
    }
}
