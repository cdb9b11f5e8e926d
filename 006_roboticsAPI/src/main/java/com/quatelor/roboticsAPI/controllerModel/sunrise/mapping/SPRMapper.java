/*
 * Maps commands that already carry a finished SPR by adding that SPR to the token as a primitive;
 * SPRCommand is the only registered type.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRCommand;

import java.util.ArrayList;
import java.util.Collection;

public final class SPRMapper extends CommandMapper
{

    @Override
    public Collection<Class<?>> getMappingTypes()
    {
        final Collection<Class<?>> c = new ArrayList<Class<?>>();
        c.add(SPRCommand.class);

        return c;
    }

    @Override
    protected void map(final SunriseMappingToken info)
    {
        // Objects of any other type are ignored without error.
        if (info.getObjectToMap() instanceof SPRCommand){
            final SPRCommand command = (SPRCommand) info.getObjectToMap();

            info.addSprAsPrimitive(command.getSPR());
        }
    }
}
