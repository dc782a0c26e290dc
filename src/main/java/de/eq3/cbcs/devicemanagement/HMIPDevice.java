/*
 * Holds the state of one HmIP device, and its getters carry @Property entries, numbered by order,
 * for the "devices" entity collection. The constructor builds one HMIPChannel per channel
 * description. It also starts the device up to date, with inclusion state UNKNOWN, the current
 * listener mode equal to the inclusion rx modes, and the first-inclusion time set to now. Several
 * pending flags are combined by isAnyTransmissionPending, while updateLinkConfigPending derives
 * the link flag from the link partners of the channels. updateDeviceTypeAndDescription swaps the
 * device type and then either rebuilds the channels or re-maps them to the new descriptions.
 */
package de.eq3.cbcs.devicemanagement;

import de.eq3.cbcs.devicedescription.ChannelDescription;
import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicemanagement.persistence.Entity;
import de.eq3.cbcs.devicemanagement.persistence.Properties;
import de.eq3.cbcs.devicemanagement.persistence.Property;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;

import java.util.ArrayList;

@Entity(collection = "devices")
public class HMIPDevice implements IDevice {

  /**
   * Sentinel meaning no cyclic info telegram has been recorded yet;
   * isLastCyclicInfoTelegramTimestampSet compares against it.
   */
  private static final long DEFAULT_LAST_CYCLIC_INFO_MESSAGE_TIMESTAMP = -1;

  private String address;

  private ArrayList<HMIPChannel> channelList;

  private HMIPDeviceDescription deviceDescription;

  private int firmwareVersion;

  private int availableFirmwareVersion;

  private int deliveringFirmwareVersion;

  private HMIPDeviceFirmwareUpdateState updateState;

  private byte updateID;

  private int otauErrorCount;

  /**
   * Fixed at construction and used as the fallback whenever listenerMode is null, in both
   * getListenerMode and isReachable.
   */
  private final ListenerMode rxModes;

  /**
   * May be replaced or set to null through setListenerMode; readers fall back to rxModes on null.
   */
  private ListenerMode listenerMode;

  private int securityCounter;

  /**
   * A byte, so incrementing past 127 wraps to -128.
   */
  private byte telegramCounter;

  private final String sgtin;

  private InclusionState inclusionState;

  private IAccessPoint accessPoint = null;

  private DeviceType devicetype;

  private boolean configPending;

  private boolean firmwareUpdatePending;

  private boolean linkConfigPending;

  private long lastCyclicInfoMessageTimestamp = DEFAULT_LAST_CYCLIC_INFO_MESSAGE_TIMESTAMP;

  private long cyclicTimeoutInterval;

  private long firstInclusionTimeStamp;

  private InclusionMetadata inclusionMetaData;

  /**
   * Created once in the constructor and never replaced, so the getter always returns the same
   * instance.
   */
  private final DeviceUpdateMetaData deviceUpdateMetaData;

  public HMIPDevice(final String sgtin, final HMIPDeviceDescription deviceDescription, final String address,
      final int firmwareVersion, final int securityCounter, final byte telegramCounter, final ListenerMode rxModes, final DeviceType deviceType) {
    this.sgtin = sgtin;
    this.firmwareVersion = firmwareVersion;
    this.updateState = HMIPDeviceFirmwareUpdateState.UP_TO_DATE;
    this.securityCounter = securityCounter;
    this.telegramCounter = telegramCounter;
    this.inclusionState = InclusionState.UNKNOWN;
    this.address = address;
    this.deviceDescription = deviceDescription;
    this.deviceUpdateMetaData = new DeviceUpdateMetaData();

    // Channel i is built from description i, and updateDeviceTypeAndDescription relies on this
    // index match. The description and its channel list must be non-null here.
    this.channelList = new ArrayList<>(deviceDescription.getChannelDescriptionList().size());
    for (final ChannelDescription cd : deviceDescription.getChannelDescriptionList()) {
      final HMIPChannel channel = new HMIPChannel(cd);
      this.channelList.add(channel);
    }

    this.rxModes = rxModes;
    // The current listener mode starts out equal to the mode reported at inclusion.
    this.listenerMode = this.rxModes;
    this.devicetype = deviceType;
    this.updateState = HMIPDeviceFirmwareUpdateState.UP_TO_DATE;
    this.updateID = 0x00;
    this.availableFirmwareVersion = 0x00;
    // Milliseconds since the epoch at construction; setFirstInclusionTimestamp can overwrite it.
    this.firstInclusionTimeStamp = System.currentTimeMillis();
  }

  @Override
  public String toString() {
    return "@HomeMaticIPDevice " + this.sgtin + " : " + this.address + " | firmwareVersion " + this.firmwareVersion + " | securityCounter "
        + this.securityCounter + " | telegramCounter " + this.telegramCounter;
  }

  /**
   * Not a plain getter: each call pre-increments and then returns the new value, so a counter of 5
   * yields 6 and stays at 6. Calling it only to read the value still consumes a number, and 127 is
   * followed by -128.
   */
  @Override
  public byte getTelegramCounter() {
    this.telegramCounter++;
    return this.telegramCounter;
  }

  public void setTelegramCounter(final byte telegramCounter) {
    this.telegramCounter = telegramCounter;
  }

  @Override
  @Property(order = 1, name = "deviceId", type = "String")
  public String getID() {
    return this.sgtin;
  }

  @Override
  @Property(order = 3, name = "accessPointId", type = "String", embedded = true, subproperty = "getID")
  public IAccessPoint getAccessPoint() {
    return this.accessPoint;
  }

  @Override
  public void setAccessPoint(final IAccessPoint adapter) {
    this.accessPoint = adapter;
  }

  /**
   * Returns a new list holding the same channel objects. Adding to or removing from the result
   * leaves the device's list unchanged, but changes made to a channel are shared.
   */
  @Override
  public ArrayList<IChannel> getChannelList() {
    final ArrayList<IChannel> channels = new ArrayList<>();
    channels.addAll(this.channelList);
    return channels;
  }

  /**
   * Only the upper bound is checked, so an index equal to or greater than the size returns null.
   * For example, with 3 channels index 3 gives null, while a negative index goes on to
   * ArrayList.get, which throws IndexOutOfBoundsException.
   */
  @Override
  public IChannel getChannel(final int channelIndex) {
    if (channelIndex < this.channelList.size()) {
      return this.channelList.get(channelIndex);
    }
    return null;
  }

  @Override
  @Property(order = 9, name = "inclusionState", type = "int", embedded = true, subproperty = "getValue")
  public InclusionState getInclusionState() {
    return this.inclusionState;
  }

  @Override
  public void setInclusionState(final InclusionState inclusionState) {
    this.inclusionState = inclusionState;
  }

  @Override
  @Property(order = 2, name = "deviceAddress", type = "String")
  public String getAddress() {
    return this.address;
  }

  @Override
  @Property(order = 4, name = "listenerMode", type = "byte", embedded = true, subproperty = "getValue")
  public ListenerMode getInclusionListenerMode() {
    return this.rxModes;
  }

  /**
   * Falls back to rxModes when setListenerMode has cleared the current mode with null.
   */
  @Override
  public ListenerMode getListenerMode() {
    if (this.listenerMode == null) {
      return this.rxModes;
    }
    return this.listenerMode;
  }

  @Override
  public void setListenerMode(final ListenerMode listenerMode) {
    this.listenerMode = listenerMode;
  }

  @Override
  public HMIPDeviceDescription getDeviceDescription() {
    return this.deviceDescription;
  }

  @Override
  @Properties({
      @Property(order = 5, name = "deviceType", type = "int", embedded = true, subproperty = "getId"),
      @Property(order = 6, name = "deviceManufacturer", type = "int", embedded = true, subproperty = "getManufacturerCode") })
  public DeviceType getDeviceType() {
    return this.devicetype;
  }

  @Override
  @Property(order = 7, name = "firmwareVersion", type = "int")
  public int getFirmwareVersion() {
    return this.firmwareVersion;
  }

  @Override
  public void setFirmwareVersion(final int firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  @Override
  @Property(order = 13, name = "availableFirmware", type = "int")
  public int getAvailableFirmwareVersion() {
    return this.availableFirmwareVersion;
  }

  public void setAvailableFirmwareVersion(final int availableFirmwareVersion) {
    this.availableFirmwareVersion = availableFirmwareVersion;
  }

  @Override
  @Property(order = 12, name = "updateState", type = "int", embedded = true, subproperty = "getValue")
  public HMIPDeviceFirmwareUpdateState getUpdateState() {
    return this.updateState;
  }

  public void setUpdateState(final HMIPDeviceFirmwareUpdateState updateState) {
    this.updateState = updateState;
  }

  @Property(order = 15, name = "updateID", type = "byte")
  public byte getUpdateID() {
    return this.updateID;
  }

  public void setUpdateID(final byte updateID) {
    this.updateID = updateID;
  }

  @Property(order = 16, name = "deliveringFirmwareVersion", type = "int")
  public int getDeliveringFirmwareVersion() {
    return this.deliveringFirmwareVersion;
  }

  public void setDeliveringFirmwareVersion(final int deliveringFirmwareVersion) {
    this.deliveringFirmwareVersion = deliveringFirmwareVersion;
  }

  @Property(order = 17, name = "otauErrorCount", type = "int")
  public int getOtauErrorCount() {
    return this.otauErrorCount;
  }

  public void setOtauErrorCount(int otauErrorCount) {
    this.otauErrorCount = otauErrorCount;
  }

  /**
   * No upper bound is applied; the int counter simply grows by one per call.
   */
  public void incrementOtauErrorCount() {
    this.otauErrorCount++;
  }

  @Override
  @Property(order = 8, name = "securityCounter", type = "int")
  public int getSecurityCounter() {
    return this.securityCounter;
  }

  @Override
  public void setSecurityCounter(final int securityCounter) {
    this.securityCounter = securityCounter;
  }

  @Override
  @Property(order = 10, name = "configPending", type = "boolean")
  public boolean isDeviceConfigPending() {
    return this.configPending;
  }

  @Override
  public void setDeviceConfigPending(final boolean configPending) {
    this.configPending = configPending;
  }

  @Override
  public boolean isFirmwareUpdatePending() {
    return this.firmwareUpdatePending;
  }

  @Override
  public void setFirmwareUpdatePending(final boolean firmwareUpdatePending) {
    this.firmwareUpdatePending = firmwareUpdatePending;
  }

  @Override
  public boolean isAnyTransmissionPending() {

    // The checks run in sequence and return true at the first match. A device marked for exclusion
    // therefore counts as pending whatever its other flags are.
    if (this.inclusionState == InclusionState.TO_BE_EXCLUDED) {
      return true;
    }

    if (this.configPending) {
      return true;
    }

    if (this.linkConfigPending) {
      return true;
    }

    if (this.updateState == HMIPDeviceFirmwareUpdateState.DO_UPDATE_PENDING) {
      return true;
    }

    if (this.firmwareUpdatePending) {
      return true;
    }

    // Reached only when the device is not marked for exclusion, has no config or link config
    // pending, and has no firmware update requested by either the update state or the flag.
    return false;
  }

  /**
   * Check if the device is reachable, i.e. its current listener mode (or the inclusion listener mode if none is set) is not a non-permanent
   * listener.
   */
  @Override
  public boolean isReachable() {
    if (this.listenerMode != null) {
      return !this.listenerMode.isNonPermanentListener();
    }
    return !this.rxModes.isNonPermanentListener();
  }

  @Override
  @Property(order = 11, name = "linkConfigPending", type = "boolean")
  public boolean isLinkConfigPending() {
    return this.linkConfigPending;
  }

  public void setLinkConfigPending(final boolean linkConfigPending) {
    this.linkConfigPending = linkConfigPending;
  }

  @Override
  public void updateLinkConfigPending() {

    // Scans every link partner of every channel. The first partner found in one of the four
    // pending states sets the flag and returns at once. If there are no channels, no partners, or
    // no partner in those states, the loop finishes and the flag is cleared.
    for (final IChannel channel : this.channelList) {
      for (final LinkPartner linkPartner : channel.getLinkPartners()) {
        switch (linkPartner.getState()) {
          case TO_BE_ADDED:
          case TO_BE_ADDED_AND_CONFIGURED:
          case TO_BE_CONFIGURED:
          case TO_BE_REMOVED: {
            this.linkConfigPending = true;
            return;
          }
          default:
            break;
        }
      }
    }

    this.linkConfigPending = false;
  }

  /**
   * Returns true only when the device changes from ASIR_V1 to ASIR_V2; in that case the existing
   * channels are discarded and rebuilt from the new description. In every other case the existing
   * channel objects keep their state and receive the new description with the same index, and
   * channels are appended for any extra descriptions. Example: with 3 channels and a new
   * description listing 5, channels 0 to 2 are re-described and channels 3 and 4 are created.
   */
  public boolean updateDeviceTypeAndDescription(final DeviceType deviceType) {

    boolean wipeOldChannels = false;

    // Reads the old device type, so it has to run before devicetype is reassigned below.
    if ("ASIR_V1".equals(this.devicetype.getDeviceDescription().getId()) && "ASIR_V2".equals(deviceType.getDeviceDescription().getId())) {
      wipeOldChannels = true;
    }

    this.devicetype = deviceType;

    // The new type's description must be an HMIPDeviceDescription, otherwise the cast throws
    // ClassCastException.
    this.deviceDescription = (HMIPDeviceDescription) this.devicetype.getDeviceDescription();

    if (wipeOldChannels) {
      this.channelList = new ArrayList<>(this.deviceDescription.getChannelDescriptionList().size());
      for (final ChannelDescription cd : this.deviceDescription.getChannelDescriptionList()) {
        final HMIPChannel channel = new HMIPChannel(cd);
        this.channelList.add(channel);
      }
    } else {
      // Requires the new description to list at least as many channels as the device already has,
      // because get(i) is called for each existing index.
      for (int i = 0; i < this.channelList.size(); i++) {
        final HMIPChannel channel = this.channelList.get(i);
        channel.setChannelDescription(this.deviceDescription.getChannelDescriptionList().get(i));
      }

      // Only growth is handled here. When the new description lists the same number of channels as
      // before, no channels are added.
      if (this.deviceDescription.getChannelDescriptionList().size() > this.channelList.size()) {
        for (int i = this.channelList.size(); i < this.deviceDescription.getChannelDescriptionList().size(); i++) {
          final ChannelDescription cd = this.deviceDescription.getChannelDescriptionList().get(i);
          final HMIPChannel channel = new HMIPChannel(cd);
          this.channelList.add(channel);
        }
      }
    }

    return wipeOldChannels;
  }

  @Override
  public long getCyclicTimeoutInterval() {
    return this.cyclicTimeoutInterval;
  }

  @Override
  public void setCyclicTimeoutInterval(final long cyclicTimeoutInterval) {
    this.cyclicTimeoutInterval = cyclicTimeoutInterval;
  }

  @Override
  public long getLastCyclicInfoTelegramTimestamp() {
    return this.lastCyclicInfoMessageTimestamp;
  }

  /**
   * True once any timestamp other than -1 has been stored. Storing -1 through the setter makes the
   * timestamp count as unset again.
   */
  public boolean isLastCyclicInfoTelegramTimestampSet() {
    return this.lastCyclicInfoMessageTimestamp != DEFAULT_LAST_CYCLIC_INFO_MESSAGE_TIMESTAMP;
  }

  @Override
  public void setLastCyclicInfoTelegramTimestamp(final long timestamp) {
    this.lastCyclicInfoMessageTimestamp = timestamp;
  }

  @Override
  @Property(order = 14, name = "firstInclusionTimeStamp", type = "long")
  public long getFirstInclusionTimestamp() {
    return this.firstInclusionTimeStamp;
  }

  @Override
  public void setFirstInclusionTimestamp(final long timestamp) {
    this.firstInclusionTimeStamp = timestamp;
  }

  public InclusionMetadata getInclusionMetaData() {
    return this.inclusionMetaData;
  }

  public void setInclusionMetaData(final InclusionMetadata inclusionMetaData) {
    // Holds a reference to the given object as passed, and may be null, since the field starts as
    // null.
    this.inclusionMetaData = inclusionMetaData;
  }

  public DeviceUpdateMetaData getDeviceUpdateMetaData() {
    return this.deviceUpdateMetaData;
  }

}
