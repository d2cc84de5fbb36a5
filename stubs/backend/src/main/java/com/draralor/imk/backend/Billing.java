/*
 * Stand-in for the app's backend (see Backend): billing, payments and entitlements, which answer
 * unpaid: the plans and payment types of each store are listed, and a user may register a mobile
 * number as payment method and remove it (kept in State; the code the stand-in's SMS carries is the
 * number's last four digits), but no purchase, subscription, prepaid card or carrier charge is ever completed, so
 * every user stays on the free tier (users/me lists only the paid plans a test's own code gives an
 * account, State.subscriptions). Also: the JWT gateway (/v1/..., the app's self-signed tokens are checked), the family
 * group with its invites (kept in State), the add-on (video) services, the DRM licence server
 * (always refuses) and the ad server (never has an ad).
 */
package com.draralor.imk.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Billing {

    private final Backend b;
    private final Catalogue cat;
    private final State state;
    private final Shapes shapes;

    /** Payment types by id (the gateway's PaymentType), offered in every store. */
    private static final Object[][] PAYMENT_TYPES = {
            {1, "Mobile", "Cargo a tu celular", "mobile"},
            {2, "Phone", "Cargo a tu recibo telefónico", "telmex"},
            {3, "Creditcard", "Tarjeta de crédito", "claropagos"},
            {4, "Prepaidcard", "Tarjeta de prepago", "prepaidCard"},
    };

    Billing(Backend b) {
        this.b = b;
        this.cat = b.catalogue;
        this.state = b.state;
        this.shapes = b.shapes;
    }

    private State.Account viewer(Call c) {
        return state.session(c.token());
    }

    /* ---------- the JWT gateway ---------- */

    Reply gateway(Call c) {
        JsonObject claims = b.jwt.verify(c.bearer());
        if (claims == null) {
            return Reply.json(401, Json.obj("code", "INVALID_AUTHORIZATION", "message", "The bearer token is missing, expired or badly signed"));
        }
        State.Account a = state.session(Json.str(claims, "session", null));
        if (a == null) {
            return Reply.json(401, Json.obj("code", "INVALID_TOKEN", "message", "The session in the token is not valid"));
        }
        int i = c.segments.indexOf("v1");
        String resource = i < 0 ? "" : String.join("/", c.segments.subList(i + 1, c.segments.size())).toLowerCase(Locale.ROOT);
        if (resource.equals("users/me")) {
            return Reply.json(userMe(a));
        }
        if (resource.startsWith("stores/") && resource.endsWith("/payments")) {
            return Reply.json(paymentTypes());
        }
        if (resource.matches("subscriptions/\\d{1,9}/cancel")) {
            // A plan the account holds ends (the id of its subscription: the user's id times 100 plus the product's).
            List<Integer> held = new ArrayList<>(heldBy(a));
            if (held.remove((Integer) (Integer.parseInt(resource.split("/")[1]) - a.userId * 100))) {
                state.subscriptions.put(a.email, held);
                return Reply.json(Json.obj("success", true));
            }
            return Reply.json(404, Json.obj("code", "SUBSCRIPTION_NOT_FOUND", "message", "No such subscription"));
        }
        if (resource.equals("subscriptions")) {
            if (!"POST".equals(c.method)) {
                return Reply.json(new JsonArray());
            }
            Catalogue.Plan plan = cat.plan(c.param("idProduct"));
            if (plan == null) {
                return Reply.json(404, Json.obj("code", "PRODUCT_NOT_FOUND", "message", "No such product"));
            }
            Integer idUserPayment = Catalogue.toInt(c.param("idUserPayment"));
            synchronized (state) {
                if (idUserPayment == null || !a.mobilePayments.containsKey(idUserPayment)) {
                    return Reply.json(402, Json.obj("code", "USER_PAYMENT_NOT_FOUND", "message", "The payment method is not registered"));
                }
            }
            // A registered method: the carrier's charge is never completed.
            return Reply.json(402, Json.obj("code", "BILLING_FAILED", "message", "The charge was refused"));
        }
        if (resource.startsWith("payments/mobile")) {
            String msisdn = c.param("msisdn", "number", "phone");
            if (msisdn != null && !msisdn.matches("\\+?[0-9]{8,15}")) {
                return Reply.json(400, Json.obj("code", "INVALID_MSISDN", "message", "Not a mobile number"));
            }
            if (msisdn == null) {
                return Reply.json(400, Json.obj("code", "INVALID_MSISDN", "message", "Not a mobile number"));
            }
            String code = c.param("code");
            synchronized (state) {
                if (code == null) {
                    a.smsNumber = msisdn;
                    System.err.println("[backend] SMS to " + msisdn + ": code " + msisdn.substring(msisdn.length() - 4));
                    return Reply.json(Json.obj("success", true));
                }
                if (!msisdn.equals(a.smsNumber) || !code.equals(msisdn.substring(msisdn.length() - 4))) {
                    return Reply.json(400, Json.obj("code", "INVALID_CODE", "message", "The code does not match the one sent"));
                }
                a.smsNumber = null;
                int id = state.nextUserPaymentId.getAndIncrement();
                // Kept in international form, as the app reads an account: the store's calling code
                // with its plus (the phone_mask characters its views drop) before the number.
                String account = "+" + cat.storeOrDefault(a.country).codeInternational + msisdn;
                a.mobilePayments.values().remove(account);
                a.mobilePayments.put(id, account);
                return Reply.json(Json.obj("success", true, "idUserPayment", id, "provision", false));
            }
        }
        if (resource.matches("payments/\\d{1,9}") && "DELETE".equals(c.method)) {
            // The user removes one of the methods registered.
            synchronized (state) {
                if (a.mobilePayments.remove(Integer.parseInt(resource.split("/")[1])) != null) {
                    return Reply.json(Json.obj("success", true));
                }
            }
            return Reply.json(404, Json.obj("code", "PAYMENT_NOT_FOUND", "message", "No such payment method"));
        }
        if (resource.startsWith("payments")) {
            return Reply.json(404, Json.obj("code", "NOT_FOUND", "message", "The user has no payment methods"));
        }
        if (resource.equals("prepaidcards")) {
            String card = c.param("cardNumber");
            if (card == null || card.length() < 8) {
                return Reply.json(400, Json.obj("code", "INVALID_PINCODE_LENGTH", "message", "The card number is too short"));
            }
            return Reply.json(404, Json.obj("code", "CARD_NOT_FOUND", "message", "No such card"));
        }
        if (resource.equals("permissions/streaming")) {
            // Add-on (video) content needs a paid add-on product, which no user holds.
            return Reply.json(403, Json.obj("code", "NO_PERMISSION", "message", "The content needs a subscription",
                    "canPlay", false, "idContent", c.param("idContent")));
        }
        return Reply.json(404, Json.obj("code", "NOT_FOUND", "message", "/v1/" + resource));
    }

    /**
     * UserMe: the mobile payment methods registered and the paid plans the account holds (none for
     * a free user); a member of a family group holds its manager's family plan (64) with it.
     */
    private JsonObject userMe(State.Account a) {
        State.Group g = state.groupOf(a.userId);
        JsonArray payments = new JsonArray();
        synchronized (state) {
            for (java.util.Map.Entry<Integer, String> p : a.mobilePayments.entrySet()) {
                payments.add(Json.obj("id", p.getKey(), "idPaymentType", 1, "typeAlias", "mobile", "details", Json.obj("msisdn", p.getValue(),
                        "phone", "", "isValid", true, "cardAlias", "", "cardType", 0, "cardTypeDescription", "", "clientId", "", "token", "")));
            }
        }
        List<Integer> held = new ArrayList<>(heldBy(a));
        State.Account manager = g == null ? null : state.account(g.managerId);
        if (manager != a && manager != null && heldBy(manager).contains(64) && !held.contains(64)) {
            held.add(64);
        }
        JsonArray subscriptions = new JsonArray();
        Catalogue.StoreInfo s = cat.storeOrDefault(a.country);
        for (Integer id : held) {
            Catalogue.Plan p = cat.plan(id);
            if (p == null) {
                continue;
            }
            Double price = p.prices.get(s.isoCountryCode);
            subscriptions.add(Json.obj("id", a.userId * 100 + id, "preview", false, "dtExpiration", "2099-12-31 00:00:00",
                    "hasPincode", false, "cancelable", true, "cancelScheduled", false, "familyPlanBlocked", false,
                    "product", Json.obj("id", id, "name", p.name, "type", p.family ? 2 : 1, "typeDescription", p.family ? "family" : "individual",
                            "modality", p.period, "price", price == null ? 0 : Math.round(price * 100), "currencySymbol", s.currencySymbol),
                    "payment", Json.obj("id", 0, "idProvision", 0, "idPaymentType", 1),
                    "transaction", Json.obj("idLastTransaction", a.userId * 100 + id),
                    "group", id == 64 && g != null ? Json.obj("id", String.valueOf(g.id), "isManager", g.managerId == a.userId) : null));
        }
        return Json.obj("userPayments", payments, "subscriptions", subscriptions,
                "canSubscribeFamiliarPlan", g == null || g.managerId == a.userId,
                "userId", a.userId, "email", a.email == null ? "" : a.email);
    }

    private List<Integer> heldBy(State.Account a) {
        return a.email == null ? List.of() : state.subscriptions.getOrDefault(a.email, List.of());
    }

    private JsonArray paymentTypes() {
        JsonArray arr = new JsonArray();
        for (Object[] p : PAYMENT_TYPES) {
            arr.add(Json.obj("id", p[0], "paymentType", p[0], "IdPaymentType", p[0], "TypeAlias", p[3], "name", p[2], "paymentName", p[2],
                    "arg", p[3], "paymentArg", p[3], "cardFlag", ""));
        }
        return arr;
    }

    /* ---------- REST billing ---------- */

    Reply handle(Call c, String controller, String action) {
        State.Account a = viewer(c);
        switch (controller) {
            case "group":
                return group(c, a, action);
            case "promotion":
                return Reply.json(Json.obj("hasPromotion", false, "promotions", new JsonArray(), "available", false));
            case "prepaidcardrenewable":
            case "pincode":
                return Reply.json(404, Json.obj("error", "CARD_NOT_FOUND", "code", "CARD_NOT_FOUND", "response", "error"));
            case "products":
            case "product":
                return Reply.json(productItems(c));
            case "payment":
                return payment(c, a, action);
            default:
                return subscription(c, a, action);
        }
    }

    private Reply payment(Call c, State.Account a, String action) {
        if (a == null) {
            return Reply.json(401, Json.obj("error", "INVALID_TOKEN"));
        }
        switch (action) {
            case "userpaymentoptions":
            case "options": {
                JsonObject store = new JsonObject();
                for (Object[] p : PAYMENT_TYPES) {
                    // Both readers' keys: PaymentOptionsReq.StoreItem and PaymentTypeReq's PaymentType.
                    store.add(String.valueOf(p[1]), Json.obj("Id", String.valueOf(p[0]), "IdPaymentType", String.valueOf(p[0]),
                            "IdStore", String.valueOf(cat.storeOrDefault(c.country()).id), "TypeAlias", p[3],
                            "ConfigPaymentType", p[3], "name", p[2], "id", p[0], "paymentType", p[0],
                            "paymentName", p[2], "paymentArg", p[3], "arg", p[3], "cardFlag", ""));
                }
                JsonObject user = Json.obj("current_payment_type", "", "current_payment_type_name", "", "phone", "",
                        "mobile", "", "creditCard", "", "cardFlag", "", "idUserPaymentDefault", "", "currentCredits", "0",
                        "isPrepaid", false);
                return Reply.json(Json.obj("store", store, "user", user));
            }
            case "mobile": {
                // Carrier billing (payment/mobile/sendSMS, .../provision): never started.
                String msisdn = c.param("msisdn", "number", "phone");
                if (msisdn == null || !msisdn.matches("\\+?[0-9]{8,15}")) {
                    return Reply.json(400, Json.obj("success", false, "provision", false, "error", "INVALID_MSISDN", "code", "INVALID_MSISDN"));
                }
                return Reply.json(402, Json.obj("success", false, "provision", false, "error", "INVALID_OPTION", "code", "INVALID_OPTION",
                        "message", "Carrier billing is not offered"));
            }
            case "removepayment":
            case "delete":
                return Reply.json(404, Json.obj("error", "PAYMENT_NOT_FOUND", "response", "error"));
            default:
                return Reply.notFound("payment/" + action);
        }
    }

    private Reply subscription(Call c, State.Account a, String action) {
        if (action.contains("cancel")) {
            action = "cancel";
        } else if (action.contains("active") || action.contains("mysubscription") || action.contains("current")) {
            action = "active";
        } else if (action.contains("subscribe")) {
            action = "subscribe";
        }
        switch (action) {
            case "subscribewithoutconfirmation":
            case "subscribe":
                if (a == null) {
                    return Reply.json(401, Json.obj("error", "INVALID_TOKEN"));
                }
                return Reply.json(402, Json.obj("error", "BILLING_FAILED", "code", "BILLING_FAILED", "response", "error"));
            case "cancel":
            case "cancelsubscription":
            case "cancelplan":
                return Reply.json(404, Json.obj("error", "SUBSCRIPTION_NOT_FOUND", "code", "SUBSCRIPTION_NOT_FOUND",
                        "response", "error", "success", false));
            case "active":
            case "activesubscription":
            case "getactive":
            case "getactivesubscription":
            case "mysubscription":
            case "getactivesuscription":
                return Reply.json(freeSubscription(c));
            case "list":
            case "products":
            case "listproducts":
            case "unlimitedsubscriptionlist":
            case "plans":
            default:
                return Reply.json(productsReq(c));
        }
    }

    /** MySubscription of the free tier. */
    private JsonObject freeSubscription(Call c) {
        Catalogue.StoreInfo s = cat.storeOrDefault(c.country());
        return Json.obj("productId", "0", "productName", "Gratis", "planType", "free", "preview", true,
                "isProvision", false, "isCanceled", false, "active", "0", "dtExpiration", "1971-01-01 00:00:00",
                "transactionPrice", "0", "currencySymbol", s.currencySymbol, "paymentType", "", "hasPincode", false);
    }

    private JsonObject product(Call c, Catalogue.Plan p) {
        Catalogue.StoreInfo s = cat.storeOrDefault(c.country());
        Double price = p.prices.get(s.isoCountryCode);
        String priceText = price == null ? "" : String.format(Locale.US, "%.2f", price);
        JsonArray types = new JsonArray();
        for (Object[] t : PAYMENT_TYPES) {
            types.add((Integer) t[0]);
        }
        return Json.obj("id", String.valueOf(p.id), "name", p.name, "label", p.name, "price", priceText,
                "currSymbol", s.currencySymbol, "currencySymbol", s.currencySymbol, "daysToExpire", String.valueOf(p.days),
                "isDefault", p.id == 39 ? "1" : "0", "qtyDevices", p.family ? "5" : "1", "downloadQuantity", "0",
                "streamingQuantity", "0", "supportedPaymentTypes", types, "canSubscribe", true, "canCancel", false,
                "description_special_condition", "", "paymentType", 0,
                "category", Json.obj("id", p.family ? 2 : 1, "name", p.family ? "family" : "individual"));
    }

    /** The plans of the caller's store: the add-on plans only where its addonsConfig enables add-ons. */
    private java.util.List<Catalogue.Plan> offered(Call c) {
        boolean addons = b.apa.addonsEnabled(cat.storeOrDefault(c.country()).isoCountryCode);
        java.util.List<Catalogue.Plan> plans = new java.util.ArrayList<>();
        for (Catalogue.Plan p : cat.plans) {
            if (p.addon == null || addons) {
                plans.add(p);
            }
        }
        return plans;
    }

    private JsonArray productItems(Call c) {
        JsonArray arr = new JsonArray();
        for (Catalogue.Plan p : offered(c)) {
            JsonObject o = product(c, p);
            o.addProperty("id", p.id);
            arr.add(o);
        }
        return arr;
    }

    private JsonObject productsReq(Call c) {
        JsonArray products = new JsonArray();
        for (Catalogue.Plan p : offered(c)) {
            products.add(product(c, p));
        }
        return Json.obj("products", products, "mySubscription", null, "hasPromotion", false, "showCancelButton", false,
                "promotionImagePath", "", "promotionInfo", "", "promotionSeeMoreInfo", "");
    }

    /* ---------- family group ---------- */

    private Reply group(Call c, State.Account a, String action) {
        if (a == null) {
            return Reply.json(401, Json.obj("error", "INVALID_TOKEN", "code", "INVALID_TOKEN"));
        }
        State.Group g = state.groupOf(a.userId);
        switch (action) {
            case "info":
            case "groupinfo":
            case "get":
            case "detail":
                if (g == null) {
                    return Reply.json(404, Json.obj("code", "GROUP_NOT_FOUND", "description", "The user is in no group", "error", "GROUP_NOT_FOUND"));
                }
                return Reply.json(groupInfo(c, g, a));
            case "create":
            case "creategroup":
                if (g != null) {
                    return Reply.json(409, Json.obj("code", "USER_ALREADY_IN_GROUP", "description", "The user is already in a group"));
                }
                g = state.createGroup(a, Accounts.address(c));
                return Reply.json(Json.obj("success", true, "id", String.valueOf(g.id), "creationDate", g.created,
                        "description", "Plan familiar", "title", a.fullName(), "isPrivate", true, "isVisible", false,
                        "maxMembers", 5, "totalMembers", 1, "type", "family", "partnerContent", "cm"));
            case "invite":
            case "createinvite":
            case "addinvite": {
                if (g == null || g.managerId != a.userId) {
                    return Reply.json(403, Json.obj("success", false, "code", "NOT_GROUP_ADMIN", "description", "Only the group admin invites"));
                }
                String email = c.param("email", "data", "mail");
                String name = c.param("name", "firstName");
                if (email == null) {
                    return Reply.json(400, Json.obj("success", false, "code", "INVALID_PARAMETER", "description", "An e-mail is needed"));
                }
                synchronized (state) {
                    for (State.Invite i : g.invites) {
                        if (email.equalsIgnoreCase(i.email) && "PENDING".equals(i.status)) {
                            return Reply.json(409, Json.obj("success", false, "code", "ALREADY_INVITED_USER", "description", "Already invited"));
                        }
                    }
                    if (g.members.size() + g.invites.stream().filter(i -> "PENDING".equals(i.status)).count() >= 5) {
                        return Reply.json(409, Json.obj("success", false, "code", "GROUP_FULL", "description", "The group is full"));
                    }
                }
                State.Invite i = state.invite(g, name, email, c.param("msisdn"));
                return Reply.json(Json.obj("success", true, "id", String.valueOf(i.id)));
            }
            case "deleteinvite":
            case "cancelinvite": {
                if (g == null || g.managerId != a.userId) {
                    return Reply.json(403, Json.obj("success", false, "code", "NOT_GROUP_ADMIN", "description", "Only the group admin"));
                }
                String id = c.param("inviteId", "idInvite", "id");
                boolean registered = "true".equalsIgnoreCase(c.param("isUserRegistered"));
                boolean removed;
                synchronized (state) {
                    removed = g.invites.removeIf(i -> String.valueOf(i.id).equals(id) || i.email != null && i.email.equalsIgnoreCase(id));
                    if (!removed && registered) {
                        // An accepted invite: the id names the member who joined.
                        Integer member = Catalogue.toInt(id);
                        removed = member != null && member != g.managerId && g.members.remove(member);
                    }
                }
                return removed ? Reply.json(Json.obj("success", true))
                        : Reply.json(404, Json.obj("success", false, "code", "INVITE_NOT_FOUND", "description", "No such invite"));
            }
            case "leave":
            case "leavegroup": {
                if (g == null) {
                    return Reply.json(404, Json.obj("success", false, "code", "GROUP_NOT_FOUND", "description", "The user is in no group"));
                }
                if (g.managerId == a.userId) {
                    return Reply.json(409, Json.obj("success", false, "code", "ADMIN_CANNOT_LEAVE", "description", "The admin removes the group instead"));
                }
                synchronized (state) {
                    g.members.remove((Integer) a.userId);
                }
                return Reply.json(Json.obj("success", true));
            }
            case "removedependent": {
                State.Group target = state.groups.get(Catalogue.toInt(c.param("groupId")));
                Integer user = Catalogue.toInt(c.param("userId"));
                if (target == null || target.managerId != a.userId) {
                    return Reply.json(403, Json.obj("code", "NOT_GROUP_ADMIN", "description", "Only the group admin"));
                }
                boolean removed;
                synchronized (state) {
                    removed = user != null && user != a.userId && target.members.remove(user);
                }
                return removed ? Reply.json(Json.obj("success", true))
                        : Reply.json(404, Json.obj("code", "MEMBER_NOT_FOUND", "description", "No such member"));
            }
            case "removegroup": {
                State.Group target = state.groups.get(Catalogue.toInt(c.param("groupId")));
                if (target == null) {
                    return Reply.json(404, Json.obj("error", "GROUP_NOT_FOUND"));
                }
                if (target.managerId != a.userId) {
                    return Reply.json(403, Json.obj("code", "NOT_GROUP_ADMIN", "description", "Only the group admin"));
                }
                synchronized (state) {
                    state.groups.remove(target.id);
                }
                return Reply.json(Json.obj("success", true));
            }
            case "accept":
            case "acceptinvite":
            case "join": {
                String email = a.email;
                for (State.Group other : state.groups.values()) {
                    synchronized (state) {
                        for (State.Invite i : other.invites) {
                            if (email != null && email.equalsIgnoreCase(i.email) && "PENDING".equals(i.status)) {
                                i.status = "ACCEPTED";
                                i.userId = a.userId;
                                other.members.add(a.userId);
                                return Reply.json(Json.obj("success", true, "groupId", String.valueOf(other.id)));
                            }
                        }
                    }
                }
                return Reply.json(404, Json.obj("success", false, "code", "INVITE_NOT_FOUND", "description", "No invite for this user"));
            }
            default:
                if (action.contains("info") || action.contains("detail")) {
                    return group(c, a, "info");
                }
                if (action.contains("deleteinvite") || action.contains("removeinvite") || action.contains("cancelinvite")) {
                    return group(c, a, "deleteinvite");
                }
                if (action.contains("invite")) {
                    return group(c, a, action.contains("accept") ? "accept" : "createinvite");
                }
                if (action.contains("leave") || action.contains("exit")) {
                    return group(c, a, "leave");
                }
                if (action.contains("create")) {
                    return group(c, a, "create");
                }
                return Reply.notFound("group/" + action);
        }
    }

    /** GroupInfoResponse. */
    private JsonObject groupInfo(Call c, State.Group g, State.Account viewer) {
        JsonArray members = new JsonArray();
        JsonArray admins = new JsonArray();
        synchronized (state) {
            for (Integer id : g.members) {
                State.Account m = state.account(id);
                if (m == null) {
                    continue;
                }
                JsonObject o = Json.obj("partnerUserId", String.valueOf(m.userId), "email", m.email == null ? "" : m.email,
                        "name", m.fullName(), "user", String.valueOf(m.userId), "user_image", Shapes.img(c.base(), "user", m.userId),
                        // The app reads a member's id and e-mail from the partner content named "cmmx".
                        "partnerContent", Json.arr(Json.obj("name", "cmmx", "partnerUserId", String.valueOf(m.userId),
                                "email", m.email == null ? "" : m.email)), "rol", Json.obj("cmmx", Json.arr(id == g.managerId ? "holder" : "dependent")));
                members.add(o);
                if (id == g.managerId) {
                    admins.add(o);
                }
            }
            // Invites by e-mail, in the shape the app reads as new-user invites.
            JsonArray invites = new JsonArray();
            for (State.Invite i : g.invites) {
                if (!"PENDING".equals(i.status)) {
                    continue;
                }
                invites.add(Json.obj("id", String.valueOf(i.id), "adminId", String.valueOf(g.managerId), "creationDate", i.created,
                        "data", i.email, "expired", false, "groupId", String.valueOf(g.id), "name", i.name == null ? "" : i.name,
                        "lastName", "", "partner", "cm", "token", "", "type", "email"));
            }
            return Json.obj("id", String.valueOf(g.id), "creationDate", g.created, "description", "Plan familiar",
                    "title", "Plan familiar", "type", "family", "isPrivate", true, "isVisible", false, "maxMembers", 5,
                    "totalMembers", g.members.size(), "partnerContent", "cm", "members", members, "admins", admins,
                    "invites", new JsonArray(), "newUserInvites", invites);
        }
    }

    /* ---------- add-on and payment services (/services/...) ---------- */

    Reply services(Call c) {
        String p = c.path.toLowerCase(Locale.ROOT);
        if (p.contains("paymentmethod/add")) {
            return Reply.json(402, Json.obj("response", Json.obj("success", false), "code", "PAYMENT_METHOD_NOT_ADDED",
                    "message", "Payment methods cannot be registered", "errors", Json.arr(Json.obj("code", "PAYMENT_METHOD_NOT_ADDED",
                            "message", "Payment methods cannot be registered"))));
        }
        if (p.contains("paymentmethod/disable")) {
            return Reply.json(404, Json.obj("response", Json.obj("success", false), "code", "PAYMENT_METHOD_NOT_FOUND",
                    "message", "The user has no payment methods", "errors", Json.arr(Json.obj("code", "PAYMENT_METHOD_NOT_FOUND",
                            "message", "The user has no payment methods"))));
        }
        if (p.contains("cms/level")) {
            return addonLevel(c);
        }
        if (p.contains("content/list")) {
            // A carousel of a service: its videos (by the service's node, or the carousel's group id).
            JsonArray groups = new JsonArray();
            for (Catalogue.AddonContent a : addonContents(c.param("node", "group_id"))) {
                groups.add(addonGroup(c, a));
            }
            return Reply.json(Json.obj("response", Json.obj("groups", groups)));
        }
        if (p.contains("content/data")) {
            for (Catalogue.AddonContent a : cat.addonContents) {
                if (a.id.equals(c.param("group_id"))) {
                    return Reply.json(Json.obj("response", Json.obj("group", Json.obj("common", addonDetail(c, a)))));
                }
            }
            return Reply.json(404, Json.obj("errors", Json.arr(Json.obj("code", "CONTENT_NOT_FOUND", "message", "No such add-on content"))));
        }
        if (p.contains("player/getmedia")) {
            return Reply.json(403, Json.obj("errors", Json.arr(Json.obj("code", "NO_PERMISSION", "message", "The content needs a subscription"))));
        }
        return Reply.json(404, Json.obj("errors", Json.arr(Json.obj("code", "NOT_FOUND", "message", c.path))));
    }

    private List<Catalogue.AddonContent> addonContents(String service) {
        List<Catalogue.AddonContent> out = new ArrayList<>();
        for (Catalogue.AddonContent a : cat.addonContents) {
            if (a.service.equals(service)) {
                out.add(a);
            }
        }
        return out;
    }

    /**
     * The CMS level of a service (node): a module of its videos, whose third component is the
     * carousel with the content list's address, and a module of what the user watched (kept on the
     * device). A node with no videos is unknown.
     */
    private Reply addonLevel(Call c) {
        String node = c.param("node");
        if (node == null || addonContents(node).isEmpty()) {
            return Reply.json(404, Json.obj("errors", Json.arr(Json.obj("code", "NODE_NOT_FOUND", "message", "No such add-on node: " + node))));
        }
        String list = c.base() + "/services/content/list?node=" + node;
        JsonArray modules = Json.arr(
                addonModule("Destaques", Json.obj("byuser", "false", "url", list)),
                addonModule("Continue assistindo", Json.obj("byuser", "true")));
        return Reply.json(Json.obj("response", Json.obj("modules", Json.obj("module", modules))));
    }

    private static JsonObject addonModule(String header, JsonObject carousel) {
        return Json.obj("components", Json.obj("component", Json.arr(
                Json.obj("type", "Separator", "properties", Json.obj()),
                Json.obj("type", "Header", "properties", Json.obj("large", header)),
                Json.obj("type", "Carrouselvertical", "properties", carousel))));
    }

    private static JsonObject addonGroup(Call c, Catalogue.AddonContent a) {
        String img = Shapes.img(c.base(), "addon-content", a.id);
        return Json.obj("id", a.id, "title", a.title, "description", a.description, "image_small", img,
                "image_medium", img, "image_large", img, "duration", a.duration, "year", a.year,
                "proveedor_code", a.service, "proveedor_name", a.service);
    }

    private static JsonObject addonDetail(Call c, Catalogue.AddonContent a) {
        String img = Shapes.img(c.base(), "addon-content", a.id);
        JsonArray genres = new JsonArray();
        for (String g : a.genres) {
            genres.add(Json.obj("id", g.toLowerCase(Locale.ROOT), "name", g, "desc", g));
        }
        JsonObject d = Json.obj("id", a.id, "title", a.title, "description", a.description,
                "large_description", a.description, "duration", a.duration, "media_type", "video", "title_uri", a.id,
                "extendedcommon", Json.obj(
                        "keywords", Json.obj("keyword", new JsonArray()),
                        "genres", Json.obj("genre", genres),
                        "roles", Json.obj("role", new JsonArray()),
                        "format", Json.obj("id", "1", "name", "Concert", "types", "susc", "sell_type", "susc", "est", "0"),
                        "media", Json.obj("publishyear", a.year, "duration", a.duration,
                                "rating", Json.obj("id", a.rating, "code", a.rating, "desc", a.rating),
                                "proveedor", Json.obj("id", a.service, "codigo", a.service, "nombre", a.service))),
                "ranking", Json.obj("views_count", 0, "votes_count", 0, "average_votes", 0));
        for (String k : new String[] {"image_large", "image_medium", "image_small", "image_still", "image_background",
                "image_base_horizontal", "image_base_vertical", "image_base_square", "image_clean_horizontal",
                "image_clean_vertical", "image_clean_square"}) {
            d.addProperty(k, img);
        }
        return d;
    }

    /* ---------- DRM licences and ads ---------- */

    /** The licence server refuses every request: no content here is sold with DRM rights. */
    Reply licence(Call c) {
        return Reply.json(403, Json.obj("error", "LICENSE_DENIED", "code", "LICENSE_DENIED",
                "message", "No licence is granted"));
    }

    /** The ad server never has an ad: an empty VAST document. */
    Reply noAd(Call c) {
        return Reply.text(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"/>\n");
    }
}
