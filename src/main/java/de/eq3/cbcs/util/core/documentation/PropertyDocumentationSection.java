/*
 * Enumerates the sections under which configuration properties are documented. Each constant
 * carries a readable heading, which value() returns. The declaration order is the order that
 * values() yields.
 */
package de.eq3.cbcs.util.core.documentation;

public enum PropertyDocumentationSection {
    PERSISTENCE("Persistence"),
    MONGO_DB("MongoDB"),
    ACCESSPOINT("Home Control Access Point"),
    CLIENT_API("Client API"),
    OAUTH("OAuth"),
    WEB_SERVICES("Web Services"),
    HAP_FIRMWARE("Access Point Firmware Update"),
    DEVICE_FIRMWARE("Device Firmware Update"),
    ADAPTER("Adapter"),
    MONITORING("Monitoring"),
    ADMINISTRATION("Administration"),
    LEGACY("Legacy"),
    COMMON("Common"),
    RULE_ENGINE("Rule Engine"),
    MEASURING_DATA("Measuring Data"),
    OEM("OEM"),
    DEVELOPMENT("Development"),
    LOGGING("Logging"),
    POINT_SOLUTION("Point Solution"),
    /**
     * Configuration of the distributed event bus.
     */
    DISTRIBUTED_EVENT_BUS("Distributed Event Bus"),
    /**
     * Configuration of the proxy server.
     */
    PROXY("Proxy"),
    /**
     * Configuration for the key-server.
     */
    KEY_SERVER("Key Server"),
    /**
     * Configuration for the push-notification-service.
     */
    PUSH_NOTIFICATION("Push Notification Service");

    /**
     * The display heading passed to the constructor. It is final, so each constant's heading never
     * changes.
     */
    private final String section;

    private PropertyDocumentationSection(String section) {
        this.section = section;
    }

    /**
     * Returns the display heading, not the constant name; for example, ACCESSPOINT gives "Home
     * Control Access Point".
     */
    public String value() {
        return this.section;
    }
}
