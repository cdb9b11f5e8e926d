package com.quatelor.roboticsAPI.persistenceModel.processDataModel;

import com.quatelor.common.persistence.JAXBContextSingleton;
import com.quatelor.roboticsAPI.persistenceModel.processDataModel.generated.ProcessDataContainer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Node;

/**
 * This class is used to deserialize the process data into object model.
 * 
 *
 */
public class ProcessDataSerializer {

    /**
     * Deserialize ProcessDataContainer.
     * 
     * @param toBeUnmarshalled
     * @return
     * @throws JAXBException
     */
    public ProcessDataContainer deserializeProcessDataContainer(Node toBeUnmarshalled) throws JAXBException {
        ProcessDataContainer retVal = null;
        Unmarshaller um = JAXBContextSingleton.getInstance(ProcessDataContainer.class).getUnmarshaller();

        retVal = (ProcessDataContainer) um.unmarshal(toBeUnmarshalled);

        return retVal;
    }

    /**
     * Serialize ProcessDataContainer into xml.
     * 
     * @param toBeMarshalled
     * @param output
     * @return
     * @throws JAXBException
     */
    public Node serializeProcessDataContainer(ProcessDataContainer toBeMarshalled, Node output) throws JAXBException {
        if (toBeMarshalled != null) {
            Marshaller m = JAXBContextSingleton.getInstance(ProcessDataContainer.class).getMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            m.marshal(toBeMarshalled, output);
        }

        return output;
    }
}
