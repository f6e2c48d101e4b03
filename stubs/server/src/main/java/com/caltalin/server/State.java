// Stand-in for the app's backend: its in-memory state, loaded at start from the seed file.
package com.caltalin.server;

import com.google.gson.Gson;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/** Everything the server knows. Handlers run one at a time (Server synchronises on this). */
final class State {
    static final class User {
        int userId;
        String phone, password, nickname, avatar, payPassword, realName, idNumber;
        long createTime;
        double ratio = 1.0;
    }

    static final class Session {
        String identity, secretKey;
        int userId;
    }

    static final class Shop {
        int shopId, userId;
        String shopName, shopDesc, shopImg, shopRegion, shopPhone;
        String shopAddr;
    }

    static final class Category {
        int id, shopId, status = 1;
        String name;
        long createdTime, updatedTime;
    }

    static final class Product {
        int productId, shopId, categoryId, enableStatus = 1;
        String productName, productDesc, productRegion;
        long volume, updateTime;
        List<String> images = new ArrayList<>(), descImages = new ArrayList<>();
        List<Spec> specs = new ArrayList<>();
        /** The stock the merchant entered (库存); 0 for the seed's products, whose stock is in their specs. */
        int productAmount;
    }

    /** One model (size, colour) of a product, with its prices and stock. */
    static final class Spec {
        int productExtId, stock;
        String pmodel;
        double normalPrice, promotionPrice;
    }

    static final class Coupon {
        int couponId, shopId;
        String couponName;
        double discount, minSpend;
        long closeTime;
    }

    /** A coupon held by a user. */
    static final class UserCoupon {
        int couponPersonId, couponId, userId;
        boolean used;
    }

    static final class CartItem {
        int shopcartId, userId, shopId, productId, productExtId, cartNumber;
    }

    static final class Order {
        String orderId, transactionSingleNum, logisticsNum, message;
        int userId, shopId, addressId, paymentStatus = 1;
        long createTime;
        List<OrderItem> items = new ArrayList<>();
        double orderPrice, paymentPrice, postFee;
        int paymentType, couponMainId;
        long paymentTime;
    }

    static final class OrderItem {
        int productId, productExtId, number;
        String productName, productExtName, productImg;
        double unitPrice;
    }

    static final class Address {
        int addressId, userId, isDefault;
        String recipients, tel, reciveRegion, streetName, citiesNumber;
    }

    /**
     * One movement of a user's wallet; the balance is their sum (assetChange is negative for money out).
     * bindingType is the bill's row type: 1 购物, 2 提现, 3 充值, 4 固定收益, 5 行为酬劳 (incomeType 0 / 1).
     */
    static final class WalletEntry {
        int id, userId, bindingType, incomeType;
        double assetChange;
        long createTime;
        String productName;
    }

    static final class SignIn {
        int userId;
        String day;
        double income;
    }

    static final class Message {
        int chatId, senderId, targetId, type;
        String title, content;
        long sendTime;
    }

    /** A withdrawal account bound to a user: bindingType 0 Alipay, 1 WeChat. */
    static final class Binding {
        int bindingId, userId, bindingType;
        String account;
    }

    /** A user's feedback from the message centre. */
    static final class Feedback {
        int feedbackId, userId, status;
        String title, feedbackCategory, content, contactWay;
        long createTime;
    }

    /** A top-level advert category of the home tab and the category browser (the app's MnAdvertCat). */
    static final class AdvertCat {
        int categoryId, isParent = 1, parentId, isAllcat, priority, status = 1, isVisual;
        String name, adcatImgurl, createTime, updateTime;
    }

    /** A picture link shown under an advert category (MnAdvert). */
    static final class Advert {
        int categoryId;
        String title, pic, url;
    }

    /** The seed file's layout. */
    static final class Seed {
        List<User> users = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<UserCoupon> userCoupons = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<AdvertCat> advertCats = new ArrayList<>();
        List<WalletEntry> wallet = new ArrayList<>();
        List<Binding> bindings = new ArrayList<>();
        List<Advert> adverts = new ArrayList<>();
        Map<String, List<String>> districts = new LinkedHashMap<>();
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** phone → the last SMS code sent to it. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Users who passed /userSafety/checkcode (old phone) and may now bind a new one. */
    final Set<Integer> oldPhoneChecked = new HashSet<>();
    final Map<Integer, Shop> shops = new LinkedHashMap<>();
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Product> products = new LinkedHashMap<>();
    final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    final Map<Integer, UserCoupon> userCoupons = new LinkedHashMap<>();
    final Map<Integer, CartItem> carts = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Address> addresses = new LinkedHashMap<>();
    final List<WalletEntry> wallet = new ArrayList<>();
    final List<SignIn> signIns = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Feedback> feedbacks = new ArrayList<>();
    /** shopId → the cover / description images uploaded for the shop's next product saved. */
    final Map<Integer, List<String>> pendingImages = new HashMap<>(), pendingDescImages = new HashMap<>();
    final Map<Integer, AdvertCat> advertCats = new LinkedHashMap<>();
    final List<Binding> bindings = new ArrayList<>();
    /** What UpLoadGoodsActivity sent: {goodsTitle, goodsType, producingArea, specifications, price, counts, detailedDescribe, userId}. */
    final List<Map<String, String>> goodsUploads = new ArrayList<>();
    final List<Advert> adverts = new ArrayList<>();
    /** City number (as in the app's province_city list) → its districts. */
    final Map<String, List<String>> districts = new LinkedHashMap<>();
    final Path uploads;
    private int nextId = 20000;
    private final SecureRandom random = new SecureRandom();

    State(Path seedFile, Path uploads) throws Exception {
        this.uploads = uploads;
        Files.createDirectories(uploads);
        Seed seed;
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        seed.users.forEach(u -> users.put(u.userId, u));
        seed.shops.forEach(s -> shops.put(s.shopId, s));
        seed.categories.forEach(c -> categories.put(c.id, c));
        seed.products.forEach(p -> products.put(p.productId, p));
        seed.coupons.forEach(c -> coupons.put(c.couponId, c));
        seed.userCoupons.forEach(c -> userCoupons.put(c.couponPersonId, c));
        seed.addresses.forEach(a -> addresses.put(a.addressId, a));
        seed.orders.forEach(o -> orders.put(o.orderId, o));
        seed.advertCats.forEach(c -> advertCats.put(c.categoryId, c));
        wallet.addAll(seed.wallet);
        bindings.addAll(seed.bindings);
        adverts.addAll(seed.adverts);
        districts.putAll(seed.districts);
        for (Map<Integer, ?> m : List.of(users, shops, categories, products, coupons, userCoupons, addresses)) {
            m.keySet().forEach(id -> nextId = Math.max(nextId, id + 1));
        }
        seed.products.forEach(p -> p.specs.forEach(s -> nextId = Math.max(nextId, s.productExtId + 1)));
        seed.wallet.forEach(w -> nextId = Math.max(nextId, w.id + 1));
        seed.bindings.forEach(b -> nextId = Math.max(nextId, b.bindingId + 1));
        List<String> images = new ArrayList<>();
        seed.shops.forEach(s -> images.add(s.shopImg));
        seed.products.forEach(p -> {
            images.addAll(p.images);
            images.addAll(p.descImages);
        });
        seed.adverts.forEach(a -> images.add(a.pic));
        for (String image : images) {
            placeholder(image);
        }
    }

    /** Draws a plain coloured picture for a seed image path /uploads/<name> that is not on disk yet. */
    private void placeholder(String path) throws IOException {
        if (path == null || !path.startsWith("/uploads/")) {
            return;
        }
        Path file = uploads.resolve(path.substring("/uploads/".length()));
        if (Files.exists(file)) {
            return;
        }
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
        g.fillRect(0, 0, 400, 400);
        g.dispose();
        ImageIO.write(image, path.endsWith(".png") ? "png" : "jpg", file.toFile());
    }

    /** Stores an uploaded file under a fresh name; returns its path /uploads/<name>. */
    String saveUpload(Req.Upload upload, String prefix) throws IOException {
        String ext = upload.fileName.substring(Math.max(0, upload.fileName.lastIndexOf('.'))).toLowerCase();
        String name = prefix + "_" + System.currentTimeMillis() + "_" + newId() + (ext.matches("\\.[a-z0-9]{1,5}") ? ext : ".jpg");
        Files.write(uploads.resolve(name), upload.bytes);
        return "/uploads/" + name;
    }

    int newId() {
        return nextId++;
    }

    /** Random letters and digits. */
    String randomText(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    User userByPhone(String phone) {
        return users.values().stream().filter(u -> u.phone != null && u.phone.equals(phone)).findFirst().orElse(null);
    }

    Session newSession(User user) {
        Session s = new Session();
        s.identity = randomText(32);
        s.secretKey = randomText(16);
        s.userId = user.userId;
        sessions.put(s.identity, s);
        return s;
    }

    /** The SMS gateway stand-in: a fresh 6-digit code, printed on the console. */
    void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    /** Whether code is the last one sent to phone; a matching code is used up. */
    boolean useSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** The shop this user keeps, or null. */
    Shop shopOf(int userId) {
        return shops.values().stream().filter(s -> s.userId == userId).findFirst().orElse(null);
    }
}
