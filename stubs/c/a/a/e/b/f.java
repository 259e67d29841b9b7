// Shim: POI's Font under its shrunk name; wraps org.apache.poi.ss.usermodel.Font.
package c.a.a.e.b;

import org.apache.poi.ss.usermodel.Font;

public final class f {
    final Font font;

    f(Font font) {
        this.font = font;
    }

    public void a(String name) {
        font.setFontName(name);
    }

    public void a(short color) {
        font.setColor(color);
    }
}
