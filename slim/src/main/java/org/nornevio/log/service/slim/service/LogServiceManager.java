/*
 * Log service API for adding records, listing them all or page by page, and filtering them by
 * keyword, level, or date and time ranges. @ServiceOp maps each operation to an HTTP method and
 * path, with templated segments such as {keyword} for single-value filters. Multi-argument
 * operations like paging and range filters have no path placeholders.
 */
package org.nornevio.log.service.slim.service;

import java.util.Collection;

import org.nornevio.core.service.RequestMethod;
import org.nornevio.core.service.annotation.ServiceOp;
import org.nornevio.log.service.slim.core.LogService;

@LogService
public interface LogServiceManager {	

	@ServiceOp(method = RequestMethod.POST, path = "logs/add")
	void addLogRecord(LogMeta log);

	@ServiceOp(method = RequestMethod.GET, path = "logs/all")
	Collection<LogMeta> getAllLogRecords();

	@ServiceOp(method = RequestMethod.GET, path = "logs/filter/{keyword}")
	Collection<LogMeta> filterByKeyword(String keyword);

	@ServiceOp(method = RequestMethod.GET, path = "logs/filter-by-level/{level}")
	Collection<LogMeta> filterByLevel(Level level);

	@ServiceOp(method = RequestMethod.GET, path = "logs/by-page")
	Collection<LogMeta> getLogRecordsByPage(Integer pageNumber,Integer pageSize);
	
	/**
	 * From here on, the date and time filters are declared as POST, whereas the keyword and level
	 * filters use GET.
	 */
	@ServiceOp(method = RequestMethod.POST, path = "logs/filter-by-startdate/{startDate}")
	Collection<LogMeta> getLogRecordsByStartDate(String startDate);
	
	/**
	 * Start and end bounds are plain strings, and this interface sets no format for them.
	 */
	@ServiceOp(method = RequestMethod.POST, path = "logs/filter-by-date")
	Collection<LogMeta> getLogRecords(String startDate,String endDate);
	
	@ServiceOp(method = RequestMethod.POST, path = "logs/filter-by-startTime/{startTime}")
	Collection<LogMeta> getLogRecordsByStartTime(String startTime);
	
	@ServiceOp(method = RequestMethod.POST, path = "logs/filter-by-time")
	Collection<LogMeta> getLogRecordsByStartTimeEndTime(String startTime,String endTime);
	
	@ServiceOp(method = RequestMethod.POST, path = "logs/filter-by-dateAndTime")
	Collection<LogMeta> getLogRecordsByDateAndTime(String startDate,String endDate,String startTime,String endTime);
	
	void removeOlderLogs();
}
