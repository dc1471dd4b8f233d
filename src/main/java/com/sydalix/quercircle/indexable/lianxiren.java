package com.sydalix.quercircle.indexable;

/**
 * Contacts (联系人) from GetMyFriends: PhoneDto is one friend row.
 */
public class lianxiren {

    /**
     * One friend; item_id equals user_id and is used as the at_uid of a mention. Indexed by
     * username.
     */
    public static class PhoneDto implements IndexableAdapter.IndexableEntity {
        private String username, user_id, item_id, avatar, icon;

        public String getUsername() {
            return username;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIcon() {
            return icon;
        }

        @Override
        public String getFieldIndexBy() {
            return username;
        }
    }
}
