/*
 * Holds one lead as a plain mutable bean: fifty string fields plus the int dbcount. Each field is
 * written by its setter and read by its getter, with no parsing, checking or logic that ties one
 * field to another. Every value stays null (dbcount 0) until it is set, so readers must expect
 * null for anything the building screen or the stored row left out.
 */
package com.solvarix.leadretrival.xporience.entities;

/**
 * One lead as the capture and edit screens build it and as ModelRegister stores it in and reads it
 * back from tbl_register (its unsynced rows go to the server through generateLeads).
 */
public class RegisterData {

	/**
	 * Ids, dates, counts and flags are all held as text exactly as set, so "" and null stay
	 * distinct. A numeric id such as country_id must be parsed by whatever code needs a number.
	 */
	private String audioDuration;
	private String audio_note;
	private String audio_note_extension;
	private String badgeId;
	private String business_email_id;
	private String city_id;
	private String comment;
	private String company_name;
	private String country_id;
	/**
	 * currentDate, leadDateTime, emailSyncDate and timeStamp are separate strings. No format is
	 * enforced here, and none of them is derived from another.
	 */
	private String currentDate;
	private String date_of_birth;
	private String designation;
	private String emailData;
	private String emailSyncDate;
	private String email_id;
	private String exhibitor_tab_user_id;
	private String existing_user;
	private String expo_id;
	private String gender;
	private String industry_id;
	private String interested_products;
	/**
	 * isEmailSent is text rather than a boolean, so a check on it compares strings; the same goes
	 * for existing_user.
	 */
	private String isEmailSent;
	private String landline_ext;
	private String landline_number;
	private String leadDateTime;
	private String lead_type;
	private String leadsAddedAfter;
	private String marital_status;
	private String mobile_number;
	private String name;
	private String next_action_type;
	/**
	 * photo_Url and photo_Extension are stored apart, as are audio_note and audio_note_extension,
	 * and nothing here checks that each pair belongs together.
	 */
	private String photo_Extension;
	private String photo_Url;
	private String primary_interest;
	private String sales_cycle;
	private String staffEmail;
	private String staffFname;
	private String staffId;
	private String staffLname;
	private String timeStamp;
	/**
	 * user_file_extensions is one string beside three file slots; how it maps onto them is left to
	 * the code that fills them.
	 */
	private String user_file_extensions;
	private String user_files_1;
	private String user_files_2;
	private String user_files_3;
	private String user_type;
	private String work_experience;
	private String _id;
	/**
	 * fName and lName are independent of name: setting either one leaves name unchanged, and
	 * setting name leaves them unchanged. A caller that needs the three to agree must set all of
	 * them.
	 */
	private String fName;
	private String lName;
	/**
	 * The only primitive field, so it starts at 0 instead of null.
	 */
	private int dbcount;
	/**
	 * Stored as text, so a caller that treats it as a count has to parse it.
	 */
	private String failureCount;

	/**
	 * Each getter returns its field as last set, or null when no setter has run for it.
	 */
	public String getAudioDuration() {
		return audioDuration;
	}

	/**
	 * Setters overwrite without any check, so passing null clears a value that was set before.
	 */
	public void setAudioDuration(String audioDuration) {
		this.audioDuration = audioDuration;
	}

	public String getAudio_note() {
		return audio_note;
	}

	public void setAudio_note(String audio_note) {
		this.audio_note = audio_note;
	}

	public String getAudio_note_extension() {
		return audio_note_extension;
	}

	public void setAudio_note_extension(String audio_note_extension) {
		this.audio_note_extension = audio_note_extension;
	}

	public String getBadgeId() {
		return badgeId;
	}

	public void setBadgeId(String badgeId) {
		this.badgeId = badgeId;
	}

	public String getBusiness_email_id() {
		return business_email_id;
	}

	public void setBusiness_email_id(String business_email_id) {
		this.business_email_id = business_email_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getCurrentDate() {
		return currentDate;
	}

	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}

	public String getDate_of_birth() {
		return date_of_birth;
	}

	public void setDate_of_birth(String date_of_birth) {
		this.date_of_birth = date_of_birth;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public String getEmailData() {
		return emailData;
	}

	public void setEmailData(String emailData) {
		this.emailData = emailData;
	}

	public String getEmailSyncDate() {
		return emailSyncDate;
	}

	public void setEmailSyncDate(String emailSyncDate) {
		this.emailSyncDate = emailSyncDate;
	}

	public String getEmail_id() {
		return email_id;
	}

	/**
	 * email_id and business_email_id are unrelated fields here; neither falls back to the other
	 * when it is empty.
	 */
	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	public String getExhibitor_tab_user_id() {
		return exhibitor_tab_user_id;
	}

	public void setExhibitor_tab_user_id(String exhibitor_tab_user_id) {
		this.exhibitor_tab_user_id = exhibitor_tab_user_id;
	}

	public String getExisting_user() {
		return existing_user;
	}

	public void setExisting_user(String existing_user) {
		this.existing_user = existing_user;
	}

	public String getExpo_id() {
		return expo_id;
	}

	public void setExpo_id(String expo_id) {
		this.expo_id = expo_id;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIndustry_id() {
		return industry_id;
	}

	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}

	public String getInterested_products() {
		return interested_products;
	}

	public void setInterested_products(String interested_products) {
		this.interested_products = interested_products;
	}

	public String getIsEmailSent() {
		return isEmailSent;
	}

	public void setIsEmailSent(String isEmailSent) {
		this.isEmailSent = isEmailSent;
	}

	public String getLandline_ext() {
		return landline_ext;
	}

	public void setLandline_ext(String landline_ext) {
		this.landline_ext = landline_ext;
	}

	public String getLandline_number() {
		return landline_number;
	}

	public void setLandline_number(String landline_number) {
		this.landline_number = landline_number;
	}

	public String getLeadDateTime() {
		return leadDateTime;
	}

	public void setLeadDateTime(String leadDateTime) {
		this.leadDateTime = leadDateTime;
	}

	public String getLead_type() {
		return lead_type;
	}

	public void setLead_type(String lead_type) {
		this.lead_type = lead_type;
	}

	public String getLeadsAddedAfter() {
		return leadsAddedAfter;
	}

	public void setLeadsAddedAfter(String leadsAddedAfter) {
		this.leadsAddedAfter = leadsAddedAfter;
	}

	public String getMarital_status() {
		return marital_status;
	}

	public void setMarital_status(String marital_status) {
		this.marital_status = marital_status;
	}

	public String getMobile_number() {
		return mobile_number;
	}

	public void setMobile_number(String mobile_number) {
		this.mobile_number = mobile_number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNext_action_type() {
		return next_action_type;
	}

	public void setNext_action_type(String next_action_type) {
		this.next_action_type = next_action_type;
	}

	public String getPhoto_Extension() {
		return photo_Extension;
	}

	public void setPhoto_Extension(String photo_Extension) {
		this.photo_Extension = photo_Extension;
	}

	public String getPhoto_Url() {
		return photo_Url;
	}

	public void setPhoto_Url(String photo_Url) {
		this.photo_Url = photo_Url;
	}

	public String getPrimary_interest() {
		return primary_interest;
	}

	public void setPrimary_interest(String primary_interest) {
		this.primary_interest = primary_interest;
	}

	public String getSales_cycle() {
		return sales_cycle;
	}

	public void setSales_cycle(String sales_cycle) {
		this.sales_cycle = sales_cycle;
	}

	public String getStaffEmail() {
		return staffEmail;
	}

	/**
	 * The staff name and email fields are set independently of staffId; nothing here looks them up
	 * or keeps them in step with it.
	 */
	public void setStaffEmail(String staffEmail) {
		this.staffEmail = staffEmail;
	}

	public String getStaffFname() {
		return staffFname;
	}

	public void setStaffFname(String staffFname) {
		this.staffFname = staffFname;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getStaffLname() {
		return staffLname;
	}

	public void setStaffLname(String staffLname) {
		this.staffLname = staffLname;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getUser_file_extensions() {
		return user_file_extensions;
	}

	public void setUser_file_extensions(String user_file_extensions) {
		this.user_file_extensions = user_file_extensions;
	}

	public String getUser_files_1() {
		return user_files_1;
	}

	/**
	 * The three file slots are separate fields; nothing here fills them in order or requires one
	 * before another.
	 */
	public void setUser_files_1(String user_files_1) {
		this.user_files_1 = user_files_1;
	}

	public String getUser_files_2() {
		return user_files_2;
	}

	public void setUser_files_2(String user_files_2) {
		this.user_files_2 = user_files_2;
	}

	public String getUser_files_3() {
		return user_files_3;
	}

	public void setUser_files_3(String user_files_3) {
		this.user_files_3 = user_files_3;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getWork_experience() {
		return work_experience;
	}

	public void setWork_experience(String work_experience) {
		this.work_experience = work_experience;
	}

	/**
	 * The leading underscore carries into the accessor names, giving get_id and set_id.
	 */
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * Accessor names keep the field's lower-case first letter, so they are getfName and setfName
	 * rather than getFName; getlName and setlName follow the same pattern.
	 */
	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public String getlName() {
		return lName;
	}

	public void setlName(String lName) {
		this.lName = lName;
	}

	/**
	 * dbcount and failureCount are write-only through this class: each has a setter and no getter.
	 */
	public void setDbcount(int dbcount) {
		this.dbcount = dbcount;
	}

	public void setFailureCount(String failureCount) {
		this.failureCount = failureCount;
	}
}
