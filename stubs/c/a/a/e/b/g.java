// Shim: POI's IndexedColors under its shrunk name; W is the colour's index in org.apache.poi.ss.usermodel.IndexedColors.
package c.a.a.e.b;

import org.apache.poi.ss.usermodel.IndexedColors;

public final class g {
    public static final g WHITE = new g(IndexedColors.WHITE);

    public final short W;

    private g(IndexedColors color) {
        W = color.getIndex();
    }
}
