/*
 * A feed item for caching and comparison. type is kept as the enum's name so it serializes as
 * text, and getType turns it back into the enum. The static helpers find a news item by content
 * id, sort a list newest first and keep its new items.
 */
package it.zenvetra.datamodel24h;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A news item of a tab's RSS feed, or a native banner placed among them (type NATIVE_BANNER).
 */
public class ListItem {

    public enum ItemType { NEWS, NATIVE_BANNER }

    public String type = ItemType.NEWS.name();
    private String contentId;
    private String title;
    private String link;
    private String image;
    private long date;
    private boolean newNews;

    public ItemType getType() {
        // valueOf throws when type holds no enum name, so the field must stay NEWS or
        // NATIVE_BANNER.
        return ItemType.valueOf(type);
    }

    public String getContentId() { return contentId; }
    public void setContentId(String contentId) { this.contentId = contentId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public long getDate() { return date; }
    public void setDate(long date) { this.date = date; }
    public boolean isNewNews() { return newNews; }
    public void setNewNews(boolean newNews) { this.newNews = newNews; }

    /**
     * The item of the list already read with this content id, the cached copy a download is compared with.
     */
    public static ListItem getForContentIdRead(ArrayList<ListItem> listItems, String contentId) {
        return getForContentId(listItems, contentId);
    }

    public static ListItem getForContentId(ArrayList<ListItem> listItems, String contentId) {
        for (ListItem listItem : listItems) {
            // Banners are skipped, and items without a content id never match, so a null contentId
            // argument finds nothing; the first match wins.
            if (listItem.getType() != ItemType.NATIVE_BANNER && listItem.contentId != null && listItem.contentId.equals(contentId)) {
                return listItem;
            }
        }
        return null;
    }

    /** Newest first. */
    public static void orderByDate(ArrayList<ListItem> listItems) {
        // Comparing b to a sorts in descending order: dates 5, 9, 7 become 9, 7, 5. The sort is
        // stable, so equal dates keep their order.
        Collections.sort(listItems, (a, b) -> Long.compare(b.date, a.date));
    }

    public static ArrayList<ListItem> filterNew(ArrayList<ListItem> listItems) {
        ArrayList<ListItem> news = new ArrayList<>();
        for (ListItem listItem : listItems) {
            // Keeps the list's order.
            if (listItem.newNews) news.add(listItem);
        }
        return news;
    }
}
