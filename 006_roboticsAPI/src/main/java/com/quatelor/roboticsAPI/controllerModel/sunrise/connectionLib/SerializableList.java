package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a list of other {@link ISerializableType}.
 */
public final class SerializableList<T extends ISerializableType> extends SerializableType {
    private List<T> _innerList;

    public SerializableList() {
        _innerList = new ArrayList<T>();
    }

    public T get(int index) {
        return _innerList.get(index);
    }

    /**
     * Adds a value to the SerializableList. The added value is not cloned!
     *
     * @param value
     */
    public void add(T value) {
        if (value == null)
            throw new IllegalArgumentException("value is null");
        _innerList.add(value);
    }

    @Override
    public int[] getDimensions() {
        return new int[] { size(), 1, 1, 1 };
    }

    /**
     * @return Returns the summarized length of all {@link ISerializableType}-object in the list.
     */
    @Override
    public int getLength() {
        int size = 0;
        for (ISerializableType type : _innerList) {
            size += type.getLength();
        }
        return size;
    }

    /**
     * Sets the value of the SerializableList by reference. The added value is not cloned!
     *
     * @param value
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setValue(Object value) {
        if (value == null)
            throw new IllegalArgumentException("value is null");
        _innerList = (List<T>) value;
    }

    @Override
    public MessageParameterType getParameterType() {
        return hasParameterNameSet() ? MessageParameterType.BLOBNamed : MessageParameterType.BLOB;
    }

    /**
     * Returns the TypeIdentifier of the the {@link ISerializableType} of the first element in the list.
     *
     * @return the TypeIdentifier of the the {@link ISerializableType} of the first element in the list.
     * @throws An
     *             {@link IllegalStateException} if the list is empty and therefore the type of the inner
     *             {@link ISerializableType} cannot be determined.
     */
    @Override
    public TypeIdentifier getTypeIdentifier() {
        if (_innerList.isEmpty())
            throw new IllegalStateException("SerializableList cannot determine type of it's inner values because no "
                    + "value is added to the list.");
        return _innerList.get(0).getTypeIdentifier();
    }

    /**
     * @return Returns a reference to the wrapped List<{@link ISerializableType}>.
     */
    @Override
    public Object getValue() {
        return _innerList;
    }

    @Override
    public void fromByteBuffer(FastByteBuffer buffer, int startIndex) {
        int startPos = startIndex;
        for (ISerializableType type : _innerList) {
            type.fromByteBuffer(buffer, startPos);
            startPos += type.getLength();
        }
    }

    @Override
    public int toByteBuffer(FastByteBuffer buffer, int startIndex) {
        int pos = startIndex;
        for (ISerializableType type : _innerList) {
            pos += type.toByteBuffer(buffer, pos);
        }
        return pos - startIndex;
    }

    @Override
    public void fromString(String value) {
        throw new IllegalStateException("Deserializing a LIST out of a string is not supported");
    }

    /**
     * @return returns the number of elements in the list.
     */
    public int size() {
        return _innerList.size();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; i < _innerList.size(); i++) {
            b.append(String.format("%s, ", _innerList.get(i)));
        }
        return b.append(']').toString();
    }

    /**
     * Creates a new SerializableList<T> with deep cloned elements.
     */
    @Override
    public ISerializableType clone() {
        SerializableList<T> cloned = new SerializableList<T>();
        for (T elem : _innerList) {
            try {
                cloned.add((T) elem.clone());
            }
            catch (CloneNotSupportedException e) {
                cloned.add(null);
            }
        }
        return cloned;
    }

    @Override
    public boolean hasSameDataAs(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SerializableList<?> other = (SerializableList<?>) obj;
        if (!CommonUtil.hasSameData(_innerList, other._innerList))
            return false;
        return true;
    }
}
