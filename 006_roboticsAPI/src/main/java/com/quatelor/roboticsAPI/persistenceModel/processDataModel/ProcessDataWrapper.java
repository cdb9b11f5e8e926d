/*
 * Adapts one generated ProcessData record to IProcessData: the value and default are stored as
 * strings and converted on every read to Boolean, Integer, Double or String according to the
 * record's declared data type. Writes are checked for type and min/max range before they reach the
 * record. Every access to the record is synchronized on this wrapper. After each successful
 * change, listeners are notified from a snapshot taken under the lock, and the callbacks run after
 * the lock is released. The owning container calls update to swap in a reloaded record with the
 * same id while keeping the registered listeners.
 */
package com.quatelor.roboticsAPI.persistenceModel.processDataModel;

import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessData;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ValidProcessDataTypes;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a combination of a process data id and the value. Process data
 * could be used to pass parameters to HMI and vice versa.
 */
class ProcessDataWrapper implements IProcessData {
    
    private static final Logger LOG = LoggerFactory.getLogger(ProcessDataWrapper.class);

    /**
     * Sole store of this wrapper's data; value and default value are held here as strings, while
     * min and max are held as numbers.
     */
    private ProcessData _processData;

    /**
     * Copy-on-write, so removeApplicationProcessDataListeners can remove entries while iterating
     * with for-each, because its iterator walks a snapshot of the list.
     */
    private List<IProcessDataListener> _processDataListeners = new CopyOnWriteArrayList<IProcessDataListener>();

    protected ProcessDataWrapper(ProcessData processData) {
        _processData = processData;
    }

    @Override
    public synchronized String getId() {
        return _processData.getId();
    }

    @Override
    public synchronized String getDisplayName() {
        return _processData.getDisplayName();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Serializable> T getValue() {
        // The stored string is parsed again on each call, and T is unchecked. For example, data
        // type Integer with stored "42" yields Integer 42, and assigning it to a Double variable
        // fails with ClassCastException at the call site.
        return convertToTargetType(_processData.getValue());
    }

    @SuppressWarnings("unchecked")
    private <T extends Serializable> T convertToTargetType(final String value) {
        T retVal = null;
        ValidProcessDataTypes targetType = _processData.getDataType();

        if (targetType.equals(ValidProcessDataTypes.JAVA_LANG_BOOLEAN)) {
            // Strict parsing: unlike Boolean.parseBoolean, a string such as "yes" throws here
            // instead of silently becoming false.
            retVal = (T) Boolean.valueOf(parseBooleanStrict(value));
        } else if (targetType.equals(ValidProcessDataTypes.JAVA_LANG_INTEGER)) {
            retVal = (T) Integer.valueOf(Integer.parseInt(value));
        } else if (targetType.equals(ValidProcessDataTypes.JAVA_LANG_DOUBLE)) {
            retVal = (T) Double.valueOf(Double.parseDouble(value));
        } else if (targetType.equals(ValidProcessDataTypes.JAVA_LANG_STRING)) {
            retVal = (T) value;
        } else {
            throw new IllegalArgumentException(
                    String.format("Process data '%s': The value '%s' can not be used for target type '%s'", _processData.getId(), value, targetType));
        }

        return retVal;
    }

    @Override
    public void setValue(Serializable value) {
        // Validation and the write happen under the lock, and notification runs after it is
        // released. If isValid throws, nothing is stored and no listener is called. Example:
        // setValue("7") on an Integer type is parsed to 7, range-checked, and stored as "7".
        // setValue(3) on a Double type is accepted and later read back as 3.0.
        synchronized (this) {
            if (isValid(value)) {
                _processData.setValue(value.toString());
            } else {
                throw new IllegalArgumentException(String.format("Process data '%s': The value '%s' is not in the interval from '%s' to '%s'.",
                        _processData.getId(), value, getMin(), getMax()));
            }
        }
        processDataChanged();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends Serializable> T getDefaultValue() {
        return convertToTargetType(_processData.getDefaultValue());
    }

    @Override
    public void setDefaultValue(Serializable value) {
        synchronized (this) {
            if (isValid(value)) {
                _processData.setDefaultValue(value.toString());
            } else {
                throw new IllegalArgumentException(String.format("Process data '%s': The value '%s' is not in the interval from '%s' to '%s'.",
                        _processData.getId(), value, getMin(), getMax()));
            }
        }
        processDataChanged();
    }

    @Override
    public synchronized Class<?> getDataType() {
        try {
            // The enum's value() string is resolved as a class name. If no class is found, a
            // warning is logged and null is returned.
            return Class.forName(_processData.getDataType().value());
        } catch (ClassNotFoundException e) {
            LOG.warn("Process data '{}': The value type '{}' is invalid: Matching class could not be found.",
                    _processData.getId(), _processData.getDataType().value());
        }
        return null;
    }

    @Override
    public synchronized Number getMin() {
        return _processData.getMin();
    }

    @Override
    public void setMin(Number min) {
        synchronized (this) {
            // A null argument clears the bound without any type or range check.
            if (min == null) {
                _processData.setMin(null);
            } else {
                // Bounds are accepted only for Double and Integer data types.
                if (!isNumberDataType()) {
                    throw new IllegalArgumentException(String.format("Process data '%s': A minimum can not be set for the data type '%s'.", _processData.getId(), getDataType()));
                }
                // Only finite Doubles and Integers pass this check, so a Long or Float bound is
                // rejected even if it is numerically valid.
                if (isValidNumber(min)) {
                    // The bound may not exceed the current value or the max, and equality is
                    // allowed. With value 10 and max 20, a min of 5 or 10 is accepted and a min of
                    // 12 is rejected.
                    if (isValidMin(min)) {
                        // The bound is always stored as a double, so an Integer min of 5 is kept
                        // as 5.0.
                        _processData.setMin(min.doubleValue());
                    } else {
                        throw new IllegalArgumentException(String.format("Process data '%s': The minimum '%s' could not be set with regard to value '%s' and maximum '%s'.",
                                _processData.getId(), min, getValue(), getMax()));
                    }
                } else {
                    throw new IllegalArgumentException(String.format("Process data '%s': The value '%s' is not a valid number.",
                            _processData.getId(), min));
                }
            }
        }
        processDataChanged();
    }

    @Override
    public synchronized Number getMax() {
        return _processData.getMax();
    }

    @Override
    public void setMax(Number max) {
        synchronized (this) {
            if (max == null) {
                _processData.setMax(null);
            } else {
                if (!isNumberDataType()) {
                    throw new IllegalArgumentException(String.format("Process data '%s': A maximum can not be set for the data type '%s'.", _processData.getId(), getDataType()));
                }
                if (isValidNumber(max)) {
                    // Mirror of the minimum check: the max may not be below the current value or
                    // the min, and equality is allowed.
                    if (isValidMax(max)) {
                        _processData.setMax(max.doubleValue());
                    } else {
                        throw new IllegalArgumentException(String.format("Process data '%s': The maximum '%s' could not be set with regard to value '%s' and minimum '%s'.",
                                _processData.getId(), max, getValue(), getMin()));
                    }
                } else {
                    throw new IllegalArgumentException(String.format("Process data '%s': The value '%s' is not a valid number.",
                            _processData.getId(), max));
                }
            }
        }
        processDataChanged();
    }

    @Override
    public synchronized String getUnit() {
        return _processData.getUnit();
    }

    @Override
    public synchronized String getComment() {
        return _processData.getComment();
    }

    @Override
    public void setComment(String comment) {
        synchronized (this) {
            _processData.setComment(comment);
        }
        processDataChanged();
    }

    @Override
    public synchronized boolean isEditableOnHmi() {
        // An absent attribute counts as true, so an unset flag means the data is editable.
        return _processData.isEditableOnHmi() == null ? true : _processData.isEditableOnHmi().booleanValue();
    }

    @Override
    public synchronized boolean isVisibleOnHmi() {
        return _processData.isVisibleOnHmi() == null ? true : _processData.isVisibleOnHmi().booleanValue();
    }

    /**
     * The contains check keeps each listener registered at most once, so repeated adds never cause
     * duplicate notifications.
     */
    @Override
    public synchronized void addProcessDataListener(IProcessDataListener listener) {
        if (!_processDataListeners.contains(listener)) {
            _processDataListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeProcessDataListener(IProcessDataListener listener) {
        _processDataListeners.remove(listener);
    }

    /**
     * Replaces the whole record, while the listeners stay attached. Listeners are notified even if
     * the new record holds identical values.
     */
    protected void update(ProcessData processData) {
        synchronized (this) {
            _processData = processData;
        }
        processDataChanged();
    }

    private void processDataChanged() {
        IProcessDataListener[] remoteProcessDataListeners;
        // The snapshot is copied under the lock so that the callbacks can run without it. A
        // listener that calls back into this wrapper from another thread therefore does not wait
        // on a lock held here.
        synchronized (this) {
            remoteProcessDataListeners = _processDataListeners
                    .toArray(new IProcessDataListener[_processDataListeners.size()]);
        }

        for (IProcessDataListener l : remoteProcessDataListeners) {
            // An exception from one listener is logged and neither stops the remaining listeners
            // nor reaches the caller of the setter.
            try {
                l.onProcessDataValueChanged(this);
            } catch (Exception ex) {
                LOG.error("Error occured in IProcessDataListener.onProcessDataValueChanged callback", ex);
            }
        }
    }

    @Override
    public synchronized String toString() {
        // Shows the raw stored string, without type conversion.
        return "[ProcessData " + _processData.getId() + "=" + _processData.getValue() + "]";
    }

    private boolean isNumberDataType() {
        // Callers use this only after the data type has been resolved to a class.
        return getDataType().equals(Double.class) || getDataType().equals(Integer.class);
    }

    private boolean isValidNumber(Number value) {
        return ((value instanceof Double) && !Double.isInfinite((Double) value) && !Double.isNaN((Double) value))
                || (value instanceof Integer);
    }

    private boolean isValidMax(Number max) {
        // The current value is converted through getValue. If no value is stored, only the min
        // comparison applies.
        Number current = _processData.getValue() == null ? null : this.<Number>getValue();
        boolean retVal = true;
        if (current != null) {
            // All comparisons are done in double. With min 0 and value 5, a max of 5 passes and 4
            // fails.
            retVal &= max.doubleValue() >= current.doubleValue();
        }
        if (getMin() != null) {
            retVal &= max.doubleValue() >= getMin().doubleValue();
        }
        return retVal;
    }

    private boolean isValidMin(Number min) {
        Number current = _processData.getValue() == null ? null : this.<Number>getValue();
        boolean retVal = true;
        if (current != null) {
            retVal &= min.doubleValue() <= current.doubleValue();
        }
        if (getMax() != null) {
            retVal &= min.doubleValue() <= getMax().doubleValue();
        }
        return retVal;
    }

    private boolean isValid(Serializable value) {
        // Conversion comes first, so the string "12" for an Integer type is range-checked as 12. A
        // non-numeric string fails earlier with a NumberFormatException from the parser.
        Serializable convertedValue = convertSerializableValue(value);

        // An Integer is also accepted for a Double type. A Double offered for an Integer type
        // falls to the "not of type" error.
        if (getDataType().isInstance(convertedValue)
                || (getDataType().equals(Double.class) && (convertedValue instanceof Integer))) {
            if ((convertedValue instanceof Boolean) || (convertedValue instanceof String)) {
                return true;
            }
            if (convertedValue instanceof Integer) {
                return isIntegerInRange((Integer) convertedValue);
            }
            if (convertedValue instanceof Double) {
                return isDoubleInRange((Double) convertedValue);
            } else {
                throw new IllegalArgumentException(String.format("Process data '%s': The value '%s' is not a Boolean, a String or a Number.", _processData.getId(), convertedValue));
            }
        } else {
            throw new IllegalArgumentException(String.format("Process data '%s': The value '%s' is not of type '%s'.",
                    _processData.getId(), convertedValue, getDataType()));
        }
    }

    private Serializable convertSerializableValue(Serializable value) {
        // Only strings that are not already of the target type are parsed. Other mismatched
        // objects pass through unchanged and are rejected by isValid.
        if (!getDataType().isInstance(value)) {
            if (value instanceof String) {
                return convertToTargetType((String) value);
            }
        }
        return value;
    }

    private boolean isDoubleInRange(Double value) {
        // NaN and infinities fail even when no bounds are set.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return false;
        }
        if (getMin() != null) {
            Double min = getMin().doubleValue();
            if (value < min) {
                return false;
            }
        }
        if (getMax() != null) {
            Double max = getMax().doubleValue();
            if (value > max) {
                return false;
            }
        }
        return true;
    }

    private boolean isIntegerInRange(Integer value) {
        if (getMin() != null) {
            Double min = getMin().doubleValue();
            // Both bounds are inclusive and compared as doubles. With min 1.5, the Integer 1 fails
            // and 2 passes.
            if (value.doubleValue() < min) {
                return false;
            }
        }
        if (getMax() != null) {
            Double max = getMax().doubleValue();
            if (value.doubleValue() > max) {
                return false;
            }
        }
        return true;
    }

    private boolean parseBooleanStrict(String value) {
        // Case is ignored, so "TRUE" and "False" are accepted. Any other text, including
        // surrounding spaces, throws.
        if (value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equalsIgnoreCase("false")) {
            return false;
        }
        throw new IllegalArgumentException(String.format("Process data '%s': The value '%s' could not be converted to java.lang.Boolean.",
                _processData.getId(), value));
    }

    @Override
    public synchronized void removeApplicationProcessDataListeners() {
        // Only system listeners are kept
        for (IProcessDataListener listener : _processDataListeners) {
            // Listeners that implement the marker interface survive. The nested
            // removeProcessDataListener call re-enters this object's lock, which the thread
            // already holds.
            if (!(listener instanceof ISystemProcessDataListener)) {
                removeProcessDataListener(listener);
            }
        }
    }
}
