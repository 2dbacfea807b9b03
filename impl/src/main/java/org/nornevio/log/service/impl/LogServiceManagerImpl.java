/*
 * Keeps log records in memory and answers queries over them by keyword, level, page, date range
 * and time of day. Records sit in a TreeMap under sequential integer keys, and each filter walks
 * the records in key order into a new list. The date and time filters read each record's DATETIME
 * meta value by fixed character positions, so they rely on it starting like "Jan 05, 2020
 * 10:15:30". The combined query runs the date filter first, then the time filter over that result.
 */
package org.nornevio.log.service.impl;

import com.google.inject.Inject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.nornevio.log.service.slim.service.Level;
import org.nornevio.log.service.slim.service.LogMeta;
import org.nornevio.log.service.slim.service.LogServiceManager;
import org.nornevio.marshaller.Marshaller;

public class LogServiceManagerImpl implements LogServiceManager{

	private Marshaller marshaller;

	/**
	 * Keys are handed out as 1, 2, 3 in arrival order by addLogRecord, so key order equals
	 * insertion order and the paging math can treat a key as a 1-based position.
	 */
	private Map<Integer,LogMeta> logRecords = new TreeMap<Integer,LogMeta>();
	@Override
	public void addLogRecord(LogMeta logRecord) {		
		logRecords.put(logRecords.size()+1, logRecord);			
	}

	@Override
	public Collection<LogMeta> getAllLogRecords() {
		// Returns the map's live values view in key order, so records added later also appear in a
		// collection returned earlier.
		return logRecords.values();
	}

	@Override
	public Collection<LogMeta> filterByKeyword(String keyword) {
		List<LogMeta> listToReturn = new ArrayList<>();

		// A record matches when any meta value's string form contains the keyword; String.valueOf
		// turns a null value into "null", and the break adds each record at most once. An empty
		// keyword matches every record that has at least one meta value.
		for(LogMeta logRecord : logRecords.values()){
			Map<String,Object> logMetaMap = logRecord.getMetaMap();			
			for(Object value : logMetaMap.values()){
				if(String.valueOf(value).contains(keyword)) {
					listToReturn.add(logRecord);
					break;
				}
			}
		}
		return listToReturn;
	}

	@Override
	public Collection<LogMeta> filterByLevel(Level expectedLevel) {
		List<LogMeta> listToReturn = new ArrayList<>();
		// A null level gives an empty list, not every record.
		if(expectedLevel == null)
			return listToReturn;

		for(LogMeta logRecord : logRecords.values()) {
			String level = logRecord.level();
			// ALL matches every record; otherwise the enum constant's name must equal the record's
			// level string exactly, case included.
			if(expectedLevel.name().equals(level) || expectedLevel.equals(Level.ALL))
				listToReturn.add(logRecord);				
		}
		return listToReturn;
	}

	@Override
	public Collection<LogMeta> getLogRecordsByPage(Integer pageNumber, Integer pageSize) {
		List<LogMeta> listToReturn = new ArrayList<>();
		// Pages are 1-based and keys start at 1, so page 2 with pageSize 10 returns keys 11 to 20.
		int startIndex = (pageNumber - 1) * pageSize + 1;
		// endIndex is exclusive, and every key is scanned rather than jumping to startIndex; a
		// page past the last key returns an empty list.
		int endIndex = startIndex + pageSize;
		Iterator<Integer> iterator = logRecords.keySet().iterator();

		for( ; iterator.hasNext(); ) {
			Integer index  = iterator.next();
			if(index >= startIndex &&  index < endIndex)
				listToReturn.add(logRecords.get(index));
		}
		return listToReturn;
	}

	@Override
	public void removeOlderLogs() {
		
		
	}

	@Override
	public Collection<LogMeta> getLogRecordsByStartDate(String startDateOfLog) {

		List<LogMeta> listToReturn = new ArrayList<>();

		Date startDate = null;

		// Only the first nine characters are kept, matching the MMMddyyyy shape of "Jan052020"; an
		// input shorter than nine characters throws StringIndexOutOfBoundsException.
		startDateOfLog = startDateOfLog.substring(0,9);

		DateFormat format = new SimpleDateFormat("MMMddyyyy", Locale.ENGLISH);

		try {
			startDate = format.parse(startDateOfLog);
		} catch (ParseException e) {			
			// A bad query date fails the whole call, whereas a record whose date does not parse is
			// only printed and skipped.
			throw new IllegalArgumentException(e);
		}

		for(LogMeta logRecord : logRecords.values()){
			Map<String,Object> logMetaMap = logRecord.getMetaMap();
			for(Object key : logMetaMap.keySet()){
				if(key.equals(LogMeta.DATETIME.value())){
					String dateValue = (String) logMetaMap.get(key);
					// The first 13 characters of "Jan 05, 2020 10:15:30" are "Jan 05, 2020 ";
					// removing the comma gives "Jan 05 2020 ", and parse ignores the trailing
					// space.
					dateValue = dateValue.substring(0, 13);
					dateValue = dateValue.replace(",", "");
					DateFormat logDateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
					Date logDate;
					try {
						logDate = logDateFormat.parse(dateValue);
						// Both dates fall at midnight, so this compares whole days and keeps
						// records from the start day itself.
						if(logDate.compareTo(startDate) >= 0)
							listToReturn.add(logRecord);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return listToReturn;
	}

	@Override
	public Collection<LogMeta> getLogRecords(String startLogDate, String endLogDate) {

		List<LogMeta> listToReturn = new ArrayList<>();

		Date startDate = null;
		Date endDate = null;

		startLogDate = startLogDate.substring(0, 9);
		endLogDate = endLogDate.substring(0, 9);

		DateFormat format = new SimpleDateFormat("MMMddyyyy", Locale.ENGLISH);

		try {
			startDate = format.parse(startLogDate);
			endDate = format.parse(endLogDate);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}

		for(LogMeta logRecord : logRecords.values()){
			Map<String,Object> logMetaMap = logRecord.getMetaMap();
			for(Object key : logMetaMap.keySet()){
				if(key.equals(LogMeta.DATETIME.value())){
					String dateValue = (String) logMetaMap.get(key);
					dateValue = dateValue.substring(0, 13);
					dateValue = dateValue.replace(",", "");
					DateFormat logDateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
					Date logListDate;
					try {
						logListDate = logDateFormat.parse(dateValue);
						// Both bounds are inclusive, so equal start and end dates return that
						// single day's records.
						if((logListDate.compareTo(startDate) >= 0) && (logListDate.compareTo(endDate) <= 0))
							listToReturn.add(logRecord);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}		
		return listToReturn;
	}



	@Override
	public Collection<LogMeta> getLogRecordsByStartTime(String startTime) {

		List<LogMeta> listToReturn = new ArrayList<>();

		// LocalTime.parse accepts ISO text such as "10:15" or "10:15:30" and throws
		// DateTimeParseException otherwise.
		LocalTime startLocalTime = LocalTime.parse(startTime);

		for(LogMeta logRecord : logRecords.values()){
			Map<String,Object> logMetaMap = logRecord.getMetaMap();

			for(Object key : logMetaMap.keySet()){

				if(key.equals(LogMeta.DATETIME.value())){
					String timeValue = (String) logMetaMap.get(key);
					// Characters 13 to 20 hold HH:mm:ss, e.g. "10:15:30"; the date part is
					// ignored, and a value that does not parse here aborts the whole query instead
					// of being skipped.
					timeValue = timeValue.substring(13, 21);
					LocalTime logListTime = LocalTime.parse(timeValue);

					if((logListTime.compareTo(startLocalTime) >= 0)){
						listToReturn.add(logRecord);
					}
				}
			}
		}
		return listToReturn;
	}

	@Override
	public Collection<LogMeta> getLogRecordsByStartTimeEndTime(String startTime, String endTime) {
		List<LogMeta> listToReturn = new ArrayList<>();

		LocalTime startLocalTime = LocalTime.parse(startTime);
		LocalTime endLocalTime = LocalTime.parse(endTime);

		for(LogMeta logRecord : logRecords.values()){
			Map<String,Object> logMetaMap = logRecord.getMetaMap();

			for(Object key : logMetaMap.keySet()){

				if(key.equals(LogMeta.DATETIME.value())){
					String timeValue = (String) logMetaMap.get(key);
					timeValue = timeValue.substring(13, 21);
					LocalTime logsTime = LocalTime.parse(timeValue);

					// A window crossing midnight, such as 22:00 to 02:00, matches nothing, since
					// no time is both at or after 22:00 and at or before 02:00.
					if((logsTime.compareTo(startLocalTime) >= 0) &&(logsTime.compareTo(endLocalTime) <= 0))
						listToReturn.add(logRecord);
				}
			}
		}

		return listToReturn;
	}

	@Override
	public Collection<LogMeta> getLogRecordsByDateAndTime(String startDateOfLog, String endDateOfLog, String startTime, String endTime) {

		Date startDate = null;
		Date endDate = null;

		startDateOfLog = startDateOfLog.substring(0,9);
		endDateOfLog = endDateOfLog.substring(0,9);


		DateFormat format = new SimpleDateFormat("MMMddyyyy", Locale.ENGLISH);
		try {
			startDate = format.parse(startDateOfLog);
			endDate = format.parse(endDateOfLog);
		} catch (ParseException e) {			
			throw new IllegalArgumentException(e);
		}

		LocalTime startLocalTime = LocalTime.parse(startTime);

		LocalTime endLocalTime = LocalTime.parse(endTime);

		// The time window applies within each day: for Jan 01 to Jan 03 with 09:00 to 17:00, a
		// record at Jan 02 20:00 passes the date step but the time step drops it.
		List<LogMeta> recordsInDateRange = getFilteredDateListOfDateTime(startDate,endDate);

		return getFinalFilteredListOfDateTime(startLocalTime,endLocalTime,recordsInDateRange);
	}


	/**
	 * Uses the same inclusive day comparison as getLogRecords, but takes dates that are already
	 * parsed.
	 */
	public List<LogMeta> getFilteredDateListOfDateTime(Date startDateLog , Date endDateLog){

		List<LogMeta> recordsInDateRange = new ArrayList<>();

		for(LogMeta logRecord : logRecords.values()){
			Map<String,Object> logMetaMap = logRecord.getMetaMap();

			for(Object key : logMetaMap.keySet()){
				if(key.equals(LogMeta.DATETIME.value())){
					String dateValue = (String) logMetaMap.get(key);
					dateValue = dateValue.substring(0, 13);
					dateValue = dateValue.replace(",", "");
					DateFormat logDateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH);
					Date logsDate;

					try {
						logsDate = logDateFormat.parse(dateValue);
						if((logsDate.compareTo(startDateLog) >= 0 ) && (logsDate.compareTo(endDateLog) <=0) )
							recordsInDateRange.add(logRecord);						
					} catch (ParseException e) {
						e.printStackTrace();}
				}
			}			
		}
		return recordsInDateRange; 
	}

	public List<LogMeta> getFinalFilteredListOfDateTime(LocalTime startTime , LocalTime endTime , Collection<LogMeta> recordsInDateRange){

		List<LogMeta> listToReturn = new ArrayList<>();

		for(LogMeta element : recordsInDateRange){

			Map<String,Object> logMetaMap = element.getMetaMap();

			for(Object key : logMetaMap.keySet()){

				if(key.equals(LogMeta.DATETIME.value())){
					String timeValue = (String) logMetaMap.get(key);
					timeValue = timeValue.substring(13, 21);
					LocalTime logListTime = LocalTime.parse(timeValue);

					if((logListTime.compareTo(startTime) >= 0) &&(logListTime.compareTo(endTime) <= 0)){						 
						listToReturn.add(element);						
					}

				}					
			}
		}		 
		return listToReturn;

	}

	public Marshaller getMarshaller() {
		return marshaller;
	}

	/**
	 * Guice fills this through the annotated setter after construction, so the field stays null on
	 * an instance created by hand.
	 */
	@Inject
	public void setMarshaller(Marshaller marshaller) {
		this.marshaller = marshaller;
	}

}
