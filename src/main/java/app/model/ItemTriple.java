/*
 * Holds three public strings, title, url and image, which the constructor sets together.
 */
package app.model;

public class ItemTriple {
    public String title;
    public String url;
    public String image;

    public ItemTriple(String t, String u, String i) {
        image = i;
        url = u;
        title = t;
    }
}
