// Stand-in for XGetter's link (e.g.a.b.a_2): one video source of a watch page.
package e.g.a.b;

public class a_2 {
    private String quality;
    private final String url;
    private final String cookie;

    public a_2(String quality, String url, String cookie) {
        this.quality = quality;
        this.url = url;
        this.cookie = cookie;
    }

    // Cookie the video host wants, or null.
    public String a() {
        return cookie;
    }

    // Quality label.
    public String b() {
        return quality;
    }

    // Sets the quality label.
    public void b(String quality) {
        this.quality = quality;
    }

    // Video address.
    public String c() {
        return url;
    }
}
