package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.RoboticsAPIContext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Abstract factory class to parse several XML files from a directory and create items out of them. The class
 * parses the documents by the {@link XmlUtil} and registers the nodes associated with the item name.
 * <p>
 * The factory loads the items from a URL or load items from an Directory. It searches the files from the directory and
 * if the file is a valid xml document, it loads it into the factory.
 * </p>
 * 
 * @param <T>
 *            the class to created items from the factory
 */
public abstract class AbstractDirectoryFactory<T>
{
    private final static Logger LOG = LoggerFactory.getLogger(AbstractDirectoryFactory.class);
    private final Map<String, Node> _loadedItems = new HashMap<String, Node>();
    private final RoboticsAPIContext _context;
    
    /**
     * Default constructor.
     * 
     * @param context
     *            is the context to resolve the possible resource.
     */
    protected AbstractDirectoryFactory(RoboticsAPIContext context)
    {
        _context = context;
    }
    
    /**
     * Loads items from a directory.
     * 
     * @param directoryPath
     *            is the path to the directory
     * @throws IllegalArgumentException
     *             if the given path is not a valid directory.
     */
    public final void loadFromDirectory(String directoryPath)
    {
        if(directoryPath == null)
        {
            throw new IllegalArgumentException("directory is null");
        }
        
        File dir = new File(directoryPath);
        if(!dir.isDirectory())
        {
            throw new IllegalArgumentException(String.format("Given directory '%s' is no directory.", directoryPath));
        }
        
        String[] children = dir.list();
        for(String filename : children)
        {
            
            File file = new File(dir, filename);

            if(file.isFile())
            {
                loadFromFile(file);
            }

        }
    }
    
    /**
     * Loads items from the given file.
     * 
     * @param file
     *            is the file to parse
     * @throws IllegalArgumentException
     *             if the given file is null or no valid URL could be constructed from the file path.
     */
    public final void loadFromFile(File file)
    {
        if(file == null)
        {
            throw new IllegalArgumentException("file is null");
        }
        try
        {
            loadFromURL(file.toURI().toURL());
        }
        catch(MalformedURLException e)
        {
            throw new IllegalArgumentException("Invalid file given", e);
        }
    }
    
    /**
     * Loads items from a resource resolved by the context.
     * 
     * @param resourceName
     *            is the name of the resource
     */
    public final void loadFromResource(String resourceName)
    {
        loadFromURL(_context.resolve(resourceName));
    }
    
    /**
     * Loads items from the given url.
     * 
     * @param url
     *            is the url to load from
     */
    public final void loadFromURL(URL url)
    {
        if(url == null)
        {
            throw new IllegalArgumentException("url is null");
        }
        try
        {
            Document doc = XmlUtil.replaceVariablesAndParse(url);
            List<Node> itemNodes = findItems(doc);
            
            for(Node itemNode : itemNodes)
            {
                T item = createItem(itemNode);
                _loadedItems.put(getItemName(item), itemNode);
            }
        }
        catch(Exception ex)
        {
            LOG.warn(String.format("Could not load item from URL '%s'. ", url), ex);
        }
    }
    
    private List<Node> findItems(Document doc)
    {
        List<Node> retVal = new ArrayList<Node>();
        String[] itemNames = getItemNames();
        for(String name : itemNames)
        {
            NodeList items = doc.getElementsByTagName(name);
            for(int i = 0; i < items.getLength(); i++)
            {
                retVal.add(items.item(i));
            }
        }
        return retVal;
        
    }
    
    /**
     * Creates the item associated with the name.
     * 
     * @param itemName
     *            the name of the item
     * @return an instance of the item object.
     * @throws IllegalArgumentException
     *             if the name is null
     * @throws IllegalArgumentException
     *             if the name is unkown
     * @throws IllegalArgumentException
     *             if the creation was not possible
     */
    public final T fromName(String itemName)
    {
        if(itemName == null)
        {
            throw new IllegalArgumentException("itemName is null");
        }
        Node node = _loadedItems.get(itemName);
        
        if(node == null)
        {
            throw new IllegalArgumentException(String.format("Item '%s' was not loaded in factory.", itemName));
        }
        
        T item = createItem(node);
        
        if(item == null)
        {
            throw new IllegalArgumentException(String.format("Item '%s' could not be created.", itemName));
        }
        
        return item;
    }
    
    /**
     * Gets tag-names of the items to look for in the XML document.
     * 
     * @return an array of all supported item names.
     */
    protected abstract String[] getItemNames();
    
    /**
     * Retrieves the name of the given item.
     * 
     * @param item
     *            is the item to get the name for.
     * @return the name of the item.
     */
    protected abstract String getItemName(T item);
    
    /**
     * Creates the item described by the given node.
     * 
     * @param itemNode
     *            the node of an item out of the document
     * @return a new instance of the item
     */
    protected abstract T createItem(Node itemNode);
    
    /**
     * Gets an iterable over all item names which were found from the given urls.
     * 
     * @return iterator over all items contained in this factory.
     */
    public final Iterable<String> loadedItems()
    {
        return _loadedItems.keySet();
    }
    
    /**
     * removes all loaded items from this factory.
     */
    public final void dispose()
    {
        _loadedItems.clear();
    }
}
