/*
 * Builds the ordered list of upsell cards shown to the user and sends purchase and
 * plan-cancellation requests, over two backend flows chosen by the usesGatewayBr metadata flag
 * read once at construction. getListProducts starts several request tasks, keeps each result in an
 * AtomicReference, and whichever success callback finds all the other results already present
 * builds the cards with one of the two getListProductsUpsell overloads and passes them to the
 * caller. Each overload walks the id order in UpsellChooserConfig and turns each known id into a
 * ProductUpsell with payment options, UI config and user info. The hasPaymentGroup field is shared
 * state: payment helpers set it while the list is built, and it is copied into each card and
 * passed along with the result. buyConfirm and planCancellation branch on the same flag to pick
 * their request task.
 */
package com.alrarix.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alrarix.managers.ApaManager;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.AbstractRequestTask;
import com.alrarix.managers.request.tasks.CancelPlanTask;
import com.alrarix.managers.request.tasks.CancelSubscriptionTask;
import com.alrarix.managers.request.tasks.CreateSubscriptionTask;
import com.alrarix.managers.request.tasks.GetActiveSuscriptionTask;
import com.alrarix.managers.request.tasks.ProductsTask;
import com.alrarix.managers.request.tasks.SubscribeWithoutConfirmationTask;
import com.alrarix.managers.request.tasks.UnlimitedSubscriptionListTask;
import com.alrarix.managers.request.tasks.UserMeTask;
import com.alrarix.managers.request.tasks.UserPaymentTask2;
import com.alrarix.models.PaymentGroup;
import com.alrarix.models.PaymentVO;
import com.alrarix.models.ProductItem;
import com.alrarix.models.ProductItemsFilter;
import com.alrarix.models.ProductsReq;
import com.alrarix.models.config.UpsellChooserConfig;
import com.alrarix.models.mapper.ProductItemMapper;
import com.alrarix.models.mapper.ProductMapper;
import com.alrarix.models.mapper.UserPaymentsMapper;
import com.alrarix.repository.interfaces.UpsellRepository;
import com.alrarix.requestmanager.RequestTask;
import com.alrarix.upsell.model.vo.PaymentUpsell;
import com.alrarix.upsell.model.vo.ProductUI;
import com.alrarix.upsell.model.vo.ProductUpsell;
import com.alrarix.upsell.model.vo.UserInfoUpsell;
import com.alrarix.utils.UserMeUtil;
import com.draralor.imk.controller.MySubscriptionController;
import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.Plan;
import com.draralor.imk.model.Reqs.PaymentTypeReq;
import com.draralor.imk.model.Subscriptions;
import com.draralor.imk.model.UserMe;
import com.draralor.imk.model.UserPayments;
import com.draralor.imk.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Repository for upsell cards; it holds no cache of its own besides hasPaymentGroup, so each
 * getListProducts call issues fresh requests unless a PaymentGroup was passed in with data.
 */
public class UpsellRepositoryImpl extends BaseRepositoryImpl implements UpsellRepository {

    private final Context context;
    /**
     * Optional pre-fetched data (UserMe, PaymentTypeReq, selected payment); null when the
     * single-argument constructor is used, and then every needed result is requested.
     */
    private final PaymentGroup paymentGroup;
    /**
     * Starts false and is only ever set to true afterwards, by getPaymentUser or the
     * PaymentTypeReq overload of getListPaymentsAvailable, when the user has a mobile (id 1) or
     * type-2 payment; once true it stays true for later calls on this instance.
     */
    private boolean hasPaymentGroup;
    /**
     * Read once from metadata; true selects the UserMe/ProductsTask flow and
     * CreateSubscriptionTask purchases, false selects the PaymentTypeReq/subscription-list flow.
     */
    private final boolean usesGatewayBr;
    /**
     * Read once from metadata; only when true are the add-on service cards from getOrderServices
     * appended after the main order.
     */
    private boolean addonsConfig;

    public UpsellRepositoryImpl(Context context) {
        // Delegates with no PaymentGroup, so getListProducts will request every piece of data
        // itself.
        this(context, null);
    }

    /**
     * Copies the eight fields into a new PaymentUpsell so a card can overwrite account, status or
     * user payment id without changing the entry kept in the shared payment map.
     */
    private PaymentUpsell<Parcelable> clonePaymentUpsell(PaymentUpsell<Parcelable> paymentUpsell) {
        PaymentUpsell<Parcelable> clone = new PaymentUpsell<>(paymentUpsell.getId());
        clone.setAccount(paymentUpsell.getAccount());
        clone.setIdUserPayment(paymentUpsell.getIdUserPayment());
        clone.setExtraParam(paymentUpsell.getExtraParam());
        clone.setDefault(paymentUpsell.isDefault());
        clone.setStatus(paymentUpsell.getStatus());
        clone.setPaymentMethodName(paymentUpsell.getPaymentMethodName());
        clone.setPendingAccount(paymentUpsell.getPendingAccount());

        return clone;
    }

    /**
     * Used by the non-gateway flow: always returns exactly one entry, the mobile payment (id 1).
     * The current payment type is read through Util.toInt with 0 as the fallback argument, so a
     * missing request or type leaves the entry without account or default flag.
     */
    private List<PaymentUpsell> getListPaymentsAvailable(PaymentTypeReq paymentOptionsReq) {
        int currentPaymentType = 0;
        if (paymentOptionsReq != null && paymentOptionsReq.userPaymentType != null) {
            currentPaymentType = Util.toInt(paymentOptionsReq.userPaymentType.current_payment_type, 0);
        }

        List<PaymentUpsell> paymentUpsellList = new ArrayList<>();
        // siempre se ofrece el pago movil (id 1); si es el pago actual queda como predeterminado
        PaymentUpsell mobilePayment = new PaymentUpsell(1);
        if (currentPaymentType == 1) {
            mobilePayment.setDefault(true);
            mobilePayment.setAccount(paymentOptionsReq.userPaymentType.mobile);
            mobilePayment.setStatus("VALID");
            // Marks that the user has a payment group; this is seen by every card built later in
            // the same list, since the field is shared.
            hasPaymentGroup = true;
        }
        paymentUpsellList.add(mobilePayment);
        return paymentUpsellList;
    }

    /**
     * Builds one card's payment options from the product's supported payment types, in their
     * order; types other than 1 and 2 are skipped, an empty type list gives an empty result, and a
     * repeated type adds a second entry. When the PaymentGroup has a selected payment whose id
     * matches the type ("MOBILE" for 1, the other group id for 2), its account and user payment id
     * override the user's stored one and status becomes "VALID".
     */
    @VisibleForTesting
    public List<PaymentUpsell> getListPaymentsAvailable(ProductItem productItem, HashMap<Integer, PaymentUpsell> paymentUserHashMap) {
        List<PaymentUpsell> paymentUpsellList = new ArrayList<>();
        PaymentVO paymentGroupSelected = paymentGroup == null ? null : paymentGroup.getPaymentSelected();

        if (!Util.isEmpty(productItem.getSupportedPaymentTypes())) {
            for (int paymentType : productItem.getSupportedPaymentTypes()) {
                PaymentUpsell temp = null;
                switch (paymentType){
                    case 1:
                        // Returns a clone or a fresh PaymentUpsell, never null, so the setters
                        // below can run directly; cloning keeps the override from leaking into
                        // other cards that share paymentUserHashMap.
                        temp = getPaymentUpsellByHashMap(paymentUserHashMap, 1);
                        if(paymentGroupSelected != null && "MOBILE".equals(paymentGroupSelected.getId())){
                            temp.setIdUserPayment(paymentGroupSelected.getIdUserPayment());
                            temp.setAccount(paymentGroupSelected.getAccount());
                            temp.setStatus("VALID");
                        }
                        break;
                    case 2:
                        temp = getPaymentUpsellByHashMap(paymentUserHashMap, 2);
                        if(paymentGroupSelected != null && "TELMEX".equals(paymentGroupSelected.getId())){
                            temp.setAccount(paymentGroupSelected.getAccount());
                            temp.setIdUserPayment(paymentGroupSelected.getIdUserPayment());
                            temp.setStatus("VALID");
                        }
                        break;
                }
                if(temp != null){
                    paymentUpsellList.add(temp);
                }
            }
        }
        return paymentUpsellList;

    }

    /**
     * Gateway-flow builder: the id strings of getOrder are handled in sequence, so the config
     * decides both which cards appear and their order, and unknown ids only produce a card when
     * they map to a type-4 ProductUI. The add-on block runs afterwards, so add-on cards always
     * follow the main ones.
     */
    @SuppressLint("WrongConstant")
   private List<ProductUpsell> getListProductsUpsell(
        ArrayList<ProductItem> productItemList,
        UserMe userMe,
        UpsellChooserConfig upsellChooserConfig
    ) {
        List<ProductUpsell> productUpsellList = new ArrayList<>();
        // Computed before any card so hasPaymentGroup is already set when the cards copy it.
        HashMap<Integer, PaymentUpsell> paymentUserHashMap = getPaymentUser(userMe);
        ProductItemsFilter qelloFilter;
        ProductItemsFilter stringrayFilter;
        ProductUpsell productUpsell;

        if (upsellChooserConfig != null && upsellChooserConfig.getOrder() != null) {
            // A single filter over all products serves the weekly, monthly and family cases below.
            ProductItemsFilter streamingFilter = new ProductItemsFilter(ProductItemsFilter.TYPE.STREAMING, productItemList);

            for (String id : upsellChooserConfig.getOrder()) {

                switch (id) {
                    case "upsellSemanal":
                        // Weekly and monthly cards are dropped when the config has no ProductUI
                        // for their id; the family card below is added even without one.
                        if (streamingFilter.hasWeeklyProduct()) {
                            ProductUpsell temp = getProductUpsell(streamingFilter.getProductWeekly(), userMe, paymentUserHashMap, upsellChooserConfig);
                            if (temp.getProductUI() != null) {
                                productUpsellList.add(temp);
                            }
                        }
                        break;
                    case "upsellMensual":
                        if (streamingFilter.hasMonthlyProduct()) {
                            ProductUpsell temp = getProductUpsell(streamingFilter.getProductMonthly(), userMe, paymentUserHashMap, upsellChooserConfig);
                            if (temp.getProductUI() != null) {
                                productUpsellList.add(temp);
                            }
                        }
                        break;
                    case "familiar":
                        if (streamingFilter.hasFamilyProduct()) {
                            productUpsellList.add(getProductUpsell(streamingFilter.getProductFamily(), userMe, paymentUserHashMap, upsellChooserConfig));
                        }
                        break;
                    case "promoCode":
                        // The promo-code card (id 202) appears only when pin codes are enabled in
                        // metadata and the current subscription is a preview; a null
                        // MySubscription fails isPreview and skips it.
                        if (ApaManager.getInstance().getMetadata().getPinCodeConfig().isEnabled() && isPreview(userMe.getMySubscription())) {
                            productUpsell = new ProductUpsell();
                            productUpsell.setId(202);
                            productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
                            List<PaymentUpsell> paymentUpsellsList = new ArrayList<>();
                            // The card offers just the user's mobile payment, and only if that
                            // payment has a non-empty account; otherwise its payment list stays
                            // empty.
                            if (hasMobileMethod(paymentUserHashMap)) {
                                paymentUpsellsList.add(paymentUserHashMap.get(1));
                            }
                            productUpsell.setPaymentAvailableList(paymentUpsellsList);
                            productUpsell.setUserInfoUpsell(getUserInfoValue(userMe));
                            productUpsell.setHasPaymentGroup(hasPaymentGroup);
                            if (productUpsell.getProductUI() != null) {
                                productUpsell.setShowWithoutPaymentMethod(productUpsell.getProductUI().showWithoutPaymentMethod());
                            }

                            setSubscription(productUpsell, userMe);
                            productUpsellList.add(productUpsell);
                        }
                        break;
                    case "bundle":
                        // The provision bundle card (id 201) is offered only when metadata enables
                        // provision and the user has no mobile payment with an account, so users
                        // with a mobile account never see it.
                        if (hasToShowProvision() && !hasMobileMethod(paymentUserHashMap)) {
                            productUpsell = new ProductUpsell();
                            productUpsell.setId(201);
                            productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
                            productUpsell.setPaymentAvailableList(new ArrayList<>());
                            productUpsell.setUserInfoUpsell(getUserInfoValue(userMe));
                            productUpsell.setHasPaymentGroup(hasPaymentGroup);
                            if (productUpsell.getProductUI() != null) {
                                productUpsell.setShowWithoutPaymentMethod(productUpsell.getProductUI().showWithoutPaymentMethod());
                            }

                            setSubscription(productUpsell, userMe);
                            productUpsellList.add(productUpsell);
                        }
                        break;
                    case "paymentMethod":
                        // The payment-method card uses -1 for both id and category so it cannot
                        // collide with real product ids; it is added whenever listed, without
                        // payment list or user info.
                        productUpsell = new ProductUpsell();
                        productUpsell.setId(-1);
                        productUpsell.setCategoryId(-1);
                        productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
                        productUpsell.setHasPaymentGroup(hasPaymentGroup);
                        if (productUpsell.getProductUI() != null) {
                            productUpsell.setShowWithoutPaymentMethod(productUpsell.getProductUI().showWithoutPaymentMethod());
                        }
                        productUpsellList.add(productUpsell);
                        break;

                    default:
                        // Any other order id is treated as a key into the ProductUI map; e.g. an
                        // id whose ProductUI has type 4 is shown only to users without
                        // subscription or in preview, and ids with no UI or another type are
                        // ignored.
                        ProductUI productUI = getProductUIByName(id, upsellChooserConfig);
                        if (productUI != null
                                && productUI.getType() == 4
                                && isPreviewProfileResponse(userMe)) {
                            ProductUpsell temp = new ProductUpsell();
                            temp.setProductUI(productUI);
                            temp.setId(productUI.getId());
                            temp.setUserInfoUpsell(getUserInfoValue(userMe));
                            temp.setHasPaymentGroup(hasPaymentGroup);
                            if (temp.getProductUI() != null) {
                                temp.setShowWithoutPaymentMethod(temp.getProductUI().showWithoutPaymentMethod());
                            }
                            productUpsellList.add(temp);
                        }
                        break;
                }
            }
        }
        if (addonsConfig && upsellChooserConfig != null && Util.isNotEmpty(upsellChooserConfig.getOrderServices())) {
            // One filter per add-on service, each built over the same product list used for the
            // main cards.
            qelloFilter = new ProductItemsFilter(ProductItemsFilter.TYPE.QELLO, productItemList);
            stringrayFilter = new ProductItemsFilter(ProductItemsFilter.TYPE.STINGRAY, productItemList);
            for (String id : upsellChooserConfig.getOrderServices()) {
                switch (id) {
                    case "mensualStringray":
                        if (stringrayFilter.hasMonthlyProduct()) {
                            ProductUpsell temp = getProductUpsell(stringrayFilter.getProductMonthly(), userMe, paymentUserHashMap, upsellChooserConfig);
                            if (temp.getProductUI() != null) {
                                productUpsellList.add(temp);
                            }
                        }
                        break;
                    case "semanalStringray":
                        if (stringrayFilter.hasWeeklyProduct()) {
                            ProductUpsell temp = getProductUpsell(stringrayFilter.getProductWeekly(), userMe, paymentUserHashMap, upsellChooserConfig);
                            if (temp.getProductUI() != null) {
                                productUpsellList.add(temp);
                            }
                        }
                        break;
                    case "mensualQuello":
                        if (qelloFilter.hasMonthlyProduct()) {
                            ProductUpsell temp = getProductUpsell(qelloFilter.getProductMonthly(), userMe, paymentUserHashMap, upsellChooserConfig);
                            if (temp.getProductUI() != null) {
                                productUpsellList.add(temp);
                            }
                        }
                        break;
                    case "semanalQuello":
                        if (qelloFilter.hasWeeklyProduct()) {
                            ProductUpsell temp = getProductUpsell(qelloFilter.getProductWeekly(), userMe, paymentUserHashMap, upsellChooserConfig);
                            if (temp.getProductUI() != null) {
                                productUpsellList.add(temp);
                            }
                        }
                        break;
                    case "paymentMethodAddons":
                        // Add-on counterpart of the payment-method card, using -2 for id and
                        // category to keep it apart from the -1 card.
                        productUpsell = new ProductUpsell();
                        productUpsell.setId(-2);
                        productUpsell.setCategoryId(-2);
                        productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
                        productUpsell.setHasPaymentGroup(hasPaymentGroup);
                        if (productUpsell.getProductUI() != null) {
                            productUpsell.setShowWithoutPaymentMethod(productUpsell.getProductUI().showWithoutPaymentMethod());
                        }
                        productUpsellList.add(productUpsell);
                        break;
                }
            }
        }
        return productUpsellList;
    }

    /**
     * Maps a payment id to the option string sent with SubscribeWithoutConfirmationTask: 1 gives
     * "mobile", 2 gives "phone", both 3 and 16 give "creditCard"; null or any other id, e.g. 4,
     * gives the empty string.
     */
    private String getPaymentOption(PaymentUpsell paymentSelected) {
        if (paymentSelected != null) {

            switch (paymentSelected.getId()) {
                case 1:
                    return "mobile";
                case 2:
                    return "phone";
                case 3:
                    return "creditCard";
                case 16:
                    return "creditCard";
            }
        }
        return "";
    }

    /**
     * Returns the first product whose string id equals the given id, mapped to a card with payment
     * options, UI and user info, or null when no product matches. The card can be shown without a
     * payment method when the user's current subscription is for this same product.
     */
    private ProductUpsell getProductById(String productIdMonthly, List<ProductsReq.Product> products, PaymentTypeReq paymentOptionsReq, MySubscription mySubscription, UpsellChooserConfig upsellChooserConfig) {
        ProductMapper mapper = new ProductMapper();
        for (ProductsReq.Product product : products) {
            if (productIdMonthly.equals(product.getId())) {
                ProductUpsell productUpsell = mapper.map(product);
                productUpsell.setPaymentAvailableList(getListPaymentsAvailable(paymentOptionsReq));
                productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
                productUpsell.setUserInfoUpsell(getUserInfoValue(paymentOptionsReq, mySubscription));
                productUpsell.setHasPaymentGroup(hasPaymentGroup);

                if (productUpsell.getUserInfoUpsell() != null && productUpsell.getUserInfoUpsell().getSubscription() != null) {
                    // E.g. product "39" and a subscription with product id "39" give true; if user
                    // info or its subscription is null the flag is left untouched.
                    productUpsell.setShowWithoutPaymentMethod(product.getId().equals(productUpsell.getUserInfoUpsell().getSubscription().getProductId()));
                }
                return productUpsell;
            }
        }
        return null;
    }

    /**
     * Maps one ProductItem into a card; setSubscription must run before the last step because it
     * fills the purchase product id that decides whether the card is shown without a payment
     * method.
     */
    @SuppressLint("WrongConstant")
    private ProductUpsell getProductUpsell(ProductItem productItem, UserMe userMe, HashMap<Integer, PaymentUpsell> paymentUpsellHashMap, UpsellChooserConfig upsellChooserConfig) {
        ProductUpsell productUpsell = new ProductItemMapper(context).map(productItem);
        productUpsell.setPaymentAvailableList(getListPaymentsAvailable(productItem, paymentUpsellHashMap));
        productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
        productUpsell.setUserInfoUpsell(getUserInfoValue(userMe));
        productUpsell.setHasPaymentGroup(hasPaymentGroup);

        setSubscription(productUpsell, userMe);
        // True only when the product the user already bought has this card's id, e.g. purchase
        // product 39 on card 39; with no matching subscription the purchase product id is left
        // unset by setSubscription.
        productUpsell.setShowWithoutPaymentMethod(productUpsell.getPurchaseProductId() == productUpsell.getId());

        return productUpsell;
    }

    /**
     * True for a known user who either has no MySubscription at all or whose subscription is a
     * preview; a null user gives false.
     */
    private boolean isPreviewProfileResponse(UserMe userMe) {
        return userMe != null
                && (userMe.getMySubscription() == null
                || userMe.getMySubscription().isPreview());
    }

    /**
     * Writes the current plan into the Plan from Plan.getInstance: id and price come from the
     * subscription, currency symbol, name and label from the card, then it is persisted to shared
     * preferences. Both arguments must be non-null.
     */
    private void savePlan(MySubscription mySubscription, ProductUpsell productUpsell) {
        Plan plan = Plan.getInstance(context);
        plan.id = mySubscription.getProductId();
        plan.price = mySubscription.getPrice();

        plan.setCurrSymbol(productUpsell.getSymbol());
        plan.setName(productUpsell.getName());
        plan.setLabel(productUpsell.getLabel());
        plan.saveSharedPreference(context);
    }

    /**
     * Picks which of the user's subscriptions belongs to this card by product id (two id pairs for
     * the add-on services, the main subscription for everything else) and copies purchase data
     * from it.
     */
    private void setSubscription(ProductUpsell productUpsell, UserMe userMe) {
        Subscriptions subscription;
        switch (productUpsell.getId()) {
            // productos de Qello
            case 65:
            case 66:
                subscription = UserMeUtil.filterSubscriptionQello(userMe);
                break;
            // productos de Stingray
            case 67:
            case 68:
                subscription = UserMeUtil.filterSubscriptionStingray(userMe);
                break;
            default:
                subscription = UserMeUtil.filterSubscription(userMe);
        }

        if (subscription != null) {
            productUpsell.setPurchaseId(String.valueOf(subscription.getId()));
            if (subscription.getProduct() != null) {
                productUpsell.setPurchaseProductId(subscription.getProduct().getId());
            }
            // The user counts as owner only when the subscription has a group and that group
            // reports isManager; no group means false.
            productUpsell.setOwner(subscription.getGroup() != null && subscription.getGroup().isManager());
            // Saves the plan from the user's MySubscription, which savePlan reads directly, so
            // this path expects it to be present whenever a subscription was found.
            savePlan(userMe.getMySubscription(), productUpsell);
        }
    }


    /**
     * configura un suscription para un usuario logueado
     *
     * @param product                      producto a suscribir
     * @param paymentSelected              metodo de pago seleccionado
     * @param productBuyConfirmCallback las Respuestas si fallo o no la peticion
     */
    @Override
    public void buyConfirm(ProductUpsell product, PaymentUpsell paymentSelected, @NonNull UpsellRepository.ProductBuyConfirmCallback productBuyConfirmCallback) {
        // In the gateway flow paymentSelected is read directly and must be non-null; in the other
        // flow a null payment just sends an empty option string.
        if (usesGatewayBr) {
            buyConfirmAddons(product, paymentSelected, productBuyConfirmCallback);
        } else {
            // The product id is sent as a string together with the option string from
            // getPaymentOption, e.g. product 39 with payment id 3 sends "39" and "creditCard".
            SubscribeWithoutConfirmationTask task = new SubscribeWithoutConfirmationTask(context, String.valueOf(product.getId()), getPaymentOption(paymentSelected));
            // The returned user is ignored; the caller only learns success or the error.
            task.setOnRequestSuccess(userMe -> productBuyConfirmCallback.onSuccess());
            task.setOnRequestFailed(productBuyConfirmCallback::onError);
            sendRequest(task);
        }
    }

    /**
     * Creates the subscription with the product id plus both the stored user payment id and the
     * payment type id of the chosen payment.
     */
    public void buyConfirmAddons(ProductUpsell product, PaymentUpsell paymentSelected, @NonNull UpsellRepository.ProductBuyConfirmCallback productBuyConfirmCallback) {
        CreateSubscriptionTask task = new CreateSubscriptionTask(context, product.getId(), paymentSelected.getIdUserPayment(), paymentSelected.getId());
        task.setOnRequestSuccess(result -> productBuyConfirmCallback.onSuccess());
        task.setOnRequestFailed(productBuyConfirmCallback::onError);
        sendRequest(task);
    }

    /**
     * obtenemos la lista de productos de la tarea solicitada
     *
     * @param productUpsellCallback recibe la lista de productos o el error
     */
    @Override
    public void getListProducts(ProductUpsellCallback productUpsellCallback) {
        // Clears the cached subscription first so the cards reflect the state returned by the
        // requests below.
        MySubscriptionController.clearSubscriptionCache(context);
        UpsellChooserConfig upsellChooserConfig = ApaManager.getInstance().getMetadata().getUpsellChooserConfig();
        if (usesGatewayBr) {

            // Holders shared by the callbacks below; the list is built by whichever of the two
            // callbacks runs when the other result is already set.
            final AtomicReference<UserMe> userMeRef = new AtomicReference<>();
            final AtomicReference<ArrayList<ProductItem>> productsRef = new AtomicReference<>();
            // With a pre-fetched user, only ProductsTask is sent and its callback alone builds the
            // list.
            if (paymentGroup != null && paymentGroup.getUserMe() != null) {
                userMeRef.set(paymentGroup.getUserMe());
            } else {
                UserMeTask<UserMe> userMeTask = new UserMeTask<>(context);
                userMeTask.setOnRequestSuccess(userMe -> {
                    userMeRef.set(userMe);
                    // The Stingray and Qello subscriptions are saved by whichever callback builds
                    // the list.
                    if (productsRef.get() != null) {
                        UserMe userMeData = userMe;
                        userMeData.getStingraySubscription().saveSharedPreference(context);
                        userMeData.getQelloSubscription().saveSharedPreference(context);
                        productUpsellCallback.onSuccess(getListProductsUpsell(productsRef.get(),
                                userMeRef.get(),
                                upsellChooserConfig), hasPaymentGroup);
                    }
                });
                // Any failing request reports through onError on its own, without waiting for the
                // others.
                userMeTask.setOnRequestFailed(productUpsellCallback::onError);
                sendRequest(userMeTask);
            }

            // Sent even when the user request is also pending, so both run at the same time.
            ProductsTask productsTask = new ProductsTask(context);
            productsTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<ArrayList<ProductItem>>)
                    productItemList -> {
                        productsRef.set(productItemList);
                        if (userMeRef.get() != null) {
                            // The two add-on subscriptions are persisted before the list is built,
                            // mirroring the user callback above.
                            userMeRef.get().getStingraySubscription().saveSharedPreference(context);
                            userMeRef.get().getQelloSubscription().saveSharedPreference(context);
                            productUpsellCallback.onSuccess(getListProductsUpsell(productsRef.get(), userMeRef.get(), upsellChooserConfig), hasPaymentGroup);
                        }
                    });
            productsTask.setOnRequestFailed(productUpsellCallback::onError);
            sendRequest(productsTask);
        } else {
            // Non-gateway flow needs three results: payment type, current subscription and product
            // list; each callback builds the list only when the other two are already set.
            final AtomicReference<PaymentTypeReq> paymentTypeReqResponseRef = new AtomicReference<>();
            final AtomicReference<MySubscription> mySubscriptionRef = new AtomicReference<>();
            final AtomicReference<ProductsReq> productsRef = new AtomicReference<>();

            // A pre-fetched PaymentTypeReq from the PaymentGroup removes one request, leaving the
            // other two callbacks to build the list.
            if (paymentGroup != null && paymentGroup.getPaymentTypeReq() != null) {
                paymentTypeReqResponseRef.set(paymentGroup.getPaymentTypeReq());
            } else {
                AbstractRequestTask<PaymentTypeReq> getPaymentTypeTask = new UserPaymentTask2(context);
                getPaymentTypeTask.setOnRequestSuccess(paymentTypeReqResponse -> {
                    paymentTypeReqResponseRef.set(paymentTypeReqResponse);
                    if (productsRef.get() != null && mySubscriptionRef.get() != null) {
                        productUpsellCallback.onSuccess(getListProductsUpsell(productsRef.get(),
                                paymentTypeReqResponse, mySubscriptionRef.get(),
                                upsellChooserConfig), hasPaymentGroup);
                    }
                });
                getPaymentTypeTask.setOnRequestFailed(productUpsellCallback::onError);
                sendRequest(getPaymentTypeTask);
            }

            UnlimitedSubscriptionListTask productsTask = new UnlimitedSubscriptionListTask(context);
            productsTask.setOnRequestSuccess(products -> {
                productsRef.set(products);
                if (paymentTypeReqResponseRef.get() != null && mySubscriptionRef.get() != null) {
                    productUpsellCallback.onSuccess(getListProductsUpsell(products,
                            paymentTypeReqResponseRef.get(),
                            mySubscriptionRef.get(),
                            upsellChooserConfig), hasPaymentGroup);
                }
            });
            productsTask.setOnRequestFailed(productUpsellCallback::onError);
            sendRequest(productsTask);

            GetActiveSuscriptionTask<MySubscription> activeSuscriptionTask = new GetActiveSuscriptionTask<>(context);
            activeSuscriptionTask.setOnRequestSuccess(mySubscription -> {
                // The plan is saved from the active subscription before the list is built, so it
                // is persisted even if another request fails.
                Plan plan = Plan.getInstance(context);
                plan.id = mySubscription.getProductId();
                plan.price = mySubscription.getPrice();
                plan.saveSharedPreference(context);

                mySubscriptionRef.set(mySubscription);
                if (productsRef.get() != null && paymentTypeReqResponseRef.get() != null) {
                    productUpsellCallback.onSuccess(getListProductsUpsell(productsRef.get(),
                            paymentTypeReqResponseRef.get(),
                            mySubscription,
                            upsellChooserConfig), hasPaymentGroup);
                }
            });
            activeSuscriptionTask.setOnRequestFailed(productUpsellCallback::onError);
            sendRequest(activeSuscriptionTask);
        }
    }

    /**
     * Returns a clone of the user's stored payment for the type, or a fresh PaymentUpsell with
     * only that id when the map is null or has no entry; never returns null.
     */
    @VisibleForTesting
    public PaymentUpsell getPaymentUpsellByHashMap(HashMap<Integer, PaymentUpsell> paymentUpsellHashMap, int paymentType){
        if(paymentUpsellHashMap != null && paymentUpsellHashMap.containsKey(paymentType)){
            return clonePaymentUpsell(paymentUpsellHashMap.get(paymentType));
        }
        return new PaymentUpsell(paymentType);
    }

    /**
     * Maps each of the user's payments into a map keyed by payment id; mapper results that are
     * null are skipped, and a later payment with the same id replaces an earlier one. A null user
     * or empty payment list gives an empty map. As a side effect, any payment with id 1 or 2 sets
     * hasPaymentGroup.
     */
    @VisibleForTesting
    public HashMap<Integer, PaymentUpsell> getPaymentUser(UserMe userMe) {

        HashMap<Integer, PaymentUpsell> paymentUpsellHashMap = new HashMap<>();
        PaymentUpsell paymentUpsell;
        UserPaymentsMapper mapper = new UserPaymentsMapper();

        if (userMe != null && !Util.isEmpty(userMe.getUserPayments())) {
            for (UserPayments userPayments : userMe.getUserPayments()) {
               paymentUpsell = (PaymentUpsell) mapper.map(userPayments);
               if (paymentUpsell != null){
                   if (paymentUpsell.getId() == 1 || paymentUpsell.getId() == 2){
                       hasPaymentGroup = true;
                   }
                   paymentUpsellHashMap.put(paymentUpsell.getId(), paymentUpsell);
               }
            }
        }

        return paymentUpsellHashMap;
    }

    /**
     * Returns the ProductUI configured for the card's id, or null when the config, card or UI map
     * is missing. Before the lookup it sets the card price text as a side effect, e.g. symbol "$"
     * and price "99" give "$99", while ids 201 and 202 get an empty price.
     */
    @SuppressLint("SwitchIntDef")
    @VisibleForTesting
    public ProductUI getProductUI(ProductUpsell productUpsell, @Nullable UpsellChooserConfig upsellChooserConfig) {
        if (upsellChooserConfig == null ||
                productUpsell == null ||
                upsellChooserConfig.getProductUIMap() == null) {
            return null;
        }

        switch (productUpsell.getId()) {
            // provision y codigo promocional no muestran precio
            case 201:
            case 202:
                productUpsell.setCardPrice("");
                break;
            default:
                productUpsell.setCardPrice(productUpsell.getSymbol() + productUpsell.getPrice());
        }
        return upsellChooserConfig.getProductUIMap().get(productUpsell.getId());
    }

    /**
     * Looks up a ProductUI with the order id string itself as key; unlike getProductUI it does not
     * check the config or its map for null, and it sets no card price.
     */
    public ProductUI getProductUIByName(String id, UpsellChooserConfig upsellChooserConfig) {
        return upsellChooserConfig.getProductUIMap().get(id);
    }

    /**
     * Builds user info for the non-gateway flow: active payment 6 when the subscription's payment
     * type is "provision" in any case, otherwise the current payment type from the request (0 when
     * it cannot be read). The active payment is only set when the request and its payment type are
     * present, and then mySubscription must be non-null; the family plan is always marked blocked.
     */
    @VisibleForTesting
    public UserInfoUpsell getUserInfoValue(PaymentTypeReq paymentOptionsReq, MySubscription mySubscription) {
        UserInfoUpsell userInfoUpsell = new UserInfoUpsell();

        if (paymentOptionsReq != null && paymentOptionsReq.userPaymentType != null) {
            userInfoUpsell.setActivePayment("provision".equalsIgnoreCase(mySubscription.getPaymentType()) ? 6 : Util.toInt(paymentOptionsReq.userPaymentType.current_payment_type, 0));
        }
        userInfoUpsell.setHasfamilyPlanBlocked(true);
        userInfoUpsell.setSubscription(mySubscription);
        return userInfoUpsell;
    }

    /**
     * Builds user info from the user's main subscription; with no such subscription it returns an
     * empty UserInfoUpsell. A payment type id of 0 is stored as -5, e.g. payment type 0 gives -5
     * while 3 stays 3, matching the -5 that getIdPayment gives its first gateway name.
     */
    @VisibleForTesting
    public UserInfoUpsell getUserInfoValue(UserMe userMe) {
        UserInfoUpsell userInfoUpsell = new UserInfoUpsell();
        Subscriptions subscriptions = UserMeUtil.filterSubscription(userMe);
        if (subscriptions != null) {
            userInfoUpsell.setHasfamilyPlanBlocked(subscriptions.isFamilyPlanBlocked());
            userInfoUpsell.setSubscription(userMe.getMySubscription());

            if (subscriptions.getPayment() != null) {
                int activePayment = subscriptions.getPayment().getIdPaymentType();
                if (subscriptions.getPayment().getIdPaymentType() == 0) {
                    activePayment = -5;
                }
                userInfoUpsell.setActivePayment(activePayment);

                userInfoUpsell.setActivePaymentUserId(subscriptions.getPayment().getId());
            }
        }
        return userInfoUpsell;
    }

    /**
     * True only when the request's current payment type reads as 1; a null request or payment type
     * gives false.
     */
    @VisibleForTesting
    public boolean hasMobileMethod(PaymentTypeReq paymentOptionsReq) {
        return paymentOptionsReq != null && paymentOptionsReq.userPaymentType != null &&
                Util.toInt(paymentOptionsReq.userPaymentType.current_payment_type, 0) == 1;
    }

    /**
     * True only when the map has a payment with id 1 whose account is non-empty; a mobile entry
     * without an account does not count.
     */
    @VisibleForTesting
    public boolean hasMobileMethod(HashMap<Integer, PaymentUpsell> paymentUpsellHashMap) {
        return paymentUpsellHashMap != null
                && paymentUpsellHashMap.get(1) != null
                && !Util.isEmpty(paymentUpsellHashMap.get(1).getAccount());
    }

    /**
     * Reads the "show_provision" metadata string and turns it into a boolean through
     * Util.getBooleanValue.
     */
    @VisibleForTesting
    public boolean hasToShowProvision() {
        return Util.getBooleanValue(ApaManager.getInstance().getMetadata().getString("show_provision"));
    }

    /**
     * Maps a gateway name to a payment id, e.g. "creditcardgate" gives 3 and "itunesgate" gives
     * 10; an empty or unknown name gives 0.
     */
    @VisibleForTesting
    public int getIdPayment(String gateway) {
        if (!Util.isEmpty(gateway)) {
            switch (gateway) {
                case "amco":
                    return -5;
                case "hubgate":
                    return 1;
                case "telmexmexicogate":
                    return 2;
                case "creditcardgate":
                    return 3;
                case "tarjetaprepagogate":
                    return 4;
                case "itunesgate":
                    return 10;
                case "claropagosgate":
                    return 16;
            }
        }

        return 0;
    }

    /**
     * True only for a non-null subscription that reports itself as a preview.
     */
    @VisibleForTesting
    public boolean isPreview(MySubscription mySubscription) {
        return mySubscription != null && mySubscription.isPreview();
    }

    public UpsellRepositoryImpl(Context context, PaymentGroup paymentGroup) {
        super(context);
        this.context = context;
        this.paymentGroup = paymentGroup;
        this.hasPaymentGroup = false;
        // Both flags are read once here, so a metadata change after construction does not affect
        // this instance.
        this.usesGatewayBr = ApaManager.getInstance().getMetadata().usesGatewayBr();
        this.addonsConfig = ApaManager.getInstance().getMetadata().getAddonsConfig().getEnabled();
    }

    @Override
    public void planCancellation(
            PlanCancellationCallback callback,
            @Nullable String purchaseId,
            @Nullable String planId
    ) {
        // The gateway flow cancels by purchase id, the other by plan id; a missing or empty id
        // reports an error through the callback without sending any request.
        if (usesGatewayBr) {
            if (!Util.isEmpty(purchaseId)) {
                requestPlanCancellation(callback, purchaseId);
            } else {
                callback.onError(new Exception("purchaseId can´t be null or empty to cancel plan ARG"));
            }
        } else {
            if (!Util.isEmpty(planId)) {
                requestPlanCancellation(callback, context, planId);
            } else {
                callback.onError(new Exception("planId can´t be null or empty to cancel plan BR"));
            }
        }
    }

    private void requestPlanCancellation(PlanCancellationCallback callback, String purchaseId) {
        // The false argument is passed as given to CancelSubscriptionTask; the task goes through
        // the inherited sendRequest.
        CancelSubscriptionTask cancelSubscriptionTask = new CancelSubscriptionTask(context, purchaseId, false);
        cancelSubscriptionTask.setOnRequestSuccess(callback::onSuccess);
        cancelSubscriptionTask.setOnRequestFailed(error -> callback.onError(error));
        sendRequest(cancelSubscriptionTask);
    }

    /**
     * Cancels by plan id through the RequestMusicManager queue directly rather than the inherited
     * sendRequest, tagging the task "cancelPlanTask"; the casts fit the callback methods to the
     * raw RequestTask listener types.
     */
    private void requestPlanCancellation(PlanCancellationCallback callback, Context context, String planId) {
        RequestTask task = new CancelPlanTask(context, planId);
        task.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Boolean>) callback::onSuccess);
        task.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) error -> callback.onError(error));
        task.setTag("cancelPlanTask");
        RequestMusicManager.getInstance().addRequest(task);
    }

    /**
     * Non-gateway builder: handles only the order ids below and silently skips any other, so
     * unlike the gateway builder it has no family card and no type-4 cards, and no add-on block.
     * mySubscription must be non-null, since it is read for each product card.
     */
    private List<ProductUpsell> getListProductsUpsell(
            ProductsReq productsReq,
            PaymentTypeReq paymentOptionsReq,
            MySubscription mySubscription,
            UpsellChooserConfig upsellChooserConfig
    ) {
        List<ProductUpsell> productUpsellList = new ArrayList<>();
        ProductUpsell productUpsell;

        if (upsellChooserConfig != null && upsellChooserConfig.getOrder() != null) {
            for (String id : upsellChooserConfig.getOrder()) {
                switch (id) {
                    case "upsellMensual":
                        if (!Util.isEmpty(productsReq.getProducts())) {
                            // 39 es el id del producto mensual
                            ProductUpsell temp = getProductById(String.valueOf(39), productsReq.getProducts(), paymentOptionsReq, mySubscription, upsellChooserConfig);
                            if (temp != null) {
                                productUpsellList.add(temp);
                            }
                            // When no product with this id exists the id becomes 0 and is compared
                            // as "0", so the plan is saved only when the found card matches the
                            // subscription's product id.
                            int productId = temp != null ? temp.getId() : 0;
                            if (Integer.toString(productId).equals(mySubscription.getProductId())) {
                                savePlan(mySubscription, temp);
                            }
                        }
                        break;
                    case "bundle":
                        // Here the mobile check uses the current payment type from the request
                        // rather than a stored account.
                        if (hasToShowProvision() && !hasMobileMethod(paymentOptionsReq)) {
                            productUpsell = new ProductUpsell();
                            productUpsell.setId(201);
                            productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
                            productUpsell.setPaymentAvailableList(getListPaymentsAvailable(paymentOptionsReq));
                            productUpsell.setUserInfoUpsell(getUserInfoValue(paymentOptionsReq, mySubscription));
                            productUpsell.setHasPaymentGroup(hasPaymentGroup);
                            if (productUpsell.getProductUI() != null) {
                                productUpsell.setShowWithoutPaymentMethod(productUpsell.getProductUI().showWithoutPaymentMethod());
                            }
                            productUpsellList.add(productUpsell);
                        }
                        break;
                    case "promoCode":
                        if (ApaManager.getInstance().getMetadata().getPinCodeConfig().isEnabled() && isPreview(mySubscription)) {
                            productUpsell = new ProductUpsell();
                            productUpsell.setId(202);
                            // Unlike the gateway promo card, this one offers the single mobile
                            // entry from getListPaymentsAvailable, whether or not the user has a
                            // mobile payment.
                            productUpsell.setPaymentAvailableList(getListPaymentsAvailable(paymentOptionsReq));
                            productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
                            productUpsell.setUserInfoUpsell(getUserInfoValue(paymentOptionsReq, mySubscription));
                            productUpsell.setHasPaymentGroup(hasPaymentGroup);
                            if (productUpsell.getProductUI() != null) {
                                productUpsell.setShowWithoutPaymentMethod(productUpsell.getProductUI().showWithoutPaymentMethod());
                            }
                            productUpsellList.add(productUpsell);
                        }
                        break;
                    case "upsellSemanal":
                        if (!Util.isEmpty(productsReq.getProducts())) {
                            // 38 es el id del producto semanal
                            ProductUpsell temp = getProductById(String.valueOf(38), productsReq.getProducts(), paymentOptionsReq, mySubscription, upsellChooserConfig);
                            if (temp != null) {
                                productUpsellList.add(temp);
                            }
                            int productId = temp != null ? temp.getId() : 0;
                            if (Integer.toString(productId).equals(mySubscription.getProductId())) {
                                savePlan(mySubscription, temp);
                            }
                        }
                        break;
                    case "paymentMethod":
                        // Same payment-method card as in the gateway builder: id and category -1,
                        // added whenever listed.
                        productUpsell = new ProductUpsell();
                        productUpsell.setId(-1);
                        productUpsell.setCategoryId(-1);
                        productUpsell.setProductUI(getProductUI(productUpsell, upsellChooserConfig));
                        productUpsell.setHasPaymentGroup(hasPaymentGroup);
                        if (productUpsell.getProductUI() != null) {
                            productUpsell.setShowWithoutPaymentMethod(productUpsell.getProductUI().showWithoutPaymentMethod());
                        }
                        productUpsellList.add(productUpsell);
                        break;
                }
            }
        }
        return productUpsellList;
    }
}
