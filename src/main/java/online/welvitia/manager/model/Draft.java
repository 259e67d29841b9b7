package online.welvitia.manager.model;

import java.io.Serializable;

/**
 * A locally saved event draft. Serializable, because it travels as the "draft_item" extra.
 */
public final class Draft implements Serializable {
    public String id;
    public String apiKey;
    public String title;
    public String description;
    public String venue;
    public String location;
    public String googlePlaceId;
    public String longitude;
    public String latitude;
    public String startDateTime;
    public String endDateTime;
    public String categoryId;
    public String categoryName;
}
