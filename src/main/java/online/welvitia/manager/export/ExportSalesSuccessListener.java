/*
 * Turns a successful sales response into an .xls workbook, saves it in the app's external files
 * directory and hands it to the exporter's email chooser. The response is checked in order: a null
 * body, unavailable or read-only storage, then a true server error flag. Each of these shows a
 * toast and closes the progress dialog. Otherwise one styled header row with eight columns and one
 * row per sale are built with Apache POI and written to disk. The dialog then closes before the
 * email chooser opens or a save-failure toast is shown.
 */
package online.welvitia.manager.export;

import android.widget.Toast;

import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import online.welvitia.manager.utils.AppUtils;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExportSalesSuccessListener implements Response.Listener {
    /**
     * Shared with the request and the error listener; it supplies the context, the event, the
     * dialog controls and sendEmail.
     */
    final SpreadsheetExporter exporter;

    public ExportSalesSuccessListener(SpreadsheetExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject jsonObject = (JSONObject) response;
        try {
            new StringBuilder("Response: ").append(jsonObject.toString(4));
        } catch (JSONException e) {
            new StringBuilder("onResponse: ").append(e.getMessage().toString());
        }
        if (jsonObject == null) {
            Toast.makeText(this.exporter.context, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
            this.exporter.dismissProgress();
        } else {
            /** Write file here **/
            if (!AppUtils.isExternalStorageWritable() || AppUtils.isExternalStorageReadOnly()) {
                Toast.makeText(this.exporter.context, "Storage not available or read only", Toast.LENGTH_SHORT).show();
                this.exporter.dismissProgress();
            } else {
                // Only an explicit case-insensitive "true" parses as true. An absent key or any
                // other value continues to the export.
                boolean error_code = Boolean.parseBoolean(jsonObject.optString("error"));
                // A true flag is treated as having no records: the user sees a toast, the dialog
                // closes and no file is created.
                if (error_code) {
                    Toast.makeText(this.exporter.context, "You have no records to export for this event.", Toast.LENGTH_SHORT).show();
                    this.exporter.dismissProgress();
                } else {
                    try {
                        //init
                        Workbook wb = new HSSFWorkbook();
                        // Font config
                        Font headerFont = wb.createFont();
                        headerFont.setFontName("Arial");
                        headerFont.setColor(IndexedColors.WHITE.getIndex());
                        // Cell Style config
                        CellStyle cellStyle = wb.createCellStyle();
                        cellStyle.setFillForegroundColor(IndexedColors.DARK_BLUE.getIndex());
                        cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
                        cellStyle.setFont(headerFont); //Set font into style
                        //Column config
                        Sheet sheet = wb.createSheet("Sales");
                        // Widths are in 1/256ths of a character. 2250 is about 8.8 characters for
                        // the counter, 10500 about 41 for the payment ID, 8250 about 32 for name,
                        // email and created-at, and 3750 about 14.6 for phone, amount, currency
                        // and state.
                        sheet.setColumnWidth(1, 2250);
                        sheet.setColumnWidth(2, 10500);
                        sheet.setColumnWidth(3, 8250);
                        sheet.setColumnWidth(4, 8250);
                        sheet.setColumnWidth(5, 3750);
                        sheet.setColumnWidth(6, 3750);
                        sheet.setColumnWidth(7, 3750);
                        sheet.setColumnWidth(8, 3750);
                        sheet.setColumnWidth(9, 8250);
                        // Row Header
                        Row headerRow = sheet.createRow(1);

                        // Each of the eight header cells reuses the single style built above,
                        // which gives white Arial text on a solid dark blue fill.
                        Cell paymentIdHeader = headerRow.createCell(2);
                        paymentIdHeader.setCellValue("Payment ID");
                        paymentIdHeader.setCellStyle(cellStyle);

                        Cell nameHeader = headerRow.createCell(3);
                        nameHeader.setCellValue("Name");
                        nameHeader.setCellStyle(cellStyle);

                        Cell emailHeader = headerRow.createCell(4);
                        emailHeader.setCellValue("Email");
                        emailHeader.setCellStyle(cellStyle);

                        Cell phoneHeader = headerRow.createCell(5);
                        phoneHeader.setCellValue("Phone");
                        phoneHeader.setCellStyle(cellStyle);

                        Cell salesAmountHeader = headerRow.createCell(6);
                        salesAmountHeader.setCellValue("Sales amount");
                        salesAmountHeader.setCellStyle(cellStyle);

                        Cell currencyHeader = headerRow.createCell(7);
                        currencyHeader.setCellValue("Currency");
                        currencyHeader.setCellStyle(cellStyle);

                        Cell stateHeader = headerRow.createCell(8);
                        stateHeader.setCellValue("State");
                        stateHeader.setCellStyle(cellStyle);

                        Cell createdAtHeader = headerRow.createCell(9);
                        createdAtHeader.setCellValue("Created at");
                        createdAtHeader.setCellStyle(cellStyle);

                        // Row data
                        JSONArray results = jsonObject.getJSONArray("results");
                        // Sale i is written on row 2 + i, just below the header. For example, with
                        // two sales, rows 2 and 3 are filled and their counters read 1 and 2. An
                        // empty array leaves only the header row.
                        for (int i = 0; i < results.length(); i++) {
                            // A non-object entry, a missing "results" array or any absent field
                            // throws here. The outer catch then shows the network toast and closes
                            // the dialog, and nothing is saved.
                            JSONObject result = (JSONObject) results.get(i);
                            Row dataRow = sheet.createRow(2 + i);
                            // Counter
                            dataRow.createCell(1).setCellValue(String.valueOf(i + 1));
                            // Payment ID
                            dataRow.createCell(2).setCellValue(result.getString("paypal_payment_id"));
                            // Name
                            dataRow.createCell(3).setCellValue(result.getString("name"));
                            // Email
                            dataRow.createCell(4).setCellValue(result.getString("email"));
                            // Phone
                            dataRow.createCell(5).setCellValue(result.getString("phone"));
                            // Sales amount
                            dataRow.createCell(6).setCellValue(result.getString("sale_price"));
                            // Currency
                            dataRow.createCell(7).setCellValue(result.getString("currency"));
                            // State
                            dataRow.createCell(8).setCellValue(result.getString("state"));
                            // Created at
                            dataRow.createCell(9).setCellValue(result.getString("created_at"));
                        }

                        // Write the output to file
                        String fileName = "Sales:" + exporter.event.name + ".xls";
                        // The event name forms part of the file name. Opening the stream below
                        // replaces any earlier export that has the same name.
                        File file = new File(exporter.context.getExternalFilesDir(null), fileName);
                        FileOutputStream fileOut = null;
                        boolean success = false;
                        // Write errors are caught at this level so they only leave success false,
                        // instead of reaching the outer catch with its network message.
                        try {
                            fileOut = new FileOutputStream(file);
                            wb.write(fileOut);
                            new StringBuilder("Writing file").append(file);
                            // Set only once the workbook has been fully written, so a failed write
                            // skips the email and the user is told.
                            success = true;
                        } catch (IOException e) {
                            new StringBuilder("Error writing ").append(file);
                        } catch (Exception e) {
                        } finally {
                            // The stream is closed whether or not the write succeeded. An error
                            // while closing is ignored and does not change success.
                            if (fileOut != null) {
                                try {
                                    fileOut.close();
                                } catch (Exception e) {
                                }
                            }
                        }

                        // The dialog is closed first on both outcomes, so it is gone before the
                        // chooser or the failure toast appears.
                        this.exporter.dismissProgress();
                        if (success) {
                            String subject = "Sales record of " + this.exporter.event.name;
                            // The message body is empty; the saved workbook is sent as the
                            // attachment.
                            exporter.sendEmail(subject, "", file);
                        } else {
                            Toast.makeText(this.exporter.context, "Unable to save the export file. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the JSON fields or building the workbook
                        // lands here and is reported with the network message.
                        Toast.makeText(this.exporter.context, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                        this.exporter.dismissProgress();
                    }

                }
            }
        }
    }
}
