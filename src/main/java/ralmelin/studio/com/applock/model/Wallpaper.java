/*
 * Holds one wallpaper entry in either of two forms. One form carries a Uri and a theme name, the
 * other a Drawable and an int path. Each constructor fills only its own fields and leaves the rest
 * at their defaults, so callers must read the getters that match the constructor they used.
 */
package ralmelin.studio.com.applock.model;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class Wallpaper {


    int id;
    String imageName;
    Uri uri;
    /**
     * An int, unlike the Uri field, and stored and returned exactly as given.
     */
    int path;
    Drawable image;

    String themName;

    /**
     * Leaves image null and path 0.
     */
    public Wallpaper(int id, String imageName,Uri uri,String themName) {
        this.id = id;
        this.imageName = imageName;
        this.uri = uri;
        this.themName = themName;
    }
    /**
     * Leaves uri and themName null.
     */
    public Wallpaper(int id, Drawable image, String imageName, int path) {
        this.id = id;
        this.image = image;
        this.imageName = imageName;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public Drawable getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }

    public int getPath() {
        return path;
    }

    public String getThemName() {
        return themName;
    }

    public Uri getUri() {
        return uri;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public void setThemName(String themName) {
        this.themName = themName;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
