// Part of the replacement server that stands in for the app's backend: premium products and the activation of a Play purchase.
package stubs.server;

import static stubs.server.ApiServer.get;
import static stubs.server.ApiServer.post;

import com.android.billingclient.api.StandInStore;
import com.google.gson.JsonArray;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PremiumArea implements Area {
    /** One product; sku is its Play subscription id. */
    record Product(int id, String description, String price, int months, String sku) {}

    static final List<Product> PRODUCTS = List.of(
            new Product(1, "Premium, one month", "17.99", 1, "premium_1_month"),
            new Product(2, "Premium, three months", "44.99", 3, "premium_3_months"),
            new Product(3, "Premium, one year", "89.99", 12, "premium_12_months"));

    /** Play purchase token to the user it activated. */
    private static final StoreBound<Map<String, Long>> RECEIPTS = new StoreBound<>(s -> new HashMap<>());

    @Override
    public void reset() {
        RECEIPTS.reset();
        StandInStore.reset();
    }

    @Override
    public void routes() {
        get("subscription", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (Product p : PRODUCTS) {
                list.add(Json.obj("id", p.id, "description", p.description, "price", p.price,
                        "week", String.format(Locale.US, "%.2f", Double.parseDouble(p.price) / (p.months * 4.34524)),
                        "created", "2024-01-15", "google_subscription_id", p.sku, "apple_subscription_id", "ios." + p.sku,
                        "months", p.months, "duration", p.months, "duration_unit", "month"));
            }
            return Reply.data(list);
        });
        post("subscription/activate", r -> {
            Account me = r.user();
            String receipt = r.str("receipt_token").trim();
            Product product = null;
            for (Product p : PRODUCTS) if (token(me.id, p.sku).equals(r.str("token").replaceAll("\\s", ""))) product = p;
            Long owner = RECEIPTS.get().get(receipt);
            if (product == null || active(me) || !StandInStore.verify(receipt, product.sku) || !r.has("order_id") || !"google".equals(r.str("payment_gateway"))
                    || (owner != null && owner != me.id)) {
                return Reply.data(Json.obj("status", false));
            }
            RECEIPTS.get().put(receipt, me.id);
            Calendar end = Calendar.getInstance();
            me.subscriptionStart = end.getTimeInMillis();
            end.add(Calendar.MONTH, product.months);
            me.subscriptionEnd = end.getTimeInMillis();
            me.subscriptionActive = true;
            me.hadSubscription = true;
            return Reply.data(Json.obj("status", true, "subscription_info", Json.obj("is_subscription_active", true,
                    "had_subscription", true, "start", me.subscriptionStart, "end", me.subscriptionEnd)));
        });
    }

    /** Whether u's subscription is active now; one past its end is switched off here. */
    public static boolean active(Account u) {
        if (u.subscriptionActive && u.subscriptionEnd > 0 && u.subscriptionEnd < System.currentTimeMillis()) u.subscriptionActive = false;
        return u.subscriptionActive;
    }

    /** The token the app sends with a purchase: Base64 of SHA-256 over the user id followed by the product's sku. */
    static String token(long userId, String sku) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((String.valueOf((int) userId) + sku).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
