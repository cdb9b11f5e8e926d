package com.quatelor.roboticsAPI.navigation;

/**
 * The NavigationInterfaceVersion bundles the three different version states in
 * one class.
 */
public final class NavigationInterfaceVersion {

	private Integer _majorInterfaceVersion;
	private Integer _minorInterfaceVersion;
	private Integer _specificInterfaceVersion = -1;

	/**
	 * Create an interface version for a major version and a minor version.
	 * 
	 * @param majorVersion
	 *            Major version of the interface.
	 * @param minorVersion
	 *            Minor version of the interface.
	 */
	public NavigationInterfaceVersion(final Integer majorVersion, final Integer minorVersion) {
		setMajorInterfaceVersion(majorVersion);
		setMinorInterfaceVersion(minorVersion);
	}

	/**
	 * Create an interface version for a major version, a minor version and a
	 * specific version.
	 * 
	 * @param majorVersion
	 *            Major version of the interface.
	 * @param minorVersion
	 *            Minor version of the interface.
	 * @param specificVersion
	 *            Specific version of the interface.
	 */
	public NavigationInterfaceVersion(final Integer majorVersion, final Integer minorVersion,
			final Integer specificVersion) {
		setMajorInterfaceVersion(majorVersion);
		setMinorInterfaceVersion(minorVersion);
		setSpecificInterfaceVersion(specificVersion);
	}

	/**
	 * Create an interface version from another version instance.
	 * 
	 * @param version
	 *            a already existing version instance.
	 */
	public NavigationInterfaceVersion(final NavigationInterfaceVersion version) {
		setMajorInterfaceVersion(version.getMajorInterfaceVersion());
		setMinorInterfaceVersion(version.getMinorInterfaceVersion());
		if (version.isSpecificInterfaceVersionSet()) {
			setSpecificInterfaceVersion(version.getSpecificInterfaceVersion());
		}
	}

	/**
	 * Get the major version.
	 * 
	 * @return The major interface version.
	 */
	public Integer getMajorInterfaceVersion() {
		return _majorInterfaceVersion;
	}

	/**
	 * Set the major interface version.
	 * 
	 * @param majorInterfaceVersion
	 *            Major version of the interface.
	 */
	public void setMajorInterfaceVersion(final Integer majorInterfaceVersion) {
		_majorInterfaceVersion = majorInterfaceVersion;
	}

	/**
	 * Get the minor version.
	 * 
	 * @return The minor interface version.
	 */
	public Integer getMinorInterfaceVersion() {
		return _minorInterfaceVersion;
	}

	/**
	 * Set the minor interface version.
	 * 
	 * @param minorInterfaceVersion
	 *            Minor version of the interface.
	 */
	public void setMinorInterfaceVersion(final Integer minorInterfaceVersion) {
		_minorInterfaceVersion = minorInterfaceVersion;
	}

	/**
	 * Get the specific version.
	 * 
	 * @return The specific interface version.
	 */
	public Integer getSpecificInterfaceVersion() {
		return _specificInterfaceVersion;
	}

	/**
	 * Set the specific interface version.
	 * 
	 * @param specificInterfaceVersion
	 *            Specific version of the interface.
	 */
	public void setSpecificInterfaceVersion(final Integer specificInterfaceVersion) {
		_specificInterfaceVersion = specificInterfaceVersion;
	}

	/**
	 * Returns if the specific version is set.
	 * 
	 * @return True if specific interface version is set. Otherwise if specific
	 *         interface version is -1 return false.
	 */
	public Boolean isSpecificInterfaceVersionSet() {
		if (_specificInterfaceVersion.equals(-1)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the testVersion matches the current connected version.
	 * 
	 * @param testVersion
	 *            Version with which the own version is tested.
	 * @return True if the testVersion matches the current connected version.
	 */
	public boolean isVersionMatchingAsServer(final NavigationInterfaceVersion testVersion) {

		if (testVersion.getMajorInterfaceVersion().intValue() == this._majorInterfaceVersion.intValue()
				&& testVersion.getMinorInterfaceVersion().intValue() <= this._minorInterfaceVersion.intValue()) {
			if (!this.isSpecificInterfaceVersionSet()) {
				return true;
			}

			if (testVersion.getSpecificInterfaceVersion().intValue() == this._specificInterfaceVersion.intValue()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true if the testVersion matches the current connected version.
	 * 
	 * @param testVersion
	 *            The version with which the own version is tested.
	 * @return True if the testVersion matches the current connected version.
	 */
	public boolean isVersionMatchingAsClient(final NavigationInterfaceVersion testVersion) {
		if (testVersion.getMajorInterfaceVersion().intValue() == this._majorInterfaceVersion.intValue()
				&& testVersion.getMinorInterfaceVersion().intValue() <= this._minorInterfaceVersion.intValue()) {

			if (!this.isSpecificInterfaceVersionSet()) {
				return true;
			}

			if (testVersion.getSpecificInterfaceVersion().intValue() == this._specificInterfaceVersion.intValue()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		if (isSpecificInterfaceVersionSet()) {
			return this._majorInterfaceVersion + "." + this._minorInterfaceVersion + "."
					+ this._specificInterfaceVersion;
		}

		return this._majorInterfaceVersion + "." + this._minorInterfaceVersion;
	}
}
