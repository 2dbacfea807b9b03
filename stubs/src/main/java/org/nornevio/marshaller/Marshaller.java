// Stand-in for the service framework that the log service was written against.
package org.nornevio.marshaller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;

/**
 * Turns objects into JSON and back. Reading merges into the maps that the new object's
 * constructor filled.
 */
@Singleton
public class Marshaller {

	private final ObjectMapper mapper = new ObjectMapper().setDefaultMergeable(true);

	public String toJson(Object value) throws JsonProcessingException {
		return mapper.writeValueAsString(value);
	}

	public JsonNode readTree(String json) throws JsonProcessingException {
		return mapper.readTree(json);
	}

	public <T> T fromJson(JsonNode json, Class<T> type) throws JsonProcessingException {
		return mapper.treeToValue(json, type);
	}
}
