/*
 * Reports a handler's ID and its response code under two keys that belong to this class, not to
 * the shared event bus identifiers. The code travels as its enum name and is mapped back through
 * getByValue, which falls back to UNKNOWN. The subclass appends its field after super in both init
 * and toJson.
 */
package de.eq3.cbcs.server.core.vertx.dto.otau.response;

import io.vertx.core.json.JsonObject;

/**
 * What an update handler reports on "firmware.update.handler.response": its ID and the response
 * code.
 */
public class OTAUBaseHandlerResponseDTO {

	/**
	 * Both keys are local constants, so any other sender or reader of handler responses must use
	 * these exact strings.
	 */
	private static final String JSON_ELEMENT_HANDLER_ID = "otau.handler.id";
	private static final String JSON_ELEMENT_HANDLER_RESPONSE_CODE = "otau.handler.response.code";

	private String handlerId;
	private OTAUHandlerResponseCode handlerResponseCode = OTAUHandlerResponseCode.UNKNOWN;

	public OTAUBaseHandlerResponseDTO() {
	}

	public OTAUBaseHandlerResponseDTO(String handlerId, OTAUHandlerResponseCode handlerResponseCode) {
		this.handlerId = handlerId;
		this.handlerResponseCode = handlerResponseCode;
	}

	public void init(JsonObject json) {
		handlerId = json.getString(JSON_ELEMENT_HANDLER_ID);
		handlerResponseCode = OTAUHandlerResponseCode.getByValue(json.getString(JSON_ELEMENT_HANDLER_RESPONSE_CODE));
	}

	public String getHandlerId() {
		return handlerId;
	}

	public OTAUHandlerResponseCode getHandlerResponseCode() {
		return handlerResponseCode;
	}

	public JsonObject toJson() {
		return new JsonObject()
				.put(JSON_ELEMENT_HANDLER_ID, handlerId)
				.put(JSON_ELEMENT_HANDLER_RESPONSE_CODE, handlerResponseCode.name());
	}
}
