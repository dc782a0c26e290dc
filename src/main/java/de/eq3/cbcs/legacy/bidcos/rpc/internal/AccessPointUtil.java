package de.eq3.cbcs.legacy.bidcos.rpc.internal;

import de.eq3.cbcs.devicemanagement.IAccessPoint;
import de.eq3.cbcs.devicemanagement.InclusionMetadata;
import de.eq3.cbcs.devicemanagement.InclusionMode;
import de.eq3.cbcs.legacy.bidcos.rpc.objects.InterfaceInfo;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.cbcs.protocol.hmip.networkmanagement.InclusionKeyMode;
import de.eq3.cbcs.server.core.backend.AccessPointNotFoundException;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.vertx.handler.InclusionTimeoutHandler;
import de.eq3.cbcs.util.core.ByteArrayUtils;

import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The access points of "devicemanagement.hmip.accesspoints" as the legacy API sees them: the
 * first one does the work, its inclusion mode is the install mode.
 */
public class AccessPointUtil {

	private AccessPointUtil() {
	}

	public static IAccessPoint getFirstAccessPoint(Vertx vertx) throws AccessPointNotFoundException {
		// "First" means the map's iteration order; with one access point it is that one.
		LocalMap<String, ShareableHMIPAccessPoint> accessPoints = vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints");
		for (ShareableHMIPAccessPoint accessPoint : accessPoints.values()) {
			return accessPoint;
		}
		// Thrown for an empty map, so callers never get null.
		throw new AccessPointNotFoundException();
	}

	/**
	 * One entry per access point, the first one the default.
	 */
	public static InterfaceInfo[] getInterfaceInfo(Vertx vertx) throws AccessPointNotFoundException {
		// Called only for its exception; without it, an empty map would return an empty array.
		getFirstAccessPoint(vertx);
		LocalMap<String, ShareableHMIPAccessPoint> accessPoints = vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints");
		List<InterfaceInfo> interfaces = new ArrayList<>();
		for (ShareableHMIPAccessPoint accessPoint : accessPoints.values()) {
			InterfaceInfo info = new InterfaceInfo();
			info.setAddress(accessPoint.getID());
			info.setDescription("");
			// Every listed access point is reported as connected, without any check.
			info.setConnected(true);
			// Only the first entry, added while the list is still empty, is the default.
			info.setDefault(interfaces.isEmpty());
			interfaces.add(info);
		}
		return interfaces.toArray(new InterfaceInfo[interfaces.size()]);
	}

	/**
	 * Switches install mode on for time seconds, for all devices or, with an address, only for
	 * the device of that SGTIN; or off.
	 */
	public static void setInclusionMode(boolean on, int time, String address, Vertx vertx) throws AccessPointNotFoundException {
		ShareableHMIPAccessPoint accessPoint = (ShareableHMIPAccessPoint) getFirstAccessPoint(vertx);
		// Cleared in every case, so switching off, or on for all devices, also drops an earlier
		// whitelist.
		accessPoint.clearInclusionWhiteList();
		// A null or empty address means all devices. The single entry gets no key because it uses
		// the master key.
		if (on && address != null && !address.isEmpty()) {
			accessPoint.addToInclusionWhiteList(new InclusionMetadata(address, InclusionKeyMode.VIA_DEVICE_MASTER_KEY, null));
			setMode(accessPoint, InclusionMode.MODE_LIST, time, vertx);
		} else {
			setMode(accessPoint, on ? InclusionMode.MODE_ALL : InclusionMode.MODE_OFF, time, vertx);
		}
	}

	/**
	 * Switches install mode on for time seconds for the devices of the whitelist, or off. Each
	 * entry names the SGTIN (ADDRESS, hex) and, with KEY_MODE "LOCAL", the device's local key
	 * (KEY, hex); other entries are included with the master key.
	 */
	public static void setInclusionMode(boolean on, int time, RpcStruct[] whitelist, Vertx vertx) throws AccessPointNotFoundException {
		ShareableHMIPAccessPoint accessPoint = (ShareableHMIPAccessPoint) getFirstAccessPoint(vertx);
		accessPoint.clearInclusionWhiteList();
		if (on) {
			for (RpcStruct entry : whitelist) {
				// The constant comes first, so a missing KEY_MODE, like any value other than
				// LOCAL, means the master key.
				if ("LOCAL".equals(entry.get("KEY_MODE"))) {
					// ADDRESS and KEY must be strings, or the cast throws ClassCastException.
					accessPoint.addToInclusionWhiteList(new InclusionMetadata((String) entry.get("ADDRESS"),
							InclusionKeyMode.VIA_DEVICE_LOCAL_KEY, ByteArrayUtils.getBytes((String) entry.get("KEY"))));
				} else {
					accessPoint.addToInclusionWhiteList(new InclusionMetadata((String) entry.get("ADDRESS"),
							InclusionKeyMode.VIA_DEVICE_MASTER_KEY, null));
				}
			}
		}
		// When on with an empty whitelist, MODE_LIST admits no device until the time runs out.
		setMode(accessPoint, on ? InclusionMode.MODE_LIST : InclusionMode.MODE_OFF, time, vertx);
	}

	/**
	 * The seconds install mode stays on, 0 when it is off.
	 */
	public static int getInclusionMode(Vertx vertx) throws AccessPointNotFoundException {
		ShareableHMIPAccessPoint accessPoint = (ShareableHMIPAccessPoint) getFirstAccessPoint(vertx);
		if (accessPoint.getInclusionMode() == InclusionMode.MODE_OFF) {
			return 0;
		}
		// Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, and 1 ms gives
		// 1. A deadline 2000 ms past gives -1, which max raises to 0.
		return (int) Math.max(0, (accessPoint.getInclusionTimeoutTimestamp() - System.currentTimeMillis() + 999) / 1000);
	}

	/**
	 * Answers a ping: every registered client gets the event PONG of "CENTRAL" with the caller's
	 * ID.
	 */
	public static void sendPong(Vertx vertx, String callerId, int requestId) throws AccessPointNotFoundException {
		// Throws when there is no access point, before any PONG is sent.
		getFirstAccessPoint(vertx);
		LocalMap<String, LegacyBackendClient> clients = vertx.sharedData().getLocalMap("legacy.clients");
		// Sends one message per registered interface ID, and none when no client is registered.
		for (String interfaceId : clients.keySet()) {
			vertx.eventBus().send("QUEUE_LEGACY_BACKEND_NOTIFICATION", new JsonObject().put("INTERFACE_ID", interfaceId)
					.put("NOTIFICATION_TYPE", "SIMPLE_EVENT").put("device.id", "CENTRAL")
					.put("device.parameter.name", "PONG").put("device.parameter.value", callerId));
		}
	}

	/**
	 * Sets the mode; a mode other than off ends by itself after time seconds.
	 */
	private static void setMode(ShareableHMIPAccessPoint accessPoint, InclusionMode mode, int time, Vertx vertx) {
		// Cancels the running timeout first, so an old timer cannot end the new mode early.
		vertx.cancelTimer(accessPoint.getInclusionTimerID());
		accessPoint.setInclusionMode(mode);
		if (mode == InclusionMode.MODE_OFF) {
			// -1 and 0 mark no timer and no deadline.
			accessPoint.setInclusionTimerID(-1);
			accessPoint.setInclusionTimeoutTimestamp(0);
		} else {
			// time * 1000L is computed as a long, so large second counts do not overflow int; 60 s
			// puts the deadline 60000 ms ahead.
			accessPoint.setInclusionTimeoutTimestamp(System.currentTimeMillis() + time * 1000L);
			// The timer and the deadline use the same delay, so getInclusionMode counts down to
			// when the timer fires.
			accessPoint.setInclusionTimerID(vertx.setTimer(time * 1000L, new InclusionTimeoutHandler(accessPoint, vertx)));
		}
	}
}
