/*
 * Serializes a rigid transformation as a 3x4 block of twelve doubles, 96 bytes, tagged as a double
 * array. Writing emits each rotation row followed by the matching translation component. Reading
 * collects the twelve doubles at the same 8-byte stride and hands them to SPRUtilities to rebuild
 * the transformation. Any ITransformation given to the constructor or setValue is converted
 * through MatrixTransformation.of, and an instance made with no argument holds the identity.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

public final class SerializableTransformationMatrix extends SerializableType {
    private MatrixTransformation _value;

    public SerializableTransformationMatrix() {
        _value = MatrixTransformation.IDENTITY;
    }

    public SerializableTransformationMatrix(ITransformation value) {
        _value = MatrixTransformation.of(value);
    }

    @Override
    public void fromByteBuffer(FastByteBuffer buffer, int startIndex) {
        // Slot i is read from startIndex + 8 * i, so slot 3 comes from offset 24 and slot 11 from
        // offset 88, which starts the last double of the 96 bytes.
        double[] values = new double[12];
        for (int i = 0; i < 12; i++) {
            values[i] = buffer.getDouble(startIndex + 8 * i);
        }

        _value = SPRUtilities.getTransformationFromSunriseMatrix(values);
    }

    @Override
    public int toByteBuffer(FastByteBuffer buffer, int startIndex) {
        // The layout is row-major: slots 0 to 2 hold rotation row 0 and slot 3 holds X, slots 4 to
        // 7 hold row 1 and Y, and slots 8 to 11 hold row 2 and Z.
        Matrix mat = _value.getRotationMatrix();
        Vector trans = _value.getTranslation();
        int index = startIndex;
        buffer.putDouble(mat.getElement00(), index);
        index += 8;
        buffer.putDouble(mat.getElement01(), index);
        index += 8;
        buffer.putDouble(mat.getElement02(), index);
        index += 8;
        buffer.putDouble(trans.getX(), index);
        index += 8;
        buffer.putDouble(mat.getElement10(), index);
        index += 8;
        buffer.putDouble(mat.getElement11(), index);
        index += 8;
        buffer.putDouble(mat.getElement12(), index);
        index += 8;
        buffer.putDouble(trans.getY(), index);
        index += 8;
        buffer.putDouble(mat.getElement20(), index);
        index += 8;
        buffer.putDouble(mat.getElement21(), index);
        index += 8;
        buffer.putDouble(mat.getElement22(), index);
        index += 8;
        buffer.putDouble(trans.getZ(), index);

        // Returns the fixed 96 bytes. index stops at startIndex + 88, the start of the last
        // double, so it is not used for the count.
        return getLength();
    }

    @Override
    public MatrixTransformation getValue() {
        return _value;
    }

    @Override
    public void setValue(Object value) {
        if (value == null)
            throw new IllegalArgumentException("value is null");
        // The cast rejects any value that is not an ITransformation with a ClassCastException;
        // null is already rejected above.
        _value = MatrixTransformation.of((ITransformation) value);
    }

    @Override
    public MessageParameterType getParameterType() {
        return hasParameterNameSet() ? MessageParameterType.DoubleArrayNamed : MessageParameterType.DoubleArray;
    }

    /**
     * Returns the length of the serialized Transformation. Which is always(!) three times four ("3x4 matrix") times
     * doubles long (=8 bytes long) == 96 bytes.
     */
    @Override
    public int getLength() {
        return 3 * 4 * 8;
    }

    /**
     * Returns the {@link #TypeIdentifier}.Double Identifier (a serialized matrix is a collection of doubles).
     */
    @Override
    public TypeIdentifier getTypeIdentifier() {
        return TypeIdentifier.Double;
    }

    @Override
    public void fromString(String value) {
        throw new IllegalStateException("Deserializing a matrix out of a string is not supported yet");
    }

    @Override
    public int[] getDimensions() {
        // Three rows by four columns, matching the twelve doubles in the byte layout.
        return new int[] { 3, 4, 1, 1 };
    }

    @Override
    public String toString() {
        return _value.toString();
    }

    @Override
    public ISerializableType clone() {
        // The clone is converted through MatrixTransformation.of again, just as the constructor
        // does.
        return new SerializableTransformationMatrix(_value);
    }

    @Override
    public boolean hasSameDataAs(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SerializableTransformationMatrix other = (SerializableTransformationMatrix) obj;
        if (_value == null) {
            if (other._value != null)
                return false;
        }
        else if (!_value.equals(other._value))
            return false;
        return true;
    }
}
