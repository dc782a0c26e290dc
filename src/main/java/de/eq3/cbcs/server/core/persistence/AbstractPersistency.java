package de.eq3.cbcs.server.core.persistence;

import de.eq3.cbcs.devicemanagement.HMIPDevice;
import de.eq3.cbcs.devicemanagement.IChannel;
import de.eq3.cbcs.devicemanagement.LinkPartner;
import de.eq3.cbcs.devicemanagement.LinkState;
import de.eq3.cbcs.protocol.hmip.networkmanagement.ListenerMode;
import de.eq3.cbcs.server.core.devicemanagement.ShareableHMIPDevice;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.vertx.eventbus.dto.command.BackendCommandType;
import de.eq3.cbcs.vertx.eventbus.dto.command.DeviceCommandDTO;
import de.eq3.cbcs.vertx.eventbus.dto.notification.BackendNotificationType;
import de.eq3.cbcs.vertx.eventbus.dto.notification.DeviceConfigurationPendingNotificationDTO;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base verticle holding the rules for a device's current and pending configuration and its link
 * configurations. Loading and storing the record is left to loadSpecificDevice and saveDevice.
 * Every mutating handler ends with saveDevice, so changes to the loaded record only last if that
 * call is reached.
 */
public abstract class AbstractPersistency extends AbstractVerticle implements IPersistenceOperations
{
   /**
    * The default logger.
    */
   protected static IEQ3Logger logger = EQ3LoggerFactory.getLogger( AbstractPersistency.class );

   /**
    * Writes the values into the current configuration, creating the channel entry on first use. It
    * then prunes pending values that now match and recomputes the device's config-pending flag.
    */
   @Override
   public void saveDeviceConfiguration( ShareableHMIPDevice device, int channelIndex,
         Map<String, Object> parameters )
   {
      PersistentDevice deviceConfiguration = loadSpecificDevice( device );
      PersistentDeviceConfiguration currentConfiguration = deviceConfiguration.getConfiguration();
      try
      {
         currentConfiguration.setConfigurationValues( channelIndex, parameters );
      }
      catch ( InvalidChannelIndexException e )
      {
         // This retries once after the channel entry has been created.
         currentConfiguration.addChannelConfiguration( device, channelIndex );
         try
         {
            currentConfiguration.setConfigurationValues( channelIndex, parameters );
         }
         catch ( InvalidChannelIndexException e1 )
         {
         }
      }

      // clean pending configuration from new values
      PersistentDeviceConfiguration pendingConfiguration = deviceConfiguration
            .getPendingConfiguration();
      // With no pending configuration at all, the flag is cleared.
      boolean configPending = false;
      if ( pendingConfiguration != null )
      {
         // Cleanup can also change the listener mode and send a device command as a side effect.
         configPending = cleanupPendingDeviceConfiguration( currentConfiguration,
               pendingConfiguration, device.getChannelList().size(), device );
      }

      // update devices config pending variable
      device.setDeviceConfigPending( configPending );
      // The device is copied into the record after its flag changes so the saved record carries
      // the new flag.
      deviceConfiguration.setDevice( device );

      // update persistence
      saveDevice( deviceConfiguration );
   }

   @Override
   public void handleSaveDeviceLinkConfigurationCommand( ShareableHMIPDevice device, int channelIndex,
         PersistentDevice deviceConfiguration, LinkPartner linkPartner,
         Map<String, Object> configParameters )
   {
      // set the new link configuration, creating it if it doesn't exist yet
      PersistentDeviceLinkConfiguration oldLinkConfiguration = deviceConfiguration
            .getLinkConfiguration( channelIndex, linkPartner );
      if ( oldLinkConfiguration == null )
      {
         logger.trace(
               "SYSTEM: link configuration doesn't exist in persistence before, created it" );
         oldLinkConfiguration = new PersistentDeviceLinkConfiguration(
               device.getChannel( channelIndex ), channelIndex, linkPartner, true );

         deviceConfiguration.getLinkConfigurations().add( oldLinkConfiguration );
      }
      oldLinkConfiguration.setConfigurationValues( configParameters );

      PersistentDeviceLinkConfiguration pendingConfiguration = deviceConfiguration
            .getPendingLinkConfiguration( channelIndex, linkPartner );

      // check if the new config is the same as the old one
      // remove new configuration if it has the same values as the current
      // configuration or none of the values reference the old ones
      IChannel channel = device.getChannel( channelIndex );
      // linkPartner must be one of this channel's link partners. Otherwise indexOf gives -1 and
      // List.get throws IndexOutOfBoundsException.
      int index = channel.getLinkPartners().indexOf( linkPartner );
      // This swaps the argument for the channel's own instance, so the state change lands on the
      // object the device holds, not on a caller copy that is only equal.
      linkPartner = channel.getLinkPartners().get( index );
      // Links that are still to be added keep their pending values untouched and their state
      // unchanged.
      if ( linkPartner.getState() == LinkState.TO_BE_ADDED_AND_CONFIGURED )
      {
         // the pending configuration is not cleaned up for links that are
         // still to be added
         device.updateLinkConfigPending();

         // set device with updated link partner states
         deviceConfiguration.setDevice( device );
      }
      else
      {
         // oldLinkConfiguration is never null here. A null pending configuration makes cleanup
         // return false, so the partner becomes established.
         boolean configPending = cleanupPendingLinkConfiguration( oldLinkConfiguration,
               pendingConfiguration );

         // update link partner flags
         if ( !configPending )
         {
            // remove to be configured flag from link partner
            if ( linkPartner.getState() == LinkState.TO_BE_CONFIGURED )
            {
               linkPartner.setState( LinkState.ESTABLISHED );
               // The partner is written back at the same position so the channel list holds the
               // updated state.
               channel.getLinkPartners().set( index, linkPartner );
            }

            device.updateLinkConfigPending();

            // set device with updated link partner states
            deviceConfiguration.setDevice( device );
         }

      }
      // update persistence
      saveDevice( deviceConfiguration );
   }

   /**
    * Stores values as pending. Only with optimize are values equal to the current ones pruned and
    * the config-pending flag recomputed.
    */
   @Override
   public void savePendingDeviceConfiguration( ShareableHMIPDevice device, int channelIndex,
         Map<String, Object> parameters, boolean optimize )
   {
      PersistentDevice deviceConfiguration = loadSpecificDevice( device );
      PersistentDeviceConfiguration currentConfiguration = deviceConfiguration.getConfiguration();
      PersistentDeviceConfiguration pendingConfiguration = deviceConfiguration
            .getPendingConfiguration();

      // ensure that there is a pending config at all
      if ( pendingConfiguration == null )
      {
         pendingConfiguration = new PersistentDeviceConfiguration( device, false );
         deviceConfiguration.setPendingConfiguration( pendingConfiguration );
      }

      // check existence of current config, then save pending values
      try
      {
         // This makes sure the channel exists in the current configuration, because cleanup reads
         // it for every channel.
         currentConfiguration.getConfigurationValues( channelIndex );
      }
      catch ( InvalidChannelIndexException e )
      {
         currentConfiguration.addChannelConfiguration( device, channelIndex );
      }
      try
      {
         pendingConfiguration.setConfigurationValues( channelIndex, parameters );
      }
      catch ( InvalidChannelIndexException e )
      {
         pendingConfiguration.addChannelConfiguration( device, channelIndex );
         try
         {
            pendingConfiguration.setConfigurationValues( channelIndex, parameters );
         }
         catch ( InvalidChannelIndexException e1 )
         {
            // this should never happen
         }
      }

      // Without optimize, the device flag is left as it was and no notification is sent.
      if ( optimize )
      {
         boolean configPending = false;

         // save old configPending
         boolean oldConfigPending = device.isDeviceConfigPending();

         // remove new configuration if it has the same values as the current
         // configuration or none of the values reference the old ones
         configPending = cleanupPendingDeviceConfiguration( currentConfiguration,
               pendingConfiguration, device.getChannelList().size(), device );

         // update devices config pending variable
         device.setDeviceConfigPending( configPending );

         // Listeners are notified only when the flag actually flips.
         if ( oldConfigPending != configPending )
         {
            DeviceConfigurationPendingNotificationDTO configPendingDTO = new DeviceConfigurationPendingNotificationDTO(
                  device.getAccessPoint().getID(), device.getID(), "event",
                  -1,
                  BackendNotificationType.DEVICE_CONFIGURATION_PENDING_CHANGED,
                  device.isAnyTransmissionPending() );
            // publish reaches every handler registered on the address.
            vertx.eventBus().publish( "backend.notification.hmip",
                  configPendingDTO.toJson() );
         }
      }

      // set the values to the device too
      deviceConfiguration.setDevice( device );

      // update persistence
      saveDevice( deviceConfiguration );
   }

   /**
    * The result is current values overlaid with pending ones.
    */
   @Override
   public JsonObject handleGetDeviceConfigurationCommand( ShareableHMIPDevice device, int channelIndex )
   {
      PersistentDevice deviceConfiguration = loadSpecificDevice( device );
      return processDeviceConfigurationCommand( device, channelIndex, deviceConfiguration );
   }

   /**
    * Processes the device configuration command.
    * 
    * @param device
    *           the device
    * @param channelIndex
    *           the channel
    * @param deviceConfiguration
    *           the device
    * @return the read configuration
    */
   protected JsonObject processDeviceConfigurationCommand( ShareableHMIPDevice device,
         int channelIndex, PersistentDevice deviceConfiguration )
   {
      // Example: current {A:1, B:2} and pending {B:3} give {A:1, B:3}. The result is a separate
      // JsonObject, so adding keys to it does not alter the stored configuration.
      JsonObject parameters = null;
      JsonObject outputParameters = new JsonObject();
      try
      {
         parameters = deviceConfiguration.getConfiguration().getConfigurationValues( channelIndex );
      }
      catch ( InvalidChannelIndexException e )
      {
         // This adds the channel to the loaded record only, and nothing is saved here.
         deviceConfiguration.getConfiguration().addChannelConfiguration( device, channelIndex );
         try
         {
            parameters = deviceConfiguration.getConfiguration()
                  .getConfigurationValues( channelIndex );
         }
         catch ( InvalidChannelIndexException e1 )
         {
            // this branch should never be called
            parameters = new JsonObject();
         }
      }
      // copy parameters to output
      for ( String name : parameters.fieldNames() )
      {
         outputParameters.put( name, parameters.getValue( name ) );
      }

      PersistentDeviceConfiguration pendingConfiguration = deviceConfiguration
            .getPendingConfiguration();
      if ( pendingConfiguration != null )
      {
         try
         {
            // A channel missing from the pending configuration leaves the current values as they
            // are.
            parameters = pendingConfiguration.getConfigurationValues( channelIndex );
         }
         catch ( InvalidChannelIndexException e )
         {
            // this channel doesn't exist therefore we cannot modify the values
            // which where read from the "active" configuration
            parameters = new JsonObject();
         }

         // no pending configurations

         if ( parameters != null )
         {
            // copy pending parameters to existing output
            for ( String name : parameters.fieldNames() )
            {
               outputParameters.put( name, parameters.getValue( name ) );
            }
         }
      }

      return outputParameters;
   }

   /**
    * Without a current link configuration the result is empty, even if pending values exist.
    * Pending values override current ones with the same name.
    */
   @Override
   public JsonObject handleGetDeviceLinkConfigurationCommand( int channelIndex,
         PersistentDevice deviceConfiguration, LinkPartner linkPartner )
   {
      PersistentDeviceLinkConfiguration oldLinkConfiguration = deviceConfiguration
            .getLinkConfiguration( channelIndex, linkPartner );
      JsonObject outputParameters = new JsonObject();
      if ( oldLinkConfiguration != null )
      {
         // copy parameters to output
         Map<String, Object> parameters = oldLinkConfiguration.getConfigurationValues();
         for ( String name : parameters.keySet() )
         {
            outputParameters.put( name, parameters.get( name ) );
         }
         // add parameters from pending configuration
         PersistentDeviceLinkConfiguration pendingLinkConfiguration = deviceConfiguration
               .getPendingLinkConfiguration( channelIndex, linkPartner );
         if ( pendingLinkConfiguration != null )
         {
            Map<String, Object> pendingConfig = pendingLinkConfiguration.getConfigurationValues();
            for ( String name : pendingConfig.keySet() )
            {
               outputParameters.put( name, pendingConfig.get( name ) );
            }
         }
      }
      return outputParameters;
   }

   /**
    * A missing pending configuration is created on the loaded record but not saved. A new one
    * returns its values for this channel.
    */
   @Override
   public JsonObject handleGetDevicePendingConfigurationCommand( ShareableHMIPDevice device,
         int channelIndex )
   {
      PersistentDevice deviceConfiguration = loadSpecificDevice( device );
      JsonObject parameters;
      PersistentDeviceConfiguration pendingConfiguration = deviceConfiguration
            .getPendingConfiguration();
      if ( pendingConfiguration == null )
      {
         pendingConfiguration = new PersistentDeviceConfiguration( device, false );
         deviceConfiguration.setPendingConfiguration( pendingConfiguration );
      }

      try
      {
         parameters = pendingConfiguration.getConfigurationValues( channelIndex );
      }
      catch ( InvalidChannelIndexException e )
      {
         // this branch should never be called
         parameters = new JsonObject();
      }
      if ( logger.isTraceEnabled() )
      {
         logger.trace( "SYSTEM: read persistent pending device configuration " + device.getID() + ":"
               + channelIndex + " " + parameters );
      }
      return parameters;
   }

   @Override
   public void handleSaveDeviceLinkPendingConfigurationCommand( ShareableHMIPDevice device,
         int channelIndex, PersistentDevice deviceConfiguration, LinkPartner linkPartner,
         Map<String, Object> configParameters, boolean optimize )
   {
      // modify pending configuration
      PersistentDeviceLinkConfiguration pendingLinkConfiguration = deviceConfiguration
            .getPendingLinkConfiguration( channelIndex, linkPartner );
      if ( pendingLinkConfiguration == null )
      {
         // ensure that there is a pending configuration at all
         pendingLinkConfiguration = new PersistentDeviceLinkConfiguration(
               device.getChannel( channelIndex ), channelIndex, linkPartner, false );
         // The new pending entry is added to the record before values are set, so later lookups
         // find it.
         deviceConfiguration.getPendingLinkConfigurations().add( pendingLinkConfiguration );
      }
      // set values to pending configuration
      pendingLinkConfiguration.setConfigurationValues( configParameters );

      if ( optimize )
      {
         // With no current link configuration, cleanup returns true and every pending value is
         // kept.
         PersistentDeviceLinkConfiguration oldLinkConfiguration = deviceConfiguration
               .getLinkConfiguration( channelIndex, linkPartner );

         // check if the new config is the same as the old one
         // remove new configuration if it has the same values as the current
         // configuration or none of the values reference the old ones
         boolean configPending = cleanupPendingLinkConfiguration( oldLinkConfiguration,
               pendingLinkConfiguration );

         // update link partner flags
         if ( !configPending )
         {
            // update link partner state
            IChannel channel = device.getChannel( channelIndex );
            int index = channel.getLinkPartners().indexOf( linkPartner );
            linkPartner = channel.getLinkPartners().get( index );

            // update link partner state
            if ( linkPartner.getState() == LinkState.TO_BE_CONFIGURED
                  || linkPartner.getState() == LinkState.TO_BE_ADDED_AND_CONFIGURED )
            {
               // remove pending flag from link partner
               linkPartner.setState( LinkState.ESTABLISHED );

               channel.getLinkPartners().set( index, linkPartner );
            }

            device.updateLinkConfigPending();

            // set device with updated link partner state
            deviceConfiguration.setDevice( device );

         }

      }
      // update persistence
      saveDevice( deviceConfiguration );
   }

   /**
    * This relies on PersistentDeviceLinkConfiguration equality to find an existing entry. A match
    * is replaced by the new object, and the old entry object is discarded.
    */
   @Override
   public void handleAddDeviceLinkCommand( ShareableHMIPDevice device, int channelIndex,
         PersistentDevice deviceConfiguration, LinkPartner linkPartner )
   {
      IChannel channel = device.getChannel( channelIndex );
      PersistentDeviceLinkConfiguration newLinkConfiguration = new PersistentDeviceLinkConfiguration(
            channel, channelIndex, linkPartner, true );
      int index = deviceConfiguration.getLinkConfigurations()
            .indexOf( newLinkConfiguration );
      if ( index >= 0 )
      {
         // replace the existing link configuration
         deviceConfiguration.getLinkConfigurations().set( index, newLinkConfiguration );
      }
      else
      {
         deviceConfiguration.getLinkConfigurations().add( newLinkConfiguration );
      }
      // update persistence
      saveDevice( deviceConfiguration );
   }

   @Override
   public void handleRemoveDeviceLinkCommand( int channelIndex,
         PersistentDevice deviceConfiguration, LinkPartner linkPartner )
   {
      PersistentDeviceLinkConfiguration removeLinkConfiguration = deviceConfiguration
            .getLinkConfiguration( channelIndex, linkPartner );
      // If no entry matches, remove(null) removes nothing, and the record is still saved.
      deviceConfiguration.getLinkConfigurations().remove( removeLinkConfiguration );
      // update persistence
      saveDevice( deviceConfiguration );
   }

   /**
    * The mode is derived from the inclusion listener mode, not the current one. Only an explicit
    * Boolean.FALSE for BURST_RX or Boolean.TRUE for PERMANENT_FULL_RX switches to
    * PERMANENT_LISTENER. Missing keys, other value types and other modes keep the inclusion mode,
    * and a null inclusion mode makes the switch throw NullPointerException.
    */
   @Override
   public void updateListenerModeByParameter( HMIPDevice device, Map<String, Object> values,
         boolean notify )
   {
      Object burstRx = null;
      Object permanentFullRx = null;
      if ( values.containsKey( "BURST_RX" ) )
      {
         burstRx = values.get( "BURST_RX" );
      }
      if ( values.containsKey( "PERMANENT_FULL_RX" ) )
      {
         permanentFullRx = values.get( "PERMANENT_FULL_RX" );
      }
      ListenerMode listenerMode = device.getInclusionListenerMode();
      switch ( listenerMode )
      {
         case CYCLIC_AND_SINGLE_BURST_LISTENER:
         case CYCLIC_AND_TRIPLE_BURST_LISTENER:
         case SINGLE_BURST_LISTENER:
         case TRIPLE_BURST_LISTENER:
            // Burst listeners that no longer receive bursts must listen permanently.
            if ( Boolean.FALSE.equals( burstRx ) )
            {
               listenerMode = ListenerMode.PERMANENT_LISTENER;
            }
            break;
         case CYCLIC_LISTENER:
         case EVENT_LISTENER:
         case EVENT_LISTENER_WITH_POWER_SAVE:
            // Cyclic and event listeners switch only when full reception is explicitly requested.
            if ( Boolean.TRUE.equals( permanentFullRx ) )
            {
               listenerMode = ListenerMode.PERMANENT_LISTENER;
            }
            break;
      }

      // The mode is set even when notify is false, and in that case no command goes out.
      device.setListenerMode( listenerMode );

      // send device command
      if ( notify )
      {
         DeviceCommandDTO deviceCommand = new DeviceCommandDTO( device.getAccessPoint().getID(),
               device.getID(), "LISTENER_MODE", -1,
               BackendCommandType.DEVICE_LISTENER_MODE_UPDATE );
         // send delivers to a single handler on the address, unlike the publish used for
         // notifications.
         vertx.eventBus().send( "backend.command.hmip",
               deviceCommand.toJson() );
      }
   }

   /**
    * Ensures that no pending configuration exists if the current configuration
    * already contains the values.
    * 
    * @param currentConfiguration
    *           the current configuration
    * @param pendingConfiguration
    *           the pending configuration
    * @param numberOfChannels
    *           the number of channels.
    * @param device
    *           the device
    * @return {@code true} when there are pending changes, {@code false}
    *         otherwise.
    */
   private boolean cleanupPendingDeviceConfiguration(
         PersistentDeviceConfiguration currentConfiguration,
         PersistentDeviceConfiguration pendingConfiguration, int numberOfChannels,
         ShareableHMIPDevice device )
   {
      // For channels 0 to numberOfChannels-1, this drops pending values that equal the current
      // ones. Only keys present in the current configuration are examined, so a pending key with
      // no current counterpart stays in place and does not set the flag. A channel missing from
      // either side counts as empty.
      Map<String, Object> listenerModeParameters = new HashMap<>();
      // TODO in case of channel changes, check the current config for this
      // channel
      boolean configPending = false;
      for ( int i = 0; i < numberOfChannels; i++ )
      {
         JsonObject currentConfig;
         try
         {
            currentConfig = currentConfiguration.getConfigurationValues( i );
         }
         catch ( InvalidChannelIndexException e )
         {
            currentConfig = new JsonObject();
         }
         JsonObject pendingConfig;
         try
         {
            pendingConfig = pendingConfiguration.getConfigurationValues( i );
         }
         catch ( InvalidChannelIndexException e )
         {
            pendingConfig = new JsonObject();
         }
         // no pending configurations
         if ( pendingConfig == null || pendingConfig.size() == 0 )
         {
            continue;
         }

         for ( String name : currentConfig.fieldNames() )
         {
            Object currentValue = currentConfig.getValue( name );
            Object pendingValue = pendingConfig.getValue( name );
            // no new value has been set
            if ( pendingValue == null )
            {
               continue;
            }
            else if ( currentValue.equals( pendingValue ) )
            {
               // remove unneeded new config
               try
               {
                  pendingConfiguration.removeConfigurationValue( i, name );
               }
               catch ( InvalidChannelIndexException e )
               {
                  /*
                   * should never happen, because
                   * pendingConfiguration.getConfigurationValues has already
                   * returned the the pending config for that channel
                   */
               }

               // remember listener mode related values
               if ( i == 0 )
               {
                  // Only channel 0 feeds the listener mode, and only when its pending value was
                  // dropped as equal to the current one. Values dropped through the numeric branch
                  // are not collected.
                  if ( name.equals( "BURST_RX" ) || name.equals( "PERMANENT_FULL_RX" ) )
                  {
                     listenerModeParameters.put( name, currentValue );
                  }
               }
            }

            // make sure that the numbers are the same, regardless of their
            // types
            else if ( currentValue instanceof Number && pendingValue instanceof Number )
            {
               // Numbers are compared as doubles because the two sides can hold different boxed
               // types. For example, Integer 5 and Long 5 fail equals() but compare equal here, as
               // do 5 and 5.0.
               if ( ( (Number) currentValue ).doubleValue() == ( (Number) pendingValue )
                     .doubleValue() )
               {
                  // remove unneeded new config
                  try
                  {
                     pendingConfiguration.removeConfigurationValue( i, name );
                  }
                  catch ( InvalidChannelIndexException e )
                  {
                     /*
                      * should never happen, because
                      * pendingConfiguration.getConfigurationValues has already
                      * returned the the pending config for that channel
                      */
                  }
               }
               else
               {
                  // found at least one pending configuration value
                  configPending = true;
               }
            }
            else
            {
               // found at least one pending configuration value
               configPending = true;
            }
         }
      }

      // check for listener mode update
      if ( listenerModeParameters.size() > 0 )
      {
         // This sends a LISTENER_MODE command whenever a channel 0 BURST_RX or PERMANENT_FULL_RX
         // value was pruned, even if the resulting mode is the same as before.
         updateListenerModeByParameter( device, listenerModeParameters, true );
      }

      return configPending;
   }

   /**
    * Remove new configuration if it has the same values as the current
    * configuration or none of the values reference the old ones.
    * 
    * @param currentlinkConfiguration
    *           the old link configuration
    * @param pendingConfiguration
    *           the pending link configuration
    * @return {@code true} when there are pending changes, {@code false}
    *         otherwise.
    */
   private boolean cleanupPendingLinkConfiguration(
         PersistentDeviceLinkConfiguration currentlinkConfiguration,
         PersistentDeviceLinkConfiguration pendingConfiguration )
   {
      // Link values are compared with equals() only, with no numeric tolerance. For example, 1 and
      // 1.0 count as different and stay pending. A missing current link configuration keeps the
      // whole pending set, and a missing pending one reports nothing pending.
      Map<String, Object> currentConfig;
      if ( currentlinkConfiguration == null )
      {
         // if there is not current configuration, we cannot remove values on
         // pending one
         // therefore, the whole configuration is set in pending
         return true;
      }
      else
      {
         currentConfig = currentlinkConfiguration.getConfigurationValues();
      }
      Map<String, Object> pendingConfig;
      boolean configPending = false;
      if ( pendingConfiguration != null )
      {
         pendingConfig = pendingConfiguration.getConfigurationValues();
         for ( String name : currentConfig.keySet() )
         {
            Object currentValue = currentConfig.get( name );
            Object pendingValue = pendingConfig.get( name );
            // no new value has been set
            if ( pendingValue != null )
            {
               if ( currentValue.equals( pendingValue ) )
               {
                  // remove unneeded new config
                  pendingConfiguration.removeConfigurationValue( name );
               }
               else
               {
                  // found at least one pending configuration value
                  configPending = true;
               }
            }
         }
      }
      return configPending;
   }

}
