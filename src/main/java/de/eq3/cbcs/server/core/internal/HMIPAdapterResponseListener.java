/*
 * Handles the replies that the HomematicIP transceiver adapter sends for an access point, and
 * drives that access point's transaction queue. Each response is matched to the shared access
 * point in a Vert.x local map. Its TransactionManager then decides whether the current task
 * succeeded, is retried, is aborted, or keeps waiting for a later application reply. Along the way
 * the timeout timer is cancelled or replaced, notifications are published on
 * "backend.notification.hmip", and the worker is asked on "rf.out.hmip" to start the next queued
 * transaction. Identify events become access point status notifications.
 */
package de.eq3.cbcs.server.core.internal;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.devicemanagement.InclusionMetadata;
import de.eq3.cbcs.devicemanagement.TransactionManager;
import de.eq3.cbcs.hmipcommand.AccessPointCoprocessorGetDefaultIpCommand;
import de.eq3.cbcs.hmipcommand.AccessPointCoprocessorGetDutyCycleCommand;
import de.eq3.cbcs.hmipcommand.AddLinkPartnerCommand;
import de.eq3.cbcs.hmipcommand.GetInclusionDataCommand;
import de.eq3.cbcs.hmipcommand.ICommand;
import de.eq3.cbcs.hmipcommand.SendFrameCommand;
import de.eq3.cbcs.hmipcommand.SendFrameOnOtauIntervalCommand;
import de.eq3.cbcs.lib.communicationadapter.IIdentifyEventListener;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXCommAdapterResponse;
import de.eq3.cbcs.lib.hmiptrxcommadapter.HMIPTRXResponseType;
import de.eq3.cbcs.lib.hmiptrxcommadapter.IResponseListener;
import de.eq3.cbcs.lib.hmiptrxcommadapter.InclusionData;
import de.eq3.cbcs.protocol.hmip.HomeMaticIPFrameType;
import de.eq3.cbcs.protocol.hmip.networkmanagement.DeviceInclusionAcceptFrame;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPAccessPoint;
import de.eq3.cbcs.server.core.framehandling.HMIPNetworkManagementHandler;
import de.eq3.cbcs.server.core.framehandling.HMIPRouteManagementHandler;
import de.eq3.cbcs.server.core.vertx.dto.InclusionKeyServerRequestDTO;
import de.eq3.cbcs.server.core.vertx.dto.StartWorkerDTO;
import de.eq3.cbcs.server.core.vertx.handler.RoutingResendTimeoutHandler;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ByteArrayUtils;
import de.eq3.cbcs.util.core.ServiceProperties;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDefaultIpNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointDutyCycleNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.AccessPointNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceChannelsValuesNotificationDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceNotificationDTO;

import io.vertx.core.Vertx;
import io.vertx.core.shareddata.LocalMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HMIPAdapterResponseListener implements IResponseListener, IIdentifyEventListener{
	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(HMIPAdapterResponseListener.class);
	
	private Vertx vertx;
	/**
	 * Read once from "Debug.Notify.AdapterRSSI" (default false); when set, any Byte payload in a
	 * response is republished as the RSSI_PEER status of the access point.
	 */
	final private boolean notifyDebugRssiValues;
	/**
	 * Together with the next flag, selects which unreach notification forms handleDeviceUnreach
	 * publishes; both, one or neither may be on.
	 */
	final private boolean notifyChannelStatusAtomic;
	final private boolean notifyChannelStatusTransaction;
	
	/**
	 * Properties are read only here, so changing them later has no effect on an existing listener.
	 * Boolean.parseBoolean yields false for any text other than a case-insensitive "true".
	 */
	public HMIPAdapterResponseListener(Vertx vertx) {
		this.vertx = vertx;
		this.notifyDebugRssiValues = ServiceProperties.getBool("Debug.Notify.AdapterRSSI", false);
		this.notifyChannelStatusAtomic = Boolean.parseBoolean(ServiceProperties.get("Notify.Channel.Status.Atomic", "true"));
		this.notifyChannelStatusTransaction = Boolean.parseBoolean(ServiceProperties.get("Notify.Channel.Status.Transaction", "false"));
	}
	 
	@Override
	public void responseReceived(HMIPTRXCommAdapterResponse response) {
		if (logger.isTraceEnabled())
			logger.trace("Receive adapter response for transacation: " + response.getTransactionId() + " type: " + response.getResponseType());

		
		LocalMap<Object, Object> accessPointMap = vertx.sharedData().getLocalMap("devicemanagement.hmip.accesspoints");
		
		// Precondition: the access point must already be stored in the map under the response's
		// access point id, since its transaction manager is used right away.
		ShareableHMIPAccessPoint accessPoint = (ShareableHMIPAccessPoint) accessPointMap.get(response.getAccessPointId());
		TransactionManager transactionManager = accessPoint.getTransactionManager();

		if(notifyDebugRssiValues && response != null && response.getResponseData() != null && response.getResponseData() instanceof Byte) {
			logger.debug("AP {}: Received RSSI during send frame {}", accessPoint.getID(), response.getResponseData());
			// The access point reports as its own device on channel 0, with caller "event" and
			// request id -1, the same shape identifyReceived uses.
			DeviceChannelValuesNotificationDTO m = new DeviceChannelValuesNotificationDTO(
					accessPoint.getID(),
					accessPoint.getID(),
					0,
					"event",
					-1,
					BackendNotificationType.RECEIVED_ACCESS_POINT_STATUS_DATA,
					new HashMap<String, Object>());
			m.putDeviceParameter("RSSI_PEER", response.getResponseData());
			vertx.eventBus().publish("backend.notification.hmip", m.toJson());
		}
		
		// special handling for ROUTED 
		if (response.getResponseType() == HMIPTRXResponseType.ROUTED) {
			// The current task may be null, and then only the final else branch below is reached,
			// which does nothing.
			Object task = transactionManager.getCurrentTask();
			
			// routed is received for a command which has no answer frame
			if (task instanceof SendFrameOnOtauIntervalCommand) {
				// abort tx, could not be really routed
				logger.warn("Receive Routed for unhandled task, abort it " + task.toString());
				
				// The pending timer is cancelled before the transaction is closed, so the timeout
				// set for this task cannot fire after the queue has moved on.
				vertx.cancelTimer(transactionManager.getTimerID());
				
				finishTransactionAndInform(accessPoint, BackendNotificationType.RESPONSE_NAK);

				// start next tx if more available
				if (transactionManager.isIdle() == false) {
					startNextTransaction(accessPoint);
				}
			}
			else if (task instanceof SendFrameCommand) {
				// OTAU-interval commands are caught by the branch above first, so only other
				// SendFrameCommands get here.
				SendFrameCommand command = (SendFrameCommand) task;
	
				if (command.isAnswerFrameExpected() == false) {
					// Routed event is the last one for the task because the
					// command has no answer frame,so it is a fire and forget
					// command
					if (command.getFrame().getFrameType() == HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_CONCLUDE) {
						// The exclude-conclude frame goes to network management before the task is
						// marked done, because no later answer will trigger that step.
						HMIPNetworkManagementHandler.handleDeviceExcludeConcludeSent(command.getFrame(), vertx,
								accessPoint);
					}
	
					taskSucceeded(accessPoint);
				}
				else {
					// command was put into sent queue, do timeout handling
					command.setCoproSendSuccessful();
					
					// The running timer is swapped for a resend timeout, and its new id is stored
					// so a later response or failure can cancel it.
					vertx.cancelTimer(transactionManager.getTimerID());
					
					// Default resend timeout in milliseconds (13 s). For example, a
					// TRIPLE_BURST_LISTENER send mode goes through the switch and ends with 30000
					// ms.
					long timeout = 13000L;
					// burst listener send modes get a longer resend timeout
					switch (command.getSentMode()) {
					case CYCLIC_AND_TRIPLE_BURST_LISTENER:
					case TRIPLE_BURST_LISTENER:
						timeout = 30000L;
						break;
					default:
						// use default value
						break;
					}
					
					// The task stays open. Its completion now depends on the application reply, or
					// on RoutingResendTimeoutHandler once the timeout passes.
					long timerId = vertx.setTimer(timeout, new RoutingResendTimeoutHandler(accessPoint, vertx));
					transactionManager.setTimerID(timerId);
				}
			}
			else {
				// A ROUTED response with no current task is ignored, and the timer is left as it
				// is.
				if (task != null) {
					// no routed handling -> abort tx as error
					logger.warn("Receive Routed for unhandled task, abort it " + task.toString());
					
					vertx.cancelTimer(transactionManager.getTimerID());
					
					finishTransactionAndInform(accessPoint, BackendNotificationType.RESPONSE_NAK);
	
					// start next tx if more available
					if (transactionManager.isIdle() == false) {
						startNextTransaction(accessPoint);
					}
				}
			}
		}
		else if (response.isCommandSuccess() == false) {
			
			// handle generally here all the aborts, duty cycle, unreach, ......
			vertx.cancelTimer(transactionManager.getTimerID());
			
			// With BUSY, the task is retried when the manager accepts a retry for this transaction
			// id; the transaction then stays open. Only when the retry is refused is it closed
			// with STACK_BUSY.
			if (response.getResponseType() == HMIPTRXResponseType.BUSY) {

				if (transactionManager.retryTask(response.getTransactionId())) {
					if (logger.isDebugEnabled())
						logger.debug("--> RETRYing last TASK of transaction, because serial comm is AP_BUSY");
				} else {
					finishTransactionAndInform(accessPoint, BackendNotificationType.STACK_BUSY);
				}
			}
			else if (response.getResponseType() == HMIPTRXResponseType.NO_REPLY){
				
				// The device id is null unless the transaction names exactly one device. The
				// UNREACH notification then carries a null device.
				String deviceId = handleDeviceUnreach(response, accessPoint, transactionManager);
				
				// The caller id is read before finishTransaction, which returns the request id, so
				// both ids describe the transaction being closed.
				String callerID = transactionManager.getCurrentTransactionCallerID();
				int requestID = transactionManager.finishTransaction();
				
				DeviceNotificationDTO n = new DeviceNotificationDTO(
						accessPoint.getID(), deviceId, callerID, requestID, BackendNotificationType.UNREACH
				);
				
				vertx.eventBus().publish("backend.notification.hmip", n.toJson());
			}
			else {

				// Every other failure type closes the transaction with a notification type mapped
				// below.
				logger.trace("AP {}: aborted transaction {} - {}", accessPoint.getID(), response.getResponseType().toString(), response.getErrorReason());

				BackendNotificationType notificationtype;
				
				// DUTY_CYCLE and TIMEOUT keep their own notification types, and any unlisted
				// failure is reported as RESPONSE_NAK.
				switch (response.getResponseType()) {
				case DUTY_CYCLE:
					notificationtype = BackendNotificationType.DUTY_CYCLE;
					break;
				case BUSY:
					notificationtype = BackendNotificationType.STACK_BUSY;
					break;
				case TIMEOUT:
					if(logger.isDebugEnabled())
						logger.debug("Stack Timeout received");
					notificationtype = BackendNotificationType.TIMEOUT;
					break;
				default:
					notificationtype = BackendNotificationType.RESPONSE_NAK;
					break;
				}
				
				finishTransactionAndInform(accessPoint, notificationtype);

			}
			
			// start next tx if more available
			if (transactionManager.getCurrentTransactionID() != response.getTransactionId()) {
				if (logger.isTraceEnabled())
					logger.trace("Invalid transaction response, transaction has the wrong ID or next is already started");
			} else if (transactionManager.isIdle() == false ) {
				startNextTransaction(accessPoint);
			}
		}
		else {
			
			// A null task gets past every instanceof test and ends in the final else branch, which
			// still calls taskSucceeded.
			ICommand currentCommand = (ICommand) transactionManager.getCurrentTask();
			
			// start -------------------------- handling which do not finish task ASAP
           if (currentCommand instanceof SendFrameCommand) {
                SendFrameCommand command = (SendFrameCommand)currentCommand;
                // debug logging ==================================================
				if (logger.isDebugEnabled()) {
					// Debug-only lookup of the joining device by the accept frame's new address;
					// it relies on that device already being registered at the access point.
					if(command.getFrame().getFrameType() == HomeMaticIPFrameType.HMIP_NM_DEVICE_INCLUSION_ACCEPT) {
						DeviceInclusionAcceptFrame acceptFrame = (DeviceInclusionAcceptFrame) command.getFrame();
						IDevice device = accessPoint.getDevice(ByteArrayUtils.getHexString(acceptFrame.getNewDeviceAddress()));
						logger.debug("AP {}: Inclusion {}: Step 4.4 Inclusion Accept Response", accessPoint.getID(),
								device.getID());
					}
				}
                // handle commands which receive no answer frame  ================
                if (command.isAnswerFrameExpected() == false) {
                    
                    // A command with no answer frame is complete as soon as the adapter confirms
                    // it. Exclude-conclude needs the same extra handling as on the ROUTED path.
                    if (command.getFrame().getFrameType() == HomeMaticIPFrameType.HMIP_NM_DEVICE_EXCLUDE_CONCLUDE) {
                        HMIPNetworkManagementHandler.handleDeviceExcludeConcludeSent(command.getFrame(), vertx, accessPoint);
                    }
                    
                    taskSucceeded(accessPoint);
                    
                }
                // all other frame types have an answer frame  ================================
                else if (currentCommand instanceof SendFrameOnOtauIntervalCommand) {
                    // send FrameOnOtauInterval does not wait for an answer to be completed
                    taskSucceeded(accessPoint);    
                    
                } else if (command.getFrame().getFrameType() == HomeMaticIPFrameType.HMIP_RM_ROUTING_TABLE_REQUEST) {
                    
                    // A routing table request is not finished here. The destination, caller and
                    // request ids are handed over so the routing table that arrives later can be
                    // matched to this transaction, which is then closed.
                    String callerID = transactionManager.getCurrentTransactionCallerID();
                    int requestID = transactionManager.getCurrentTransactionRequestID();
                    
                    HMIPRouteManagementHandler.startWaitingForRoutingTable(accessPoint,
                            ByteArrayUtils.getHexString(command.getFrame().getHeader().getDestination()),
                            callerID,
                            requestID);
                    
                } else if (command.isApplicationReceived()) {
                    
                    // The application reply has already arrived before this adapter confirmation,
                    // so the transaction can be resolved now instead of waiting.
                    vertx.cancelTimer(transactionManager.getTimerID());
                    
                    logger.trace("AP: {}; Application Ack received", accessPoint);
                    
                    // check if tx has been finished
                    if (transactionManager.taskFinishedSuccessfully()) {
                        logger.trace("AP: {}; finished Task", accessPoint);
                        
                        // The result follows the device's application reply: RESPONSE_ACK when it
                        // reported success, otherwise RESPONSE_NAK.
                        String callerID = transactionManager.getCurrentTransactionCallerID();
                        int requestID = transactionManager.finishTransaction();
                        
                        BackendNotificationType notificationType = BackendNotificationType.RESPONSE_NAK;
                        
                        if (command.isApplicationResponseSuccessful()) {
                            notificationType = BackendNotificationType.RESPONSE_ACK;
                        }
                        
                        AccessPointNotificationDTO n = new AccessPointNotificationDTO(
                                accessPoint.getID(), callerID, requestID, notificationType);
                        
                        vertx.eventBus().publish("backend.notification.hmip", n.toJson());
                        
                    }
                    
                    // start next transaction, if present
                    if (transactionManager.isIdle() == false ) {
						// Runs even when taskFinishedSuccessfully was false, so further tasks or
						// transactions continue whenever the manager is not idle.
						startNextTransaction(accessPoint);
                    }

            
                } else {
                    
                    // The frame is out but no application reply has come yet. The timer keeps
                    // running and no next transaction is started; the later reply completes the
                    // task.
                    logger.trace("Wait for Application ACK");
                    		
                    // command is sent, wait for application RX
                    command.setCoproSendSuccessful();
                    
                    // do not finish task until application response has been received
                }

            }
			// end -------------------------- handling which do not finish task ASAP
			
			// start -------------------------- handling which DO finish task ASAP
			else if (currentCommand instanceof GetInclusionDataCommand) {
				
				// The payload must be InclusionData for this command type; the cast fails for any
				// other type.
				InclusionData inclusionData = (InclusionData) response.getResponseData();
				
				GetInclusionDataCommand command = (GetInclusionDataCommand) currentCommand;
				
				// Combines the joining device's inclusion request (SGTIN, nonce, MIC, source
				// address, operation mode, firmware) with the access point's encrypted inclusion
				// data for the key server.
				InclusionKeyServerRequestDTO d = new InclusionKeyServerRequestDTO(accessPoint.getID(),
						command.getInclusionRequest().getSGTIN(),
						command.getInclusionRequest().getNonce(),
						command.getInclusionRequest().getMicJD(),
						inclusionData.getApEncMic(),
						inclusionData.getApEncNwk(),
						inclusionData.getOtkEncMic(),
						inclusionData.getOtkAP(),
						inclusionData.getNonceAP(),
						command.getInclusionRequest().getHeader().getIpSource(),
						command.getNewDeviceAddress(),
						command.getInclusionRequest().getOperationMode(),
						command.getInclusionRequest().getManufacturerFirmwareVersion(),
						1);

				// The whitelist is keyed by the SGTIN as a hex string. The joining device key is
				// added only when an entry exists and holds a key.
				InclusionMetadata inclusionMetadata = accessPoint.getInclusionDataFromWhiteList(ByteArrayUtils.getHexString(command.getInclusionRequest().getSGTIN()));
				if(inclusionMetadata != null) {
					if(inclusionMetadata.getInclusionKey() != null)
						d.setJoiningDeviceKey(inclusionMetadata.getInclusionKey());
				}
			
				// eventBus().send delivers to one consumer, unlike the publish calls elsewhere.
				// The inclusion goes on when the key server's answer is handled.
				vertx.eventBus().send("keyserver.out.hmip", d.toJson());
	
				// receive inclusion data successfull, inclusion can be continued
				// when handling keyserver response.
				taskSucceeded(accessPoint);
			}
			else if (currentCommand instanceof AccessPointCoprocessorGetDutyCycleCommand) {
				
				// The payload is unboxed from Float, so the response must carry a Float.
				float dutyCycleValue = (Float) response.getResponseData();
				
				// save it in accesspoint object instance
				accessPoint.setDutyCycle( dutyCycleValue );
				
				// The transaction is closed before the duty cycle event is published, so the event
				// is independent of the request's ACK notification.
				taskSucceeded(accessPoint);
				
				AccessPointDutyCycleNotificationDTO n = new AccessPointDutyCycleNotificationDTO(
						accessPoint.getID(), "event", -1, BackendNotificationType.DUTY_CYCLE_EVENT, dutyCycleValue);
				
				vertx.eventBus().publish("backend.notification.hmip", n.toJson());
			}
			else if (currentCommand instanceof AccessPointCoprocessorGetDefaultIpCommand) {
				
				// The payload must be an Integer. The debug format pads to at least six hex
				// digits, so 1193046 is logged as 0x123456.
				Integer defaultIp = (Integer) response.getResponseData();
				
				if (logger.isDebugEnabled())
					logger.debug(String.format("Default IP received: 0x%06X", defaultIp));
				
				taskSucceeded(accessPoint);
				
				// inform using notification
				AccessPointDefaultIpNotificationDTO n = new AccessPointDefaultIpNotificationDTO(
						accessPoint.getID(), "event", -1, BackendNotificationType.DEFAULT_IP_EVENT, defaultIp);
				
				vertx.eventBus().publish("backend.notification.hmip", n.toJson());
			}
            else {
				// Every other command, including a null task, is treated as complete once the
				// adapter confirms it.
				if (currentCommand != null) {
					if (logger.isDebugEnabled() && currentCommand instanceof AddLinkPartnerCommand) {
						final AddLinkPartnerCommand cmd = (AddLinkPartnerCommand) currentCommand;
						final IDevice device = accessPoint
								.getDevice(ByteArrayUtils.getHexString(cmd.getIpAddress()));

						// Debug-only; the device is looked up by the command's IP address and must
						// be registered.
						logger.debug("AP {}: Inclusion {}: Step 4.2 Add Link Partner Response", accessPoint.getID(),
								device.getID());
					}
				}
				else {
					logger.trace("AP {}: no command to handle", accessPoint.getID());
				}
				
                // This single call cancels the timer, closes the transaction if this was its last
                // task, and requests the next one.
                taskSucceeded(accessPoint);
                
            }
        }    
	}

	/**
	 * Marks the device unreachable only when the current transaction names exactly one device. It
	 * sets UNREACH=true on channel 0, stamped with the current time, publishes the forms enabled
	 * by the flags, and returns the device id. Otherwise it returns null and changes nothing.
	 */
	private String handleDeviceUnreach(
			HMIPTRXCommAdapterResponse response, ShareableHMIPAccessPoint accessPoint,
			TransactionManager transactionManager) {
		
		if(transactionManager.getCurrentTransaction() != null) {
			List<IDevice> devices = transactionManager.getCurrentTransaction().getDevices();
			
			if(devices != null && devices.size() == 1) {
				IDevice d = devices.get(0);
				

				final long timestamp = System.currentTimeMillis();
				
				d.getChannel(0).setParameterValue("UNREACH", timestamp, Boolean.TRUE);

				Map<String, Object> m = new HashMap<>();
				m.put("UNREACH", Boolean.TRUE);
				
				if (notifyChannelStatusAtomic) {
					DeviceChannelValuesNotificationDTO notification = new DeviceChannelValuesNotificationDTO(accessPoint.getID(), d.getID(), 0, "event", -1,
							BackendNotificationType.RECEIVED_STATUS_DATA, m);
					vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
				}

				if (notifyChannelStatusTransaction) {
					DeviceChannelsValuesNotificationDTO notification = new DeviceChannelsValuesNotificationDTO(accessPoint.getID(), d.getID(), 0, "event", -1,
							BackendNotificationType.RECEIVED_STATUS_DATA_TRANSACTION, m);
					vertx.eventBus().publish("backend.notification.hmip", notification.toJson());
				}
				
				return d.getID();
			}
		} 
		
		return null;
	}

	/**
	 * Cancels the task timer first. When taskFinishedSuccessfully reports that the transaction is
	 * complete, it closes the transaction with RESPONSE_ACK. It then asks for the next transaction
	 * whenever the manager is not idle, even if the current transaction still has tasks left.
	 */
	private void taskSucceeded(ShareableHMIPAccessPoint accessPoint) {
		TransactionManager transactionManager = accessPoint.getTransactionManager();

		vertx.cancelTimer(transactionManager.getTimerID());
		
		if (transactionManager.taskFinishedSuccessfully()) {
			finishTransactionAndInform(accessPoint, BackendNotificationType.RESPONSE_ACK);
		}
		
		// start next tx if more available
		if (transactionManager.isIdle() == false) {
			startNextTransaction(accessPoint);
		}
	}

	/**
	 * Closes the current transaction and publishes its outcome under the caller and request ids it
	 * had, so the original requester can match the result.
	 */
	private void finishTransactionAndInform(ShareableHMIPAccessPoint accessPoint,
			BackendNotificationType notificationtype) {
		
		TransactionManager transactionManager = accessPoint.getTransactionManager();

		String callerID = transactionManager.getCurrentTransactionCallerID();
		int requestID = transactionManager.finishTransaction();
		
		AccessPointNotificationDTO n = new AccessPointNotificationDTO(accessPoint.getID(), callerID, requestID, notificationtype);
		
		vertx.eventBus().publish("backend.notification.hmip", n.toJson());
	}

	/**
	 * A one-way message with no reply handling. The worker behind "rf.out.hmip" picks up the
	 * access point id from StartWorkerDTO.
	 */
	private void startNextTransaction(ShareableHMIPAccessPoint accessPoint) {
		// ask the worker of this access point to start the next queued transaction
		vertx.eventBus().send("rf.out.hmip",
				new StartWorkerDTO(accessPoint.getID()).toJson());
	}
	
	@Override
	public void identifyReceived(Object sender, String identifyString) {
		String accessPointId = sender.toString();
		
		DeviceChannelValuesNotificationDTO m = new DeviceChannelValuesNotificationDTO(
				accessPointId,
				accessPointId, // set device id as access point id
				0, // sender channel
				"event",
				-1,
				BackendNotificationType.RECEIVED_ACCESS_POINT_STATUS_DATA,
				new HashMap<String, Object>());

		m.putDeviceParameter("ADAPTER_IDENTIFY", identifyString);
		
		vertx.eventBus().publish("backend.notification.hmip", m.toJson());
	}

}
