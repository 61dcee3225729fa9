/*
 * Writes a two-column .xls sheet holding the scan date and badge number of each lead, using the
 * same open, fill, flush and close sequence as WriteExcel. write() reopens the file as a writable
 * copy, or starts a new workbook with a Report sheet, and puts Date of Scanning and Badge Number
 * captions in row 0. save_content() then fills columns 0 and 1 of the row the caller gives, and
 * writecontent() and close() flush and release the workbook.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.Context;
import android.util.Log;

import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import jxl.Cell;
import jxl.CellType;
import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.UnderlineStyle;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class WriteExcelBackground {

	private String inputFile;

	private File tempFile;

	public void setOutputFile(File tempFile) {
		this.tempFile = tempFile;
		this.inputFile = tempFile.getPath(); // read() reads the sheet that write() extends

	}
	int row;
	LocalStorage mStore;

	/**
	 * Must run after setOutputFile() and before save_content(), because it sets workbook,
	 * excelSheet and the formats. A missing or unreadable file leads to a new workbook, and the
	 * captions are rewritten over row 0 either way.
	 */
	public void write(Context context) throws IOException, WriteException {
		File file = tempFile;
		WorkbookSettings wbSettings = new WorkbookSettings();

		wbSettings.setLocale(new Locale("en", "EN"));

		try {
			Log.i("========try===> ", "in try block of setOutPut");
			workbook = Workbook.createWorkbook(file, Workbook.getWorkbook(file));

		} catch (BiffException e2) {
			Log.i("========catch===> ", "in catch block of setOutPut");
			e2.printStackTrace();

			workbook = Workbook.createWorkbook(file, wbSettings);


			workbook.createSheet("Report", 0);
		}catch(FileNotFoundException e){
			Log.i("========catch ===> ", "in catch block of setOutPut");
			e.printStackTrace();

			workbook = Workbook.createWorkbook(file, wbSettings);


			workbook.createSheet("Report", 0);
		}
		excelSheet = workbook.getSheet(0);
		createLabel(excelSheet, context);
	}

	public WritableWorkbook workbook;

	/**
	 * Puts date in column 0 and badgeNumber in column 1 of row; passing 0 overwrites the captions.
	 * Any exception, for example from calling this before write(), is printed and dropped.
	 */
	public void save_content(String date, String badgeNumber, int row){

		try{
			createContent(excelSheet, date, badgeNumber, row);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Flushes all added cells to the file; call before close().
	 */
	public void writecontent(){
		try {
			workbook.write();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the workbook after writecontent(); errors are only printed.
	 */
	public void close(){
		try {
			workbook.close();
		} catch (WriteException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	WritableSheet excelSheet;

	/**
	 * Only the first two columns get captions and the autosize view, since content never goes past
	 * column 1.
	 */
	private void createLabel(WritableSheet sheet, Context context) throws WriteException {
		WritableFont times10pt = new WritableFont(WritableFont.ARIAL, 10);
		times = new WritableCellFormat(times10pt);
		times.setWrap(true);
		WritableFont times10ptBoldUnderline = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD, false, UnderlineStyle.SINGLE);
		timesBoldUnderline = new WritableCellFormat(times10ptBoldUnderline);
		timesBoldUnderline.setWrap(true);

		CellView cv = new CellView();
		cv.setFormat(times);
		cv.setFormat(timesBoldUnderline);
		cv.setAutosize(true);

		addCaption(sheet, 0, 0, "Date of Scanning");
		addCaption(sheet, 1, 0, "Badge Number");
		for(int i = 0; i < 2; ++i) {
			sheet.setColumnView(i, cv);
		}
	}
	private void createContent(WritableSheet sheet, String date, String badgeNumber, int row) throws WriteException, jxl.write.biff.RowsExceededException {

		addLabel(sheet, 0, row, date);
		addLabel(sheet, 1, row, badgeNumber);
	}

	private WritableCellFormat times;
	private WritableCellFormat timesBoldUnderline;

	/**
	 * Unlike WriteExcel's helpers, these take fixed column numbers and return nothing.
	 */
	private void addCaption(WritableSheet sheet, int column, int row, String s) throws RowsExceededException, WriteException {
		Label label;
		label = new Label(column, row, s, timesBoldUnderline);
		sheet.addCell(label);
	}


	private void addNumber(WritableSheet sheet, int column, int row, Integer integer) throws WriteException,
			RowsExceededException {
		jxl.write.Number number;
		number = new jxl.write.Number(column, row, integer.intValue(), times);
		sheet.addCell(number);
	}

	private void addLabel(WritableSheet sheet, int column, int row, String s) throws WriteException, RowsExceededException {
		Label label;
		label = new Label(column, row, s, times);
		sheet.addCell(label);

	}
	/**
	 * Row count of the first sheet including the caption row, so captions plus three scans give 4;
	 * 0 if jxl cannot parse the file, while a missing file throws.
	 */
	public int getRowCount(String filePath) throws IOException{
		File file = new File(filePath);
		int rowCount=0;

		try {
			Workbook workbook = Workbook.getWorkbook(file);
			jxl.Sheet sheet = workbook.getSheet(0);
			rowCount = sheet.getRows();
		} catch (BiffException e) {
			e.printStackTrace();
		}
		return rowCount;
	}


	/**
	 * Static form of the same count.
	 */
	public static int getRowCount(File filePath) throws IOException{
		File file = filePath;
		int rowCount=0;

		try {
			Workbook workbook = Workbook.getWorkbook(file);
			jxl.Sheet sheet = workbook.getSheet(0);
			rowCount = sheet.getRows();
		} catch (BiffException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Walks every cell of the first sheet and reads numeric contents without keeping them.
	 */
	public void read() throws IOException  {
		File inputWorkbook = new File(inputFile);
		Workbook w;
		Cell cell = null;
		try {
			w = Workbook.getWorkbook(inputWorkbook);
			// Get the first sheet
			jxl.Sheet sheet = w.getSheet(0);
			for (int j = 0; j < sheet.getRows(); j++) {
				for (int i = 0; i < sheet.getColumns(); i++) {
					cell = sheet.getCell(i, j);

					if (cell.getType() == CellType.NUMBER) {
						cell.getContents();
					}

				}
			}
		} catch (BiffException e) {
			e.printStackTrace();
		}

	}

}
