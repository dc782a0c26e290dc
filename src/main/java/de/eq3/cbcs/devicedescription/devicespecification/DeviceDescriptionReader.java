package de.eq3.cbcs.devicedescription.devicespecification;

import de.eq3.cbcs.devicedescription.ChannelDescription;
import de.eq3.cbcs.devicedescription.ChannelType;
import de.eq3.cbcs.devicedescription.ChannelTypeDescription;
import de.eq3.cbcs.devicedescription.ConfigurationDescription;
import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.DeviceType;
import de.eq3.cbcs.devicedescription.HMIPDeviceDescription;
import de.eq3.cbcs.devicedescription.IDeviceDescription;
import de.eq3.cbcs.devicedescription.InternalLinkDescription;
import de.eq3.cbcs.devicedescription.channelspecification.ChannelTypeReader;
import de.eq3.cbcs.devicedescription.channelspecification.ConfigurationParameterFactory;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.ServiceParameterFactory;
import de.eq3.cbcs.devicedescription.channelspecification.serviceparameter.DeviceInfoParameterFactory;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;
import de.eq3.cbcs.util.core.ServiceProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Device description file reader.
 * Responsible for reading device descriptions from
 * definition files (XML).
 */
public class DeviceDescriptionReader {
	private static IEQ3Logger logger = EQ3LoggerFactory.getLogger(DeviceDescriptionReader.class);
	
	static final String XPathVersion = "/deviceDescription/@version";
	static final String XPathDescriptionId = "/deviceDescription/@id";
	static final String XPathDescriptionDescr = "/deviceDescription/@description";
	static final String XPathDescriptionType = "/deviceDescription/@type";
	static final String XPathDeviceTypes = "/deviceDescription/devTypes/devType";
	static final String XPathChannels = "/deviceDescription/channels/channel";
	static final String XPathInternalLinks = "/deviceDescription/internalLinks/internalLink";
	static final String XPathServiceParameters = "/deviceDescription/service/parameter";
	
	static final int EQ3_MANUFACTURER_CODE = 1;
	
	String pathDeviceDescriptions = null;
	
	public DeviceDescriptionReader() {
	}
	
	/**
	 * Class constructor
	 */
	public DeviceDescriptionReader(String pathDeviceDescriptions) {
		this.pathDeviceDescriptions = pathDeviceDescriptions;
	}
	
	/**
	 * Loads the device definitions and creates and returns the corresponding device descriptions.
	 * 
	 * @return List of generated device descriptions, empty on error
	 */
	public List<IDeviceDescription> loadDeviceDescriptions() {
		// Any exception from parsing or OEM handling discards the whole result, so one malformed
		// file yields an empty list rather than a partial one.
		try {
			List<IDeviceDescription> deviceDescriptions = parseDeviceDefinitions();
			// OEM device types are added only when service properties are initialized. Otherwise
			// only the definitions read from files are returned.
			if (ServiceProperties.isInitialized()) {
				deviceDescriptions = addOemDeviceDefinitions(deviceDescriptions);
			}
			return deviceDescriptions;
		} catch (Exception e) {
			// TODO: handle exception!
			e.printStackTrace();
		}
	
		// This is reached only after an exception. Callers get an empty list, never null.
		return new LinkedList<IDeviceDescription>();
	}
	
	/**
	 * Parses the device definition XML files and creates the corresponding device descriptions.
	 * @throws XPathExpressionException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private List<IDeviceDescription> parseDeviceDefinitions() throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
		// A document produces one description with no duplicate check, so a bundled resource and a
		// folder file that define the same device both appear.
		List<IDeviceDescription> deviceDescriptions = new LinkedList<IDeviceDescription>();
		List<Document> deviceDefinitions = loadDeviceDefinitionFiles();
		
		// create an XPath object
		XPathFactory xpathFactory = XPathFactory.newInstance();
		XPath xpath = xpathFactory.newXPath();
		
		// process device definitions
		Node tmpNode = null;
		for (Document doc : deviceDefinitions) {
			// get version tag value
			XPathExpression expr = xpath.compile(XPathVersion);
			tmpNode = (Node) expr.evaluate(doc, XPathConstants.NODE);
			// The version, id, description and type attributes are mandatory. A missing one makes
			// evaluate return null and the next line throws, which aborts every file, not just
			// this one. A non-numeric version throws NumberFormatException with the same effect.
			Integer version = Integer.parseInt(tmpNode.getNodeValue());
			
			// get id tag value
			expr = xpath.compile(XPathDescriptionId);
			tmpNode = (Node) expr.evaluate(doc, XPathConstants.NODE);
			String descrId = tmpNode.getNodeValue();
			
			// get description tag value
			expr = xpath.compile(XPathDescriptionDescr);
			tmpNode = (Node) expr.evaluate(doc, XPathConstants.NODE);
			String descrDescription = tmpNode.getNodeValue();
			
			// get type tag value
			expr = xpath.compile(XPathDescriptionType);
			tmpNode = (Node) expr.evaluate(doc, XPathConstants.NODE);
			String descrType = tmpNode.getNodeValue();
			
			List<DeviceType> deviceTypes = new LinkedList<DeviceType>();
			List<ChannelDescription> channelDescriptions = new LinkedList<ChannelDescription>();
			List<InternalLinkDescription> internalLinkDescriptions = new LinkedList<InternalLinkDescription>();
			HashMap<String, ConfigurationParameter> serviceParameters = new HashMap<>();

			// get a list of device types, channels, internalLinks & serviceParameters
			NodeList deviceTypeNodes = (NodeList) xpath.compile(XPathDeviceTypes).evaluate(doc, XPathConstants.NODESET);
			NodeList channelNodes = (NodeList) xpath.compile(XPathChannels).evaluate(doc, XPathConstants.NODESET);
			NodeList internalLinkNodes = (NodeList) xpath.compile(XPathInternalLinks).evaluate(doc, XPathConstants.NODESET);
			NodeList serviceParametersNodes = (NodeList) xpath.compile(XPathServiceParameters).evaluate(doc, XPathConstants.NODESET);

			// handle device types
			if (deviceTypeNodes.getLength() > 0) {
				for ( int i = 0; i < deviceTypeNodes.getLength(); i++ ) {
					// get the device type node
					tmpNode = deviceTypeNodes.item(i);

					// get device type tag values
					Node labelNode = tmpNode.getAttributes().getNamedItem("label");
					Node idNode = tmpNode.getAttributes().getNamedItem("id");
					Node manufacturerCodeNode = tmpNode.getAttributes().getNamedItem("manufacturerCode");
					Node oemNode = tmpNode.getAttributes().getNamedItem("oem");
					Node updateableNode = tmpNode.getAttributes().getNamedItem("updateable");
					Node minVersionNode =  tmpNode.getAttributes().getNamedItem("minVersion");
					Node maxVersionNode =  tmpNode.getAttributes().getNamedItem("maxVersion");

					// label, id, manufacturerCode, updateable and minVersion must be present, and
					// the numeric ones must parse as int, or the whole load fails. oem and
					// maxVersion are optional.
					Integer id = Integer.parseInt(idNode.getNodeValue());
					Integer manufacturerCode = Integer.parseInt(manufacturerCodeNode.getNodeValue());
					// Boolean.parseBoolean yields false for any value other than a
					// case-insensitive "true", so a misspelt value silently disables updates.
					Boolean updateable = Boolean.parseBoolean(updateableNode.getNodeValue());
					Integer minVersion =  Integer.parseInt(minVersionNode.getNodeValue());
					String oem = (oemNode != null) ? oemNode.getNodeValue() : null;

					// create device type object
					DeviceType devType = null;
					// Without maxVersion the shorter constructor is used, leaving the upper bound
					// to DeviceType.
					if (maxVersionNode == null) {
						// max version is not set -> so it is unlimited.
						devType = new DeviceType(labelNode.getNodeValue(), id.intValue(), manufacturerCode.intValue(), oem, updateable.booleanValue(), minVersion.intValue());
					} else {
						// max version is set -> so pick the value
						Integer maxVersion =  Integer.parseInt(maxVersionNode.getNodeValue());
						devType = new DeviceType(labelNode.getNodeValue(), id.intValue(), manufacturerCode.intValue(), oem, updateable.booleanValue(), minVersion.intValue(), maxVersion.intValue());
					}

					deviceTypes.add(devType);
				}
			}

			// handle channels
			if (channelNodes.getLength() > 0) {
				for ( int i = 0; i < channelNodes.getLength(); i++ ) {
					// get channel node
					tmpNode = channelNodes.item(i);

					// get channel tag values
					Node channelTypeNameNode = tmpNode.getAttributes().getNamedItem("type");
					Node channelTypeVersionNode = tmpNode.getAttributes().getNamedItem("version");
					Node indexNode = tmpNode.getAttributes().getNamedItem("index");

					// check if channel type exists,
					// else notify with warning an set to 'MAINTENANCE'
					ChannelType channelType = ChannelType.MAINTENANCE;
					// An explicit MAINTENANCE type is accepted silently. Any unknown name also
					// falls back to MAINTENANCE, but with a warning, so a typo in the type
					// attribute does not stop loading.
					if (!channelTypeNameNode.getNodeValue().equals(ChannelType.MAINTENANCE.name())) {
						for (ChannelType type : ChannelType.values()) {
							if (channelTypeNameNode.getNodeValue().equals(type.name())) {
								channelType = type;
								break;
							}
						}
						
						if (channelType == ChannelType.MAINTENANCE) {
							logger.warn("No channel type known with the name: " + channelTypeNameNode.getNodeValue());
						}
					}

					// index is mandatory and numeric. The channel type version attribute is also
					// required, since it is dereferenced below.
					Integer index = Integer.parseInt(indexNode.getNodeValue());

					// create deviant parameter maps for creating the channel type description
					List<ParameterMapKey> deviantConfigurationParameterIdentifier = new ArrayList<>();
					List<ParameterMapKey> deviantStateParameterIdentifier = new ArrayList<>();
					List<ParameterMapKey> deviantLinkConfigurationParameterIdentifier = new ArrayList<>();

					// get the deviant parameters
					NodeList deviantParameterNodes = tmpNode.getChildNodes();

					// Child nodes include whitespace text and comments, so only element nodes are
					// examined. Non-parameter elements are logged and skipped.
					if (deviantParameterNodes.getLength() > 0) {
						for ( int j = 0; j < deviantParameterNodes.getLength(); j++ ) {
							Node deviantParameterNode = deviantParameterNodes.item(j);

							if (deviantParameterNode.getNodeType() == Node.ELEMENT_NODE) {
								if ( ! deviantParameterNode.getNodeName().equals("parameter") ) {
									logger.warn("Expected deviant parameter node but was: " + deviantParameterNode);
								}
								else {
									Node typeNode = deviantParameterNode.getAttributes().getNamedItem("type");
									ParameterMapKey deviantParameter = ChannelTypeReader.getParameterMapKeyFromNode(deviantParameterNode);

									if (typeNode == null) {
										logger.warn("No parameter type defined for deviant parameter: " + deviantParameter);
									}
									else {
										// Each deviant parameter is classified by its type
										// attribute. Unknown or missing types are logged and
										// dropped instead of failing the channel.
										switch (typeNode.getNodeValue()) {
										case "config":
											deviantConfigurationParameterIdentifier.add(deviantParameter);
											break;

										case "state":
											deviantStateParameterIdentifier.add(deviantParameter);
											break;

										case "link":
											deviantLinkConfigurationParameterIdentifier.add(deviantParameter);
											break;

										default:
											logger.warn("Invalid parameter type (" + 
													typeNode.getNodeValue() + ") defined for deviant parameter: " + deviantParameter);
										}
									}
								}
							}
						}

					}

					// create channel type description
					ChannelTypeDescription channelTypeDescription = new ChannelTypeDescription(
							channelType, channelTypeVersionNode.getNodeValue(), deviantConfigurationParameterIdentifier,
							deviantStateParameterIdentifier, deviantLinkConfigurationParameterIdentifier);

					// Channels read from files always start without a name. Their position comes
					// only from the index attribute, not from document order.
					ChannelDescription channelDescription = new ChannelDescription(
							channelTypeDescription, false, "", index);

					channelDescriptions.add(channelDescription);
				}
			}

			// handle internal links
			if ( internalLinkNodes.getLength() != 0 ) {
				for ( int i = 0; i < internalLinkNodes.getLength(); i++ ) {
					// get internal link node
					tmpNode = internalLinkNodes.item(i);

					// get internal link tag values
					Node sourceIndexNode = tmpNode.getAttributes().getNamedItem("sourceIndex");
					Node targetIndexNode = tmpNode.getAttributes().getNamedItem("targetIndex");

					// sourceIndex and targetIndex are required integers. They are not checked here
					// against the channel indices read above.
					int sourceIndex = Integer.parseInt(sourceIndexNode.getNodeValue());
					int targetIndex = Integer.parseInt(targetIndexNode.getNodeValue());

					// get the child nodes with deviant parameters
					NodeList deviantParameterNodes = tmpNode.getChildNodes();

					// create deviant parameter maps for creating the internal link description
					List<ConfigurationParameter> deviantSourceParameterIdentifier = new ArrayList<>();
					List<ConfigurationParameter> deviantTargetParameterIdentifier = new ArrayList<>();

					// get deviant parameters for internal link
					if (deviantParameterNodes.getLength() > 0) {
						for ( int j = 0; j < deviantParameterNodes.getLength(); j++ ) {
							// get deviant parameter node
							Node deviantParameterNode = deviantParameterNodes.item(j);

							// process deviant parameters
							if (deviantParameterNode.getNodeType() == Node.ELEMENT_NODE) {
								if ( ! deviantParameterNode.getNodeName().equals("parameter") ) {
									logger.warn("Expected deviant parameter node but was: " + deviantParameterNode);
								}
								else {
									Node typeNode = deviantParameterNode.getAttributes().getNamedItem("type");
									ParameterMapKey deviantParameterKey = ChannelTypeReader.getParameterMapKeyFromNode(deviantParameterNode);

									if (typeNode == null) {
										logger.warn("No parameter type defined for deviant parameter: " + deviantParameterKey);
									}
									else {
										// The parameter must exist in the global configuration
										// parameter registry. An unknown key is warned about and
										// left out of the source or target list below.
										ConfigurationParameter deviantParameter = ConfigurationParameterFactory.getConfigurationParameterList().get(deviantParameterKey);
										if (deviantParameter == null) {
											logger.warn("Invalid internal link parameter or subtype: " + deviantParameterKey);
											continue;
										}

										switch (typeNode.getNodeValue()) {
										case "source":
											deviantSourceParameterIdentifier.add(deviantParameter);
											break;

										case "target":
											deviantTargetParameterIdentifier.add(deviantParameter);
											break;

										default:
											logger.warn("Invalid parameter type (" + typeNode.getNodeValue() + ") defined for deviant parameter: "
													+ deviantParameter);
										}
									}
								}
							}
						}
					}

					// create the internal link description
					internalLinkDescriptions.add(new InternalLinkDescription(
							sourceIndex, targetIndex, deviantSourceParameterIdentifier, deviantTargetParameterIdentifier));
				}
			}

			// handle service parameters
			
			// first get all the service parameters that are defined for all devices
			HashMap<ParameterMapKey, ConfigurationParameter> serviceParameterList = ServiceParameterFactory.getServiceParameterList();
			
			// handle default deviceInfo parameters
			ConfigurationParameter parameter = null;
			// Default device info parameters are added to every device first. Parameters listed in
			// the file's service section are put afterwards under the same parameter id and
			// therefore replace a default with that id.
			for (ParameterMapKey serviceParameterKey : DeviceInfoParameterFactory.getDefaultDeviceInfoParameterKeys()) {
				parameter = serviceParameterList.get(serviceParameterKey);

				if ( parameter != null ) {
					// The map is keyed by parameter id alone, so two keys that share an id but
					// differ otherwise keep only the last one.
					serviceParameters.put(serviceParameterKey.getParameterID(), parameter);
				}
				else {
					logger.warn("Invalid service parameter or subtype: " + serviceParameterKey);
				}
			}
			
			// add the additional service parameters if there are any!
			if ( serviceParametersNodes.getLength() != 0 ) {
				for (int i = 0; i < serviceParametersNodes.getLength(); i++) {
					tmpNode = serviceParametersNodes.item(i);
					
					ParameterMapKey serviceParameterKey = ChannelTypeReader.getParameterMapKeyFromNode(tmpNode);
					parameter = serviceParameterList.get(serviceParameterKey);
					
					if ( parameter != null ) {
						serviceParameters.put(serviceParameterKey.getParameterID(), parameter);
					}
					else {
						logger.warn("Invalid service parameter or subtype: " + serviceParameterKey);
					}
				}
			}
			
			// create the device description
			deviceDescriptions.add(new HMIPDeviceDescription(
					channelDescriptions, deviceTypes, version.intValue(), descrId, descrType,
					descrDescription, internalLinkDescriptions, new ConfigurationDescription(serviceParameters)));
		}
		
		return deviceDescriptions;
	}
	
	/**
	 * Loads the bundled device definition resources and all files starting with "device_"
	 * in the configured device description path into a list of {@link Document}.
	 * @return the parsed device definition documents
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	private List<Document> loadDeviceDefinitionFiles() throws ParserConfigurationException, SAXException, IOException {
		// create a document builder
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setXIncludeAware(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// create a list for device type definitions
		List<Document> deviceDefinitions = new ArrayList<Document>();
		
		List<String> deviceTypeFiles = new ArrayList<>();
		
		deviceTypeFiles.add("eQ-3/device_swdo.xml");
		deviceTypeFiles.add("eQ-3/device_swdo_le_v1_15.xml");
		deviceTypeFiles.add("eQ-3/device_trv.xml");
		deviceTypeFiles.add("eQ-3/device_trv_le_v1_5.xml");
		deviceTypeFiles.add("eQ-3/device_trv_le_v1_7.xml");
		deviceTypeFiles.add("eQ-3/device_wrc2.xml");
		deviceTypeFiles.add("eQ-3/device_wth_le_v1_5.xml");
		deviceTypeFiles.add("eQ-3/device_wth2.xml");
		deviceTypeFiles.add("eQ-3/device_wth2_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_wth2_le_v1_5.xml");
		deviceTypeFiles.add("eQ-3/device_psm.xml");
		deviceTypeFiles.add("eQ-3/device_psm_le_v1_7.xml");
		deviceTypeFiles.add("eQ-3/device_psm_le_v1_255.xml");
		deviceTypeFiles.add("eQ-3/device_psm_le_v2_5.xml");
		deviceTypeFiles.add("eQ-3/device_ps.xml");
		deviceTypeFiles.add("eQ-3/device_ps_le_v1_7.xml");
		deviceTypeFiles.add("eQ-3/device_ps_le_v1_255.xml");
		deviceTypeFiles.add("eQ-3/device_ps_le_v2_5.xml");
		deviceTypeFiles.add("eQ-3/device_sd.xml");
		deviceTypeFiles.add("eQ-3/device_krc4.xml");
		deviceTypeFiles.add("eQ-3/device_krca.xml");
		deviceTypeFiles.add("eQ-3/device_krca_le_v1_9.xml");
		deviceTypeFiles.add("eQ-3/device_krck.xml");
		deviceTypeFiles.add("eQ-3/device_smi.xml");
		deviceTypeFiles.add("eQ-3/device_smi_le_v1_1.xml");
		deviceTypeFiles.add("eQ-3/device_smi_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_smi_le_v1_4_7.xml");
		deviceTypeFiles.add("eQ-3/device_bsm.xml");
		deviceTypeFiles.add("eQ-3/device_bsm_le_v1_5.xml");
		deviceTypeFiles.add("eQ-3/device_rc8.xml");
		deviceTypeFiles.add("eQ-3/device_wrc6.xml");
		deviceTypeFiles.add("eQ-3/device_bdt.xml");
		deviceTypeFiles.add("eQ-3/device_bdt_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_asir.xml");
		deviceTypeFiles.add("eQ-3/device_asir_le_v1_1.xml");
		deviceTypeFiles.add("eQ-3/device_srh.xml");
		deviceTypeFiles.add("eQ-3/device_srh_le_v1_1.xml");
		deviceTypeFiles.add("eQ-3/device_smo.xml");
		deviceTypeFiles.add("eQ-3/device_smo_le_v1_1.xml");
		deviceTypeFiles.add("eQ-3/device_smo_le_v1_2_7.xml");
		deviceTypeFiles.add("eQ-3/device_fal6.xml");
		deviceTypeFiles.add("eQ-3/device_fal6_le_v1_5.xml");
		deviceTypeFiles.add("eQ-3/device_fal10.xml");
		deviceTypeFiles.add("eQ-3/device_fal10_le_v1_5.xml");
		deviceTypeFiles.add("eQ-3/device_miob.xml");
		deviceTypeFiles.add("eQ-3/device_fsm.xml");
		deviceTypeFiles.add("eQ-3/device_fsm_le_v1_5.xml");
		deviceTypeFiles.add("eQ-3/device_rbg.xml");
		deviceTypeFiles.add("eQ-3/device_rbg_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_rbg_le_v1_5.xml");
		deviceTypeFiles.add("eQ-3/device_rbga.xml");
		deviceTypeFiles.add("eQ-3/device_sth.xml");
		deviceTypeFiles.add("eQ-3/device_sth_le_v1_7.xml");
		deviceTypeFiles.add("eQ-3/device_sth_le_v1_9.xml");
		deviceTypeFiles.add("eQ-3/device_sthd.xml");
		deviceTypeFiles.add("eQ-3/device_sthd_le_v1_7.xml");
		deviceTypeFiles.add("eQ-3/device_sthd_le_v1_9.xml");
		deviceTypeFiles.add("eQ-3/device_pdt.xml");
		deviceTypeFiles.add("eQ-3/device_pdt_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_fdt.xml");
		deviceTypeFiles.add("eQ-3/device_fdt_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_sam.xml");
		deviceTypeFiles.add("eQ-3/device_bwth.xml");
		deviceTypeFiles.add("eQ-3/device_bwth_le_v1_1.xml");
		deviceTypeFiles.add("eQ-3/device_spi.xml");
		deviceTypeFiles.add("eQ-3/device_spi_le_v1_1.xml");
		deviceTypeFiles.add("eQ-3/device_spi_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_spdr.xml");
		deviceTypeFiles.add("eQ-3/device_spdr_le_v1_1.xml");
		deviceTypeFiles.add("eQ-3/device_mod_oc8.xml");
		deviceTypeFiles.add("eQ-3/device_pcbs_bat.xml");
		deviceTypeFiles.add("eQ-3/device_broll.xml");
		deviceTypeFiles.add("eQ-3/device_broll_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_froll.xml");
		deviceTypeFiles.add("eQ-3/device_froll_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_fbl.xml");
		deviceTypeFiles.add("eQ-3/device_fbl_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_bbl.xml");
		deviceTypeFiles.add("eQ-3/device_bbl_le_v1_3.xml");
		deviceTypeFiles.add("eQ-3/device_swdo_i.xml");
		deviceTypeFiles.add("eQ-3/device_swdo_i_le_v1_15.xml");
		deviceTypeFiles.add("eQ-3/device_wgc.xml");
		deviceTypeFiles.add("eQ-3/device_mod_rc8.xml");
		deviceTypeFiles.add("eQ-3/device_stho.xml");
		deviceTypeFiles.add("eQ-3/device_swo-b.xml");
		deviceTypeFiles.add("eQ-3/device_swo-pl.xml");
		deviceTypeFiles.add("eQ-3/device_swo-pr.xml");
		deviceTypeFiles.add("eQ-3/device_whs2.xml");
		deviceTypeFiles.add("eQ-3/device_smi55.xml");
		deviceTypeFiles.add("eQ-3/device_smi55_le_v1_1.xml");
		deviceTypeFiles.add("eQ-3/device_brc2.xml");
		deviceTypeFiles.add("eQ-3/device_pmfs.xml");
		deviceTypeFiles.add("eQ-3/device_hmipw_drs8.xml");
		deviceTypeFiles.add("eQ-3/device_slo.xml");
		deviceTypeFiles.add("eQ-3/device_swd.xml");
		deviceTypeFiles.add("eQ-3/device_pcbs2.xml");
		deviceTypeFiles.add("eQ-3/device_dbb.xml");
		deviceTypeFiles.add("eQ-3/device_bsl.xml");
		
		// Bundled resources are resolved relative to this class's package. A missing resource is
		// only logged at debug level, and an IOException skips that file with a warning.
		for (String deviceTypeFile : deviceTypeFiles) {
			try {
				InputStream is = this.getClass().getResourceAsStream(deviceTypeFile);
				if (is != null) {
					// The stream is not closed here.
					deviceDefinitions.add(docBuilder.parse(is));
				} else {
					logger.debug("SYSTEM: could nor load device type file {}, no resource available", deviceTypeFile);
				}
			} catch (IOException ex) {
				logger.warn("SYSTEM: could nor load device type file {} Exception: {}",deviceTypeFile, ex.getMessage());
			}
		}

		// add device descriptions that are defined in the definition folder
		if ( pathDeviceDescriptions != null && !pathDeviceDescriptions.isEmpty() ) {
			File pathDeviceDefinitions = new File(pathDeviceDescriptions);
			if (pathDeviceDefinitions.exists() && pathDeviceDefinitions.isDirectory()) {
				// Folder files are parsed after all bundled resources, in the order File.list
				// returns, which is not guaranteed to be sorted. Unlike the bundled files, a parse
				// error here propagates and empties the whole result. list() returns null if the
				// directory cannot be read.
				for (String fileName : pathDeviceDefinitions.list()) {
					// Only names starting with "device_" are loaded. Any extension is accepted.
					if (fileName.startsWith("device_")) {
						String filePath = pathDeviceDescriptions + File.separator + fileName;
						logger.debug("SYSTEM: load device type file {}", filePath);
						deviceDefinitions.add(docBuilder.parse(filePath));
					}	
				}
			}
		}
		
		return deviceDefinitions;
	}
	
	/**
	 * Reads out the OEM devices that are defined.
	 * For every device this method will create
	 * an additional device type that has the given OEM name
	 * added.
	 * 
	 * The new device type gets the following parameters from the
	 * base device:
	 * Label	 	: Label + "-" + OEM
	 * Id		 	: From base device type
	 * ManFacturer 	: Manufacturer code from OEM
	 * OEM			: Set to OEM from OEM specific configuration
	 * Updateable	: From base device type
	 * minVersion	: From base device type
	 * maxVersion	: From base device type
	 * 
	 * @param existingDeviceDescriptions The existing list of device descriptions.
	 * These device descriptions are EQ3 device descriptions, since they are read
	 * directly from file.
	 */
	private List<IDeviceDescription> addOemDeviceDefinitions(List<IDeviceDescription> existingDeviceDescriptions) {
		// check if there are oem devices defined
		// add one by one
		// <IDENTIFIER>.<NUMBER>.<KEY>[.<SUBKEY>]
		// the defined devices are noted inside OEM.OEMID.DeviceType, so need to check for every device type if
		// a oem corresponding device can be found
		
		// the OEM specific configuration can be found inside the properties.
		
		// OEM entries are numbered starting at 1
		int oemIndex = 1;
		// OEM entries are read as OEM.1.ID, OEM.2.ID and so on until the first missing index. A
		// gap such as 1, 2, 4 stops after 2, and OEM 4 is ignored.
		while ( ServiceProperties.has("OEM.{0}.ID", oemIndex) ) {
			// get the oem identifier
			String oemId = ServiceProperties.get("OEM.{0}.ID", oemIndex);
			// The remaining keys are indexed by the OEM identifier, not by its number.
			// OEM.1.ID=ABC is followed by OEM.ABC.ManufacturerCode and OEM.ABC.DeviceType.1.ID.
			if ( ServiceProperties.has("OEM.{0}.ManufacturerCode", oemId) ) {
				// get the info for the specific oem
				int oemManufacturerCode = ServiceProperties.getInt("OEM.{0}.ManufacturerCode", oemId);
				Set<Integer> configuredOemDeviceTypes = new HashSet<Integer>();
				int deviceTypeIndex = 1;
				// collect all the available oem specific device types
				while (ServiceProperties.has("OEM.{0}.DeviceType.{1}.ID", oemId, deviceTypeIndex)) {
					int oemDeviceTypeId = ServiceProperties.getInt("OEM.{0}.DeviceType.{1}.ID", oemId, deviceTypeIndex);
					configuredOemDeviceTypes.add(oemDeviceTypeId);
					deviceTypeIndex++;
				}
				
				// process all device types and check if a corresponding oem device type
				// must be created!
				for (IDeviceDescription description : existingDeviceDescriptions) {
					// OEM types are gathered in a separate list and added only after the inner
					// loop, because adding to getDeviceTypeList() while iterating it could throw a
					// ConcurrentModificationException and would also revisit the new OEM types.
					List<DeviceType> createdOemDeviceTypes = new ArrayList<DeviceType>();
					for (DeviceType existingDeviceType : description.getDeviceTypeList()) {
						// if this device type is defined as an oem device
						// and it is an standard eq3 device, then create a new 
						// oem device
						if ( configuredOemDeviceTypes.contains(existingDeviceType.getId()) 
								&& existingDeviceType.getManufacturerCode() == EQ3_MANUFACTURER_CODE ) {
							// The copy keeps id, updateable flag and version range. Only the label
							// suffix, manufacturer code and oem field change. getMaxVersion() is
							// dereferenced without a check, so a DeviceType built without
							// maxVersion must still return a non-null max version here.
							DeviceType oemDeviceType = new DeviceType(existingDeviceType.getLabel() + "-" + oemId, 
									existingDeviceType.getId(), 
									oemManufacturerCode, 
									oemId, 
									existingDeviceType.isUpdatable(), 
									existingDeviceType.getMinVersion().getVersionAsInt(), 
									existingDeviceType.getMaxVersion().getVersionAsInt());
							
							createdOemDeviceTypes.add(oemDeviceType);
							logger.debug("Adding for OEM '" + oemId + "': " + oemDeviceType.toString());				
						}
					}
					
					// add all the oem device types that are created to the current description
					for ( DeviceType newDeviceType : createdOemDeviceTypes ) {
						description.addDeviceType(newDeviceType);
					}
				}
			} else {
				logger.warn("No manufacturer type is defined for OEM with ID '" + oemId + "'.");
			}
			oemIndex++;
		}
		
		// The same list is returned, with its descriptions changed in place through addDeviceType.
		return existingDeviceDescriptions;
	}
}
