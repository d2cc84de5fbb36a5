/*
 * Fills a ViewPager with one upsell card per ProductUpsell. It inflates a layout chosen from the
 * product's ProductUI type and fills its texts from the ApaMetadata fetched at construction.
 * setValues installs the list and instantiateItem builds each page. For type-1 and type-5 cards,
 * setPlansUI or setPlansUIAddons asks validateHasSubscription for a stored subscription with the
 * same product id, then shows either the offer or the subscription's status, payment method, price
 * and next payment date. Taps go to a PlansAdapterCallback. The view fields are shared state:
 * instantiateItem reassigns them for each page, so helpers that use them must run inside that same
 * call.
 */
package com.alrarix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.ImageManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.upsell.model.vo.ProductUI;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.utils.SubscriptionUtils;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.MyQelloSubscription;
import com.draralor.imk.model.MyStingraySubscription;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.MySubscriptionData;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AddonsCardPlanAdapter extends PagerAdapter {


    private static final String TAG = "AddonsCardPlanAdapter";
    /**
     * Products shown as pages, in order; null until setValues accepts a list, which getCount
     * reports as zero pages. Click listeners read this list at tap time, so replacing it changes
     * which product a tap on an existing page reports.
     */
    public List<ProductUpsell> mValues;
    /**
     * Metadata object fetched from ApaManager once at construction; getString turns the keys held
     * by ProductUI, and the keys built in this class, into display text.
     */
    private final ApaMetadata mData;
    /**
     * Views of the page currently being built. instantiateItem reassigns them on every call, so
     * afterwards they refer to the last page instantiated, and setPlansUI, setPlansUIAddons and
     * disabledButton act on whichever page that is.
     */
    private TextView vAdvertisement, vButtonCard, vLegal, periodicity, planCancelled, vMoreInfo, textSituation, textTitlePaymentDate;
    private LinearLayout cardPlanInfo, llPlanPrice;
    /**
     * Receives button, more-info and cancel taps; each listener checks it for null, so a null
     * callback just ignores taps.
     */
    public PlansAdapterCallback mCallback;
    private ImageView vLogo;
    public ImageView vImgExtras;
    private boolean hasPaymentGroup;

    /**
     * Position of the last instantiated card whose product matched a stored subscription; starts
     * at 0 and is not reset.
     */
    public int itemPreSelect = 0;


    public AddonsCardPlanAdapter(PlansAdapterCallback callback) {
        mCallback = callback;
        mData = ApaManager.getInstance().getMetadata();
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "JANUARY" becomes "January".
     * For an empty string substring(0, 1) throws, the exception is swallowed and the empty string
     * is returned as given.
     */
    public static String capitalizeString(@NonNull String text) {
        try {
            text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
        } catch (Exception ignored) {}
        return text;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
        // instantiateItem returns the inflated layout itself as the page key, so the key can be
        // removed directly as the view.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return mValues == null ? 0 : mValues.size();
    }

    /**
     * Builds one page in this order: inflate the layout for the product's type, bind the shared
     * view fields, set the common texts, run the per-type setup, apply the optional flag and
     * more-info link, then add the layout to the pager. The layout is both the added view and the
     * returned key that isViewFromObject compares against.
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        final Context context = collection.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        ProductUpsell productUpsell = mValues.get(position);
        ProductUI productUI = productUpsell.getProductUI();
        // attachToRoot is false because the page is added through collection.addView at the end,
        // after it is filled.
        ViewGroup layout = (ViewGroup) inflater.inflate(getResourceId(productUpsell), collection, false);
        vLogo = layout.findViewById(R.id.upsell_card_logo);
        periodicity = layout.findViewById(R.id.upsell_card_periodicity);
        vAdvertisement = layout.findViewById(R.id.card_plan_advertisement);
        vButtonCard = layout.findViewById(R.id.card_plan_button);


        TextView vDescription = layout.findViewById(R.id.card_plan_description);

        TextView vFlag = layout.findViewById(R.id.card_plan_flag);
        vLegal = layout.findViewById(R.id.card_plan_legal);
        planCancelled = layout.findViewById(R.id.card_plan_cancelled);

        vImgExtras = layout.findViewById(R.id.upsell_image_extras);
        vMoreInfo = layout.findViewById(R.id.card_plan_more_info);
        final TextView vTopLabel = layout.findViewById(R.id.card_plan_top_label);
        final TextView textTitle = layout.findViewById(R.id.card_plan_title);
        textSituation = layout.findViewById(R.id.card_plan_top_label_situation);
        cardPlanInfo = layout.findViewById(R.id.card_plan_info);
        llPlanPrice = layout.findViewById(R.id.ll_plan_price);
        textTitlePaymentDate = layout.findViewById(R.id.title_payment_date);

        // Description and more-info keys are rendered as HTML; the other four keys are shown as
        // plain text.
        Spanned descriptionText = Html.fromHtml(mData.getString(productUI.getDescription()));
        Spanned moreInfoText = Html.fromHtml(mData.getString(productUI.getMoreInfo()));
        final String advertisement = mData.getString(productUI.getAdvertisement());
        final String button = mData.getString(productUI.getButton());
        final String legal = mData.getString(productUI.getLegal());
        final String topLabel = mData.getString(productUI.getUpsellCardTopLabel());

        // The null checks cover views that the chosen layout does not contain.
        if (vAdvertisement != null) vAdvertisement.setText(advertisement);
        if (vButtonCard != null) vButtonCard.setText(button);
        if (vLegal != null) vLegal.setText(legal);
        if (vTopLabel != null) vTopLabel.setText(topLabel);


        // The position is captured, but the product is read from mValues at tap time. In the
        // active-subscription branch, setPlansUI and setPlansUIAddons replace this listener with a
        // cancel handler.
        vButtonCard.setOnClickListener(v -> {
            if (mCallback != null)
                mCallback.onSelectedCardPlan(mValues.get(position));
        });

        // Types 1 to 6 match the layouts picked by getResourceId; any other type skips this step
        // and gets only the common texts, flag and more-info link.
        switch (productUI.getType()) {
            case 1:
                // Runs before setPlansUI, which can re-enable the button again when the product
                // has an active subscription that is not custom-cancelled.
                configEditionPlans(productUpsell);
                setPlansUI(productUpsell, productUI, layout, position);
                break;
            case 2:
                textTitle.setText(Html.fromHtml(
                        mData.getString("upsell_card_title_bundle", "upsell_card_title_bundle")
                ));
                vDescription.setText(descriptionText);

                Drawable logo;
                // The country code selects the logo drawable: "mx" in any letter case gets one
                // logo, and every other value, including null, gets the other.
                String countryCode = Store.getCountryCode(context);

                if ("mx".equalsIgnoreCase(countryCode)) {
                    logo = ResourcesCompat.getDrawable(context.getResources(), R.drawable.logo_telcel, null);
                } else {
                    logo = ResourcesCompat.getDrawable(context.getResources(), R.drawable.logo_claro, null);
                }

                vLogo.setImageDrawable(logo);
                break;
            case 3:
                textTitle.setText(Html.fromHtml(
                        mData.getString("upsell_card_title_promo_code", "upsell_card_title_promo_code")
                ));
                vDescription.setText(descriptionText);
                // Cards of this type clear any logo drawable set by the layout.
                vLogo.setImageDrawable(null);
                break;
            case 4: {
                ImageView imgAds = layout.findViewById(R.id.img_ads);
                ApaManager apaManager = ApaManager.getInstance();
                // The product's image key is turned into an asset URL and loaded into the ad image
                // view.
                String imgAdsURL = apaManager.getAssetUrl(productUI.getImg());
                ImageManager.getInstance().setImage(imgAdsURL, imgAds);
            }
            break;
            case 5:
                setPlansUIAddons(productUpsell, productUI, layout, position);
                break;
            case 6:
                vDescription.setText(getApaText(productUI.getDescription()));
                vButtonCard.setText(getApaText(productUI.getButton()));
                // Id -1 shows its own logo and hides the extras image; any other id shows the
                // services logo and the extras image.
                if (productUpsell.getId() == -1) {
                    vLogo.setImageResource(R.drawable.cm_ilimitado);
                    vImgExtras.setVisibility(View.GONE);
                } else {
                    vLogo.setImageResource(R.drawable.ic_cm_services);
                    vImgExtras.setVisibility(View.VISIBLE);
                }
                break;
        }

        // The flag is styled only when it is enabled and both its text and color keys resolve to
        // non-empty text; otherwise the flag view stays as inflated.
        ProductUI.CardFlagUI cardFlag = productUI.getUpsellCardFlag();
        if (cardFlag != null && cardFlag.isEnable()) {
            String flagText = mData.getString(cardFlag.getText());
            String flagColor = mData.getString(cardFlag.getColor());

            if (!TextUtils.isEmpty(flagText) && !TextUtils.isEmpty(flagColor)) {
                // An unparseable color makes parseColor return 0, which gives a fully transparent
                // background.
                vFlag.setBackgroundColor(parseColor(flagColor));
                vFlag.setText(flagText);
                // setTextSize(float) interprets the size in sp.
                vFlag.setTextSize(cardFlag.getSize());
            }
        }

        // When the more-info text is empty, the link keeps its layout text and gets no listener.
        if( !TextUtils.isEmpty(moreInfoText) ) {
            vMoreInfo.setText(moreInfoText);
            vMoreInfo.setOnClickListener(v -> {
                if (mCallback != null) mCallback.onMoreInfoClick(mValues.get(position));

            });
        }
        collection.addView(layout);

        return layout;
    }

    /**
     * Uses the pin-code time for pin-code subscriptions and the expiration date otherwise, both
     * formatted by getDate. The result is empty when that value is null or cannot be parsed, and
     * callers use that empty result to hide the next-payment row.
     */
    public String getCurrentNextPaymentSubscription(MySubscriptionData mySubscriptionData) {
        String date;
        if (mySubscriptionData.isHasPincode()) {
            date = getDate(mySubscriptionData.getPinCodeLeftTime());
        } else {
            date = getDate(mySubscriptionData.getDtExpiration());
        }
        return date;
    }

    /**
     * Accepts the forms Color.parseColor knows, such as "#RRGGBB", "#AARRGGBB" or a color name;
     * invalid input is logged and mapped to 0.
     */
    private int parseColor(@NonNull String strColor) {
        try {
            return Color.parseColor(strColor);
        } catch (IllegalArgumentException e) {
            GeneralLog.e(TAG, "\"" + strColor + "\" is not a parcelable color");
            return 0;
        }
    }

    private void configEditionPlans(ProductUpsell productUpsell) {
        // A product the user cannot subscribe to gets a dimmed, disabled button and the generic
        // disabled notice.
        if (!productUpsell.isCanSubscribe()) {
            disabledButton();
        }
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check is enough because the key returned by instantiateItem is the page view
        // itself.
        return view == object;
    }

    private int getResourceId(ProductUpsell productUpsell) {
        // A missing product or ProductUI falls back to the default card layout.
        if (productUpsell == null || productUpsell.getProductUI() == null) {
            return R.layout.addons_card_plan;
        }

        int type = productUpsell.getProductUI().getType();

        // Types 1, 5 and any unlisted type use the default card layout; types 2 and 3 share the
        // alternate layout.
        switch (type) {
            case 2:
            case 3:
                return R.layout.card_plan_alt;
            case 4:
                return R.layout.card_upsell_ads;
            case 6:
                return R.layout.card_upsell_payment_group;
            default:
                return R.layout.addons_card_plan;
        }
    }

    /**
     * Returns false as soon as one product lacks a ProductUI; an empty list returns true.
     */
    private boolean validateProductsUI(List<ProductUpsell> planItems) {
        boolean downloaded = true;
        for (ProductUpsell apaValues : planItems) {
            if (apaValues.getProductUI() == null) {
                downloaded = false;
                break;
            }
        }
        return downloaded;
    }

    /**
     * Heading text shown above the payment date for pin-code or cancelled subscriptions.
     */
    private String getPincodeText() {
        String string = ApaManager.getInstance().getMetadata().getString("valid_until");

        return string;
    }

    /**
     * Fills a type-1 card. Only product ids 38, 39 and 64 get past the switch; any other id
     * returns with just the common texts. If a stored subscription has the same id, the card
     * becomes a status card: either scheduled for cancellation with a disabled button, or active
     * with a cancel button, plus payment details. Without one, the card shows bullets, periodicity
     * and price as an offer.
     */
    @SuppressLint("ResourceAsColor")
    private void setPlansUI(ProductUpsell productUpsell, ProductUI productUI, ViewGroup layout, int position) {

        RecyclerView vRecyclerView = layout.findViewById(R.id.card_plan_bullets);
        TextView vPeriodicity = layout.findViewById(R.id.card_plan_periodicity);
        TextView vPrice = layout.findViewById(R.id.card_plan_price);

        int id = productUI.getId();

        // Periodicity text comes from a key built from the ProductUI id, so id 3 reads
        // "plan3_periodicity". This local variable hides the periodicity view field.
        String periodicity = mData.getString("plan" + id + "_periodicity");
        // An empty card price is shown as empty text.
        String price = Util.isEmpty(productUpsell.getCardPrice()) ? "" : productUpsell.getCardPrice();
        final MySubscriptionData subscription;
        int idProductUpsell = productUpsell.getId();

        // only the plans 38, 39 and the family plan 64 are handled here
        switch (idProductUpsell) {
            case 38:
            case 39:
                break;
            case 64:
                vLogo.setImageDrawable(ResourcesCompat.getDrawable(layout.getContext().getResources(), R.drawable.ic_logo_claromusica_familiar, null));
                break;
            default:
                return;
        }

        // A subscription is returned only when its product id equals this upsell's id, so a user
        // subscribed to 38 still sees 39 as an offer.
        subscription = this.validateHasSubscription(productUpsell.getId());

        if (subscription != null) {
            vRecyclerView.setAdapter(new BulletsAdapter(productUI.getBullets()));
            vPeriodicity.setText(String.format("/%s", periodicity));
            vPrice.setText(price);
            textSituation.setVisibility(View.VISIBLE);
            vMoreInfo.setVisibility(View.GONE);

            // Scheduled cancellation: the expiration is reformatted from "yyyy-MM-dd hh:mm:ss" to
            // "dd/MM/yyyy" and put in place of %s in the localized notice; if parsing fails, the
            // notice gets an empty date.
            if (subscription.isCancelScheduled()) {
                String finalExpirationDate;
                String dt = subscription.getDtExpiration();
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String expirationDate;
                try {
                    Date date = parser.parse(dt);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    expirationDate = formatter.format(date);
                    finalExpirationDate = expirationDate;
                } catch (ParseException e) {
                    finalExpirationDate = "";
                    e.printStackTrace();
                }
                // The price row is hidden and the button is dimmed and disabled. The ProductUI id
                // builds the notice key, so id 3 reads "plan_3_cancelled".
                llPlanPrice.setVisibility(View.GONE);
                textSituation.setText(mData.getString("subscription_will_be_canceled_at").replace("%s", finalExpirationDate));
                textSituation.setBackgroundResource(R.drawable.background_plan_subscription_orange);
                cardPlanInfo.setVisibility(View.VISIBLE);
                vButtonCard.setEnabled(false);
                vButtonCard.setAlpha(0.5f);
                planCancelled.setText(mData.getString("plan_" + productUI.getId() + "_cancelled"));
                planCancelled.setVisibility(View.VISIBLE);
            } else {
                // Active subscription: the card button is relabelled as the cancel button.
                textSituation.setText(mData.getString("subscription_active"));
                vButtonCard.setText(mData.getString("text_cancel"));
                textSituation.setBackgroundResource(R.drawable.background_plan_subscription_green);
                cardPlanInfo.setVisibility(View.VISIBLE);
                llPlanPrice.setVisibility(View.GONE);
                String dt = subscription.getDtExpiration();
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                String expirationDate;
                try {

                    Date date = parser.parse(dt);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    expirationDate = formatter.format(date);

                } catch (ParseException e) {
                    expirationDate = "";
                    e.printStackTrace();
                }

                // Cancel stays disabled for custom-cancelled subscriptions, and for product 64
                // when the stored user is not the group manager. Otherwise it is explicitly
                // re-enabled, which overrides an earlier disabledButton call.
                if ((subscription.isCanceledCustom()) || (isInvitePF(subscription))) {
                    vButtonCard.setEnabled(false);
                    vButtonCard.setAlpha(0.5f);
                } else {
                    vButtonCard.setEnabled(true);
                    vButtonCard.setAlpha(1);
                }
                final String finalExpirationDate = expirationDate;
                // Payment type 10 (a non-numeric value reads as 0) goes to onItunesPayment. Every
                // other type goes to onCancelPlan with the formatted expiration date, which is
                // empty if parsing failed.
                vButtonCard.setOnClickListener(v -> {
                    if (mCallback != null) {
                        if (Util.toInt(subscription.getPaymentType(), 0) == 10) {
                            mCallback.onItunesPayment();
                        } else {
                            mCallback.onCancelPlan(mValues.get(position), finalExpirationDate);
                        }
                    }
                });
            }
            TextView textViewPaymentType = (TextView) layout.findViewById(R.id.txt_way_to_pay);
            TextView textViewPrice = (TextView) layout.findViewById(R.id.txt_plan_price);
            TextView textViewNextPayment = (TextView) layout.findViewById(R.id.txt_next_payment);
            // Payment details are filled in for both the cancelling case and the active case.
            textViewPaymentType.setText(getCurrentPaymentSubscriptions(subscription));
            // Pin-code subscriptions show only the no-cost text; others append the periodicity
            // after a space.
            if (subscription.isHasPincode()) {
                textViewPrice.setText(getCurrentPriceSubscription(subscription));
            } else {
                textViewPrice.setText(getCurrentPriceSubscription(subscription) + " " + periodicity);
            }
            // An empty date from getCurrentNextPaymentSubscription hides both the date and its
            // heading.
            if (!getCurrentNextPaymentSubscription(subscription).equals("")) {
                textViewNextPayment.setText(getCurrentNextPaymentSubscription(subscription));
                textViewNextPayment.setVisibility(View.VISIBLE);
                // For pin-code or cancelled subscriptions the heading becomes the "valid_until"
                // text; otherwise the layout's heading stays.
                if (subscription.isHasPincode() || subscription.isCanceled()) {
                    textTitlePaymentDate.setText(getPincodeText());
                }
                textTitlePaymentDate.setVisibility(View.VISIBLE);
            } else {
                textViewNextPayment.setVisibility(View.GONE);
                textTitlePaymentDate.setVisibility(View.GONE);

            }

            // Every page with a matching subscription records its position, so when several are
            // instantiated the last one wins.
            itemPreSelect = position;
        } else {
            // No matching subscription: the card shows the offer, and the button keeps the select
            // handler set in instantiateItem.
            textSituation.setVisibility(View.GONE);
            vRecyclerView.setAdapter(new BulletsAdapter(productUI.getBullets()));
            vPeriodicity.setText(String.format("/%s", periodicity));
            vPrice.setText(price);
        }
    }

    /**
     * Fills a type-5 add-on card like setPlansUI, with these differences. More-info is always
     * hidden. Ids 65 to 68 also get past the switch and receive a logo and a weekly or monthly
     * label. isCanceled selects the ending-subscription view. Only pin-code subscriptions disable
     * the cancel button, and cancel taps always go to onCancelPlan.
     */
    @SuppressLint("ResourceAsColor")
    private void setPlansUIAddons(ProductUpsell productUpsell, ProductUI productUI, ViewGroup layout, int position) {

        RecyclerView vRecyclerView = layout.findViewById(R.id.card_plan_bullets);
        TextView vPeriodicity = layout.findViewById(R.id.card_plan_periodicity);
        TextView vPrice = layout.findViewById(R.id.card_plan_price);

        int id = productUI.getId();
        vMoreInfo.setVisibility(View.GONE);
        String periodicity = mData.getString("plan" + id + "_periodicity");
        String price = Util.isEmpty(productUpsell.getCardPrice()) ? "" : productUpsell.getCardPrice();
        final MySubscriptionData subscription;
        int idProductUpsell = productUpsell.getId();

        // Ids 66 and 68 label the header monthly, and 65 and 67 weekly. This writes the
        // periodicity view field, not the local periodicity string.
        if (productUpsell.getId() == 66 ||
                productUpsell.getId() == 65) {
            vLogo.setImageDrawable(ResourcesCompat.getDrawable(layout.getContext().getResources(), R.drawable.quelloimage, null));
            if (productUpsell.getId() == 66)
                this.periodicity.setText(ApaManager.getInstance().getMetadata().getString("monthly"));
            else
                this.periodicity.setText(ApaManager.getInstance().getMetadata().getString("weekly"));
        } else if (productUpsell.getId() == 68 ||
                productUpsell.getId() == 67) {
            vLogo.setImageDrawable(ResourcesCompat.getDrawable(layout.getContext().getResources(), R.drawable.stingrayimage, null));
            if (productUpsell.getId() == 68)
                this.periodicity.setText(ApaManager.getInstance().getMetadata().getString("monthly"));
            else
                this.periodicity.setText(ApaManager.getInstance().getMetadata().getString("weekly"));
        }

        // Ids other than 38, 39 and 64 to 68 return here, keeping any header set above but getting
        // no bullets or price.
        switch (idProductUpsell) {
            case 38:
            case 39:
                break;
            case 64:
                vLogo.setImageDrawable(ResourcesCompat.getDrawable(layout.getContext().getResources(), R.drawable.ic_logo_claromusica_familiar, null));
                break;
            case 65:
            case 66:
            case 67:
            case 68:
                break;
            default:
                return;
        }

        //verifica si la suscripcion es la misma del upssell actual
        subscription = this.validateHasSubscription(productUpsell.getId());
        if (subscription != null) {
            vRecyclerView.setAdapter(new BulletsAdapter(productUI.getBullets()));
            vPeriodicity.setText(String.format("/%s", periodicity));
            vPrice.setText(price);
            textSituation.setVisibility(View.VISIBLE);

            // isCanceled, rather than isCancelScheduled, selects the ending-subscription view
            // here.
            if (subscription.isCanceled()) {
                String finalExpirationDate;
                String dt = subscription.getDtExpiration();
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                String expirationDate;
                try {
                    Date date = parser.parse(dt);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    expirationDate = formatter.format(date);
                    finalExpirationDate = expirationDate;
                } catch (ParseException e) {
                    finalExpirationDate = "";
                    e.printStackTrace();
                }
                llPlanPrice.setVisibility(View.GONE);
                textSituation.setText(mData.getString("subscription_will_be_canceled_at").replace("%s", finalExpirationDate));
                textSituation.setBackgroundResource(R.drawable.background_plan_subscription_orange);
                cardPlanInfo.setVisibility(View.VISIBLE);
                vButtonCard.setEnabled(false);
                vButtonCard.setAlpha(0.5f);
                planCancelled.setText(mData.getString("plan_" + productUI.getId() + "_cancelled"));
                planCancelled.setVisibility(View.VISIBLE);
            } else {
                textSituation.setText(mData.getString("subscription_active"));
                vButtonCard.setText(mData.getString("text_cancel"));
                textSituation.setBackgroundResource(R.drawable.background_plan_subscription_green);
                cardPlanInfo.setVisibility(View.VISIBLE);
                llPlanPrice.setVisibility(View.GONE);
                String dt = subscription.getDtExpiration();
                SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                String expirationDate;
                try {
                    Date date = parser.parse(dt);
                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                    expirationDate = formatter.format(date);

                } catch (ParseException e) {
                    expirationDate = "";
                    e.printStackTrace();
                }
                // Only a pin-code subscription disables the button here; otherwise its enabled
                // state and alpha are left as inflated.
                if (subscription.isHasPincode()) {
                    vButtonCard.setEnabled(false);
                    vButtonCard.setAlpha(.5f);
                }
                final String finalExpirationDate = expirationDate;
                // There is no payment-type check: every cancel tap calls onCancelPlan with the
                // dd/MM/yyyy date, or with empty text.
                vButtonCard.setOnClickListener(v -> {
                    if (mCallback != null)
                        mCallback.onCancelPlan(mValues.get(position), finalExpirationDate);

                });
            }
            TextView textViewPaymentType = layout.findViewById(R.id.txt_way_to_pay);
            TextView textViewPrice = layout.findViewById(R.id.txt_plan_price);
            TextView textViewNextPayment = layout.findViewById(R.id.txt_next_payment);
            textViewPaymentType.setText(getCurrentPaymentSubscriptions(subscription));
            if (subscription.isHasPincode()) {
                textViewPrice.setText(getCurrentPriceSubscription(subscription));
            } else {
                textViewPrice.setText(getCurrentPriceSubscription(subscription) + " " + periodicity);
            }
            if (!getCurrentNextPaymentSubscription(subscription).equals("")) {
                textViewNextPayment.setText(getCurrentNextPaymentSubscription(subscription));
                textViewNextPayment.setVisibility(View.VISIBLE);
                if (subscription.isHasPincode() || subscription.isCanceled()) {
                    textTitlePaymentDate.setText(getPincodeText());
                }
                textTitlePaymentDate.setVisibility(View.VISIBLE);
            } else {
                textViewNextPayment.setVisibility(View.GONE);
                textTitlePaymentDate.setVisibility(View.GONE);
            }
            // The same last-one-wins rule as in setPlansUI applies.
            itemPreSelect = position;
        } else {
            textSituation.setVisibility(View.GONE);
            vRecyclerView.setAdapter(new BulletsAdapter(productUI.getBullets()));
            vPeriodicity.setText(String.format("/%s", periodicity));
            vPrice.setText(price);
        }
    }

    /**
     * Switches a layout from the offer block to the contracted-plan block, then fills price,
     * payment method, period label and formatted expiration from a MySubscription.
     * Integer.parseInt throws NumberFormatException for a non-numeric product id; id 38 reads
     * "weekly" and any other id reads "monthly".
     */
    private void showCurrentPlanInfo(ViewGroup layout, MySubscription userSubscription, int paymentType) {

        View planInfo = layout.findViewById(R.id.plan_info);
        View detailContractedPlanInfo = layout.findViewById(R.id.detail_contracted_plan_info);

        TextView price = layout.findViewById(R.id.price);
        TextView methodOfPayment = layout.findViewById(R.id.method_of_payment);
        TextView periodicity = layout.findViewById(R.id.periodicity);
        TextView nextPayment = layout.findViewById(R.id.next_payment);
        planInfo.setVisibility(View.GONE);
        detailContractedPlanInfo.setVisibility(View.VISIBLE);
        price.setText(getCurrentPrice(userSubscription, paymentType));
        methodOfPayment.setText(getCurrentPayment(userSubscription, paymentType));
        periodicity.setText(Integer.parseInt(userSubscription.getProductId()) == 38 ? mData.getString("weekly") : mData.getString("monthly"));
        nextPayment.setText(userSubscription.getExpirationDateFormatted());

    }

    /**
     * Reads through ApaManager's current metadata instead of mData.
     */
    private String getApaText(String key) {
        return ApaManager.getInstance().getMetadata().getString(key);
    }

    /**
     * Dims and disables the shared button and shows the "generic_upsell_disabled" text in the
     * current page's cancellation notice view.
     */
    private void disabledButton() {
        vButtonCard.setEnabled(false);
        vButtonCard.setAlpha(0.5f);
        String text = ApaManager.getInstance().getMetadata().getString("generic_upsell_disabled");
        planCancelled.setText(text);
        planCancelled.setVisibility(View.VISIBLE);
    }

    /**
     * Pin-code subscriptions get the fixed pin-code text. Otherwise the key is built from product,
     * provision and payment type, so product "38", provision "0" and type 2 give
     * "plan38_promo0_payment2". If that key resolves empty, the result is "-" when usesGatewayBr
     * is true, and otherwise the default name from SubscriptionUtils.
     */
    private String getCurrentPayment(MySubscription userSubscription, int paymentType) {
        if (userSubscription.isHasPincode()) {
            return mData.getString("payment_pincode");
        } else {
            String apaKey = "plan" + userSubscription.getProductId() + "_promo" + userSubscription.getProductIdProvision() + "_payment" + paymentType;
            String paymentTypeName = mData.getString(apaKey);
            if (Util.isEmpty(paymentTypeName)) {
                // buscamos el tipo de pago por defecto
                if (ApaManager.getInstance().getMetadata().usesGatewayBr()) {
                    paymentTypeName = "-";
                } else {
                    paymentTypeName = SubscriptionUtils.getDefaultPaymentTypeName(MyApplication.getAppContext());
                }
            }
            return paymentTypeName;
        }
    }

    /**
     * Same lookup as getCurrentPayment, but for a MySubscriptionData, with the provision flag
     * written as 1 or 0: product 64, provisioned, payment type 3 gives "plan64_promo1_payment3".
     */
    private String getCurrentPaymentSubscriptions(MySubscriptionData mySubscriptionData) {
        if (mySubscriptionData.isHasPincode()) {
            return mData.getString("payment_pincode");
        } else {
            int isProvision = mySubscriptionData.isProvision() ? 1 : 0;
            String apaKey = "plan" + mySubscriptionData.getProduct() + "_promo" + isProvision + "_payment" + mySubscriptionData.getPaymentType();
            String paymentTypeName = mData.getString(apaKey);
            if (Util.isEmpty(paymentTypeName)) {
                if (ApaManager.getInstance().getMetadata().usesGatewayBr()) {
                    paymentTypeName = "-";
                } else {
                    paymentTypeName = SubscriptionUtils.getDefaultPaymentTypeName(MyApplication.getAppContext());
                }
            }
            return paymentTypeName;
        }
    }

    /**
     * Returns the no-cost text for pin codes. Otherwise it reads the "_price" entry of the same
     * key getCurrentPayment builds, and falls back to the stored Plan price with currency when
     * that entry is empty. The fallback is computed even when it is not used.
     */
    public String getCurrentPrice(MySubscription userSubscription, int paymentType) {
        Context context = MyApplication.getAppContext();

        if (userSubscription.isHasPincode()) {
            return mData.getString("without_cost");
        }

        // obtenemos el precio de la cuota apartir del APA, mediante la configuracion
        // plan[PLAN_ID]_promo[IsProvision]_payment[PAYMENT_TYPE]_price
        String apaKey = "plan" + userSubscription.getProductId() + "_promo" +
                userSubscription.getProductIdProvision() + "_payment" + paymentType;

        String configValue = mData.getString(apaKey + "_price");
        String priceValue = Util.getPlanPriceCentsWithCurrency(Plan.getInstance(context));
        if (configValue.isEmpty()) {
            configValue = priceValue;
        }
        return configValue;
    }

    /**
     * Same rule for a MySubscriptionData, except that the key puts the payment type in both slots,
     * so product 38 with type 2 reads "plan38_promo2_payment2_price". The fallback is the
     * subscription's own price and currency symbol.
     */
    public String getCurrentPriceSubscription(MySubscriptionData mySubscriptionData) {
        if (mySubscriptionData.isHasPincode()) {
            return mData.getString("without_cost");
        }

        // obtenemos el precio de la cuota apartir del APA, mediante la configuracion
        // plan[PLAN_ID]_promo[PAYMENT_TYPE]_payment[PAYMENT_TYPE]_price
        String apaKey = "plan" + mySubscriptionData.getProduct() + "_promo" +
                mySubscriptionData.getPaymentType() + "_payment" + mySubscriptionData.getPaymentType();

        String configValue = mData.getString(apaKey + "_price");
        String priceValue = Util.getPlanPriceCentsWithCurrency(mySubscriptionData.getPrice(), mySubscriptionData.getCurrencySymbol());
        if (configValue.isEmpty()) {
            configValue = priceValue;
        }
        return configValue;
    }

    /**
     * True only for product 64 when the stored user is not the group manager; setPlansUI then
     * keeps the cancel button disabled.
     */
    private boolean isInvitePF(MySubscriptionData mySubscriptionData) {
        Context context = MyApplication.getAppContext();
        if (64 == mySubscriptionData.getProduct()) {
            final User user = User.loadSharedPreference(context);
            return !user.isManagerGroup();
        } else {
            return false;
        }
    }

    /**
     * Finds the stored subscription for an upsell id. Ids 38, 39 and 64 go straight to
     * MySubscription. Ids 67 and 68 first check one add-on subscription class, then fall through
     * to the add-on check that 65 and 66 use. Any id that reaches the end is compared with
     * MySubscription's product id, read as an int with default 0. Any other id returns null
     * without a lookup.
     */
    private MySubscriptionData validateHasSubscription(int upsellId) {
        Context context = MyApplication.getAppContext();
        MySubscription mySubscription;

        switch (upsellId) {
            case 38:
            case 39:
            case 64:
                break;
            case 67:
            case 68:
                if (MyStingraySubscription.hasPlan(context)) {
                    if (MyStingraySubscription.getInstance(context).getProductId() == upsellId) {
                        return MyStingraySubscription.getInstance(context);
                    }
                }
                // falls through to the Qello check
            case 65:
            case 66:
                if (MyQelloSubscription.hasPlan(context)) {
                    if (MyQelloSubscription.getInstance(context).getProductId() == upsellId) {
                        return MyQelloSubscription.getInstance(context);
                    }
                }
                break;
            default:
                return null;

        }
        mySubscription = MySubscription.getInstance(context);
        if (Util.toInt(mySubscription.getProductId(), 0) == upsellId){
            return mySubscription;
        }
        return null;

    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale and rebuilds it as day, month name and
     * year in the store's configured locale. Null input, a parse error or any other exception
     * gives an empty string, and the exception is logged.
     */
    @SuppressLint("SimpleDateFormat")
    public String getDate(String pinCodeExpirationTime) {
        String formattedPinCodeExpirationDate = "";
        if (pinCodeExpirationTime != null) {
            Context context = MyApplication.getAppContext();
            Locale locale = Store.getLocaleCodeConfig(context);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date pinCodeDate = dateFormat.parse(pinCodeExpirationTime);
                if (pinCodeDate != null) {
                    String dateDay = new SimpleDateFormat("dd", locale).format(pinCodeDate);
                    String dateMonth = new SimpleDateFormat("MMMM", locale).format(pinCodeDate);
                    String dateYear = new SimpleDateFormat("yyyy", locale).format(pinCodeDate);

                    // capitalizeString gives every month name the same casing, so "march" and
                    // "MARCH" both become "March".
                    formattedPinCodeExpirationDate = dateDay + " " + capitalizeString(dateMonth) + " " + dateYear;

                }
            } catch (Exception e) {
                GeneralLog.e(e);
            }
        }
        return formattedPinCodeExpirationDate;
    }

    /**
     * Installs the list only if every product has a ProductUI; otherwise the previous list stays.
     * notifyDataSetChanged runs in both cases.
     */
    public void setValues(@NonNull List<ProductUpsell> productUpsells) {

        if (validateProductsUI(productUpsells)) {
            mValues = productUpsells;
        }
        notifyDataSetChanged();
    }

    /**
     * Meaningful only after pages have been instantiated, since only setPlansUI and
     * setPlansUIAddons update the value.
     */
    public int getPositionItemPreSelect() {
        return itemPreSelect;
    }

    /**
     * Receives card taps; every method that takes a product gets the one read from mValues at tap
     * time.
     */
    public interface PlansAdapterCallback {
        void onError();

        /**
         * expirationDate is in "dd/MM/yyyy" form, or empty when the stored date could not be
         * parsed.
         */
        void onCancelPlan(@NonNull ProductUpsell productUpsell, String expirationDate);

        void onSelectedCardPlan(@NonNull ProductUpsell productUpsell);
        void onMoreInfoClick(@NonNull ProductUpsell productUpsell);

        /**
         * Called instead of onCancelPlan for an active type-1 card whose subscription payment type
         * is 10.
         */
        void onItunesPayment();
    }
}
