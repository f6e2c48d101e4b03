// Stand-in for the app's backend: the shop owner's part (categories, products and their images, shop info, shop orders).
package com.caltalin.server;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Endpoints of the merchant area; every one but the two image uploads needs the shop owner's session. */
final class MerchantApi {
    static final int ORDER_PAGE = 10;
    /** shopOrder status filters: 3 completed, 99 paid and not shipped yet, 111 shipped (paid, with a tracking number). */
    static final int COMPLETED = 3, TO_SHIP = 99, SHIPPED = 111;

    private final State s;

    MerchantApi(State s) {
        this.s = s;
    }

    void addTo(Server server) {
        server.route("/productCat/search", true, this::categories);
        server.route("/productCat/addproductCat", true, this::addCategory);
        server.route("/productCat/update", true, this::renameCategory);
        server.route("/productCat/delete", true, this::deleteCategory);
        server.route("/productCat/productlist", true, this::products);
        server.route("/productCat/productEnableStatus", true, this::setEnableStatus);
        server.route("/productCat/productDelete", true, this::deleteProduct);
        server.route("/productCat/addproductImg", false, r -> upload(r, s.pendingImages));
        server.route("/productCat/addproductDescImg", false, r -> upload(r, s.pendingDescImages));
        server.route("/productCat/addproduct", true, this::addProduct);
        server.route("/productCat/productToEdit", true, this::productToEdit);
        server.route("/productCat/productEdit", true, this::editProduct);
        server.route("/productCat/shopOrder", true, this::shopOrders);
        server.route("/productCat/shopOrderItem", true, this::shopOrderItems);
        server.route("/productCat/updateLogisticsNum", true, this::setLogisticsNum);
        server.route("/app/shopInfo", true, this::shopInfo);
        server.route("/app/updateShop", true, this::updateShop);
    }

    /** The shop with this id if the session's user keeps it, else null. */
    private State.Shop ownShop(Req r, int shopId) {
        State.Shop shop = s.shops.get(shopId);
        return shop != null && shop.userId == r.user.userId ? shop : null;
    }

    private State.Product ownProduct(Req r) {
        State.Product p = s.products.get(r.integer("productId", 0));
        return p != null && ownShop(r, p.shopId) != null ? p : null;
    }

    private State.Category ownCategory(Req r, int id) {
        State.Category c = s.categories.get(id);
        return c != null && ownShop(r, c.shopId) != null ? c : null;
    }

    static String money(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private String urls(Req r, List<String> paths) {
        return paths.stream().map(r::url).collect(Collectors.joining(","));
    }

    /** The stock the merchant entered; for products saved without one (the seed's), their specs' stock. */
    private static int amount(State.Product p) {
        return p.productAmount != 0 ? p.productAmount : p.specs.stream().mapToInt(x -> x.stock).sum();
    }

    private static JsonObject categoryJson(State.Category c) {
        return Reply.obj("id", c.id, "name", c.name, "status", c.status, "isParent", 0,
                "createdTime", c.createdTime, "updatedTime", c.updatedTime, "shopId", c.shopId);
    }

    /** A product as the merchant's list (CatBean) and the add reply read it; imgAddr is the first cover image. */
    private JsonObject productJson(Req r, State.Product p) {
        State.Spec first = p.specs.isEmpty() ? new State.Spec() : p.specs.get(0);
        return Reply.obj("productId", p.productId, "productCateGory", p.categoryId, "productName", p.productName,
                "productDesc", text(p.productDesc), "pmodel", p.specs.stream().map(x -> x.pmodel).collect(Collectors.joining(",")),
                "normalPrice", money(first.normalPrice), "promotionPrice", money(first.promotionPrice),
                "productRegion", text(p.productRegion), "productAmount", amount(p), "produuctAmount", amount(p),
                "imgAddr", p.images.isEmpty() ? "" : r.url(p.images.get(0)), "productInfoDesc", urls(r, p.descImages),
                "pom", p.specs.stream().map(x -> x.pmodel + "-" + x.stock).collect(Collectors.joining(",")),
                "volume", p.volume, "updateTime", p.updateTime, "shopId", p.shopId,
                "enableStatus", p.enableStatus);
    }

    /** {userId}: data = the categories of the user's shop, data2 = its id. */
    Reply categories(Req r) {
        State.Shop shop = s.shopOf(r.user.userId);
        if (shop == null) {
            return Reply.fail("您还不是商家");
        }
        List<JsonObject> list = s.categories.values().stream().filter(c -> c.shopId == shop.shopId)
                .map(MerchantApi::categoryJson).collect(Collectors.toList());
        return Reply.ok(list, String.valueOf(shop.shopId));
    }

    /** {shopId, name}: data = the new category's id. */
    Reply addCategory(Req r) {
        State.Shop shop = ownShop(r, r.integer("shopId", 0));
        String name = text(r.str("name")).trim();
        if (shop == null) {
            return Reply.fail("您还不是商家");
        }
        if (name.isEmpty()) {
            return Reply.fail("请输入分类名称");
        }
        State.Category c = new State.Category();
        c.id = s.newId();
        c.shopId = shop.shopId;
        c.name = name;
        c.createdTime = c.updatedTime = System.currentTimeMillis();
        s.categories.put(c.id, c);
        return Reply.ok(c.id);
    }

    /** {shopId, name, id}. */
    Reply renameCategory(Req r) {
        State.Category c = ownCategory(r, r.integer("id", 0));
        String name = text(r.str("name")).trim();
        if (c == null) {
            return Reply.fail("分类不存在");
        }
        if (name.isEmpty()) {
            return Reply.fail("请输入分类名称");
        }
        c.name = name;
        c.updatedTime = System.currentTimeMillis();
        return Reply.ok();
    }

    /** merchartbean {id, shopId, …}: refused while the category holds products. */
    Reply deleteCategory(Req r) {
        State.Category c = ownCategory(r, r.integer("id", 0));
        if (c == null) {
            return Reply.fail("分类不存在");
        }
        if (s.products.values().stream().anyMatch(p -> p.categoryId == c.id)) {
            return Reply.fail("请先删除该分类下的商品");
        }
        s.categories.remove(c.id);
        return Reply.ok();
    }

    /** {shopId, productCategory}: data = the category's products, on and off the shelf. */
    Reply products(Req r) {
        State.Shop shop = ownShop(r, r.integer("shopId", 0));
        if (shop == null) {
            return Reply.fail("您还不是商家");
        }
        int category = r.integer("productCategory", 0);
        List<JsonObject> list = s.products.values().stream().filter(p -> p.shopId == shop.shopId && p.categoryId == category)
                .map(p -> productJson(r, p)).collect(Collectors.toList());
        return Reply.ok(list);
    }

    /** {enableStatus (the new one: 1 on the shelf, 0 off), productId}. */
    Reply setEnableStatus(Req r) {
        State.Product p = ownProduct(r);
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        p.enableStatus = r.integer("enableStatus", 0) == 1 ? 1 : 0;
        p.updateTime = System.currentTimeMillis();
        return Reply.ok();
    }

    /** {productId}: the product leaves the shop and the carts. */
    Reply deleteProduct(Req r) {
        State.Product p = ownProduct(r);
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        s.products.remove(p.productId);
        s.carts.values().removeIf(c -> c.productId == p.productId);
        return Reply.ok();
    }

    /** Multipart, no token: shopId and the parts "files". They wait for the shop's next product saved. Plain {success}. */
    Reply upload(Req r, Map<Integer, List<String>> pending) throws Exception {
        State.Shop shop = s.shops.get(parseInt(r.params.get("shopId")));
        List<Req.Upload> files = r.uploads("files");
        if (shop == null || files.isEmpty() || files.stream().anyMatch(f -> f.bytes.length == 0)) {
            return Reply.plain("{\"success\":false}");
        }
        List<String> paths = new ArrayList<>();
        for (Req.Upload f : files) {
            paths.add(s.saveUpload(f, "shop" + shop.shopId));
        }
        pending.put(shop.shopId, paths);
        return Reply.plain("{\"success\":true}");
    }

    private static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks updatemodel {shopId, productId, productName, produuctAmount, promotionPrice, normalPrice,
     * pom "[name-count, …]", productCateGory, productDesc, productRegion} and writes it into p; null when done.
     */
    private Reply fill(Req r, State.Product p, State.Shop shop) {
        State.Category c = ownCategory(r, r.integer("productCateGory", 0));
        String name = text(r.str("productName")).trim();
        double normal, promotion;
        try {
            normal = Double.parseDouble(text(r.str("normalPrice")).trim());
            promotion = Double.parseDouble(text(r.str("promotionPrice")).trim());
        } catch (NumberFormatException e) {
            return Reply.fail("请正确填写价格");
        }
        if (c == null || c.shopId != shop.shopId) {
            return Reply.fail("请选择商品分类");
        }
        if (name.isEmpty() || normal < 0 || promotion < 0) {
            return Reply.fail("请填好商品信息");
        }
        p.shopId = shop.shopId;
        p.categoryId = c.id;
        p.productName = name;
        p.productDesc = text(r.str("productDesc")).trim();
        p.productRegion = text(r.str("productRegion"));
        p.productAmount = r.integer("produuctAmount", 0);
        p.updateTime = System.currentTimeMillis();
        List<State.Spec> specs = new ArrayList<>();
        for (String part : text(r.str("pom")).replace("[", "").replace("]", "").split(",")) {
            int dash = part.lastIndexOf('-');
            String model = (dash < 0 ? part : part.substring(0, dash)).trim();
            if (model.isEmpty()) {
                continue;
            }
            State.Spec spec = p.specs.stream().filter(x -> model.equals(x.pmodel)).findFirst().orElseGet(State.Spec::new);
            if (spec.productExtId == 0) {
                spec.productExtId = s.newId();
                spec.pmodel = model;
            }
            spec.stock = dash < 0 ? 0 : parseInt(part.substring(dash + 1));
            specs.add(spec);
        }
        if (specs.isEmpty()) {
            State.Spec spec = p.specs.isEmpty() ? new State.Spec() : p.specs.get(0);
            if (spec.productExtId == 0) {
                spec.productExtId = s.newId();
                spec.pmodel = "默认";
            }
            spec.stock = p.productAmount;
            specs.add(spec);
        }
        for (State.Spec spec : specs) {
            spec.normalPrice = normal;
            spec.promotionPrice = promotion;
        }
        p.specs = specs;
        List<String> images = s.pendingImages.remove(shop.shopId);
        List<String> descImages = s.pendingDescImages.remove(shop.shopId);
        if (images != null) {
            p.images = images;
        }
        if (descImages != null) {
            p.descImages = descImages;
        }
        return null;
    }

    /** updatemodel: a new product on the shelf with the shop's uploaded images; data = the product. */
    Reply addProduct(Req r) {
        State.Shop shop = ownShop(r, r.integer("shopId", 0));
        if (shop == null) {
            return Reply.fail("您还不是商家");
        }
        if (!s.pendingImages.containsKey(shop.shopId) || !s.pendingDescImages.containsKey(shop.shopId)) {
            return Reply.fail("请上传信息图片");
        }
        State.Product p = new State.Product();
        Reply refused = fill(r, p, shop);
        if (refused != null) {
            return refused;
        }
        p.productId = s.newId();
        s.products.put(p.productId, p);
        return Reply.ok(productJson(r, p));
    }

    /** {productId}: the product for the edit form; images as comma lists, pmodel as "name-count,…". */
    Reply productToEdit(Req r) {
        State.Product p = ownProduct(r);
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        JsonObject o = productJson(r, p);
        o.addProperty("imgAddr", urls(r, p.images));
        o.addProperty("pmodel", o.get("pom").getAsString());
        return Reply.ok(o);
    }

    /** updatemodel with productId; newly uploaded images replace the old ones. */
    Reply editProduct(Req r) {
        State.Product p = ownProduct(r);
        State.Shop shop = p == null ? null : ownShop(r, p.shopId);
        if (p == null) {
            return Reply.fail("商品不存在");
        }
        Reply refused = fill(r, p, shop);
        return refused != null ? refused : Reply.ok();
    }

    private static boolean shipped(State.Order o) {
        return o.logisticsNum != null && !o.logisticsNum.isEmpty();
    }

    private static boolean matches(State.Order o, int status) {
        switch (status) {
            case COMPLETED:
                return o.paymentStatus == 3;
            case TO_SHIP:
                return o.paymentStatus == 2 && !shipped(o);
            case SHIPPED:
                return o.paymentStatus == 2 && shipped(o);
            default:
                return true;
        }
    }

    /** One MnOrder row: the order with its address, and the item's fields (item null: the order's first item, totals). */
    private JsonObject orderJson(Req r, State.Order o, State.OrderItem item) {
        State.Address a = s.addresses.get(o.addressId);
        State.OrderItem shown = item != null ? item : o.items.isEmpty() ? new State.OrderItem() : o.items.get(0);
        double total = item != null ? item.unitPrice * item.number : o.items.stream().mapToDouble(i -> i.unitPrice * i.number).sum();
        int number = item != null ? item.number : o.items.stream().mapToInt(i -> i.number).sum();
        return Reply.obj("orderId", o.orderId, "userId", o.userId, "recipients", a == null ? "" : a.recipients,
                "tel", a == null ? "" : a.tel,
                "streetName", a == null ? "" : text(a.reciveRegion).replace(",", "") + text(a.streetName),
                "createTime", o.createTime, "paymentStatus", o.paymentStatus, "logisticsNum", text(o.logisticsNum),
                "message", text(o.message), "productName", shown.productName, "productExtName", shown.productExtName,
                "number", number, "unitPrice", shown.unitPrice, "totalprice", total, "imageUrl", r.url(shown.productImg));
    }

    private State.Order ownOrder(Req r) {
        State.Order o = s.orders.get(r.str("orderId"));
        return o != null && ownShop(r, o.shopId) != null ? o : null;
    }

    /** shopms {shopId, status, currentPage (from 1)}: data {list, totalPage, totalCount}, newest first. */
    Reply shopOrders(Req r) {
        State.Shop shop = ownShop(r, r.integer("shopId", 0));
        if (shop == null) {
            return Reply.fail("您还不是商家");
        }
        int status = r.integer("status", 0);
        List<State.Order> orders = s.orders.values().stream().filter(o -> o.shopId == shop.shopId && matches(o, status))
                .sorted(Comparator.comparingLong((State.Order o) -> o.createTime).reversed()).collect(Collectors.toList());
        int page = Math.max(1, r.integer("currentPage", 1));
        List<JsonObject> list = orders.stream().skip((long) (page - 1) * ORDER_PAGE).limit(ORDER_PAGE)
                .map(o -> orderJson(r, o, null)).collect(Collectors.toList());
        int pages = (orders.size() + ORDER_PAGE - 1) / ORDER_PAGE;
        return Reply.ok(Reply.obj("list", list, "totalPage", pages, "totalCount", orders.size()));
    }

    /** {orderId, shopId}: data = one MnOrder per item of the order. */
    Reply shopOrderItems(Req r) {
        State.Order o = ownOrder(r);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        return Reply.ok(o.items.stream().map(i -> orderJson(r, o, i)).collect(Collectors.toList()));
    }

    /** {orderId, logisticsNum}: the tracking number of a paid order; the customer's order detail shows it. */
    Reply setLogisticsNum(Req r) {
        State.Order o = ownOrder(r);
        String number = text(r.str("logisticsNum")).trim();
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (number.isEmpty()) {
            return Reply.fail("请输入物流单号");
        }
        if (o.paymentStatus != 2) {
            return Reply.fail(o.paymentStatus == 1 ? "订单未付款" : "订单已结束");
        }
        o.logisticsNum = number;
        return Reply.ok();
    }

    /** {shopId}: data ShopInfo {shopname, shopDesc, shopregion, shopphone, userId}. */
    Reply shopInfo(Req r) {
        State.Shop shop = ownShop(r, r.integer("shopId", 0));
        if (shop == null) {
            return Reply.fail("您还不是商家");
        }
        return Reply.ok(Reply.obj("shopname", shop.shopName, "shopDesc", text(shop.shopDesc),
                "shopregion", text(shop.shopRegion), "shopphone", text(shop.shopPhone), "userId", String.valueOf(shop.userId)));
    }

    /** {shopId, shopname, shopDesc, shopregion, shopphone}. */
    Reply updateShop(Req r) {
        State.Shop shop = ownShop(r, r.integer("shopId", 0));
        String name = text(r.str("shopname")).trim();
        String desc = text(r.str("shopDesc")).trim();
        String region = text(r.str("shopregion")).trim();
        String phone = text(r.str("shopphone")).trim();
        if (shop == null) {
            return Reply.fail("您还不是商家");
        }
        if (name.isEmpty() || desc.isEmpty() || region.isEmpty() || phone.isEmpty()) {
            return Reply.fail("请正确填写信息");
        }
        shop.shopName = name;
        shop.shopDesc = desc;
        shop.shopRegion = region;
        shop.shopPhone = phone;
        return Reply.ok();
    }
}
