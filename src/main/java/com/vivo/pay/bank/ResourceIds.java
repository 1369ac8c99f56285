/*
 * Groups the resource ids of the older bank screens into nested classes named like those of R, and
 * each field copies the matching R value. Screens can therefore write ResourceIds.id.btn_done
 * where they would write R.id.btn_done. Nothing is computed here, and a rename on the resource
 * side must be repeated in the field's initialiser.
 */
package com.vivo.pay.bank;

/**
 * Resource ids used by the older bank screens (authentication, bind result, phone picker).
 * Every field points at the generated {@link R} of this package.
 */
public final class ResourceIds {

    /**
     * Private constructors, here and in each nested class, keep these holders of constants from
     * being instantiated.
     */
    private ResourceIds() {
    }

    /** Same colours as ColorRes, lower-case form. */
    public static final class color {
        private color() {
        }

        /**
         * Three colours of the temporary security tip; they match the string temp_security_tip and
         * the view tv_temp_security_tip by name.
         */
        public static final int temp_security_tip_body = R.color.temp_security_tip_body;
        public static final int temp_security_tip_head = R.color.temp_security_tip_head;
        public static final int temp_security_tip_link = R.color.temp_security_tip_link;
    }

    /** Dimensions, lower-case form. */
    public static final class dimen {
        private dimen() {
        }

        public static final int auth_item_spacing = R.dimen.auth_item_spacing;
        public static final int banner_corner_radius = R.dimen.banner_corner_radius;
        public static final int done_button_top_margin = R.dimen.done_button_top_margin;
    }

    /** Same ids as IdRes, lower-case form. */
    public static final class id {
        private id() {
        }

        /**
         * Ids are kept in alphabetical order, as in the other groups; each one must also exist in
         * R.id or this class stops compiling.
         */
        public static final int btn_confirm = R.id.btn_confirm;
        public static final int btn_done = R.id.btn_done;
        public static final int cb_agreement = R.id.cb_agreement;
        public static final int iv_banner = R.id.iv_banner;
        public static final int layout_agreement = R.id.layout_agreement;
        public static final int rb_phone_select = R.id.rb_phone_select;
        public static final int rv_phone_list = R.id.rv_phone_list;
        public static final int tag_phone_number = R.id.tag_phone_number;
        public static final int title_bar = R.id.title_bar;
        public static final int tv_auth_header = R.id.tv_auth_header;
        public static final int tv_bind_result = R.id.tv_bind_result;
        public static final int tv_first_tip = R.id.tv_first_tip;
        public static final int tv_phone_number = R.id.tv_phone_number;
        public static final int tv_phone_type = R.id.tv_phone_type;
        public static final int tv_second_tip = R.id.tv_second_tip;
        public static final int tv_temp_security_tip = R.id.tv_temp_security_tip;
    }

    /** Same layouts as LayoutRes, lower-case form. */
    public static final class layout {
        private layout() {
        }

        /**
         * One entry for each older screen: the authentication page, the bind-result page, and the
         * phone picker dialog with its row layout.
         */
        public static final int activity_authentication = R.layout.activity_authentication;
        public static final int activity_bind_card_result = R.layout.activity_bind_card_result;
        public static final int dialog_select_phone = R.layout.dialog_select_phone;
        public static final int item_select_phone = R.layout.item_select_phone;
    }

    /** Same strings as StringRes, lower-case form. */
    public static final class string {
        private string() {
        }

        public static final int agreement_accepted = R.string.agreement_accepted;
        public static final int auth_page_tip = R.string.auth_page_tip;
        public static final int auth_title = R.string.auth_title;
        public static final int authorizing = R.string.authorizing;
        public static final int back = R.string.back;
        /**
         * Only the id is looked up here; the format arguments this string takes are fixed by the
         * string resource, not by this class.
         */
        public static final int bind_card_result_format = R.string.bind_card_result_format;
        public static final int cancel = R.string.cancel;
        public static final int card_type_default_name = R.string.card_type_default_name;
        public static final int card_type_ten_name = R.string.card_type_ten_name;
        public static final int go_to_settings = R.string.go_to_settings;
        /**
         * The field name drops the auth_ prefix because it points at
         * R.string.auth_permission_dialog_message, so a search by resource name finds this line
         * and not the field.
         */
        public static final int permission_dialog_message = R.string.auth_permission_dialog_message;
        public static final int permission_dialog_title = R.string.permission_dialog_title;
        public static final int phone_number_empty_tip = R.string.phone_number_empty_tip;
        /**
         * phone_type_1 to phone_type_3 are three separate strings; nothing here maps a number to
         * them.
         */
        public static final int phone_type_1 = R.string.phone_type_1;
        public static final int phone_type_2 = R.string.phone_type_2;
        public static final int phone_type_3 = R.string.phone_type_3;
        public static final int select_phone_cancel = R.string.select_phone_cancel;
        public static final int temp_security_tip = R.string.temp_security_tip;
    }

}
