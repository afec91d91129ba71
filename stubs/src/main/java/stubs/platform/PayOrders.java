/*
 * Stand-in for the platform's pay server, part of the platform server stand-in (PlatformServer):
 * the orders behind a store purchase, and the web wallet page. Orders are kept in memory. A store
 * purchase's order is created before the store is asked (pay_createOrder) and credited when the
 * store's receipt of a paid purchase is shown (pay_verifyReceipt). The web wallet page takes no
 * payment here.
 */
package stubs.platform;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public final class PayOrders {
    private final List<JsonObject> orders = new ArrayList<>();
    private final PlatformServer server;

    PayOrders(PlatformServer server) {
        this.server = server;
        server.route("/pay_createOrder.shtml", this::create);
        server.route("/pay_verifyReceipt.shtml", this::verify);
        server.route("/payForward_toPayByPlatform.shtml", this::wallet);
    }

    /** The orders so far, oldest first (copies). */
    public synchronized List<JsonObject> orders() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject order : orders) {
            copy.add(order.deepCopy());
        }
        return copy;
    }

    /**
     * POST store, gameCode, userId (a user of the login server), productId (needed), role, money,
     * payFrom, remark ...: a new order.
     */
    private synchronized String create(PlatformServer.Request request) {
        for (String needed : new String[]{"store", "gameCode", "userId", "productId"}) {
            if (request.param(needed).isEmpty()) {
                return answer("1001", needed + " is needed", null);
            }
        }
        if (server.login.user(request.param("gameCode"), request.param("userId")) == null) {
            return answer("1004", "no such user", null);
        }
        return answer("1000", "ok", add(request, request.param("store")).get("efunOrderId").getAsString());
    }

    /**
     * POST store, gameCode, userId, receipt (the store's JSON: productId, purchaseToken,
     * purchaseState 0 when paid), efunOrderId (or none: the user's oldest open order of the
     * product). A receipt already credited answers its order again.
     */
    private synchronized String verify(PlatformServer.Request request) {
        JsonObject receipt;
        try {
            receipt = JsonParser.parseString(request.param("receipt")).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer("1001", "receipt is no JSON", null);
        }
        String token = receipt.has("purchaseToken") ? receipt.get("purchaseToken").getAsString() : "";
        String product = receipt.has("productId") ? receipt.get("productId").getAsString() : "";
        if (token.isEmpty() || !receipt.has("purchaseState") || receipt.get("purchaseState").getAsInt() != 0) {
            return answer("1003", "the receipt is of no paid purchase", null);
        }
        for (JsonObject order : orders) {
            if (token.equals(value(order, "purchaseToken"))) {
                return answer("1000", "credited before", value(order, "efunOrderId"));
            }
        }
        String id = request.param("efunOrderId");
        for (JsonObject order : orders) {
            if ((id.isEmpty() || id.equals(value(order, "efunOrderId"))) && "created".equals(value(order, "state"))
                    && product.equals(value(order, "productId")) && request.param("userId").equals(value(order, "userId"))
                    && request.param("gameCode").equals(value(order, "gameCode"))
                    && request.param("store").equals(value(order, "store"))) {
                order.addProperty("state", "paid");
                order.addProperty("purchaseToken", token);
                order.addProperty("storeOrderId", value(receipt, "orderId"));
                return answer("1000", "ok", value(order, "efunOrderId"));
            }
        }
        return answer("1002", "no open order of " + product + " for this user", null);
    }

    /** GET the web wallet page for an order: it is kept as a web order; nothing can be paid here. */
    private synchronized String wallet(PlatformServer.Request request) {
        if (request.param("userId").isEmpty()) {
            return "<html><body><p>Please log in first.</p></body></html>";
        }
        JsonObject order = add(request, "web");
        return "<html><body><h3>Wallet</h3><p>Order " + value(order, "efunOrderId") + " for "
                + value(order, order.has("efunRole") ? "efunRole" : "creditId") + " (server " + value(order, "serverCode") + ")</p>"
                + "<p>No payment can be made here.</p></body></html>";
    }

    private JsonObject add(PlatformServer.Request request, String store) {
        JsonObject order = new JsonObject();
        request.params.forEach(order::addProperty);
        order.addProperty("store", store);
        order.addProperty("efunOrderId", request.param("gameCode") + String.format("%06d", orders.size() + 1));
        order.addProperty("state", "created");
        orders.add(order);
        return order;
    }

    private static String value(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String answer(String code, String message, String efunOrderId) {
        JsonObject answer = PlatformServer.answer(code, message);
        if (efunOrderId != null) {
            answer.addProperty("efunOrderId", efunOrderId);
        }
        return answer.toString();
    }
}
