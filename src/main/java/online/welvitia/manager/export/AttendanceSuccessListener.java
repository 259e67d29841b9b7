/*
 * Turns a successful attendance response into an .xls workbook, saves it in the app's external
 * files directory and hands it to the exporter's email chooser. The response passes three checks
 * in order: a null body, unwritable or read-only storage, and a true server error flag. Each of
 * these ends with a toast and a closed progress dialog. Otherwise Apache POI builds one styled
 * header row and one row per result, writes them to disk, and closes the dialog before either the
 * email chooser opens or a save-failure toast appears.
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

public final class AttendanceSuccessListener implements Response.Listener {
    /**
     * Shared with the request and the error listener; it supplies the context, the event, the
     * dialog controls and sendEmail.
     */
    final SpreadsheetExporter exporter;

    public AttendanceSuccessListener(SpreadsheetExporter exporter) {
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
                Toast.makeText(this.exporter.context, "No storage not available", Toast.LENGTH_SHORT).show();
                this.exporter.dismissProgress();
            } else {
                // A missing key or any value other than a case-insensitive "true" parses as false,
                // so only an explicit true flag stops the export.
                boolean error_code = Boolean.parseBoolean(jsonObject.optString("error"));
                // A true flag is treated as having nothing to export: the user sees a no-records
                // toast and no file is created.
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
                        Sheet sheet = wb.createSheet("Attendance");
                        // Widths are in 1/256ths of a character, so 2250 is about 8.8 characters
                        // for the counter column and 7500 is about 29 for each text column. Column
                        // 0 keeps the default width.
                        sheet.setColumnWidth(1, 2250);
                        sheet.setColumnWidth(2, 7500);
                        sheet.setColumnWidth(3, 7500);
                        sheet.setColumnWidth(4, 7500);
                        sheet.setColumnWidth(5, 7500);
                        // Row Header
                        Row headerRow = sheet.createRow(1);

                        // All four header cells share the single style built above, which gives
                        // white Arial text on a solid dark blue fill.
                        Cell nameHeader = headerRow.createCell(2);
                        nameHeader.setCellValue("Name");
                        nameHeader.setCellStyle(cellStyle);

                        Cell emailHeader = headerRow.createCell(3);
                        emailHeader.setCellValue("Email");
                        emailHeader.setCellStyle(cellStyle);

                        Cell registrationDateHeader = headerRow.createCell(4);
                        registrationDateHeader.setCellValue("Registration date");
                        registrationDateHeader.setCellStyle(cellStyle);

                        Cell verifiedAtHeader = headerRow.createCell(5);
                        verifiedAtHeader.setCellValue("Verified at");
                        verifiedAtHeader.setCellStyle(cellStyle);

                        // Row data
                        JSONArray results = jsonObject.getJSONArray("results");
                        // Result i lands on row 2 + i, directly under the header. For example,
                        // three results fill rows 2, 3 and 4 with counters 1, 2 and 3. An empty
                        // array gives a sheet with only the header.
                        for (int i = 0; i < results.length(); i++) {
                            // A missing "results" array, a non-object entry or a missing field
                            // throws here. The outer catch then shows the network-error toast and
                            // closes the dialog, and no file is written.
                            JSONObject result = (JSONObject) results.get(i);
                            Row dataRow = sheet.createRow(2 + i);
                            // Counter
                            dataRow.createCell(1).setCellValue(String.valueOf(i + 1));
                            // Name
                            dataRow.createCell(2).setCellValue(result.getString("name"));
                            // Email
                            dataRow.createCell(3).setCellValue(result.getString("email"));
                            // Registration date
                            dataRow.createCell(4).setCellValue(result.getString("created_at"));
                            // Verified at
                            dataRow.createCell(5).setCellValue(result.getString("verified_at"));
                        }
                        // Write the output to file
                        String fileName = "Attendance:" + this.exporter.event.name + ".xls";
                        // The event name is placed directly in the file name. An existing file
                        // with the same name is replaced when the stream below opens it.
                        File file = new File(this.exporter.context.getExternalFilesDir(null), fileName);
                        FileOutputStream fileOut = null;
                        boolean success = false;
                        // Write failures are caught here so that they only leave success false,
                        // instead of reaching the outer catch with its network message.
                        try {
                            fileOut = new FileOutputStream(file);
                            wb.write(fileOut);
                            new StringBuilder("Writing file").append(file);
                            // Reached only after the whole workbook is written. Any write failure
                            // leaves it false: no email is sent and the user is told.
                            success = true;
                        } catch (IOException e) {
                            new StringBuilder("Error writing ").append(file);
                        } catch (Exception e) {
                        } finally {
                            // The stream is closed on every path. A failure to close is ignored
                            // and does not change success.
                            if (fileOut != null) {
                                try {
                                    fileOut.close();
                                } catch (Exception e) {
                                }
                            }
                        }

                        // The dialog is closed first on both outcomes, so it is gone before the
                        // chooser or the toast appears.
                        this.exporter.dismissProgress();
                        if (success) {
                            String subject = "Attendance Sheet of " + this.exporter.event.name;
                            // The body text is empty; the saved file is sent as the attachment.
                            exporter.sendEmail(subject, "", file);
                        } else {
                            Toast.makeText(this.exporter.context, "Unable to save the export file. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the JSON or building the workbook ends here
                        // and is reported with the network message.
                        Toast.makeText(this.exporter.context, "Please check your network connection and try again.", Toast.LENGTH_SHORT).show();
                        this.exporter.dismissProgress();
                    }

                }

            }
        }
    }
}
