// Stand-in for the Umeng one-key login SDK (com.umeng.umverify), which no registry serves: the login page's
// look. The login page is never shown, so the settings are not kept.
package com.umeng.umverify.view;

/**
 * Each Builder setter returns the same builder and ignores its arguments, so create() yields a
 * config with no fields whatever was set.
 */
public class UMAuthUIConfig {
    private UMAuthUIConfig() {
    }

    public static class Builder {
        public Builder setCheckedImgPath(String a) { return this; }
        public Builder setUncheckedImgPath(String a) { return this; }
        public Builder setCheckboxHidden(boolean a) { return this; }
        public Builder setCheckBoxWidth(int a) { return this; }
        public Builder setCheckBoxHeight(int a) { return this; }
        public Builder setPrivacyBefore(String a) { return this; }
        public Builder setAppPrivacyTwo(String a, String b) { return this; }
        public Builder setAppPrivacyThree(String a, String b) { return this; }
        public Builder setPrivacyEnd(String a) { return this; }
        public Builder setPrivacyOffsetY(int a) { return this; }
        public Builder setAppPrivacyColor(int a, int b) { return this; }
        public Builder setStatusBarHidden(boolean a) { return this; }
        public Builder setStatusBarUIFlag(int a) { return this; }
        public Builder setStatusBarColor(int a) { return this; }
        public Builder setLightColor(boolean a) { return this; }
        public Builder setNavHidden(boolean a) { return this; }
        public Builder setPrivacyState(boolean a) { return this; }
        public Builder setNumFieldOffsetY(int a) { return this; }
        public Builder setNumberSize(int a) { return this; }
        public Builder setLogoHidden(boolean a) { return this; }
        public Builder setSloganText(String a) { return this; }
        public Builder setSloganOffsetY(int a) { return this; }
        public Builder setSloganTextSize(int a) { return this; }
        public Builder setLogBtnText(String a) { return this; }
        public Builder setLogBtnOffsetY(int a) { return this; }
        public Builder setLogBtnHeight(int a) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int a) { return this; }
        public Builder setLogBtnTextSize(int a) { return this; }
        public Builder setLogBtnBackgroundPath(String a) { return this; }
        public Builder setLogBtnToastHidden(boolean a) { return this; }
        public Builder setSwitchAccHidden(boolean a) { return this; }
        public Builder setSwitchAccText(String a) { return this; }
        public Builder setSwitchAccTextColor(int a) { return this; }
        public Builder setSwitchAccTextSize(int a) { return this; }
        public Builder setSwitchOffsetY(int a) { return this; }
        public Builder setAuthPageActIn(String a, String b) { return this; }
        public Builder setAuthPageActOut(String a, String b) { return this; }
        public Builder setVendorPrivacyPrefix(String a) { return this; }
        public Builder setVendorPrivacySuffix(String a) { return this; }
        public Builder setScreenOrientation(int a) { return this; }

        /**
         * In the SDK the built config carries the chosen look to the login page; here it holds
         * nothing.
         */
        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
