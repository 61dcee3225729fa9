/*
 * Builds or extends an .xls lead report with the jxl library. The caller sets the target file and
 * calls write() to open it as a writable copy, or to start a new workbook with a Report sheet;
 * write() then puts captions in row 0. After that, save_content() runs once per lead with that
 * lead's row index, and writecontent() and close() flush and release the workbook. The header
 * layout depends on a stored end_booth_staff_id value, while save_content() picks one of two
 * createContent() layouts from contactId, so captions and values line up only when these two
 * choices match. The workbook, sheet and cell formats live in fields that write() sets and later
 * calls rely on.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.Context;
import android.util.Log;

import com.solvarix.leadretrival.xporience.utils.LocalStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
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
import jxl.write.WritableHyperlink;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class WriteExcel {

	private String inputFile;

	/**
	 * Target workbook; setOutputFile() must set it before write(), which both reads this file and
	 * writes back to it.
	 */
	private File tempFile;

	public void setOutputFile(File tempFile) {
		this.tempFile = tempFile;
		this.inputFile = tempFile.getPath(); // read() reads the sheet that write() extends

	}
	int row ;
	LocalStorage mStore;
	/**
	 * Must run after setOutputFile() and before save_content(), because it sets workbook,
	 * excelSheet and the cell formats those later calls use. A readable existing file is reopened
	 * as a writable copy that writes to the same path, so earlier rows are kept. A missing file,
	 * or one jxl cannot parse, starts a new workbook with a single sheet named Report. In both
	 * cases createLabel() then writes the captions again over row 0.
	 */
	public void write(Context context) throws IOException, WriteException {
		File file = tempFile;
		WorkbookSettings wbSettings = new WorkbookSettings();

		// The locale only applies on the new-workbook paths below; the copy made from an existing
		// file is created without these settings.
		wbSettings.setLocale(new Locale("en", "EN"));

		try {
			Log.i("========try===> ", "in try block of setOutPut");
			workbook = Workbook.createWorkbook(file, Workbook.getWorkbook(file));

		} catch (BiffException e2) {
			Log.i("========catch===> ", "in catch block of setOutPut");
			e2.printStackTrace();

			// Reached when the file exists but jxl cannot read it as a workbook, for example an
			// empty or corrupt file, which is then replaced by a fresh workbook.
			workbook = Workbook.createWorkbook(file, wbSettings);


			workbook.createSheet("Report", 0);
		}catch(FileNotFoundException e){
			Log.i("========catch ===> ", "in catch block of setOutPut");
			e.printStackTrace();

			// Reached when the file does not exist yet, as on the first export to a new path.
			workbook = Workbook.createWorkbook(file, wbSettings);


			workbook.createSheet("Report", 0);
		}
		// Data always goes to the first sheet, whether it came from the copy or was just created.
		excelSheet = workbook.getSheet(0);
		createLabel(excelSheet, context);
	}

	/**
	 * Null until write() runs; calling writecontent() or close() before that throws a
	 * NullPointerException that their catch blocks do not handle.
	 */
	public WritableWorkbook workbook;

	/**
	 * Writes one lead into the row the caller gives; row 0 holds the captions, so passing 0
	 * overwrites them. An empty contactId selects the layout with contact-type and staff columns.
	 * Any other value, including null (which the concatenation turns into "null"), selects the
	 * shorter layout. Any exception, such as a null recordType or a row past the sheet limit, is
	 * printed and dropped, so the row may be left partly written and the caller is not told.
	 */
	public void save_content(String dateOfScan, String badgeNumber, String firstName, String lastName, String jobtitle, String company, String country, String email, String telcountrycode, String telarea,
							 String telephone, String mobilecountrycode, String mobile, String city, String state, String zip,	String image_note, String image_note2, String extraNote, String audiooNote, String gender, String leadQualification, String existingClient,
							 String leadRating, String productCategory, String nextAction, String nextActionDate, String salesCycle, String industry, String comments, String contactId, String exhibitor_id,
							 String staffFirstName, String staffLastName, String staffEmail, String scanned, String recordType, int row){
		try{

			if(("" + contactId).equals("")){
				createContent(excelSheet, dateOfScan, badgeNumber, firstName, lastName, jobtitle, company, country, email, telcountrycode, telarea,
						telephone, mobilecountrycode, mobile, city, state, zip,	image_note, image_note2, extraNote, audiooNote, gender, leadQualification, existingClient,
						leadRating, productCategory, nextAction, nextActionDate, salesCycle, industry, comments, exhibitor_id,
						staffFirstName,staffLastName, staffEmail, scanned, recordType, row);
			}else{
				createContent(excelSheet, dateOfScan, badgeNumber, firstName, lastName, jobtitle, company, country, email, telcountrycode, telarea,
						telephone, mobilecountrycode, mobile, city, state, zip,	image_note, image_note2, extraNote, audiooNote, gender, leadQualification, existingClient,
						leadRating, productCategory, nextAction, nextActionDate, salesCycle, industry, comments, scanned, recordType, row);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Serialises every cell added so far to the file; it must come before close(), and an
	 * IOException is only printed.
	 */
	public void writecontent(){
		try {
			workbook.write();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the workbook and its output; call once after writecontent(), and errors are only
	 * printed.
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

	/**
	 * First sheet of workbook, set by write() and filled by save_content().
	 */
	WritableSheet excelSheet;

	/**
	 * Creates the two shared cell formats, writes captions along row 0, then applies the autosize
	 * column view to each captioned column. addCaption() returns the next column, so count ends
	 * equal to the number of captions. That is 26 fixed ones plus five staff captions (31 in all)
	 * when no end_booth_staff_id is stored, or plus one Scanned/Manual caption (27 in all)
	 * otherwise.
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

		int count = 0;
		count = addCaption(sheet, count, 0, "Date of Scanning");
		count = addCaption(sheet, count, 0, "Badge Number");
		count = addCaption(sheet, count, 0, "First Name");
		count = addCaption(sheet, count, 0, "Last Name");
		count = addCaption(sheet, count, 0, "Job Title");
		count = addCaption(sheet, count, 0, "Company");
		count = addCaption(sheet, count, 0, "Country");
		count = addCaption(sheet, count, 0, "Email");
		count = addCaption(sheet, count, 0, "Telephone Country Code");
		count = addCaption(sheet, count, 0, "Telephone Area");
		count = addCaption(sheet, count, 0, "Telephone");
		count = addCaption(sheet, count, 0, "Mobile Country Code");
		count = addCaption(sheet, count, 0, "Mobile");
		count = addCaption(sheet, count, 0, "City");
		count = addCaption(sheet, count, 0, "Image Note1");
		count = addCaption(sheet, count, 0, "Image Note2");
		count = addCaption(sheet, count, 0, "Audio Note");
		count = addCaption(sheet, count, 0, "Gender");
		count = addCaption(sheet, count, 0, "Data Status");
		count = addCaption(sheet, count, 0, "Existing Client");
		count = addCaption(sheet, count, 0, "Lead Rating");
		count = addCaption(sheet, count, 0, "Product Interest");
		count = addCaption(sheet, count, 0, "Next Action");
		count = addCaption(sheet, count, 0, "Sales Cycle");
		count = addCaption(sheet, count, 0, "Industry");
		count = addCaption(sheet, count, 0, "Notes");

		// The stored value is read with an empty default, so a missing key also takes the
		// staff-caption branch.
		mStore=new LocalStorage(context);
		if(mStore.get("end_booth_staff_id","").equals("")){
			count = addCaption(sheet, count, 0, "Lead Generated By");
			count = addCaption(sheet, count, 0, "Staff First Name");
			count = addCaption(sheet, count, 0, "Staff Last Name");
			count = addCaption(sheet, count, 0, "Staff Email");
			count = addCaption(sheet, count, 0, "Scanned/Manual");
			// The loop bound is count, so exactly the captioned columns receive the autosize view.
			for(int i = 0; i < count; ++i) {
				sheet.setColumnView(i, cv);
			}
		}else{
			count = addCaption(sheet, count, 0, "Scanned/Manual");
			for(int i = 0; i < count; ++i) {
				sheet.setColumnView(i, cv);
			}
		}

	}
	// state, zip, extraNote and nextActionDate are not exported
	private void createContent(WritableSheet sheet, String dateOfScan, String badgeNumber, String firstName, String lastName, String jobtitle, String company, String country, String email, String telcountrycode, String telarea,
							   String telephone, String mobilecountrycode, String mobile, String city, String state, String zip,	String image_note, String image_note2, String extraNote, String audiooNote, String gender, String leadQualification, String existingClient,
							   String leadRating, String productCategory, String nextAction, String nextActionDate, String salesCycle, String industry, String comments, String exhibitor_id,
							   String staffFirstName, String staffLastName, String staffEmail, String scanned, String recordType, int row) throws WriteException, jxl.write.biff.RowsExceededException {

		// Values go left to right from column 0, and each addLabel() returns the next column, so
		// they match the 31-caption layout. City lands in column 13, the three note cells in 14,
		// 15 and 16, and comments in 25. The contact-type cell is 26, the staff names and email
		// are 27 to 29, and Scanned/Manual is 30.
		int count = 0;
		count = addLabel(sheet, count, row, dateOfScan);
		count = addLabel(sheet, count, row, badgeNumber);
		count = addLabel(sheet, count, row, firstName);
		count = addLabel(sheet, count, row, lastName);
		count = addLabel(sheet, count, row, jobtitle);
		count = addLabel(sheet, count, row, company);
		count = addLabel(sheet, count, row, country);
		count = addLabel(sheet, count, row, email);
		count = addLabel(sheet, count, row, telcountrycode);
		count = addLabel(sheet, count, row, telarea);
		count = addLabel(sheet, count, row, telephone);
		count = addLabel(sheet, count, row, mobilecountrycode);
		count = addLabel(sheet, count, row, mobile);
		count = addLabel(sheet, count, row, city);
		// Column indexes are remembered so the hyperlinks added below land on the same cells as
		// their note text.
		int image1Col= count;
		count = addLabel(sheet, count, row, image_note);
		int image2Col= count;
		count = addLabel(sheet, count, row, image_note2);
		int audioCol= count;
		count = addLabel(sheet, count, row, audiooNote);
		count = addLabel(sheet, count, row, gender);
		count = addLabel(sheet, count, row, leadQualification);
		count = addLabel(sheet, count, row, existingClient);
		count = addLabel(sheet, count, row, leadRating);
		count = addLabel(sheet, count, row, productCategory);
		count = addLabel(sheet, count, row, nextAction);
		count = addLabel(sheet, count, row, salesCycle);
		count = addLabel(sheet, count, row, industry);
		count = addLabel(sheet, count, row, comments);

		// For record rows the contact-type cell reads Main Contact when exhibitor_id is empty and
		// Exhibitor Personnel otherwise. For any other recordType, count++ skips the column so the
		// staff values still land in 27 to 29.
		if(recordType.equalsIgnoreCase("records")){
			if(("" + exhibitor_id).equals("")){
				count = addLabel(sheet, count, row, "Main Contact");
			}else{
				count = addLabel(sheet, count, row, "Exhibitor Personnel");
			}
		}else{
			count++;
		}

		count = addLabel(sheet, count, row, staffFirstName);
		count = addLabel(sheet, count, row, staffLastName);
		count = addLabel(sheet, count, row, staffEmail);

		// Rows whose recordType is not records get no Scanned/Manual cell; only the exact value
		// "1" counts as scanned.
		if(recordType.equalsIgnoreCase("records")){
			if(scanned.equals("1")){
				count = addLabel(sheet, count, row, "Scanned");
			}else {
				count = addLabel(sheet, count, row, "Manual");
			}
		}

		// A link is added only for a non-empty value that parses as a URL. A value such as a bare
		// file name, or a null turned into "null", throws MalformedURLException, which is printed,
		// and the cell keeps just its text.
		if(!(""+image_note).equals("")){
			URL url = null;
			try {
				url = new URL(image_note);
				sheet.addHyperlink(new WritableHyperlink(image1Col, row, url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		if(!(""+image_note2).equals("")){
			URL url = null;
			try {
				url = new URL(image_note2);
				sheet.addHyperlink(new WritableHyperlink(image2Col, row, url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		if(!(""+audiooNote).equals("")){
			URL url = null;
			try {
				url = new URL(audiooNote);
				sheet.addHyperlink(new WritableHyperlink(audioCol, row, url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shorter layout used for a non-empty contactId. It writes the same first 26 columns as the
	 * other overload, then only Scanned/Manual at column 26 for record rows, matching the
	 * 27-caption header; exhibitor_id and staff values are not written.
	 */
	private void createContent(WritableSheet sheet, String dateOfScan, String badgeNumber, String firstName, String lastName, String jobtitle, String company, String country, String email, String telcountrycode, String telarea,
							   String telephone, String mobilecountrycode, String mobile, String city, String state, String zip,	String image_note, String image_note2, String extraNote, String audiooNote, String gender, String leadQualification, String existingClient,
							   String leadRating, String productCategory, String nextAction, String nextActionDate, String salesCycle, String industry, String comments,
							   String scanned, String recordType, int row) throws WriteException, jxl.write.biff.RowsExceededException {

		int count = 0;
		count = addLabel(sheet, count, row, dateOfScan);
		count = addLabel(sheet, count, row, badgeNumber);
		count = addLabel(sheet, count, row, firstName);
		count = addLabel(sheet, count, row, lastName);
		count = addLabel(sheet, count, row, jobtitle);
		count = addLabel(sheet, count, row, company);
		count = addLabel(sheet, count, row, country);
		count = addLabel(sheet, count, row, email);
		count = addLabel(sheet, count, row, telcountrycode);
		count = addLabel(sheet, count, row, telarea);
		count = addLabel(sheet, count, row, telephone);
		count = addLabel(sheet, count, row, mobilecountrycode);
		count = addLabel(sheet, count, row, mobile);
		count = addLabel(sheet, count, row, city);
		int image1Col= count;
		count = addLabel(sheet, count, row, image_note);
		int image2Col= count;
		count = addLabel(sheet, count, row, image_note2);
		int audioCol= count;
		count = addLabel(sheet, count, row, audiooNote);
		count = addLabel(sheet, count, row, gender);
		count = addLabel(sheet, count, row, leadQualification);
		count = addLabel(sheet, count, row, existingClient);
		count = addLabel(sheet, count, row, leadRating);
		count = addLabel(sheet, count, row, productCategory);
		count = addLabel(sheet, count, row, nextAction);
		count = addLabel(sheet, count, row, salesCycle);
		count = addLabel(sheet, count, row, industry);
		count = addLabel(sheet, count, row, comments);

		if(recordType.equalsIgnoreCase("records")){
			if(scanned.equals("1")){
				count = addLabel(sheet, count, row, "Scanned");
			}else {
				count = addLabel(sheet, count, row, "Manual");
			}
		}

		// Same link handling as the other overload, on columns 14, 15 and 16.
		if(!(""+image_note).equals("")){
			URL url = null;
			try {
				url = new URL(image_note);
				sheet.addHyperlink(new WritableHyperlink(image1Col, row, url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		if(!(""+image_note2).equals("")){
			URL url = null;
			try {
				url = new URL(image_note2);
				sheet.addHyperlink(new WritableHyperlink(image2Col, row, url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}

		if(!(""+audiooNote).equals("")){
			URL url = null;
			try {
				url = new URL(audiooNote);
				sheet.addHyperlink(new WritableHyperlink(audioCol, row, url));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
	}

	private WritableCellFormat times;
	private WritableCellFormat timesBoldUnderline;

	/**
	 * Writes a bold underlined caption and returns column+1 so calls chain; timesBoldUnderline
	 * must already be set by createLabel().
	 */
	private int addCaption(WritableSheet sheet, int column, int row, String s) throws RowsExceededException, WriteException {
		Label label;
		label = new Label(column, row, s, timesBoldUnderline);
		sheet.addCell(label);
		return column+1;
	}


	/**
	 * Writes an int as a numeric cell in the plain format; integer must not be null.
	 */
	private void addNumber(WritableSheet sheet, int column, int row, Integer integer) throws WriteException,
			RowsExceededException {
		jxl.write.Number number;
		number = new jxl.write.Number(column, row, integer.intValue(), times);
		sheet.addCell(number);
	}

	/**
	 * Writes s as a wrapped plain text cell and returns the next column; times comes from
	 * createLabel(), so write() must have run.
	 */
	private int addLabel(WritableSheet sheet, int column, int row, String s) throws WriteException, RowsExceededException {
		Label label;
		label = new Label(column, row, s, times);
		sheet.addCell(label);
		return column+1;


	}
	/**
	 * Counts rows of the first sheet, caption row included, so a file with captions and two leads
	 * gives 3. An unparsable workbook gives 0, and a missing file throws FileNotFoundException,
	 * which is an IOException.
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
	 * Same count as the String overload, usable without an instance.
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
	 * Opens the workbook at inputFile and visits every cell of the first sheet row by row,
	 * fetching numeric contents; nothing is returned or stored.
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
