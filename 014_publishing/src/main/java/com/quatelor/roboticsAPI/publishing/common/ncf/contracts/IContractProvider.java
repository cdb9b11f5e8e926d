package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

/**
 * Interface for all providers of ServiceContracts.
 */
public interface IContractProvider {
	
	/**
	 * Gets the service contract identified by its name.
	 * 
	 * @return the contract
	 * @throws ContractException
	 *             if the contract could not be provided
	 */
	public ServiceContract getServiceContract(String contractName) throws ContractException;
}
