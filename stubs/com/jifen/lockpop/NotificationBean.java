package com.jifen.lockpop;

/**
 * Stand-in for the outside lockpop library's notification description: holds what the caller sets
 * for the notification that carries a hooked activity jump.
 */
public class NotificationBean {
    public String contentText;
    public String contentTitle;
    public int smallIcon;
    public int largeIcon;

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
    }

    public void setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
    }
}
