/*
 * Holds the fixed name, description and drawable of one app in the apps dialog. MainActivity
 * builds these from two string arrays and hands them to the list adapter.
 */
package app.items;

/**
 * One entry of the ads list: an app's name, its description and its logo drawable.
 */
public class AdItem {
    private final String appName;
    private final String description;
    private final int logoResId;

    public AdItem(String appName, String description, int logoResId) {
        this.appName = appName;
        this.description = description;
        this.logoResId = logoResId;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public int getLogoResId() {
        return logoResId;
    }
}
