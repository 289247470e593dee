/*
 * Parses a printer capability XML, read from the app asset or from a caller's stream, into a
 * version string and a list of DeviceCapability entries using ModelListParserHandler. Both
 * constructors parse at once and turn any failure into an IOException, so a built instance always
 * has its data. Lookups normalize names with Utils.getFixedModelName and remember the last match.
 */
package com.sec.print.samsungmodellistlib.business;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.sec.print.samsungmodellistlib.api.DeviceCapability;
import com.sec.print.samsungmodellistlib.api.IModelList;
import com.sec.print.samsungmodellistlib.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ModelList implements IModelList
{
    /**
     * The last matched entry and its normalized query name. Only a successful lookup updates them,
     * so a miss leaves the previous hit cached.
     */
    private DeviceCapability mCachedCapability;
    private String mCachedModelName;
    private final String mModelListVersion;
    private final List mModelListEntries;

    public ModelList(Context applicationContext) throws IOException
    {
        AssetManager assetManager = applicationContext.getAssets();
        InputStream inputStream = assetManager.open("mobileprint_model_list.xml");
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try
        {
            SAXParser saxParser = saxParserFactory.newSAXParser();
            ModelListParserHandler modelListParserHandler = new ModelListParserHandler();
            saxParser.parse(inputStream, modelListParserHandler);
            mModelListVersion = modelListParserHandler.getVersion();
            mModelListEntries = modelListParserHandler.getEntries();
        }
        catch (Exception ex)
        {
            // Parser setup errors, SAX errors and exceptions thrown by the handler all surface as
            // this IOException, for example a NumberFormatException from a non-numeric SPLVersion.
            throw new IOException("Exception during parsing model list XML", ex);
        }
        finally
        {
            inputStream.close();
        }
    }

    public ModelList(InputStream inputStream) throws IOException
    {
        // The stream is not closed here, so it stays with the caller.
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try
        {
            SAXParser saxParser = saxParserFactory.newSAXParser();
            ModelListParserHandler modelListParserHandler = new ModelListParserHandler();
            saxParser.parse(inputStream, modelListParserHandler);
            mModelListVersion = modelListParserHandler.getVersion();
            mModelListEntries = modelListParserHandler.getEntries();
        }
        catch (Exception ex)
        {
            throw new IOException("Exception during parsing model list XML", ex);
        }
    }

    @Override
    public String getModelListVersion()
    {
        return mModelListVersion;
    }

    @Override
    public DeviceCapability getEntryByModelName(String modelName)
    {
        String fixedModelName = Utils.getFixedModelName(modelName);
        // The cache starts with a null name, and a normalized name is never null, so the first
        // call always scans.
        if (!TextUtils.equals(fixedModelName, mCachedModelName))
        {
            // Entries are tried in file order and the first match wins. A scan that finds nothing
            // returns null.
            for (Object modelListEntry : mModelListEntries)
            {
                DeviceCapability entry = (DeviceCapability) modelListEntry;
                String modelListEntryName = Utils.getFixedModelName(entry.getModelName());
                // An "x" in a model name stands for any digit
                Pattern pattern = Pattern.compile(modelListEntryName.replaceAll("x", "[0-9]"),
                        Pattern.CASE_INSENSITIVE);
                // Example: the entry name 'M20x0' compiles to 'M20[0-9]0', which matches the query
                // 'm2070' because matching ignores case. Only a lowercase x in the entry name is
                // widened.
                if (TextUtils.equals(fixedModelName, modelListEntryName) || pattern.matcher(fixedModelName).matches())
                {
                    mCachedModelName = fixedModelName;
                    mCachedCapability = entry;
                    return mCachedCapability;
                }
            }
            return null;
        }
        return mCachedCapability;
    }
}
