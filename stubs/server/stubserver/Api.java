/*
 * Stand-in for the app's backend (test code): the endpoints under /twitter/v2/service/ that the app calls.
 * Every answer is {"code":"0"|other,"msg":...,"result":...}, computed from State and the request.
 * The caller is the "userId" of the request; user/* paths without a known userId answer code "-1".
 * JSON keys are the bean properties the app reads (getNickName -> nickName, isPraise -> praise).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.State.Banner;
import stubserver.State.Column;
import stubserver.State.Comment;
import stubserver.State.Competition;
import stubserver.State.Guest;
import stubserver.State.Label;
import stubserver.State.Letter;
import stubserver.State.Notice;
import stubserver.State.Packet;
import stubserver.State.User;
import stubserver.State.Video;

/**
 * Answers the app's backend calls from the in-memory State. handle first checks that user/ routes
 * have a known caller, then switches on the route to one handler per endpoint. Each handler reads
 * the request through Req, reads and changes State, and builds its answer with ok or fail. The
 * shape helpers near the end (userDb, moreBean, videoInfo, comment, personRows) give the same JSON
 * rows to many endpoints. Media paths in State are turned into absolute URLs on this server by
 * abs, using the base given at construction.
 */
public class Api {
    /**
     * The part of the request path before the route that handle receives; handle itself is given
     * only what follows it.
     */
    static final String PREFIX = "/twitter/v2/service/";

    /**
     * The shared store that every handler reads and changes; all changes go through handle, which
     * is synchronized on this Api.
     */
    final State s;
    /**
     * The server's own origin, put in front of "/media/..." paths by abs and used to build banner
     * page URLs.
     */
    final String base;
    /**
     * Used only by sendSms to pick six-digit verification codes.
     */
    private final Random random = new Random();

    Api(State state, String base) {
        this.s = state;
        this.base = base;
    }

    /** the answer to a request on the path after /twitter/v2/service/, or null for a path the server does not have */
    synchronized JsonObject handle(String route, Req r) {
        // The caller is looked up from userId. A userId that is missing or unknown leaves me null,
        // so the user/ gate below treats both cases the same way.
        User me = r.has("userId") ? s.user(r.getInt("userId", -1)) : null;
        // Private letters can also be read or cleared without an account, keyed by the device
        // uuid; letterKey and lettersOf handle me being null in that case.
        boolean anonLetters = route.startsWith("user/privateLetter/") && r.has("uuid");
        // Only user/ routes need a signed-in caller. pub/ routes run with me possibly null, so
        // their handlers must check for it themselves.
        if (route.startsWith("user/") && me == null && !anonLetters) {
            // A signed-out call on a route this server has returns code "-1", while an unknown
            // route returns null, the same as the default case in the switch. known must therefore
            // list exactly the user/ cases in the switch.
            if (!known(route)) {
                return null;
            }
            return fail("-1", "请先登录");
        }
        // Request parsing is checked only after the sign-in gate, so a signed-out caller with bad
        // data gets "-1" rather than "1".
        if (!r.dataOk) {
            return fail("1", "参数错误");
        }
        // After the gate, each user/ handler can use me without a null check. The one exception is
        // user/privateLetter/..., which can run with me null.
        switch (route) {
            // ---- account ----
            case "pub/vip/login": return login(r);
            case "pub/vip/register": return register(r);
            case "pub/smsPhoneService/sendSms": return sendSms(r);
            case "pub/smsPhoneService/checkSms": return checkSms(r);
            case "pub/vip/updatepassword": return resetPassword(r);
            case "user/vip/updatePassword": return changePassword(r, me);
            case "user/vip/updateUser": return updateUser(r, me);
            case "user/vip/bind": return bind(r, me);
            case "pub/vip/detail": return detail(r, me);
            case "pub/version": return version(r);
            case "pub/advice/saveAdvice": return advice(r);
            // ---- square ----
            case "pub/home/getBannerColumns": return bannerColumns();
            case "pub/home/videos": return homeVideos(r, me);
            case "pub/video/column/list": return columnVideos(r, me);
            case "pub/videoColumn/list": return columnList(me);
            case "pub/video/detail": return videoDetail(r, me);
            case "pub/video/hits": return hits(r);
            case "user/praiseService/toPraise": return praise(r, me, true);
            case "user/praiseService/cancelPraise": return praise(r, me, false);
            case "user/video/hates": return hate(r, me, true);
            case "user/video/cancle/hates": return hate(r, me, false);
            case "user/collectService/toCollect": return collect(r, me, true);
            case "user/collectService/cancelCollect": return collect(r, me, false);
            case "user/collectService/list": return collectList(r, me);
            case "user/report/toReport": return report(r, me);
            case "user/video/delete": return deleteVideo(r, me);
            case "user/video/add": return addVideo(r, me);
            case "pub/videoLable/list": return labels();
            case "pub/comment/list": return commentList(r);
            case "user/comment/add": return addComment(r, me);
            case "user/atService/findUser": return atUsers(me);
            case "pub/praise/findVideoPraiseList": return praiseList(r, me);
            case "user/shareService/toShare": return share(r);
            // ---- people ----
            case "user/focus/addFocus": return focus(r, me, true);
            case "user/focus/cancelFocus": return focus(r, me, false);
            case "pub/fans/list": return people(r, me, true);
            case "pub/focus/list": return people(r, me, false);
            case "pub/vip/video/self/list": return selfList(r, me);
            case "pub/vip/video/other/list": return otherList(r, me);
            case "user/vip/message/list": return messages(me);
            // ---- search ----
            case "pub/search":
            case "pub/search/user":
            case "pub/search/video": return search(r, me);
            // ---- messages ----
            case "user/privateLetter/list": return letters(r, me);
            case "user/privateLetter/clear": return clearLetters(r, me);
            // ---- arena ----
            case "pub/comption/list": return arenas(r);
            case "pub/comption/user/list": return entries(r, me);
            case "user/redpacket/status": return packetStatus(me);
            case "user/redpacket/draw": return draw(r, me);
            case "user/redpacket/getUploadStatus": return uploadStatus(r, me);
            case "user/redpacket/uploadWinnerInfo": return winnerInfo(r, me);
            case "user/redpacket/uploadWinnerVideo": return winnerVideo(r, me);
            case "user/redpacket/toShareWinnerVideo": return shareWinnerVideo(r, me);
            // ---- theatre ----
            case "pub/guestFilm/list": return guests(r, me);
            default: return null;
        }
    }

    /**
     * Must list the same user/ routes as the switch in handle. A route added to one and not the
     * other would answer null instead of "-1" for signed-out callers, or the other way round.
     */
    private static boolean known(String route) {
        return route.matches("user/(vip/(updatePassword|updateUser|bind|message/list)|praiseService/(toPraise|cancelPraise)"
                + "|video/(hates|cancle/hates|delete|add)|collectService/(toCollect|cancelCollect|list)|report/toReport"
                + "|comment/add|atService/findUser|shareService/toShare|focus/(addFocus|cancelFocus)"
                + "|privateLetter/(list|clear)|redpacket/(status|draw|getUploadStatus|uploadWinnerInfo|uploadWinnerVideo|toShareWinnerVideo))");
    }

    // ================= account =================

    private JsonObject login(Req r) {
        // loginType 0 means phone and password. Types 1, 2 and 3 are third-party sign-ins that
        // create the account on first use.
        int loginType = r.getInt("loginType", 0);
        String username = r.get("username");
        // Checked after the read so that login never looks up a null name.
        if (!r.has("username")) {
            return fail("1", "用户名不能为空");
        }
        // The lookup takes the login type, so a phone account and a platform account can use the
        // same username string.
        User u = s.userByName(username, loginType);
        if (loginType == 0) {
            if (u == null) {
                return fail("1", "该手机号未注册");
            }
            // A stored password that is null, which is how accounts made through a platform
            // sign-in look, never matches, so those accounts cannot sign in with type 0.
            if (u.password == null || !u.password.equals(r.get("password"))) {
                return fail("1", "用户名或密码错误");
            }
            return ok(userDb(u));
        }
        // This fallback runs only for type 2. When several users carry this wxAcc, the loop has no
        // break, so the last one in s.users wins.
        if (u == null && loginType == 2) {
            // a WeChat account bound to a phone account signs in to that account
            for (User x : s.users) {
                if (username.equals(x.wxAcc)) {
                    u = x;
                }
            }
        }
        // An unknown platform account is created and signed in on the same call. Calling again
        // with the same username then finds it through userByName.
        if (u == null) {
            // first sign-in with QQ (1), WeChat (2) or Sina (3): the account is made from the platform's profile
            u = new User();
            u.id = s.newId();
            u.loginType = loginType;
            u.phone = username;
            // Profile fields come from the request when given. Otherwise the defaults are derived
            // from the new id, for example id 42 gives "用户42" and "/media/head42.png".
            u.nickName = r.has("nickName") ? r.get("nickName") : "用户" + u.id;
            u.pinYin = pinYin(u.nickName);
            u.img = r.has("img") ? r.get("img") : "/media/head" + u.id + ".png";
            u.gender = r.getInt("gender", 0);
            u.remark = "";
            // Storing the WeChat id as wxAcc means draw sees the account as bound, and bind finds
            // it when checking for duplicates.
            if (loginType == 2) {
                u.wxAcc = username;
            }
            u.createTime = System.currentTimeMillis();
            s.users.add(u);
        }
        return ok(userDb(u));
    }

    private JsonObject register(Req r) {
        // The phone number can arrive as "phone" or as "username"; "phone" wins when both are
        // present.
        String phone = r.has("phone") ? r.get("phone") : r.get("username");
        if (phone == null || phone.length() == 0) {
            return fail("1", "手机号不能为空");
        }
        if (!r.has("password")) {
            return fail("1", "密码不能为空");
        }
        if (!r.has("nickName")) {
            return fail("1", "昵称不能为空");
        }
        // Registration is refused for a phone number that already belongs to a type-0 account, and
        // this check runs before the SMS code is compared.
        if (s.userByName(phone, 0) != null) {
            return fail("1", "该手机号已注册");
        }
        // The code must be one that sendSms stored for this phone. It is removed after a
        // successful registration, so each code can create only one account.
        String code = s.smsCodes.get(phone);
        if (code == null || !code.equals(r.get("code"))) {
            return fail("1", "验证码错误");
        }
        User u = new User();
        u.id = s.newId();
        u.phone = phone;
        u.password = r.get("password");
        u.nickName = r.get("nickName");
        u.pinYin = pinYin(u.nickName);
        // Unlike updateUser, this only sets a default path from the id and stores no media.
        u.img = "/media/head" + u.id + ".png";
        u.remark = "";
        u.createTime = System.currentTimeMillis();
        s.users.add(u);
        s.smsCodes.remove(phone);
        return ok(userDb(u));
    }

    private JsonObject sendSms(Req r) {
        String phone = r.get("username");
        // Accepts 11 digits starting with 1, for example "13800000000". Anything else, including a
        // missing number, is refused.
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("1", "手机号不合法");
        }
        // Type 1 (the default) is for registering and needs an unregistered number. Type 2 is for
        // resetting and needs a registered one. Any other type sends a code without either check.
        int type = r.getInt("type", 1);
        User u = s.userByName(phone, 0);
        if (type == 1 && u != null) {
            return fail("1", "该手机号已注册");
        }
        if (type == 2 && u == null) {
            return fail("1", "该手机号未注册");
        }
        // 100000 plus 0..899999 gives a six-digit code from 100000 to 999999. A new send replaces
        // the phone's earlier code.
        String code = String.valueOf(100000 + random.nextInt(900000));
        s.smsCodes.put(phone, code);
        // The code is printed so that a tester can read it from the server console.
        System.out.println("[stub-server] SMS code for " + phone + ": " + code);
        return ok(null, "验证码已发送");
    }

    private JsonObject checkSms(Req r) {
        // checkSms only compares codes and does not remove the code, so register or resetPassword
        // can still use it afterwards.
        String code = s.smsCodes.get(r.get("username"));
        if (!r.has("code")) {
            return fail("1", "验证码不能为空");
        }
        if (code == null || !code.equals(r.get("code"))) {
            return fail("1", "验证码错误");
        }
        return ok(null);
    }

    private JsonObject resetPassword(Req r) {
        String phone = r.get("username");
        User u = s.userByName(phone, 0);
        if (u == null) {
            return fail("1", "该手机号未注册");
        }
        // The code is compared before the new password is checked for presence, and it is removed
        // only once the password has been changed.
        String code = s.smsCodes.get(phone);
        if (code == null || !code.equals(r.get("code"))) {
            return fail("1", "验证码错误");
        }
        if (!r.has("password")) {
            return fail("1", "密码不能为空");
        }
        u.password = r.get("password");
        s.smsCodes.remove(phone);
        return ok(null, "密码修改成功");
    }

    private JsonObject changePassword(Req r, User me) {
        // A null stored password, as on platform-created accounts, makes every attempt fail here.
        if (me.password == null || !me.password.equals(r.get("oldPassword"))) {
            return fail("1", "原密码错误");
        }
        if (!r.has("newPassword")) {
            return fail("1", "新密码不能为空");
        }
        me.password = r.get("newPassword");
        return ok(null, "密码修改成功");
    }

    private JsonObject updateUser(Req r, User me) {
        if (!r.has("nickName")) {
            return fail("1", "昵称不能为空");
        }
        me.nickName = r.get("nickName");
        me.pinYin = pinYin(me.nickName);
        // Passing the current gender as the default keeps it when the request has none.
        me.gender = r.getInt("gender", me.gender);
        // The remark is changed only when the key is present; a key present with a null value
        // clears it to "". This tests params directly so that the two cases can be told apart.
        if (r.params.containsKey("remark")) {
            me.remark = r.get("remark") == null ? "" : r.get("remark");
        }
        byte[] img = r.files.get("img");
        if (img != null && img.length > 0) {
            // A fresh newId in the file name gives every new avatar its own URL, for example
            // "head7-120.jpg", so clients holding the old URL do not keep showing a cached
            // picture.
            String name = "head" + me.id + "-" + s.newId() + ".jpg";
            s.media.put(name, img);
            me.img = "/media/" + name;
        }
        return ok(userDb(me), "修改成功");
    }

    private JsonObject bind(Req r, User me) {
        String openId = r.get("openId");
        if (!r.has("openId")) {
            return fail("1", "微信授权失败");
        }
        // An openId may belong to only one account. Binding the same openId to the caller again
        // succeeds, because the caller is skipped in this loop.
        for (User u : s.users) {
            if (u != me && openId.equals(u.wxAcc)) {
                return fail("1", "该微信已绑定其他账号");
            }
        }
        me.wxAcc = openId;
        return ok(null, "绑定成功");
    }

    private JsonObject detail(Req r, User me) {
        // With no otherUserId this shows the caller. On this pub/ route a signed-out caller with
        // no otherUserId gets null here and so fails with the message below.
        User other = r.has("otherUserId") ? s.user(r.getInt("otherUserId", -1)) : me;
        if (other == null) {
            return fail("1", "用户不存在");
        }
        JsonObject res = new JsonObject();
        res.add("userInfo", userDb(other));
        JsonObject mess = new JsonObject();
        // Unread counts are filled in only when the caller views their own profile: type 1 for
        // comments, 3 for praises and 5 for @ mentions, matching the types that notice is given
        // elsewhere in this class.
        mess.addProperty("comments", other == me ? unread(me, 1) : 0);
        mess.addProperty("praises", other == me ? unread(me, 3) : 0);
        mess.addProperty("ats", other == me ? unread(me, 5) : 0);
        res.add("messInfo", mess);
        // "fans" here is true when the caller follows the viewed user, not a count.
        res.addProperty("fans", me != null && me.focus.contains(other.id));
        return ok(res);
    }

    private JsonObject version(Req r) {
        String mine = r.get("appversion");
        // Code "2" means no update: the app's version is equal to or newer than the latest. A
        // missing appversion always gets the update details.
        if (mine != null && compareVersions(mine, s.version.latest) >= 0) {
            return fail("2", "已是最新版本");
        }
        JsonObject res = new JsonObject();
        res.addProperty("version", s.version.latest);
        res.addProperty("message", s.version.message);
        res.addProperty("url", abs(s.version.url));
        return ok(res);
    }

    private JsonObject advice(Req r) {
        if (!r.has("content")) {
            return fail("1", "请输入您对言值的意见或者建议");
        }
        // Feedback is only stored, in arrival order; nothing in this class reads it back.
        Map<String, String> a = new LinkedHashMap<String, String>();
        a.put("uuid", r.get("uuid"));
        a.put("userId", r.get("userId"));
        a.put("content", r.params.get("content"));
        a.put("concater", r.get("concater"));
        s.advices.add(a);
        return ok(null, "提交成功");
    }

    // ================= square =================

    private JsonObject bannerColumns() {
        JsonObject res = new JsonObject();
        JsonArray banners = new JsonArray();
        for (Banner b : s.banners) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", b.name);
            // A banner marked noPage gets an empty URL, so the app has no page to open for it;
            // other banners point to a page on this server.
            o.addProperty("url", b.noPage ? "" : base + "/web/banner/" + b.id);
            o.addProperty("img", abs(b.img));
            banners.add(o);
        }
        res.add("banners", banners);
        res.addProperty("columnsTitle", s.columnsTitle);
        res.addProperty("videoTitle", s.videoTitle);
        JsonArray columns = new JsonArray();
        for (Column c : s.columns) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("backImg", abs(c.backImg));
            columns.add(o);
        }
        res.add("columns", columns);
        return ok(res);
    }

    private JsonObject homeVideos(Req r, User me) {
        List<Video> list = new ArrayList<Video>();
        for (Video v : s.videos) {
            if (v.isPublic) {
                list.add(v);
            }
        }
        // Shared pattern: filter, sort newest first, cut out the requested page, then wrap each
        // video with its owner. The list is built fresh here because newestFirst sorts the list it
        // is given in place.
        return ok(moreBeans(page(newestFirst(list), r), me));
    }

    private JsonObject columnVideos(Req r, User me) {
        int columnId = r.getInt("columnId", -1);
        List<Video> list = new ArrayList<Video>();
        for (Video v : s.videos) {
            // Private videos are left out even for their owner; only the owner's own lists and the
            // detail view show them.
            if (v.isPublic && v.columnId == columnId) {
                list.add(v);
            }
        }
        return ok(moreBeans(page(newestFirst(list), r), me));
    }

    private JsonObject columnList(User me) {
        JsonArray res = new JsonArray();
        for (Column c : s.columns) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("name", c.name);
            o.addProperty("img", abs(c.backImg));
            JsonArray vs = new JsonArray();
            // The copy is needed because newestFirst sorts in place and would otherwise reorder
            // s.videos itself.
            for (Video v : newestFirst(new ArrayList<Video>(s.videos))) {
                // Each column previews at most its 10 newest public videos. The loop still walks
                // every video and skips the rest once 10 are taken.
                if (v.isPublic && v.columnId == c.id && vs.size() < 10) {
                    JsonObject vo = new JsonObject();
                    vo.addProperty("name", v.name);
                    vo.addProperty("img", abs(v.img));
                    vs.add(vo);
                }
            }
            o.add("videoColumn", vs);
            res.add(o);
        }
        return ok(res);
    }

    private JsonObject videoDetail(Req r, User me) {
        Video v = s.video(r.getInt("videoId", -1));
        // A private video reads as not found for anyone but its owner, so its existence is not
        // revealed to others.
        if (v == null || !visible(v, me)) {
            return fail("1", "视频不存在或已删除");
        }
        return ok(moreBean(v, me));
    }

    private JsonObject hits(Req r) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v == null) {
            return fail("1", "视频不存在或已删除");
        }
        // Counted for any caller with no visibility check, including signed-out callers on this
        // pub/ route.
        v.hits++;
        return ok(null);
    }

    private JsonObject praise(Req r, User me, boolean on) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v == null) {
            return fail("1", "视频不存在或已删除");
        }
        if (on) {
            // A user can praise a video only once. A new praise notifies the owner with type 3,
            // unless the owner is the one praising.
            if (v.praise.contains(me.id)) {
                return fail("1", "您已经赞过了");
            }
            v.praise.add(me.id);
            notice(v.userId, me.id, 3, v.id);
        } else {
            if (!v.praise.remove(me.id)) {
                return fail("1", "您还没有赞过");
            }
        }
        return ok(null);
    }

    private JsonObject hate(Req r, User me, boolean on) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v == null) {
            return fail("1", "视频不存在或已删除");
        }
        if (on) {
            // Relies on add returning false when the caller is already in hates, which makes a
            // second hate fail.
            if (!v.hates.add(me.id)) {
                return fail("1", "您已经呸过了");
            }
        } else if (!v.hates.remove(me.id)) {
            return fail("1", "您还没有呸过");
        }
        return ok(null);
    }

    private JsonObject collect(Req r, User me, boolean on) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v == null) {
            return fail("1", "视频不存在或已删除");
        }
        // Boxing to Integer makes the later remove call remove(Object), which drops the video id
        // from the list; with an int it would remove by position instead.
        Integer id = v.id;
        if (on) {
            if (me.collects.contains(id)) {
                return fail("1", "您已经收藏过了");
            }
            // New bookmarks go to the front, so collectList shows the most recent first without
            // sorting.
            me.collects.add(0, id);
            return ok(null, "收藏成功");
        }
        if (!me.collects.remove(id)) {
            return fail("1", "您还没有收藏该视频");
        }
        return ok(null, "取消成功");
    }

    private JsonObject collectList(Req r, User me) {
        List<Video> list = new ArrayList<Video>();
        for (Integer id : me.collects) {
            Video v = s.video(id);
            // Bookmarks of deleted videos, or of videos that have since become private to someone
            // else, are skipped. page is applied after this filter, so pages stay full.
            if (v != null && visible(v, me)) {
                list.add(v);
            }
        }
        return ok(moreBeans(page(list, r), me));
    }

    private JsonObject report(Req r, User me) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v == null) {
            return fail("1", "视频不存在或已删除");
        }
        // Reports are only recorded and change nothing else; whether a second report from the same
        // user counts again depends on the type of reports.
        v.reports.add(me.id);
        return ok(null, "举报成功");
    }

    private JsonObject deleteVideo(Req r, User me) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v == null) {
            return fail("1", "视频不存在或已删除");
        }
        if (v.userId != me.id) {
            return fail("1", "只能删除自己的视频");
        }
        // Removes the video's comments as well, so commentsOf no longer returns them.
        s.videos.remove(v);
        s.comments.removeAll(s.commentsOf(v.id));
        return ok(null, "删除成功");
    }

    private JsonObject addVideo(Req r, User me) {
        // Type 1 (the default) is an ordinary upload, type 2 is an entry to a competition and type
        // 6 is an entry to a banner event. The target is checked before any file is stored.
        int type = r.getInt("videoType", 1);
        Competition c = null;
        if (type == 2) {
            c = s.competition(r.getInt("competitionId", -1));
            if (c == null) {
                return fail("1", "擂台不存在");
            }
            if (c.finished()) {
                return fail("1", "该擂台已结束");
            }
        }
        if (type == 6 && s.banner(r.getInt("bannerId", -1)) == null) {
            return fail("1", "活动不存在");
        }
        Video v = newVideo(r, me);
        if (v == null) {
            // newVideo returns null for either a missing name or an empty file; the message is
            // chosen by checking the name again.
            return fail("1", r.has("name") ? "视频文件不能为空" : "请输入视频名称");
        }
        // Only secret "1" makes an upload private, and competition or banner entries are forced
        // public afterwards whatever secret says.
        v.isPublic = !"1".equals(r.get("secret"));
        if (c != null) {
            v.competitionId = c.id;
            v.isPublic = true;
        }
        if (type == 6) {
            v.bannerId = r.getInt("bannerId", -1);
            v.isPublic = true;
        }
        s.videos.add(v);
        return ok(smallVideo(v), "视频上传成功");
    }

    /** a video from an upload's parts: name, labelIds, duration, the cover "img" and the clip "file" */
    private Video newVideo(Req r, User me) {
        // Returns null without storing anything when the name or the clip is missing, so a failed
        // upload leaves no media behind.
        byte[] file = r.files.get("file");
        if (!r.has("name") || file == null || file.length == 0) {
            return null;
        }
        Video v = new Video();
        v.id = s.newId();
        v.userId = me.id;
        v.name = r.get("name");
        v.createTime = System.currentTimeMillis();
        v.duration = r.getInt("duration", 0);
        if (r.has("labelIds")) {
            // Parts that are not plain digits after trimming are dropped, for example "3, x ,7"
            // gives labels 3 and 7.
            for (String l : r.get("labelIds").split(",")) {
                if (l.trim().matches("\\d+")) {
                    v.labels.add(Integer.valueOf(l.trim()));
                }
            }
        }
        s.media.put("up" + v.id + ".mp4", file);
        v.url = "/media/up" + v.id + ".mp4";
        byte[] img = r.files.get("img");
        if (img != null && img.length > 0) {
            s.media.put("up" + v.id + ".jpg", img);
        }
        // The cover URL is set even when no cover was uploaded; in that case no media is stored
        // under that name.
        v.img = "/media/up" + v.id + ".jpg";
        return v;
    }

    private JsonObject labels() {
        JsonArray res = new JsonArray();
        for (Label l : s.labels) {
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("name", l.name);
            res.add(o);
        }
        return ok(res);
    }

    private JsonObject commentList(Req r) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v == null) {
            return fail("1", "视频不存在或已删除");
        }
        // total counts every comment on the video, while list holds only the requested page of
        // them, newest first.
        List<Comment> all = newestComments(v.id);
        JsonArray list = new JsonArray();
        for (Comment c : page(all, r)) {
            list.add(comment(c));
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", all.size());
        res.add("list", list);
        return ok(res);
    }

    private JsonObject addComment(Req r, User me) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v == null) {
            return fail("1", "视频不存在或已删除");
        }
        if (!r.has("content")) {
            return fail("1", "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = s.newId();
        c.videoId = v.id;
        c.userId = me.id;
        c.content = r.params.get("content");
        c.createTime = System.currentTimeMillis();
        // A reply to a comment takes its target user from that comment. Only without one is a bare
        // replyUserId used, and only if that user exists; otherwise the comment replies to nobody.
        Comment replied = s.comment(r.getInt("replyCommId", -1));
        if (replied != null) {
            c.replyCommId = replied.id;
            c.replyUserId = replied.userId;
        } else if (s.user(r.getInt("replyUserId", -1)) != null) {
            c.replyUserId = r.getInt("replyUserId", 0);
        }
        List<Integer> ats = new ArrayList<Integer>();
        // atUserData must be a JSON array of objects, each with a userId readable as a number. Any
        // other shape fails the whole call before the comment is saved, so nothing is stored or
        // notified.
        if (r.has("atUserData")) {
            c.atUserData = r.get("atUserData");
            try {
                for (JsonElement e : JsonParser.parseString(c.atUserData).getAsJsonArray()) {
                    ats.add(Integer.valueOf(e.getAsJsonObject().get("userId").getAsString()));
                }
            } catch (RuntimeException e) {
                return fail("1", "@数据错误");
            }
        }
        s.comments.add(c);
        // Notifies the video owner with type 1 and each @-mentioned user with type 5. notice skips
        // the author, unknown users and ids that do not exist.
        notice(v.userId, me.id, 1, v.id);
        for (Integer at : ats) {
            notice(at, me.id, 5, v.id);
        }
        return ok(comment(c), "评论成功");
    }

    private JsonObject atUsers(User me) {
        JsonArray res = new JsonArray();
        // The @ candidates are the users the caller follows, in follow order. Ids of users that no
        // longer exist are skipped.
        for (Integer id : me.focus) {
            User u = s.user(id);
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.id);
                o.addProperty("nickName", u.nickName);
                o.addProperty("pinYin", u.pinYin);
                o.addProperty("img", abs(u.img));
                res.add(o);
            }
        }
        return ok(res);
    }

    private JsonObject praiseList(Req r, User me) {
        List<Integer> ids = new ArrayList<Integer>();
        // For a single video, the likers are that video's praise list. For a competition, the
        // likers of all its entries are merged, each id kept once at its first position.
        if (r.has("videoId")) {
            Video v = s.video(r.getInt("videoId", -1));
            if (v == null) {
                return fail("1", "视频不存在或已删除");
            }
            ids.addAll(v.praise);
        } else if (r.has("competitionId")) {
            for (Video v : s.videos) {
                if (v.competitionId == r.getInt("competitionId", -1)) {
                    for (Integer id : v.praise) {
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                }
            }
        }
        // Praises are appended when made, so reversing puts the most recent likers first before
        // paging.
        Collections.reverse(ids);
        return ok(personRows(page(ids, r), me));
    }

    private JsonObject share(Req r) {
        Video v = s.video(r.getInt("videoId", -1));
        // Counts a share for an existing video. Success is returned even when the video id is
        // unknown.
        if (v != null) {
            v.shares++;
        }
        return ok(null, "分享成功");
    }

    // ================= people =================

    private JsonObject focus(Req r, User me, boolean on) {
        // A follow is kept on both sides, the caller's focus and the other user's fans, and both
        // change together in each direction.
        User other = s.user(r.getInt("focusId", -1));
        if (other == null) {
            return fail("1", "用户不存在");
        }
        if (other == me) {
            return fail("1", "不能关注自己");
        }
        if (on) {
            if (me.focus.contains(other.id)) {
                return fail("1", "您已经关注过了");
            }
            me.focus.add(other.id);
            other.fans.add(me.id);
            // A follow notifies with type 2; video id 0 makes messages report an empty video
            // image.
            notice(other.id, me.id, 2, 0);
            return ok(null, "关注成功");
        }
        if (!me.focus.remove(other.id)) {
            return fail("1", "您还没有关注该用户");
        }
        other.fans.remove(me.id);
        return ok(null, "取消成功");
    }

    private JsonObject people(Req r, User me, boolean fans) {
        User other = r.has("otherUserId") ? s.user(r.getInt("otherUserId", -1)) : me;
        if (other == null) {
            return fail("1", "用户不存在");
        }
        List<Integer> ids = new ArrayList<Integer>(fans ? other.fans : other.focus);
        // Follows are appended as they are made, so after the reverse the newest follower or
        // followee comes first.
        Collections.reverse(ids);
        return ok(personRows(page(ids, r), me));
    }

    private JsonObject selfList(Req r, User me) {
        String isMySelf = r.get("isMySelf");
        // isMySelf "0" is the follow feed and needs a caller. "1" lists a user's videos as full
        // entries with owner, and any other value lists them as plain video objects.
        if ("0".equals(isMySelf)) {
            // the feed: videos of the users the caller follows
            if (me == null) {
                return fail("-1", "请先登录");
            }
            List<Video> list = new ArrayList<Video>();
            for (Video v : s.videos) {
                if (v.isPublic && me.focus.contains(v.userId)) {
                    list.add(v);
                }
            }
            return ok(moreBeans(page(newestFirst(list), r), me));
        }
        // With no otherUserId the target is the caller; a signed-out caller with no target fails
        // as an unknown user.
        User other = r.has("otherUserId") ? s.user(r.getInt("otherUserId", -1)) : me;
        if (other == null) {
            return fail("1", "用户不存在");
        }
        List<Video> list = page(videosOf(other, me), r);
        return ok("1".equals(isMySelf) ? moreBeans(list, me) : videoInfos(list, me));
    }

    private JsonObject otherList(Req r, User me) {
        User other = s.user(r.getInt("otherUserId", -1));
        if (other == null) {
            return fail("1", "用户不存在");
        }
        return ok(videoInfos(page(videosOf(other, me), r), me));
    }

    private JsonObject messages(User me) {
        List<Notice> list = new ArrayList<Notice>();
        // Every notice for the caller is returned at once, with no paging, newest first.
        for (Notice n : s.notices) {
            if (n.toUserId == me.id) {
                list.add(n);
            }
        }
        Collections.sort(list, new Comparator<Notice>() {
            public int compare(Notice a, Notice b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        JsonArray res = new JsonArray();
        for (Notice n : list) {
            User from = s.user(n.fromUserId);
            Video v = s.video(n.videoId);
            JsonObject o = new JsonObject();
            o.addProperty("userId", n.fromUserId);
            o.addProperty("userImg", from == null ? "" : abs(from.img));
            o.addProperty("nickName", from == null ? "" : from.nickName);
            o.addProperty("createTime", n.createTime);
            o.addProperty("messageType", n.type);
            o.addProperty("videoImg", v == null ? "" : abs(v.img));
            res.add(o);
            // Listing marks each returned notice read, so detail's unread counts fall to zero
            // after this call.
            n.read = true;
        }
        return ok(res);
    }

    // ================= search =================

    private JsonObject search(Req r, User me) {
        String name = r.get("name");
        if (name == null || name.length() == 0) {
            return fail("1", "请输入要搜索的内容");
        }
        // Matching is a case-insensitive substring test on nickname for users and on name for
        // public videos.
        String q = name.toLowerCase();
        List<User> users = new ArrayList<User>();
        for (User u : s.users) {
            if (u.nickName != null && u.nickName.toLowerCase().contains(q)) {
                users.add(u);
            }
        }
        List<Video> videos = new ArrayList<Video>();
        for (Video v : newestFirst(new ArrayList<Video>(s.videos))) {
            if (v.isPublic && v.name != null && v.name.toLowerCase().contains(q)) {
                videos.add(v);
            }
        }
        JsonObject res = new JsonObject();
        JsonObject us = new JsonObject();
        us.addProperty("total", users.size());
        JsonArray ul = new JsonArray();
        // Both lists are cut with the same page and pageSize, while each total counts all matches;
        // for example 25 users and 3 videos give page 2 with 10 users and no videos.
        for (User u : page(users, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("img", abs(u.img));
            o.addProperty("nickName", u.nickName);
            o.addProperty("remark", u.remark);
            ul.add(o);
        }
        us.add("list", ul);
        JsonObject vs = new JsonObject();
        vs.addProperty("total", videos.size());
        JsonArray vl = new JsonArray();
        for (Video v : page(videos, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", v.id);
            o.addProperty("img", abs(v.img));
            o.addProperty("name", v.name);
            o.addProperty("praiseNum", v.praise.size());
            o.addProperty("praise", me != null && v.praise.contains(me.id));
            o.addProperty("hotDigree", s.hotDigree(v));
            vl.add(o);
        }
        vs.add("list", vl);
        res.add("users", us);
        res.add("videos", vs);
        return ok(res);
    }

    // ================= private letters =================

    private String letterKey(Req r, User me) {
        // The reader is the user id as text when signed in, otherwise the device uuid. Read and
        // clear use the same key, so hidden letters stay hidden for that reader.
        return me != null ? String.valueOf(me.id) : r.get("uuid");
    }

    private List<Letter> lettersOf(Req r, User me) {
        String key = letterKey(r, me);
        List<Letter> list = new ArrayList<Letter>();
        for (Letter l : s.letters) {
            // A letter is shown when addressed to "*", to the reader key, or to the request's
            // uuid, so a signed-in device still sees letters sent to it by uuid. A letter is
            // hidden once this key is in its deletedBy.
            boolean mine = "*".equals(l.to) || l.to.equals(key) || l.to.equals(r.get("uuid"));
            if (mine && !l.deletedBy.contains(key)) {
                list.add(l);
            }
        }
        Collections.sort(list, new Comparator<Letter>() {
            public int compare(Letter a, Letter b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        return list;
    }

    private JsonObject letters(Req r, User me) {
        // createTime works as a cursor: only letters older than it are returned, and a missing or
        // non-numeric value means start from the newest.
        long before = r.has("createTime") && r.get("createTime").matches("\\d+") ? Long.parseLong(r.get("createTime")) : 0;
        int size = r.getInt("pageSize", 10);
        JsonArray res = new JsonArray();
        for (Letter l : lettersOf(r, me)) {
            // The loop keeps going after the page is full and only stops adding, so at most
            // pageSize letters are returned.
            if ((before == 0 || l.createTime < before) && res.size() < size) {
                JsonObject o = new JsonObject();
                o.addProperty("id", l.id);
                o.addProperty("img", abs(l.img));
                o.addProperty("title", l.title);
                o.addProperty("content", l.content);
                o.addProperty("createTime", l.createTime);
                res.add(o);
            }
        }
        return ok(res);
    }

    private JsonObject clearLetters(Req r, User me) {
        String ids = r.get("ids");
        if (ids == null || ids.length() == 0) {
            return fail("1", "请选择要删除的消息");
        }
        String key = letterKey(r, me);
        int n = 0;
        for (Letter l : lettersOf(r, me)) {
            // "-1" clears every letter the reader can see. Otherwise ids is matched as a comma
            // list, for example "3,15" becomes ",3,15," and matches ids 3 and 15 but not 5 or 1.
            if ("-1".equals(ids) || ("," + ids + ",").contains("," + l.id + ",")) {
                // Clearing only adds this reader to deletedBy, so other readers of a letter sent
                // to "*" still see it.
                l.deletedBy.add(key);
                n++;
            }
        }
        // Clearing with "-1" succeeds even when there was nothing to clear; a list of ids that
        // matched nothing fails.
        if (n == 0 && !"-1".equals(ids)) {
            return fail("1", "消息不存在");
        }
        return ok(null, "删除成功");
    }

    // ================= arena =================

    private JsonObject arenas(Req r) {
        // Copied before sorting so that s.competitions keeps its order; the latest end time comes
        // first.
        List<Competition> list = new ArrayList<Competition>(s.competitions);
        Collections.sort(list, new Comparator<Competition>() {
            public int compare(Competition a, Competition b) {
                return Long.compare(b.endTime, a.endTime);
            }
        });
        JsonArray res = new JsonArray();
        for (Competition c : page(list, r)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("videoId", c.videoId);
            o.addProperty("detailFileType", c.detailFileType);
            o.addProperty("videoNum", entriesOf(c).size());
            o.addProperty("name", c.name);
            o.addProperty("img", abs(c.img));
            o.addProperty("secondFile", abs(c.secondFile));
            o.addProperty("remark", c.remark);
            o.addProperty("detailVideoUrl", abs(c.detailVideoUrl));
            o.addProperty("comRule", c.comRule);
            o.addProperty("finish", c.finished());
            o.addProperty("bounty", c.bounty);
            o.addProperty("endTime", c.endTime);
            User w = s.user(c.winnerId);
            // The winner is shown only for a finished competition with a known winner; otherwise
            // userInfo is an explicit JSON null.
            if (c.finished() && w != null) {
                JsonObject u = new JsonObject();
                u.addProperty("id", w.id);
                u.addProperty("nickName", w.nickName);
                u.addProperty("img", abs(w.img));
                o.add("userInfo", u);
            } else {
                o.add("userInfo", JsonNull.INSTANCE);
            }
            res.add(o);
        }
        return ok(res);
    }

    private List<Video> entriesOf(Competition c) {
        List<Video> list = new ArrayList<Video>();
        for (Video v : s.videos) {
            if (v.competitionId == c.id) {
                list.add(v);
            }
        }
        return list;
    }

    private JsonObject entries(Req r, User me) {
        Competition c = s.competition(r.getInt("competitionId", -1));
        if (c == null) {
            return fail("1", "擂台不存在");
        }
        List<Video> byHot = entriesOf(c);
        // Sorted by hotDigree, highest first. rank below is always a position in this order,
        // whichever order the page itself uses.
        Collections.sort(byHot, new Comparator<Video>() {
            public int compare(Video a, Video b) {
                return s.hotDigree(b) - s.hotDigree(a);
            }
        });
        List<Video> list;
        // isMyCompetition "1" keeps only the caller's own entries, newest first; a signed-out
        // caller gets none. Otherwise orderField "hot" orders by hotDigree and anything else
        // orders newest first.
        if ("1".equals(r.get("isMyCompetition"))) {
            list = new ArrayList<Video>();
            // A copy is sorted so that byHot keeps its order for the rank lookup.
            for (Video v : newestFirst(new ArrayList<Video>(byHot))) {
                if (me != null && v.userId == me.id) {
                    list.add(v);
                }
            }
        } else if ("hot".equals(r.get("orderField"))) {
            list = byHot;
        } else {
            list = newestFirst(new ArrayList<Video>(byHot));
        }
        JsonArray rows = new JsonArray();
        for (Video v : page(list, r)) {
            User u = s.user(v.userId);
            JsonObject o = new JsonObject();
            o.addProperty("videoId", v.id);
            o.addProperty("userId", v.userId);
            o.addProperty("praiseNum", v.praise.size());
            o.addProperty("hatesNum", v.hates.size());
            // For example, the entry with the highest hotDigree has rank 1 even on a page sorted
            // newest first.
            o.addProperty("rank", byHot.indexOf(v) + 1);
            o.addProperty("hotDigree", s.hotDigree(v));
            o.addProperty("userImg", u == null ? "" : abs(u.img));
            o.addProperty("videoImg", abs(v.img));
            o.addProperty("nickName", u == null ? "" : u.nickName);
            o.addProperty("createTime", v.createTime);
            o.addProperty("praise", me != null && v.praise.contains(me.id));
            o.addProperty("hate", me != null && v.hates.contains(me.id));
            rows.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", list.size());
        res.add("list", rows);
        return ok(res);
    }

    private JsonObject packetStatus(User me) {
        JsonArray comps = new JsonArray();
        JsonArray likes = new JsonArray();
        for (Packet p : s.packets) {
            Competition c = s.competition(p.competitionId);
            String name = c == null ? "" : c.name;
            // Type 1 packets are winners' bounties: listed for their owner only while undrawn and
            // while the competition's uploadStatus is 4, the one state in which draw pays them.
            if (p.type == 1 && p.userId == me.id && p.drawnBy.isEmpty() && c != null && c.uploadStatus == 4) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("competitionId", p.competitionId);
                o.addProperty("money", p.money);
                o.addProperty("name", name);
                comps.add(o);
            } else if (p.type == 2 && p.count > 0 && p.userId != me.id && !p.drawnBy.contains(me.id)) {
                User giver = s.user(p.userId);
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("competitionId", p.competitionId);
                o.addProperty("money", p.money);
                o.addProperty("userId", p.userId);
                o.addProperty("name", name);
                o.addProperty("img", giver == null ? "" : abs(giver.img));
                o.addProperty("nickName", giver == null ? "" : giver.nickName);
                likes.add(o);
            }
        }
        JsonObject res = new JsonObject();
        res.add("competitions", comps);
        res.add("redpackets", likes);
        return ok(res);
    }

    private JsonObject draw(Req r, User me) {
        Packet p = s.packet(r.getInt("packetId", -1));
        if (p == null) {
            return fail("1", "红包不存在");
        }
        // Every payout needs a bound WeChat account, and this is checked before the packet type is
        // looked at.
        if (me.wxAcc == null || me.wxAcc.length() == 0) {
            return fail("1", "请先绑定微信");
        }
        // Past these two checks the outer answer is always code "0"; whether money was paid is
        // carried in the inner code (for example "-1" already drawn, "-2" none left) and in the
        // amount text.
        JsonObject inner = new JsonObject();
        if (p.type == 1) {
            Competition c = s.competition(p.competitionId);
            if (p.userId != me.id) {
                inner = inner("1", "您不是该擂台的擂主", null);
            } else if (!p.drawnBy.isEmpty() || (c != null && c.uploadStatus == 6)) {
                inner = inner("-1", "奖金已领取", null);
            } else if (c == null || c.uploadStatus != 4) {
                inner = inner("1", "审核通过后才能领取奖金", null);
            } else {
                p.drawnBy.add(me.id);
                c.uploadStatus = 6;
                inner = inner("0", "领取成功", money(p.money));
            }
        } else if (p.drawnBy.contains(me.id)) {
            inner = inner("-1", "您已经领过这个红包了", null);
        } else if (p.count <= 0) {
            inner = inner("-2", "红包已经被抢完了", null);
        } else {
            // Each draw takes the even share rounded down to cents, and the last draw takes
            // whatever is left. For example, 10.00 split 3 ways pays 3.33, then 3.33, then 3.34.
            double amount = p.count == 1 ? p.money : Math.floor(p.money / p.count * 100) / 100;
            // Rounding the remainder to cents stops floating-point error from building up across
            // draws, for example 10 - 3.33 is kept as exactly 6.67.
            p.money = Math.round((p.money - amount) * 100) / 100.0;
            p.count--;
            p.drawnBy.add(me.id);
            inner = inner("0", "领取成功", money(amount));
        }
        return ok(inner);
    }

    private JsonObject uploadStatus(Req r, User me) {
        Competition c = s.competition(r.getInt("competitionId", -1));
        if (c == null) {
            return fail("1", "擂台不存在");
        }
        // Only the winner of a finished competition may see its upload state.
        if (c.winnerId != me.id || !c.finished()) {
            return fail("1", "您不是该擂台的擂主");
        }
        JsonObject res = new JsonObject();
        res.addProperty("status", c.uploadStatus);
        int packetId = 0;
        // pressUserId carries the id of the competition's bounty packet (the last one when several
        // exist), or 0 when there is none.
        for (Packet p : s.packets) {
            if (p.type == 1 && p.competitionId == c.id) {
                packetId = p.id;
            }
        }
        res.addProperty("pressUserId", packetId);
        Video v = s.video(c.winnerVideoId);
        res.add("data", v == null ? JsonNull.INSTANCE : smallVideo(v));
        return ok(res);
    }

    private JsonObject winnerInfo(Req r, User me) {
        Competition c = s.competition(r.getInt("competitionId", -1));
        if (c == null || c.winnerId != me.id || !c.finished()) {
            return fail("1", "您不是该擂台的擂主");
        }
        // The winner's details can be sent at status 0, 1 or 5 and resubmitted until a video has
        // been uploaded; sending them moves the status to 1.
        if (c.uploadStatus != 0 && c.uploadStatus != 1 && c.uploadStatus != 5) {
            return fail("1", "信息已提交，不能修改");
        }
        // Every request parameter except the two app-level ones is kept as the winner's details,
        // with no check of which fields are present.
        Map<String, String> info = new LinkedHashMap<String, String>(r.params);
        info.remove("platform");
        info.remove("appversion");
        c.winnerInfo = info;
        c.uploadStatus = 1;
        return ok(null, "提交成功");
    }

    private JsonObject winnerVideo(Req r, User me) {
        Competition c = s.competition(r.getInt("competitionId", -1));
        if (c == null || c.winnerId != me.id || !c.finished()) {
            return fail("1", "您不是该擂台的擂主");
        }
        // Needs details first (status 1); a video can be uploaded again at status 2, which
        // replaces winnerVideoId.
        if (c.uploadStatus != 1 && c.uploadStatus != 2) {
            return fail("1", "请先完善信息");
        }
        Video v = newVideo(r, me);
        if (v == null) {
            return fail("1", r.has("name") ? "视频文件不能为空" : "请输入视频名称");
        }
        // winnerVideo shows in videoInfo. The video is added to s.videos with isPublic left at its
        // default value.
        v.winnerVideo = true;
        s.videos.add(v);
        c.winnerVideoId = v.id;
        c.uploadStatus = 2;
        return ok(smallVideo(v), "视频上传成功");
    }

    private JsonObject shareWinnerVideo(Req r, User me) {
        Video v = s.video(r.getInt("videoId", -1));
        if (v != null) {
            v.shares++;
        }
        Competition c = s.competition(r.getInt("competitionId", -1));
        // A share by the winner moves status 2 to 3. Any caller's share still counts toward the
        // video's shares.
        if (c != null && c.winnerId == me.id && c.uploadStatus == 2) {
            c.uploadStatus = 3;
        }
        return ok(null, "分享成功");
    }

    // ================= theatre =================

    private JsonObject guests(Req r, User me) {
        // Type 1 is the default. Within a type, guests are sorted newest first and then paged.
        int type = r.getInt("type", 1);
        List<Guest> list = new ArrayList<Guest>();
        for (Guest g : s.guests) {
            if (g.type == type) {
                list.add(g);
            }
        }
        Collections.sort(list, new Comparator<Guest>() {
            public int compare(Guest a, Guest b) {
                return Long.compare(b.createTime, a.createTime);
            }
        });
        JsonArray res = new JsonArray();
        for (Guest g : page(list, r)) {
            User u = s.user(g.userId);
            Video v = s.video(g.videoId);
            JsonObject o = new JsonObject();
            // A guest whose video no longer exists still gets a row, with zero counts and empty
            // images.
            o.addProperty("videoId", v == null ? 0 : v.id);
            o.addProperty("praiseNum", v == null ? 0 : v.praise.size());
            o.addProperty("hits", v == null ? 0 : v.hits);
            o.addProperty("commentNum", v == null ? 0 : s.commentsOf(v.id).size());
            o.addProperty("img", u == null ? "" : abs(u.img));
            o.addProperty("nickName", u == null ? "" : u.nickName);
            o.addProperty("intro", g.intro);
            o.addProperty("videoImg", v == null ? "" : abs(v.img));
            o.addProperty("qqUrl", v == null ? "" : abs(v.url));
            o.addProperty("createTime", g.createTime);
            o.addProperty("praise", me != null && v != null && v.praise.contains(me.id));
            o.addProperty("collect", me != null && v != null && me.collects.contains(v.id));
            res.add(o);
        }
        return ok(res);
    }

    // ================= shapes =================

    /** db.UserInfoDB */
    JsonObject userDb(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickName", u.nickName);
        o.addProperty("img", abs(u.img));
        o.addProperty("gender", u.gender);
        o.addProperty("remark", u.remark);
        o.addProperty("wxAcc", u.wxAcc);
        o.addProperty("fans", u.fans.size());
        o.addProperty("focus", u.focus.size());
        // Bookmarks of videos that have been deleted are not counted, so this can be lower than
        // the size of collects.
        int collects = 0;
        for (Integer id : u.collects) {
            if (s.video(id) != null) {
                collects++;
            }
        }
        o.addProperty("collects", collects);
        o.addProperty("hot", u.hot);
        int won = 0;
        for (Competition c : s.competitions) {
            if (c.winnerId == u.id && c.finished()) {
                won++;
            }
        }
        // The number of finished competitions the user has won, not a flag.
        o.addProperty("isCompetionWinner", won);
        o.addProperty("badge", u.badge);
        return o;
    }

    /** SquareMoreInfoBean.UserInfo */
    private JsonObject userInfo(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickName", u.nickName);
        o.addProperty("img", abs(u.img));
        o.addProperty("remark", u.remark);
        o.addProperty("badge", u.badge);
        o.addProperty("focus", viewer != null && viewer.focus.contains(u.id));
        return o;
    }

    /** SquareMoreInfoBean.VideoInfo */
    private JsonObject videoInfo(Video v, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("name", v.name);
        o.addProperty("img", abs(v.img));
        o.addProperty("url", abs(v.url));
        o.addProperty("createTime", v.createTime);
        o.addProperty("praiseNum", v.praise.size());
        o.addProperty("praise", viewer != null && v.praise.contains(viewer.id));
        o.addProperty("hatesNum", v.hates.size());
        o.addProperty("hate", viewer != null && v.hates.contains(viewer.id));
        o.addProperty("hotDigree", s.hotDigree(v));
        List<Comment> cs = newestComments(v.id);
        o.addProperty("commentNum", cs.size());
        JsonArray top = new JsonArray();
        // Only the three newest comments are embedded; commentNum still counts all of them.
        for (Comment c : cs.subList(0, Math.min(3, cs.size()))) {
            top.add(comment(c));
        }
        o.add("comments", top);
        o.addProperty("collect", viewer != null && viewer.collects.contains(v.id));
        o.addProperty("winnerVideo", v.winnerVideo);
        return o;
    }

    /** SquareMoreInfoBean.MoreBean */
    private JsonObject moreBean(Video v, User viewer) {
        JsonObject o = new JsonObject();
        // A video whose owner no longer exists still has an entry, with userInfo as JSON null.
        User owner = s.user(v.userId);
        o.add("userInfo", owner == null ? JsonNull.INSTANCE : userInfo(owner, viewer));
        o.add("videoInfo", videoInfo(v, viewer));
        return o;
    }

    private JsonArray moreBeans(List<Video> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Video v : list) {
            a.add(moreBean(v, viewer));
        }
        return a;
    }

    private JsonArray videoInfos(List<Video> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Video v : list) {
            a.add(videoInfo(v, viewer));
        }
        return a;
    }

    /** {id, name, img} of an uploaded video (UploadWinnerVideoBean, UploadStatusBean.VideoInfo) */
    private JsonObject smallVideo(Video v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("name", v.name);
        o.addProperty("img", abs(v.img));
        return o;
    }

    /** SquareMoreInfoBean.CommentInfo */
    private JsonObject comment(Comment c) {
        User u = s.user(c.userId);
        User to = s.user(c.replyUserId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", c.userId);
        o.addProperty("userName", u == null ? "" : u.nickName);
        o.addProperty("img", u == null ? "" : abs(u.img));
        o.addProperty("content", c.content);
        o.addProperty("replyUserId", c.replyUserId);
        // Gson turns a null string into JSON null, so a comment that replies to nobody gets
        // replyUserName null.
        o.addProperty("replyUserName", to == null ? null : to.nickName);
        o.addProperty("replyCommId", c.replyCommId);
        o.addProperty("atUserData", c.atUserData);
        o.addProperty("createTime", c.createTime);
        return o;
    }

    /** rows of fans, follows and likers (FenSiOrGuanZhuBean, PraiseUserBean) */
    private JsonArray personRows(List<Integer> ids, User viewer) {
        JsonArray a = new JsonArray();
        for (Integer id : ids) {
            User u = s.user(id);
            if (u == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", u.id);
            o.addProperty("img", abs(u.img));
            o.addProperty("nickName", u.nickName);
            o.addProperty("remark", u.remark);
            o.addProperty("focus", viewer != null && viewer.focus.contains(u.id));
            o.addProperty("badge", u.badge);
            o.addProperty("gender", u.gender);
            a.add(o);
        }
        return a;
    }

    // ================= helpers =================

    static JsonObject ok(JsonElement result) {
        return ok(result, "成功");
    }

    static JsonObject ok(JsonElement result, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", msg);
        // A null result is written as an explicit JSON null, so result is present in every answer.
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    /**
     * Codes used in this class: "1" for a refused request and "-1" for not signed in; version uses
     * "2" for already up to date.
     */
    static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("result", JsonNull.INSTANCE);
        return o;
    }

    /**
     * The nested answer of draw, whose result is the amount as text or JSON null.
     */
    private static JsonObject inner(String code, String msg, String result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("result", result);
        return o;
    }

    /**
     * Two decimals, for example 3.3 gives "3.30"; the separator follows the JVM's default locale.
     */
    private static String money(double m) {
        return String.format("%.2f", m);
    }

    /** a media path of the seed ("/media/..") as a url on this server */
    String abs(String path) {
        // An empty or missing path gives "", so JSON fields are never null for missing media.
        if (path == null || path.length() == 0) {
            return "";
        }
        // Relative paths get the base in front, for example "/media/up9.jpg" becomes base +
        // "/media/up9.jpg"; absolute URLs are returned unchanged.
        return path.startsWith("/") ? base + path : path;
    }

    private boolean visible(Video v, User viewer) {
        // The owner can always see their own private videos; everyone else can see only public
        // ones.
        return v.isPublic || (viewer != null && viewer.id == v.userId);
    }

    private List<Video> videosOf(User owner, User viewer) {
        List<Video> list = new ArrayList<Video>();
        for (Video v : s.videos) {
            if (v.userId == owner.id && visible(v, viewer)) {
                list.add(v);
            }
        }
        return newestFirst(list);
    }

    private List<Video> newestFirst(List<Video> list) {
        // Sorts the given list in place and returns it, so callers pass a copy whenever the list
        // belongs to State.
        Collections.sort(list, new Comparator<Video>() {
            public int compare(Video a, Video b) {
                // Videos made in the same millisecond fall back to the higher id first, which
                // keeps paging stable.
                return a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id - a.id;
            }
        });
        return list;
    }

    private List<Comment> newestComments(int videoId) {
        // Sorted in place like newestFirst: newest first, and by higher id on equal times.
        List<Comment> list = s.commentsOf(videoId);
        Collections.sort(list, new Comparator<Comment>() {
            public int compare(Comment a, Comment b) {
                return a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id - a.id;
            }
        });
        return list;
    }

    /** the page "page" (1-based) of "pageSize" rows */
    private static <T> List<T> page(List<T> all, Req r) {
        // Page and size are at least 1. For example page 2 with pageSize 10 over 15 rows gives
        // rows 10 to 14, and page 3 gives an empty list.
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("pageSize", 10));
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        // Copied so that the page does not stay a view of the list it came from.
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private void notice(int toUserId, int fromUserId, int type, int videoId) {
        // A user is never notified of their own actions, and no notice is stored for a user who
        // does not exist.
        if (toUserId == fromUserId || s.user(toUserId) == null) {
            return;
        }
        Notice n = new Notice();
        n.toUserId = toUserId;
        n.fromUserId = fromUserId;
        n.type = type;
        n.videoId = videoId;
        n.createTime = System.currentTimeMillis();
        s.notices.add(n);
    }

    private int unread(User u, int type) {
        int n = 0;
        for (Notice x : s.notices) {
            // Counts only unread notices of one type for this user; messages marks notices read.
            if (x.toUserId == u.id && x.type == type && !x.read) {
                n++;
            }
        }
        return n;
    }

    /** the index letters of a name for the @ list: a latin name itself, otherwise "#" */
    private static String pinYin(String nickName) {
        // For example "Tom" stays "Tom", while a name starting with a digit, CJK character or
        // symbol gets "#".
        if (nickName != null && nickName.length() > 0 && nickName.substring(0, 1).matches("[A-Za-z]")) {
            return nickName;
        }
        return "#";
    }

    /**
     * Compares dot-separated numbers one part at a time, with missing or non-numeric parts counted
     * as 0. For example "1.10" is newer than "1.9", and "1.2" equals "1.2.0".
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Form-style URL encoding in UTF-8, so a space becomes "+". UTF-8 is always supported by the
     * JVM, so the catch should never run.
     */
    static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
