package ralmelin.studio.com.applock.settings;

/**
 * The pin lock screen's themes: ThemeFragment with the chosen id stored as the pin wallpaper.
 */
public class PinThemeFragment extends ThemeFragment {

    public PinThemeFragment() {
        isPattern = false;
    }
}
