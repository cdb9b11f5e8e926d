package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The execution runtime loads an XML file describing a sequence of commands and
 * their parameters and executes the specified commands according to the
 * parameters in the same sequence as specified. The runtime is capable of
 * executing sprs as well as of waiting for a predefined amount of time.
 */
public class XmlRuntime {
	private final List<RuntimeItem> _items = new ArrayList<RuntimeItem>();
	private final URL _url;
	private final SunriseExecutionService _executor;
	private final Map<String, String> _variables = new HashMap<String, String>();
	private final IReactionListener _listener;

	/**
	 * Loads a XML execution sequence out of the specified resource. The
	 * sprs/modules are loaded from a path relative to the specified XML
	 * document.
	 * 
	 * @param resourceName
	 *            the resource name relative to the context working directory
	 * @param executor
	 *            the motion executor to use
	 */
	public XmlRuntime(String resourceName, SunriseExecutionService executor) {
		this(resourceName, executor, null);
	}

	/**
	 * Loads a XML execution sequence out of the specified resource. The
	 * sprs/modules are loaded from a path relative to the specified XML
	 * document. Executes a listener, if specified, whenever a stop condition
	 * was met with a reaction set.
	 * 
	 * @param resourceName
	 *            the resource name relative to the context working directory
	 * @param executor
	 *            the motion executor to use
	 * @param listener
	 *            the listener to execute if a reaction was specifies with a
	 *            stop condition
	 */
	public XmlRuntime(String resourceName, SunriseExecutionService executor, IReactionListener listener) {
		this(executor.getContext().resolve(resourceName), executor, listener);
	}

	/**
	 * Loads a XML execution sequence out of the specified resource. The
	 * sprs/modules are loaded from a path relative to the specified XML
	 * document.
	 * 
	 * @param url
	 *            the resource url
	 * @param executor
	 *            the motion executor to use
	 */
	public XmlRuntime(URL url, SunriseExecutionService executor) {
		this(url, executor, null);
	}

	/**
	 * Loads a XML execution sequence out of the specified resource. The
	 * sprs/modules are loaded from a path relative to the specified XML
	 * document. Executes a listener, if specified, whenever a stop condition
	 * was met with a reaction set.
	 * 
	 * @param url
	 *            the resource url
	 * @param executor
	 *            the motion executor to use
	 * @param listener
	 *            the listener to execute if a reaction was specified with a stop
	 *            condition
	 */
	public XmlRuntime(URL url, SunriseExecutionService executor, IReactionListener listener) {
		if (executor == null)
			throw new IllegalArgumentException("executor is null");
		if (url == null)
			throw new IllegalArgumentException("url is null");
		_executor = executor;
		_url = url;
		_listener = listener;
		loadFromFile();
	}

	/**
	 * Creates a new instance of the executor and executes the specified runtime
	 * right away.
	 * 
	 * @param resourceName
	 *            the resource name to load the runtime instance from
	 * @param executor
	 *            the executor service to use
	 * @return the newly created runtime instance
	 */
	public static XmlRuntime execute(String resourceName, SunriseExecutionService executor) {
		XmlRuntime runtime = new XmlRuntime(resourceName, executor);
		runtime.execute();
		return runtime;
	}

	/**
	 * Gets the motion execution service used by this runtime instance.
	 * 
	 * @return the current execution service
	 */
	public SunriseExecutionService getExecutionService() {
		return _executor;
	}

	/**
	 * Loads the documents and parses the <code>Runtime</code> node.
	 */
	private void loadFromFile() {
		try {
			Document doc = XmlUtil.replaceVariablesAndParse(_url);

			Node executionRuntimeNode = findFirstNode(doc, "Runtime");
			if (executionRuntimeNode == null)
				throw new IllegalArgumentException("No execution runtime tag found");

			parseExecutionRuntime(executionRuntimeNode);

		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Parses the given node as execution runtime instance and initializes the
	 * execution pipeline appropriately.
	 * 
	 * @param executionRuntimeNode
	 */
	private void parseExecutionRuntime(Node executionRuntimeNode) {
		NodeList nodes = executionRuntimeNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node current = nodes.item(i);
			if (current.getNodeName().equalsIgnoreCase("wait")) {
				String time = XmlUtil.requiredAttribute("Time", current);
				int millis = Integer.parseInt(time);

				WaitItem item = new WaitItem(millis);
				item.setExecutionService(_executor);
				_items.add(item);

			} else if (current.getNodeName().equalsIgnoreCase("execute")) {
				String blocking = XmlUtil.requiredAttribute("BlockingType", current);
				String sprName = XmlUtil.requiredAttribute("Name", current);

				SPRItem item = new SPRItem(XmlSPR.load(sprName, _url), "SPR_BLOCKING".equalsIgnoreCase(blocking));
				item.setExecutionService(_executor);
				_items.add(item);
			}
		}
	}

	/**
	 * Executes the runtime
	 */
	public void execute() {
		for (RuntimeItem item : _items) {
			item.execute();
			if (_listener != null && item instanceof SPRItem) {
				SPR spr = ((SPRItem) item).getSPR();
				SunriseStopCondition condition = spr.getRuntime().getFiredStopCondition();
				if (condition != null) {
					XmlStopCondition sc = (XmlStopCondition) condition;
					if (!"".equals(sc.getReactionType()) || !"".equals(sc.getReactionContainer())) {
						_listener.reactOn(sc.getReactionType(), sc.getReactionContainer());
					}
				}
			}
		}
	}

	/**
	 * Gets all runtime items in this runtime instance.
	 * 
	 * @return the runtime items in this runtime
	 */
	public Iterable<RuntimeItem> getRuntimeItems() {
		return _items;
	}

	/**
	 * Finds the first node out of a specified set of candidate nodes.
	 * 
	 * @param doc
	 *            the root node of the search tree
	 * @param name
	 *            the name of the node to search for
	 * @return the node or null, if no such node could be found
	 */
	private Node findFirstNode(Node doc, String name) {
		NodeList nodes = doc.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeName().equals(name))
				return node;

			if (node.getNodeName().equalsIgnoreCase("Var")) {
				String variableName = XmlUtil.requiredAttribute("Name", node);
				String variableValue = XmlUtil.requiredAttribute("Value", node);
				_variables.put(variableName, variableValue);

			} else {
				Node foundNode = findFirstNode(node, name);
				if (foundNode != null)
					return foundNode;
			}
		}

		return null;
	}
}
