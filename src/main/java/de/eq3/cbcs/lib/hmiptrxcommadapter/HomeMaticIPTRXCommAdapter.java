package de.eq3.cbcs.lib.hmiptrxcommadapter;

import de.eq3.cbcs.lib.commdevice.DataFrameReceivedEventArgs;
import de.eq3.cbcs.lib.commdevice.ICommDevice;
import de.eq3.cbcs.lib.commdevice.IDataFrameReceivedListener;
import de.eq3.cbcs.lib.communicationadapter.BurstMode;
import de.eq3.cbcs.lib.communicationadapter.ICommunicationAdapter;
import de.eq3.cbcs.lib.communicationadapter.IDutyCycleEventListener;
import de.eq3.cbcs.lib.communicationadapter.IIdentifyEventListener;
import de.eq3.cbcs.lib.communicationadapter.ILowLevelMacRxEventListener;
import de.eq3.cbcs.lib.communicationadapter.IProtocolFrameReceivedEventListener;
import de.eq3.cbcs.lib.communicationadapter.LowLevelMacOption;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.Bootloader;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.CommonSubsystem;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.CommunicationData;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.HMIPStack;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.LowLevelMacDataRate;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.LowLevelMacWiredSubsystem;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.TRXAdapter;
import de.eq3.cbcs.lib.hmiptrxcommadapter.internal.firmwareupdate.FirmwareUpdateFrame;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The HomeMatic IP TRX CommAdapter provides methods to interact with a HomeMatic IP coprocessor
 * through a communication device.
 * <p>
 * Incoming frames are dispatched to the bootloader, TRX adapter, HmIP stack, common and
 * low level MAC wired subsystems; their responses are forwarded to the registered response listeners.
 * </p>
 *
 */
public class HomeMaticIPTRXCommAdapter implements IDataFrameReceivedListener, ICommunicationAdapter,
                                                  IResponseListener {
	
	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HomeMaticIPTRXCommAdapter.class);


	/**
	 * This maps an access point ID to its CommunicationData. Several keys may map to the same
	 * object, as done by setAccessPointIdToDefaultCommunicationData.
	 */
	private HashMap<String, CommunicationData> accessPointMap;

	protected TRXAdapter trxAdapter;

	protected HMIPStack hmipStack;

	private Bootloader bootloader;

	private CommonSubsystem commonSubsystem;
	
	private LowLevelMacWiredSubsystem llmWired;

	private ICommDevice communicationDevice;

	/**
	 * Being a set, it notifies a listener added twice only once. Listeners may be added and
	 * removed while responses of other threads are handed on.
	 */
	private Set<IResponseListener> responseListenerSet;

	/**
	 * When true, only the application version is passed on from the next response.
	 */
	private boolean requestApplicationVersion;

	/**
	 * Creates a new instance of the {@link HomeMaticIPTRXCommAdapter} class.
	 *
	 * @param commDevice Instance of a communication device
	 * @throws Exception Occurrence of an error
	 */
	public HomeMaticIPTRXCommAdapter(ICommDevice commDevice) throws Exception {
		this.communicationDevice = commDevice;
		this.accessPointMap = new HashMap<>();

		// The "default" entry lets callers that give no access point ID still reach the device.
		// getSGTIN(int) relies on it.
		CommunicationData data = new CommunicationData(communicationDevice);
		data.setAccessPointId("default");
		this.accessPointMap.put("default", data);

		this.bootloader = new Bootloader();
		this.hmipStack = new HMIPStack();
		this.trxAdapter = new TRXAdapter();
		this.commonSubsystem = new CommonSubsystem();
		this.llmWired = new LowLevelMacWiredSubsystem();

		// Every subsystem reports back to this adapter, which forwards the responses to the
		// external listeners in responseListenerSet.
		this.llmWired.addResponseListener(this);
		this.bootloader.addResponseListener(this);
		this.hmipStack.addResponseListener(this);
		this.trxAdapter.addResponseListener(this);
		this.responseListenerSet = new CopyOnWriteArraySet<>();
		this.commonSubsystem.addResponseListener(this);

		this.requestApplicationVersion = false;

		// The adapter registers for incoming frames once all subsystems and listener sets exist,
		// and before open(), so frames arriving once the device is open are not missed. A device
		// that is already open is accepted.
		this.communicationDevice.addDataFrameReceivedListener(this);
		this.open();
	}

	/**
	 * The communication device shall call this method when data is received.
	 */
	@Override
	public void frameReceived(Object sender, DataFrameReceivedEventArgs e) {
		ByteBuffer data = e.getFrameData();

		// A frame whose access point ID was never added, or has been removed, is dropped with only
		// a warning.
		CommunicationData commData = this.accessPointMap.get(e.getAccessPointId());

		if (commData == null) {
			logger.warn("SYSTEM: frame from unknown AccessPoint: {}", e.getAccessPointId());
			return;
		}

		try {
			// Frames for one access point are handled one at a time, because the handlers read and
			// respond with the transaction ID held in this shared object. Frames for different
			// access points may be handled concurrently.
			synchronized (commData) {
				// The first byte selects the subsystem, and each handler gets the buffer
				// positioned just after it. The byte is signed, so a raw 0xFE arrives as -2 and
				// 0xFF as -1. An empty buffer throws BufferUnderflowException, which the catch
				// below logs.
				byte subsystem = data.get();
				switch (subsystem) {
					// bootloader subsystem
					case 0:
						this.bootloader.handleMessage(data, commData);
						break;
					// trx adapter subsystem
					case 1:
						this.trxAdapter.handleMessage(data, commData);
						break;
					// hmip stack subsystem
					case 2:
						this.hmipStack.handleMessage(data, commData);
						break;
					// subsystem 3 is ignored
					case 3:
						break;
					// common subsystem
					case -2:
						this.commonSubsystem.handleMessage(data, commData);
						break;
					// low level MAC wired subsystem
					case 7:
						this.llmWired.handleMessage(data, commData);
						break;
					// subsystem not supported
					case -1:
						// The response carries whatever transaction ID was last stamped on this
						// access point by getCommunicationData, not an ID taken from the frame.
						HMIPTRXCommAdapterResponse response = new HMIPTRXCommAdapterResponse(commData.getAccessPointId(), commData.getTransactionID());
						response.setCommandSuccess(false);
						response.setErrorReason("The subsystem is not supported");
						response.setResponseType(HMIPTRXResponseType.SUBSYSTEM_NOT_SUPPORTED);
						// This goes through the same dispatch as subsystem responses, so it runs
						// inside the lock above. Any exception a listener throws ends up in the
						// catch below.
						this.responseReceived(response);
						break;

					default:
						logger.warn("AP {}: Unknown Subsystem type: {}", e.getAccessPointId(), subsystem);
				}
			}
		} catch (Exception exception) {
			// Every failure is logged only at debug level, and the frame is dropped without a
			// response to listeners.
			logger.debug("AP " + e.getAccessPointId() + ": Handle coprocessor message failed.", exception);
		}
	}

	/**
	 * Starts the coprocessor application.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void startApplication(String accessPointId, int transactionId) throws Exception {
		// The transaction ID is stamped on the access point's CommunicationData before the command
		// is sent, so the response can be matched to it.
		this.commonSubsystem.startApplication(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Restarts the coprocessor in bootloader mode.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void startBootloader(String accessPointId, int transactionId) throws Exception {
		this.commonSubsystem.startBootloader(this.getCommunicationData(accessPointId, transactionId));
	}	
	
	/**
	 * Sets the default IP address.
	 *
	 * @param ip     IP address to set
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void setDefaultIP(int ip, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.setDefaultIP(ip, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Gives the default IP address.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getDefaultIP(String accessPointId, int transactionId) throws Exception {
		this.hmipStack.getDefaultIP(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Get values for inclusion
	 *
	 * @param deviceSGTIN the device SGTIN
	 * @param jdNonceA    the JD nonce
	 * @param jdOtk       the JD OTK
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getInclusionData(byte[] deviceSGTIN, byte[] jdNonceA, byte[] jdOtk, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.getInclusionMetadata(deviceSGTIN, jdNonceA, jdOtk, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Returns the bootloader version number.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getBootloaderVersion(String accessPointId, int transactionId) throws Exception {
		this.bootloader.getVersion( this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Sends an update frame.
	 *
	 * @param updateFrame FirmwareUpdateFrame to send
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void sendUpdateFrame(ByteBuffer updateFrame, String accessPointId, int transactionId) throws Exception {
		this.bootloader.sendUpdateFrame(updateFrame, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Add a new link partner with to configuration.
	 *
	 * @param ip              IP address to add
	 * @param operationMode   operation Mode
	 * @param rfAddress       RF address destination
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void addLinkPartner(int ip, byte operationMode, int rfAddress, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.addLinkPartner(ip, operationMode, rfAddress, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Remove the link partner.
	 *
	 * @param ipAddress Address whose to remove
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void removeLinkPartner(int ipAddress, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.removeLinkPartner(ipAddress, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Set the network key.
	 *
	 * @param key key to set
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void setNetworkKey(byte[] key, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.setNetworkKey(key, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Set the default send attempts.
	 *
	 * @param attempts Number of attempts
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void setDefaultSendAttempts(byte attempts, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.setDefaultSendAttempts(attempts, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Return the default send attempts.
	 * 
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getDefaultSendAttempts(String accessPointId, int transactionId) throws Exception {
		this.hmipStack.getDefaultSendAttempts(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Set the default CSMACA attempts.
	 * 
	 * @param attempts no of CSMACA attempts
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void setDefaultCSMACAAttempts(byte attempts, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.setDefaultCSMACAAttempts(attempts, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Return the default CSMACA attempts.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getDefaultCSMACAAttempts(String accessPointId, int transactionId) throws Exception {
		this.hmipStack.getDefaultCSMACAAttempts(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Set the initial security counter.
	 *
	 * @param securityCounter Initial security counter
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void setSecurityCounter(long securityCounter, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.setSecurityCounter(securityCounter, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Return the initial security counter.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getSecurityCounter(String accessPointId, int transactionId) throws Exception {
		this.hmipStack.getSecurityCounter(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Add listener device.
	 *
	 * @param listenerDevice Address of the listener destination
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void addListenerAddress(int listenerDevice, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.addListenerAddress(listenerDevice, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Remove listener device.
	 *
	 * @param listenerDevice Address of the listener destination
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void removeListenerAddress(int listenerDevice, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.removeListenerAddress(listenerDevice, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Returns the version number of the current application running on the coprocessor.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception execute
	 */
	public void getApplicationVersion(String accessPointId, int transactionId) throws Exception {
		// The next response reaching responseReceived is reduced to the first element of its
		// String[] data. The flag is one field for all access points, so it is consumed by
		// whichever version response arrives first.
		CommunicationData data = this.getCommunicationData(accessPointId, transactionId);
		this.requestApplicationVersion = true;
		this.trxAdapter.getVersion(data);
	}

	/**
	 * Get both the bootloader version number and application version.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception execute
	 */
	public void getVersions(String accessPointId, int transactionId) throws Exception {
		// This clears the flag so the full String[] with both versions reaches the listeners
		// untrimmed.
		this.requestApplicationVersion = false;
		this.trxAdapter.getVersion(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Requests the SGTIN of the adapter.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getSGTIN(String accessPointId, int transactionId) throws Exception {
		this.commonSubsystem.getSGTIN(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Requests the SGTIN of the adapter using the default Access Point.
	 *
	 * @param transactionId a unique transaction id
	 * @throws Exception an error occurred
	 */
	public void getSGTIN(int transactionId) throws Exception {
		// This throws if the "default" entry has been removed.
		this.commonSubsystem.getSGTIN(this.getCommunicationData("default", transactionId));
	}

	/**
	 * Sets a AccessPointId to the default configuration. 
	 * 
	 * @param accessPointID a unique Access Point ID
	 * 
	 * @return the communication device
	 */
	public ICommDevice setAccessPointIdToDefaultCommunicationData(String accessPointID) {
		// No new CommunicationData is created. The default entry is renamed and also stored under
		// the new key, so both keys share one transaction ID, one lock and one device. If
		// "default" has been removed, get returns null and the next line throws
		// NullPointerException.
		CommunicationData data = this.accessPointMap.get("default");
		data.setAccessPointId(accessPointID);
		this.accessPointMap.put(accessPointID, data);
		return data.getCommdevice();
	}

	/**
	 * Add a new AccessPoint ID to the AccessPointIDList.
	 *
	 * @param accessPointId the unique Access Point ID
	 */
	public void addAccessPointId(String accessPointId) {
		// Every access point shares the single communication device given to the constructor.
		// Putting an existing ID replaces its entry, including its transaction ID.
		CommunicationData data = new CommunicationData(this.communicationDevice, accessPointId);
		this.accessPointMap.put(accessPointId, data);
	}

	/**
	 * removes the given AccessPoint ID from the AccessPointIdList.
	 *
	 * @param accessPointId the unique Access Point ID
	 */
	public void removeAccessPointId(String accessPointId) {
		// After removal, frames from this ID are dropped and requests for it throw. Removing
		// "default" also breaks getSGTIN(int) and setAccessPointIdToDefaultCommunicationData.
		this.accessPointMap.remove(accessPointId);
	}

	/**
	 * Get Duty cycle status
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getDutyCycle(String accessPointId, int transactionId) throws Exception {
		this.trxAdapter.getDutyCycle( this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Executes a factory reset.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void factoryReset(String accessPointId, int transactionId) throws Exception {
		this.trxAdapter.factoryReset(this.getCommunicationData(accessPointId, transactionId));
	}


	/**
	 * Send identification
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getIdentify(String accessPointId, int transactionId) throws Exception {
		this.commonSubsystem.getIdentify(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Get the MCU type.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getMCUType(String accessPointId, int transactionId) throws Exception {
		this.trxAdapter.getMCUType( this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Load the communication data from the accessPointMap and set its transaction ID.
	 *
	 * @param accessPointId the unique Access Point ID
	 * @param transactionID A unique ID given by the calling method
	 * @return the communication data object
	 * @throws Exception an error occurred
	 */
	protected CommunicationData getCommunicationData(String accessPointId, int transactionID) throws Exception {
		// All request methods go through here, so an unknown ID fails with a plain Exception
		// before anything is sent to the device.
		CommunicationData data = this.accessPointMap.get(accessPointId);

		if (data == null) {
			throw new Exception("unknown Access Point ID");
		}
		// This overwrites the ID of the previous request on the same access point. Responses built
		// from this object afterwards carry the most recent ID.
		data.setTransactionID(transactionID);

		return data;
	}

	/**
	 * Add an listener for receiving protocol frames of given addresses.
	 *
	 * @param listener IProtocolFrameReceivedEventListener implementation
	 */
	@Override
	public void addProtocolFrameReceivedListener(IProtocolFrameReceivedEventListener listener) {
		this.hmipStack.addProtocolFrameReceivedListener(listener);
	}

	/**
	 * Removes a previously added listener.
	 *
	 * @param listener IProtocolFrameReceivedEventListener implementation
	 */
	@Override
	public void removeProtocolFrameReceivedListener(IProtocolFrameReceivedEventListener listener) {
		this.hmipStack.removeProtocolFrameReceivedListener(listener);
	}

	/**
	 * Opens the communication device.
	 *
	 * @throws Exception Occurrence of an error
	 */
	void open() throws Exception {
		if (!this.communicationDevice.isOpened()) {
			this.communicationDevice.open();
		}
	}

	/**
	 * Closes the communication device.
	 *
	 * @throws Exception Occurrence of an error.
	 */
	public void close() throws Exception {
		// The device is shared by all access points, so closing it stops communication for every
		// access point. This adapter stays registered as its frame listener.
		this.communicationDevice.close();
	}

	/**
	 * Adds a calling method which is notified of the receipt of an IdentifyResponse via a registered event.
	 *
	 * @param listener any calling method
	 */
	@Override
	public void addIdentifyReceivedListener(IIdentifyEventListener listener) {
		this.commonSubsystem.addIdentifyReceivedListener(listener);
	}

	/**
	 * Removes a previously registered event.
	 *
	 * @param listener any callung method
	 */
	@Override
	public void removeIdentifyReceivedListener(IIdentifyEventListener listener) {
		this.commonSubsystem.removeIdentifyReceivedListener(listener);
	}

	/**
	 * Send the given frame to receiver address.
	 *
	 * @param frameData       frame data to send
	 * @param burstMode       burst mode
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	@Override
	public void sendProtocolFrame(byte[] frameData, BurstMode burstMode, String accessPointId, int transactionId) throws Exception {
		// The stack takes the burst mode before the frame data, unlike this method's parameter
		// order.
		this.hmipStack.sendProtocolFrame(burstMode, frameData, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Send a frame on OnTheAirUpdate interval
	 *
	 * @param startNewInterval if true, a new interval will started
	 * @param frameData        the frame
	 * @param burstMode        the burst mode
	 * @param accesspointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void sendOnOtauInterval(boolean startNewInterval, byte[] frameData, BurstMode burstMode, String accesspointId, int transactionId) throws Exception {
		// The stack takes startNewInterval, then burst mode, then frame data.
		this.hmipStack.sendOnOtauInterval(startNewInterval, burstMode, frameData, this.getCommunicationData(accesspointId, transactionId));
	}

	/**
	 * Cancels the current otau interval
	 *
	 * @param accesspointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void cancelOtauInterval(String accesspointId, int transactionId) throws Exception {
		this.hmipStack.cancelOtauInterval(this.getCommunicationData(accesspointId, transactionId));
	}

	/**
	 * Write an inclusion accept with a encrypted local key.
	 *
	 * @param destinationAddress the destination address
	 * @param deviceSGTIN        the device sgtin
	 * @param jdNonceA           the jd nonce a
	 * @param jdOtk              the jd otk
	 * @param jdLocalKey         the local key
	 * @param newDeviceAddress   the address which shall been assigned to the new device
	 * @param newSequenceNumber  the new sequence number
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void sendInclusionAcceptWithLocalKey(int destinationAddress, byte[] deviceSGTIN, byte[] jdNonceA, byte[] jdOtk, byte[] jdLocalKey, int newDeviceAddress, int newSequenceNumber, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.sendInclusionAccept(destinationAddress, deviceSGTIN, jdNonceA, jdOtk, jdLocalKey, newDeviceAddress, newSequenceNumber, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Get the AES Adapter MIC.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getAdapterMic(String accessPointId, int transactionId) throws Exception {
		this.hmipStack.getAdapterMic(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Sets the duty cycle limit of the radio module.
	 *
	 * @param limit limit percentage
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void setDutyCycleLimit(byte limit, String accessPointId, int transactionId) throws Exception {
		this.trxAdapter.setDutyCycleLimit(limit, this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Get the current configured link partners.
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getLinkPartnerList(String accessPointId, int transactionId) throws Exception {
		this.hmipStack.getLinkPartnerList(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Get the encrypted network key
	 *
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void getEncryptedNetworkKey(String accessPointId, int transactionId) throws Exception {
		this.hmipStack.getEncryptedNetworkKey(this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Set the encrypted network key
	 *
	 * @param encKey         the encrypted network key
	 * @param accessPointId  the unique Access Point ID
	 * @param transactionId A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void setEncryptedNetworkKey(EncryptedNetworkKey encKey, String accessPointId, int transactionId) throws Exception {
		this.hmipStack.setEncryptedNetworkKey(encKey, this.getCommunicationData(accessPointId, transactionId));
	}


	/**
	 * This calling method is called when a response is received
	 */
	@Override
	public void responseReceived(HMIPTRXCommAdapterResponse response) {
		// only the application version is passed on when it alone was requested
		if (this.requestApplicationVersion && response.getResponseData() instanceof String[]) {
			// Responses without version data pass unchanged and leave the flag set.
			String[] data = (String[]) response.getResponseData();
			response.setResponseData(data[0]);
			// The flag is cleared so that only one response is trimmed per getApplicationVersion
			// call.
			this.requestApplicationVersion = false;
		}

		// bundle response listener
		Object[] listeners = this.responseListenerSet.toArray();


		for (Object listener : listeners) {
			((IResponseListener) listener).responseReceived(response);

		}
	}

	/**
	 * Adds a calling method to the list of listners who shall be notified of response.
	 *
	 * @param listener any calling method
	 */
	public void addResponseListener(IResponseListener listener) {
		// Subsystem responses arrive here and are forwarded to this set. Registering the adapter
		// itself would make responseReceived call itself without end.
		if (listener == this) {
			logger.warn("HomeMaticIPTRXCommAdapter cannot listen itself");
			return;
		}
		this.responseListenerSet.add(listener);
	}

	/**
	 * Removes a registered calling method from the list of listeners who shall be notified of response.
	 *
	 * @param listener a previously registered calling method
	 */
	public void removeResponseListener(IResponseListener listener) {
		this.responseListenerSet.remove(listener);
	}

	/**
	 * Add a listener who wants to receive additional Response Datas during a OnTheAirUpdate interval.
	 *
	 * @param listener object of the listener.
	 */
	public void addOtauResponseListener(IOtauResponseListener listener) {
		this.hmipStack.addOtauResponseListener(listener);
	}

	/**
	 * Remove a listener who wants to receive additional Response Datas during a OnTheAirUpdate interval.
	 *
	 * @param listener object of the listener.
	 */
	public void removeOtauResponseListener(IOtauResponseListener listener) {
		this.hmipStack.removeOtauResponseListener(listener);
	}

	/**
	 * Adds a calling method which is notified of the receipt of a DutyCycleEventResponse via a registered event.
	 *
	 * @param listener any calling method
	 */
	@Override
	public void addDutyCycleEventListener(IDutyCycleEventListener listener) {
		this.trxAdapter.addDutyCycleEventListener(listener);
	}

	/**
	 * Removes a previously registered event
	 *
	 * @param listener any callung method
	 */
	@Override
	public void removeDutyCycleEventListener(IDutyCycleEventListener listener) {
		this.trxAdapter.removeDutyCycleEventListener(listener);
	}

	/**
	 * Disconnects a remote Access Point.
	 *
	 * @param accessPointId unique accessPointID
	 * @return always true
	 */
	public boolean disconnectAccessPoint(String accessPointId) {
		return true;
	}

	/**
	 * Add a listener who wants to receive LowLevelMac Rx Data packets directly.
	 *
	 * @param listener a listener object
	 */
	@Override
	public void addLowLevelMacRxReceivedListener(ILowLevelMacRxEventListener listener) {
		this.llmWired.addLowLevelMacRxReceivedListener(listener);
	}

	/**
	 * Remove a listener who want to receive LowLevelMac Rx Data packets directly.
	 *
	 * @param listener a listener object
	 */
	@Override
	public void removeLowLevelMacRxReceivedListener(ILowLevelMacRxEventListener listener) {
		this.llmWired.removeLowLevelMacRxReceivedListener(listener);
	}

	/**
	 * Writes / sends a FirmwareUpdate frame. Options can be used.
	 *
	 * @param options          options to send with the frame
	 * @param firmwareFrame    firmware update frame to send
	 * @param accessPointId    unique accessPointID to which the update should be send
	 * @param transactionId    A unique ID given by the calling method
	 * @throws Exception an error occurred
	 */
	public void writeWiredFirmwareUpdateFrame(EnumSet<LowLevelMacOption> options, FirmwareUpdateFrame firmwareFrame, String accessPointId, int transactionId) throws Exception {
		// The options go with this single frame as given. The frame is serialized before the
		// access point is looked up.
		this.llmWired.transceive(options, firmwareFrame.toByteArray(), this.getCommunicationData(accessPointId, transactionId));
	}

	/**
	 * Sets the transmission datarate
	 */
	public void setDataRate(EnumSet<LowLevelMacOption> options, LowLevelMacDataRate dataRate, String accessPointId, int transactionId) throws Exception {	
		// The data rate is applied through the low level MAC wired subsystem of the selected
		// access point, together with the given options.
		this.llmWired.setDataRate(options, dataRate, this.getCommunicationData(accessPointId, transactionId));
	}
	


}
