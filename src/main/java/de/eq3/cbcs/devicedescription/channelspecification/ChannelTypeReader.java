/*
 * Builds channel type definitions from XML documents taken from a fixed list of classpath
 * resources and, optionally, from every file prefixed "channel_type_" in a configured folder. For
 * each document it collects state, configuration and link-configuration parameter keys, link types
 * and a link role, all keyed by the channel's type and typeversion. loadChannelTypeDefinitions
 * creates fresh maps, fills them and passes them to the ChannelTypeDefinitionsState,
 * ChannelTypeDefinitionsConfiguration and ChannelTypeDefinitionsLinks singletons. Generated
 * parameters come from a factory class named in the XML, which is instantiated by reflection and
 * given typed arguments read from child elements.
 */
package de.eq3.cbcs.devicedescription.channelspecification;

import de.eq3.cbcs.devicedescription.AbstractParameter;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Holds the maps only between the start of loadChannelTypeDefinitions and the hand-over to the
 * singletons. The maps stay null until that method has run.
 */
public class ChannelTypeReader
{
	/**
	 * the logger
	 */
	private IEQ3Logger logger = EQ3LoggerFactory.getLogger(ChannelTypeReader.class);

	/**
	 * @label hold
	 */
	private HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>> channelTypeDefinitionsState;

	/**
	 * @label hold
	 */
	private HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>> channelTypeDefinitionsConfiguration;

	/**
	 * @label hold
	 */
	private HashMap<ChannelTypeMapKey, ArrayList<String>> channelTypeDefinitionsLinkTypes;

	/**
	 * @label hold
	 */
	private HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>> channelTypeDefinitionsLinkConfiguration;

	/**
	 * @label hold
	 */
	private HashMap<ChannelTypeMapKey, String> channelTypeDefinitionsLinkRoles;

	/**
	 * Optional folder holding extra channel type files; null or empty means only classpath
	 * resources are read.
	 */
	String pathDeviceDescriptions = null;

	/**
	 * Leaves the folder path null, so loading reads only the bundled resources.
	 */
	public ChannelTypeReader()
	{
		
	}

	public ChannelTypeReader(String pathDeviceDescriptions)
	{
		// The path is not checked here; a missing or non-directory path is skipped silently at
		// load time.
		this.pathDeviceDescriptions = pathDeviceDescriptions;
	}

	/**
	 * read a node
	 * 
	 * @param parameterNode
	 * @return
	 */
	public static ParameterMapKey getParameterMapKeyFromNode(Node parameterNode)
	{
		Node subtypeNode = parameterNode.getAttributes().getNamedItem("subtype");
		String parameterID = parameterNode.getFirstChild().getNodeValue();
		String subtypeID = "default";
		if (subtypeNode != null) {
			subtypeID = subtypeNode.getNodeValue();
		}
		return new ParameterMapKey(parameterID, subtypeID);

	}

	/**
	 * Any exception from file loading or parsing is caught and printed here. Because the
	 * singletons are set only after every document has been parsed, a failure part-way leaves them
	 * with whatever they held before.
	 */
	public void loadChannelTypeDefinitions()
	{
		try {
			// New maps on each call, so the maps a previous call handed to the singletons are not
			// filled again by a reload.
			channelTypeDefinitionsState = new HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>>();
			channelTypeDefinitionsConfiguration = new HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>>();
			channelTypeDefinitionsLinkTypes = new HashMap<ChannelTypeMapKey, ArrayList<String>>();
			channelTypeDefinitionsLinkConfiguration = new HashMap<ChannelTypeMapKey, ArrayList<ParameterMapKey>>();
			channelTypeDefinitionsLinkRoles = new HashMap<ChannelTypeMapKey, String>();
			parseChannelTypeDefinitions();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Documents are processed in load order: bundled resources first, then folder files. When two
	 * documents share a type and typeversion, the later one replaces the earlier entry, but only
	 * in the categories the later document defines. A later file with only state parameters keeps
	 * the earlier file's configuration list.
	 */
	private void parseChannelTypeDefinitions() throws Exception
	{

		List<Document> channelTypeDefinitions = loadChannelTypeDefinitionFiles();

		// One XPath object is reused for all documents. Each expression is recompiled for every
		// document.
		XPath xPath = XPathFactory.newInstance().newXPath();

		// All expressions are absolute from the root element "channel". A document with a
		// different root yields no type node and fails at the key construction below.
		String xPathExpressionChannelType = "/channel/@type";
		String xPathExpressionChannelTypeVersion = "/channel/@typeversion";
		String xPathExpressionLinkTypes = "/channel/link/type";
		String xPathExpressionLinkRole = "/channel/link/@role";
		String xPathExpressionLinkConfiguration = "/channel/link/configuration/parameter";
		String xPathExpressionStateParameter = "/channel/state/parameter";
		String xPathExpressionConfigurationParameter = "/channel/configuration/parameter";

		String xPathExpressionGeneratedConfigurationParameter = "/channel/configuration/generated_parameter";
		String xPathExpressionGeneratedStateParameter = "/channel/state/generated_parameter";

		for (Document doc : channelTypeDefinitions) {
			ArrayList<ParameterMapKey> stateParameter = new ArrayList<ParameterMapKey>();
			ArrayList<ParameterMapKey> configurationParameter = new ArrayList<ParameterMapKey>();
			ArrayList<String> linkTypes = new ArrayList<String>();
			ArrayList<ParameterMapKey> linkConfiguration = new ArrayList<ParameterMapKey>();

			// With XPathConstants.NODE, evaluate returns the first matching node, or null when
			// nothing matches. Both type and typeversion attributes must therefore be present, or
			// the getNodeValue calls throw and end the whole load.
			final Node channelType = (Node) xPath.compile(xPathExpressionChannelType).evaluate(doc, XPathConstants.NODE);
			final Node channelTypeVersion = (Node) xPath.compile(xPathExpressionChannelTypeVersion).evaluate(doc, XPathConstants.NODE);
			ChannelTypeMapKey channelTypeKey = new ChannelTypeMapKey(channelType.getNodeValue(), channelTypeVersion.getNodeValue());

			// Only the first link element's role is used, and a link element with a role attribute
			// is required for the same reason as above.
			final Node linkRole = (Node) xPath.compile(xPathExpressionLinkRole).evaluate(doc, XPathConstants.NODE);
			channelTypeDefinitionsLinkRoles.put(channelTypeKey, linkRole.getNodeValue());

			final NodeList stateParameterNodes = (NodeList) xPath.compile(xPathExpressionStateParameter).evaluate(doc, XPathConstants.NODESET);
			final NodeList configurationParameterNodes = (NodeList) xPath.compile(xPathExpressionConfigurationParameter).evaluate(doc, XPathConstants.NODESET);

			final NodeList linkTypeNodes = (NodeList) xPath.compile(xPathExpressionLinkTypes).evaluate(doc, XPathConstants.NODESET);
			final NodeList linkConfigurationNodes = (NodeList) xPath.compile(xPathExpressionLinkConfiguration).evaluate(doc, XPathConstants.NODESET);
			
			
			final NodeList generatedConfigurationParameterNodes = (NodeList) xPath.compile(xPathExpressionGeneratedConfigurationParameter).evaluate(doc, XPathConstants.NODESET);
			final NodeList generatedStateParameterNodes = (NodeList) xPath.compile(xPathExpressionGeneratedStateParameter).evaluate(doc, XPathConstants.NODESET);
			
			
			

			// A category gets an entry only when it has at least one node, so lookups for a type
			// without state parameters find no key at all, not an empty list.
			if (stateParameterNodes.getLength() > 0) {
				for (int i = 0; i < stateParameterNodes.getLength(); i++) {
					Node node = stateParameterNodes.item(i);
					stateParameter.add(ChannelTypeReader.getParameterMapKeyFromNode(node));
				}
				channelTypeDefinitionsState.put(channelTypeKey, stateParameter);
			}

			// Generated keys are appended to the same list that already holds the plain state
			// parameters, so both kinds end up in one entry, plain ones first. Re-putting the same
			// list is harmless, and it creates the entry when the type has only generated
			// parameters. The order of generated keys follows the factory map's keySet, which
			// HashMap does not fix.
			if (generatedStateParameterNodes.getLength() > 0) {
				for (int i = 0; i < generatedStateParameterNodes.getLength(); i++) {
					HashMap<ParameterMapKey, ConfigurationParameter> map = parseGeneratedParamNode(generatedStateParameterNodes.item(i));
					
					// Only the keys of the factory's map are kept; the parameter objects it
					// returns are discarded here.
					stateParameter.addAll(map.keySet());
				}
				channelTypeDefinitionsState.put(channelTypeKey, stateParameter);
			}
			
			
			
			
			if (configurationParameterNodes.getLength() > 0) {
				for (int i = 0; i < configurationParameterNodes.getLength(); i++) {
					Node node = configurationParameterNodes.item(i);
					configurationParameter.add(ChannelTypeReader.getParameterMapKeyFromNode(node));
				}
				channelTypeDefinitionsConfiguration.put(channelTypeKey, configurationParameter);
			}

			// Same merge as for state: plain configuration keys first, then generated ones, in one
			// shared list.
			if (generatedConfigurationParameterNodes.getLength() > 0) {
				for (int i = 0; i < generatedConfigurationParameterNodes.getLength(); i++) {
					HashMap<ParameterMapKey, ConfigurationParameter> map = parseGeneratedParamNode(generatedConfigurationParameterNodes.item(i));
					
					configurationParameter.addAll(map.keySet());
				}
				channelTypeDefinitionsConfiguration.put(channelTypeKey, configurationParameter);
			}
			
			
			if (linkTypeNodes.getLength() > 0) {
				for (int i = 0; i < linkTypeNodes.getLength(); i++) {
					Node node = linkTypeNodes.item(i);
					// The link type is the value of the element's first child, so an empty <type/>
					// element cannot be read.
					linkTypes.add(node.getFirstChild().getNodeValue());
				}
				channelTypeDefinitionsLinkTypes.put(channelTypeKey, linkTypes);
			}

			if (linkConfigurationNodes.getLength() > 0) {
				for (int i = 0; i < linkConfigurationNodes.getLength(); i++) {
					Node node = linkConfigurationNodes.item(i);
					linkConfiguration.add(ChannelTypeReader.getParameterMapKeyFromNode(node));
				}
				channelTypeDefinitionsLinkConfiguration.put(channelTypeKey, linkConfiguration);
			}
		}

		// The singletons receive the maps built in this call; nothing is published if any document
		// failed earlier.
		ChannelTypeDefinitionsState.get().setChannelTypeDefinitions(channelTypeDefinitionsState);
		ChannelTypeDefinitionsConfiguration.get().setChannelTypeDefinitions(channelTypeDefinitionsConfiguration);
		ChannelTypeDefinitionsLinks.get().setLinkTypes(channelTypeDefinitionsLinkTypes);
		ChannelTypeDefinitionsLinks.get().setLinkRoles(channelTypeDefinitionsLinkRoles);
		ChannelTypeDefinitionsLinks.get().setLinkConfiguration(channelTypeDefinitionsLinkConfiguration);

	}

	private List<Document> loadChannelTypeDefinitionFiles() throws ParserConfigurationException, IOException, SAXException
	{
		// A single factory and builder serve every file, parsed one after another.
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Entity references stay in the tree as reference nodes instead of being replaced by their
		// content.
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

		List<Document> channelTypeDefinitions = new ArrayList<Document>();

		List<String> channelTypeFiles = new ArrayList<String>();
		// Names without a leading slash, so getResourceAsStream resolves them relative to this
		// class's package. The list order is the order in which bundled definitions are parsed and
		// can overwrite each other.
		channelTypeFiles.add("channel_type_maintenance.xml");
		channelTypeFiles.add("channel_type_maintenance_router.xml");
		channelTypeFiles.add("channel_type_maintenance_bat_burstlistener.xml");
		channelTypeFiles.add("channel_type_maintenance_bat_eventlistener.xml");
		channelTypeFiles.add("channel_type_maintenance_bat_cycliclistener.xml");
		channelTypeFiles.add("channel_type_maintenance_smokedetector.xml");
		channelTypeFiles.add("channel_type_shutter_contact_transceiver.xml");

		channelTypeFiles.add("channel_type_heating_climatecontrol_receiver_trv.xml");
		channelTypeFiles.add("channel_type_heating_climatecontrol_receiver_wth.xml");
		channelTypeFiles.add("channel_type_heating_climatecontrol_transceiver_trv.xml");
		channelTypeFiles.add("channel_type_heating_climatecontrol_transceiver_wth.xml");

		channelTypeFiles.add("channel_type_heating_shutter_contact_receiver.xml");

		channelTypeFiles.add("channel_type_heating_climatecontrol_cl_receiver.xml");
		channelTypeFiles.add("channel_type_heating_climatecontrol_cl_transmitter.xml");

		channelTypeFiles.add("channel_type_heating_key_receiver.xml");
		channelTypeFiles.add("channel_type_key_transceiver.xml");
		channelTypeFiles.add("channel_type_key_transceiver_2.xml");
		channelTypeFiles.add("channel_type_key_transceiver_asir.xml");

		channelTypeFiles.add("channel_type_heating_room_th_receiver.xml");
		channelTypeFiles.add("channel_type_heating_room_th_transceiver.xml");

		channelTypeFiles.add("channel_type_switch_transmitter.xml");
		channelTypeFiles.add("channel_type_switch_transmitter_2.xml");
		channelTypeFiles.add("channel_type_switch_virtual_receiver.xml");
		channelTypeFiles.add("channel_type_switch_virtual_receiver_2.xml");
		channelTypeFiles.add("channel_type_energy_meter_transmitter.xml");
		channelTypeFiles.add("channel_type_conditional_switch_transmitter.xml");
		channelTypeFiles.add("channel_type_smoke_detector.xml");
		channelTypeFiles.add("channel_type_heating_climatecontrol_switch_transmitter.xml");
		channelTypeFiles.add("channel_type_motiondetection_transceiver.xml");
		channelTypeFiles.add("channel_type_motiondetection_transceiver_2.xml");
		channelTypeFiles.add("channel_type_dimmer_transmitter.xml");
		channelTypeFiles.add("channel_type_dimmer_virtual_receiver.xml");
		channelTypeFiles.add("channel_type_dimmer_virtual_receiver_timeless.xml");
		channelTypeFiles.add("channel_type_alarm_switch_virtual_receiver.xml");
		channelTypeFiles.add("channel_type_alarm_switch_virtual_receiver_2.xml");
		channelTypeFiles.add("channel_type_rotary_handle_transceiver.xml");
		channelTypeFiles.add("channel_type_climatecontrol_floor_pump_transceiver.xml");
		channelTypeFiles.add("channel_type_climatecontrol_floor_transceiver.xml");
		channelTypeFiles.add("channel_type_climatecontrol_heat_demand_trasmitter.xml");
		channelTypeFiles.add("channel_type_climatecontrol_dehumidifier_trasmitter.xml");

		channelTypeFiles.add("channel_type_climatecontrol_input_receiver.xml");
		channelTypeFiles.add("channel_type_generic_input_transmitter.xml");
		channelTypeFiles.add("channel_type_analog_output_transceiver.xml");

		channelTypeFiles.add("channel_type_heating_climatecontrol_transceiver_wth2.xml");
		channelTypeFiles.add("channel_type_climatecontrol_floor_transmitter.xml");
		channelTypeFiles.add("channel_type_heating_climatecontrol_transceiver_rbga.xml");

		channelTypeFiles.add("channel_type_acceleration_transceiver.xml");
		channelTypeFiles.add("channel_type_climatecontrol_floor_direct_transmitter.xml");
		channelTypeFiles.add("channel_type_switch_transmitter_bwth.xml");
		channelTypeFiles.add("channel_type_switch_virtual_receiver_bwth.xml");
		channelTypeFiles.add("channel_type_presencedetection_transceiver.xml");
		channelTypeFiles.add("channel_type_climatecontrol_heat_demand_boiler_trasmitter.xml");
		channelTypeFiles.add("channel_type_climatecontrol_heat_demand_pump_trasmitter.xml");

		channelTypeFiles.add("channel_type_passage_detector.xml");
		channelTypeFiles.add("channel_type_passage_detector_direction_transmitter.xml");
		channelTypeFiles.add("channel_type_passage_detector_counter_transmitter.xml");

		channelTypeFiles.add("channel_type_blind_transmitter.xml");
		channelTypeFiles.add("channel_type_blind_virtual_receiver.xml");
		channelTypeFiles.add("channel_type_shutter_transmitter.xml");
		channelTypeFiles.add("channel_type_shutter_virtual_receiver.xml");

		channelTypeFiles.add("channel_type_switch_week_profile.xml");
		channelTypeFiles.add("channel_type_dimmer_week_profile.xml");
		channelTypeFiles.add("channel_type_blind_week_profile.xml");
		channelTypeFiles.add("channel_type_switch_virtual_receiver_wgc.xml");

		channelTypeFiles.add("channel_type_climate_transceiver.xml");
		channelTypeFiles.add("channel_type_weather_transmit.xml");

		channelTypeFiles.add("channel_type_conditional_switch_transmitter_wind_speed.xml");
		channelTypeFiles.add("channel_type_conditional_switch_transmitter_temperature.xml");
		channelTypeFiles.add("channel_type_conditional_switch_transmitter_humidity.xml");
		channelTypeFiles.add("channel_type_conditional_switch_transmitter_brightness.xml");
		channelTypeFiles.add("channel_type_conditional_switch_transmitter_rain_quantity.xml");
		channelTypeFiles.add("channel_type_conditional_switch_transmitter_rain_drop.xml");
		channelTypeFiles.add("channel_type_conditional_switch_transmitter_wind_direction.xml");

		channelTypeFiles.add("channel_type_state_reset_receiver.xml");
		channelTypeFiles.add("channel_type_power_mains_transmitter.xml");

		channelTypeFiles.add("channel_type_brightness_transmitter.xml");
		channelTypeFiles.add("channel_type_water_detection_transmitter.xml");

		channelTypeFiles.add("channel_type_alarm_conditional_switch_transmitter.xml");
		channelTypeFiles.add("channel_type_alarm_conditional_switch_receiver.xml");

		// iterate files
		for (String channelTypeFile : channelTypeFiles) {
			try {
				// A null stream means the resource is absent. That case is only logged at debug
				// level and the file is skipped.
				InputStream is = getClass().getResourceAsStream(channelTypeFile);
				if (is != null) {
					channelTypeDefinitions.add(docBuilder.parse(is));
				} else {
					logger.debug("SYSTEM: could nor load channel type file {}, no resource available", channelTypeFile);
				}
			} catch (IOException ex) {
				// Only IOException is caught per resource. A SAXException from malformed XML
				// leaves this method and aborts the whole load.
				logger.warn("SYSTEM: could nor load channel type file {} Exception: {}", channelTypeFile, ex.getMessage());
			}

		}

		// additionally load channel type definitions from the configured
		// folder
		if (pathDeviceDescriptions != null && !pathDeviceDescriptions.isEmpty()) {
			File pathChannelTypeDefinitions = new File(pathDeviceDescriptions);
			// A path that does not exist or is a plain file adds nothing, without any log entry.
			if (pathChannelTypeDefinitions.exists() && pathChannelTypeDefinitions.isDirectory()) {
				// iterate files in path
				for (String fileName : pathChannelTypeDefinitions.list()) {
					// The prefix is the only filter; any extension is accepted, and every matching
					// file must be parseable XML.
					if (fileName.startsWith("channel_type_")) {
						String filePath = pathDeviceDescriptions + File.separator + fileName;
						logger.debug("SYSTEM: load channel type file {}", filePath);
						// Parse errors in folder files are not caught here and end the whole load.
						channelTypeDefinitions.add(docBuilder.parse(filePath));
					}
				}
			}
		}

		return channelTypeDefinitions;
	}

	/**
	 * parse node "generated_parameter"
	 * @param generatedParamNode
	 * @return
	 */
	private <T extends AbstractParameter> HashMap<ParameterMapKey, T> parseGeneratedParamNode(Node generatedParamNode) {
		
		// The factory attribute must hold a fully qualified class name that Class.forName can
		// resolve.
		Node factoryNode = generatedParamNode.getAttributes().getNamedItem("factory");
		if(factoryNode != null) {
			String factoryClassName = factoryNode.getNodeValue();
			
			// Dynamic loading of parameter generator instance
	        Object factoryObject;
			try {
				// Requires a public no-argument constructor. A fresh factory instance is created
				// for every generated_parameter element.
				factoryObject = Class.forName(factoryClassName).newInstance();
				// The generic argument is unchecked at runtime; the cast only verifies that the
				// object implements IGeneratedParameterFactory, and a ClassCastException is raised
				// otherwise.
				IGeneratedParameterFactory<ConfigurationParameter> factory =  (IGeneratedParameterFactory<ConfigurationParameter>)factoryObject;
				HashMap<String, Object> factoryParams = readGeneratedParamParameters(generatedParamNode);
				// The factory receives the name-to-value map built from the child elements and
				// decides on its own which keys to produce.
				return (HashMap<ParameterMapKey, T>) factory.getParameterMap(factoryParams);
			} 
			catch(ClassNotFoundException cnfe) {
				if(logger.isTraceEnabled()) {
					logger.trace("Factory class not found.", cnfe);
				}
			}
			catch(ClassCastException cce) {
				if(logger.isTraceEnabled()) {
					logger.trace("Factory class of type IGeneratedParameterFactory.", cce);
				}
			}
			catch(Exception e) {
				if(logger.isTraceEnabled()) {
					logger.trace("Factory class could not be instantiated.", e);
				}
			}

		}
		else {
			//FactoryClass not specified
			if(logger.isTraceEnabled()) {
				logger.trace("Error parsing generated_parameter. Missing factory attribute.");
			}
		}
		
		// An empty map lets callers add its keySet unconditionally.
		return new HashMap<ParameterMapKey, T>(0);

	}
	
	/**
	 * read params from node "generated_parameter" into Map
	 * @param generatedParamNode
	 * @return
	 */
	private HashMap<String, Object> readGeneratedParamParameters(Node generatedParamNode) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		
		// Only direct children are examined. Whitespace text and comment nodes between elements
		// are skipped by the element check.
		for(int i=0; i<generatedParamNode.getChildNodes().getLength(); i++) {
			Node factoryParamNode = generatedParamNode.getChildNodes().item(i);
			
			if(factoryParamNode.getNodeType() != Node.ELEMENT_NODE) {
				//skip non-element nodes
				continue;
			}
			
			String parameterName;
			// Both name and type attributes are required; a child missing either is dropped with
			// only a trace message.
			Node node = factoryParamNode.getAttributes().getNamedItem("name");
			if(node == null) {
				//Attribute <name> not found.
				if(logger.isTraceEnabled()) {
					logger.trace("Error parsing generated_parameter. Factory parameter has no name attribute.");
				}
				continue;
			}
			else {
				//Attribute <name> found.
				parameterName = node.getNodeValue();
			}
			
			String type;
			node = factoryParamNode.getAttributes().getNamedItem("type");
			if(node == null) {
				//Attribute <type> not found.
				if(logger.isTraceEnabled()) {
					logger.trace("Error parsing generated_parameter. Factory parameter has no type attribute.");
				}
				continue;
			}
			else {
				//Attribute <type> found.
				type = node.getNodeValue();
			}
			
			// A child with no content is dropped without any log entry.
			if(factoryParamNode.hasChildNodes()) {
				// The value is the first child's node value. For mixed content, only the text
				// before the first nested element is read.
				String paramValueString = factoryParamNode.getFirstChild().getNodeValue();
				
				Object paramValue = null;
				
				try {
					// Type names are matched case-insensitively. For example, <p name="count"
					// type="Integer">5</p> stores "count" as the Integer 5. Integer and Long
					// reject surrounding whitespace such as "5 " and the parameter is dropped,
					// while Float and Double trim it. A type outside the five listed stores the
					// name with a null value.
					if(type.equalsIgnoreCase("integer")) {
						paramValue = new Integer(paramValueString);
					}
					else if(type.equalsIgnoreCase("float")) {
						paramValue = new Float(paramValueString);
					}
					else if(type.equalsIgnoreCase("double")) {
						paramValue = new Double(paramValueString);
					}
					else if(type.equalsIgnoreCase("long")) {
						paramValue = new Long(paramValueString);
					}
					else if(type.equalsIgnoreCase("string")) {
						paramValue = paramValueString;
					}
					// A repeated name overwrites the earlier value, so the last child with that
					// name wins.
					paramsMap.put(parameterName, paramValue);
				}
				catch(Exception e) {
					if(logger.isTraceEnabled()) {
						logger.trace("Error casting factory parameter to specified type.", e);
					}
				}
				
			}
			else {
				//No parameter value found.
				//Continue with next factory parameter.
				continue;
			}
			
		}
		
		// May be empty when no child carried a valid name, type and content; the factory is still
		// called with it.
		return paramsMap;
	}


}
