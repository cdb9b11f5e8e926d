/*
 * Combines named child values into one composite, serialized as their bytes laid end to end in the
 * order they were added. Two parallel lists hold the elements and their names at matching indexes;
 * addElement and clone always append to both together. Reading and writing walk the elements in
 * list order and advance the offset by each element's length, so the byte layout depends on the
 * order of addElement calls. The group reports itself as a BLOB on the wire and as Group in its
 * type identifier. It cannot be set from a value or parsed from a string.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SerializableGroup extends SerializableType implements Iterable<ISerializableType> {

	private final List<ISerializableType> _groupElements = new ArrayList<ISerializableType>();
	/**
	 * The name at index i belongs to the element at index i. Duplicate names are accepted, and
	 * lookups by name return the first match.
	 */
	private final List<String> _groupElementNames = new ArrayList<String>();

@Override
	public void fromString(String value) {
		throw new IllegalStateException(
				"Deserializing a Group out of a string is not supported");
	}

	@Override
	public int getLength() {
		// Sum of the children's lengths. For example, an integer (4 bytes) plus a double (8 bytes)
		// gives 12.
		int length = 0;
		for (ISerializableType elem : _groupElements) {
			length += elem.getLength(); 
		}
		return length;
	}

	@Override
	public MessageParameterType getParameterType() {
		return hasParameterNameSet() ? MessageParameterType.BLOBNamed : MessageParameterType.BLOB;
	}

	@Override
	public TypeIdentifier getTypeIdentifier() {
		return TypeIdentifier.Group;
	}

	@Override
	public int[] getDimensions() {
		return new int[] { getLength(), 1, 1, 1 };
	}

	@Override
	public void fromByteBuffer(FastByteBuffer buffer, int startIndex) {
		int startPos = startIndex;
		for (ISerializableType elem : _groupElements) {
			elem.fromByteBuffer(buffer, startPos);
			// The offset advances by each child's length after reading. A child's getLength must
			// therefore match its encoding, or every later child lands on the wrong bytes.
			startPos += elem.getLength();
		}
	}

	@Override
	public int toByteBuffer(FastByteBuffer buffer, int startIndex) {
		int pos = startIndex;
		for (ISerializableType elem : _groupElements) {
			 // Each child returns how many bytes it wrote. The final offset minus startIndex is
			 // the total, e.g. 12 for an integer followed by a double.
			 pos += elem.toByteBuffer(buffer, pos);
		}
		return pos - startIndex;
	}

	@Override
	public Object getValue() {
		// Returns the group itself, so callers reach the children through getElement or iteration.
		return this;
	}

	@Override
	public void setValue(Object value) {
		throw new IllegalStateException("not supported");
	}

	@Override
	public SerializableGroup clone() {

		SerializableGroup cloned = new SerializableGroup();

		for (int i = 0; i < _groupElements.size(); i++) {
			try {
				cloned._groupElements.add(((ISerializableType)(_groupElements.get(i))).clone());
			}
			catch (CloneNotSupportedException e) {
				// elements that cannot be cloned are kept as null placeholders
				cloned._groupElements.add(null);
			}
			// The name is appended outside the try, so the name list stays the same length even
			// when a child becomes a null placeholder.
			cloned._groupElementNames.add(_groupElementNames.get(i));
		}

		return cloned;
	}

	public ISerializableType getElement(String elementName) {
		if (elementName == null) {
			throw new IllegalArgumentException("elementName is null");
		}

		for (int i = 0; i < _groupElementNames.size(); i++) {
			// Name matching ignores case, so "Speed" finds an element added as "speed". The first
			// match in insertion order wins.
			if (_groupElementNames.get(i).equalsIgnoreCase(elementName)) {
				return _groupElements.get(i);
			}
		}
		throw new IllegalArgumentException("No element with given name found: " + elementName);
	}

	public void addElement(String elementName, ISerializableType element) {
		if (elementName == null) {
			throw new IllegalArgumentException("elementName is null");
		}
		if (element == null) {
			throw new IllegalArgumentException("element is null");
		}
		_groupElements.add(element);
		_groupElementNames.add(elementName);
	}

	@Override
	public Iterator<ISerializableType> iterator() {
		return _groupElements.iterator();
	}

	public int size() {
		return _groupElements.size();
	}

	public ISerializableType getElement(int index) {
		return _groupElements.get(index);
	}

	public String getElementName(int index) {
		return _groupElementNames.get(index);
	}

	@Override
	public boolean hasSameDataAs(Object obj) {

		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final SerializableGroup other = (SerializableGroup) obj;
		if (_groupElementNames == null) {
			if (other._groupElementNames != null)
				return false;
		} else if (!_groupElementNames.equals(other._groupElementNames))
			return false;
		// Names are compared in order and case-sensitively here, unlike in getElement. Child data
		// is compared through CommonUtil.hasSameData.
		if (!CommonUtil.hasSameData(_groupElements, other._groupElements))
			return false;
		return true;
	}

};
