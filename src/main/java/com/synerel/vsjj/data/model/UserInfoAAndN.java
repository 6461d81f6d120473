/*
 * Pairs a user's NickName and Avatar entries. Both inner types are non-static and each repeats the
 * userId, with avatar sizes kept as strings.
 */
package com.synerel.vsjj.data.model;

public class UserInfoAAndN {
    public NickName nickName;
    public Avatar avatar;

    public class Avatar {
        public String id;
        public String userId;
        public String imageUrl;
        public String width;
        public String height;
    }

    public class NickName {
        public String userId;
        public String nickname;
    }
}
