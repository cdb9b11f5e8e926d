/*
 * Turns a packed integer SPR error code into a readable sentence naming the error category, the
 * compound and a detail message. The static initializer fills four lookup tables, a German message
 * and a symbolic id for each preprocessing and each control-kernel detail code. mapErrorString
 * splits the code into category, detail code and compound id with the private bit helpers, then
 * picks the pair of tables by category. A detail code with no message falls back to a generic
 * text. All members are static and the constructor is private.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import java.util.HashMap;
import java.util.Map;

/**
 * All state is the four static tables below, shared by every caller and only read after class
 * loading.
 */
public final class ErrorHandler
{
	/**
	 * Symbolic names for preprocessing detail codes 0 to 36, appended in parentheses after the
	 * message when the category is 1.
	 */
	private static Map<Integer, String> _preprocessingErrorIds = new HashMap<Integer, String>();
	/**
	 * Symbolic names for control-kernel detail codes 0 to 19, used when the category is 2.
	 */
	private static Map<Integer, String> _controlKernelErrorIds = new HashMap<Integer, String>();
	/**
	 * Readable messages for preprocessing detail codes; keys must stay in step with
	 * _preprocessingErrorIds so the message and the id describe the same code.
	 */
	private static Map<Integer, String> _preprocessingErrorMessages = new HashMap<Integer, String>();
	/**
	 * Readable messages for control-kernel detail codes, paired key for key with
	 * _controlKernelErrorIds.
	 */
	private static Map<Integer, String> _controlKernelErrorMessages = new HashMap<Integer, String>();

	/**
	 * Runs once when the class is loaded, so the tables are full before any call to
	 * mapErrorString; nothing in this class writes to them afterwards. A new detail code has to go
	 * into both the message table and the id table of its category, otherwise the output shows the
	 * fallback message or the text null in parentheses.
	 */
	static
	{
		// preprocessing error messages
		_preprocessingErrorMessages.put(0, ""); // PP_NO_ERROR
		_preprocessingErrorMessages.put(1, "Bei der Erstellung des FrameTransformationGraph ist ein Fehler aufgetreten. Entweder sind die notwendigen Frames inkonsistent (#CSPRKernel::eFrameInconsistent) oder beim Einfügen trat ein Fehler auf (#CSPRKernel::eFrameInsertionError)."); // PP_FRAMEPROCESS_ERROR
		_preprocessingErrorMessages.put(2, "Ein oder mehrere Compounds haben nicht auf die erste Vorverarbeitungsanfrage geantwortet. Das ist z.B. dann der Fall wenn ein Modul (nicht bei Pipes) nicht geladen wurde."); // PP_COMPOUND_RESPONSE_ERROR
		_preprocessingErrorMessages.put(3, "Der Multiplexer konnte ein oder mehrere DFEs nicht verschalten!"); // PP_MAPPING_ERROR
		_preprocessingErrorMessages.put(4, "Eines oder mehrere Compounds antworteten nach Übermittlung der DFE-Konfiguration nicht"); // PP_DATAFLOW_CONFIG_ERROR
		_preprocessingErrorMessages.put(5, "Es wurde versucht mehr, als eine Pipe im SPR einzusetzen!"); // PP_ONEPIPE_ERROR
		_preprocessingErrorMessages.put(6, "Compound ist nicht bekannt"); // PP_UNKNOWN_COMPOUND_ERROR
		_preprocessingErrorMessages.put(7, "Beim Einfügen des SPRs in einen PipeSlot trat ein Fehler auf."); // PP_PIPESLOT_INSERTION_ERROR
		_preprocessingErrorMessages.put(8, "Die Übermittlung von Compound-Parametern schlug fehl."); // PP_DATAFLOW_PARAMETER_TRANSMISSION_ERROR
		_preprocessingErrorMessages.put(9, "Die Auswertung der Compound-Antwort führte zur Verwirrung des Sunrise-Kerns."); // PP_DATAFLOW_DFE_RECEIVE_ERROR
		_preprocessingErrorMessages.put(10, "Die FrameGenerator-Graph ist unvollständig, oder beim Anlegen der FrameGenerator-DFE ging etwas schief."); // PP_DATAFLOW_DFE_FRAMEGEN_ERROR
		_preprocessingErrorMessages.put(11, "Beim Registrieren von DFE-ReturnStates hat irgendetwas nicht geklappt."); // PP_DATAFLOW_DFE_RETURNSTATE_ERROR
		_preprocessingErrorMessages.put(12, "Die Auswertung des StopCondition-Ausdrucks nach DFE lieferte eine unbefriedigendes Ergebnis."); // PP_DATAFLOW_DFE_STOPCONDITION_ERROR
		_preprocessingErrorMessages.put(13, "Das Mapping des Multiplexers fuer die StopCondition schlug fehl."); // PP_STOPCONDITION_MAPPING_ERROR
		_preprocessingErrorMessages.put(14, "Bei der Berechnung der Offsets im Multiplexer trat ein Fehler auf."); // PP_MAPPING_OFFSET_ERROR
		_preprocessingErrorMessages.put(15, "Beim Senden der DFE-Konfigurationsliste an eine Compound trat ein Fehler auf."); // PP_DATAFLOW_CONFIG_SENT_ERROR
		_preprocessingErrorMessages.put(16, "Eine Compound konnte keinen Worker für diese Aufgabe korrekt benennen."); // PP_DATAFLOW_CONFIG_NOWORKER_ERROR
		_preprocessingErrorMessages.put(17, "Beim Anlegen der Selection Instanzen ist ein Fehler aufgetreten."); // PP_SELECTION_CREATION_ERROR
		_preprocessingErrorMessages.put(18, "Eine service ID wurde zwei Mal in der DAG als Knote eingefügz"); // PP_DAG_DOUBLE_NODE_INSERTION
		_preprocessingErrorMessages.put(19, "Fehler beim Eintragen einen Abhängigkeit in der DAG"); // PP_DAG_EDGE_INSERTION_ERROR
		_preprocessingErrorMessages.put(20, "DAG enhält Zyklus"); // PP_DAG_CYCLE_ERROR
		_preprocessingErrorMessages.put(21, "SPR kann nicht beim Observer registriert werden"); // PP_OBSERVER_REGISTRATION_ERROR
		_preprocessingErrorMessages.put(22, "Mindestens eine Compound befindet sich in einem unerwarteten Zustand"); // PP_UNEXPECTED_COMPOUND_STATE_ERROR
		_preprocessingErrorMessages.put(23, "Die Verknüpfung des Global Data Service ist fehlgeschlagen"); // PP_DATAFLOW_DFE_GLOBALSERVICE_ERROR
		_preprocessingErrorMessages.put(24, "Beim Empfangen einer neuen Nachricht von der API ist ein Fehler aufgetreten"); // PP_API_RECEIVE_ERROR
		_preprocessingErrorMessages.put(25, "Es werden aktuell keine SPRs angenommen da der Watchdog geflogen ist (Quittierung erforderlich)"); // PP_SPR_REJECTED_WATCHDOG_HIT
		_preprocessingErrorMessages.put(26, "Die Queue zum Preprocessor ist voll, der SPR konnte nicht angenommen werden"); // PP_SPR_REJECTED_QUEUE_FULL
		_preprocessingErrorMessages.put(27, "Der SPR konnte nicht zum Preprozessor gesendet werden"); // PP_SPR_REJECTED_QUEUE_UNKNOWN
		_preprocessingErrorMessages.put(28, "Von der API wurde ein nicht bekannter Nachrichtentyp empfangen"); // PP_UNKNOWN_API_MESSAGE_TYPE
		_preprocessingErrorMessages.put(29, "Die Deserialisierung eines SPR ist fehlgeschlagen"); // PP_SPR_DESERIALIZATION_FAILED
		_preprocessingErrorMessages.put(30, "Diese Compound kann nicht benutzt werden, da ein Löschauftrag im Gange ist"); // PP_COMPOUND_DELETION_IN_PROGRESS
		_preprocessingErrorMessages.put(31, "Unbekanntes Serialisierungsformat"); // PP_SPR_UNKNOWN_SERIALIZATION_FORMAT
		_preprocessingErrorMessages.put(32, "Das System wird gerade heruntergefahren"); // PP_SYSTEM_SHUTDOWN
		_preprocessingErrorMessages.put(33, "Die Stack ID ist ungültig oder konnte keinem aktiven SPR zugewiesen werden"); // PP_STACK_ID_INVALID
		_preprocessingErrorMessages.put(34, "Der konfigurierte Layer existiert nicht (Zykluszeit wird nicht unterstützt)"); // PP_STACK_LAYER_INVALID
		_preprocessingErrorMessages.put(35, "Der konfigurierte Partner SPR in einem Stack existiert nicht (mehr)"); // PP_STACK_PARTNER_INVALID
		_preprocessingErrorMessages.put(36, "Der SPR wurde nicht angenommen, da nicht mehr ausreichend freie Heap-Speicher vorhanden ist"); // PP_HEAP_SPACE_EXHAUSTED
		
		// control kernel error messages
		_controlKernelErrorMessages.put(0, ""); // CK_NO_ERROR
		_controlKernelErrorMessages.put(1, "Bei der Berechnung von Frames des Framegenerators trat ein Fehler auf."); // CK_FRAMEGEN_CALC_ERROR
		_controlKernelErrorMessages.put(2, "Eine Frame-Auswertung wurde angefordert obwohl sich der SPR nicht in der korrekten Phase befand."); // CK_FRAMEGEN_INVALID_CONTEXT_ERROR
		_controlKernelErrorMessages.put(3, "Die Beauftragungsnachricht konnte nicht erfolgreich verschickt werden!"); // CK_COMPOUND_REQUEST_ERROR
		_controlKernelErrorMessages.put(4, "Es gibt gar keine Verbindungsinformation zu dieser Compound!"); // CK_INVALID_CONNECTION_ERROR
		_controlKernelErrorMessages.put(5, "Die Anwort einer Compound enthielt unbrauchbare Informationen"); // CK_INVALID_COMPOUND_ANSWER_ERROR
		_controlKernelErrorMessages.put(6, "Die Beauftragungsnachricht fuer die Pipe konnte nicht erfolgreich verschickt werden!"); // CK_REQUEST_TIMEOUT_ERROR
		_controlKernelErrorMessages.put(7, "Beim Empfang einer Compound-Nachricht trat ein unerwarteter Fehler auf! Allerdings kein #CConnection::RECEIVE_TIMEOUT!"); // CK_CONNECTION_ERROR
		_controlKernelErrorMessages.put(8, "Bei der Anforderung eines Pipe-Workers trat ein Fehler auf. Evtl. ist der Pipe-Server gestorben!"); // CK_ACTIVATION_REQUEST_ERROR
		_controlKernelErrorMessages.put(9, "Die Pipe-Beauftragungsnachricht konnte nicht erfolgreich verschickt werden!"); // CK_INVALID_CONNECTION_REQUEST_ERROR
		_controlKernelErrorMessages.put(10, "Eine Compound-Callbackfunktion lieferte in der zyklischen Phase ein false zurueck!"); // CK_COMPOUND_RETURN_ERROR
		_controlKernelErrorMessages.put(11, "Bei der Auswertung einer Compound-Antwort wurde eine Inkonsistenz in einer DFE-Groesse festgestellt."); // CK_COMPOUND_DFE_SIZE_ERROR
		_controlKernelErrorMessages.put(12, "Der ControlKernel erhielt keine rechtzeitige Antwort auf die zyklische Compound-Beauftragung"); // CK_RECEIVE_TIMEOUT_ERROR
		_controlKernelErrorMessages.put(13, "Ein Selection Fehler!"); // CK_SELECTION_ERROR
		_controlKernelErrorMessages.put(14, "Ein Fehler beim Ausführen der cyclischen Aufgabe eines Services"); // CK_SERVICE_ERROR
		// An empty message is not null, so getErrorMessage returns it unchanged and the output for
		// code 15 carries only the id in parentheses.
		_controlKernelErrorMessages.put(15, ""); //CK_INVALID_NUMBER_OF_PARAMS
		_controlKernelErrorMessages.put(16, "Die 2. Rechenzeitschwelle wurde von Control Kernel überschritten. (Keine SPR hat aber einzeln schuldig)"); // CK_GENERAL_CRITICAL_LIMIT_VIOLATION
		_controlKernelErrorMessages.put(17, "Der SPR hat die 2. Rechenzeitschwelle überschritten"); // CK_SPR_CRITICAL_LIMIT_VIOLATION
		_controlKernelErrorMessages.put(18, "Der SPR wurde beendet weil der Watchdog geflogen ist."); // CK_WATCHDOG_HIT
		_controlKernelErrorMessages.put(19, "Mindestens eine Observer in der SPR ist auf ERROR Zustand gegangen"); // CK_SPR_OBSERVER_ERROR
		
		// preprocessing error ids
		_preprocessingErrorIds.put(0, "PP_NO_ERROR");
		_preprocessingErrorIds.put(1, "PP_FRAMEPROCESS_ERROR");
		_preprocessingErrorIds.put(2, "PP_COMPOUND_RESPONSE_ERROR");
		_preprocessingErrorIds.put(3, "PP_MAPPING_ERROR");
		_preprocessingErrorIds.put(4, "PP_DATAFLOW_CONFIG_ERROR");
		_preprocessingErrorIds.put(5, "PP_ONEPIPE_ERROR");
		_preprocessingErrorIds.put(6, "PP_UNKNOWN_COMPOUND_ERROR");
		_preprocessingErrorIds.put(7, "PP_PIPESLOT_INSERTION_ERROR");
		_preprocessingErrorIds.put(8, "PP_DATAFLOW_PARAMETER_TRANSMISSION_ERROR");
		_preprocessingErrorIds.put(9, "PP_DATAFLOW_DFE_RECEIVE_ERROR");
		_preprocessingErrorIds.put(10, "PP_DATAFLOW_DFE_FRAMEGEN_ERROR");
		_preprocessingErrorIds.put(11, "PP_DATAFLOW_DFE_RETURNSTATE_ERROR");
		_preprocessingErrorIds.put(12, "PP_DATAFLOW_DFE_STOPCONDITION_ERROR");
		_preprocessingErrorIds.put(13, "PP_STOPCONDITION_MAPPING_ERROR");
		_preprocessingErrorIds.put(14, "PP_MAPPING_OFFSET_ERROR");
		_preprocessingErrorIds.put(15, "PP_DATAFLOW_CONFIG_SENT_ERROR");
		_preprocessingErrorIds.put(16, "PP_DATAFLOW_CONFIG_NOWORKER_ERROR");
		_preprocessingErrorIds.put(17, "PP_SELECTION_CREATION_ERROR");
		_preprocessingErrorIds.put(18, "PP_DAG_DOUBLE_NODE_INSERTION");
		_preprocessingErrorIds.put(19, "PP_DAG_EDGE_INSERTION_ERROR");
		_preprocessingErrorIds.put(20, "PP_DAG_CYCLE_ERROR");
		_preprocessingErrorIds.put(21, "PP_OBSERVER_REGISTRATION_ERROR");
		_preprocessingErrorIds.put(22, "PP_UNEXPECTED_COMPOUND_STATE_ERROR");
		_preprocessingErrorIds.put(23, "PP_DATAFLOW_DFE_GLOBALSERVICE_ERROR");
		_preprocessingErrorIds.put(24, "PP_API_RECEIVE_ERROR");
		_preprocessingErrorIds.put(25, "PP_SPR_REJECTED_WATCHDOG_HIT");
		_preprocessingErrorIds.put(26, "PP_SPR_REJECTED_QUEUE_FULL");
		_preprocessingErrorIds.put(27, "PP_SPR_REJECTED_QUEUE_UNKNOWN");
		_preprocessingErrorIds.put(28, "PP_UNKNOWN_API_MESSAGE_TYPE");
		_preprocessingErrorIds.put(29, "PP_SPR_DESERIALIZATION_FAILED");
		_preprocessingErrorIds.put(30, "PP_COMPOUND_DELETION_IN_PROGRESS");
		_preprocessingErrorIds.put(31, "PP_SPR_UNKNOWN_SERIALIZATION_FORMAT");
		_preprocessingErrorIds.put(32, "PP_SYSTEM_SHUTDOWN");
		_preprocessingErrorIds.put(33, "PP_STACK_ID_INVALID");
		_preprocessingErrorIds.put(34, "PP_STACK_LAYER_INVALID");
		_preprocessingErrorIds.put(35, "PP_STACK_PARTNER_INVALID");
		_preprocessingErrorIds.put(36, "PP_HEAP_SPACE_EXHAUSTED");
		
		// control kernel error ids
		_controlKernelErrorIds.put(0, "CK_NO_ERROR");
		_controlKernelErrorIds.put(1, "CK_FRAMEGEN_CALC_ERROR");
		_controlKernelErrorIds.put(2, "CK_FRAMEGEN_INVALID_CONTEXT_ERROR");
		_controlKernelErrorIds.put(3, "CK_COMPOUND_REQUEST_ERROR");
		_controlKernelErrorIds.put(4, "CK_INVALID_CONNECTION_ERROR");
		_controlKernelErrorIds.put(5, "CK_INVALID_COMPOUND_ANSWER_ERROR");
		_controlKernelErrorIds.put(6, "CK_REQUEST_TIMEOUT_ERROR");
		_controlKernelErrorIds.put(7, "CK_CONNECTION_ERROR");
		_controlKernelErrorIds.put(8, "CK_ACTIVATION_REQUEST_ERROR");
		_controlKernelErrorIds.put(9, "CK_INVALID_CONNECTION_REQUEST_ERROR");
		_controlKernelErrorIds.put(10, "CK_COMPOUND_RETURN_ERROR");
		_controlKernelErrorIds.put(11, "CK_COMPOUND_DFE_SIZE_ERROR");
		_controlKernelErrorIds.put(12, "CK_RECEIVE_TIMEOUT_ERROR");
		_controlKernelErrorIds.put(13, "CK_SELECTION_ERROR");
		_controlKernelErrorIds.put(14, "CK_SERVICE_ERROR");
		_controlKernelErrorIds.put(15, "CK_INVALID_NUMBER_OF_PARAMS");
		_controlKernelErrorIds.put(16, "CK_GENERAL_CRITICAL_LIMIT_VIOLATION");
		_controlKernelErrorIds.put(17, "CK_SPR_CRITICAL_LIMIT_VIOLATION");
		_controlKernelErrorIds.put(18, "CK_WATCHDOG_HIT");
		_controlKernelErrorIds.put(19, "CK_SPR_OBSERVER_ERROR");
	}
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ErrorHandler()
	{
		// nothing to do
	}
	
	/***************************************************************************
	 * Returns the error category encoded in the upper bits of the given SPR
	 * error code.
	 * 
	 * @param sprError
	 * @return Error category.
	 **************************************************************************/
	private static int getErrorCategory(int sprError)
	{
		// Keeps every bit above bit 15, e.g. 0x00020A03 gives 2 and 0x01020000 gives 258. The
		// shift keeps the sign, so a negative code yields a negative category and ends in the
		// unknown-category branch.
		return sprError >> 16;
	}

	/***************************************************************************
	 * Return the detail error code.
	 * 
	 * @param sprError
	 **************************************************************************/
	private static int getErrorDetailCode(int sprError)
	{
		// Bits 8 to 15; e.g. 0x00020A03 masked gives 0x0A00, shifted to 10. Detail codes can
		// therefore range from 0 to 255, while the tables only cover 0 to 36 and 0 to 19.
		return (sprError & 0x0000ff00) >> 8;
	}
	
	/***************************************************************************
	 * Returns the compound id for the given detail error code.
	 * 
	 * Note: The compound id is calculated by detail error code - 1, because the
	 * compound ids start with 0 and the bit representation starts with 1.
	 * 
	 * @param sprError
	 * @return Id of the compound.
	 **************************************************************************/
	private static int getCompoundId(int sprError)
	{
		// Low byte minus one: 0x00020A03 gives compound 2, and a low byte of 0 gives -1, which is
		// printed as it is.
		return (sprError & 0x000000ff) - 1;
	}
	
	/***************************************************************************
	 * Returns the error description of an detail error code as a string.
	 * 
	 * @param errorId
	 * @return String error description.
	 **************************************************************************/
	public static String mapErrorString(int errorId)
	{
		// All three parts come from the same code, e.g. 0x00020A03 splits into category 2, detail
		// 10 and compound 2.
		int category = getErrorCategory(errorId);
		int detailCode = getErrorDetailCode(errorId);
		int compoundId = getCompoundId(errorId);
		// Both strings start empty and every branch that reaches the final format assigns them.
		String errorString = "";
		String categoryString = "";
		
		// Category 0 returns at once, ignoring the detail code, with a text that names only the
		// compound.
		if (category == 0)
		{
			return String.format("No errors in compound '%d' found. Why do you call me?", compoundId);
		}
		else if (category == 1)
		{
			// Message first, then the symbolic id in parentheses; e.g. category 1 with detail 3
			// yields the mapping message followed by " (PP_MAPPING_ERROR)". A detail code with no
			// id entry gets " (null)", since concatenation prints a null reference that way.
			errorString = getErrorMessage(_preprocessingErrorMessages, detailCode);
			errorString += " (" + _preprocessingErrorIds.get(detailCode) + ")";
			categoryString = "Error in preprocessing";
		}
		else if (category == 2)
		{
			// Same pattern with the control-kernel tables; for 0x00020A03 the text ends with "
			// (CK_COMPOUND_RETURN_ERROR)".
			errorString = getErrorMessage(_controlKernelErrorMessages, detailCode);
			errorString += " (" + _controlKernelErrorIds.get(detailCode) + ")";
			categoryString = "Error in control kernel";
		}
		else
		{
			// Any other category, negative ones included, gets no table lookup; only the raw
			// detail code and the category number appear.
			errorString = String.format("Please contact Sunrise-Team for more information on detail error id '%d'.", detailCode);
			categoryString = "Error (unknown category '" + category + "')";
		}
		
		// Final layout is category text, compound id, then message; e.g. 0x00020A03 gives "Error
		// in control kernel in compound '2': Eine Compound-Callbackfunktion ...
		// (CK_COMPOUND_RETURN_ERROR)".
		return String.format("%s in compound '%d': %s", categoryString, compoundId, errorString);
	}

	/**
	 * Looks up id in the given table and returns the stored text, even an empty one. When there is
	 * no entry it returns "No message for id found: " plus the id, so mapErrorString never gets
	 * null from here.
	 */
	private static String getErrorMessage(Map<Integer, String> map, int id)
	{
		String message = map.get(id);
		// Null here means only a missing key, since none of the stored messages is null.
		if (message == null)
		{
			message = "No message for id found: " + id;
		}
		
		return message;
	}
}
