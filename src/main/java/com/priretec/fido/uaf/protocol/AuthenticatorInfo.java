/*
 * Describes one authenticator's capabilities and display data as a JSON-mapped bean. Both toJson
 * and fromJson build a private Gson with pretty printing and default field naming, so JSON keys
 * are exactly the field names, such as isUserEnrolled, supportedExtensionIDs and keyID. fromJson
 * parses into a second instance and copies every field over, while validate checks nothing.
 */
package com.priretec.fido.uaf.protocol;

import com.priretec.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AuthenticatorInfo implements UAFObject {
	/**
	 * Fields typed as Short, Integer or arrays may be null when absent from JSON and are then left
	 * out of toJson output under Gson's default settings. The boolean flags always appear, false
	 * by default.
	 */
	private Version[] asmVersions;
	private boolean isUserEnrolled;
	private boolean hasSettings;
	private String aaid;
	/**
	 * Boxed, so an unset index stays null rather than reading as 0.
	 */
	private Short authenticatorIndex;
	private String assertionScheme;
	private Short authenticationAlgorithm;
	private Short[] attestationTypes;
	private Integer userVerification;
	private Short keyProtection;
	private Short matcherProtection;
	private Integer attachmentHint;
	private boolean isSecondFactorOnly;
	private Short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String title;
	private String description;
	private boolean isRoamingAuthenticator;
	private String[] supportedExtensionIDs;
	private String icon;
	/**
	 * Accessed through getKeyIds and setKeyIds, but the JSON key stays keyID.
	 */
	private String[] keyID;

	public AuthenticatorInfo() {
	}

	public String getAaid() {
		return aaid;
	}

	public void setTcDisplayContentType(String tcDisplayContentType) {
		this.tcDisplayContentType = tcDisplayContentType;
	}

	public String getDescription() {
		return description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getUserVerification() {
		return userVerification;
	}

	public Short getMatcherProtection() {
		return matcherProtection;
	}

	@Override
	public String toJson() {
		// Pretty printing only shapes output, adding line breaks and indents.
		GsonBuilder builder = new GsonBuilder();
		builder.setPrettyPrinting();
		Gson gson = builder.create();
		return gson.toJson(this);
	}

	/**
	 * Checks nothing, so it never throws and any combination of fields passes.
	 */
	@Override
	public void validate() {
	}

	public void setAttachmentHint(Integer attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	public void setAuthenticatorIndex(Short authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	@Override
	public void fromJson(String resp) {
		GsonBuilder builder = new GsonBuilder();
		// Pretty printing has no effect on parsing; the builder simply matches the one in toJson.
		builder.setPrettyPrinting();
		Gson gson = builder.create();
		// Parsing with getClass() makes a subclass instance parse as its own type. An empty input
		// makes Gson return null, and the next line then throws.
		AuthenticatorInfo res = gson.fromJson(resp, getClass());
		// Copies all 22 fields, so a key missing from the JSON overwrites this object's value with
		// null or false.
		this.authenticatorIndex = res.getAuthenticatorIndex();
		this.asmVersions = res.getAsmVersions();
		this.isUserEnrolled = res.isUserEnrolled();
		this.hasSettings = res.isHasSettings();
		this.aaid = res.getAaid();
		this.assertionScheme = res.getAssertionScheme();
		this.authenticationAlgorithm = res.getAuthenticationAlgorithm();
		this.attestationTypes = res.getAttestationTypes();
		this.userVerification = res.getUserVerification();
		this.keyProtection = res.getKeyProtection();
		this.matcherProtection = res.getMatcherProtection();
		this.attachmentHint = res.getAttachmentHint();
		this.isSecondFactorOnly = res.isSecondFactorOnly();
		this.isRoamingAuthenticator = res.isRoamingAuthenticator();
		// Reads supportedExtensionIDs, whose JSON key keeps the capital IDs.
		this.supportedExtensionIDs = res.getSupportedExtensionIds();
		this.tcDisplay = res.getTcDisplay();
		this.tcDisplayContentType = res.getTcDisplayContentType();
		this.tcDisplayPNGCharacteristics = res.getTcDisplayPNGCharacteristics();
		this.title = res.getTitle();
		this.description = res.getDescription();
		this.icon = res.getIcon();
		this.keyID = res.getKeyIds();
	}

	public void setUserEnrolled(boolean isUserEnrolled) {
		this.isUserEnrolled = isUserEnrolled;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public void setAsmVersions(Version[] asmVersions) {
		this.asmVersions = asmVersions;
	}

	public void setAttestationTypes(Short[] attestationTypes) {
		this.attestationTypes = attestationTypes;
	}

	public void setKeyIds(String[] keyIDs) {
		this.keyID = keyIDs;
	}

	public boolean isHasSettings() {
		return hasSettings;
	}

	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;

	}

	public Version[] getAsmVersions() {
		return asmVersions;
	}

	public Short[] getAttestationTypes() {
		return attestationTypes;
	}

	public String[] getKeyIds() {
		return keyID;
	}

	public Integer getAttachmentHint() {
		return attachmentHint;
	}

	public Short getTcDisplay() {
		return tcDisplay;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public void setUserVerification(Integer userVerification) {
		this.userVerification = userVerification;
	}

	public void setMatcherProtection(Short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRoamingAuthenticator(boolean isRoamingAuthenticator) {
		this.isRoamingAuthenticator = isRoamingAuthenticator;
	}

	public void setSupportedExtensionIds(String[] supportedExtensionIds) {
		this.supportedExtensionIDs = supportedExtensionIds;
	}

	public boolean isRoamingAuthenticator() {
		return isRoamingAuthenticator;
	}

	public String[] getSupportedExtensionIds() {
		return supportedExtensionIDs;
	}

	public Short getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}

	public String getIcon() {
		return icon;
	}

	public void setTcDisplay(Short tcDisplay) {
		this.tcDisplay = tcDisplay;
	}

	public void setAaid(String aaid) {
		this.aaid = aaid;
	}

	public void setHasSettings(boolean hasSettings) {
		this.hasSettings = hasSettings;
	}

	public boolean isSecondFactorOnly() {
		return isSecondFactorOnly;
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public String getTcDisplayContentType() {
		return tcDisplayContentType;
	}

	public void setAuthenticationAlgorithm(Short authenticationAlgorithm) {
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSecondFactorOnly(boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}

	/**
	 * The field isUserEnrolled serializes under that same name, not as userEnrolled.
	 */
	public boolean isUserEnrolled() {
		return isUserEnrolled;
	}

	public Short getKeyProtection() {
		return keyProtection;
	}

	public String getTitle() {
		return title;
	}

	public void setKeyProtection(Short keyProtection) {
		this.keyProtection = keyProtection;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

}
