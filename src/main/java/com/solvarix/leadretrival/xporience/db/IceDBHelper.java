/*
 * Creates and versions the app's local SQLite database. A single helper instance, obtained through
 * getInstance, is handed to Android's SQLiteOpenHelper machinery. That machinery calls onCreate
 * the first time the database file is opened, and calls onUpgrade whenever the stored schema
 * version is below DB_VERSION. The table definitions are kept as CREATE TABLE strings in fields,
 * and onCreate runs them. onUpgrade drops each table it names and then rebuilds them through
 * onCreate, so an upgrade discards stored rows rather than migrating them. Apart from the _id keys
 * and one numeric timestamp, every column is declared as text, leaving typing and conversion to
 * callers.
 */
package com.solvarix.leadretrival.xporience.db;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Extends SQLiteOpenHelper, so the database file is opened lazily on the first getReadableDatabase
 * or getWritableDatabase call. At that point the framework compares the file's stored version with
 * DB_VERSION and chooses between onCreate and onUpgrade.
 */
public class IceDBHelper extends SQLiteOpenHelper {
	/**
	 * Public table-name constants for use by other classes; neither name appears in the CREATE or
	 * DROP statements below.
	 */
	public static final String TBL_VISITED_EXPO = "tbl_visited_expos";
    public static final String TBL_VISITED_EXPO_FILES = "tbl_visited_expos_files";

	/**
	 * Process-wide shared instance, created on the first getInstance call and reused afterwards,
	 * so all callers share one helper and the database it caches.
	 */
	private static IceDBHelper mInstance = null;
	DatabaseUtils.InsertHelper mInsert;
	/**
	 * IF NOT EXISTS lets the statement run against a database that already has the table without
	 * throwing. The _id key is separate from product_id, and the schema does not stop two rows
	 * from sharing a product_id.
	 */
	private String CREATE_TBL_PRODUCT = "CREATE TABLE IF NOT EXISTS tbl_product"
			+ "(_id integer primary key autoincrement, "
			+ "product_id text not null,"
			+ "product_name text ,"
			+ "product_feature text not null,"
			+ "product_price text,"
			+ "product_url text,"
			+ "product_exhibitor_id text,"
			+ "product_description text,"
			+ "product_event_id text,"
			+ "last_modified_date text"
			+ ");";
	private String CREATE_TBL_ADS = "CREATE TABLE IF NOT EXISTS tbl_ads"
			+ "(_id integer primary key autoincrement, "
			+ "ads_banner_id text not null,"
			+ "expo_id text ,"
			+ "banner_image text not null,"
			+ "link text,"
			+ "dialog_img_link text,"
			+ "end_date text,"
			+ "type_name text,"
			+ "click_datetime text,"
			+ "is_synced text,"
			+ "last_modified_date text,"
			+ "ads_banner_datetime_id text,"
			+ "sequence text,"
			+ "status text,"
			+ "banner_datetime text,"
			+ "type_sequence text,"
			+ "title text"+ ");";

	private String CREATE_TBL_LOCAL_NOTI = "CREATE TABLE IF NOT EXISTS tbl_local_notification"
			+ "(_id integer primary key autoincrement, "
			+ "notification_id text not null,"
			+ "event_id text ,"
			+ "notification_type text not null,"
			+ "notification_time text,"
			+ "notification_date text,"
			+ "lead_count text,"
			+ "email_count text,"
			+ "notification_message text,"
			+ "status text,"
			+ "notification_click_time text,"
			+ "notification_click_sync_status text,"
			+ "last_modified_date text"+ ");";

	/**
	 * Flags and lists such as is_favourite, is_deleted_expo and slider_array are plain text
	 * columns, so their encoding is whatever callers write.
	 */
	private String CREATE_TBL_EXPO = "CREATE TABLE IF NOT EXISTS tbl_expo"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "expo_id text not null,"
			+ "user_id text,"
			+ "organiser_id text,"
			+ "organiser_name text,"
			+ "qr_code text,"
			+ "expo_name text,"
			+ "geo text,"
			+ "website_url text,"
			+ "brochure_url text,"
			+ "phone_number text,"
			+ "expo_description text,"
			+ "address text,"
			+ "country_name text,"
			+ "city_name text,"
			+ "state_name text,"
			+ "start_date text,"
			+ "end_date text,"
			+ "timing text,"
			+ "expo_logo text,"
			+ "visitor_payment_amount text,"
			+ "currency text,"
			+ "industry_name text,"
			+ "is_favourite text,"
			+ "last_modified_date text,"
			+ "slider_array text,"
			+ "event_type text,"
			+ "end_users_expo_id text,"
			+ "is_deleted_expo text,"
			+ "expo_rating text,"
			+ "reg_id text,"
			+ "reg_url text,"
			+ "payment_url text,"
			+ "exhibitor_survey_url text,"
			+ "visitor_survey_url text,"
			+ "session_checkin_url text,"
			+ "floor_plan_url text,"
			+ "faq_url text,"
			+ "video_url text,"
			+ "short_desc text,"
			+ "attendees text,"
			+ "expo_feedback text" + ")";


	private String CREATE_TBL_ALL_FAVORITES = "CREATE TABLE IF NOT EXISTS tbl_all_fav"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "expo_id text not null,"
			+ "fav_type text,"
			+ "fav_action_id text,"
			+ "is_favourite text,"
			+ "is_synced text,"
			+ "last_modified_date text" + ")";


	/**
	 * exhibitor_id is the only column here declared not null; inserting a row without it fails
	 * with a constraint error.
	 */
	private String CREATE_TBL_LEADS = "CREATE TABLE IF NOT EXISTS tbl_leads"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "exhibitor_id text not null,"
			+ "user_type text,"
			+ "lead_name text,"
			+ "lead_email text,"
			+ "lead_mobile text,"
			+ "lead_gender text,"
			+ "lead_dob text,"
			+ "lead_marital_status text,"
			+ "lead_busi_email text,"
			+ "lead_landline_ext text,"
			+ "lead_landline text,"
			+ "lead_comp_name text,"
			+ "lead_designation text,"
			+ "lead_country_name text,"
			+ "lead_city_name text,"
			+ "lead_status text,"
			+ "lead_is_synced text,"
			+ "lead_exhibitor_end_users_id text,"
			+ "regdate text,"
			+ "last_modified_date text" + ")";

	/**
	 * The widest table, with exhibitor_tab_user_id as its only not-null column. Audio notes,
	 * photos and up to three user files are each held as text, with separate extension columns
	 * alongside.
	 */
	private String CREATE_TBL_REGISTER = "CREATE TABLE IF NOT EXISTS tbl_register"
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "exhibitor_tab_user_id text not null,"
			+ "exhibitor_leads_id text,"
			+ "user_type text,"
			+ "is_user_existing text,"
			+ "expoId text,"
			+ "badge text,"
			+ "userName text,"
			+ "first_name text,"
			+ "last_name text,"
			+ "personalEmail text,"
			+ "gender text,"
			+ "dob text,"
			+ "maritalStatus text,"
			+ "businessEmail text,"
			+ "mobile_extension text,"
			+ "mobileNo text,"
			+ "landlineNo text,"
			+ "landlineExtension text,"
			+ "landlineCode text,"
			+ "companyName text,"
			+ "designation text,"
			+ "country text,"
			+ "city text,"
			+ "industry text,"
			+ "workExperience text,"
			+ "timestamp text,"
			+ "regdate text,"
			+ "lead_type text,"
			+ "visitor_type text,"
			+ "interested_products text,"
			+ "primary_interest text,"
			+ "next_action_type text,"
			+ "sales_cycle text,"
			+ "comment text,"
			+ "audio_note text,"
			+ "audio_note_extension text,"
			+ "Photo_Url text,"
			+ "Photo_Extension text,"
			+ "user_files_1 text,"
			+ "user_files_2 text,"
			+ "user_files_3 text,"
			+ "user_file_extensions text,"
			+ "failureCount text,"
			+ "WorkExp text,"
			+ "NextActionType text,"
			+ "SaleCycle text,"
			+ "PrimaryInt text,"
			+ "is_sync_status text,"
			+ "last_modified_date text,"
			+ "staff_id text,"
            + "staff_first_name text,"
            + "staff_last_name text,"
            + "staff_full_name text,"
            + "staff_email_id text,"
            + "col_is_email_sent text,"
			+ "col_email_details text,"
			+ "col_email_sync_date text,"
			+ "leads_added_after text,"
			+ "audio_duration text"+ ")";

    /**
     * date_timestamp is declared as number, which SQLite maps to NUMERIC affinity. Unlike the text
     * date columns, numeric values stored there compare and sort as numbers.
     */
    private String CREATE_TBL_NOTIF = "CREATE TABLE IF NOT EXISTS tbl_notif"
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "notification_mapping_id text not null,"
            + "notification_message text,"
            + "boothstaff_id text,"
            + "notification_id text,"
            + "notification_title text,"
            + "notification_type text,"
            + "status text,"
            + "poll_options text,"
            + "poll_option_answer text,"
            + "added_date text,"
            + "date_timestamp number,"
            + "expo_id text,"
			+ "isdeleted text,"
            + "last_modified_date text,"
            + "expo_name text,"
            + "isread text,"
			+ "notification_click_time text,"
			+ "notification_click_sync_status text"+ ")";

	/**
	 * File name within the app's database directory; changing it makes the helper open a new,
	 * empty database instead of the existing one.
	 */
	private static final String DB_NAME = "dbBig5Saudi.db";

	/**
	 * Raising this value makes the framework call onUpgrade on the next open, which wipes each
	 * table. Setting it below the stored version makes opening fail with the framework's default
	 * downgrade error.
	 */
	private static final int DB_VERSION = 6;

	/**
	 * Lazily creates the singleton. The application context is stored rather than the caller's, so
	 * an Activity passed in is not kept alive by the static field.
	 */
	public static IceDBHelper getInstance(Context context) {

		if (mInstance == null) {
			mInstance = new IceDBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	/**
	 * Private so that instances come only from getInstance; the null CursorFactory selects the
	 * default cursor implementation.
	 */
	private IceDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Called by the framework inside a transaction when the file has no schema yet, and again from
	 * onUpgrade after the drops. No table here references another, so the order of creation does
	 * not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TBL_PRODUCT);
		database.execSQL(CREATE_TBL_EXPO);
		database.execSQL(CREATE_TBL_ALL_FAVORITES);

        database.execSQL(CREATE_TBL_ALL_FAVORITES);
		database.execSQL(CREATE_TBL_LEADS);
		database.execSQL(CREATE_TBL_REGISTER);
		database.execSQL(CREATE_TBL_ADS);
		database.execSQL(CREATE_TBL_LOCAL_NOTI);
		database.execSQL(CREATE_TBL_NOTIF);

	}

	/**
	 * oldVersion and newVersion are used only in the log message, so an upgrade from any earlier
	 * version takes the same path. Each table is dropped and then recreated through onCreate, and
	 * every stored row is lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(IceDBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");

		// IF EXISTS lets each drop succeed even when an older schema never had that table.
		database.execSQL("DROP TABLE IF EXISTS " + "tbl_product");
		database.execSQL("DROP TABLE IF EXISTS " + "tbl_expo");
		database.execSQL("DROP TABLE IF EXISTS " + "tbl_all_fav");

		database.execSQL("DROP TABLE IF EXISTS " + "tbl_leads");
		database.execSQL("DROP TABLE IF EXISTS " + "tbl_register");
		database.execSQL("DROP TABLE IF EXISTS " + "tbl_ads");
		database.execSQL("DROP TABLE IF EXISTS " + "tbl_local_notification");
		database.execSQL("DROP TABLE IF EXISTS " + "tbl_notif");
		// Rebuilds the tables with the current definitions; the framework records newVersion once
		// this method returns without throwing.
		onCreate(database);
	}

	/**
	 * Runs on every open, after any create or upgrade; it adds nothing beyond the base class
	 * behaviour.
	 */
	@Override

	public void onOpen(SQLiteDatabase database) {
		super.onOpen(database);
	}

}
