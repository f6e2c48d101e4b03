// Stand-in for the app's backend: search, categories, product and store pages, cart, addresses, orders and payment.
package com.caltalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Endpoints of the shopping area (notes/shopping.md §5). */
final class ShoppingApi {
    private final State s;

    ShoppingApi(State s) {
        this.s = s;
    }

    void addTo(Server server) {
        server.route("/search/product", false, this::searchProducts);
        server.route("/search/productInfo", false, this::productInfo);
        server.route("/app/product/info/img", false, this::productDetailPage);
        server.route("/portal/childAdvertCat", false, this::childAdvertCat);
        server.route("/product/toshop", false, this::shopHome);
        server.route("/product/shop/allproduct", false, this::shopProducts);
        server.route("/product/shop/newproduct", false, this::shopNewProducts);
        server.route("/product/shop/searchproduct", false, this::shopProducts);
        server.route("/shopCar/addAppBuyCar", true, this::addToCart);
        server.route("/shopCart/findAppShopCar", true, this::cart);
        server.route("/shopCart/deleteAppShopCar", true, this::deleteFromCart);
        server.route("/person/findAppPersonAddress", true, this::addresses);
        server.route("/person/editAppAdress", true, this::editAddress);
        server.route("/person/setAppPersonAddressDelete", true, this::deleteAddress);
        server.route("/person/setAppPersonAddressDefault", true, this::setDefaultAddress);
        server.route("/user/address", true, this::defaultAddress);
        server.route("/app/selectcoupon", true, this::usableCoupons);
        server.route("/AppOrder/addOrder", true, this::addOrder);
        server.route("/AppOrder/payOrder", true, this::payOrder);
    }

    // ---- products ----

    static String money(double v) {
        return String.format("%.2f", v);
    }

    private static boolean onSale(State.Product p) {
        return p.enableStatus == 1 && !p.specs.isEmpty();
    }

    /** The product listed by a spec (productExtId), or null. */
    private State.Product productOfSpec(int productExtId) {
        return s.products.values().stream()
                .filter(p -> p.specs.stream().anyMatch(x -> x.productExtId == productExtId))
                .findFirst().orElse(null);
    }

    private static State.Spec spec(State.Product p, int productExtId) {
        return p.specs.stream().filter(x -> x.productExtId == productExtId).findFirst().orElse(null);
    }

    /** productModel: the product with its first spec's prices. */
    private JsonObject productJson(Req r, State.Product p) {
        State.Shop shop = s.shops.get(p.shopId);
        State.Spec first = p.specs.get(0);
        return Reply.obj("productId", String.valueOf(p.productId), "productName", p.productName,
                "productDesc", p.productDesc, "imgAddr", p.images.isEmpty() ? null : r.url(p.images.get(0)),
                "normalPrice", money(first.normalPrice), "promotionPrice", money(first.promotionPrice),
                "volume", p.volume, "shopId", String.valueOf(p.shopId), "productRegin", p.productRegion,
                "shopImg", shop == null ? null : r.url(shop.shopImg), "shopName", shop == null ? null : shop.shopName,
                "productAmount", String.valueOf(p.specs.stream().mapToInt(x -> x.stock).sum()));
    }

    /** Text matches the product's name, description or shop category (the store's category menu searches by name). */
    private boolean matches(State.Product p, String text) {
        String t = text == null ? "" : text.trim();
        State.Category c = s.categories.get(p.categoryId);
        return t.isEmpty() || p.productName.contains(t) || (p.productDesc != null && p.productDesc.contains(t))
                || (c != null && c.name.equals(t));
    }

    /** searchPrice "1": cheapest first; volume "1": best-selling first; otherwise by id. */
    private static Comparator<State.Product> order(Req r) {
        if ("1".equals(r.str("searchPrice"))) {
            return Comparator.comparingDouble(p -> p.specs.get(0).promotionPrice);
        }
        if ("1".equals(r.str("volume"))) {
            return Comparator.comparingLong((State.Product p) -> p.volume).reversed();
        }
        return Comparator.comparingInt(p -> p.productId);
    }

    /** One page (currentPage 0 or 1 is the first) of rows; data2 = the page count as text. */
    private static Reply page(List<JsonObject> rows, Req r, int defaultSize) {
        int size = r.integer("pageSize", defaultSize);
        size = size > 0 ? size : defaultSize;
        int page = Math.max(1, r.integer("currentPage", 1));
        int pages = (rows.size() + size - 1) / size;
        int from = Math.min(rows.size(), (page - 1) * size);
        return Reply.ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))), String.valueOf(pages));
    }

    /** current {currentPage, pageSize, searchContent, volume, searchPrice, searchRegion}. */
    Reply searchProducts(Req r) {
        String region = r.str("searchRegion");
        boolean anyRegion = region == null || region.isEmpty() || "不限".equals(region);
        List<JsonObject> rows = s.products.values().stream()
                .filter(p -> onSale(p) && matches(p, r.str("searchContent")))
                .filter(p -> anyRegion || (p.productRegion != null && p.productRegion.contains(region)))
                .sorted(order(r)).map(p -> productJson(r, p)).collect(Collectors.toList());
        return page(rows, r, 5);
    }

    /** {productId}: the product with one list entry per spec. */
    Reply productInfo(Req r) {
        State.Product p = s.products.get(r.integer("productId", -1));
        if (p == null || !onSale(p)) {
            return Reply.fail("商品不存在或已下架");
        }
        JsonObject data = productJson(r, p);
        data.add("imgAddr", Reply.GSON.toJsonTree(p.images.stream().map(r::url).collect(Collectors.toList())));
        data.add("productExtId", Reply.GSON.toJsonTree(p.specs.stream().map(x -> x.productExtId).collect(Collectors.toList())));
        data.add("pmodel", Reply.GSON.toJsonTree(p.specs.stream().map(x -> x.pmodel).collect(Collectors.toList())));
        data.add("normalPrice", Reply.GSON.toJsonTree(p.specs.stream().map(x -> money(x.normalPrice)).collect(Collectors.toList())));
        data.add("promotionPrice", Reply.GSON.toJsonTree(p.specs.stream().map(x -> money(x.promotionPrice)).collect(Collectors.toList())));
        return Reply.ok(data);
    }

    /** GET ?productId=: the product's description pictures as a page for the app's WebView. */
    Reply productDetailPage(Req r) {
        State.Product p;
        try {
            p = s.products.get(Integer.parseInt(r.params.getOrDefault("productId", "")));
        } catch (NumberFormatException e) {
            p = null;
        }
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body style=\"margin:0\">");
        if (p == null) {
            page.append("<p>商品不存在</p>");
        } else {
            page.append("<p style=\"padding:8px\">").append(p.productDesc == null ? "" : p.productDesc).append("</p>");
            for (String img : p.descImages) {
                page.append("<img style=\"width:100%;display:block\" src=\"").append(r.url(img)).append("\"/>");
            }
        }
        return Reply.html(page.append("</body></html>").toString());
    }

    /** MnAdvertCat {categoryId}: data = [MnAdvert {categoryId, title, pic, url}]. */
    Reply childAdvertCat(Req r) {
        int id = r.integer("categoryId", -1);
        List<JsonObject> rows = s.adverts.stream().filter(a -> a.categoryId == id)
                .map(a -> Reply.obj("categoryId", a.categoryId, "title", a.title, "pic", r.url(a.pic), "url", a.url))
                .collect(Collectors.toList());
        return Reply.ok(rows);
    }

    // ---- store ----

    private List<State.Product> shopProducts(int shopId) {
        return s.products.values().stream().filter(p -> p.shopId == shopId && onSale(p)).collect(Collectors.toList());
    }

    /** {shopId}: data {portalproduct: best sellers, shopcats, shopInfo}. */
    Reply shopHome(Req r) {
        State.Shop shop = s.shops.get(r.integer("shopId", -1));
        if (shop == null) {
            return Reply.fail("店铺不存在");
        }
        List<JsonObject> products = shopProducts(shop.shopId).stream()
                .sorted(Comparator.comparingLong((State.Product p) -> p.volume).reversed())
                .map(p -> productJson(r, p)).collect(Collectors.toList());
        List<JsonObject> cats = s.categories.values().stream().filter(c -> c.shopId == shop.shopId && c.status == 1)
                .map(c -> Reply.obj("productCatId", c.id, "productCatName", c.name)).collect(Collectors.toList());
        JsonObject info = Reply.obj("shopDesc", shop.shopDesc, "shopregion", shop.shopRegion, "shopphone", shop.shopPhone,
                "userId", shop.userId);
        JsonObject data = new JsonObject();
        data.add("portalproduct", Reply.GSON.toJsonTree(products));
        data.add("shopcats", Reply.GSON.toJsonTree(cats));
        data.add("shopInfo", info);
        return Reply.ok(data);
    }

    /** current {currentPage, pageSize, shopId, volume, searchPrice[, searchContent]}; no shopId: every shop. */
    Reply shopProducts(Req r) {
        String shopId = r.str("shopId");
        List<JsonObject> rows = s.products.values().stream()
                .filter(p -> onSale(p) && (shopId == null || String.valueOf(p.shopId).equals(shopId.trim())))
                .filter(p -> matches(p, r.str("searchContent")))
                .sorted(order(r)).map(p -> productJson(r, p)).collect(Collectors.toList());
        return page(rows, r, 10);
    }

    /** {shopId}: the ten most recently updated products. */
    Reply shopNewProducts(Req r) {
        List<JsonObject> rows = shopProducts(r.integer("shopId", -1)).stream()
                .sorted(Comparator.comparingLong((State.Product p) -> p.updateTime).reversed())
                .limit(10).map(p -> productJson(r, p)).collect(Collectors.toList());
        return Reply.ok(rows);
    }

    // ---- cart ----

    /** shopmodel {cartNumber, productExtId, ...}: adds to the user's row of that spec, or makes one. */
    Reply addToCart(Req r) {
        int extId = r.integer("productExtId", -1);
        int number = r.integer("cartNumber", 1);
        State.Product p = productOfSpec(extId);
        if (p == null || !onSale(p)) {
            return Reply.fail("商品不存在或已下架");
        }
        if (number < 1) {
            return Reply.fail("购买数量至少为1");
        }
        State.CartItem item = s.carts.values().stream()
                .filter(c -> c.userId == r.user.userId && c.productExtId == extId).findFirst().orElse(null);
        if (item == null) {
            item = new State.CartItem();
            item.shopcartId = s.newId();
            item.userId = r.user.userId;
            item.shopId = p.shopId;
            item.productId = p.productId;
            item.productExtId = extId;
            s.carts.put(item.shopcartId, item);
        }
        item.cartNumber += number;
        return Reply.ok(item.shopcartId);
    }

    /** {userId}: data = [shopmodel] of the user's cart, at today's prices. */
    Reply cart(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (State.CartItem c : s.carts.values()) {
            State.Product p = s.products.get(c.productId);
            State.Spec x = p == null ? null : spec(p, c.productExtId);
            if (c.userId != r.user.userId || x == null) {
                continue;
            }
            State.Shop shop = s.shops.get(p.shopId);
            rows.add(Reply.obj("shopcartId", c.shopcartId, "userId", c.userId, "shopId", p.shopId,
                    "productExtId", c.productExtId, "enableStatus", p.enableStatus, "cartNumber", c.cartNumber,
                    "promotionPrice", x.promotionPrice, "productImg", p.images.isEmpty() ? null : r.url(p.images.get(0)),
                    "shopName", shop == null ? "" : shop.shopName, "productName", p.productName, "pmodel", x.pmodel));
        }
        return Reply.ok(rows);
    }

    /** {userId, shopcartIds: [int]}. */
    Reply deleteFromCart(Req r) {
        JsonElement ids = r.body.get("shopcartIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return Reply.fail("请选择要删除的商品");
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            State.CartItem c = s.carts.get(id.getAsInt());
            if (c != null && c.userId == r.user.userId) {
                s.carts.remove(c.shopcartId);
            }
        }
        return Reply.ok();
    }

    // ---- addresses ----

    private List<State.Address> addressesOf(int userId) {
        return s.addresses.values().stream().filter(a -> a.userId == userId).collect(Collectors.toList());
    }

    private static JsonObject addressJson(State.Address a) {
        return Reply.obj("userId", a.userId, "addressId", a.addressId, "recipients", a.recipients, "tel", a.tel,
                "reciveRegion", a.reciveRegion, "streetName", a.streetName, "isDefault", a.isDefault,
                "citiesNumber", a.citiesNumber);
    }

    /** MnUser {userId}: data = [Address]. */
    Reply addresses(Req r) {
        return Reply.ok(addressesOf(r.user.userId).stream().map(ShoppingApi::addressJson).collect(Collectors.toList()));
    }

    /**
     * Address with typeAll "1" (add) or "2" (edit addressId): saves it. Otherwise {citiesNumber}:
     * data = [{district}] of that city.
     */
    Reply editAddress(Req r) {
        String type = r.str("typeAll");
        if (!"1".equals(type) && !"2".equals(type)) {
            List<String> districts = s.districts.get(r.str("citiesNumber"));
            if (districts == null) {
                return Reply.fail("没有该城市的区县信息");
            }
            return Reply.ok(districts.stream().map(d -> Reply.obj("district", d)).collect(Collectors.toList()));
        }
        String recipients = r.str("recipients") == null ? "" : r.str("recipients").trim();
        String region = r.str("reciveRegion") == null ? "" : r.str("reciveRegion").trim();
        String street = r.str("streetName") == null ? "" : r.str("streetName").trim();
        if (recipients.isEmpty()) {
            return Reply.fail("请填写收货人");
        }
        if (!AccountApi.isPhone(r.str("tel"))) {
            return Reply.fail("手机号格式不正确");
        }
        if (region.split(",").length != 3) {
            return Reply.fail("请选择所在地区");
        }
        if (street.isEmpty()) {
            return Reply.fail("请填写详细地址");
        }
        State.Address a;
        if ("2".equals(type)) {
            a = s.addresses.get(r.integer("addressId", -1));
            if (a == null || a.userId != r.user.userId) {
                return Reply.fail("地址不存在");
            }
        } else {
            a = new State.Address();
            a.addressId = s.newId();
            a.userId = r.user.userId;
            a.isDefault = addressesOf(r.user.userId).isEmpty() ? 1 : 0;
            s.addresses.put(a.addressId, a);
        }
        a.recipients = recipients;
        a.tel = r.str("tel");
        a.reciveRegion = region;
        a.streetName = street;
        return Reply.ok();
    }

    private State.Address ownAddress(Req r) {
        State.Address a = s.addresses.get(r.integer("addressId", -1));
        return a != null && a.userId == r.user.userId ? a : null;
    }

    /** Address {userId, addressId}; a deleted default passes to the first address left. */
    Reply deleteAddress(Req r) {
        State.Address a = ownAddress(r);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        s.addresses.remove(a.addressId);
        List<State.Address> left = addressesOf(r.user.userId);
        if (a.isDefault == 1 && !left.isEmpty()) {
            left.get(0).isDefault = 1;
        }
        return Reply.ok();
    }

    /** Address {userId, addressId}. */
    Reply setDefaultAddress(Req r) {
        State.Address a = ownAddress(r);
        if (a == null) {
            return Reply.fail("地址不存在");
        }
        addressesOf(r.user.userId).forEach(x -> x.isDefault = x == a ? 1 : 0);
        return Reply.ok();
    }

    /** GET {userId}: data = the default address. */
    Reply defaultAddress(Req r) {
        State.Address a = addressesOf(r.user.userId).stream().filter(x -> x.isDefault == 1).findFirst().orElse(null);
        return a == null ? Reply.fail("请先添加收货地址") : Reply.ok(addressJson(a));
    }

    // ---- coupons, wallet, orders ----

    /** {userId}: data = [MnCouponPerson] the user has not used and that have not expired. */
    Reply usableCoupons(Req r) {
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        for (State.UserCoupon uc : s.userCoupons.values()) {
            State.Coupon c = s.coupons.get(uc.couponId);
            if (uc.userId == r.user.userId && !uc.used && c != null && c.closeTime > now) {
                rows.add(Reply.obj("couponPersonId", uc.couponPersonId, "couponMainId", c.couponId, "userId", uc.userId,
                        "couponName", c.couponName, "discount", money(c.discount), "conditions", money(c.minSpend),
                        "closeTime", String.valueOf(c.closeTime), "couponStatus", 0));
            }
        }
        return Reply.ok(rows);
    }


    /**
     * {type (1 cart, 2 buy now), orders: [AppOrderPayBean]}: one row per item; rows with the same
     * orderId make one unpaid order, priced from the server's products. Cart rows are removed.
     */
    Reply addOrder(Req r) {
        JsonElement list = r.body.get("orders");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            return Reply.fail("订单中没有商品");
        }
        Map<String, State.Order> orders = new LinkedHashMap<>();
        List<Integer> cartRows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject();
            String orderId = Req.string(row, "orderId");
            String num = Req.string(row, "transactionSingleNum");
            int extId = row.has("productExtId") ? row.get("productExtId").getAsInt() : -1;
            int number = row.has("cartNumber") ? row.get("cartNumber").getAsInt() : 0;
            State.Product p = productOfSpec(extId);
            if (orderId == null || orderId.isEmpty() || num == null || num.isEmpty()) {
                return Reply.fail("订单号不能为空");
            }
            if (s.orders.containsKey(orderId) || s.orders.values().stream().anyMatch(o -> num.equals(o.transactionSingleNum))) {
                return Reply.fail("订单已提交");
            }
            if (p == null || !onSale(p)) {
                return Reply.fail("商品不存在或已下架");
            }
            if (number < 1) {
                return Reply.fail("购买数量至少为1");
            }
            int addressId = row.has("addressId") ? row.get("addressId").getAsInt() : 0;
            State.Address address = s.addresses.get(addressId);
            if (address == null || address.userId != r.user.userId) {
                return Reply.fail("请选择收货地址");
            }
            State.Order o = orders.get(orderId);
            if (o == null) {
                o = new State.Order();
                o.orderId = orderId;
                o.transactionSingleNum = num;
                o.userId = r.user.userId;
                o.shopId = p.shopId;
                o.addressId = addressId;
                o.message = Req.string(row, "message");
                o.paymentType = row.has("paymentType") ? row.get("paymentType").getAsInt() : 0;
                o.couponMainId = row.has("couponPersonId") ? row.get("couponPersonId").getAsInt() : 0;
                o.createTime = now;
                orders.put(orderId, o);
            } else if (o.shopId != p.shopId) {
                return Reply.fail("一个订单只能包含一个店铺的商品");
            }
            State.Spec x = spec(p, extId);
            State.OrderItem item = new State.OrderItem();
            item.productId = p.productId;
            item.productExtId = extId;
            item.number = number;
            item.productName = p.productName;
            item.productExtName = x.pmodel;
            item.productImg = p.images.isEmpty() ? null : p.images.get(0);
            item.unitPrice = x.promotionPrice;
            o.items.add(item);
            o.orderPrice = Math.round((o.orderPrice + x.promotionPrice * number) * 100) / 100.0;
            o.paymentPrice = o.orderPrice;
            if (row.has("shopcartId")) {
                cartRows.add(row.get("shopcartId").getAsInt());
            }
        }
        s.orders.putAll(orders);
        if (r.integer("type", 0) == 1) {
            cartRows.stream().map(s.carts::get).filter(c -> c != null && c.userId == r.user.userId)
                    .forEach(c -> s.carts.remove(c.shopcartId));
        }
        return Reply.ok();
    }

    /**
     * {userId, transactionSingleNum, paymentPwd, paymentPrice}: pays the unpaid orders of that
     * number from the wallet, checking the pay password.
     */
    Reply payOrder(Req r) {
        String num = r.str("transactionSingleNum");
        List<State.Order> orders = s.orders.values().stream()
                .filter(o -> o.userId == r.user.userId && o.paymentStatus == 1 && num != null && num.equals(o.transactionSingleNum))
                .collect(Collectors.toList());
        if (orders.isEmpty()) {
            return Reply.fail("订单不存在或已支付");
        }
        if (r.user.payPassword == null) {
            return Reply.fail(-1023, "您未设置支付密码");
        }
        if (!r.user.payPassword.equals(r.str("paymentPwd"))) {
            return Reply.fail("支付密码错误");
        }
        double total = Math.round(orders.stream().mapToDouble(o -> o.orderPrice).sum() * 100) / 100.0;
        if (OrdersWalletApi.balance(s, r.user.userId).doubleValue() < total) {
            return Reply.fail("余额不足");
        }
        long now = System.currentTimeMillis();
        State.WalletEntry w = new State.WalletEntry();
        w.id = s.newId();
        w.userId = r.user.userId;
        w.bindingType = 1;
        w.assetChange = -total;
        w.createTime = now;
        w.productName = orders.get(0).items.get(0).productName;
        s.wallet.add(w);
        for (State.Order o : orders) {
            o.paymentStatus = 2;
            o.paymentType = 3;
            o.paymentPrice = o.orderPrice;
            o.paymentTime = now;
        }
        return Reply.ok();
    }
}
