package com.sec.print.samsungmodellistlib.api;

/**
 * An interface for getting detailed device info.
 */
public interface IModelList {
	/**
	 * Returns supporting model list version.
	 *
	 * @return supporting model list version as a string.
	 */
	public String getModelListVersion();

	/**
	 *
	 * @param modelName
	 *            model name for searching
	 * @return An object contains detailed info about the model.
	 */
	public DeviceCapability getEntryByModelName(String modelName);

}
