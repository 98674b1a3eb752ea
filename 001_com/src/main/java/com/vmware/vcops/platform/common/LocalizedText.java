/*
 * Holds a default text and an optional map of translations by locale. Lookups fall back to the
 * default text when a translation is missing.
 */
package com.vmware.vcops.platform.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedText implements Serializable {
	private static final long serialVersionUID = 5188209886228797150L;
	
	private String text = null;
	private Map<Locale, String> localizedText = null;
	
	public LocalizedText(){
		this("", null);
	}
	public LocalizedText(String text){
		this(text, null);
	}
	public LocalizedText(Map<Locale, String> localizedTexts){
		this("", localizedTexts);
	}
	/**
	 * 
	 * @param text
	 * @param localizedTexts: e.g. Locale.CHINESE --> "自定义". The map is copied.
	 */
	public LocalizedText(String text, Map<Locale, String> localizedTexts){
		this.text = text;
		// The argument is copied, so later changes to the caller's map do not affect this object.
		localizedText = localizedTexts != null ? new HashMap<>(localizedTexts) : null;
	}
	
	
	@Override
	public String toString(){
		return text.toString();
	}
	
	/**
	 * Compares only the default text, so two objects with different translations are still equal
	 * and have the same hash code.
	 */
	@Override
	public boolean equals(Object obj){
		if(!(obj instanceof LocalizedText)){
			return false;
		}else{
			return text.equals(((LocalizedText) obj).text);
		}
	}
	
	@Override
	public int hashCode(){
		return text.hashCode();
	}
	
	
	public final String getText(){
		return text;
	}
	
	/**
	 * Falls back to the default text when there is no map, when locale is null, or when the map
	 * has no exact key for the locale. For example, a map keyed by Locale.CHINESE does not match
	 * Locale.CHINA.
	 */
	public final String getLocalizedText(Locale locale){
		String localized_text = text;
		if(localizedText != null && locale != null){
			localized_text = localizedText.getOrDefault(locale, text);
		}
		return localized_text;
	}
	
	/**
	 * 
	 * @return localized text: e.g. Locale.CHINESE --> "自定义"
	 */
	public final Map<Locale, String> getLocalizedTexts(){
		// Returns the stored map itself, or null, so changes made through the result change this
		// object.
		return localizedText;
	}
}
