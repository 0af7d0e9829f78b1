/*
 * Holds one loaded detail record as plain strings: an html string, id, image URL, date and title.
 * Each field has a getter and setter with no validation, so a field reads as null until it is set.
 * DetailListener delivers this object through onDetailLoaded.
 */
package app.model;

public class AnimeInfo {

    private String html;
    private String id;
    private String imageUrl;
    private String date;
    private String title;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
