/*
 * Stand-in for the app's backend (test code): the server's data, held in memory.
 * Loaded from seed.json (beside this file, on the test class path as /stubserver/seed.json).
 * Times in the seed are minutes before the moment of loading, so that lists read "x minutes ago".
 */
package stubserver;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    public static class User {
        public int id;
        public String phone;          // username of a phone account; the platform's uid for loginType 1-3
        public int loginType;         // 0 phone, 1 QQ, 2 WeChat, 3 Sina
        public String password;
        public String nickName;
        public String pinYin;
        public String img;
        public int gender;            // 0 unknown, 1 male, 2 female
        public String remark;
        public String wxAcc = "";     // bound WeChat openId, "" when none
        public int hot;               // medal
        public String badge = "";
        public Set<Integer> focus = new LinkedHashSet<Integer>();   // ids this user follows
        public Set<Integer> fans = new LinkedHashSet<Integer>();    // ids following this user
        public List<Integer> collects = new ArrayList<Integer>();   // video ids, newest first
        public long createTime;
    }

    public static class Video {
        public int id;
        public int userId;
        public String name;
        public String img;
        public String url;
        public int columnId;
        public List<Integer> labels = new ArrayList<Integer>();
        public long createTime;
        public int hits;
        public int hot;               // base heat
        public boolean isPublic = true;
        public int duration;
        public Set<Integer> praise = new LinkedHashSet<Integer>();  // user ids, in order of liking
        public Set<Integer> hates = new LinkedHashSet<Integer>();
        public Set<Integer> reports = new LinkedHashSet<Integer>();
        public int shares;
        public int competitionId;     // 0 when not an arena entry
        public int bannerId;          // 0 when not a banner (activity) entry
        public boolean winnerVideo;
    }

    public static class Comment {
        public int id;
        public int videoId;
        public int userId;
        public String content;
        public int replyUserId;
        public int replyCommId;
        public String atUserData;
        public long createTime;
    }

    public static class Banner {
        public int id;
        public String name;
        public String img;
        public String intro;
        public int competitionId;     // the arena the activity page shows, 0 none
        public boolean noPage;        // a banner without a page (empty url)
    }

    public static class Column {
        public int id;
        public String name;
        public String backImg;
    }

    public static class Label {
        public int id;
        public String name;
    }

    public static class Competition {
        public int id;
        public String name;
        public String img;
        public String secondFile;
        public String remark;
        public int detailFileType;    // 1 image, 2 video
        public String detailVideoUrl;
        public int videoId;           // the intro video, for hits
        public String comRule;
        public float bounty;
        public long endTime;
        public int winnerId;          // 0 while running
        // the winner's claim: 0 nothing, 1 info given, 2 video uploaded, 3 shared (in review),
        // 4 approved, 5 rejected, 6 claimed
        public int uploadStatus;
        public Map<String, String> winnerInfo;
        public int winnerVideoId;

        public boolean finished() {
            return endTime < System.currentTimeMillis();
        }
    }

    /** A red packet: type 1 the winner's bounty of an arena, type 2 a like packet given by a user in an arena. */
    public static class Packet {
        public int id;
        public int type;
        public int competitionId;
        public int userId;            // type 1: the winner; type 2: the giver
        public double money;          // what is left
        public int count;             // shares left (type 2)
        public Set<Integer> drawnBy = new LinkedHashSet<Integer>();
    }

    /** A small-theatre guest: type 1 this guest, 0 a past one. */
    public static class Guest {
        public int id;
        public int type;
        public int userId;
        public String intro;
        public int videoId;
        public long createTime;
    }

    /** A private letter (system message); to = a userId, a device uuid, or "*" for everyone. */
    public static class Letter {
        public int id;
        public String to;
        public String img;
        public String title;
        public String content;
        public long createTime;
        public Set<String> deletedBy = new LinkedHashSet<String>();
    }

    /** A notice to a user: 1 comment, 2 follow, 3 like, 5 @. */
    public static class Notice {
        public int toUserId;
        public int fromUserId;
        public int type;
        public int videoId;
        public long createTime;
        public boolean read;
    }

    public static class Version {
        public String latest;
        public String message;
        public String url;
    }

    public Version version;
    public String columnsTitle;
    public String videoTitle;
    public List<User> users = new ArrayList<User>();
    public List<Video> videos = new ArrayList<Video>();
    public List<Comment> comments = new ArrayList<Comment>();
    public List<Banner> banners = new ArrayList<Banner>();
    public List<Column> columns = new ArrayList<Column>();
    public List<Label> labels = new ArrayList<Label>();
    public List<Competition> competitions = new ArrayList<Competition>();
    public List<Packet> packets = new ArrayList<Packet>();
    public List<Guest> guests = new ArrayList<Guest>();
    public List<Letter> letters = new ArrayList<Letter>();
    public List<Notice> notices = new ArrayList<Notice>();
    public List<Map<String, String>> advices = new ArrayList<Map<String, String>>();
    /** phone -> the last SMS code sent to it */
    public Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** uploaded and generated media: name (after /media/) -> bytes */
    public Map<String, byte[]> media = new LinkedHashMap<String, byte[]>();
    private int nextId = 1000;

    public synchronized int newId() {
        return nextId++;
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByName(String username, int loginType) {
        for (User u : users) {
            if (u.loginType == loginType && u.phone != null && u.phone.equals(username)) {
                return u;
            }
        }
        return null;
    }

    public Video video(int id) {
        for (Video v : videos) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    public Comment comment(int id) {
        for (Comment c : comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Competition competition(int id) {
        for (Competition c : competitions) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public Banner banner(int id) {
        for (Banner b : banners) {
            if (b.id == id) {
                return b;
            }
        }
        return null;
    }

    public Packet packet(int id) {
        for (Packet p : packets) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    public List<Comment> commentsOf(int videoId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments) {
            if (c.videoId == videoId) {
                list.add(c);
            }
        }
        return list;
    }

    /** heat of a video: its base heat, plays, likes and comments */
    public int hotDigree(Video v) {
        return v.hot + v.hits + 10 * v.praise.size() + 5 * commentsOf(v.id).size() - 5 * v.hates.size();
    }

    /** The reviewer's decision on a winner's claim that waits in review (status 3): 4 approved, 5 rejected. */
    public synchronized boolean reviewWinner(int competitionId, boolean approve) {
        Competition c = competition(competitionId);
        if (c == null || c.uploadStatus != 3) {
            return false;
        }
        c.uploadStatus = approve ? 4 : 5;
        return true;
    }

    // ---- seed ----

    static class Seed {
        Version version;
        String columnsTitle;
        String videoTitle;
        List<SeedUser> users;
        List<Column> columns;
        List<Label> labels;
        List<SeedVideo> videos;
        List<SeedComment> comments;
        List<Banner> banners;
        List<SeedCompetition> competitions;
        List<Packet> packets;
        List<SeedGuest> guests;
        List<SeedLetter> letters;
        List<SeedNotice> notices;
    }

    static class SeedUser extends User {
        List<Integer> follows;
        List<Integer> collected;
        long minutesAgo;
    }

    static class SeedVideo extends Video {
        List<Integer> likedBy;
        List<Integer> hatedBy;
        long minutesAgo;
    }

    static class SeedComment extends Comment {
        long minutesAgo;
    }

    static class SeedCompetition extends Competition {
        long endInMinutes;            // negative: finished that long ago
    }

    static class SeedGuest extends Guest {
        long minutesAgo;
    }

    static class SeedLetter extends Letter {
        long minutesAgo;
    }

    static class SeedNotice extends Notice {
        long minutesAgo;
    }

    public static State load() {
        InputStream in = State.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            throw new IllegalStateException("stubserver/seed.json is not on the class path");
        }
        Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        long now = System.currentTimeMillis();
        State s = new State();
        s.version = seed.version;
        s.columnsTitle = seed.columnsTitle;
        s.videoTitle = seed.videoTitle;
        s.columns.addAll(seed.columns);
        s.labels.addAll(seed.labels);
        s.banners.addAll(seed.banners);
        for (SeedUser su : seed.users) {
            User u = copy(su, User.class);
            u.focus = new LinkedHashSet<Integer>();
            u.fans = new LinkedHashSet<Integer>();
            u.collects = new ArrayList<Integer>();
            if (su.collected != null) {
                u.collects.addAll(su.collected);
            }
            if (u.wxAcc == null) {
                u.wxAcc = "";
            }
            if (u.badge == null) {
                u.badge = "";
            }
            u.createTime = now - su.minutesAgo * 60000L;
            s.users.add(u);
        }
        for (SeedUser su : seed.users) {
            if (su.follows != null) {
                for (Integer f : su.follows) {
                    s.user(su.id).focus.add(f);
                    s.user(f).fans.add(su.id);
                }
            }
        }
        for (SeedVideo sv : seed.videos) {
            Video v = copy(sv, Video.class);
            v.praise = new LinkedHashSet<Integer>();
            v.hates = new LinkedHashSet<Integer>();
            v.reports = new LinkedHashSet<Integer>();
            if (v.labels == null) {
                v.labels = new ArrayList<Integer>();
            }
            if (sv.likedBy != null) {
                v.praise.addAll(sv.likedBy);
            }
            if (sv.hatedBy != null) {
                v.hates.addAll(sv.hatedBy);
            }
            v.createTime = now - sv.minutesAgo * 60000L;
            s.videos.add(v);
        }
        for (SeedComment sc : seed.comments) {
            Comment c = copy(sc, Comment.class);
            c.createTime = now - sc.minutesAgo * 60000L;
            s.comments.add(c);
        }
        for (SeedCompetition sc : seed.competitions) {
            Competition c = copy(sc, Competition.class);
            c.endTime = now + sc.endInMinutes * 60000L;
            s.competitions.add(c);
        }
        for (Packet p : seed.packets) {
            if (p.drawnBy == null) {
                p.drawnBy = new LinkedHashSet<Integer>();
            }
            s.packets.add(p);
        }
        for (SeedGuest sg : seed.guests) {
            Guest g = copy(sg, Guest.class);
            g.createTime = now - sg.minutesAgo * 60000L;
            s.guests.add(g);
        }
        for (SeedLetter sl : seed.letters) {
            Letter l = copy(sl, Letter.class);
            l.deletedBy = new LinkedHashSet<String>();
            l.createTime = now - sl.minutesAgo * 60000L;
            s.letters.add(l);
        }
        for (SeedNotice sn : seed.notices) {
            Notice n = copy(sn, Notice.class);
            n.createTime = now - sn.minutesAgo * 60000L;
            s.notices.add(n);
        }
        return s;
    }

    /** the seed record as its plain class (drops the seed-only fields) */
    private static <T> T copy(Object seedRecord, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(seedRecord), type);
    }
}
