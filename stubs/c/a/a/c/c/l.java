// Shim: POI's HSSFWorkbook under its shrunk name; a Workbook wrapper over org.apache.poi.hssf.usermodel.HSSFWorkbook.
package c.a.a.c.c;

import c.a.a.e.b.k;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class l extends k {
    public l() {
        super(new HSSFWorkbook());
    }
}
