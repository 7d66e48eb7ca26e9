package com.netease.nis.captcha;

/** Stand-in for the Yidun captcha SDK's listener (not served). */
public interface CaptchaListener {
    void onReady();

    void onValidate(String result, String validate, String msg);

    void onError(int code, String msg);

    void onClose(Captcha.CloseType type);
}
