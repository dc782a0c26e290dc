package de.eq3.cbcs.server.core.vertx.dto;

import static de.eq3.cbcs.vertx.eventbus.dto.CommonEventBusIdentifier.JSON_ELEMENT_ACCESS_POINT_ID;

import io.vertx.core.json.JsonObject;

/**
 * Asks the writer worker to start the next queued transaction of an access point.
 */
public class StartWorkerDTO {

	/**
	 * The ID can be null, since the JSON constructor does not check for a missing key.
	 */
	private final String accessPointId;

	public StartWorkerDTO(String accessPointId) {
		this.accessPointId = accessPointId;
	}

	/**
	 * A missing access point ID reads as null. A value of another JSON type throws
	 * ClassCastException.
	 */
	public StartWorkerDTO(JsonObject json) {
		this(json.getString(JSON_ELEMENT_ACCESS_POINT_ID));
	}

	public String getAccessPointId() {
		return accessPointId;
	}

	public JsonObject toJson() {
		return new JsonObject().put(JSON_ELEMENT_ACCESS_POINT_ID, accessPointId);
	}
}
