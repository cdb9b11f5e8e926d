/*
 * Keeps the named inputs and outputs of one IO group on a controller and gives subclasses typed
 * access to them. The add methods build IO objects bound to this group's controller and name and
 * register them by IO name, so registering a name again replaces the earlier entry. Setters and
 * getters look an IO up by name, check its data type, then delegate to the IO object. Inputs and
 * outputs live in separate maps, so the same name may exist once in each.
 */
package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.Controller;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A IO container to have a simple access to IOs.
 */
public abstract class AbstractIOGroup
{
    private String _ioGroupName;
    private Controller _controller;
    
    private static final String ILLEGALARGUMENT_EX_INFO_NOTREGOUT = "' is not a registered output";
    /**
     * Each of the Output.
     */
    private Map<String, Output> _outputs = new HashMap<String, Output>();
	/**
	 * Each of the Inputs.
	 */
	private  Map<String, Input> _inputs = new HashMap<String, Input>();

	
	/**
	 * Instantiates a new io group.
	 * 
	 * @param controller the controller
	 * @param ioGroupName the name of the IO-group
	 */
	public AbstractIOGroup(Controller controller, String ioGroupName)
	{
        _ioGroupName = ioGroupName;
        _controller = controller;
	}

    /**
     * Gets the IO-group name.
     * 
     * @return the IO-group name
     */
    public String getIOGroupName()
    {
        return _ioGroupName;
    }
	
	protected void addAnalogOutput(String ioName, IOTypes ioType, int bitSize, double rangeStart, double rangeEnd)
    {
        // The range bounds are passed to AnalogOutput, whose validateValue rejects values outside
        // them.
        _outputs.put(ioName, new AnalogOutput(_controller, _ioGroupName, ioName, ioType, bitSize, rangeStart, rangeEnd));
    }
	
    protected void addDigitalOutput(String ioName, IOTypes ioType, int bitSize)
    {
        // Rejects 64-bit unsigned outputs because their largest values do not fit in the long that
        // setDigitalOutput(String, Number) writes. 63 bits is the largest width accepted, in line
        // with AbstractIO.isLong.
        if(ioType == IOTypes.UNSIGNED_INTEGER && bitSize >= 64)
        {
            throw new IllegalArgumentException("Unsigned Integers are only suppported up to a bitsize of 63 bit!");
        }
        _outputs.put(ioName, new Output(_controller, _ioGroupName, ioName, ioType, bitSize));
    }

    
    protected void addMockedAnalogOutput(String ioName, IOTypes ioType, int bitSize, double rangeStart, double rangeEnd)
    {
        // Mocked outputs go into the same map as real ones, so all setters and getters treat them
        // alike.
        _outputs.put(ioName, new MockedAnalogOutput(_controller, _ioGroupName, ioName, ioType, bitSize, rangeStart, rangeEnd));
    }
    
    protected void addMockedDigitalOutput(String ioName, IOTypes ioType, int bitSize)
    {
        _outputs.put(ioName, new MockedOutput(_controller, _ioGroupName, ioName, ioType, bitSize));
    }

    protected void addInput(String ioName, IOTypes ioType, int bitSize)
    {
        _inputs.put(ioName, new Input(_controller, _ioGroupName, ioName, ioType, bitSize));
    }
	
    // adds a mocked input with an initial value
    protected void addMockedInput(String ioName, IOTypes ioType, int bitSize, Object initialValue)
    {
        _inputs.put(ioName, new MockedInput(_controller, _ioGroupName, ioName, ioType, bitSize, initialValue));
    }
	
    /**
     * Accepts any Number but writes its longValue, so a fractional value such as 2.7 is written as
     * 2.
     */
    protected void setDigitalOutput(String outputName, Number value)
	{
        if (!_outputs.containsKey(outputName))
        {
            throw new IllegalArgumentException("'" + outputName + ILLEGALARGUMENT_EX_INFO_NOTREGOUT);
        }
        Output output = _outputs.get(outputName);
        // Only INTEGER and UNSIGNED_INTEGER outputs qualify here; BOOLEAN and ANALOG outputs need
        // their own setters.
        if (output.getDataType() != IOTypes.UNSIGNED_INTEGER && output.getDataType() != IOTypes.INTEGER)
        {
            throw new IllegalStateException("The output '" + outputName + "' is not an integer output");
        }
        output.setIOValue(value.longValue());
	}
    
    protected void setDigitalOutput(String outputName, boolean value)
    {
        if (!_outputs.containsKey(outputName))
        {
            throw new IllegalArgumentException("'" + outputName + ILLEGALARGUMENT_EX_INFO_NOTREGOUT);
        }
        Output output = _outputs.get(outputName);
        if (output.getDataType() != IOTypes.BOOLEAN)
        {
            throw new IllegalStateException("The output '" + outputName + "' is not a boolean output");
        }
        output.setBooleanValue(value);
    }
	
    protected void setMockedInput(String inputName, Object value)
    {
        if (!_inputs.containsKey(inputName))
        {
            throw new IllegalArgumentException("'" + inputName + "' is not a registered input");
        }
        // The cast only succeeds for inputs added with addMockedInput. A real Input registered
        // under this name makes it throw ClassCastException.
        MockedInput input = (MockedInput)_inputs.get(inputName);
        input.setValue(value);
    }
    
    protected void setAnalogOutput(String outputName, double value)
    {
        if (!_outputs.containsKey(outputName))
        {
            throw new IllegalArgumentException("'" + outputName + ILLEGALARGUMENT_EX_INFO_NOTREGOUT);
        }
        Output output = _outputs.get(outputName);
        if (output.getDataType() != IOTypes.ANALOG)
        {
            throw new IllegalStateException("The output '" + outputName + "' is not an analog output");
        }
        // The double is passed to the output unchanged, without the long narrowing the digital
        // setter applies.
        output.setIOValue(value);
    }
	
    protected double getAnalogIOValue(String ioName, boolean isOutput)
    {
        // getIO throws IllegalArgumentException for an unregistered name before any type check
        // runs.
        AbstractIO io = getIO(ioName, isOutput);
        if (io.getDataType() != IOTypes.ANALOG)
        {
            throw new IllegalStateException("The IO '" + ioName + "' is not an analog IO");
        }
        return io.getIOValue().doubleValue();
    }
    
    protected boolean getBooleanIOValue(String ioName, boolean isOutput)
    {
        AbstractIO io = getIO(ioName, isOutput);
        if (io.getDataType() != IOTypes.BOOLEAN)
        {
            throw new IllegalStateException("The IO '" + ioName + "' is not a boolean IO");
        }
        // Boolean IOs report a Number, which CommonUtil turns into the boolean.
        return CommonUtil.numberToBoolean(io.getIOValue());
    }

    /**
     * Gets the value of the IO.
     * 
     * @param ioName the name of the IO
     * @param isOutput whether the IO is an output
     * @return The value of the IO as {@link Long}
     * @throws IllegalArgumentException if the given IO name is not registered
     */
    protected Long getNumberIOValue(String ioName, boolean isOutput)
    {
        AbstractIO io = getIO(ioName, isOutput);
        if (io.getDataType() != IOTypes.UNSIGNED_INTEGER && io.getDataType() != IOTypes.INTEGER)
        {
            throw new IllegalStateException("The IO '" + ioName + "' is not an integer IO");
        }        
        // Returns a boxed Long, widened from whatever Number the read request produced.
        return io.getIOValue().longValue();
    }

    protected void addIO(AbstractIO io)
    {
        // Routes by runtime type. Output subclasses such as AnalogOutput land in the output map,
        // and anything that is neither Input nor Output is refused.
        if (io instanceof Output)
        {
            Output output = (Output) io;
            _outputs.put(output.getIOName(), output);
        }
        else if (io instanceof Input)
        {
            Input input = (Input) io;
            _inputs.put(input.getIOName(), input);
        }
        else
        {
            throw new IllegalArgumentException("unknown IO type " + io.getClass());
        }
    }

    public AbstractIO getIO(String ioName, boolean isOutput)
    {
        // isOutput picks which map to search, so a name registered only as an input is not found
        // when isOutput is true.
        if(isOutput)
        {
            return getOutput(ioName);
        }
        return getInput(ioName);
    }
    
    /**
     * Gets the input by name.
     * 
     * @param ioName name of the searched IO
     * 
     * @return the corresponding input or exception if not found
     */
    public Input getInput(String ioName)
    {
        Input input = _inputs.get(ioName);
        if (input == null)
        {
            throw new IllegalArgumentException("'" + ioName + "' is not a registered input");
        }
        return input;
    }

    /**
     * Gets the output by name.
     * 
     * @param ioName name of the searched IO
     * 
     * @return the corresponding output or exception if not found
     */
    public Output getOutput(String ioName)
    {
        Output output = _outputs.get(ioName);
        if(output == null)
        {
            throw new IllegalArgumentException("'" + ioName + "' is not a registered output");
        }
        return output;
    }

    public Collection<Input> getInputs()
    {
        // These are read-only views over the live maps, so IOs registered later appear in a
        // collection returned earlier. Iteration order follows the HashMap, not the order of
        // registration.
        return Collections.unmodifiableCollection(_inputs.values());
    }
    
    public Collection<Output> getOutputs()
    {
        return Collections.unmodifiableCollection(_outputs.values());
    }
}
