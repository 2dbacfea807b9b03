/*
 * Runs the log service end to end. startService loads test-service.properties from the test class
 * path, passes its file path to LogServiceEntryPoint.main, and seeds three dated records that the
 * date and time filter tests read. Each test adds records through add, reads them back through get
 * or post, and narrows the reply with messages so records of other tests drop out. The helpers
 * fail a test on any unexpected status and show the reply body as the failure message. One test
 * drives LogServiceManagerImpl directly instead of going over HTTP.
 */
package org.nornevio.log.service.impl.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.nornevio.log.service.impl.LogServiceManagerImpl;
import org.nornevio.log.service.slim.service.Level;
import org.nornevio.log.service.slim.service.LogMeta;

/**
 * Starts the service once and calls its operations over HTTP. Records of every test share the one
 * store, so each test marks its records with a message prefix of its own.
 */
class LogServiceEntryPointTest {

	private static final String BASE = "http://localhost:18765/LogService/";
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private static final ObjectMapper JSON = new ObjectMapper();

	@BeforeAll
	static void startService() throws Exception {
		Path config = Path.of(LogServiceEntryPointTest.class.getResource("/test-service.properties").toURI());
		LogServiceEntryPoint.main(new String[] { config.toString() });
		// Fixed stamps for the filter tests: dt-1 is Jan 4 at 08:00, dt-2 is Jan 5 at 12:00 and
		// dt-3 is Jan 6 at 16:00, so each bound can be checked on an exact match.
		add(Map.of("MESSAGE", "dt-1", "DATETIME", "Jan 04, 2001 08:00:00"));
		add(Map.of("MESSAGE", "dt-2", "DATETIME", "Jan 05, 2001 12:00:00"));
		add(Map.of("MESSAGE", "dt-3", "DATETIME", "Jan 06, 2001 16:00:00"));
	}

	/**
	 * A null body sends an empty request; a failed connection surfaces as an exception from send
	 * rather than as a status.
	 */
	private static HttpResponse<String> call(String method, String path, String body) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(BASE + path))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
				.build();
		return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
	}

	private static JsonNode get(String path) throws Exception {
		HttpResponse<String> response = call("GET", path, null);
		assertEquals(200, response.statusCode(), response.body());
		return JSON.readTree(response.body());
	}

	private static JsonNode post(String path, Map<String, String> fields) throws Exception {
		HttpResponse<String> response = call("POST", path, JSON.writeValueAsString(fields));
		assertEquals(200, response.statusCode(), response.body());
		return JSON.readTree(response.body());
	}

	private static void add(Map<String, String> meta) throws Exception {
		// The fields are wrapped in a metaMap object, and 204 is what a call that returns nothing
		// should answer.
		assertEquals(204, call("POST", "logs/add", JSON.writeValueAsString(Map.of("metaMap", meta))).statusCode());
	}

	/**
	 * The MESSAGE of each record in the reply that starts with prefix, in reply order.
	 */
	private static List<String> messages(JsonNode records, String prefix) {
		List<String> messages = new ArrayList<>();
		for (JsonNode record : records) {
			// path gives a missing node instead of null, so a record without MESSAGE reads as an
			// empty string. An empty prefix keeps every record.
			String message = record.path("metaMap").path("MESSAGE").asText();
			if (message.startsWith(prefix))
				messages.add(message);
		}
		return messages;
	}

	@Test
	void sayHelloGreetsTheName() throws Exception {
		assertEquals("Hello Ann !", get("sayHello?value=Ann").asText());
	}

	@Test
	void addedRecordsComeBackInOrderWithTheirStamp() throws Exception {
		add(Map.of("MESSAGE", "all-1", "LEVEL", "ERROR"));
		add(Map.of("MESSAGE", "all-2"));
		JsonNode all = get("logs/all");
		assertEquals(List.of("all-1", "all-2"), messages(all, "all-"));
		// This checks every record in the store, not only the two just added. That includes all-2,
		// which was sent without a DATETIME.
		for (JsonNode record : all)
			assertFalse(record.path("metaMap").path("DATETIME").asText().isEmpty());
	}

	@Test
	void keywordFilterAnswersEachMatchingRecordOnce() throws Exception {
		add(Map.of("MESSAGE", "kw-1 needle", "LOGGERNAME", "needle"));
		add(Map.of("MESSAGE", "kw-2"));
		// The empty prefix makes the whole reply the expected list, so kw-1 must appear only once
		// even though it matches on both MESSAGE and LOGGERNAME, and kw-2 must be left out.
		assertEquals(List.of("kw-1 needle"), messages(get("logs/filter/needle"), ""));
	}

	@Test
	void startDateFilterIsInclusive() throws Exception {
		// Jan052001 keeps dt-2 on its own day and dt-3 after it, and drops dt-1. The unknown month
		// Xyz must fail inside the operation, giving 500.
		assertEquals(List.of("dt-2", "dt-3"), messages(post("logs/filter-by-startdate/Jan052001", Map.of()), "dt-"));
		assertEquals(500, call("POST", "logs/filter-by-startdate/Xyz052001", null).statusCode());
	}

	@Test
	void dateRangeFilterIncludesBothBounds() throws Exception {
		JsonNode records = post("logs/filter-by-date", Map.of("startDate", "Jan042001", "endDate", "Jan052001"));
		assertEquals(List.of("dt-1", "dt-2"), messages(records, "dt-"));
	}

	@Test
	void startTimeFilterIsInclusive() throws Exception {
		assertEquals(List.of("dt-2", "dt-3"), messages(post("logs/filter-by-startTime/12:00:00", Map.of()), "dt-"));
	}

	@Test
	void timeRangeFilterIncludesBothBounds() throws Exception {
		// 08:00 to 12:00 keeps dt-1 and dt-2 on the bounds and drops dt-3 at 16:00.
		JsonNode records = post("logs/filter-by-time", Map.of("startTime", "08:00:00", "endTime", "12:00:00"));
		assertEquals(List.of("dt-1", "dt-2"), messages(records, "dt-"));
	}

	@Test
	void dateAndTimeFilterAppliesBothRanges() throws Exception {
		JsonNode records = post("logs/filter-by-dateAndTime",
				Map.of("startDate", "Jan052001", "endDate", "Jan062001", "startTime", "08:00:00", "endTime", "12:00:00"));
		// The dates keep dt-2 and dt-3, and the times keep dt-1 and dt-2; only dt-2 passes both.
		assertEquals(List.of("dt-2"), messages(records, "dt-"));
	}

	@Test
	void recordStampedOnArrivalIsFoundFromToday() throws Exception {
		Locale locale = Locale.getDefault();
		try {
			// The stamp must read the same whatever the machine's language.
			Locale.setDefault(Locale.GERMANY);
			add(Map.of("MESSAGE", "today-1"));
		} finally {
			// The default is restored even if add fails, so later tests run in the machine's own
			// language.
			Locale.setDefault(locale);
		}
		String today = new SimpleDateFormat("MMMddyyyy", Locale.ENGLISH).format(new Date());
		assertEquals(List.of("today-1"), messages(post("logs/filter-by-startdate/" + today, Map.of()), "today-"));
		// 00:00:00 is the earliest time, so a record stamped today passes whatever its time.
		assertEquals(List.of("today-1"), messages(post("logs/filter-by-startTime/00:00:00", Map.of()), "today-"));
	}

	@Test
	void levelFilterMatchesPostedLevelsAndAll() throws Exception {
		add(Map.of("MESSAGE", "lv-1", "LEVEL", "FINE"));
		add(Map.of("MESSAGE", "lv-2", "LEVEL", "INFO"));
		add(Map.of("MESSAGE", "lv-3", "LEVEL", "FINE"));
		// With an empty prefix, lv-1 and lv-3 must be the only FINE records in the whole store,
		// and they come back in the order they were added.
		assertEquals(List.of("lv-1", "lv-3"), messages(get("logs/filter-by-level/FINE"), ""));
		assertEquals(get("logs/all"), get("logs/filter-by-level/ALL"));
	}

	@Test
	void levelFilterMatchesLevelsSetInJava() {
		// A fresh manager, apart from the running service, is expected to hold only the two
		// records below; the service's ERROR record all-1 must not show up here.
		LogServiceManagerImpl manager = new LogServiceManagerImpl();
		manager.addLogRecord(new LogMeta().withLevel(Level.WARN).withMessage("a"));
		manager.addLogRecord(new LogMeta().withLevel(Level.ERROR).withMessage("b"));
		assertEquals(List.of("b"), manager.filterByLevel(Level.ERROR).stream().map(LogMeta::message).toList());
	}

	@Test
	void pagesAreOneBasedAndDoNotOverlap() throws Exception {
		for (int i = 1; i <= 5; i++)
			add(Map.of("MESSAGE", "pg-" + i));
		JsonNode all = get("logs/all");
		// The five pg records make sure at least four exist, so all.get(3) is there.
		assertEquals(List.of(all.get(0), all.get(1)), toList(get("logs/by-page?pageNumber=1&pageSize=2")));
		assertEquals(List.of(all.get(2), all.get(3)), toList(get("logs/by-page?pageNumber=2&pageSize=2")));
		// This page lies past the end: with 13 records, pages of 2 end at page 7, while 13 / 2 + 2
		// is 8.
		assertEquals(0, get("logs/by-page?pageNumber=" + (all.size() / 2 + 2) + "&pageSize=2").size());
	}

	/**
	 * Copies the array's elements so they can be compared with List.of by JsonNode equality.
	 */
	private static List<JsonNode> toList(JsonNode array) {
		List<JsonNode> list = new ArrayList<>();
		array.forEach(list::add);
		return list;
	}
}
