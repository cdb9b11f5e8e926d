/*
 * Turns an SPR object into Java source text that rebuilds the same SPR through builder calls. The
 * public toJavaCode walks the SPR in a fixed order: active device, modules, stop conditions,
 * assignments, default assignments, static frame settings, then dynamic frame settings. It hands
 * each element to a private overload that formats one kind of element. getInstanceName derives the
 * variable name for every component, so a declaration and every later reference to that component
 * produce the same identifier.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DefaultAssignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DynamicFrameSetting;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ParameterList;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRComponent;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.StaticFrameSetting;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * a converter utility to convert an SPR to Java code for the BuilderSpr.
 * 
 */
public final class JavaSPR
{
    /**
     * Receiver variable name used in the generated statements; the header and the stop-condition
     * lines write the literal "spr" instead, so this value has to stay "spr" or the generated code
     * will not compile.
     */
    private static final String SPR_NAME = "spr";
    /**
     * Fixed Windows-style separator, so the output is the same whatever platform runs the
     * generator.
     */
    private static final String CR_LF    = "\r\n";
    
    private JavaSPR()
    {
        
    }
    
    /**
     * Transforms a given SPR to its Java code representation.
     * 
     * @param spr
     *            the SPR to transform.
     * @return the java-code representation.
     */
    public static String toJavaCode(SPR spr)
    {
        StringBuilder builder = new StringBuilder();
        
        builder.append("// SPR2Java Code generator, alpha version");
        builder.append(CR_LF);
        builder.append("SPR spr = new SPR(\"" + spr.getTypeName() + "\");");
        builder.append(CR_LF);
        
        builder.append(CR_LF);
        
        // The active device is optional; when it is null, neither its declaration nor its
        // setActiveDevice and parameter lines appear.
        if(spr.getActiveDevice() != null)
        {
            builder.append(toJavaCode(SPR_NAME, spr.getActiveDevice()));
        }
        
        // Modules and the device are declared before any assignment is emitted because the
        // assignment statements refer to their variables by name.
        for(Module module : spr.getModules())
        {
            builder.append(toJavaCode(SPR_NAME, module));
            builder.append(CR_LF);
        }
        
        for(SunriseStopCondition s : spr.getStopConditions())
        {
            // The condition text goes between quotes exactly as returned by getCondition.
            builder.append("spr.addStopCondition(\"" + s.getCondition() + "\");");
            builder.append(CR_LF);
        }
        
        builder.append(CR_LF);
        
        for(Assignment ass : spr.getAssignments())
        {
            builder.append(toJavaCode(SPR_NAME, ass));
        }
        
        builder.append(CR_LF);
        
        for(DefaultAssignment ass : spr.getDefaultAssignments())
        {
            builder.append(toJavaCode(SPR_NAME, ass));
        }
        
        builder.append(CR_LF);
        
        for(StaticFrameSetting sett : spr.getFrameDefinitions().getStaticFrameSettings())
        {
            builder.append(toJavaCode(SPR_NAME, sett));
        }
        
        builder.append(CR_LF);
        
        for(DynamicFrameSetting sett : spr.getFrameDefinitions().getDynamicFrameSettings())
        {
            builder.append(toJavaCode(SPR_NAME, sett));
        }
        builder.append(CR_LF);
        
        // ReturnValues
        // none currently supported
        // Selection
        // none currently supported
        builder.append(CR_LF);
        // These two comment lines tell readers of the generated code that return values and
        // selections of the SPR are not reproduced.
        builder.append("// return values are not supported");
        builder.append(CR_LF);
        builder.append("// selections are not supported");
        builder.append(CR_LF);
        return builder.toString();
    }
    
    private static String toJavaCode(String sprName, StaticFrameSetting ass)
    {
        return String.format("%s.getFrameDefinitions().addFrameSetting(new StaticFrameSetting(\"%s\", %s, \"%s\"));",
                sprName,
                ass.getReferenceName(),
                toJavaCode(ass.getTransformation()),
                ass.getTargetName());
    }
    
    private static String toJavaCode(ITransformation m)
    {
        // Any transformation is first reduced to position plus ABC angles in radians, so the
        // generated call always uses fromXyzAbcRad whatever the source type.
        XyzAbcTransformation trafo = XyzAbcTransformation.of(m);
        
        // Locale.ENGLISH forces a dot as decimal separator so the numbers parse as Java literals;
        // %f keeps six decimals, e.g. 0.1234567 becomes 0.123457.
        return String.format(Locale.ENGLISH,
                "MatrixTransformation.fromXyzAbcRad(%f, %f, %f, %f, %f, %f)",
                trafo.getX(),
                trafo.getY(),
                trafo.getZ(),
                trafo.getAlphaRad(),
                trafo.getBetaRad(),
                trafo.getGammaRad());
    }
    
    private static String toJavaCode(String sprName, DynamicFrameSetting ass)
    {
        // The generated code gets the port by calling addOutPort on the owning component's
        // variable, with the port name taken from the setting.
        String compName = getInstanceName(ass.getOutPort().getSPRComponent());
        String name = String.format("%s.addOutPort(\"%s\")", compName, ass.getOutPort().getName());
        return String.format("%s.getFrameDefinitions().addFrameSetting(new DynamicFrameSetting(\"%s\", %s, \"%s\"));",
                sprName,
                ass.getReferenceName(),
                name,
                ass.getTargetName());
    }
    
    private static String toJavaCode(String sprName, DefaultAssignment ass)
    {
        StringBuilder builder = new StringBuilder();
        // Default assignments link whole compounds, passing the destination before the source, the
        // same order as the in-then-out port form below.
        String inname = getInstanceName(ass.getDestinationCompound());
        String outname = getInstanceName(ass.getSourceCompound());
        
        builder.append(String.format("%s.addAssignment(%s, %s);", sprName, inname, outname));
        builder.append(CR_LF);
        return builder.toString();
    }
    
    private static String toJavaCode(String sprName, Assignment ass)
    {
        StringBuilder builder = new StringBuilder();
        String inname = getInstanceName(ass.getInPort().getSPRComponent());
        String outname = getInstanceName(ass.getOutPort().getSPRComponent());
        
        builder.append(String.format("%s.addAssignment(%s, \"%s\", %s, \"%s\");",
                sprName,
                inname,
                ass.getInPort().getName(),
                outname,
                ass.getOutPort().getName()));
        builder.append(CR_LF);
        return builder.toString();
    }
    
    private static String getInstanceName(SPRComponent sprComponent)
    {
        // An active device is named by joining pipe name and device name, e.g. pipe "ctrl" and
        // name "lbr" give "ctrllbr".
        if(sprComponent instanceof ActiveDevice)
        {
            return ((ActiveDevice) sprComponent).getPipeName() + sprComponent.getName();
        }
        // Other components use their instance name with every '@' turned into '_', since '@'
        // cannot appear in a Java identifier; "mod@2" becomes "mod_2".
        return sprComponent.getInstanceName().replace('@', '_');
    }
    
    private static String toJavaCode(String sprName, ActiveDevice device)
    {
        StringBuilder builder = new StringBuilder();
        String name = getInstanceName(device);
        builder.append(String.format("ActiveDevice %s = new ActiveDevice(\"%s\", \"%s\");",
                name,
                device.getPipeName(),
                device.getName()));
        builder.append(CR_LF);
        
        builder.append(String.format("%s.setActiveDevice(%s);", sprName, name));
        builder.append(CR_LF);
        
        // The device's parameters are added with the device variable as receiver rather than the
        // SPR variable.
        builder.append(toJavaCode(name, device.getParameterList()));
        builder.append(CR_LF);
        
        return builder.toString();
    }
    
    private static String toJavaCode(String sprName, Module module)
    {
        StringBuilder builder = new StringBuilder();
        String name = getInstanceName(module);
        builder.append(String.format("Module %s = new Module(\"%s\");", name, module.getName()));
        builder.append(CR_LF);
        
        // The original instance name, '@' included, is restored on the module, while only the
        // variable name uses the underscored form.
        builder.append(String.format("%s.setInstanceName(\"%s\");", name, module.getInstanceName()));
        builder.append(CR_LF);
        
        builder.append(String.format("%s.addModule(%s);", sprName, name));
        builder.append(CR_LF);
        
        builder.append(toJavaCode(name, module.getParameterList()));
        
        return builder.toString();
    }
    
    private static String toJavaCode(String instanceName, ParameterList params)
    {
        StringBuilder builder = new StringBuilder();
        // String values are written quoted. A List value becomes one addParameter call per entry
        // under the same parameter name, so an entry list of three gives three lines. All other
        // values go through toJavaValue.
        for(Parameter<?> param : params)
        {
            if(param.getValue() instanceof String)
            {
                builder.append(String.format("%s.addParameter(\"%s\", \"%s\");",
                        instanceName,
                        param.getName(),
                        param.getValue().toString()));
                builder.append(CR_LF);
            } else if (param.getValue() instanceof List)
            {
                List<?> parameterList = (List<?>) param.getValue();
                for(Object parameterListEntry : parameterList)
                {
                    builder.append(String.format("%s.addParameter(\"%s\", %s);",
                            instanceName,
                            param.getName(),
                            toJavaValue(parameterListEntry)));
                    builder.append(CR_LF);
                }
            }
            else
            {
                builder.append(String.format("%s.addParameter(\"%s\", %s);",
                        instanceName,
                        param.getName(),
                        toJavaValue(param.getValue())));
                builder.append(CR_LF);
            }
        }
        return builder.toString();
    }
    
    private static String toJavaValue(Object value)
    {
        if(value instanceof double[])
        {
            // Arrays.toString yields e.g. "[1.0, 2.0]"; swapping the brackets for braces gives the
            // initializer "new double[] {1.0, 2.0}".
            return "new double[] " + Arrays.toString((double[]) value).replace('[', '{').replace(']', '}');
        }
        if(value instanceof int[])
        {
            return "new int[] " + Arrays.toString((int[]) value).replace('[', '{').replace(']', '}');
        }
        // Any other value is written with its toString form, so an Integer 5 becomes the literal
        // 5.
        return value.toString();
    }
    
}
