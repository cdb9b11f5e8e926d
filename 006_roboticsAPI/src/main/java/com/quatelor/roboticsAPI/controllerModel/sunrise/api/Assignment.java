/*
 * Segment that wires one component's outport to another component's inport and can be marked
 * loose. The port-based constructors and setters require each port to be attached to a component
 * already. The name-based constructors instead obtain the ports from the given components.
 * toString dereferences both ports and their components, so both ports must be set.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISegment;

public class Assignment implements ISegment {
	private InPort _inport;
	private OutPort _outport;
	private boolean _isLoose;
	
	public Assignment(final InPort inport, final OutPort outport) {
		checkPortsValid(inport, outport);
		_inport = inport;
		_outport = outport;
		_isLoose = false;
	}

	/**
	 * A port with no owning component is rejected because toString later walks from each port to
	 * its component and then to its SPR.
	 */
	private void checkPortsValid(final InPort inport, final OutPort outport) {
		if (inport == null) {
			throw new IllegalArgumentException("inport is null");
		}
		if (outport == null) {
			throw new IllegalArgumentException("outport is null");
		}
		if (inport.getSPRComponent() == null) {
			throw new IllegalArgumentException("inport is not added to a compound");
		}
		if (outport.getSPRComponent() == null) {
			throw new IllegalArgumentException("outport is not added to a compound");
		}
	}
	
	public Assignment(final InPort inport, final OutPort outport, final boolean isloose) {
		checkPortsValid(inport, outport);
		_inport = inport;
		_outport = outport;
		_isLoose = isloose;
	}
	
	/**
	 * Skips checkPortsValid and takes the ports from addInPort and addOutPort on the given
	 * components; a null component throws NullPointerException here.
	 */
	public Assignment(final SPRComponent inportCompound, final String inportName, final SPRComponent outportCompound, final String outportName) {
		_inport = inportCompound.addInPort(inportName);
		_outport = outportCompound.addOutPort(outportName);
		_isLoose = false;
	}
	
	public Assignment(final SPRComponent inportCompound, final String inportName, final SPRComponent outportCompound, final String outportName, final boolean isLoose) {
		_inport = inportCompound.addInPort(inportName);
		_outport = outportCompound.addOutPort(outportName);
		_isLoose = isLoose;
	}
	
	public InPort getInPort() {
		return _inport;
	}
	
	public void setInPort(final InPort port) {
		if (port == null) {
			throw new IllegalArgumentException("port is null");
		}
		if (port.getSPRComponent() == null) {
			throw new IllegalArgumentException("inport is not added to a compound");
		}
		_inport = port;
	}
	
	public OutPort getOutPort() {
		return _outport;
	}
	
	public void setOutPort(final OutPort port) {
		if (port == null) {
			throw new IllegalArgumentException("port is null");
		}
		if (port.getSPRComponent() == null) {
			throw new IllegalArgumentException("outport is not added to a compound");
		}
		_outport = port;
	}
	
	@Override
	public String toString() {
		final SPRComponent outModule = _outport.getSPRComponent();
		final SPRComponent inModule = _inport.getSPRComponent();
		
		final SPR outSPR = outModule.getSPR();
		final SPR inSPR = inModule.getSPR();
		
		// When the outport's SPR is null, or both ports share one SPR, the plain form "out => in"
		// is used; otherwise each side is prefixed with an SPR[...] label built by getIdString.
		if (outSPR == null || outSPR.equals(inSPR)) {
			return String.format("%s => %s", _outport.getFullName(), _inport.getFullName());
		} else {
			String sprOutString = String.format(" (SPR[%s])", getIdString(outSPR));
			String sprInString = String.format(" (SPR[%s])", getIdString(inSPR));
			return String.format("%s.%s => %s.%s", sprOutString, _outport.getFullName(), sprInString, _inport.getFullName());
		}
	}
	
	/**
	 * Prints "?" for a missing SPR, which can only happen on the inport side, because the else
	 * branch is reached only with a non-null outport SPR.
	 */
	private String getIdString(SPR spr) {
		return spr != null ? "ID=" + spr.getRuntime().getSPRIdString() + ", TypeName=" + spr.getTypeName() : "?";
	}

	@Override
	public String getComponentType() {
		return "FINE_ASSIGNMENT";
	}

	@Override
	public String getComponentVersion() {
		return "1.0";
	}
	
	@Override
	public int getChecksum() {
		// TODO: implement checksum service
		return 0;
	}
	
	@Override
	public boolean hasSameDataAs(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Assignment other = (Assignment) obj;
		// The XOR is true exactly when the loose flags differ, so a loose assignment never matches
		// a non-loose one.
		if (isLoose() ^ other.isLoose()) {
			return false;
		}
		// Ports are compared with hasSameDataAs rather than by identity, so two assignments built
		// on distinct but equivalent ports count as the same.
		if (_inport == null) {
			if (other._inport != null) {
				return false;
			}
		} else if (!_inport.hasSameDataAs(other._inport)) {
			return false;
		}
		if (_outport == null) {
			if (other._outport != null) {
				return false;
			}
		} else if (!_outport.hasSameDataAs(other._outport)) {
			return false;
		}
		return true;
	}

	public boolean isLoose() {
		return _isLoose;
	}
}
