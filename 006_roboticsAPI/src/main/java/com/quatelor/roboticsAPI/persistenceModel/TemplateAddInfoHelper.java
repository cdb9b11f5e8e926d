package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.persistenceModel.templateModel.AdditionalInformation;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.FrameTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.InfoTemplate;
import com.quatelor.roboticsAPI.persistenceModel.templateModel.TemplateElement;

import java.util.List;

/**
 * <p>
 * Provides additional helper methods for {@link AdditionalInformation} elements.
 * 
 */

public final class TemplateAddInfoHelper
{
    private TemplateAddInfoHelper()
    {
        // Prevent instantiation of this class
    }
    
    /**
     * Returns the additional information value as string for the first matching entry with
     * a given key. 
     * 
     * If more than one matching entry exists, this method returns the first match.
     * 
     * @param infos additional informations to be searched for a value.
     * @param key key of the entry whose value has to be found.
     * 
     * @return the value string for a given key, or null if no entry matches.
     */
    public static String getAddInfoValue(AdditionalInformation infos, String key)
    {
        return getAddInfoValue(infos, key, null);
    }
    
    
    /**
     * Returns the additional information value as string for the first matching entry with
     * a given key and a given type name. 
     * 
     * If more than one matching entry exists, this method returns the first match.
     * 
     * @param infos additional informations to be searched for a value.
     * @param key key of the entry whose value has to be found.
     * @param typeName type name of the entry; null or empty matches any type.
     * 
     * @return the value string for a given key, or null if no entry matches.
     */
    public static String getAddInfoValue(AdditionalInformation infos, String key, String typeName)
    {
        InfoTemplate info = getAddInfoTemplate(infos, key, typeName);
        
        if (null != info)
        {
            return info.getValue();
        }
        
        return null;
    }
    
    /**
     * Returns the additional information entry for the first matching entry with
     * a given key. 
     * 
     * If more than one matching entry exists, this method returns the first match.
     * 
     * @param infos additional informations to be searched for an entry.
     * @param key key of the entry to be found.
     * 
     * @return the entry for a given key, or null if no entry matches.
     */
    public static InfoTemplate getAddInfoTemplate(AdditionalInformation infos, String key)
    {
        return getAddInfoTemplate(infos, key, null);
    }
    
    /**
     * Returns the additional information entry for the first matching entry with
     * a given key and a given type name. 
     * 
     * If more than one matching entry exists, this method returns the first match.
     * 
     * @param infos additional informations to be searched for an entry.
     * @param key key of the entry to be found.
     * @param typeName type name of the entry; null or empty matches any type.
     * 
     * @return the entry for a given key, or null if no entry matches.
     */
    public static InfoTemplate getAddInfoTemplate(AdditionalInformation infos, String key, String typeName)
    {
        if (null != infos)
        {
            for( InfoTemplate it : infos.getInfo() )
            {
                if (it.getKey() != null &&
                    it.getKey().equals(key) &&
                    (typeName == null || typeName.isEmpty() || typeName.equals(it.getType())))
                {
                    return it;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Removes the first additional information entry with the associated key.
     * The additional information is removed from the element if it becomes empty.
     * 
     * @param element The element to be changed
     * @param key key of entry to be found and removed.
     * 
     */
    public static void removeAddInfo(TemplateElement element, String key)
    {
        removeAddInfo(element, key, null);
    }

    /**
     * Removes the first additional information entry with the associated key and,
     * if a type name is given, the associated type name.
     * The additional information is removed from the element if it becomes empty.
     * 
     * @param element The element to be changed
     * @param key key of entry to be found and removed.
     * @param typeName type name of entry to be found and removed.
     * 
     */
    public static void removeAddInfo(TemplateElement element, String key, String typeName)
    {
        if (null != element)
        {
            removeInfoTemplate(element.getAdditionalInformation(), key, typeName);
        
            if( removeEmptyAddInfos(element.getAdditionalInformation()) )
            {
                // remove empty elements for additional info
                element.setAdditionalInformation(null);
            }
        }
    }
    
    /**
     * Removes the first additional information entry with the associated key.
     * The additional information is removed from the element if it becomes empty.
     * 
     * @param element The element to be changed
     * @param key key of entry to be found and removed.
     * 
     */
    public static void removeAddInfo(FrameTemplate element, String key)
    {
        removeAddInfo(element, key, null);
    }
    
    /**
     * Removes the first additional information entry with the associated key and,
     * if a type name is given, the associated type name.
     * The additional information is removed from the element if it becomes empty.
     * 
     * @param element The element to be changed
     * @param key key of entry to be found and removed.
     * @param typeName type name of entry to be found and removed.
     * 
     */
    public static void removeAddInfo(FrameTemplate element, String key, String typeName)
    {
        if (null != element)
        {
            removeInfoTemplate(element.getAdditionalInformation(), key, typeName);
        
            if( removeEmptyAddInfos(element.getAdditionalInformation()) )
            {
                // remove empty elements for additional info
                element.setAdditionalInformation(null);
            }
        }
    }
    
    /**
     * Sets the additional information value for an existing entry or creates the 
     * entry and assigns the value. If typeName of the entry does not match the
     * given one or no entry is found for key, a new one is created.
     * 
     * Setting value to null will remove the entry
     * 
     * @param element The element to be changed
     * @param key Key of the additional information.
     * @param typeName Type name of the additional information.
     * @param value String value to be set.
     * 
     */
    public static void setAddInfoValue(TemplateElement element, String key, String typeName, String value)
    {
        if (null != value)
        {
            InfoTemplate info = getAddInfoTemplate(element.getAdditionalInformation(), key, typeName); 
            
            if (null == info)
            {
                // create a new one
                info = createInfoTemplate(key, typeName); 
                createAddInfos(element);
                
                element.getAdditionalInformation().getInfo().add(info); 
            }
            
            info.setValue(value);
        }
        else
        {
            // if value is null, remove the entry completely
            removeAddInfo(element, key, typeName);
        }
    }

    /**
     * Sets the additional information value for an existing entry or creates the 
     * entry and assigns the value. If typeName of the entry does not match the
     * given one or no entry is found for key, a new one is created.
     * 
     * Setting value to null will remove the entry
     * 
     * @param element The element to be changed
     * @param key Key of the additional information.
     * @param typeName Type name of the additional information.
     * @param value String value to be set.
     * 
     */
    public static void setAddInfoValue(FrameTemplate element, String key, String typeName, String value)
    {
        if (null != value)
        {
            InfoTemplate info = getAddInfoTemplate(element.getAdditionalInformation(), key, typeName); 
            
            if (null == info)
            {
                // create a new one
                info = createInfoTemplate(key, typeName); 
                createAddInfos(element);
                
                element.getAdditionalInformation().getInfo().add(info); 
            }
            
            info.setValue(value);
        }
        else
        {
            // if value is null, remove the entry completely
            removeAddInfo(element, key, typeName);
        }
    }
    
    private static InfoTemplate createInfoTemplate(String key, String typeName)
    {
        InfoTemplate info = new InfoTemplate();
        
        info.setType(typeName);
        info.setKey(key);
        
        return info;
    }

    private static void createAddInfos(TemplateElement element)
    {
        if( null != element )
        {
            if( null == element.getAdditionalInformation() )
            {
                element.setAdditionalInformation(new AdditionalInformation());
            }
        }
    }
    
    private static void createAddInfos(FrameTemplate element)
    {
        if( null != element )
        {
            if( null == element.getAdditionalInformation() )
            {
                element.setAdditionalInformation(new AdditionalInformation());
            }
        }
    }
    
    private static void removeInfoTemplate(AdditionalInformation addInfos, String key, String typeName)
    {
        InfoTemplate info = getAddInfoTemplate(addInfos, key, typeName);
        
        if (null != info)
        {
            addInfos.getInfo().remove(info);
        }
    }
    
    private static boolean removeEmptyAddInfos(AdditionalInformation addInfos)
    {
        // Get the additional field information
        if (null != addInfos)
        {
            List<InfoTemplate> list = addInfos.getInfo();
        
            if( null == list || 0 == list.size() )
            {
                return true;
            }
        }
        
        return false;
    }
}
