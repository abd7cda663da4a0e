/*
 * Mutable bean for a platform popup: the top-level code, message and popStatus, plus a nested
 * DataBean with the content (title, text, image, icon, link) and display settings.
 * GameSDKApi.cacheImg keeps the logout popup built by ResultCode.loginPopup and downloads its
 * image. LoginPopupTask shows the login popup only when code is 0 and popStatus is 1.
 */
package com.game.sdk.domain;

/**
 * A popup sent by the platform (login popup, logout popup, or a local tip).
 */
public class PushBean {
    private int code;
    private String message;
    /**
     * Read by LoginPopupTask: 1 shows the popup, and any other value suppresses it.
     */
    private int popStatus;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPopStatus() {
        return popStatus;
    }

    public void setPopStatus(int popStatus) {
        this.popStatus = popStatus;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int closeable;
        private int id;
        private String icon;
        private String linkUrl;
        /**
         * Image address. cacheImg downloads it only when code is 0 and the value starts with http,
         * and saves it to the cache file named a_sdk_exit_img.
         */
        private String popImg;
        private String popTitle;
        private int popType;
        private String popContent;
        private int pushFrequency;
        private int linkType;

        public int getCloseable() {
            return closeable;
        }

        public void setCloseable(int closeable) {
            this.closeable = closeable;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getPopImg() {
            return popImg;
        }

        public void setPopImg(String popImg) {
            this.popImg = popImg;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public void setPopTitle(String popTitle) {
            this.popTitle = popTitle;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        public String getPopContent() {
            return popContent;
        }

        public void setPopContent(String popContent) {
            this.popContent = popContent;
        }

        public void setPushFrequency(int pushFrequency) {
            this.pushFrequency = pushFrequency;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }
    }
}
