/*
 * Response bean for the call record list. It is a paged page of RecordsBean items, and each item
 * describes one conversation and nests the members who took part.
 */
package cc.vv.btong.module_voip.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

public class VoipRecordObj extends BaseResponseObj<VoipRecordObj.DataBean> {

    public static class DataBean {

        /**
         * These are the paging fields. Unlike the dial search bean, total is an int here.
         */
        public int total;
        public int size;
        public int current;
        public int pages;
        public List<RecordsBean> records;

        public static class RecordsBean {

            public String id;
            public String name;
            public String avatar;
            public String type;
            public String category;
            public String roomId;
            public String organizer;
            public String state;
            public String callType;
            /**
             * memberCount and missingCount are plain ints, so they read as 0 when absent from the
             * payload.
             */
            public int memberCount;
            public String memberState;
            public int missingCount;
            public String updateTime;
            public String member;
            /**
             * memberList holds structured members, while member is a single String holding
             * whatever the server sends.
             */
            public List<MemberListBean> memberList;

            public static class MemberListBean {

                public String passportId;
                public String avatar;
                public String name;
                public String mobile;
            }
        }
    }
}
