package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the NetEase Yidun captcha SDK (not served): no puzzle is shown; {@link #validate()}
 * reports the captcha ready, then passed with a fresh token ("captchaId-uuid") for the backend to
 * check, then closed.
 */
public class Captcha {
    private static final Captcha INSTANCE = new Captcha();
    private CaptchaConfiguration configuration;

    public enum CloseType { USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE }

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** The configuration in use, null once destroyed. */
    public CaptchaConfiguration getConfiguration() {
        return configuration;
    }

    public void validate() {
        CaptchaConfiguration config = configuration;
        if (config == null) return;
        // No check is shown and onError is never called here; the SDK shows its verification and
        // reports the user's result.
        new Handler(Looper.getMainLooper()).post(() -> {
            config.listener.onReady();
            config.listener.onValidate("true", config.captchaId + "-" + UUID.randomUUID(), "验证通过");
            config.listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
        });
    }

    public void destroy() {
        configuration = null;
    }
}
