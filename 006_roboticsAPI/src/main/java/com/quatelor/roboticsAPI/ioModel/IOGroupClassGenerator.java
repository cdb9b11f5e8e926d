package com.quatelor.roboticsAPI.ioModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Generates one abstracted class per I/O group. The generated class contains a
 * getter method for each I/O, a setter method for each output and a setter
 * method for each mocked input. These methods describe their I/O within their
 * Javadoc.
 */
public class IOGroupClassGenerator {

	private static final String JavaFileEnding = ".java";
	private static final String Analog = "analog";
	private static final String Output = "output";
	private static final String Input = "input";
	private static final String Digital = "digital";

	private String _ioGroupName;
	private String _ioGroupDescription;
	private String _className;

	private List<String> _ioInitialization = new ArrayList<String>();
	private List<String> _ioMethods = new ArrayList<String>();

	private final static String PackagePattern = "package %s;\n\n";
	private final static String ClassPattern = "%s" + "import com.quatelor.roboticsAPI.controllerModel.Controller;\n"
			+ "import com.quatelor.roboticsAPI.ioModel.AbstractIOGroup;\n" + "import com.quatelor.roboticsAPI.ioModel.IOTypes;\n"
			+ "%s\n" + "/**\n" + " * Automatically generated class to abstract I/O access to I/O group " + "<b>%s</b>.<br>\n"
			+ " * <i>Please, do not modify!</i>\n" + " * <p>\n" + " * <b>I/O group description:</b><br>\n" + " * %s\n" + " */\n"
			+ "public class %s extends AbstractIOGroup\n" + "{\n" + "%s" + "}\n";
	private final static String OutputReservedExceptionImport = "import com.quatelor.roboticsAPI.ioModel.OutputReservedException;\n";
	private final static String ConstructorPattern = "	public %s(Controller controller)\n" + "	{\n" + "		super(controller, %s);\n"
			+ "\n" + "%s" + "	}\n" + "\n";
	private final static String DigitalOutputInitPattern = "addDigitalOutput(%s, IOTypes.%s, %d);";
	private final static String AnalogOutputInitPattern = "addAnalogOutput(%s, IOTypes.%s, %d, %f, %f);";
	private final static String DigitalOutputMockInitPattern = "addMockedDigitalOutput(%s, IOTypes.%s, %d);";
	private final static String AnalogOutputMockInitPattern = "addMockedAnalogOutput(%s, IOTypes.%s, %d, %f, %f);";
	private final static String InputInitPattern = "addInput(%s, IOTypes.%s, %d);";
	private final static String InputMockInitPattern = "addMockedInput(%s, IOTypes.%s, %d, %s);";

	private final static String SetterPrefix = "set";
	private final static String GetterPrefix = "get";

	private final static String JavaDocBegin = "	/**\n";
	private final static String JavaDocEnd = "	 */\n";
	private final static String JavDocNewLine = "	 *\n";
	private final static String JavaDocConstructorPattern = JavaDocBegin + "	 * Constructor to create an instance of class '%s'.<br>\n"
			+ "	 * <i>This constructor is automatically generated. Please, do not modify!</i>\n" + JavDocNewLine
			+ "	 * @param controller\n" + "	 *            the controller, which has access to the I/O group '%s'\n"
			+ JavaDocEnd;
	private final static String JavaDocGetterPattern = JavaDocBegin + "	 * Gets the value of the <b>%s %s '<i>%s</i>'</b>.<br>\n"
			+ "	 * <i>This method is automatically generated. Please, do not modify!</i>\n" + "%s" + JavDocNewLine
			+ "	 * @return current value of the %s %s '%s'" + "\n%s" + JavaDocEnd;
	private final static String JavaDocSetterPattern = JavaDocBegin + "	 * Sets the value of the <b>%s %s '<i>%s</i>'</b>.<br>\n"
			+ "	 * <i>This method is automatically generated. Please, do not modify!</i>\n" + "%s" + JavDocNewLine
			+ "	 * @param value\n" + "	 *            the value, which has to be written to the %s %s '%s'" + "\n%s" + JavaDocEnd;
	private final static String JavaDocOutputReservedSetterPattern = JavaDocBegin + "	 * Always throws an {@code OutputReservedException}, because the <b>%s %s '<i>%s</i>'</b> is currently used as station state output in the Sunrise project properties."
			+ "\n" + "	 * <i>This method is automatically generated. Please, do not modify!</i>\n" + "%s" + JavDocNewLine
			+ "	 * @param value\n" + "	 *            the value, which has to be written to the %s %s '%s'\n"
			+ "	 * @throws OutputReservedException\n" + "	 *            Always thrown, because this output is currently used as station state output in the Sunrise project properties.\n"
			+ "%s" + JavaDocEnd;
	private final static String JavaDocGeneralIODescriptionPattern = "	 * <p>\n" + "	 * <b>I/O direction and type:</b><br>\n" + "	 * %s\n"
			+ "	 * <p>\n" + "	 * <b>User description of the I/O:</b><br>\n" + "	 * %s\n" + "	 * <p>\n"
			+ "	 * <b>Range of the I/O value:</b><br>\n" + "	 * [%s; %s]\n";
	private final static String JavaDocMockedIOAccessPattern = "	* "
			+ "\n	 * @deprecated The output '%s' has not been assigned to a field bus address - thus this operation will be <b>simulated</b> only.\n";
	private final static String JavaDocReservedOutputAccessPattern = "	* "
			+ "\n	 * @deprecated The output '%s' is currently used as station state output in the Sunrise project properties.\n";
	private final static String AnnotationDeprecatedIOAccessPattern = "	@Deprecated\n";
	private final static String DigitalOutputSetterPattern = "%s%s	public void %s(%s value)\n" + "	{\n"
			+ "		setDigitalOutput(\"%s\", value);\n" + "	}\n\n";
	private final static String DigitalOutputReservedSetterPattern = "%s%s	public void %s(%s value) throws OutputReservedException\n" + "	{\n"
			+ "		throw new OutputReservedException(\"The output '%s' must not be set because it is currently used as station state output in the Sunrise project properties.\");\n"
			+ "	}\n\n";
	private final static String AnalogOutputSetterPattern = "%s%s	public void %s(double value)\n" + "	{\n"
			+ "		setAnalogOutput(%s, value);\n" + "	}\n\n";
	private final static String NumberIOGetterPattern = "%s%s	public %s %s()\n" + "	{\n"
			+ "		return getNumberIOValue(%s, %b)%s;\n" + "	}\n\n";
	private final static String BooleanIOGetterPattern = "%s%s	public boolean %s()\n" + "	{\n"
			+ "		return getBooleanIOValue(%s, %b);\n" + "	}\n\n";
	private final static String AnalogIOGetterPattern = "%s%s	public double %s()\n" + "	{\n" + "		return getAnalogIOValue(%s, %b);\n"
			+ "	}\n\n";
	private final static String InputMockSetterPattern = "%s%s	public void %s(%s value)\n" + "	{\n"
			+ "		setMockedInput(%s, value);\n" + "	}\n\n";

	// maps a wrapper class to the call that converts it to its primitive value
	private Map<Class<? extends Number>, String> _getNumberMethodFromType = new HashMap<Class<? extends Number>, String>();

	private boolean _existsReservedOutput = false;

	public IOGroupClassGenerator() {
		_getNumberMethodFromType.put(Integer.class, ".intValue()");
		_getNumberMethodFromType.put(Short.class, ".shortValue()");
		_getNumberMethodFromType.put(Long.class, ".longValue()");
		_getNumberMethodFromType.put(Double.class, ".doubleValue()");
		_getNumberMethodFromType.put(Byte.class, ".byteValue()");
		_getNumberMethodFromType.put(Float.class, ".floatValue()");
	}

	/**
	 * Sets up the generator for an I/O group.
	 * 
	 * @param ioGroupName
	 *            name of the I/O group
	 * @param ioGroupDescription
	 *            description of the I/O group
	 */
	public void create(String ioGroupName, String ioGroupDescription) {
		_ioGroupName = ioGroupName;
		_ioGroupDescription = ioGroupDescription;
		_className = IOGroupClassGenerator.upperCaseFirstLetter(ioGroupName) + "IOGroup";
	}

	/**
	 * Writes the I/O group to a file.
	 * 
	 * @param targetFolder
	 *            folder where the I/O group should be written to
	 * @param namespace
	 *            package of the generated class, may be null or empty
	 * @return the destination file
	 */
	public File finish(File targetFolder, String namespace) {
		// generates the str content for the constructor
		StringBuilder initialization = new StringBuilder();
		for (String s : _ioInitialization) {
			initialization.append("		");
			initialization.append(s);
			initialization.append("\n");
		}
		String constructor = String.format(JavaDocConstructorPattern, _ioGroupName, _ioGroupName)
				+ String.format(ConstructorPattern, _className, IOGroupClassGenerator.getNameAsStringParameter(_ioGroupName), initialization.toString());

		StringBuilder methods = new StringBuilder();

		// generates the str content, which declares all methods
		for (String s : _ioMethods) {
			methods.append(s);
		}

		String header = "";
		// if a namespace is given - generate that
		if (namespace != null && !namespace.isEmpty()) {
			header = generatePackage(namespace);
		}

		String additionalImports = _existsReservedOutput ? OutputReservedExceptionImport : "";
		String ioGroupClass = String.format(ClassPattern, header, additionalImports, _ioGroupName,
				IOGroupClassGenerator.generateJavaDocConformDescription(_ioGroupDescription), _className, constructor + methods.toString());
		File destinationFile = new File(targetFolder, _className + JavaFileEnding);
		BufferedWriter out = null;
		try {
			if (!targetFolder.exists()) {
				targetFolder.mkdirs();
			}
			out = new BufferedWriter(new FileWriter(destinationFile));
			out.write(ioGroupClass);
			out.flush();
		} catch (IOException ex) {
			LoggerFactory.getLogger(IOGroupClassGenerator.class).warn(ex.toString());
			throw new IllegalStateException("Could not write I/O group class file " + destinationFile, ex);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
				}
			}
		}
		return destinationFile;
	}

	private String generatePackage(String namespace) {
		return String.format(PackagePattern, namespace);
	}

	/**
	 * Adds an analog output to the I/O group.
	 * 
	 * @param name
	 *            I/O name
	 * @param description
	 *            I/O description
	 * @param dataType
	 *            data type of the I/O
	 * @param usedBitWidth
	 *            defined bit width of the I/O
	 * @param rangeStart
	 *            start of the accepted value range
	 * @param rangeEnd
	 *            end of the accepted value range
	 * @param isConnected
	 *            specifies whether the I/O is assigned to a field bus address
	 */
	public void addAnalogOutput(String name, String description, IecType dataType, int usedBitWidth, double rangeStart, double rangeEnd,
			boolean isConnected) {
		if (name.isEmpty()) {
			throw new IllegalArgumentException("Error while adding analog output - no output name specified.");
		}
		if (isConnected) {
			_ioInitialization.add(String.format(Locale.ENGLISH, AnalogOutputInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name),
					IOTypes.ANALOG.toString(), usedBitWidth, rangeStart, rangeEnd));
		} else {
			_ioInitialization.add(String.format(Locale.ENGLISH, AnalogOutputMockInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name),
					IOTypes.ANALOG.toString(), usedBitWidth, rangeStart, rangeEnd));
		}

		String javaDocAddition = "";
		String annotation = "";
		if (!isConnected) {
			// to emphasize mocked I/Os add additional javadoc explanations
			javaDocAddition = String.format(JavaDocMockedIOAccessPattern, name);
			annotation = IOGroupClassGenerator.AnnotationDeprecatedIOAccessPattern;
		}
		String javaDocGeneralIODescription = String.format(Locale.ENGLISH, JavaDocGeneralIODescriptionPattern, Analog + " " + Output,
				IOGroupClassGenerator.generateJavaDocConformDescription(description), String.valueOf(rangeStart), String.valueOf(rangeEnd));

		String javaDocGetter = String.format(JavaDocGetterPattern, Analog, Output, name, javaDocGeneralIODescription, Analog, Output, name,
				javaDocAddition);
		_ioMethods.add(String.format(AnalogIOGetterPattern, javaDocGetter, annotation, generateMethodName(name, false),
				IOGroupClassGenerator.getNameAsStringParameter(name), true));

		String javaDocSetter = String.format(JavaDocSetterPattern, Analog, Output, name, javaDocGeneralIODescription, Analog, Output, name,
				javaDocAddition);
		_ioMethods.add(String.format(AnalogOutputSetterPattern, javaDocSetter, annotation, generateMethodName(name, true),
				IOGroupClassGenerator.getNameAsStringParameter(name)));
	}

	/**
	 * Adds an analog input to the I/O group.
	 * 
	 * @param name
	 *            I/O name
	 * @param description
	 *            I/O description
	 * @param dataType
	 *            data type of the I/O
	 * @param usedBitWidth
	 *            defined bit width of the I/O
	 * @param rangeStart
	 *            start of the accepted value range
	 * @param rangeEnd
	 *            end of the accepted value range
	 * @param isConnected
	 *            specifies whether the I/O is assigned to a field bus address
	 */
	public void addAnalogInput(String name, String description, IecType dataType, int usedBitWidth, double rangeStart, double rangeEnd,
			boolean isConnected) {
		if (name.isEmpty()) {
			throw new IllegalArgumentException("Error while adding analog input - no input name specified.");
		}
		if (isConnected) {
			_ioInitialization.add(String.format(InputInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name), IOTypes.ANALOG.toString(),
					usedBitWidth));
		} else {
			_ioInitialization.add(
					String.format(InputMockInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name), IOTypes.ANALOG.toString(), usedBitWidth, "0.0"));
		}

		String javaDocAddition = "";
		String annotation = "";
		if (!isConnected) {
			// to emphasize mocked I/Os add additional javadoc explanations
			javaDocAddition = String.format(JavaDocMockedIOAccessPattern, name);
			annotation = IOGroupClassGenerator.AnnotationDeprecatedIOAccessPattern;
		}
		String javaDocGeneralIODescription = String.format(Locale.ENGLISH, JavaDocGeneralIODescriptionPattern, Analog + " " + Input,
				IOGroupClassGenerator.generateJavaDocConformDescription(description), String.valueOf(rangeStart), String.valueOf(rangeEnd));
		String javaDoc = String.format(JavaDocGetterPattern, Analog, Input, name, javaDocGeneralIODescription, Analog, Input, name, javaDocAddition);
		_ioMethods.add(String.format(AnalogIOGetterPattern, javaDoc, annotation, generateMethodName(name, false),
				IOGroupClassGenerator.getNameAsStringParameter(name), false));
		if (!isConnected) {
			// add a method to set the mocked I/O's value.
			// it is NOT available for inputs which ARE assigned to a field bus address!
			javaDoc = String.format(JavaDocSetterPattern, "mocked " + Analog, Input, name, javaDocGeneralIODescription, "mocked " + Analog, Input, name,
					javaDocAddition);
			_ioMethods.add(String.format(InputMockSetterPattern, javaDoc, annotation, generateMockedInputSetterName(name), "double",
					IOGroupClassGenerator.getNameAsStringParameter(name)));
		}
	}

	private String generateMockedInputSetterName(String name) {
		return "setMocked" + IOGroupClassGenerator.upperCaseFirstLetter(name) + "Value";
	}

	/**
	 * Adds a digital output to the I/O group.
	 * 
	 * @param name
	 *            I/O name
	 * @param description
	 *            I/O description
	 * @param dataType
	 *            data type of the I/O
	 * @param usedBitWidth
	 *            defined bit width of the I/O
	 * @param isConnected
	 *            specifies whether the I/O is assigned to a field bus address
	 * @param isReserved
	 *            specifies whether the I/O is reserved
	 */
	public void addDigitalOutput(String name, String description, IecType dataType, int usedBitWidth, boolean isConnected, boolean isReserved) {
		if (name.isEmpty()) {
			throw new IllegalArgumentException("Error while adding digital output - no output name specified.");
		}
		if (isReserved) {
			_existsReservedOutput = true;
			_ioInitialization.add(String.format(DigitalOutputMockInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name),
					dataType.getIOType().toString(), usedBitWidth));
		} else if (isConnected) {
			_ioInitialization.add(String.format(DigitalOutputInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name),
					dataType.getIOType().toString(), usedBitWidth));
		} else {
			_ioInitialization.add(String.format(DigitalOutputMockInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name),
					dataType.getIOType().toString(), usedBitWidth));
		}

		String javaDocAddition = "";
		String annotation = "";
		if (isReserved) {
			// to emphasize reserved outputs add additional javadoc explanations
			javaDocAddition = String.format(JavaDocReservedOutputAccessPattern, name);
			annotation = IOGroupClassGenerator.AnnotationDeprecatedIOAccessPattern;
		} else if (!isConnected) {
			// to emphasize mocked I/os add additional javadoc explanations
			javaDocAddition = String.format(JavaDocMockedIOAccessPattern, name);
			annotation = IOGroupClassGenerator.AnnotationDeprecatedIOAccessPattern;
		}

		String javaDocGeneralIODescription = "";
		if (dataType.getIOType() == IOTypes.BOOLEAN) {
			javaDocGeneralIODescription = String.format(Locale.ENGLISH, JavaDocGeneralIODescriptionPattern, Digital + " " + Output,
					IOGroupClassGenerator.generateJavaDocConformDescription(description), String.valueOf(Boolean.FALSE), String.valueOf(Boolean.TRUE));
		} else {
			String maxValue = "?";
			try {
				maxValue = Long.toString(IOUtil.getDigitalMaxValue(dataType.isSigned(), usedBitWidth));
			} catch (IllegalArgumentException e) {
				// do nothing
			}
			javaDocGeneralIODescription = String.format(Locale.ENGLISH, JavaDocGeneralIODescriptionPattern, Digital + " " + Output,
					IOGroupClassGenerator.generateJavaDocConformDescription(description),
					Long.toString(IOUtil.getDigitalMinValue(dataType.isSigned(), usedBitWidth)), maxValue);

		}
		String javaDocGetter = String.format(JavaDocGetterPattern, Digital, Output, name, javaDocGeneralIODescription, Digital, Output, name,
				javaDocAddition);

		if (dataType.getIOType() == IOTypes.BOOLEAN) {
			_ioMethods.add(String.format(BooleanIOGetterPattern, javaDocGetter, annotation, generateMethodName(name, false),
					IOGroupClassGenerator.getNameAsStringParameter(name), true));
		} else {
			_ioMethods.add(String.format(NumberIOGetterPattern, javaDocGetter, annotation, dataType.getJavaType().getName(),
					generateMethodName(name, false), IOGroupClassGenerator.getNameAsStringParameter(name), true, _getNumberMethodFromType.get(dataType.getJavaType())));
		}

		String javaDocSetterFormat = isReserved ? JavaDocOutputReservedSetterPattern : JavaDocSetterPattern;
		String javaDocSetter = String.format(javaDocSetterFormat, Digital, Output, name, javaDocGeneralIODescription, Digital, Output, name,
				javaDocAddition);
		String setterPattern = isReserved ? DigitalOutputReservedSetterPattern : DigitalOutputSetterPattern;

		_ioMethods.add(String.format(setterPattern, javaDocSetter, annotation, generateMethodName(name, true), dataType.getJavaType().getName(), name));
	}

	/**
	 * Adds a digital input to the I/O group.
	 * 
	 * @param name
	 *            I/O name
	 * @param description
	 *            I/O description
	 * @param dataType
	 *            data type of the I/O
	 * @param usedBitWidth
	 *            defined bit width of the I/O
	 * @param isConnected
	 *            specifies whether the I/O is assigned to a field bus address
	 */
	public void addDigitalInput(String name, String description, IecType dataType, int usedBitWidth, boolean isConnected) {
		if (name.isEmpty()) {
			throw new IllegalArgumentException("Error while adding digital input - no input name specified.");
		}
		if (isConnected) {
			_ioInitialization.add(String.format(InputInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name), dataType.getIOType().toString(),
					usedBitWidth));
		} else {
			String initalValue = "";
			if (dataType.getIOType() == IOTypes.BOOLEAN) {
				initalValue = "false";
			} else {
				initalValue = "0";
			}
			_ioInitialization.add(String.format(InputMockInitPattern, IOGroupClassGenerator.getNameAsStringParameter(name), dataType.getIOType().toString(),
					usedBitWidth, initalValue));
		}

		String javaDocAddition = "";
		String annotation = "";
		if (!isConnected) {
			// to emphasize mocked I/Os add additional javadoc explanations
			javaDocAddition = String.format(JavaDocMockedIOAccessPattern, name);
			annotation = IOGroupClassGenerator.AnnotationDeprecatedIOAccessPattern;
		}

		String javaDocGeneralIODescription = "";
		if (dataType.getIOType() == IOTypes.BOOLEAN) {
			javaDocGeneralIODescription = String.format(Locale.ENGLISH, JavaDocGeneralIODescriptionPattern, Digital + " " + Input,
					IOGroupClassGenerator.generateJavaDocConformDescription(description), String.valueOf(Boolean.FALSE), String.valueOf(Boolean.TRUE));
		} else {
			String maxValue = "?";
			try {
				maxValue = Long.toString(IOUtil.getDigitalMaxValue(dataType.isSigned(), usedBitWidth));
			} catch (IllegalArgumentException e) {
				// do nothing
			}
			javaDocGeneralIODescription = String.format(Locale.ENGLISH, JavaDocGeneralIODescriptionPattern, Digital + " " + Input,
					IOGroupClassGenerator.generateJavaDocConformDescription(description),
					Long.toString(IOUtil.getDigitalMinValue(dataType.isSigned(), usedBitWidth)), maxValue);

		}
		String javaDoc = String.format(JavaDocGetterPattern, Digital, Input, name, javaDocGeneralIODescription, Digital, Input, name, javaDocAddition);

		if (dataType.getIOType() == IOTypes.BOOLEAN) {
			_ioMethods.add(String.format(BooleanIOGetterPattern, javaDoc, annotation, generateMethodName(name, false),
					IOGroupClassGenerator.getNameAsStringParameter(name), false));
		} else {
			_ioMethods.add(String.format(NumberIOGetterPattern, javaDoc, annotation, dataType.getJavaType().getName(), generateMethodName(name, false),
					IOGroupClassGenerator.getNameAsStringParameter(name), false, _getNumberMethodFromType.get(dataType.getJavaType())));
		}
		if (!isConnected) {
			// add a method to set the mocked I/O's value.
			// it is NOT available for inputs which ARE assigned to a field bus address!
			javaDoc = String.format(JavaDocSetterPattern, "mocked " + Digital, Input, name, javaDocGeneralIODescription, "mocked " + Digital, Input, name,
					javaDocAddition);
			_ioMethods.add(String.format(InputMockSetterPattern, javaDoc, annotation, generateMockedInputSetterName(name), dataType.getJavaType().getName(),
					IOGroupClassGenerator.getNameAsStringParameter(name)));

		}
	}

	/**
	 * @param name
	 *            I/O name
	 * @return name with upper-cased first letter
	 */
	private static String upperCaseFirstLetter(String name) {
		return name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1, name.length());
	}

	/**
	 * Generates a getter or setter method name for a given I/O name.
	 * 
	 * @param ioName
	 *            I/O name
	 * @param isSetter
	 *            is generated method a setter?
	 * @return name for a getter or setter method
	 */
	private static String generateMethodName(String ioName, boolean isSetter) {
		String methodName;
		if (isSetter) {
			methodName = SetterPrefix + IOGroupClassGenerator.upperCaseFirstLetter(ioName);
		} else {
			methodName = GetterPrefix + IOGroupClassGenerator.upperCaseFirstLetter(ioName);
		}
		return methodName;
	}

	/**
	 * @param name
	 *            I/O name, which should be transformed into a String
	 * @return passed name as String with quotation marks around it.
	 */
	private static String getNameAsStringParameter(String name) {
		return "\"" + name + "\"";
	}

	/**
	 * @param originalDescription
	 *            unformatted description
	 * @return description with every comment end sequence replaced, so it fits into a Javadoc comment block
	 */
	private static String generateJavaDocConformDescription(String originalDescription) {
		return originalDescription.replace("*/", " :-) ");
	}
}
