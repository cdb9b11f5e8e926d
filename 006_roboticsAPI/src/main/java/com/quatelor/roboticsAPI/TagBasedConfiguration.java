/*
 * Loads every XML element with a given tag name into a list of ParameterSets, one per element,
 * which callers then iterate. Each load path ends in a DOM document or element and clears earlier
 * items. The parsing is bracketed by the onLoad and afterLoad hooks so subclasses can prepare and
 * post-process, and addConfigurationItemDescription lets them add items of their own. The context
 * supplies resource resolution.
 */
package com.quatelor.roboticsAPI;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.ParameterSet;
import com.quatelor.common.XmlUtil;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TagBasedConfiguration implements Iterable<ParameterSet> {
	private final String _tagName;
	private final List<ParameterSet> _items;
	private final RoboticsAPIContext _context;

	public TagBasedConfiguration(final RoboticsAPIContext context, final String tagName) {
		_items = new ArrayList<ParameterSet>();
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		if (tagName == null) {
			throw new IllegalArgumentException("tagName is null");
		}
		_context = context;
		_tagName = tagName;
	}

	@Override
	public Iterator<ParameterSet> iterator() {
		return _items.iterator();
	}

	public final Iterable<ParameterSet> getConfigurationItems() {
		return _items;
	}

	public final int getConfigurationItemCount() {
		return _items.size();
	}

	public final RoboticsAPIContext getContext() {
		return _context;
	}

	public final void loadFromResource(final String resourceName) {
		// The resource name is resolved through the context into a URL, then loaded like any other
		// URL.
		loadFromURL(_context.resolve(resourceName));
	}

	public final void loadFromFile(final File configFile) {
		if (configFile == null) {
			throw new IllegalArgumentException("configFile is null");
		}
		try {
			loadFromURL(configFile.toURI().toURL());
		}
		catch (final MalformedURLException e) {
			throw new IllegalArgumentException("Invalid configFile given", e);
		}
	}

	public final void loadFromURL(final URL configURL) {
		if (configURL == null) {
			throw new IllegalArgumentException("configURL is null");
		}
		InputStream in = null;
		// Any failure while opening or parsing is rethrown as IllegalStateException, and the
		// stream is closed in every case.
		try {
			in = configURL.openStream();
			loadFromDocument(XmlUtil.getXmlDocument(in));
		}
		catch (final Exception e) {
			throw new IllegalStateException(e);
		}
		finally {
			if (in != null) {
				CommonUtil.close(in);
			}
		}
	}

	public final void loadFromDocument(final Document doc) {
		if (doc == null) {
			throw new IllegalArgumentException("doc is null");
		}
		// Clearing first makes each load replace earlier results rather than append to them. Items
		// added in onLoad survive, because clearing comes before it.
		_items.clear();
		onLoad();
		loadFromList(doc.getElementsByTagName(_tagName));
		afterLoad();
	}

	public final void loadFromElement(final Element element) {
		if (element == null) {
			throw new IllegalArgumentException("element is null");
		}
		_items.clear();
		onLoad();
		loadFromList(element.getElementsByTagName(_tagName));
		afterLoad();
	}

	private void loadFromList(final NodeList nodeList) {
		if (nodeList != null) {
			// getElementsByTagName matches all descendants in document order, so nested tags each
			// become an item.
			for (int i = 0; i < nodeList.getLength(); ++i) {
				final Element element = (Element) nodeList.item(i);
				final ParameterSet set = XmlUtil.createParameterSetFromNode(element);
				// Keeps the source DOM element in each set under the key "Element", beside the
				// values XmlUtil extracted.
				set.put("Element", element);
				_items.add(set);
			}
		}
	}

	protected void onLoad() {
	}

	protected void afterLoad() {
	}

	protected final void addConfigurationItemDescription(final ParameterSet item) {
		if (item == null) {
			throw new IllegalArgumentException("item is null");
		}
		_items.add(item);
	}
}
