// Stand-in for the app's backend: my orders, logistics, wallet, coupons, bill, shop application,
// daily sign-in, feedback, WeChat binding and the goods upload form.
package com.caltalin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Endpoints of the orders/wallet area. */
final class OrdersWalletApi {
    static final int ORDER_PAGE = 5;
    static final int COUPON_PAGE = 5;
    static final int BILL_PAGE = 10;
    static final double MAX_WITHDRAW = 20000;
    /** Sign-in: the reward is this many yuan times the user's behaviour coefficient (ratio); the fixed income is constant. */
    static final double SIGN_REWARD_BASE = 1.00;
    static final double SIGN_FIXED = 0.50;

    private final State s;

    OrdersWalletApi(State s) {
        this.s = s;
    }

    void addTo(Server server) {
        server.route("/portal/order", true, this::orders);
        server.route("/portal/orderinfo", true, this::orderInfo);
        server.route("/logistics/logisticsinfo", true, this::logistics);
        server.route("/order/cancelOrder", true, this::cancelOrder);
        server.route("/AppOrder/Confirm", true, this::confirmReceipt);
        server.route("/order/searchByNum", true, this::searchByNum);
        server.route("/user/userWallet", true, this::wallet);
        server.route("/user/userCoupons", true, this::coupons);
        server.route("/user/checkBindNumber", true, this::bindings);
        server.route("/user/alipayWithdRawCash", true, this::withdraw);
        server.route("/user/selectUserDetails", true, this::bill);
        server.route("/app/applyShop", true, this::applyShop);
        server.route("/app/sign/personIsSign", true, this::isSigned);
        server.route("/app/sign/personSetSign", true, this::signIn);
        server.route("/app/sign/signIncomes", true, this::signIncomes);
        server.route("/message/feedback", false, this::feedback);
        server.route("/wechat/bind", true, this::bindWechat);
        server.route("/app/upLoadGoods", false, this::upLoadGoods);
    }

    // ---------------------------------------------------------------- helpers

    static BigDecimal money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP);
    }

    /** The user's wallet balance: the sum of their wallet entries. */
    static BigDecimal balance(State s, int userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (State.WalletEntry w : s.wallet) {
            if (w.userId == userId) {
                sum = sum.add(BigDecimal.valueOf(w.assetChange));
            }
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }

    static String time(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    private static int totalPages(int count, int size) {
        return (count + size - 1) / size;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, page * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private State.Order ownOrder(Req r) {
        State.Order o = r.str("orderId") == null ? null : s.orders.get(r.str("orderId").trim());
        return o == null || o.userId != r.user.userId ? null : o;
    }

    private static double orderPrice(State.Order o) {
        double sum = 0;
        for (State.OrderItem i : o.items) {
            sum += i.unitPrice * i.number;
        }
        return money(sum).doubleValue();
    }

    /** bean.MnOrder. */
    private JsonObject orderJson(State.Order o) {
        State.Shop shop = s.shops.get(o.shopId);
        BigDecimal price = money(orderPrice(o));
        return Reply.obj("orderId", o.orderId, "userId", o.userId, "orderPrice", price, "paymentPrice", price,
                "postFee", 0, "shopId", o.shopId, "shopName", shop == null ? "" : shop.shopName,
                "addressId", o.addressId, "paymentStatus", o.paymentStatus,
                "transactionSingleNum", o.transactionSingleNum,
                "createTime", time(o.createTime, "yyyy-MM-dd HH:mm:ss"), "logisticsNum", o.logisticsNum);
    }

    /** bean.MnOrderItem rows of one order. */
    private JsonArray itemsJson(Req r, State.Order o) {
        JsonArray a = new JsonArray();
        int n = 0;
        for (State.OrderItem i : o.items) {
            n++;
            a.add(Reply.obj("orderitemId", n, "orderId", o.orderId, "productName", i.productName,
                    "productExtId", i.productExtId, "productExtName", i.productExtName,
                    "productImg", r.url(i.productImg), "number", i.number,
                    "unitPrice", money(i.unitPrice), "totalprice", money(i.unitPrice * i.number),
                    "createTime", time(o.createTime, "yyyy-MM-dd HH:mm:ss"), "enableStatus", 1));
        }
        return a;
    }

    private JsonObject ordersJson(Req r, List<State.Order> orders) {
        JsonArray order = new JsonArray();
        JsonArray items = new JsonArray();
        for (State.Order o : orders) {
            order.add(orderJson(o));
            items.addAll(itemsJson(r, o));
        }
        JsonObject data = new JsonObject();
        data.add("order", order);
        data.add("orderItem", items);
        return data;
    }

    private static String city(String region) {
        if (region == null || region.isEmpty()) {
            return "";
        }
        String[] parts = region.split(",");
        return parts.length > 1 ? parts[1] : parts[0];
    }

    /**
     * The trace of an order's parcel, newest first: [time ms, text]. Computed from the tracking number
     * the merchant set (its letters name the carrier), the order time, the shop's and the recipient's
     * city; steps that lie in the future are left out, the signed-for step appears once the order is
     * completed. Empty while no tracking number is set.
     */
    private List<Object[]> trace(State.Order o) {
        List<Object[]> steps = new ArrayList<>();
        if (o.logisticsNum == null || o.logisticsNum.trim().isEmpty()) {
            return steps;
        }
        State.Shop shop = s.shops.get(o.shopId);
        State.Address a = s.addresses.get(o.addressId);
        String from = shop == null ? "" : city(shop.shopRegion);
        String to = a == null ? "" : city(a.reciveRegion);
        String carrier = carrier(o.logisticsNum)[1];
        long now = System.currentTimeMillis();
        long h = 3600_000L;
        long base = o.createTime;
        // The parcel steps are made up here from fixed hour offsets after the order time and the
        // two cities, and the carrier comes only from the number's leading letters. A real
        // parcel-tracking query returns the carrier's own scan records for that number.
        Object[][] all = {
                {base + h, "【" + from + "】商家已发货，" + carrier + "已揽收"},
                {base + 8 * h, "【" + from + "】快件已发往" + to},
                {base + 26 * h, "【" + to + "】快件已到达" + to + "转运中心"},
                {base + 32 * h, "【" + to + "】快递员正在派送，请保持电话畅通"},
                {base + 36 * h, "【" + to + "】已签收，签收人：" + (a == null ? "本人" : a.recipients)}};
        for (int i = 0; i < all.length; i++) {
            long t = (long) all[i][0];
            boolean signed = i == all.length - 1;
            if (signed ? o.paymentStatus == 3 : (i == 0 || t <= now || o.paymentStatus == 3)) {
                steps.add(0, new Object[]{Math.min(t, now), all[i][1]});
            }
        }
        return steps;
    }

    /** {code, name} of the carrier a tracking number belongs to. */
    private static String[] carrier(String num) {
        String n = num.trim().toUpperCase();
        if (n.startsWith("SF")) {
            return new String[]{"shunfeng", "顺丰速运"};
        } else if (n.startsWith("YT")) {
            return new String[]{"yuantong", "圆通速递"};
        } else if (n.startsWith("ZT")) {
            return new String[]{"zhongtong", "中通快递"};
        } else if (n.startsWith("YD")) {
            return new String[]{"yunda", "韵达快递"};
        } else if (n.startsWith("JD")) {
            return new String[]{"jd", "京东物流"};
        }
        return new String[]{"auto", "快递"};
    }

    // ---------------------------------------------------------------- orders

    /** {userId, type: 1..4 = paymentStatus, 6 = all, currentPage (1-based)}: data {countPage, order, orderItem}. */
    Reply orders(Req r) {
        int type = r.integer("type", 6);
        int page = r.integer("currentPage", 1);
        List<State.Order> mine = s.orders.values().stream()
                .filter(o -> o.userId == r.user.userId && (type == 6 || o.paymentStatus == type))
                .sorted(Comparator.comparingLong((State.Order o) -> o.createTime).reversed())
                .collect(Collectors.toList());
        JsonObject data = ordersJson(r, page(mine, page - 1, ORDER_PAGE));
        data.addProperty("countPage", totalPages(mine.size(), ORDER_PAGE));
        return Reply.ok(data);
    }

    /** {orderId}: data {logist, logistTime, address, orderItem}. */
    Reply orderInfo(Req r) {
        State.Order o = ownOrder(r);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        List<Object[]> steps = trace(o);
        String logist;
        String logistTime = "";
        if (!steps.isEmpty()) {
            logist = (String) steps.get(0)[1];
            logistTime = time((long) steps.get(0)[0], "yyyy-MM-dd HH:mm:ss");
        } else if (o.paymentStatus == 1) {
            logist = "等待买家付款";
        } else if (o.paymentStatus == 4) {
            logist = "订单已取消";
        } else {
            logist = "商家正在备货，暂无物流信息";
        }
        State.Address a = s.addresses.get(o.addressId);
        JsonObject address = a == null ? Reply.obj("recipients", "", "tel", "", "reciveRegion", "", "streetName", "")
                : Reply.obj("addressId", a.addressId, "userId", a.userId, "recipients", a.recipients, "tel", a.tel,
                "reciveRegion", a.reciveRegion, "streetName", a.streetName, "isDefault", a.isDefault);
        JsonObject data = Reply.obj("logist", logist, "logistTime", logistTime);
        data.add("address", address);
        data.add("orderItem", itemsJson(r, o));
        return Reply.ok(data);
    }

    /** {orderId, logisticsNum}: data = kuai100 {com, nu, status, condition, state, message, ischeck, data: [{time, context}]}. */
    Reply logistics(Req r) {
        State.Order o = ownOrder(r);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        List<Object[]> steps = trace(o);
        if (steps.isEmpty()) {
            return Reply.fail("暂无物流信息");
        }
        JsonArray rows = new JsonArray();
        for (Object[] step : steps) {
            rows.add(Reply.obj("time", time((long) step[0], "yyyy-MM-dd HH:mm:ss"), "context", step[1]));
        }
        boolean signed = o.paymentStatus == 3;
        JsonObject data = Reply.obj("com", carrier(o.logisticsNum)[0], "nu", o.logisticsNum.trim(), "status", "200",
                "condition", "F00", "state", signed ? "3" : "0", "message", "ok", "ischeck", signed ? "1" : "0");
        data.add("data", rows);
        return Reply.ok(data);
    }

    /** {orderId}: an unpaid order of the user becomes cancelled (4). */
    Reply cancelOrder(Req r) {
        State.Order o = ownOrder(r);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.paymentStatus != 1) {
            return Reply.fail("只能取消待付款的订单");
        }
        o.paymentStatus = 4;
        return Reply.ok();
    }

    /** {userId, pasw, orderId}: with the right pay password an order awaiting receipt is completed (3). A bare "true" or "false". */
    Reply confirmReceipt(Req r) {
        State.Order o = ownOrder(r);
        String pay = r.user.payPassword;
        if (o == null || o.paymentStatus != 2 || pay == null || !pay.equals(r.str("pasw"))) {
            return Reply.bare("false");
        }
        o.paymentStatus = 3;
        return Reply.bare("true");
    }

    /** {transactionSingleNum}: the user's unpaid orders of that payment number, data {order, orderItem}. */
    Reply searchByNum(Req r) {
        String num = r.str("transactionSingleNum");
        List<State.Order> found = s.orders.values().stream()
                .filter(o -> o.userId == r.user.userId && o.paymentStatus == 1 && num != null
                        && num.trim().equals(o.transactionSingleNum))
                .collect(Collectors.toList());
        if (found.isEmpty()) {
            return Reply.fail("订单不存在或已支付");
        }
        return Reply.ok(ordersJson(r, found));
    }

    // ---------------------------------------------------------------- wallet

    /** {userId}: data = the balance in yuan. */
    Reply wallet(Req r) {
        return Reply.ok(balance(s, r.user.userId));
    }

    /** {currentPage (0-based), userId}: the user's unused coupons, data {totalPage, list: [MnCouponPerson]}. */
    Reply coupons(Req r) {
        long now = System.currentTimeMillis();
        List<State.UserCoupon> mine = s.userCoupons.values().stream()
                .filter(c -> c.userId == r.user.userId && !c.used && s.coupons.containsKey(c.couponId)
                        && s.coupons.get(c.couponId).closeTime > now)
                .sorted(Comparator.comparingInt(c -> c.couponPersonId))
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        for (State.UserCoupon uc : page(mine, r.integer("currentPage", 0), COUPON_PAGE)) {
            State.Coupon c = s.coupons.get(uc.couponId);
            State.Shop shop = s.shops.get(c.shopId);
            list.add(Reply.obj("couponPersonId", uc.couponPersonId, "userId", uc.userId, "couponMainId", c.couponId,
                    "couponName", c.couponName,
                    "conditions", c.minSpend > 0 ? "满" + money(c.minSpend).stripTrailingZeros().toPlainString() + "元可用" : "无门槛",
                    "discount", money(c.discount).stripTrailingZeros().toPlainString(), "couponType", 1, "couponStatus", 0,
                    "closeTime", time(c.closeTime, "yyyy-MM-dd"), "remark", shop == null ? "" : shop.shopName));
        }
        JsonObject data = Reply.obj("totalPage", totalPages(mine.size(), COUPON_PAGE));
        data.add("list", list);
        return Reply.ok(data);
    }

    /** {userId}: data [{bindingType 0 Alipay | 1 WeChat, bindingId}], data2 "<balance>-<assetId>". */
    Reply bindings(Req r) {
        JsonArray list = new JsonArray();
        for (State.Binding b : s.bindings) {
            if (b.userId == r.user.userId) {
                list.add(Reply.obj("bindingType", b.bindingType, "bindingId", b.bindingId));
            }
        }
        if (list.size() == 0) {
            return Reply.fail("您还未绑定提现账户");
        }
        return Reply.ok(list, balance(s, r.user.userId).toPlainString() + "-" + r.user.userId);
    }

    /**
     * {userId, assetChange, paymentPwd, assetId, assetStatusType: 32, bindingId}: takes the amount out of the
     * wallet to the bound account. paymentPwd comes as a number, so a PIN's leading zeros are restored.
     */
    Reply withdraw(Req r) {
        State.User u = r.user;
        int bindingId = r.integer("bindingId", -1);
        State.Binding binding = s.bindings.stream()
                .filter(b -> b.bindingId == bindingId && b.userId == u.userId).findFirst().orElse(null);
        if (binding == null) {
            return Reply.fail("请选择提现账户");
        }
        if (r.integer("assetId", -1) != u.userId) {
            return Reply.fail("钱包不存在");
        }
        if (u.payPassword == null) {
            return Reply.fail(-1023, "您未设置支付密码");
        }
        String pin = r.str("paymentPwd");
        try {
            pin = pin == null ? null : String.format("%06d", Long.parseLong(pin.trim()));
        } catch (NumberFormatException e) {
            pin = null;
        }
        if (!u.payPassword.equals(pin)) {
            return Reply.fail("支付密码错误");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.str("assetChange").trim());
        } catch (RuntimeException e) {
            return Reply.fail("请输入正确的金额");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return Reply.fail("请输入正确的金额");
        }
        if (amount.compareTo(BigDecimal.valueOf(MAX_WITHDRAW)) > 0) {
            return Reply.fail("单笔提现不能超过20000元");
        }
        if (amount.compareTo(balance(s, u.userId)) > 0) {
            return Reply.fail("提现金额超出可提现余额");
        }
        State.WalletEntry w = new State.WalletEntry();
        w.id = s.newId();
        w.userId = u.userId;
        w.bindingType = 2;
        w.assetChange = -amount.doubleValue();
        w.createTime = System.currentTimeMillis();
        w.productName = binding.bindingType == 0 ? "提现到支付宝" : "提现到微信";
        s.wallet.add(w);
        return Reply.ok();
    }

    /**
     * {currentPage (1-based), userId, now: a time in the month, status: 0 all, 1 购物, 2 提现, 3 充值, 4 收益}:
     * the user's wallet entries of that month, newest first, data {totalPage, list}, data2 the month's sums.
     */
    Reply bill(Req r) {
        ZoneId zone = ZoneId.systemDefault();
        long now;
        try {
            now = Long.parseLong(r.str("now"));
        } catch (RuntimeException e) {
            now = System.currentTimeMillis();
        }
        ZonedDateTime day = Instant.ofEpochMilli(now).atZone(zone);
        long from = day.toLocalDate().withDayOfMonth(1).atStartOfDay(zone).toInstant().toEpochMilli();
        long to = day.toLocalDate().withDayOfMonth(1).plusMonths(1).atStartOfDay(zone).toInstant().toEpochMilli();
        int status = r.integer("status", 0);
        List<State.WalletEntry> rows = s.wallet.stream()
                .filter(w -> w.userId == r.user.userId && w.createTime >= from && w.createTime < to)
                .filter(w -> status == 0 || w.bindingType == status || (status == 4 && w.bindingType == 5))
                .sorted(Comparator.comparingLong((State.WalletEntry w) -> w.createTime).reversed())
                .collect(Collectors.toList());
        BigDecimal out = BigDecimal.ZERO;
        BigDecimal in = BigDecimal.ZERO;
        for (State.WalletEntry w : rows) {
            if (w.assetChange < 0) {
                out = out.add(BigDecimal.valueOf(-w.assetChange));
            } else {
                in = in.add(BigDecimal.valueOf(w.assetChange));
            }
        }
        JsonArray list = new JsonArray();
        for (State.WalletEntry w : page(rows, r.integer("currentPage", 1) - 1, BILL_PAGE)) {
            boolean income = w.bindingType == 4 || w.bindingType == 5;
            list.add(Reply.obj("productName", w.productName, "assetChange", money(Math.abs(w.assetChange)),
                    "createTime", String.valueOf(w.createTime), "assetStatusType", w.bindingType,
                    "bindingType", w.bindingType, "income_type", w.incomeType,
                    "income", income ? money(w.assetChange) : null));
        }
        JsonObject data = Reply.obj("totalPage", totalPages(rows.size(), BILL_PAGE));
        data.add("list", list);
        return Reply.ok(data, "支出 ¥" + money(out.doubleValue()) + "  收入 ¥" + money(in.doubleValue()));
    }

    // ---------------------------------------------------------------- shop application

    /**
     * {userId, realName, idNumber, shopAddr, shopName, shopDesc, s_province, s_city, s_county}: the platform's
     * review is immediate here. A real-name verified user without a shop gets the shop; the name and ID are
     * the verified ones (the form shows them masked).
     */
    Reply applyShop(Req r) {
        State.User u = r.user;
        String name = r.str("shopName") == null ? "" : r.str("shopName").trim();
        String addr = r.str("shopAddr") == null ? "" : r.str("shopAddr").trim();
        String desc = r.str("shopDesc") == null ? "" : r.str("shopDesc").trim();
        String province = r.str("s_province");
        String city = r.str("s_city");
        String county = r.str("s_county");
        if (u.idNumber == null) {
            return Reply.fail("请先完成实名认证");
        }
        if (s.shopOf(u.userId) != null) {
            return Reply.fail("您已拥有店铺，不能重复申请");
        }
        if (name.isEmpty() || addr.isEmpty() || desc.isEmpty() || province == null || province.isEmpty()
                || city == null || city.isEmpty() || county == null || county.isEmpty()) {
            return Reply.fail("请正确填写信息");
        }
        if (name.length() > 30) {
            return Reply.fail("店铺名称不能超过30个字");
        }
        if (s.shops.values().stream().anyMatch(x -> name.equals(x.shopName))) {
            return Reply.fail("该店铺名称已被使用");
        }
        State.Shop shop = new State.Shop();
        shop.shopId = s.newId();
        shop.userId = u.userId;
        shop.shopName = name;
        shop.shopDesc = desc;
        shop.shopRegion = province + "," + city + "," + county;
        shop.shopAddr = addr;
        shop.shopPhone = u.phone;
        s.shops.put(shop.shopId, shop);
        return Reply.ok();
    }

    // ---------------------------------------------------------------- daily sign-in

    private State.SignIn signedToday(int userId) {
        String today = LocalDate.now().toString();
        return s.signIns.stream().filter(x -> x.userId == userId && today.equals(x.day)).findFirst().orElse(null);
    }

    /** {userId}: success while the user has not signed in today. */
    Reply isSigned(Req r) {
        return signedToday(r.user.userId) == null ? Reply.ok() : Reply.fail("今日已签到");
    }

    /** {userId}: signs in once a day; the reward and the fixed income go into the wallet. */
    Reply signIn(Req r) {
        State.User u = r.user;
        if (signedToday(u.userId) != null) {
            return Reply.fail("今日已签到，明天再来吧");
        }
        long now = System.currentTimeMillis();
        double reward = money(SIGN_REWARD_BASE * u.ratio).doubleValue();
        State.SignIn in = new State.SignIn();
        in.userId = u.userId;
        in.day = LocalDate.now().toString();
        in.income = money(reward + SIGN_FIXED).doubleValue();
        s.signIns.add(in);
        for (int type : new int[]{5, 4}) {
            State.WalletEntry w = new State.WalletEntry();
            w.id = s.newId();
            w.userId = u.userId;
            w.bindingType = type;
            w.incomeType = type == 5 ? 1 : 0;
            w.assetChange = type == 5 ? reward : SIGN_FIXED;
            w.createTime = now;
            w.productName = type == 5 ? "行为酬劳" : "固定收益";
            s.wallet.add(w);
        }
        return Reply.ok();
    }

    /** {userId}: today's incomes, data [{incomeType "1" reward, income}, {incomeType "0" fixed, income}], data2 the two formulas. */
    Reply signIncomes(Req r) {
        State.User u = r.user;
        boolean signed = signedToday(u.userId) != null;
        double reward = 0;
        double fixed = 0;
        if (signed) {
            String today = LocalDate.now().toString();
            for (State.WalletEntry w : s.wallet) {
                if (w.userId == u.userId && (w.bindingType == 4 || w.bindingType == 5)
                        && today.equals(Instant.ofEpochMilli(w.createTime).atZone(ZoneId.systemDefault()).toLocalDate().toString())) {
                    if (w.bindingType == 5) {
                        reward += w.assetChange;
                    } else {
                        fixed += w.assetChange;
                    }
                }
            }
        }
        JsonArray data = new JsonArray();
        data.add(Reply.obj("incomeType", "1", "income", money(reward)));
        data.add(Reply.obj("incomeType", "0", "income", money(fixed)));
        String formulas = "基础酬劳" + money(SIGN_REWARD_BASE) + "元×行为系数" + u.ratio
                + ",每日固定收益" + money(SIGN_FIXED) + "元";
        return Reply.ok(data, formulas);
    }

    // ---------------------------------------------------------------- feedback, WeChat, goods upload

    /** MnFeedback {userId, title, feedbackCategory 1..3, content, contactWay}: stored for the logged-in user (or as sent). */
    Reply feedback(Req r) {
        String category = r.str("feedbackCategory");
        String content = r.str("content") == null ? "" : r.str("content").trim();
        String phone = r.str("contactWay");
        if (category == null || !category.matches("[123]")) {
            return Reply.fail("请你选择你问题类型");
        }
        if (content.isEmpty()) {
            return Reply.fail("请填写反馈内容");
        }
        if (content.length() > 500) {
            return Reply.fail("反馈内容不能超过500字");
        }
        if (!AccountApi.isPhone(phone)) {
            return Reply.fail("手机号码不合规");
        }
        State.Feedback f = new State.Feedback();
        f.feedbackId = s.newId();
        f.userId = r.user != null ? r.user.userId : r.integer("userId", 0);
        f.title = r.str("title");
        f.feedbackCategory = category;
        f.content = content;
        f.contactWay = phone;
        f.createTime = System.currentTimeMillis();
        s.feedbacks.add(f);
        return Reply.ok();
    }

    /** {userId, code}: the WeChat authorisation code binds the user's WeChat as a withdrawal account. */
    Reply bindWechat(Req r) {
        String code = r.str("code");
        if (code == null || code.trim().isEmpty()) {
            return Reply.fail("授权失败");
        }
        if (s.bindings.stream().anyMatch(b -> b.userId == r.user.userId && b.bindingType == 1)) {
            return Reply.fail("已绑定微信");
        }
        State.Binding b = new State.Binding();
        b.bindingId = s.newId();
        b.userId = r.user.userId;
        b.bindingType = 1;
        // No request goes to WeChat here: the account is only the hex hash of the code, so any
        // non-empty code succeeds. In WeChat's OAuth flow, the server exchanges the authorisation
        // code with WeChat for the user's openid, and an invalid or already used code is refused.
        b.account = "wx_" + Integer.toHexString(code.trim().hashCode());
        s.bindings.add(b);
        return Reply.ok();
    }

    /**
     * GET, UpLoadGoodsBean {goodsTitle, goodsType, producingArea, specifications, price, counts, detailedDescribe}.
     * The screen sends an empty form when it opens, which only checks the session; a filled form is stored.
     */
    Reply upLoadGoods(Req r) {
        if (r.user == null) {
            return Reply.fail("请先登录");
        }
        String[] fields = {"goodsTitle", "goodsType", "producingArea", "specifications", "price", "counts", "detailedDescribe"};
        Map<String, String> goods = new LinkedHashMap<>();
        for (String f : fields) {
            if (r.str(f) != null && !r.str(f).trim().isEmpty()) {
                goods.put(f, r.str(f).trim());
            }
        }
        if (goods.isEmpty()) {
            return Reply.ok();
        }
        if (goods.size() < fields.length) {
            return Reply.fail("请正确填写信息");
        }
        try {
            if (new BigDecimal(goods.get("price")).signum() <= 0 || Integer.parseInt(goods.get("counts")) <= 0) {
                return Reply.fail("价格和数量须大于0");
            }
        } catch (NumberFormatException e) {
            return Reply.fail("价格和数量须为数字");
        }
        goods.put("userId", String.valueOf(r.user.userId));
        s.goodsUploads.add(goods);
        return Reply.ok();
    }
}
