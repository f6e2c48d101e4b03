// Stand-in for the app's backend: login, registration, the user's profile and account security.
package com.caltalin.server;

import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Endpoints of the start/login/user area. */
final class AccountApi {
    /** The avatar path the app takes for "no avatar". */
    static final String DEFAULT_AVATAR = "/imgMN/my/myImg.png";
    private static final String ID_NUMBER =
            "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";

    private final State s;

    AccountApi(State s) {
        this.s = s;
    }

    void addTo(Server server) {
        server.route("/user/phone/verify", false, this::sendVerify);
        server.route("/user/register", false, this::signUp);
        server.route("/index/login", false, this::passwordLogin);
        server.route("/message/login", false, this::smsLogin);
        server.route("/user/isshopkeeper", false, this::isShopkeeper);
        server.route("/user/selectUserInfo", true, this::selectUserInfo);
        server.route("/person/editAppPerson", true, this::editPerson);
        server.route("/person/EditPersonImg", true, this::editPersonImg);
        server.route("/person/checkPhoneAppPerson", true, this::checkPhone);
        server.route("/userSafety/sendCode", true, this::sendCode);
        server.route("/userSafety/checkcode", true, this::checkOldPhone);
        server.route("/userSafety/savephone", true, this::savePhone);
        server.route("/userSafety/saftyInfo", true, this::safetyInfo);
        server.route("/userSafety/Authentication", true, this::authenticate);
        server.route("/userSafety/savepassword", true, this::setPayPassword);
        server.route("/userSafety/upPayPwd", true, this::changePayPassword);
        server.route("/portal/allAdvertCat", false, this::advertCats);
        // MainActivity's POST without parameters; the app only toasts that an answer came
        server.route("/abc", false, r -> Reply.ok());
    }

    /** Home tab: data = the advert categories by priority, the "all" category first (the category browser drops it). */
    Reply advertCats(Req r) {
        List<State.AdvertCat> cats = new ArrayList<>(s.advertCats.values());
        cats.removeIf(c -> c.status != 1);
        cats.sort(Comparator.comparingInt((State.AdvertCat c) -> -c.isAllcat).thenComparingInt(c -> c.priority));
        return Reply.ok(cats);
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static String avatar(Req r, State.User u) {
        return u.avatar == null ? DEFAULT_AVATAR : r.url(u.avatar);
    }

    static JsonObject userJson(Req r, State.User u) {
        return Reply.obj("userId", u.userId, "nickname", u.nickname, "phone", u.phone,
                "createTime", u.createTime, "userimgAddr", avatar(r, u));
    }

    /** Login reply: data = the user, data2 = "<identity>,<secretKey>" of a fresh session. */
    private Reply login(Req r, State.User u) {
        State.Session session = s.newSession(u);
        return Reply.ok(userJson(r, u), session.identity + "," + session.secretKey);
    }

    /** {phone, verify} from MsgLogin (phone must be registered) or {phone, password, verify} from Register (must not be). */
    Reply sendVerify(Req r) {
        String phone = r.str("phone");
        if (!isPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        boolean registering = r.body.has("password");
        State.User u = s.userByPhone(phone);
        if (registering && u != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!registering && u == null) {
            return Reply.fail("该手机号未注册");
        }
        s.sendSms(phone);
        return Reply.ok();
    }

    /** {phone, password, verify}. */
    Reply signUp(Req r) {
        String phone = r.str("phone");
        String password = r.str("password");
        if (!isPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        if (password == null || password.length() < 8) {
            return Reply.fail("密码长度不能小于8位");
        }
        if (s.userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!s.useSms(phone, r.str("verify"))) {
            return Reply.fail("验证码错误");
        }
        State.User u = new State.User();
        u.userId = s.newId();
        u.phone = phone;
        u.password = password;
        u.nickname = "用户" + phone.substring(7);
        u.createTime = System.currentTimeMillis();
        s.users.put(u.userId, u);
        return Reply.ok(userJson(r, u));
    }

    /** MnUser {username (the phone), password}. */
    Reply passwordLogin(Req r) {
        String name = r.str("username") != null ? r.str("username") : r.str("phone");
        State.User u = s.userByPhone(name);
        if (u == null) {
            return Reply.fail("该账号不存在");
        }
        if (!u.password.equals(r.str("password"))) {
            return Reply.fail("密码错误");
        }
        return login(r, u);
    }

    /** {phone, verify}. */
    Reply smsLogin(Req r) {
        String phone = r.str("phone");
        State.User u = s.userByPhone(phone);
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!s.useSms(phone, r.str("verify"))) {
            return Reply.fail("验证码错误");
        }
        return login(r, u);
    }

    /** {userId}. A bare value: "0" (not a shopkeeper, or not logged in) or the shop id. */
    Reply isShopkeeper(Req r) {
        if (r.user == null) {
            return r.tokenId == null || Req.ANONYMOUS.equals(r.tokenId) ? Reply.bare("\"0\"") : Reply.expired();
        }
        State.Shop shop = s.shopOf(r.user.userId);
        return Reply.bare(shop == null ? "\"0\"" : "\"" + shop.shopId + "\"");
    }

    /** {userId}: data {userId, nickname, phone, createTime, userimgAddr, ratio, sign (signed in today)}. */
    Reply selectUserInfo(Req r) {
        State.User u = r.user;
        String today = LocalDate.now().toString();
        boolean signed = s.signIns.stream().anyMatch(x -> x.userId == u.userId && today.equals(x.day));
        JsonObject data = userJson(r, u);
        data.addProperty("ratio", u.ratio);
        data.addProperty("sign", signed);
        return Reply.ok(data);
    }

    /** MnUser {userId, nickname} or {userId, password}. */
    Reply editPerson(Req r) {
        String nickname = r.str("nickname");
        String password = r.str("password");
        if (nickname == null && password == null) {
            return Reply.fail("没有要修改的内容");
        }
        if (nickname != null && nickname.trim().isEmpty()) {
            return Reply.fail("昵称不能为空");
        }
        if (nickname != null && nickname.trim().length() > 20) {
            return Reply.fail("昵称不能超过20个字");
        }
        if (password != null && password.length() < 8) {
            return Reply.fail("密码长度不能小于8位");
        }
        if (nickname != null) {
            r.user.nickname = nickname.trim();
        }
        if (password != null) {
            r.user.password = password;
        }
        return Reply.ok();
    }

    /** Multipart: file part mFile plus token {userId}. data = the new avatar URL. */
    Reply editPersonImg(Req r) throws Exception {
        List<Req.Upload> files = r.uploads("mFile");
        if (files.isEmpty() || files.get(0).bytes.length == 0) {
            return Reply.fail("请选择图片");
        }
        r.user.avatar = s.saveUpload(files.get(0), "avatar" + r.user.userId);
        return Reply.ok(r.url(r.user.avatar));
    }

    /** MnUser {userId, phone, verify}: the account's own phone and the code sent to it (before changing the password). */
    Reply checkPhone(Req r) {
        if (!r.user.phone.equals(r.str("phone"))) {
            return Reply.fail("手机号与当前账号不符");
        }
        if (!s.useSms(r.str("phone"), r.str("verify"))) {
            return Reply.fail("验证码错误");
        }
        return Reply.ok();
    }

    /** {phone, num}: num 1 = password change (own phone only), 2 = phone binding (old or new phone). */
    Reply sendCode(Req r) {
        String phone = r.str("phone");
        if (!isPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        if (r.integer("num", 0) == 1 && !phone.equals(r.user.phone)) {
            return Reply.fail("手机号与当前账号不符");
        }
        s.sendSms(phone);
        return Reply.ok();
    }

    /** MnUser {userId, phone, verify}: step 1 of phone binding, the old phone. */
    Reply checkOldPhone(Req r) {
        if (!r.user.phone.equals(r.str("phone"))) {
            return Reply.fail("原手机号不正确");
        }
        if (!s.useSms(r.str("phone"), r.str("verify"))) {
            return Reply.fail("验证码错误");
        }
        s.oldPhoneChecked.add(r.user.userId);
        return Reply.ok();
    }

    /** MnUser {userId, phone, verify}: step 2 of phone binding, the new phone. */
    Reply savePhone(Req r) {
        String phone = r.str("phone");
        if (!s.oldPhoneChecked.contains(r.user.userId)) {
            return Reply.fail("请先验证原手机号");
        }
        if (!isPhone(phone)) {
            return Reply.fail("手机号格式不正确");
        }
        if (phone.equals(r.user.phone)) {
            return Reply.fail("新手机号不能与原手机号相同");
        }
        if (s.userByPhone(phone) != null) {
            return Reply.fail("该手机号已被其他账号绑定");
        }
        if (!s.useSms(phone, r.str("verify"))) {
            return Reply.fail("验证码错误");
        }
        r.user.phone = phone;
        s.oldPhoneChecked.remove(r.user.userId);
        return Reply.ok();
    }

    /**
     * {userId}: data {idNumber, name, hasPayPassword}. idNumber is absent when not verified, else masked as
     * "123_**********_678": RealNameActivity splits it at "_" and shows first + 12 stars + last (18 characters).
     */
    Reply safetyInfo(Req r) {
        State.User u = r.user;
        String id = u.idNumber;
        String masked = id == null ? null : id.length() == 18 ? id.substring(0, 3) + "_**********_" + id.substring(15) : id;
        return Reply.ok(Reply.obj("userId", u.userId, "idNumber", masked, "name", u.realName,
                "hasPayPassword", u.payPassword != null));
    }

    /** {userId, idNumber, name}: real-name verification, once. */
    Reply authenticate(Req r) {
        String id = r.str("idNumber") == null ? "" : r.str("idNumber").trim();
        String name = r.str("name") == null ? "" : r.str("name").trim();
        if (r.user.idNumber != null) {
            return Reply.fail("已通过实名认证，不可修改");
        }
        if (name.isEmpty()) {
            return Reply.fail("请输入真实姓名");
        }
        if (!id.matches(ID_NUMBER)) {
            return Reply.fail("身份证号格式不正确");
        }
        r.user.realName = name;
        r.user.idNumber = id.toUpperCase();
        return Reply.ok();
    }

    /** {userId, password}: sets the 6-digit pay password the first time. */
    Reply setPayPassword(Req r) {
        String password = r.str("password");
        if (r.user.payPassword != null) {
            return Reply.fail("已设置支付密码");
        }
        if (password == null || !password.matches("\\d{6}")) {
            return Reply.fail("支付密码须为6位数字");
        }
        r.user.payPassword = password;
        return Reply.ok();
    }

    /** {userId, sourcePwd, newPwd, upStatus:1} or {userId, idNum, realName, newPwd, upStatus:2}. */
    Reply changePayPassword(Req r) {
        State.User u = r.user;
        int status = r.integer("upStatus", 0);
        String newPwd = r.str("newPwd");
        if (status == 1) {
            if (u.payPassword == null) {
                return Reply.fail(-1023, "您未设置支付密码");
            }
            if (!u.payPassword.equals(r.str("sourcePwd"))) {
                return Reply.fail("原支付密码错误");
            }
        } else if (status == 2) {
            if (u.idNumber == null) {
                return Reply.fail("您还未通过实名认证");
            }
            String id = r.str("idNum") == null ? "" : r.str("idNum").trim();
            String name = r.str("realName") == null ? "" : r.str("realName").trim();
            if (!u.idNumber.equalsIgnoreCase(id) || !name.equals(u.realName)) {
                return Reply.fail("身份信息不正确");
            }
        } else {
            return Reply.fail("参数错误");
        }
        if (newPwd == null || !newPwd.matches("\\d{6}")) {
            return Reply.fail("支付密码须为6位数字");
        }
        u.payPassword = newPwd;
        return Reply.ok();
    }
}
