// Stand-in for the Umeng one-key login SDK (com.umeng.umverify), which no registry serves: the login page's
// look. Each setting is kept under its setter's name (e.g. "LogBtnText").
package com.umeng.umverify.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UMAuthUIConfig {
    public final Map<String, Object> settings;

    private UMAuthUIConfig(Map<String, Object> settings) {
        this.settings = Collections.unmodifiableMap(settings);
    }

    public static class Builder {
        private final Map<String, Object> s = new HashMap<>();

        private Builder put(String key, Object... v) {
            s.put(key, v.length == 1 ? v[0] : v);
            return this;
        }

        public Builder setCheckedImgPath(String a) { return put("CheckedImgPath", a); }
        public Builder setUncheckedImgPath(String a) { return put("UncheckedImgPath", a); }
        public Builder setCheckboxHidden(boolean a) { return put("CheckboxHidden", a); }
        public Builder setCheckBoxWidth(int a) { return put("CheckBoxWidth", a); }
        public Builder setCheckBoxHeight(int a) { return put("CheckBoxHeight", a); }
        public Builder setPrivacyBefore(String a) { return put("PrivacyBefore", a); }
        public Builder setAppPrivacyTwo(String a, String b) { return put("AppPrivacyTwo", a, b); }
        public Builder setAppPrivacyThree(String a, String b) { return put("AppPrivacyThree", a, b); }
        public Builder setPrivacyEnd(String a) { return put("PrivacyEnd", a); }
        public Builder setPrivacyOffsetY(int a) { return put("PrivacyOffsetY", a); }
        public Builder setAppPrivacyColor(int a, int b) { return put("AppPrivacyColor", a, b); }
        public Builder setStatusBarHidden(boolean a) { return put("StatusBarHidden", a); }
        public Builder setStatusBarUIFlag(int a) { return put("StatusBarUIFlag", a); }
        public Builder setStatusBarColor(int a) { return put("StatusBarColor", a); }
        public Builder setLightColor(boolean a) { return put("LightColor", a); }
        public Builder setNavHidden(boolean a) { return put("NavHidden", a); }
        public Builder setPrivacyState(boolean a) { return put("PrivacyState", a); }
        public Builder setNumFieldOffsetY(int a) { return put("NumFieldOffsetY", a); }
        public Builder setNumberSize(int a) { return put("NumberSize", a); }
        public Builder setLogoHidden(boolean a) { return put("LogoHidden", a); }
        public Builder setSloganText(String a) { return put("SloganText", a); }
        public Builder setSloganOffsetY(int a) { return put("SloganOffsetY", a); }
        public Builder setSloganTextSize(int a) { return put("SloganTextSize", a); }
        public Builder setLogBtnText(String a) { return put("LogBtnText", a); }
        public Builder setLogBtnOffsetY(int a) { return put("LogBtnOffsetY", a); }
        public Builder setLogBtnHeight(int a) { return put("LogBtnHeight", a); }
        public Builder setLogBtnMarginLeftAndRight(int a) { return put("LogBtnMarginLeftAndRight", a); }
        public Builder setLogBtnTextSize(int a) { return put("LogBtnTextSize", a); }
        public Builder setLogBtnBackgroundPath(String a) { return put("LogBtnBackgroundPath", a); }
        public Builder setLogBtnToastHidden(boolean a) { return put("LogBtnToastHidden", a); }
        public Builder setSwitchAccHidden(boolean a) { return put("SwitchAccHidden", a); }
        public Builder setSwitchAccText(String a) { return put("SwitchAccText", a); }
        public Builder setSwitchAccTextColor(int a) { return put("SwitchAccTextColor", a); }
        public Builder setSwitchAccTextSize(int a) { return put("SwitchAccTextSize", a); }
        public Builder setSwitchOffsetY(int a) { return put("SwitchOffsetY", a); }
        public Builder setAuthPageActIn(String a, String b) { return put("AuthPageActIn", a, b); }
        public Builder setAuthPageActOut(String a, String b) { return put("AuthPageActOut", a, b); }
        public Builder setVendorPrivacyPrefix(String a) { return put("VendorPrivacyPrefix", a); }
        public Builder setVendorPrivacySuffix(String a) { return put("VendorPrivacySuffix", a); }
        public Builder setScreenOrientation(int a) { return put("ScreenOrientation", a); }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig(new HashMap<>(s));
        }
    }
}
