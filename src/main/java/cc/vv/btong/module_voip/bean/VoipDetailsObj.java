/*
 * Response bean for call details. The data holds an organizer, a member list and dated record
 * groups, and each group nests individual call entries. Every person in it uses the same
 * MemberBean shape.
 */
package cc.vv.btong.module_voip.bean;

import cc.vv.btongbaselibrary.bean.response.BaseResponseObj;

import java.util.List;

public class VoipDetailsObj extends BaseResponseObj<VoipDetailsObj.DataBean> {

    public static class DataBean {

        public MemberBean organizer;
        public List<MemberBean> memberList;
        public List<RecordsBean> records;


        /**
         * MemberBean is the type of both organizer and each memberList element, so any field added
         * here appears in both places.
         */
        public static class MemberBean {

            public String mobile;
            public String avatar;
            public String name;
            public String passportId;

        }

        /**
         * Each group pairs one date string with its own list of call entries, which also carry a
         * date.
         */
        public static class RecordsBean {

            public String date;
            public List<RecordVOListBean> recordVOList;

            public static class RecordVOListBean {
                public String callType;
                public String type;
                public String date;
                public String duration;
                public String state;
                public String updateTime;


            }
        }
    }
}
