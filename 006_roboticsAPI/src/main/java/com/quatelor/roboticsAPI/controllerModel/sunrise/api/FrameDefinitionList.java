package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/*******************************************************************************
 * The frame definition list is a structure to provide frame transformations
 * (sprframes) for the sunrise kernel.
 * 
 ******************************************************************************/
public class FrameDefinitionList extends Module
{
	private final List<StaticFrameSetting> _staticSettings = new ArrayList<StaticFrameSetting>();
	private final List<DynamicFrameSetting> _dynamicSettings = new ArrayList<DynamicFrameSetting>();

	/***************************************************************************
	 * Creates an instance of the FrameDefinitionList class
	 * 
	 * @param spr
	 *            SPR to which the new instance belongs
	 **************************************************************************/
	public FrameDefinitionList(SPR spr) {
		super("TRANS_GRAPH");
		setInstanceName("TRANS_GRAPH");
		setSPR(spr);
	}
	
	public final DynamicFrameSetting getDynamicFrameSetting(String reference, String target)
	{		
		return getSetting(reference, target, _dynamicSettings);
	}
	
	private <T extends FrameSetting> T getSetting(String reference, String target,
			Collection<T> settings) {
		if (reference == null) throw new IllegalArgumentException(
				"reference is null"); 
		
		if (target == null) throw new IllegalArgumentException(
				"target is null");
		
		for (T setting : settings)
		{
			if (setting.getTargetName().equalsIgnoreCase(target)
					&& setting.getReferenceName().equalsIgnoreCase(reference))
			{
				return setting;
			}
		}
		throw new IllegalArgumentException(String.format("Did not find a static frame setting from '%s' to '%s'.",reference,target));
	}
	
	public final StaticFrameSetting getStaticFrameSetting(String reference, String target)
	{		
		return getSetting(reference, target, _staticSettings);
	}
	
	public final Collection<StaticFrameSetting> getStaticFrameSettings()
	{
		return _staticSettings;
	}
	
	public final Collection<DynamicFrameSetting> getDynamicFrameSettings()
	{
		return _dynamicSettings;
	}
	
	/***************************************************************************
	 * Adds a static frame setting to the frame definition list
	 * 
	 * @param frameSetting
	 *            Frame settings (source frame name, target frame name,
	 *            transformation)
	 **************************************************************************/
	public void addFrameSetting(StaticFrameSetting frameSetting)
	{
		if (frameSetting == null) throw new IllegalArgumentException("frameSetting is null");
		
		_staticSettings.add(frameSetting);
	}
	
	/***************************************************************************
	 * Adds a dynamic frame setting to the frame definition list
	 * 
	 * @param frameSetting
	 *            Frame settings (source frame name, target frame name,
	 *            transformation)
	 **************************************************************************/
	public void addFrameSetting(DynamicFrameSetting frameSetting)
	{
		if (frameSetting == null) throw new IllegalArgumentException("frameSetting is null");
		
		_dynamicSettings.add(frameSetting);
	};
	
	/***************************************************************************
	 * Adds a static frame setting to the frame definition list
	 * 
	 * @param referenceFrame
	 *            Source frame name
	 * @param transformation
	 *            Transformation from source to target frame
	 * @param targetFrame
	 *            Target frame name
	 * @return Constructed frame setting
	 **************************************************************************/
	public StaticFrameSetting addFrameSetting(String referenceFrame,
			ITransformation transformation, String targetFrame)
	{
		StaticFrameSetting frameSetting = new StaticFrameSetting(
				referenceFrame, transformation, targetFrame);

		_staticSettings.add(frameSetting);
		
		return frameSetting;
	}
	
	/***************************************************************************
	 * Adds a dynamic frame setting to the frame definition list
	 * 
	 * @param referenceFrame
	 *            Source frame name
	 * @param port
	 *            Port of a frame transformation
	 * @param targetFrame
	 *            Target frame name
	 * @return Constructed frame setting
	 **************************************************************************/
	public DynamicFrameSetting addFrameSetting(String referenceFrame, OutPort port, String targetFrame)
	{		
		DynamicFrameSetting frameSetting = new DynamicFrameSetting(referenceFrame, port, targetFrame);

		_dynamicSettings.add(frameSetting);
		
		return frameSetting;
	}
	
	/***************************************************************************
	 * Adds and returns a data outport with the given name.
	 * 
	 * @return The added outport
	 **************************************************************************/
	public OutPort getGraphOutport(String name)
	{
		return addOutPort(name);
	}
	
	/***************************************************************************
	 * Tests whether the frame definition list is empty, i.e. contains neither
	 * static nor dynamic frame settings
	 * 
	 * @return Whether the frame definition is empty
	 **************************************************************************/
    public boolean isEmpty()
	{
		return _staticSettings.isEmpty() && _dynamicSettings.isEmpty();
    }

	
	
	@Override
	public String toString()
	{
		StringBuilder s = new StringBuilder();
		
		for (StaticFrameSetting sfs : _staticSettings)
		{
			s.append(sfs.getReferenceName());
			s.append(" => ");
			s.append(sfs.getTransformation());
			s.append(" => ");
			s.append(sfs.getTargetName());
			s.append("\r\n");
		}
		
		for (DynamicFrameSetting sfs : _dynamicSettings)
		{
			s.append(sfs.getReferenceName());
			s.append(" => ");
			s.append(sfs.getOutPort().getFullName());
			s.append(" => ");
			s.append(sfs.getTargetName());
			s.append("\r\n");
		}
		
		return s.toString();
	}
	
	@Override
	public boolean hasSameDataAs(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.hasSameDataAs(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		FrameDefinitionList other = (FrameDefinitionList)obj;
		if (!CommonUtil.hasSameData(_dynamicSettings, other._dynamicSettings))
			return false;
		if (!CommonUtil.hasSameData(_staticSettings, other._staticSettings))
			return false;
		if (!CommonUtil.hasSameData(getInPorts(), other.getInPorts()))
			return false;
		if (!CommonUtil.hasSameData(getOutPorts(), other.getOutPorts()))
			return false;
		return true;
	}

}
