/*
 * Acts as a virtual channel that turns paramset writes into actions on a smart home thing. Every
 * write is stored first through the superclass. A "VALUES" paramset is then turned into commands
 * on the thing's channels (brightness, color, temperature), sent through the HmESHBridge
 * singleton. Any other paramset key updates the thing's SOFTONOFF configuration and passes it to
 * the thing's handler. initParamset stores values without any of this forwarding.
 */
package de.eq3.ccu.eshbridge;

import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;
import de.eq3.ccu.virtualdevice.service.internal.VirtualChannel;

import java.math.BigDecimal;

import org.eclipse.smarthome.config.core.Configuration;
import org.eclipse.smarthome.core.library.types.DecimalType;
import org.eclipse.smarthome.core.library.types.HSBType;
import org.eclipse.smarthome.core.library.types.PercentType;
import org.eclipse.smarthome.core.thing.ChannelUID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThingChannel extends VirtualChannel {
    private Logger logger = LoggerFactory.getLogger(ThingChannel.class);
    /**
     * The thing whose UID, bridge binding id, type id and configuration decide every translation
     * below. It is not checked for null.
     */
    private ThingDevice device;

    /**
     * Constructor.
     *
     * @param device
     */
    public ThingChannel(ThingDevice device) {
        this.device = device;
    }

    /**
     * Init the Paramset.
     *
     * @param paramset_key
     * @param set
     */
    public void initParamset(String paramset_key, RpcStruct set) {
        // Calls the superclass directly, skipping the override. Initial values are stored, but no
        // command or configuration update reaches the thing.
        super.putParamset(paramset_key, set);
    }

    /**
     * Write Values to ParamSet.
     *
     * @param paramset_key
     * @param set
     */
    @Override
    public void putParamset(String paramset_key, RpcStruct set) {

        logger.debug("call putParamset: Key {}", paramset_key);

        // Storing comes first, so the paramset keeps the new values even if a later cast or parse
        // throws.
        super.putParamset(paramset_key, set);

        // The comparison is case-sensitive, and a null key throws here. Every key other than
        // "VALUES", for example "MASTER", takes the configuration branch.
        if (paramset_key.equals("VALUES")) {

            if (set.containsKey("LEVEL")) {
                // Scales LEVEL by 100, e.g. 0.5 becomes 50.0.
                Double level = (Double) set.get("LEVEL") * 100.0;
                ChannelUID channelUID = null;

                // The lightify binding gets the raw scaled double on "brightness", so 0.5 is sent
                // as 50.0.
                if (device.getThing().getBridgeUID().getBindingId().equals("lightify")) {
                    channelUID = new ChannelUID(device.getThing().getUID(), "brightness");
                    DecimalType command = new DecimalType(level.doubleValue());
                    HmESHBridge.getInstance().sendCommand(channelUID, command);
                } else {
                    // Hue Dimmer
                    channelUID = new ChannelUID(device.getThing().getUID(), "color");

                    // These three type ids are compared as exact strings, so "100" would not match
                    // "0100". Any other type keeps the "color" channel.
                    if (device.getThing().getThingTypeUID().getId().equals("0100")  || device.getThing().getThingTypeUID().getId().equals("0110") || device.getThing().getThingTypeUID().getId().equals("220") ) {
                        channelUID = new ChannelUID(device.getThing().getUID(), "brightness");
                    }
                    // intValue truncates, so a LEVEL of 0.555 becomes 55.5 and is sent as 55.
                    PercentType command = new PercentType(level.intValue());
                    HmESHBridge.getInstance().sendCommand(channelUID, command);
                }
            }
            if (set.containsKey("RGBW")) {
                String rgbw = (String) set.get("RGBW");
                // Expects "rgb(r, g, b)". It drops the four-character prefix and the last
                // character, then splits on commas: "rgb(255, 0, 0)" gives 255, 0, 0.
                if (rgbw != null && rgbw.startsWith("rgb(")) {
                    String[] split = rgbw.substring(4, rgbw.length() - 1).split(",");
                    // Fewer than three comma-separated parts, or a non-integer part, throws at
                    // this point. This happens after the values were already stored.
                    HSBType hsbType = HSBType.fromRGB(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()), Integer.parseInt(split[2].trim()));
                    ChannelUID channelUID = new ChannelUID(device.getThing().getUID(), "color");
                    HmESHBridge.getInstance().sendCommand(channelUID, hsbType);
                }
            }
            // Parsed the same way as RGBW. If both keys are present, two color commands go out,
            // and the RGB one is sent last.
            if (set.containsKey("RGB")) {
                String rgb = (String) set.get("RGB");
                if (rgb != null && rgb.startsWith("rgb(")) {
                    String[] split = rgb.substring(4, rgb.length() - 1).split(",");
                    HSBType hsbType = HSBType.fromRGB(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()), Integer.parseInt(split[2].trim()));
                    ChannelUID channelUID = new ChannelUID(device.getThing().getUID(), "color");
                    HmESHBridge.getInstance().sendCommand(channelUID, hsbType);
                }
            }
            if (set.containsKey("WHITE")) {
                if (device.getThing().getBridgeUID().getBindingId().equals("lightify")) {
                    Double white = (Double) set.get("WHITE");
                    // For lightify, the raw WHITE value goes unchanged to the "temperature"
                    // channel.
                    DecimalType command = new DecimalType(white.doubleValue());
                    ChannelUID channelUID = new ChannelUID(device.getThing().getUID(), "temperature");
                    HmESHBridge.getInstance().sendCommand(channelUID, command);
                } else {
                    // todo Prozentrechnung zur Bestimmung des Whitewerte, muss korrekt berechnet werden
                    Double white = (Double) set.get("WHITE");
                    white = white - 2000;
                    // Maps 2000..6500 onto 100..0 percent. For example, 4250 becomes 2250, then
                    // 100 - 2250/4500*100 = 50. 2000 gives 100 and 6500 gives 0. Inputs outside
                    // that span fall outside 0..100.
                    white = 100 - white / 4500 * 100;
                    PercentType command = new PercentType(white.intValue());
                    ChannelUID channelUID = new ChannelUID(device.getThing().getUID(), "color_temperature");
                    HmESHBridge.getInstance().sendCommand(channelUID, command);
                }
            }
        } else {
            Object softOnOffValue = set.get("SOFTONOFF");
            logger.debug("set configuration value: {}", softOnOffValue);
            // Logs the value and its runtime class, which shows what the Double cast below will
            // receive.
            logger.debug("set configuration value: {}", softOnOffValue != null ? softOnOffValue.getClass().getName() : null);
            // The configuration fetched here is changed in place by put and then handed to the
            // handler.
            Configuration configuration = device.getThing().getConfiguration();

            if (set.containsKey("SOFTONOFF")) {
                // Assumes the value is a Double. Any other type throws ClassCastException.
                Double softonoff = (Double) set.get("SOFTONOFF");
                logger.debug("set SOFTONOFF to {}", softonoff);
                // new BigDecimal(double) keeps the exact binary value of the double.
                configuration.put("SOFTONOFF", new BigDecimal(softonoff.doubleValue()));
            }

            // Runs even when SOFTONOFF is absent, passing the current properties unchanged to the
            // handler.
            device.getThing().getHandler().handleConfigurationUpdate(configuration.getProperties());
        }
    }

}
