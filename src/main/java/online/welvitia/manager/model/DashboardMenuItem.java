/*
 * One dashboard menu entry: a title, a description, a drawable resource id and an integer
 * position, all set by the constructor.
 */
package online.welvitia.manager.model;

public final class DashboardMenuItem {
    public String title;
    public String description;
    public int iconRes;
    public int position;

    public DashboardMenuItem(String title, String description, int iconRes, int position) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.position = position;
    }
}
