/*
 * Plain data holder for one intruder record: start and end times, the target app, a failure count,
 * the path of the captured image, and unlock, viewed and selected flags. It only stores and
 * returns values; ImagePreview reads getImagePath to build its pages.
 */
package ralmelin.studio.com.applock.model;

public class Intruder {

    /**
     * Times and the failure count are kept as strings and are never parsed or checked here.
     */
    String starTime,endTime;
    String targetApp;
    String failureCounter;
    String imagePath;

    boolean unlock;
    boolean isView;
    /**
     * Flag that only this holder stores; it has no effect on the other fields.
     */
    boolean isSelected;

    public String getEndTime() {
        return endTime;
    }

    public String getFailureCounter() {
        return failureCounter;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getStarTime() {
        return starTime;
    }

    public String getTargetApp() {
        return targetApp;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUnlock() {
        return unlock;
    }

    public boolean isView() {
        return isView;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setFailureCounter(String failureCounter) {
        this.failureCounter = failureCounter;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStarTime(String starTime) {
        this.starTime = starTime;
    }

    public void setTargetApp(String targetApp) {
        this.targetApp = targetApp;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public void setView(boolean view) {
        isView = view;
    }
}
