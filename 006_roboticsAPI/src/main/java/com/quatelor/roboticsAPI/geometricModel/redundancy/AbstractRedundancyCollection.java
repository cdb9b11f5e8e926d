/*
 * Collects redundancy parameters in a builder and exposes them as one parameter set, which also
 * drives equality, hashing and text output. Subclasses add parameters through addParameter and can
 * return self() to keep the concrete type T in chained calls. Two collections are equal only when
 * they have the exact same class and equal parameter sets.
 */
package com.quatelor.roboticsAPI.geometricModel.redundancy;

import com.quatelor.common.params.IParameter;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.IParameterSetBuilder;
import com.quatelor.common.params.ParameterSet;

public abstract class AbstractRedundancyCollection<T extends AbstractRedundancyCollection<T>> implements IRedundancyCollection {
     
     /**
      * Pool behind getAllParameters. Both constructors set it, so it is never null after
      * construction.
      */
     private final IParameterSetBuilder<?> _paramBuilder;
     
     /**
      * Creates a collection with an empty parameter set.
      */
     protected AbstractRedundancyCollection() {
          
          _paramBuilder = ParameterSet.builder();
     }
     
     /**
      * Creates a collection initialized with the given parameter set.
      * 
      * @param paramSet
      *          The initial parameters
      * 
      * @throws IllegalArgumentException
      *           if paramSet is null
      */
     protected AbstractRedundancyCollection(final IParameterSet paramSet) {
          
          if(paramSet == null) {
               throw new IllegalArgumentException("paramSet is null");
          }
          _paramBuilder = ParameterSet.builder(paramSet);
     }

     /**
     * Adds the parameter to the collection.
     * 
     * @see #getAllParameters()
     * 
     * @param newParam
     *          The parameter to add to the pool
     */	
     protected final void addParameter(final IParameter<?> newParam) {
          
          _paramBuilder.put(newParam);
     }
	
	@Override
	public IParameterSet getAllParameters() {
	     // Builds from the builder at call time, so parameters added after an earlier call show up
	     // in the next result.
	     return _paramBuilder.build();
	}

	@SuppressWarnings("unchecked")
     protected final T self() {
	     // The unchecked cast relies on each subclass declaring itself as T, as in class X extends
	     // AbstractRedundancyCollection<X>.
	     return (T) this;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the built parameter set, which is the same set equals compares, so equal
		// collections get equal hashes.
		result = prime * result + ( _paramBuilder == null ? 0 : _paramBuilder.build().hashCode() );
		return result;
	}

	
	@Override
	public boolean equals(final Object obj) {
		if( this == obj ) {
          return true;
     }
		if( obj == null ) {
          return false;
     }
		if( getClass() != obj.getClass() ) {
          return false;
     }
		final AbstractRedundancyCollection<?> other = (AbstractRedundancyCollection<?>) obj;
		
		final IParameterSet thisParams = getAllParameters();
		final IParameterSet otherParams = other.getAllParameters();
		
		if(!thisParams.equals(otherParams)) {
		    return false;
		}
		return true;
	}   
     
     @Override
     public abstract IRedundancyCollection copy();

     @Override
     public String toString() {
        
        return getAllParameters().toString();
     }
}
