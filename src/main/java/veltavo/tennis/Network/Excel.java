/*
 * Writes JSON records into an .xls workbook named after fileName in the external storage root,
 * using jxl. Each header array holds objects with a "name", which is the key read from each
 * record, and a "type" of int, str or date. addHeader writes the bold names in row 0, and addRows
 * writes record j into row j+1 in header order. exportDataForSignIn fills one sheet and exportData
 * fills one sheet per title in sheetHeaders; both show a toast only after the workbook is written
 * and closed.
 */
package veltavo.tennis.Network;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import veltavo.tennis.Utils.Constants;
import veltavo.tennis.Utils.JsonCreator;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Excel {
    Context context;
    String fileName;
    public Excel(Context context, String fileName) {
        this.context = context;
        this.fileName=fileName;
    }


    public void exportDataForSignIn(JSONArray data,JSONArray headers) {
        File sd = Environment.getExternalStorageDirectory();
        String xlsName = fileName+".xls";

        File directory = new File(sd.getAbsolutePath());
        //create directory if not exist
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        // Any failure, such as a data element that is not a JSONObject, is printed. In that case
        // the workbook is closed, the partial file deleted and no toast is shown.
        //file path
        File file = new File(directory, xlsName);
        WritableWorkbook workbook = null;
        try {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            workbook = Workbook.createWorkbook(file, wbSettings);
            // The single sheet takes the same name as the file.
            WritableSheet sheet = workbook.createSheet(fileName, 0);

            addHeader(sheet,headers);

            for (int j = 0; j < data.length(); j++) {
                JSONObject object= (JSONObject) data.get(j);
                // j+1 because row 0 holds the headers, so the first record goes to row 1.
                addRows(sheet,object,headers,j+1);
            }
            workbook.write();
            workbook.close();
            Constants.showToast(context,"Data Exported in a Excel Sheet");
        } catch (Exception e) {
            e.printStackTrace();
            discard(workbook, file);
        }
    }

    /**
     * data maps each sheet title to a JSONArray of records, and data_headers holds two header
     * arrays under "s" and "d".
     */
    public void exportData(JSONObject data,JSONObject data_headers,JSONArray sheetHeaders) {
        File sd = Environment.getExternalStorageDirectory();
        String xlsName = fileName+".xls";

        File directory = new File(sd.getAbsolutePath());
        //create directory if not exist
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        //file path
        File file = new File(directory, xlsName);
        WritableWorkbook workbook = null;
        try {
            WorkbookSettings wbSettings = new WorkbookSettings();
            wbSettings.setLocale(new Locale("en", "EN"));
            workbook = Workbook.createWorkbook(file, wbSettings);

            for (int i=0;i<sheetHeaders.length();i++){
                String sheetTitle=(String)JsonCreator.getFromArray(sheetHeaders,i);
                // Each sheet is created at index i, so the sheets keep the order of sheetHeaders.
                WritableSheet sheet = workbook.createSheet(sheetTitle, i);
                JSONArray array=(JSONArray)JsonCreator.getFromJSONObj(data,sheetTitle);

                JSONArray array_headers;
                // Any title containing "Singles", such as "Men Singles", uses the "s" headers;
                // every other title uses "d".
                if(sheetTitle.contains("Singles")){
                    array_headers=(JSONArray)JsonCreator.getFromJSONObj(data_headers,"s");
                }else array_headers=(JSONArray)JsonCreator.getFromJSONObj(data_headers,"d");

                addHeader(sheet,array_headers);

                for (int j = 0; j < array.length(); j++) {
                    JSONObject object=(JSONObject) array.get(j);
                    addRows(sheet,object,array_headers,j+1);
                }
            }
            workbook.write();
            workbook.close();
            Constants.showToast(context,"Data Exported in a Excel Sheet");
        } catch (Exception e) {
            e.printStackTrace();
            discard(workbook, file);
        }
    }

    /** Closes a workbook that failed part way and deletes its partial file. */
    private void discard(WritableWorkbook workbook, File file) {
        // Closing a half-written workbook can itself throw; that exception is printed so the
        // delete below still runs.
        try {
            if (workbook != null)
                workbook.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        file.delete();
    }

    /**
     * A WriteException on one header cell is printed, and the loop moves on to the next column.
     */
    private void addHeader(WritableSheet sheet,JSONArray headers){
        for (int i=0;i<headers.length();i++){
            String head=(String)JsonCreator.getFromJSONObj(((JSONObject)JsonCreator.getFromArray(headers,i)),"name");
            try{
                WritableFont cellFont = new WritableFont(WritableFont.COURIER, 12);
                cellFont.setBoldStyle(WritableFont.BOLD);
                WritableCellFormat cellFormat = new WritableCellFormat(cellFont);
                cellFont.setColour(Colour.BLACK);

                sheet.addCell(new Label(i,0,head,cellFormat));

                // The cell is read back and given a copy of its own format with a light green
                // background, which keeps the bold Courier font.
                WritableCell c=sheet.getWritableCell(i,0);
                WritableCellFormat newFormat = new WritableCellFormat(c.getCellFormat());
                newFormat.setBackground(Colour.LIGHT_GREEN);
                c.setCellFormat(newFormat);
            }catch (WriteException e){
                e.printStackTrace();
            }

        }
    }
    /**
     * Leaves a cell empty when the value is null, when an int string is empty, or when the type is
     * not int, str or date. A WriteException stops the rest of the row. Other exceptions, such as
     * a non-numeric int string, reach the export's catch and discard the whole file.
     */
    private void addRows(WritableSheet sheet,JSONObject object, JSONArray headers,int row){
        try{
            for (int i=0;i<headers.length();i++){
                JSONObject header=(JSONObject)(JsonCreator.getFromArray(headers,i));
                String head=(String)(JsonCreator.getFromJSONObj(header,"name"));
                String type=(String)JsonCreator.getFromJSONObj(header,"type");

                Object obj=JsonCreator.getFromJSONObj(object,head);
                if(type.equals("int")){
                    if(obj!=null){
                        if(obj instanceof String){
                            String temp=(String)obj;
                            // Strings longer than nine characters are written as text, because ten
                            // digits can exceed the int range (2,147,483,647). So "9876543210"
                            // becomes a label, while "12345" becomes the number 12345.
                            if(temp.length()>9){
                                sheet.addCell(new Label(i,row,temp));
                            }else if(!temp.equals("")){
                                int value=Integer.valueOf(temp);
                                sheet.addCell(new jxl.write.Number(i,row,value));
                            }
                        }else {
                            // Here a non-string value must be an Integer for the cast to succeed.
                            int value=(int)obj;
                            sheet.addCell(new jxl.write.Number(i,row,value));
                        }
                    }
                }else if(type.equals("str")){
                    if(obj!=null){
                        String value=(String)obj;
                        sheet.addCell(new Label(i,row,value));
                    }
                }else if(type.equals("date")){
                    if(obj!=null){
                        // A date value is read as epoch milliseconds and written as a date cell.
                        long value=(long)obj;
                        Date date=new Date(value);
                        sheet.addCell(new DateTime(i,row,date));
                    }
                }
            }
        }catch (WriteException e){
            e.printStackTrace();
        }
    }

}
