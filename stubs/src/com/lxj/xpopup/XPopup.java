package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for the XPopup library (not served): the builder's options are handed to the popup.
 */
public class XPopup {

    public static class Builder {
        private Integer shadowBgColor;
        private Boolean dismissOnTouchOutside;

        /**
         * The context is ignored here, unlike XPopup, whose builder keeps it.
         */
        public Builder(Context context) {
        }

        public Builder shadowBgColor(int color) {
            shadowBgColor = color;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (shadowBgColor != null) popupView.shadowBgColor = shadowBgColor;
            if (dismissOnTouchOutside != null) popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            return popupView;
        }
    }
}
