/*
 * Collects push and in-app settings in a Builder. build publishes that builder in a static field
 * and returns an empty config, so the settings are read through ZalvitraConfig.builder, and the
 * last build wins.
 */
package io.zalvitra.message.csap;

import android.app.NotificationManager;

/**
 * What an app hands to {@link Zalvitra#configure}: its API key and push and in-app settings.
 */
public class ZalvitraConfig {

    // The settings of the last built config.
    public static Builder builder;

    public static class Builder {
        /**
         * Static, so each Builder constructor replaces the key for every Builder, whether built or
         * not.
         */
        public static String apiKey;

        public boolean handlePushDeepLinks = true;
        public boolean pushMoveActivityEnabled = true;
        public String pushMoveActivityClassName;
        public String smallNotificationIcon;
        public int inAppMessageMarginTop;
        public int inAppMessageMarginBottom;
        /**
         * Defaults: deep links and the move activity are on, both margins are zero, and importance
         * is the notification manager default.
         */
        public int pushImportance = NotificationManager.IMPORTANCE_DEFAULT;

        public Builder(String apiKey) {
            Builder.apiKey = apiKey;
        }

        public Builder setHandlePushDeepLinks(boolean handlePushDeepLinks) {
            this.handlePushDeepLinks = handlePushDeepLinks;
            return this;
        }

        public Builder setPushMoveActivityEnabled(boolean pushMoveActivityEnabled) {
            this.pushMoveActivityEnabled = pushMoveActivityEnabled;
            return this;
        }

        public Builder setPushMoveActivityClassName(String pushMoveActivityClassName) {
            this.pushMoveActivityClassName = pushMoveActivityClassName;
            return this;
        }

        public Builder setSmallNotificationIcon(String smallNotificationIcon) {
            this.smallNotificationIcon = smallNotificationIcon;
            return this;
        }

        public Builder setInAppMessageMarginTop(int inAppMessageMarginTop) {
            this.inAppMessageMarginTop = inAppMessageMarginTop;
            return this;
        }

        public Builder setInAppMessageMarginBottom(int inAppMessageMarginBottom) {
            this.inAppMessageMarginBottom = inAppMessageMarginBottom;
            return this;
        }

        public Builder setPushImportance(int pushImportance) {
            this.pushImportance = pushImportance;
            return this;
        }

        public ZalvitraConfig build() {
            // Stores this instance itself, not a copy, so setters called after build still change
            // the published settings.
            ZalvitraConfig.builder = this;
            return new ZalvitraConfig();
        }
    }
}
