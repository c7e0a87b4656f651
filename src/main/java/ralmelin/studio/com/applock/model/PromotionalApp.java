/*
 * Holds the name, image URL and package name of an app being promoted, filled through the
 * constructor and changeable through its setters.
 */
package ralmelin.studio.com.applock.model;

public class PromotionalApp {

    /**
     * No field is checked, so any of them may be null.
     */
    String appName;
    String imagUrl;
    String appPackgaeName;

    public PromotionalApp(String appName, String imagUrl, String appPackgaeName) {
        this.appName = appName;
        this.imagUrl = imagUrl;
        this.appPackgaeName = appPackgaeName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackgaeName() {
        return appPackgaeName;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackgaeName(String appPackgaeName) {
        this.appPackgaeName = appPackgaeName;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }
}
