package com.quatelor.roboticsAPI.geometricModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.physics.Inertia;

/**
 * @deprecated Use {@link Tool} or {@link LoadData} instead.
 */
@Deprecated
public class ToolData extends LoadData
{
    private String         _name;
    private Transformation _baseCenterOffset;
    private final AdditionalData _additionalData = new AdditionalData();

    /**
     * 
     * @param name The ToolData's name.
     * 
     * @param kilograms
     *            the mass of the tool in kg.
     * @param com
     *            the the center of mass (cartesian position and orientation)
     * @param inertia
     *            the inertia (x,y,z rotation) of the mass point.
     * @param baseCenterOffset
     *            The base center offset
     */
    public ToolData(String name, double kilograms, ITransformation com, Inertia inertia, ITransformation baseCenterOffset)
    {
        super(kilograms, com, inertia);

        if (baseCenterOffset == null)
        {
            throw new IllegalArgumentException("baseCenterOffset is null");
        }
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        this._name = name;
        this._baseCenterOffset = Transformation.of(baseCenterOffset);
        this.setMass(kilograms);
        this.setCenterOfMass(com);
        this.setInertia(inertia);
    }

    /**
     * @return baseCenterOffset The base center offset
     */
    public Transformation getBaseCenterOffset()
    {
        return _baseCenterOffset;
    }

    /**
     * @param baseCenterOffset
     *            The base center offset
     */
    public void setBaseCenterOffset(ITransformation baseCenterOffset)
    {
        if (baseCenterOffset == null)
        {
            throw new IllegalArgumentException("baseCenterOffset is null");
        }
        this._baseCenterOffset = Transformation.of(baseCenterOffset);
    }

    /**
     * @return The tool name.
     */
    public String getName()
    {
        return _name;
    }

    public AdditionalData getAdditionalData()
    {
        return _additionalData;
    }

    /**
     * Sets a new name for this tool.
     * @param newName The new {@link String} value of the tool
     * @throws IllegalArgumentException If newName is <code>null</code> or an empty string.
     */
    public void setName(String newName)
    {
        if (newName == null || newName.length() <= 0)
        {
            throw new IllegalArgumentException("newName is null or empty");
        }
        this._name = newName;
    }

    /**
     * Fills the own data with the values from <code>newTool</code>
     * 
     * @param newTool
     *            the new values
     */
    public void fill(ToolData newTool)
    {
        super.fill(newTool);
        this._name = newTool.getName();
        this._baseCenterOffset = Transformation.of(newTool.getBaseCenterOffset());
    }
}
