package com.example.administrator.ui_lib;

public final class R {
    public static final class attr {
        public static final int inputPadding = 2130772257;
        public static final int inputTextSize = 2130772258;
        public static final int inputTextPadding = 2130772259;
        public static final int inputTextColor = 2130772260;
        public static final int inputHintColor = 2130772261;
        public static final int inputHintText = 2130772262;
        public static final int btnCountColor = 2130772263;
        public static final int btnRequestColor = 2130772264;
        public static final int btnRequestText = 2130772265;
        public static final int btnBg = 2130772266;
        public static final int btnTxt = 2130772145;
        public static final int btnEnableTxtColor = 2130772146;
        public static final int btnDisableEnableTxtColor = 2130772147;
        public static final int btnTxtSize = 2130772148;
        public static final int pageIndexTxtColor = 2130772149;
        public static final int pageIndexTxt = 2130772150;
        public static final int passwordWidgetBg = 2130772165;
        public static final int passwordHint = 2130772166;
        public static final int passwordMaxLength = 2130772167;
        public static final int passwordMinLength = 2130772168;
        public static final int checkValidate = 2130772169;
        public static final int ratioWidth = 2130772181;
        public static final int ratioHeigh = 2130772180;
        public static final int rememberLastInputPhoneNumber = 2130772155;
    }
    /** Class containing styleable resource IDs. */
    public static final class styleable {
        /** Attributes that can be used with a LoadingButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #LoadingButton_btnDisableEnableTxtColor com.example.administrator.ui_lib:btnDisableEnableTxtColor}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingButton_btnEnableTxtColor com.example.administrator.ui_lib:btnEnableTxtColor}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingButton_btnTxt com.example.administrator.ui_lib:btnTxt}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingButton_btnTxtSize com.example.administrator.ui_lib:btnTxtSize}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingButton_pageIndexTxt com.example.administrator.ui_lib:pageIndexTxt}</code></td><td></td></tr>
           <tr><td><code>{@link #LoadingButton_pageIndexTxtColor com.example.administrator.ui_lib:pageIndexTxtColor}</code></td><td></td></tr>
           </table>
           @see #LoadingButton_btnDisableEnableTxtColor
           @see #LoadingButton_btnEnableTxtColor
           @see #LoadingButton_btnTxt
           @see #LoadingButton_btnTxtSize
           @see #LoadingButton_pageIndexTxt
           @see #LoadingButton_pageIndexTxtColor
         */
        public static final int[] LoadingButton = {
            0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4,
            0x7f0100b5, 0x7f0100b6
        };
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#btnDisableEnableTxtColor}
          attribute's value can be found in the {@link #LoadingButton} array.
          
          @attr name com.example.administrator.ui_lib:btnDisableEnableTxtColor
        */
        public static final int LoadingButton_btnDisableEnableTxtColor = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#btnEnableTxtColor}
          attribute's value can be found in the {@link #LoadingButton} array.
          
          @attr name com.example.administrator.ui_lib:btnEnableTxtColor
        */
        public static final int LoadingButton_btnEnableTxtColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#btnTxt}
          attribute's value can be found in the {@link #LoadingButton} array.
          
          @attr name com.example.administrator.ui_lib:btnTxt
        */
        public static final int LoadingButton_btnTxt = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#btnTxtSize}
          attribute's value can be found in the {@link #LoadingButton} array.
          
          @attr name com.example.administrator.ui_lib:btnTxtSize
        */
        public static final int LoadingButton_btnTxtSize = 3;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#pageIndexTxt}
          attribute's value can be found in the {@link #LoadingButton} array.
          
          @attr name com.example.administrator.ui_lib:pageIndexTxt
        */
        public static final int LoadingButton_pageIndexTxt = 5;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#pageIndexTxtColor}
          attribute's value can be found in the {@link #LoadingButton} array.
          
          @attr name com.example.administrator.ui_lib:pageIndexTxtColor
        */
        public static final int LoadingButton_pageIndexTxtColor = 4;
        /** Attributes that can be used with a MobileEditTextConfig.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #MobileEditTextConfig_rememberLastInputPhoneNumber com.example.administrator.ui_lib:rememberLastInputPhoneNumber}</code></td><td></td></tr>
           </table>
           @see #MobileEditTextConfig_rememberLastInputPhoneNumber
         */
        public static final int[] MobileEditTextConfig = {
            0x7f0100bb
        };
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#rememberLastInputPhoneNumber}
          attribute's value can be found in the {@link #MobileEditTextConfig} array.
          
          @attr name com.example.administrator.ui_lib:rememberLastInputPhoneNumber
        */
        public static final int MobileEditTextConfig_rememberLastInputPhoneNumber = 0;
        /** Attributes that can be used with a PasswordEditor.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #PasswordEditor_checkValidate com.example.administrator.ui_lib:checkValidate}</code></td><td></td></tr>
           <tr><td><code>{@link #PasswordEditor_passwordHint com.example.administrator.ui_lib:passwordHint}</code></td><td></td></tr>
           <tr><td><code>{@link #PasswordEditor_passwordMaxLength com.example.administrator.ui_lib:passwordMaxLength}</code></td><td></td></tr>
           <tr><td><code>{@link #PasswordEditor_passwordMinLength com.example.administrator.ui_lib:passwordMinLength}</code></td><td></td></tr>
           <tr><td><code>{@link #PasswordEditor_passwordWidgetBg com.example.administrator.ui_lib:passwordWidgetBg}</code></td><td></td></tr>
           </table>
           @see #PasswordEditor_checkValidate
           @see #PasswordEditor_passwordHint
           @see #PasswordEditor_passwordMaxLength
           @see #PasswordEditor_passwordMinLength
           @see #PasswordEditor_passwordWidgetBg
         */
        public static final int[] PasswordEditor = {
            0x7f0100c5, 0x7f0100c6, 0x7f0100c7, 0x7f0100c8,
            0x7f0100c9
        };
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#checkValidate}
          attribute's value can be found in the {@link #PasswordEditor} array.
          
          @attr name com.example.administrator.ui_lib:checkValidate
        */
        public static final int PasswordEditor_checkValidate = 4;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#passwordHint}
          attribute's value can be found in the {@link #PasswordEditor} array.
          
          @attr name com.example.administrator.ui_lib:passwordHint
        */
        public static final int PasswordEditor_passwordHint = 1;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#passwordMaxLength}
          attribute's value can be found in the {@link #PasswordEditor} array.
          
          @attr name com.example.administrator.ui_lib:passwordMaxLength
        */
        public static final int PasswordEditor_passwordMaxLength = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#passwordMinLength}
          attribute's value can be found in the {@link #PasswordEditor} array.
          
          @attr name com.example.administrator.ui_lib:passwordMinLength
        */
        public static final int PasswordEditor_passwordMinLength = 3;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#passwordWidgetBg}
          attribute's value can be found in the {@link #PasswordEditor} array.
          
          @attr name com.example.administrator.ui_lib:passwordWidgetBg
        */
        public static final int PasswordEditor_passwordWidgetBg = 0;
        /** Attributes that can be used with a RatioImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RatioImageView_ratioHeigh com.example.administrator.ui_lib:ratioHeigh}</code></td><td></td></tr>
           <tr><td><code>{@link #RatioImageView_ratioWidth com.example.administrator.ui_lib:ratioWidth}</code></td><td></td></tr>
           </table>
           @see #RatioImageView_ratioHeigh
           @see #RatioImageView_ratioWidth
         */
        public static final int[] RatioImageView = {
            0x7f0100d4, 0x7f0100d5
        };
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#ratioHeigh}
          attribute's value can be found in the {@link #RatioImageView} array.
          
          @attr name com.example.administrator.ui_lib:ratioHeigh
        */
        public static final int RatioImageView_ratioHeigh = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#ratioWidth}
          attribute's value can be found in the {@link #RatioImageView} array.
          
          @attr name com.example.administrator.ui_lib:ratioWidth
        */
        public static final int RatioImageView_ratioWidth = 1;
        /** Attributes that can be used with a VerifycationWidget.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #VerifycationWidget_btnBg com.example.administrator.ui_lib:btnBg}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_btnCountColor com.example.administrator.ui_lib:btnCountColor}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_btnRequestColor com.example.administrator.ui_lib:btnRequestColor}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_btnRequestText com.example.administrator.ui_lib:btnRequestText}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_inputHintColor com.example.administrator.ui_lib:inputHintColor}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_inputHintText com.example.administrator.ui_lib:inputHintText}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_inputPadding com.example.administrator.ui_lib:inputPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_inputTextColor com.example.administrator.ui_lib:inputTextColor}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_inputTextPadding com.example.administrator.ui_lib:inputTextPadding}</code></td><td></td></tr>
           <tr><td><code>{@link #VerifycationWidget_inputTextSize com.example.administrator.ui_lib:inputTextSize}</code></td><td></td></tr>
           </table>
           @see #VerifycationWidget_btnBg
           @see #VerifycationWidget_btnCountColor
           @see #VerifycationWidget_btnRequestColor
           @see #VerifycationWidget_btnRequestText
           @see #VerifycationWidget_inputHintColor
           @see #VerifycationWidget_inputHintText
           @see #VerifycationWidget_inputPadding
           @see #VerifycationWidget_inputTextColor
           @see #VerifycationWidget_inputTextPadding
           @see #VerifycationWidget_inputTextSize
         */
        public static final int[] VerifycationWidget = {
            0x7f010121, 0x7f010122, 0x7f010123, 0x7f010124,
            0x7f010125, 0x7f010126, 0x7f010127, 0x7f010128,
            0x7f010129, 0x7f01012a
        };
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#btnBg}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:btnBg
        */
        public static final int VerifycationWidget_btnBg = 9;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#btnCountColor}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:btnCountColor
        */
        public static final int VerifycationWidget_btnCountColor = 6;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#btnRequestColor}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:btnRequestColor
        */
        public static final int VerifycationWidget_btnRequestColor = 7;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#btnRequestText}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:btnRequestText
        */
        public static final int VerifycationWidget_btnRequestText = 8;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#inputHintColor}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:inputHintColor
        */
        public static final int VerifycationWidget_inputHintColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#inputHintText}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:inputHintText
        */
        public static final int VerifycationWidget_inputHintText = 5;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#inputPadding}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:inputPadding
        */
        public static final int VerifycationWidget_inputPadding = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#inputTextColor}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:inputTextColor
        */
        public static final int VerifycationWidget_inputTextColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#inputTextPadding}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:inputTextPadding
        */
        public static final int VerifycationWidget_inputTextPadding = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.administrator.ui_lib.R.attr#inputTextSize}
          attribute's value can be found in the {@link #VerifycationWidget} array.
          
          @attr name com.example.administrator.ui_lib:inputTextSize
        */
        public static final int VerifycationWidget_inputTextSize = 1;
    };
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090015;
        public static final int activity_vertical_margin=0x7f090016;
        public static final int btn_get_code_width=0x7f09002e;
        public static final int password_mask_width=0x7f09007b;
        public static final int password_mask_right_margin=0x7f09007a;
        public static final int password_mask_left_margin=0x7f090079;
        public static final int password_mask_height=0x7f090078;
        public static final int password_input_icon_padding=0x7f090077;
        public static final int password_clear_btn_width=0x7f090076;
        public static final int password_clear_btn_height=0x7f090073;
        public static final int password_clear_btn_right_margin=0x7f090075;
        public static final int password_clear_btn_left_margin=0x7f090074;
        public static final int verify_code_et_padding=0x7f090121;
        public static final int verfication_resend_txt_szie=0x7f090120;
        public static final int verfication_resend_btn_width=0x7f09011f;
        public static final int verfication_item_height=0x7f09011e;
        public static final int password_tip_text_size=0x7f09007c;
        public static final int password_view_height=0x7f09007d;
        public static final int session_item_height=0x7f0900f4;
        public static final int loading_btn_width=0x7f090066;
        public static final int loading_btn_pageindex_text_szie=0x7f090064;
        public static final int loading_btn_height=0x7f090063;
        public static final int loading_btn_drawable_padding=0x7f090062;
        public static final int verfication_input_txt_padding=0x7f09011c;
        public static final int verfication_input_txt_szie=0x7f09011d;
        public static final int loading_btn_test_size=0x7f090065;
    };
    public static final class string {
        public static final int action_settings=0x7f0b0022;
        public static final int app_name=0x7f0b0063;
        public static final int hello_world=0x7f0b012d;
        public static final int next=0x7f0b015a;
        public static final int password_hint=0x7f0b01a1;
        public static final int require_format_for_password=0x7f0b021c;
        public static final int require_length_for_password=0x7f0b021d;
        public static final int resend_verify=0x7f0b021e;
        public static final int resend_verify_count=0x7f0b021f;
        public static final int verify_code_hint=0x7f0b02ed;
    }
    public static final class style {
        public static final int LoadingButtonStyle=0x7f0c0037;
        public static final int LoadingButtonStyle_Container=0x7f0c0038;
        public static final int LoadingButtonStyle_PageIndex=0x7f0c0039;
        public static final int LoadingButtonStyle_ProgressBar=0x7f0c003a;
        public static final int LoadingButtonStyle_Text=0x7f0c003b;
        public static final int PasswordWidgetStyle=0x7f0c0043;
        public static final int PasswordWidgetStyle_PasswordClear=0x7f0c0044;
        public static final int PasswordWidgetStyle_PasswordEditor=0x7f0c0045;
        public static final int PasswordWidgetStyle_PasswordMask=0x7f0c0046;
        public static final int PasswordWidgetStyle_PasswordRaw=0x7f0c0047;
        public static final int PasswordWidgetStyle_PasswordTip=0x7f0c0048;
        public static final int PasswordWidgetStyle_PasswordTipFormat=0x7f0c0049;
        public static final int PasswordWidgetStyle_PasswordTipLen=0x7f0c004a;
        public static final int VerifycationStyle=0x7f0c011b;
        public static final int VerifycationStyle_Button=0x7f0c011c;
        public static final int VerifycationStyle_Container=0x7f0c011d;
        public static final int VerifycationStyle_EditText=0x7f0c011e;
    };
    public static final class menu {
        public static final int menu_main=0x7f0d0000;
    }
    public static final class layout{
        public static final int activity_main=0x7f030024;
        public static final int sdk_loading_button=0x7f0300f3;
        public static final int sdk_password_view=0x7f0300f5;
        public static final int sdk_verification_code_view=0x7f03010a;
    };
    public static final class integer {
        /**  Max length of verify code 
         */
        public static final int max_verify_code_len=0x7f0a000b;
        public static final int password_max_len=0x7f0a000c;
        public static final int password_min_len=0x7f0a000d;
    }
    public static final class id {
        public static final int action_settings=0x7f0604af;
        public static final int page_index=0x7f060374;
        public static final int text=0x7f060373;
        public static final int left_img=0x7f060372;
        public static final int bar=0x7f060371;
        public static final int password_edit=0x7f060393;
        public static final int password_close=0x7f060394;
        public static final int password_mask=0x7f060395;
        public static final int length_require=0x7f060396;
        public static final int format_require=0x7f060397;
        public static final int edit_container=0x7f0603f4;
        public static final int verification_code=0x7f0603f5;
        public static final int send_verification_code_button=0x7f0603f6;
        public static final int layout=0x7f06018c;
    };
    public static final class drawable{
        public static final int ic_launcher=0x7f020125;
        public static final int ic_progress_yellow=0x7f020126;
        public static final int loading_btn_selector=0x7f020162;
        public static final int loading_btn_disable=0x7f02015f;
        public static final int loading_btn_normal=0x7f020160;
        public static final int loading_btn_press=0x7f020161;
        public static final int new_ic_edit_clear_ui_lib=0x7f020182;
        public static final int new_progressbar_ui_lib=0x7f02019d;
        public static final int btn_pw_show=0x7f02009c;
        public static final int btn_pw_hide=0x7f02009b;
        public static final int password_input_icon=0x7f0201da;
        public static final int password_text_gray_green=0x7f0201db;
        public static final int password_tip_active=0x7f0201dc;
        public static final int password_tip_bg=0x7f0201dd;
        public static final int password_tip_inactiview=0x7f0201de;
        public static final int password_widget_bg=0x7f0201df;
        public static final int session_btn_get_code_bg_ui_lib=0x7f020257;
        public static final int sl_send_verification_code=0x7f020271;
        public static final int verification_code_widget_bg_disable=0x7f02029e;
        public static final int verification_code_widget_bg_press=0x7f0202a0;
        public static final int verification_code_widget_bg_normal=0x7f02029f;
    };
    public static final class color{
        /**  Loading button
         */
        public static final int loading_btn_active_color=0x7f080089;
        public static final int loading_btn_deactive_color=0x7f08008a;
        public static final int loading_btn_disable_text_color=0x7f08008b;
        public static final int loading_btn_enable_text_color=0x7f08008c;
        /**  Password Widget
         */
        public static final int password_bg_solid_color=0x7f08009d;
        public static final int password_bg_stroke_color=0x7f08009e;
        public static final int password_input_text_color=0x7f08009f;
        public static final int transparent=0x7f080101;
        /**  Verification widget
         */
        public static final int verification_btn_bg_color=0x7f080104;
        public static final int verification_count_color=0x7f080105;
        public static final int verification_hint_color=0x7f080106;
        public static final int verification_request_color=0x7f080107;
        public static final int verification_tip_color=0x7f080108;
        public static final int verification_txt_color=0x7f080109;
        public static final int verifycode_hint_text_color=0x7f08010a;
        public static final int verifycode_input_text_color=0x7f08010b;
    }
}
