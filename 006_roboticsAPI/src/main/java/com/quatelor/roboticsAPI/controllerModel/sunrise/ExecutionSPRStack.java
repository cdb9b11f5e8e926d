/*
 * Tracks the SPRs now running, keyed by layer, plus an optional stop SPR, and turns each batch of
 * primitives into the SPRs to send for the next execution. An SprPrimitive replaces the whole
 * stack. A StackPrimitive is compared layer by layer against the current stack, starting from the
 * lowest layer, so lower layers with the same data are reused and only a differing tail, or the
 * whole new stack, is returned. Where a lower layer is reused, the port assignments and expression
 * stop conditions above it are rewired to the running SPR. The public methods are synchronized on
 * the instance, which guards both fields.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Assignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ExpressionStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stack containing all currently active {@link SPR}s.
 * 
 * @see IStackSnapshot
 *          {@link #generateSprList(List)}
 *          {@link #removeSPR(SPR)}
 *          {@link #clear()}
 */
public class ExecutionSPRStack implements IStackSnapshot
{
    private static final Logger LOG = LoggerFactory.getLogger(ExecutionSPRStack.class);

    /**
     * Always use SPRs with same data.
     */
    private final SortedMap<Integer, SPR> _stack = new TreeMap<Integer, SPR>();

    /**
     * Stop SPR of the last applied stack. It is emitted ahead of the replacement SPRs when the
     * stack is replaced, and it is set to null when the new stack brings none.
     */
    private SPR _stopSPR;

    /**
     * Results are concatenated in input order, and each primitive sees the stack as the previous
     * one left it. StackPrimitive is tested first, so a type matching both checks is handled as a
     * stack. Other types are logged and add nothing.
     */
    @Override
    public synchronized List<SPR> generateSprList(List<? extends Primitive> allPrimitives)
    {
        List<SPR> returnList = new ArrayList<SPR>();
        for (Primitive prim : allPrimitives)
        {
            if (prim instanceof StackPrimitive)
            {
                returnList.addAll(handleStackPrimitive((StackPrimitive) prim));
            }
            else if (prim instanceof SprPrimitive)
            {
                returnList.addAll(handleSprPrimitive((SprPrimitive) prim));
            }
            else
            {
                LOG.warn("Unknown primitive type {}; skipping", prim.getClass());
            }
        }
        return returnList;
    }

    /**
     * Returns any pending stop SPR followed by the new SPR, and resets the stack to that single
     * SPR. Example: with stop SPR S pending and SPR A attached to layer 2, the result is [S, A]
     * and the stack becomes {2: A}.
     */
    private Collection<SPR> handleSprPrimitive(SprPrimitive prim)
    {
        List<SPR> returnSprs = new ArrayList<SPR>();
        SPR spr = prim.getSPR();
        if (_stopSPR != null)
        {
            returnSprs.add(_stopSPR);
        }
        _stopSPR = null;
        _stack.clear();
        _stack.put(spr.getLayerAttachment(), spr);
        returnSprs.add(spr);
        return returnSprs;
    }

    /**
     * Returns only the SPRs that must newly run. The first layer whose SPR differs decides between
     * two paths: replacing the whole stack, or replacing just the tail from that layer upward.
     */
    private Collection<SPR> handleStackPrimitive(StackPrimitive nextStackPrim)
    {
        /*
         * FIXME: If the respective stack had only one SPR, the primitive was a degenerated SprPrimitive
         * This needs to be fixed and tested.
         */
        if (nextStackPrim.getAllSprs().size() == 1)
        {
            // Size-one stacks are rejected here, so they never reach the layer walk below.
            throw new AssertionError(
                    "Stacks of size 1 not supported due to known bugs in this method. Check the FIXME tags.");
        }

        SortedMap<Integer, SPR> nextSprStack = nextStackPrim.getSprStack();

        // The SPR on the lowest layer serves as the new stack's representative.
        int minLayerNextStack = nextSprStack.firstKey();
        int maxLayerNextStack = nextSprStack.lastKey();
        SPR representativeSprNextStack = nextSprStack.get(minLayerNextStack);
        // With nothing running, the whole new stack is adopted with its stop SPR, and all of its
        // SPRs are returned.
        if (_stack.isEmpty())
        {
            Collection<SPR> newSprs = nextSprStack.values();
            updateRepresentativeSpr(representativeSprNextStack, newSprs);
            updateStopSpr(nextStackPrim, representativeSprNextStack);
            _stack.putAll(nextSprStack);
            return newSprs;
        }

        int minLayerCurrentStack = _stack.firstKey();
        int maxLayerCurrentStack = _stack.lastKey();
        SPR representativeSprCurrentStack = _stack.get(minLayerCurrentStack);

        // The walk covers the union of both layer ranges. Example: current layers 1..3 and next
        // layers 2..4 give a walk over 1..4.
        int minLayerBothStacks = Math.min(minLayerCurrentStack, minLayerNextStack);
        int maxLayerBothStacks = Math.max(maxLayerCurrentStack, maxLayerNextStack);

        List<SPR> returnSprs = new ArrayList<SPR>();
        // update stack and record changes
        for (int i = minLayerBothStacks; i <= maxLayerBothStacks; i++)
        {
            // Either lookup is null where that stack has no SPR on layer i.
            SPR sprFromNextStack = nextSprStack.get(i);
            SPR sprInCurrentStack = _stack.get(i);

            boolean noSprInLayer = sprFromNextStack == null && sprInCurrentStack == null;
            if (noSprInLayer) // keep layers empty
            {
                continue;
            }

            // Matching compares data via hasSameDataAs, not identity. A layer present in only one
            // of the stacks counts as differing.
            boolean currentSprIsSameAsNext = sprFromNextStack != null && sprInCurrentStack != null
                    && sprFromNextStack.hasSameDataAs(sprInCurrentStack);

            if (!currentSprIsSameAsNext)
            {
                // A difference below the new top layer replaces everything: the pending stop SPR
                // is returned first, then every SPR of the new stack.
                if (i < maxLayerNextStack)
                {
                    // use the whole stack; substitute DataProvider-Components
                    if (_stopSPR != null)
                    {
                        returnSprs.add(_stopSPR);
                    }
                    Collection<SPR> newSprs = nextSprStack.values();
                    updateRepresentativeSpr(representativeSprNextStack, newSprs);
                    updateStopSpr(nextStackPrim, representativeSprNextStack);
                    _stack.clear();
                    _stack.putAll(nextSprStack);
                    returnSprs.addAll(newSprs);
                    return returnSprs;
                }
                // FIXME: A degenerated SprPrimitive is actually also handled here and points at the bug(s).
                // Respective code needs to be fixed
                // replace SPR, use old stop and whole new stack
                updateStopSpr(nextStackPrim, representativeSprCurrentStack);

                // drop the differing upper layers of the current stack
                for (int j = i; j <= maxLayerCurrentStack; j++)
                {
                    // Only the current layers from i upward are dropped; the reused layers below
                    // stay in place.
                    _stack.remove(j);
                }
                // Here i is at or above the new top layer, so the tail holds at most the new top
                // SPR, attached to the running representative. Example: current {1:A, 2:B} and
                // next {1:A', 2:C}, where A' has the same data as A. Layer 1 is reused, layer 2
                // differs, the result is [C] and the stack becomes {1:A, 2:C}.
                SortedMap<Integer, SPR> tail = nextSprStack.tailMap(i);
                for (SPR sprInTail : tail.values())
                {
                    sprInTail.getRuntime().setStackRepresentative(representativeSprCurrentStack);
                }
                _stack.putAll(tail);
                returnSprs.addAll(tail.values());
                return returnSprs;
            }

            // Layer i is reused below the new top. The new SPRs above it, and the new stop SPR,
            // still reference the copy, so their assignments and expression stop conditions are
            // pointed at the running SPR.
            if (i < maxLayerNextStack)
            {
                // replace DataProvider-Component (regardless if in stack or stop stack)
                // update out and internal in connections dependend on this data provider
                Collection<SPR> sprsToUpdate = nextSprStack.tailMap(i + 1).values();

                updatePublishedPortAssignments(sprInCurrentStack, sprFromNextStack, sprsToUpdate);
                updateStopConditions(sprInCurrentStack, sprFromNextStack, sprsToUpdate);
                if (nextStackPrim.hasStopSPR())
                {
                    updatePublishedPortAssignments(sprInCurrentStack, sprFromNextStack, nextStackPrim.getStopSPR());
                    updateStopConditions(sprInCurrentStack, sprFromNextStack, nextStackPrim.getStopSPR());
                }

                /*
                 * remove old reference to data provider from users handlers
                 * add new reference to data provider to users handlers
                 */
                nextStackPrim.handleSprReplacement(sprInCurrentStack, sprFromNextStack);
            }
            // The new copy is neither stored nor returned, but it still receives the running
            // representative.
            sprFromNextStack.getRuntime().setStackRepresentative(representativeSprCurrentStack);
        }

        // Reached only when every layer matched. Nothing is returned, and the stack and the stop
        // SPR stay as they were.
        return returnSprs;
    }

    /**
     * Takes the stack's own stop SPR, bound to the given representative, or sets it to null if the
     * stack has none.
     */
    private void updateStopSpr(StackPrimitive stack, SPR representativeSpr)
    {
        if (stack.hasStopSPR())
        {
            _stopSPR = stack.getStopSPR();
            _stopSPR.getRuntime().setStackRepresentative(representativeSpr);
        }
        else
        {
            _stopSPR = null;
        }
    }

    @Override
    public synchronized void removeSPR(SPR changedSPR)
    {
        // values().remove drops one stack entry equal to the SPR. The stop SPR is checked only
        // when no layer held it.
        if (!_stack.values().remove(changedSPR) && changedSPR.equals(_stopSPR))
        {
            _stopSPR = null;
        }
    }

    @Override
    public synchronized void clear()
    {
        _stack.clear();
        _stopSPR = null;
    }

    private static void updateRepresentativeSpr(SPR representativeSpr, Collection<SPR> sprsToUpdate)
    {
        for (SPR spr : sprsToUpdate)
        {
            spr.getRuntime().setStackRepresentative(representativeSpr);
        }
    }

    private static void updatePublishedPortAssignments(SPR sprInCurrentStack, SPR sprWithSameDataAsCurrentStack,
            Collection<SPR> sprsToUpdate)
    {
        for (SPR spr : sprsToUpdate)
        {
            updatePublishedPortAssignments(sprInCurrentStack, sprWithSameDataAsCurrentStack, spr);
        }
    }

    /**
     * An assignment whose in-port belongs to the copy is moved to the equally named port of the
     * equally named module in the running SPR. Otherwise the out-port is checked the same way.
     * Identity comparison means only ports of that exact copy are moved.
     */
    private static void updatePublishedPortAssignments(SPR sprInCurrentStack, SPR sprWithSameDataAsCurrentStack,
            SPR sprToUpdate)
    {
        for (Assignment assignment : sprToUpdate.getAssignments())
        {
            if (assignment.getInPort().getSPRComponent().getSPR() == sprWithSameDataAsCurrentStack)
            {
                // replace old data provider with that introduced in the current stack if needed
                Module moduleInCurrentStack = sprInCurrentStack.getModule(assignment.getInPort().getSPRComponent()
                        .getName());
                InPort portInCurrentStack = moduleInCurrentStack.getInPort(assignment.getInPort().getName());
                assignment.setInPort(portInCurrentStack);
            }
            else if (assignment.getOutPort().getSPRComponent().getSPR() == sprWithSameDataAsCurrentStack)
            {
                Module moduleInCurrentStack = sprInCurrentStack.getModule(assignment.getOutPort().getSPRComponent()
                        .getName());
                OutPort portInCurrentStack = moduleInCurrentStack.getOutPort(assignment.getOutPort().getName());
                assignment.setOutPort(portInCurrentStack);
            }
        }
    }

    private static void updateStopConditions(SPR sprInCurrentStack, SPR sprWithSameDataAsCurrentStack,
            Collection<SPR> sprsToUpdate)
    {
        for (SPR spr : sprsToUpdate)
        {
            updateStopConditions(sprInCurrentStack, sprWithSameDataAsCurrentStack, spr);
        }
    }

    /**
     * Only ExpressionStopCondition instances are rewritten; their expression swaps the copy for
     * the running SPR as provider. Other condition types are left unchanged.
     */
    private static void updateStopConditions(SPR sprInCurrentStack, SPR sprWithSameDataAsCurrentStack, SPR sprToUpdate)
    {
        for (SunriseStopCondition stopCondition : sprToUpdate.getStopConditions())
        {
            if (stopCondition instanceof ExpressionStopCondition)
            {
                ((ExpressionStopCondition)stopCondition).getExpression().replaceProvider(sprWithSameDataAsCurrentStack,
                        sprInCurrentStack);
            }
        }
    }
}
