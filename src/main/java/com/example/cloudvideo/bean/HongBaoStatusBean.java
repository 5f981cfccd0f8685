/*
 * Holds the red-packet status reply, whose result splits into two lists: Competitions rows carry
 * an id, a competition id, an amount and a name, and Redpackets rows add a user id, an image and a
 * nickname. Both row types carry competitionId. There is no msg field, so any message in the reply
 * is not kept.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of user/redpacket/status: result = {competitions:[Competitions], redpackets:[Redpackets]}.
public class HongBaoStatusBean {

    private String code;
    private HongBaoMoreBean result;

    public String getCode() {
        return code;
    }

    public HongBaoMoreBean getResult() {
        return result;
    }

    public static class HongBaoMoreBean {

        private List<Competitions> competitions;
        private List<Redpackets> redpackets;

        public List<Competitions> getCompetitions() {
            return competitions;
        }

        public List<Redpackets> getRedpackets() {
            return redpackets;
        }
    }

    public static class Competitions {

        private int id;
        private int competitionId;
        /**
         * money is a double, so a decimal amount such as 0.1 is held as the nearest binary value,
         * and sums or equality checks can show tiny rounding differences.
         */
        private double money;
        private String name;

        public int getId() {
            return id;
        }

        public int getCompetitionId() {
            return competitionId;
        }

        public double getMoney() {
            return money;
        }

        public String getName() {
            return name;
        }
    }

    public static class Redpackets {

        private int id;
        private int competitionId;
        private double money;
        /**
         * userId is an int here, while MainActivity stores the logged-in id as text, so comparing
         * the two needs a conversion.
         */
        private int userId;
        private String name;
        private String img;
        private String nickName;

        public int getId() {
            return id;
        }

        public int getCompetitionId() {
            return competitionId;
        }

        public double getMoney() {
            return money;
        }

        public int getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
