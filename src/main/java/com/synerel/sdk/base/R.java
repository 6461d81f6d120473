package com.synerel.sdk.base;

/**
 * sdk的基础R类
 */
public final class R {

    public static final class mipmap {

    }

    public static final class id {
        public static final int glide_tag_id;

        static {
            glide_tag_id = 2131099733;
        }
    }

    public static final class string {
        public static final int app_name = 2131427427;
    }
}
