/*
 * Holds one log record as a Serializable, mutable map from attribute names to values. The
 * constructor stamps the creation time. withLevel, withMessage and addAttribute put further
 * entries and return this same object, so calls can be chained. The accessors at the end read the
 * LEVEL, MESSAGE and DATETIME entries back as strings.
 */
package org.nornevio.log.service.slim.service;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.nornevio.core.annotation.Slim;
import org.nornevio.core.constant.IterableConstant;

@Slim
public class LogMeta implements Serializable{

	/**
	 * Keys are DefaultAttribute values or any caller-chosen string, and putting an existing key
	 * replaces its value.
	 */
	private Map<String,Object> metaMap = new HashMap<String,Object>();
	
	/**
	 * Every record gets DATETIME at construction, in local 24-hour time with English month names,
	 * e.g. "Mar 05, 2024 14:07:09".
	 */
	public LogMeta(){
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.ENGLISH);
		addAttribute(DATETIME.value(), formatter.format(new Date()));
	}
	
	public final static class DefaultAttribute extends IterableConstant<String> {

		protected DefaultAttribute(String value) {
			super(value);
		}
	}
	
	public static final DefaultAttribute LEVEL = new DefaultAttribute("LEVEL");
	public static final DefaultAttribute MESSAGE = new DefaultAttribute("MESSAGE");
	public static final DefaultAttribute LOG_TYPE = new DefaultAttribute("LOG_TYPE");
	public static final DefaultAttribute DATETIME = new DefaultAttribute("DATETIME");
	public static final DefaultAttribute LOGGERNAME = new DefaultAttribute("LOGGERNAME");
	
	public Object getAttributeValue(String key) {
		return metaMap.get(key);
	}

	public LogMeta addAttribute(String key,Object value) {
		metaMap.put(key, value);
		return this;
	}
	
	public LogMeta withLevel(Level level){
		return addAttribute(LEVEL.value(), level);
	}
	
	public LogMeta withMessage(String msg) {
		return addAttribute(MESSAGE.value(), msg);
	}

	public Map<String,Object> getMetaMap() {
		return metaMap;
	}

	public void setMetaMap(Map<String, Object> metaMap) {
		this.metaMap = metaMap;
	}

	public String level() {
		// Level may be stored as a Level enum (withLevel) or as a String
		Object level = getAttributeValue(LEVEL.value());
		// A missing level yields null, not the text "null".
		return level == null ? null : String.valueOf(level);
	}
	public String message() {
		// Unlike level(), a missing message yields the text "null" through String.valueOf.
		return String.valueOf(getAttributeValue(MESSAGE.value()));
	}
	public String datetime() {
		// The cast throws ClassCastException if DATETIME was overwritten with a non-String value.
		return (String) getAttributeValue(DATETIME.value());
	}
	
}
