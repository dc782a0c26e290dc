/*
 * Decodes XML-RPC calls that arrive as buffers on an event bus address, runs each on the target
 * through the public method whose RpcMethod name matches, and replies with the encoded return
 * value or an XML-RPC fault. The constructor registers the consumer. Each message is handled in
 * executeBlocking with ordered set to false, so calls may run at the same time on worker threads.
 * The config and type factory are shared by every call, while handle builds a new parser and
 * writer for each request.
 */
package de.eq3.ccu.server.internal;

import de.eq3.cbcs.legacy.communication.rpc.RpcMethod;
import de.eq3.cbcs.legacy.communication.rpc.RpcRemoteException;
import de.eq3.cbcs.legacy.communication.rpc.RpcStruct;

import io.vertx.core.Vertx;
import io.vertx.core.buffer.Buffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.parser.XmlRpcRequestParser;
import org.apache.xmlrpc.serializer.DefaultXMLWriterFactory;
import org.apache.xmlrpc.serializer.XmlRpcWriter;
import org.apache.xmlrpc.util.SAXParsers;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Consumes the XML-RPC requests sent to an event bus address, calls the target's method whose
 * {@link RpcMethod} name matches, and replies with the encoded result or a fault.
 */
public class RpcMessageHandler {
	private static final Logger logger = LoggerFactory.getLogger(RpcMessageHandler.class);
	/** Fault code of every fault that carries no code of its own. */
	private static final int FAULT_CODE = -1;

	private final Object target;
	/**
	 * Carries the charset given to the constructor, which is used both to decode requests and to
	 * encode answers.
	 */
	private final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
	private final TypeFactoryImpl typeFactory = new TypeFactoryImpl(new XmlRpcClient());

	public RpcMessageHandler(Vertx vertx, String charset, Object target, String address) {
		this.target = target;
		config.setEncoding(charset);
		// Targets may block, so each call runs on a worker thread.
		vertx.eventBus().<Buffer>consumer(address, message -> vertx.<Buffer>executeBlocking(
				future -> future.complete(handle(message.body().getBytes())), false,
				result -> message.reply(result.result())));
	}

	/**
	 * Decodes one XML-RPC call, invokes it on the target and encodes the answer.
	 */
	Buffer handle(byte[] request) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// The writer is created outside the inner try so that the catch blocks can still write
			// a fault with it.
			XmlRpcWriter writer = new XmlRpcWriter(config, new DefaultXMLWriterFactory().getXmlWriter(config, out), typeFactory);
			try {
				XmlRpcRequestParser parser = new XmlRpcRequestParser(config, typeFactory);
				XMLReader reader = SAXParsers.newXMLReader();
				reader.setContentHandler(parser);
				InputSource source = new InputSource(new ByteArrayInputStream(request));
				// Decodes the request with the configured charset rather than relying on the XML
				// declaration.
				source.setEncoding(config.getEncoding());
				reader.parse(source);
				Object result = invoke(parser.getMethodName(), parser.getParams());
				// A void method returns null, and its answer is written as an empty string.
				writer.write(config, result == null ? "" : result);
			} catch (InvocationTargetException e) {
				logger.debug("RPC call failed", e.getCause());
				// A remote exception thrown by the target keeps its own fault code. Any other
				// exception from the target gets FAULT_CODE and the cause's toString as its text.
				if (e.getCause() instanceof RpcRemoteException) {
					writer.write(config, ((RpcRemoteException) e.getCause()).getFaultCode(), e.getCause().getMessage());
				} else {
					writer.write(config, FAULT_CODE, String.valueOf(e.getCause()));
				}
			} catch (Exception e) {
				logger.debug("RPC call failed", e);
				writer.write(config, FAULT_CODE, String.valueOf(e.getMessage()));
			}
		} catch (Exception e) {
			// Reached only when writing the answer or the fault itself fails.
			throw new IllegalStateException("Cannot encode XML-RPC answer", e);
		}
		return Buffer.buffer(out.toByteArray());
	}

	/**
	 * Among the methods with the requested name that take at least as many parameters as were
	 * sent, the one with the fewest parameters wins. For example, with 1 argument and overloads of
	 * 2 and 3 parameters, the 2-parameter one is chosen. On equal counts the first in getMethods
	 * order is kept.
	 */
	private Object invoke(String methodName, List<?> params) throws Exception {
		Object[] args = params == null ? new Object[0] : params.toArray();
		Method found = null;
		for (Method method : target.getClass().getMethods()) {
			RpcMethod rpcMethod = method.getAnnotation(RpcMethod.class);
			if (rpcMethod != null && rpcMethod.value().equals(methodName) && method.getParameterCount() >= args.length
					&& (found == null || method.getParameterCount() < found.getParameterCount())) {
				found = method;
			}
		}
		if (found == null) {
			throw new NoSuchMethodException("Unknown method: " + methodName);
		}
		// Parameters that the call leaves out are passed as null.
		Class<?>[] types = found.getParameterTypes();
		// For example, a 2-argument call to a 3-parameter method leaves the third slot null.
		Object[] callArgs = new Object[types.length];
		for (int i = 0; i < args.length; i++) {
			callArgs[i] = convert(args[i], types[i]);
		}
		// An exception from the target arrives wrapped in InvocationTargetException, and handle
		// unwraps it.
		return found.invoke(target, callArgs);
	}

	/**
	 * Turns decoded structs and arrays into the parameter's RpcStruct forms.
	 */
	private static Object convert(Object value, Class<?> type) {
		// Map keys become strings, while values are copied as they are, without further
		// conversion.
		if (type == RpcStruct.class && value instanceof Map) {
			RpcStruct struct = new RpcStruct();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				struct.put(String.valueOf(entry.getKey()), entry.getValue());
			}
			return struct;
		}
		// Arrays are converted element by element to the component type. For example, an Object[]
		// of maps becomes an RpcStruct[] for an RpcStruct[] parameter.
		if (type.isArray() && value instanceof Object[]) {
			Object[] values = (Object[]) value;
			Object array = Array.newInstance(type.getComponentType(), values.length);
			for (int i = 0; i < values.length; i++) {
				Array.set(array, i, convert(values[i], type.getComponentType()));
			}
			return array;
		}
		// Any other value passes unchanged, so a type mismatch surfaces as an
		// IllegalArgumentException from Method.invoke and is answered as a fault.
		return value;
	}
}
