/*
 * Defines the unchecked exception for persistence errors. Besides the usual message and cause
 * constructors, it turns SAX parse errors into a readable message that gives the position in the
 * data file when the parser knows it.
 */
package com.quatelor.roboticsAPI.persistenceModel;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * <p>
 * This exception is specifically thrown when an error occurs while working in
 * the {@link PersistenceEngine} and its {@link IDataSource} implementations
 * 
 */
public class PersistenceException extends RuntimeException
{
	private static final long serialVersionUID = -4441771260789937986L;

	public PersistenceException()
	{
		super();
	}

	public PersistenceException(String message, Throwable cause)
	{
		super(message, cause);
	}

	private static String createErrorMessage(SAXParseException spe)
	{
		String errorMessage = "Unable to load data file";
		if (spe.getLineNumber() >= 0 && spe.getColumnNumber() >= 0)
		{
			errorMessage += " (line " + spe.getLineNumber() + ", column " + spe.getColumnNumber() + "): ";
		}
		else
		{
			errorMessage += ": ";
		}
		errorMessage += spe.getMessage();
		return errorMessage;
	}

	public PersistenceException(String message)
	{
		super(message);
	}

	public PersistenceException(Throwable cause)
	{
		super(cause);
	}

	public PersistenceException(SAXParseException cause)
	{
		super(createErrorMessage(cause), cause);
	}

	public PersistenceException(SAXException cause)
	{
		super(cause.getMessage(), cause);
	}
}
