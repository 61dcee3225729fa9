/*
 * Holds one event's fields as text and converts them to and from a flat JSON object. serialize
 * writes each field under a member named like the field, and create reads the same names back,
 * mapping absent or JSON-null members to null. The two methods must use matching names: a member
 * written under one name and read under another comes back as null without any error. The
 * remaining methods are plain accessors with no checks. Many fields have only a setter, so their
 * values leave the object only through serialize().
 */
package com.solvarix.leadretrival.xporience.entities;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One event as ModelExpo reads it from tbl_expo. It travels between screens as a Serializable
 * extra, and is kept in LocalStorage ("expo_entity_data") as the JSON text of serialize().
 */
public class ExpoEntity implements Serializable {

	/**
	 * With an explicit UID, the serialized form stays readable when fields are added or removed.
	 * Java serialization then leaves fields that are absent from the stream at null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is a String that holds its value exactly as given, and nothing parses or checks
	 * it. Dates, the payment amount and isFavourite keep whatever text they were set with, and a
	 * new ExpoEntity() has every field null.
	 */
	private String expoId;
	private String organiserId;
	private String expoName;
	private String websiteUrl;
	private String qrCode;
	private String phoneNumber;
	private String expoDescription;
	private String address;
	private String countryName;
	private String cityName;
	private String startDate;
	private String endDate;
	private String timing;
	private String expoLogo;
	private String eventType;
	private String visitorPaymentAmount;
	private String currency;
	private String expoIndustryName;
	private String isFavourite;
	private String slidingArray;
	private String endUsersExpoId;
	private String regId;
	private String paymentUrl;
	private String regUrl;
	private String exhibitorSurveyUrl;
	private String visitorSurveyUrl;
	private String sessionCheckiUrl;
	private String floorPlanUrl;
	private String faqUrl;
	private String videoUrl;
	private String shortDesc;
	private String geo;

	/**
	 * The entity written by serialize(); a field missing or null in the JSON stays null. Nothing
	 * stored yet (the callers' default "") gives no entity.
	 */
	public static ExpoEntity create(String json) {
		// Only null and the empty string return null here. Text of blanks such as " " goes on to
		// the parser and ends in an IllegalArgumentException.
		if (json == null || json.isEmpty())
			return null;
		try {
			// Throws JSONException for text that is not a JSON object, e.g. "abc" or "[1]". The
			// catch below turns it into an unchecked exception.
			JSONObject obj = new JSONObject(json);
			ExpoEntity entity = new ExpoEntity();
			// isNull is true both for a missing member and for JSON null, so either one yields
			// null. getString turns a non-string value into text, e.g. "regId":5 gives "5", and
			// "expoName":"" stays "" rather than null.
			entity.expoId = obj.isNull("expoId") ? null : obj.getString("expoId");
			entity.organiserId = obj.isNull("organiserId") ? null : obj.getString("organiserId");
			entity.expoName = obj.isNull("expoName") ? null : obj.getString("expoName");
			entity.websiteUrl = obj.isNull("websiteUrl") ? null : obj.getString("websiteUrl");
			entity.qrCode = obj.isNull("qrCode") ? null : obj.getString("qrCode");
			entity.phoneNumber = obj.isNull("phoneNumber") ? null : obj.getString("phoneNumber");
			entity.expoDescription = obj.isNull("expoDescription") ? null : obj.getString("expoDescription");
			entity.address = obj.isNull("address") ? null : obj.getString("address");
			entity.countryName = obj.isNull("countryName") ? null : obj.getString("countryName");
			entity.cityName = obj.isNull("cityName") ? null : obj.getString("cityName");
			entity.startDate = obj.isNull("startDate") ? null : obj.getString("startDate");
			entity.endDate = obj.isNull("endDate") ? null : obj.getString("endDate");
			entity.timing = obj.isNull("timing") ? null : obj.getString("timing");
			entity.expoLogo = obj.isNull("expoLogo") ? null : obj.getString("expoLogo");
			entity.eventType = obj.isNull("eventType") ? null : obj.getString("eventType");
			entity.visitorPaymentAmount = obj.isNull("visitorPaymentAmount") ? null : obj.getString("visitorPaymentAmount");
			entity.currency = obj.isNull("currency") ? null : obj.getString("currency");
			entity.expoIndustryName = obj.isNull("expoIndustryName") ? null : obj.getString("expoIndustryName");
			entity.isFavourite = obj.isNull("isFavourite") ? null : obj.getString("isFavourite");
			entity.slidingArray = obj.isNull("slidingArray") ? null : obj.getString("slidingArray");
			entity.endUsersExpoId = obj.isNull("endUsersExpoId") ? null : obj.getString("endUsersExpoId");
			entity.regId = obj.isNull("regId") ? null : obj.getString("regId");
			entity.paymentUrl = obj.isNull("paymentUrl") ? null : obj.getString("paymentUrl");
			entity.regUrl = obj.isNull("regUrl") ? null : obj.getString("regUrl");
			entity.exhibitorSurveyUrl = obj.isNull("exhibitorSurveyUrl") ? null : obj.getString("exhibitorSurveyUrl");
			entity.visitorSurveyUrl = obj.isNull("visitorSurveyUrl") ? null : obj.getString("visitorSurveyUrl");
			entity.sessionCheckiUrl = obj.isNull("sessionCheckiUrl") ? null : obj.getString("sessionCheckiUrl");
			entity.floorPlanUrl = obj.isNull("floorPlanUrl") ? null : obj.getString("floorPlanUrl");
			entity.faqUrl = obj.isNull("faqUrl") ? null : obj.getString("faqUrl");
			entity.videoUrl = obj.isNull("videoUrl") ? null : obj.getString("videoUrl");
			entity.shortDesc = obj.isNull("shortDesc") ? null : obj.getString("shortDesc");
			entity.geo = obj.isNull("geo") ? null : obj.getString("geo");
			return entity;
		} catch (JSONException e) {
			// Unchecked, so callers are not forced to catch it. The message carries the whole
			// input text.
			throw new IllegalArgumentException("Not an ExpoEntity: " + json, e);
		}
	}

	/** This entity as JSON text, one string member per field (null fields are left out). */
	public String serialize() {
		// Builds a fresh object on every call, so the output reflects the fields at the moment of
		// the call.
		JSONObject obj = new JSONObject();
		try {
			// A round trip keeps values as they were: an entity whose only set field is expoId "7"
			// gives {"expoId":"7"}, and create turns that back into expoId "7" with all other
			// fields null.
			obj.put("expoId", expoId);
			obj.put("organiserId", organiserId);
			obj.put("expoName", expoName);
			obj.put("websiteUrl", websiteUrl);
			obj.put("qrCode", qrCode);
			obj.put("phoneNumber", phoneNumber);
			obj.put("expoDescription", expoDescription);
			obj.put("address", address);
			obj.put("countryName", countryName);
			obj.put("cityName", cityName);
			obj.put("startDate", startDate);
			obj.put("endDate", endDate);
			obj.put("timing", timing);
			obj.put("expoLogo", expoLogo);
			obj.put("eventType", eventType);
			obj.put("visitorPaymentAmount", visitorPaymentAmount);
			obj.put("currency", currency);
			obj.put("expoIndustryName", expoIndustryName);
			obj.put("isFavourite", isFavourite);
			obj.put("slidingArray", slidingArray);
			obj.put("endUsersExpoId", endUsersExpoId);
			obj.put("regId", regId);
			obj.put("paymentUrl", paymentUrl);
			obj.put("regUrl", regUrl);
			obj.put("exhibitorSurveyUrl", exhibitorSurveyUrl);
			obj.put("visitorSurveyUrl", visitorSurveyUrl);
			obj.put("sessionCheckiUrl", sessionCheckiUrl);
			obj.put("floorPlanUrl", floorPlanUrl);
			obj.put("faqUrl", faqUrl);
			obj.put("videoUrl", videoUrl);
			obj.put("shortDesc", shortDesc);
			obj.put("geo", geo);
		} catch (JSONException e) {
			// put declares the checked JSONException. If it were thrown, the members added before
			// it would still be returned, and the rest would be missing.
			e.printStackTrace();
		}
		// Called by the code that stores the entity, and its output is what create expects as
		// input.
		return obj.toString();
	}

	/**
	 * Like every getter here, this returns null when the field was never set or was absent from
	 * the JSON given to create.
	 */
	public String getExpoId() {
		return expoId;
	}

	public void setExpoId(String expoId) {
		this.expoId = expoId;
	}

	/**
	 * There is no matching getter: a value set here can be read back only by serializing and
	 * recreating the entity.
	 */
	public void setOrganiserId(String organiserId) {
		this.organiserId = organiserId;
	}

	public String getExpoName() {
		return expoName;
	}

	public void setExpoName(String expoName) {
		this.expoName = expoName;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setExpoDescription(String expoDescription) {
		this.expoDescription = expoDescription;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * The start and end dates are returned as stored text, and nothing checks that the start comes
	 * before the end.
	 */
	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getExpoLogo() {
		return expoLogo;
	}

	public void setExpoLogo(String expoLogo) {
		this.expoLogo = expoLogo;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setVisitorPaymentAmount(String visitorPaymentAmount) {
		this.visitorPaymentAmount = visitorPaymentAmount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setExpoIndustryName(String expoIndustryName) {
		this.expoIndustryName = expoIndustryName;
	}

	/**
	 * Stored as text rather than a boolean, so callers that read it back through create must
	 * compare strings.
	 */
	public void setIsFavourite(String isFavourite) {
		this.isFavourite = isFavourite;
	}

	public void setSlidingArray(String slidingArray) {
		this.slidingArray = slidingArray;
	}

	public void setEndUsersExpoId(String endUsersExpoId) {
		this.endUsersExpoId = endUsersExpoId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public String getPaymentUrl() {
		return paymentUrl;
	}

	public void setPaymentUrl(String paymentUrl) {
		this.paymentUrl = paymentUrl;
	}

	public void setRegUrl(String regUrl) {
		this.regUrl = regUrl;
	}

	public void setExhibitorSurveyUrl(String exhibitorSurveyUrl) {
		this.exhibitorSurveyUrl = exhibitorSurveyUrl;
	}

	public void setVisitorSurveyUrl(String visitorSurveyUrl) {
		this.visitorSurveyUrl = visitorSurveyUrl;
	}

	public void setSessionCheckiUrl(String sessionCheckiUrl) {
		this.sessionCheckiUrl = sessionCheckiUrl;
	}

	public void setFloorPlanUrl(String floorPlanUrl) {
		this.floorPlanUrl = floorPlanUrl;
	}

	public String getFaqUrl() {
		return faqUrl;
	}

	public void setFaqUrl(String faqUrl) {
		this.faqUrl = faqUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	/**
	 * A null passed to any setter drops that member from serialize()'s output, and create then
	 * gives null again.
	 */
	public void setGeo(String geo) {
		this.geo = geo;
	}
}
