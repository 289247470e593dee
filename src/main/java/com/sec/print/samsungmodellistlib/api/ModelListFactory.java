package com.sec.print.samsungmodellistlib.api;

import android.content.Context;

import com.sec.print.samsungmodellistlib.business.ModelList;

import java.io.IOException;

/**
 * A factory class to create a model list object.
 *
 */
public abstract class ModelListFactory {
	/**
	 * Create a model list object with given context.
	 *
	 * @param context
	 *            A context for the model list.
	 * @return Model list object to get the detailed info.
	 */
	public static IModelList create(Context context) throws IOException {
		// Each call builds a new ModelList from the context, and any IOException it throws reaches
		// the caller.
		return new ModelList(context);
	}
}
