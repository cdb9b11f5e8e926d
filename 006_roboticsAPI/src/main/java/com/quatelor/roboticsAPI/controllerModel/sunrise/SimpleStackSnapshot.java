package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Simple stack snapshot that builds an SPR list based on the stack snapshot
 * 
 * If a primitive is a SprPrimitive, its SPR will get added.
 * <p>
 * If a primitive is a stack primitive, all corresponding SPRs will get added, followed by the stop SPR if existent.
 */
class SimpleStackSnapshot implements IStackSnapshot
{

    @Override
    public List<SPR> generateSprList( final List<? extends Primitive> allPrimitives )
    {
        final List<SPR> returnList = new ArrayList<SPR>();
        for ( final Primitive prim : allPrimitives )
        {
            if ( prim instanceof StackPrimitive )
            {
                returnList.addAll( handleStackPrimitive( (StackPrimitive) prim ) );
            }
            else if ( prim instanceof SprPrimitive )
            {
                returnList.addAll( handleSprPrimitive( (SprPrimitive) prim ) );
            }
        }
        return returnList;
    }

    private Collection< SPR > handleSprPrimitive( final SprPrimitive prim )
    {

        final List<SPR> returnSprs = new ArrayList<SPR>();
        returnSprs.add( prim.getSPR() );

        return returnSprs;
    }

    private Collection< SPR > handleStackPrimitive( final StackPrimitive prim )
    {

        final List<SPR> returnSprs = new ArrayList<SPR>();
        returnSprs.addAll( prim.getAllSprs() );

        if ( prim.hasStopSPR() )
        {
            returnSprs.add( prim.getStopSPR() );
        }

        return returnSprs;
    }

    @Override
    public void removeSPR( final SPR changedSPR )
    {
    }

    @Override
    public void clear()
    {
    }
}
