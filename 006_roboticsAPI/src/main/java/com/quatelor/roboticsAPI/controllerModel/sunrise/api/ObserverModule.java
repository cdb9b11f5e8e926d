package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

/**
 * An observer module represents an arbitrary module on the controller. It does not contain any code but sets in-ports
 * and reads out-ports by mirroring the behavior of the referenced component on the controller.
 * <p>
 * 
 */
public class ObserverModule extends Module
{
    private String _alias = "";

    /**
     * Initializes a new instance of the {@link ObserverModule} class.
     * 
     * @param locator
     *            The locator.
     * @param parent
     *            The parent.
     */
    public ObserverModule(String locator, SPR parent)
    {
        super(locator);
        setInstanceName(locator);
        setSPR(parent);
    }

    @Override
    public InPort addInPort(InPort inport)
    {
        throw new IllegalStateException("inports are not allowed for observer modules");
    }

    /**
     * @return the alias name
     */
    public final String getAlias()
    {
        return _alias;
    }

    /**
     * @param alias
     *            the new alias name of the observer module
     */
    public final void setAlias(String alias)
    {
        if (alias == null)
        {
            throw new IllegalArgumentException("alias is null");
        }
        _alias = alias;
    }
}
